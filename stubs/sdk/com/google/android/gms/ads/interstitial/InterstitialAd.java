// Stand-in for the Google Mobile Ads SDK (no real ads).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAd {
    /** Test recorders: how many interstitials were shown, and the ad unit id of the last one. */
    public static int shownCount;
    public static String lastShownAdUnitId;

    private final String adUnitId;
    private FullScreenContentCallback callback;

    private InterstitialAd(String adUnitId) { this.adUnitId = adUnitId; }

    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback cb) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (MobileAds.isNoFill()) cb.onAdFailedToLoad(new LoadAdError("No fill"));
            else cb.onAdLoaded(new InterstitialAd(adUnitId));
        });
    }

    public String getAdUnitId() { return adUnitId; }
    public void setFullScreenContentCallback(FullScreenContentCallback c) { callback = c; }

    /**
     * Unlike the real SDK, no ad opens: this only counts the call and fires
     * onAdShowedFullScreenContent, never a dismissal, and allows repeats.
     */
    public void show(Activity activity) {
        shownCount++;
        lastShownAdUnitId = adUnitId;
        if (callback != null) callback.onAdShowedFullScreenContent();
    }
}
