// Stand-in for the Meta Audience Network SDK (no real ads).
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
