/*
 * Loads a Google Mobile Ads interstitial for a placement and shows it straight from the load
 * callback, so nothing is cached between calls. The full-screen callback only logs lifecycle
 * events. When loading fails, the placement can be handed once to AudienceInterstitialAd; passing
 * isFallback as true stops that class from sending it back, which limits a failing placement to
 * one attempt per network.
 */
package chat.random.strangers.ads.google;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import chat.random.strangers.ads.facebook.AudienceInterstitialAd;
import chat.random.strangers.model.AdDTO;
import chat.random.strangers.util.GenericUtil;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdmobInterstitialAd {

    private static final String TAG = "AdmobInterstitialAd";

    /**
     * mContext is only forwarded to the fallback; the Admob load and show both use the Activity.
     */
    public static void show(final Context mContext,
                            final Activity mActivity,
                            final AdDTO interstitialAdConfig, boolean isFallback) {

        AdRequest adRequest = new AdRequest.Builder().build();

        // Both shown callers check that the Admob ID is non-empty before reaching this load.
        InterstitialAd.load(mActivity, interstitialAdConfig.getAdmobAdId(), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        Log.d(TAG, "onAdLoaded");

                        // The callback is set before show so that events raised while showing,
                        // such as a failure to display, are delivered to it.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                super.onAdFailedToShowFullScreenContent(adError);
                                Log.d(TAG, "The ad failed to show.");
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                super.onAdShowedFullScreenContent();
                                Log.d(TAG, "The ad was shown.");
                            }
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                super.onAdDismissedFullScreenContent();
                                Log.d(TAG, "The ad was dismissed.");
                            }
                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                super.onAdImpression();
                                Log.d(TAG, "The ad impression.");
                            }
                            @Override
                            public void onAdClicked() {
                                // Called when the ad is clicked.
                                super.onAdClicked();
                                Log.d(TAG, "The ad was clicked.");
                            }
                        });

                        // Shown at once on the same Activity used for loading, since the loaded ad
                        // is not kept anywhere for later.
                        interstitialAd.show(mActivity);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e(TAG, "The Ad failed to load.. " + loadAdError.getMessage());

                        // The retry needs fallback enabled, a non-empty Audience Network ID, and
                        // this call not itself being a fallback; otherwise the failure ends with
                        // the log line.
                        if (interstitialAdConfig.isFallbackEnabled()
                                && !GenericUtil.isEmptyString(interstitialAdConfig.getFanAdId())
                                && !isFallback) {

                            Log.d(TAG, "Fallback enabled, falling back to Facebook Audience Network");

                            AudienceInterstitialAd.show(mContext, mActivity, interstitialAdConfig, true);
                        }


                    }
                });
    }


}
