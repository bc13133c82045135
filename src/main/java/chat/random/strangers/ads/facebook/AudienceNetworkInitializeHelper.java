/*
 * Starts the Audience Network ads SDK with the given context and writes a debug log line under TAG
 * once the call returns.
 */
package chat.random.strangers.ads.facebook;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.AudienceNetworkAds;

public class AudienceNetworkInitializeHelper {

    public static String TAG = "AudienceNetworkInitializeHelper";

    /**
     * Starts the Audience Network SDK, the twin of AdmobInitializeHelper.initialize.
     */
    public static void initialize(Context mContext) {
        AudienceNetworkAds.initialize(mContext);
        Log.d(TAG, "initialized");
    }
}
