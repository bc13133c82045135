package chat.random.strangers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import chat.random.strangers.model.User;
import chat.random.strangers.temp_data.TempData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartupActivityTest extends AppTest {

    private StartupActivity launch() {
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null);
        return activity;
    }

    @Test
    public void syncCachesTheAccountOpensTheSocketAndShowsTheTermsFirst() {
        StartupActivity activity = launch();

        User account = backend.userByDevice(deviceId);
        assertEquals(account.getId(), TempData.cacheUser.getId());
        assertNotNull(TempData.featureConfig);
        waitFor(() -> backend.isOnline(account.getId()) && account.getFcmToken() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TermsOfUseActivity.class.getName(), next.getComponent().getClassName());
    }
}
