// Stand-in for the Meta Audience Network SDK (no real ads).
package com.facebook.ads;

public enum AdSize { BANNER_HEIGHT_50, BANNER_HEIGHT_90 }
