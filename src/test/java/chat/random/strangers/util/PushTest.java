/*
 * Tests the push service and the FCM token sync against the backend. A data message becomes a
 * notification that opens StartupActivity. A token is sent to the server and cached only when it
 * differs from the cached one and the server accepts it.
 */
package chat.random.strangers.util;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Notification;
import android.app.NotificationManager;
import chat.random.strangers.AppTest;
import chat.random.strangers.StartupActivity;
import chat.random.strangers.model.User;
import chat.random.strangers.network.OkHTTP;
import chat.random.strangers.temp_data.TempData;
import com.google.firebase.messaging.RemoteMessage;
import org.junit.Test;
import org.robolectric.Robolectric;
import java.util.Map;

public class PushTest extends AppTest {

    private final PushNotificationService service = Robolectric.buildService(PushNotificationService.class).create().get();

    private String account() {
        // A fresh User holds only the server id, so no token is cached yet.
        TempData.cacheUser = new User();
        TempData.cacheUser.setId(OkHTTP.syncAccount(deviceId).getId());
        return TempData.cacheUser.getId();
    }

    // syncs and waits for the thread that does it
    private void sync(String token) throws InterruptedException {
        runAndJoinItsThreads(() -> FCMUtil.syncFcmTokenWithServer(token));
    }

    @Test
    public void dataMessageBecomesANotificationThatOpensTheApp() {
        service.onMessageReceived(new RemoteMessage(Map.of("title", "Ann", "body", "hi")));
        var nm = service.getSystemService(NotificationManager.class);
        var n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Ann", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("hi", n.extras.getString(Notification.EXTRA_TEXT));
        // The test checks both the channel id on the notification and that the channel exists, so
        // the service has to create the channel before posting.
        assertEquals("OFFLINE_MESSAGE", n.getChannelId());
        assertNotNull(nm.getNotificationChannel("OFFLINE_MESSAGE"));
        assertEquals(StartupActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void newTokenReachesTheServerAndIsCached() {
        String id = account();
        service.onNewToken("tok-a");
        waitFor(() -> "tok-a".equals(TempData.cacheUser.getFcmToken()));
        assertEquals("tok-a", backend.user(id).getFcmToken());
    }

    @Test
    public void sameTokenNotSentRefusedTokenNotCached() throws Exception {
        String id = account();
        TempData.cacheUser.setFcmToken("tok-a");
        // Tokens are compared ignoring case, so TOK-A matches the cached tok-a and nothing is sent
        // to the server.
        sync("TOK-A");
        assertNull(backend.user(id).getFcmToken());
        TempData.cacheUser.setId("unknown");
        // The server rejects an unknown user id, so the cache keeps tok-a.
        sync("tok-b");
        assertEquals("tok-a", TempData.cacheUser.getFcmToken());
    }
}
