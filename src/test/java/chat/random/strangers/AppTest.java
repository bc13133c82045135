package chat.random.strangers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;


import backend.BackendServer;
import chat.random.strangers.db.DbInstance;
import chat.random.strangers.socket.SocketUtility;
import chat.random.strangers.temp_data.TempData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up: one backend stand-in for the whole run (the app reads its URL once), a new device
 * id per test (so a new account), and the app's static state cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BackendServer backend;
    protected String deviceId;

    @Before
    public void setUpApp() throws Exception {
        if (backend == null) {
            backend = new BackendServer(0);
            System.setProperty("api.base.url", backend.start());
        }
        deviceId = "device-" + UUID.randomUUID();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        DbInstance.initDbHandler(RuntimeEnvironment.getApplication());
    }

    @After
    public void resetApp() {
        if (SocketUtility.socket != null) {
            SocketUtility.socket.off();
            SocketUtility.socket.disconnect();
            SocketUtility.socket = null;
        }
        TempData.cacheUser = null;
        TempData.adConfigs = null;
        TempData.featureConfig = null;
        TempData.upgradeConfig = null;
        TempData.cacheConversationList.clear();
        TempData.cachePendingMessageList.clear();
        TempData.isSoftDeleting = false;
        backend.setUpgradeConfig(null);
    }

    /**
     * Runs the action, then waits for the plain threads it started, without idling the main looper.
     */
    protected static void runAndJoinItsThreads(Runnable action) throws InterruptedException {
        Set<Thread> old = Thread.getAllStackTraces().keySet();
        action.run();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!old.contains(t) && t.getName().startsWith("Thread-")) t.join(10000);
        }
    }

    /**
     * Idles the main looper until the condition holds, for work that other threads finish.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
