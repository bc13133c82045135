/*
 * Holds the string keys that AdsHelper uses to pick a placement's AdDTO out of the ad
 * configuration map, plus one preferences key.
 */
package chat.random.strangers.ads;

public class AdConstants {

    public static final String KEY_FRIEND_CHAT_TOP_BANNER = "friendChatTopBanner";
    public static final String KEY_FRIEND_LIST_TOP_BANNER = "friendListTopBanner";
    public static final String KEY_RANDOM_CHAT_TOP_BANNER = "randomChatTopBanner";
    public static final String KEY_HOME_TOP_BANNER = "homeTopBanner";
    public static final String KEY_HOME_BOTTOM_BANNER = "homeBottomBanner";
    public static final String KEY_INTERSTITIAL = "interstitial";

    /**
     * Preferences key under which the interstitial action count is persisted.
     */
    public static final String INTERSTITIAL_AD_COUNTER = "interstitialAdCounter";
}
