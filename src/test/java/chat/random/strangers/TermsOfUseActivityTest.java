/*
 * Checks the terms screen's two texts, its accept flow and its read-only mode with a back button.
 * sync() is shared with the settings tests: it runs a real StartupActivity sync and hands back the
 * intent that activity starts, which on a fresh install opens this screen.
 */
package chat.random.strangers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import chat.random.strangers.model.AdConfigs;
import chat.random.strangers.temp_data.TempData;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.*;

public class TermsOfUseActivityTest extends AppTest {

    // The app's own sync; returns the screen it starts.
    static Intent sync() {
        StartupActivity a = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // Waits on the activity's own queue and takes the intent off, so the caller gets it and it
        // does not linger.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static TermsOfUseActivity open(Intent i) {
        return Robolectric.buildActivity(TermsOfUseActivity.class, i).setup().get();
    }

    private static String text(TermsOfUseActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsTheTermsOrThePrivacyPolicy() {
        TermsOfUseActivity a = open(sync());
        assertTrue(text(a, R.id.tou_text).contains("Terms of Use"));
        // When the screen is opened from startup, the back button is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.tou_back_button_layout).getVisibility());
        a = open(new Intent().putExtra("touType", "touTypePrivacy"));
        assertEquals("Privacy Policy", text(a, R.id.tou_title_text));
        assertTrue(text(a, R.id.tou_text).contains("Privacy Policy"));
    }

    @Test
    public void acceptStoresTheFlagRoutesByGenderAndIsThenHidden() {
        TermsOfUseActivity a = open(sync());
        // A freshly synced user has no gender, so accepting routes to the profile screen, flagged
        // as coming from startup.
        a.findViewById(R.id.tou_accept_button_layout).performClick();
        assertTrue(prefs().getBoolean("IS_TNC_ACCEPTED", false));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MyProfileActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("profileComingFromStartup", false));
        assertTrue(a.isFinishing());
        // Once the flag is stored, the accept button is hidden.
        assertEquals(View.GONE, open(new Intent()).findViewById(R.id.tou_accept_button_layout).getVisibility());

        prefs().edit().putBoolean("IS_TNC_ACCEPTED", false).commit();
        // Clearing the flag and giving the cached user a gender routes the accept to the friends
        // screen.
        TempData.cacheUser.setGender("male");
        a = open(new Intent());
        a.findViewById(R.id.tou_accept_button_layout).performClick();
        assertEquals(FriendsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void readingShowsAWorkingBackButtonAndCountsTowardAdsWhenEnabled() {
        Intent read = new Intent().putExtra("touShowBackButton", true);
        // Ads are enabled with threshold 0; the two read-mode openings count, the plain opening
        // after them does not, giving 2.
        TempData.adConfigs = new AdConfigs(true, 0, new HashMap<>());
        TermsOfUseActivity a = open(read);
        open(read);
        open(new Intent());
        assertEquals(2, prefs().getInt("interstitialAdCounter", 0));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tou_back_button_layout).getVisibility());
        a.findViewById(R.id.tou_back_button).performClick();
        assertTrue(a.isFinishing());
        // With ads disabled, a further read-mode opening leaves the count at 2.
        TempData.adConfigs.setEnabled(false);
        open(read);
        assertEquals(2, prefs().getInt("interstitialAdCounter", 0));
    }
}
