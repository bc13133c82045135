// Stand-in for the Google Mobile Ads SDK (no real ads).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) { super(context); }
    public void setAdSize(AdSize size) { adSize = size; }
    public AdSize getAdSize() { return adSize; }
    public void setAdUnitId(String id) { adUnitId = id; }
    public String getAdUnitId() { return adUnitId; }
    public void setAdListener(AdListener l) { listener = l; }

    /**
     * Unlike the real SDK, no ad is fetched or drawn; MobileAds.isNoFill() alone picks the
     * callback.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (MobileAds.isNoFill()) listener.onAdFailedToLoad(new LoadAdError("No fill"));
            else listener.onAdLoaded();
        });
    }
}
