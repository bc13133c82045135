// Stand-in for the Google Mobile Ads SDK (no real ads).
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static boolean noFill;

    /** Test switch: true makes every later load fail with "No fill". Default false. */
    public static void setNoFill(boolean value) { noFill = value; }
    public static boolean isNoFill() { return noFill; }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) listener.onInitializationComplete(new InitializationStatus() {});
    }
}
