/*
 * Fetches the current Firebase Cloud Messaging registration token and sends it to the backend when
 * it differs from the token cached on TempData.cacheUser. syncFcmToken requests the token
 * asynchronously and passes a successful result to syncFcmTokenWithServer. That method does the
 * network update on a new background thread and stores the token on the cached user only when the
 * update succeeds, so a later call with the same token sends nothing.
 */
package chat.random.strangers.util;

import android.util.Log;

import chat.random.strangers.model.UpdateAccountRequest;
import chat.random.strangers.network.OkHTTP;
import chat.random.strangers.temp_data.TempData;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class FCMUtil {

    private final static String TAG = "FCMUtil";

    public static void syncFcmToken() {
        // With no cached user there is no account to update, so no token is requested.
        if (TempData.cacheUser == null) return;
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.d("FCMUtil", "Fetching FCM registration token failed", task.getException());
                    return;
                }
                // Get new FCM registration token
                String token = task.getResult();
                Log.d("FCMUtil", "Fetching FCM registration token success " + task.getResult());
                syncFcmTokenWithServer(token);
            }
        });
    }

    public static void syncFcmTokenWithServer(final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The comparison ignores case, and an equal token skips the request. Any
                    // exception thrown in this block is caught below and only printed, so callers
                    // never see a failure.
                    if (!token.equalsIgnoreCase(TempData.cacheUser.getFcmToken())) {
                        UpdateAccountRequest updateAccountRequest = new UpdateAccountRequest();
                        updateAccountRequest.setUserId(TempData.cacheUser.getId());
                        updateAccountRequest.setFcmToken(token);
                        if (OkHTTP.updateAccount(updateAccountRequest)) {
                            Log.d("FCMUtil", "successfully update FCM token for account");
                            TempData.cacheUser.setFcmToken(token);
                        } else {
                            Log.d("FCMUtil", "failed to update FCM token for account");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
