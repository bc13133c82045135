/*
 * String constants that name screen arguments and their values. The code that writes a value and
 * the code that reads it must use the same constant for the lookup to match.
 */
package chat.random.strangers.util.constant;

public class BundleKeys {

    /**
     * Changing one of these strings stops reads from finding values stored under the old string.
     */
    public static final String FULL_SCREEN_URL = "fullscreenURL";
    public static final String FULL_SCREEN_IS_PROFILE = "fullscreenIsProfile";
    public static final String PROFILE_RANDOM_CHAT_USER_INFO = "profileRandomChatUserInfo";
    public static final String PROFILE_FRIEND_ID = "profileFriendId";
    public static final String PROFILE_COMING_FROM_STARTUP = "profileComingFromStartup";
    public static final String CONVERSATION_USER_ID = "conversationUserId";
    public static final String BLOCKED_SCREEN = "blockedScreen";
    public static final String TOU_TYPE = "touType";
    public static final String TOU_TYPE_PRIVACY = "touTypePrivacy";
    public static final String TOU_TYPE_TOU = "touTypeTou";
    public static final String TOU_SHOW_BACK_BUTTON = "touShowBackButton";

}
