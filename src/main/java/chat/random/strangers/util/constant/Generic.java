/*
 * App-wide string constants: an admin sender id, the Play Store listing link, two key names and
 * the package name.
 */
package chat.random.strangers.util.constant;

public class Generic {

    public static final String ADMIN_SENDER_ID = "admin";
    public static final String APP_PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=chat.random.strangers";
    public static final String KEY_RECOMMEND_UPGRADE = "KEY_RECOMMEND_UPGRADE";
    public static final String IS_TNC_ACCEPTED = "IS_TNC_ACCEPTED";

    public static final String APP_PACKAGE_NAME = "chat.random.strangers";
}
