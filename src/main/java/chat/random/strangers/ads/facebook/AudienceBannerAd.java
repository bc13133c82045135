/*
 * Loads a Facebook Audience Network banner into a given layout and, when loading fails, can hand
 * the same placement to AdmobBannerAd. The isFallback flag marks a call that is already a
 * fallback, so each placement gets at most one cross-network retry and the two banner classes
 * cannot pass a failure back and forth.
 */
package chat.random.strangers.ads.facebook;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import chat.random.strangers.ads.google.AdmobBannerAd;
import chat.random.strangers.model.AdDTO;
import chat.random.strangers.util.GenericUtil;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class AudienceBannerAd {

    public static void show(final Context mContext, final Activity mActivity,
                            final String bannerKey,
                            final AdDTO bannerAdConfig,
                            final RelativeLayout layout,
                            final boolean largeBanner, final boolean isFallback) {

        final String TAG = "AudienceBannerAd-" + bannerKey;

        AdSize adSize = AdSize.BANNER_HEIGHT_50;

        if (largeBanner) {
            adSize = AdSize.BANNER_HEIGHT_90;
        }

        final AdView adView = new AdView(mActivity, bannerAdConfig.getFanAdId(), adSize);

        // Create an ad listener to get notified when the ad is loaded.
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Log.e(TAG, "Banner ad failed to load: " + error.getErrorMessage());

                // The Admob retry needs fallback enabled in the config, a non-empty Admob ID, and
                // this call not itself being a fallback.
                if (bannerAdConfig.isFallbackEnabled()
                        && !GenericUtil.isEmptyString(bannerAdConfig.getAdmobAdId())
                        && !isFallback) {

                    Log.d(TAG, "Fallback enabled, falling back to Admob");

                    AdmobBannerAd.show(mContext, mActivity, bannerKey, bannerAdConfig, layout, largeBanner, true);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Banner ad loaded.");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Banner ad clicked.");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Banner ad impression logged.");
            }
        };

        // The view joins the layout before loading starts, so it stays there whether or not the
        // load succeeds; a fallback banner is added to the same layout alongside it.
        layout.addView(adView);

        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());

    }

}
