/*
 * Starts the Google Mobile Ads SDK with the given Activity and logs once its initialization
 * callback reports completion.
 */
package chat.random.strangers.ads.google;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AdmobInitializeHelper {

    public static String TAG = "AdmobInitializeHelper";

    public static void initialize(Activity mActivity) {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d(TAG, "initialized");
            }
        });
    }
}
