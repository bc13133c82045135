/*
 * Requests a Facebook Audience Network interstitial and shows it as soon as it loads, with no
 * preloading between calls. On load failure it releases the ad and may retry once through
 * AdmobInterstitialAd, with isFallback keeping the two interstitial classes from calling each
 * other repeatedly.
 */
package chat.random.strangers.ads.facebook;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import chat.random.strangers.ads.google.AdmobInterstitialAd;
import chat.random.strangers.model.AdDTO;
import chat.random.strangers.util.GenericUtil;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class AudienceInterstitialAd {
    private static final String TAG = "AudienceInterstitialAd";

    public static void show(final Context mContext,
                            final Activity mActivity,
                            final AdDTO interstitialAdConfig, boolean isFallback) {

        // Built from the Context, whereas the Admob fallback path is given the Activity.
        final InterstitialAd interstitialAd = new InterstitialAd(mContext, interstitialAdConfig.getFanAdId());

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.d(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.d(TAG, "Interstitial ad dismissed.");
                // Releases the ad once the user closes it, since each call creates a fresh
                // InterstitialAd rather than reusing one.
                interstitialAd.destroy();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                Log.e(TAG, "Interstitial ad failed to load: " + error.getErrorMessage());
                // Destroyed before any fallback; the retry creates its own ad through the other
                // SDK.
                interstitialAd.destroy();

                if (interstitialAdConfig.isFallbackEnabled()
                        && !GenericUtil.isEmptyString(interstitialAdConfig.getAdmobAdId())
                        && !isFallback) {

                    Log.d(TAG, "Fallback enabled, falling back to Admob");

                    AdmobInterstitialAd.show(mContext, mActivity, interstitialAdConfig, true);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Interstitial ad impression logged!");
            }

        };

        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }
}
