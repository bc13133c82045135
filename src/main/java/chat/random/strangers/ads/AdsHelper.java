/*
 * Decides whether a banner or interstitial is requested and which ad network requests it, based on
 * the shared configuration in TempData.adConfigs. A placement is served only when the global
 * config is enabled and its own AdDTO, looked up by an AdConstants key, is enabled. isAdmob picks
 * the first network, and the class it calls may fall back to the other network on load failure.
 * Interstitials are also rate-limited by a counter kept in default SharedPreferences:
 * incrementInterstitialCounter raises it and loadInterstitial spends it.
 */
package chat.random.strangers.ads;

import static chat.random.strangers.ads.AdConstants.INTERSTITIAL_AD_COUNTER;
import static chat.random.strangers.ads.AdConstants.KEY_HOME_BOTTOM_BANNER;
import static chat.random.strangers.ads.AdConstants.KEY_INTERSTITIAL;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RelativeLayout;

import chat.random.strangers.ads.facebook.AudienceBannerAd;
import chat.random.strangers.ads.facebook.AudienceInterstitialAd;
import chat.random.strangers.ads.facebook.AudienceNetworkInitializeHelper;
import chat.random.strangers.ads.google.AdmobBannerAd;
import chat.random.strangers.ads.google.AdmobInitializeHelper;
import chat.random.strangers.ads.google.AdmobInterstitialAd;
import chat.random.strangers.model.AdDTO;
import chat.random.strangers.temp_data.TempData;
import chat.random.strangers.util.GenericUtil;

public class AdsHelper {


    /**
     * Starts both SDKs; Audience Network is given a Context while the Mobile Ads SDK is given the
     * Activity.
     */
    public static void init(final Context mContext, final Activity activity) {
        AudienceNetworkInitializeHelper.initialize(mContext);
        AdmobInitializeHelper.initialize(activity);
        Log.e("AdsHelper", "init");
    }


    /**
     * Read-modify-write of the stored count, starting from 0 when the key is absent; apply()
     * writes asynchronously.
     */
    public static void incrementInterstitialCounter(Context mContext) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        int interstitialAdCounter = prefs.getInt(INTERSTITIAL_AD_COUNTER, 0);
        interstitialAdCounter++;
        prefs.edit().putInt(INTERSTITIAL_AD_COUNTER, interstitialAdCounter).apply();
    }

    public static void loadInterstitial(Context mContext, Activity activity) {
        AdDTO interstitial = TempData.adConfigs != null ? TempData.adConfigs.getAds().get(KEY_INTERSTITIAL) : null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // A threshold of 0 or less turns interstitials off; without that check any stored count
        // would pass the >= test below.
        if (TempData.adConfigs != null
                && TempData.adConfigs.isEnabled()
                && interstitial != null && interstitial.isEnabled()
                && TempData.adConfigs.getInterstitialActionCounter() > 0) {
            int interstitialAdCounter = prefs.getInt(INTERSTITIAL_AD_COUNTER, 0);

            Log.e("AdsHelper count ", String.valueOf(interstitialAdCounter));

            // Example: with a threshold of 3, three increments store 3, this call resets the count
            // to 0 and requests an ad, and three more increments are needed before the next one.
            if (interstitialAdCounter >= TempData.adConfigs.getInterstitialActionCounter()) {
                // The reset comes before the ad ID is checked, so a placement with an empty ID
                // still uses up the accumulated count.
                prefs.edit().putInt(INTERSTITIAL_AD_COUNTER, 0).apply();
                if (interstitial.isAdmob()) {
                    if (!GenericUtil.isEmptyString(interstitial.getAdmobAdId())) {
                        AdmobInterstitialAd.show(mContext, activity, interstitial, false);
                    }
                } else {
                    if (!GenericUtil.isEmptyString(interstitial.getFanAdId())) {
                        AudienceInterstitialAd.show(mContext, activity, interstitial, false);
                    }
                }
            }
        }
    }


    public static void loadBanner(Context mContext, Activity activity, String bannerKey, RelativeLayout layout) {
        AdDTO banner = TempData.adConfigs != null ? TempData.adConfigs.getAds().get(bannerKey) : null;
        // Only the home bottom placement gets the taller size; bannerKey must be non-null because
        // this comparison is called on it.
        boolean largeBanner = bannerKey.equalsIgnoreCase(KEY_HOME_BOTTOM_BANNER);

        if (TempData.adConfigs != null
                && TempData.adConfigs.isEnabled()
                && banner != null && banner.isEnabled()) {

            if (banner.isAdmob()) {
                if (!GenericUtil.isEmptyString(banner.getAdmobAdId())) {
                    AdmobBannerAd.show(mContext, activity, bannerKey, banner, layout, largeBanner, false);
                }
            } else {
                if (!GenericUtil.isEmptyString(banner.getFanAdId())) {
                    AudienceBannerAd.show(mContext, activity, bannerKey, banner, layout, largeBanner, false);
                }
            }
        }
    }

}
