// Stand-in for the Meta Audience Network SDK (no real ads).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    @Override public String getPlacementId() { return placementId; }
    public AdSize getAdSize() { return adSize; }
    public LoadConfig buildLoadAdConfig() { return new LoadConfig(); }

    /**
     * Unlike the real SDK, no ad is fetched or drawn; the posted callback reports loaded or "No
     * fill" from AudienceNetworkAds.isNoFill() alone.
     */
    public void loadAd(LoadConfig config) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener l = config.listener;
            if (l == null) return;
            if (AudienceNetworkAds.isNoFill()) l.onError(this, new AdError("No fill"));
            else l.onAdLoaded(this);
        });
    }

    public static class LoadConfig {
        AdListener listener;
        public LoadConfig withAdListener(AdListener l) { listener = l; return this; }
        public LoadConfig build() { return this; }
    }
}
