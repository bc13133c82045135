// Stand-in for the Meta Audience Network SDK (no real ads).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    /** Test recorders: how many interstitials were shown, and the placement id of the last one. */
    public static int shownCount;
    public static String lastShownPlacementId;

    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) { this.placementId = placementId; }

    @Override public String getPlacementId() { return placementId; }
    public boolean isAdLoaded() { return loaded; }
    public LoadConfig buildLoadAdConfig() { return new LoadConfig(); }

    public void loadAd(LoadConfig config) {
        listener = config.listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AudienceNetworkAds.isNoFill()) {
                if (listener != null) listener.onError(this, new AdError("No fill"));
                return;
            }
            loaded = true;
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    /** Returns false (and records nothing) when no ad is loaded. */
    public boolean show() {
        if (!loaded) return false;
        shownCount++;
        lastShownPlacementId = placementId;
        if (listener != null) listener.onInterstitialDisplayed(this);
        return true;
    }

    public void destroy() { listener = null; loaded = false; }

    public static class LoadConfig {
        InterstitialAdListener listener;
        public LoadConfig withAdListener(InterstitialAdListener l) { listener = l; return this; }
        public LoadConfig build() { return this; }
    }
}
