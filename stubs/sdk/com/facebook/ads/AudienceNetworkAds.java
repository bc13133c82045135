// Stand-in for the Meta Audience Network SDK (no real ads).
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static boolean initialized, noFill;

    public static void initialize(Context context) { initialized = true; }
    public static boolean isInitialized() { return initialized; }

    /** Test switch: true makes every later load fail with "No fill". Default false. */
    public static void setNoFill(boolean value) { noFill = value; }
    public static boolean isNoFill() { return noFill; }
}
