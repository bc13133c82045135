/*
 * Builds a Google Mobile Ads banner for a placement, adds it to the given layout and loads it,
 * falling back once to AudienceBannerAd when loading fails. The isFallback flag is passed as true
 * on that hand-off, and the Audience class checks it before retrying Admob, so a failing placement
 * stops after at most one attempt per network.
 */
package chat.random.strangers.ads.google;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import chat.random.strangers.ads.facebook.AudienceBannerAd;
import chat.random.strangers.model.AdDTO;
import chat.random.strangers.util.GenericUtil;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class AdmobBannerAd {

    public static void show(final Context mContext, final Activity mActivity,
                            final String bannerKey,
                            final AdDTO bannerAdConfig,
                            final RelativeLayout layout,
                            final boolean largeBanner, final boolean isFallback) {

        final String TAG = "AdmobBannerAd-" + bannerKey;

        AdView mAdView = new AdView(mActivity);
        // largeBanner picks LARGE_BANNER, otherwise FULL_BANNER; these are Admob's fixed sizes,
        // separate from the heights the Audience class uses for the same flag.
        if (largeBanner) {
            mAdView.setAdSize(AdSize.LARGE_BANNER);
        } else {
            mAdView.setAdSize(AdSize.FULL_BANNER);
        }
        mAdView.setAdUnitId(bannerAdConfig.getAdmobAdId());

        AdRequest adRequest = new AdRequest.Builder().build();

        // The listener is attached before the view is added and loaded so that load results,
        // failures included, reach it.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.d(TAG, "The banner ad was closed.");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                Log.e(TAG, "The banner ad failed to load.. " + loadAdError.getMessage());


                // The retry needs fallback enabled, a non-empty Audience Network ID, and this call
                // not already being a fallback.
                if (bannerAdConfig.isFallbackEnabled()
                        && !GenericUtil.isEmptyString(bannerAdConfig.getFanAdId())
                        && !isFallback) {
                    Log.d(TAG, "Fallback enabled, falling back to Facebook Audience Network");

                    AudienceBannerAd.show(mContext,mActivity, bannerKey, bannerAdConfig, layout, largeBanner, true);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.d(TAG, "The banner ad opened.");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d(TAG, "The banner ad loaded.");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.d(TAG, "The banner ad clicked.");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.d(TAG, "The banner ad impression.");
            }
        });

        // Adding the view before loadAd means it sits in the layout even when no ad fills it.
        layout.addView(mAdView);

        mAdView.loadAd(adRequest);


    }


}
