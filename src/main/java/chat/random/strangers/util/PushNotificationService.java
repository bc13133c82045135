/*
 * Handles Firebase Cloud Messaging callbacks. Each data message becomes a system notification
 * whose title and text come from its "title" and "body" keys and whose tap opens StartupActivity.
 * Each refreshed registration token is sent to the backend through FCMUtil. onMessageReceived must
 * fetch the NotificationManager before it calls setupChannel, because setupChannel reads that
 * field to register the channel on Android O and later.
 */
package chat.random.strangers.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import chat.random.strangers.R;
import chat.random.strangers.StartupActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class PushNotificationService extends FirebaseMessagingService {

    private static final String CHANNEL_ID = "OFFLINE_MESSAGE";
    private static final String CHANNEL_NAME = "Random Chat";
    private static final String CHANNEL_DESCRIPTION = "Messages";
    private NotificationManager notificationManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // This is assigned before setupChannel runs, because setupChannel skips creating the
        // channel while the field is null.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A missing key gives a null title or text.
        String title = remoteMessage.getData().get("title");
        String description = remoteMessage.getData().get("body");

        // Notification channels exist only from API 26 on. Creating a channel whose id already
        // exists does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupChannel();
        }

        Intent resultIntent = new Intent(this, StartupActivity.class);
        // Request code 0 and the same intent are used every time, so all notifications share one
        // PendingIntent, which fires as often as they are tapped.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                0,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.user_icon))
                .setSmallIcon(R.drawable.logo_main)
                .setContentTitle(title)
                .setContentText(description)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);

        // A random id from 0 to 999999 keeps each message as its own notification instead of
        // replacing the previous one, unless two draws happen to match.
        notificationManager.notify(new Random().nextInt(1000000), builder.build());
    }

    private void setupChannel() {
        // With IMPORTANCE_LOW, notifications on this channel play no sound on O and later, even
        // though the builder sets one.
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setDescription(CHANNEL_DESCRIPTION);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.enableVibration(true);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d("###################### PushNotificationService", "Refreshed token: " + token);
        FCMUtil.syncFcmTokenWithServer(token);
    }

}
