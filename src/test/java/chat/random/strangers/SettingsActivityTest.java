/*
 * Drives the settings screen under Robolectric and checks its profile header, how its rows handle
 * touches, and the dialogs behind the feedback and delete rows. open() sets the controller and
 * activity fields that every other helper reads, so each test calls it first. Rows get raw down
 * and up events because they react to each one separately, and started screens are read off the
 * shadow's queue. Tests edit TempData.cacheUser after a sync and before opening the screen.
 */
package chat.random.strangers;

import static android.view.MotionEvent.*;
import static chat.random.strangers.TermsOfUseActivityTest.sync;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.*;
import android.view.*;
import android.widget.*;

import androidx.cardview.widget.CardView;

import chat.random.strangers.temp_data.TempData;

import com.jakewharton.processphoenix.ProcessPhoenix;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

public class SettingsActivityTest extends AppTest {
    /**
     * LIT is the background of a pressed row; WHITE is -1, which as an ARGB int is 0xFFFFFFFF,
     * opaque white, the resting background.
     */
    private static final int LIT = 0xFFFFEFE4, WHITE = -1;
    private ActivityController<SettingsActivity> c;
    private SettingsActivity a;

    /**
     * Syncs only when no user is cached, so edits made to TempData.cacheUser before open()
     * survive.
     */
    private void open() {
        if (TempData.cacheUser == null) {
            sync();
        }
        a = (c = Robolectric.buildActivity(SettingsActivity.class).setup()).get();
    }

    /**
     * Builds one event at time 0 and point 0,0 and sends it straight to the view, so the view's
     * own touch handling runs without a click.
     */
    private void touch(int id, int action) {
        a.findViewById(id).dispatchTouchEvent(obtain(0, 0, action, 0, 0, 0));
    }

    /**
     * A down then an up make one tap; the returned intent is taken off the queue and is null if
     * nothing started.
     */
    private Intent tap(int id) {
        touch(id, ACTION_DOWN);
        touch(id, ACTION_UP);
        return shadowOf(a).getNextStartedActivity();
    }

    private Dialog dialog(int row) {
        tap(row);
        return ShadowDialog.getLatestDialog();
    }

    private int colour(int id) {
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    /**
     * Opens a new activity on each call, so changes to the cached user made between calls reach
     * the header.
     */
    private void assertPicture(int colour, int drawable) {
        open();
        assertEquals(colour, ((CardView) a.findViewById(R.id.settings_user_pic_cardview)).getCardBackgroundColor().getDefaultColor());
        assertEquals(drawable, shadowOf(((ImageView) a.findViewById(R.id.settings_user_pic)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void showsTheNameAndStoredPictureWhichOpensFullScreen() {
        sync();
        TempData.cacheUser.setProfileImageThumbnailBase64("iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR42mP4z8AAQQxwFgBB0gX7b/EWxwAAAABJRU5ErkJggg==");
        TempData.cacheUser.setProfileImageOriginal("http://pic");
        open();
        assertEquals(backend.userByDevice(deviceId).getUsername(), ((TextView) a.findViewById(R.id.settings_user_name)).getText().toString());
        ImageView pic = a.findViewById(R.id.settings_user_pic);
        // Width 3 matches the bitmap decoded from the thumbnail set above, so the stored picture
        // is shown rather than a drawable resource.
        assertEquals(3, ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth());
        pic.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("http://pic", i.getStringExtra("fullscreenURL"));
    }

    @Test
    public void withoutThumbnailShowsTheDefaultColourAndDrawableWithFallbacks() {
        a = Robolectric.buildActivity(SettingsActivity.class).setup().get(); // no cached user
        // With no cached user only the drawable is checked; assertPicture then syncs through
        // open() and sees the account's own values.
        assertEquals(R.drawable.n_user_men_1, shadowOf(((ImageView) a.findViewById(R.id.settings_user_pic)).getDrawable()).getCreatedFromResId());
        assertPicture(0xFFF57842, R.drawable.n_user_men_1);
        TempData.cacheUser.setDefaultBackgroundColor("#123456");
        TempData.cacheUser.setDefaultProfileId("user_icon");
        assertPicture(0xFF123456, R.drawable.user_icon);
        // The test expects these values to fall back to the same colour and drawable as an account
        // with none set.
        TempData.cacheUser.setDefaultBackgroundColor("orange1");
        TempData.cacheUser.setDefaultProfileId("none");
        assertPicture(0xFFF57842, R.drawable.n_user_men_1);
    }

    @Test
    public void rowsHighlightOnDownActOnUpAndHomeReplacesTheScreen() {
        open();
        touch(R.id.settings_share, ACTION_DOWN);
        assertEquals(LIT, colour(R.id.settings_share));
        // A down only lights the row; the action waits for the up.
        assertNull(shadowOf(a).getNextStartedActivity());
        touch(R.id.settings_home, ACTION_DOWN);
        // Pressing another row clears the first, so at most one row is lit.
        assertEquals(WHITE, colour(R.id.settings_share));
        assertEquals(LIT, colour(R.id.settings_home));
        // Pause and resume clear the highlight, yet a later up on the same row still starts the
        // home screen and finishes this one.
        c.pause().resume();
        assertEquals(WHITE, colour(R.id.settings_home));
        touch(R.id.settings_home, ACTION_UP);
        assertEquals(FriendsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void rowsShareRateOpenTheTextsAndBackFinishes() {
        open();
        Intent i = tap(R.id.settings_share);
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        assertTrue(((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=chat.random.strangers"));
        assertEquals("market://details?id=chat.random.strangers", tap(R.id.settings_rate_us).getDataString());
        // The suffix picks the row, terms for touTypeTou and privacy for touTypePrivacy, and the
        // started intent must carry that same type.
        for (String type : new String[]{"touTypePrivacy", "touTypeTou"}) {
            i = tap(type.endsWith("Tou") ? R.id.settings_terms_of_use : R.id.settings_privacy_policy);
            assertEquals(TermsOfUseActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(type, i.getStringExtra("touType"));
            assertTrue(i.getBooleanExtra("touShowBackButton", false));
        }
        a.findViewById(R.id.settings_back_button).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void feedbackIsSentUnlessEmptyAndTheDialogCloses() throws InterruptedException {
        open();
        String id = TempData.cacheUser.getId();
        Dialog d = dialog(R.id.settings_feedback);
        ((EditText) d.findViewById(R.id.dialog_edit_text)).setText("More emoji");
        runAndJoinItsThreads(d.findViewById(R.id.dialog_right_button)::performClick);
        assertEquals(LIT, colour(R.id.settings_feedback)); // the sending thread leaves the rows to the main thread
        waitFor(() -> !d.isShowing());
        assertEquals(List.of("More emoji"), backend.feedback(id));
        assertEquals(WHITE, colour(R.id.settings_feedback));
        // A new dialog's field starts empty; confirming it closes the dialog but the count stays
        // at one, so empty text is not sent.
        Dialog e = dialog(R.id.settings_feedback);
        e.findViewById(R.id.dialog_right_button).performClick();
        waitFor(() -> !e.isShowing());
        assertEquals(1, backend.feedback(id).size());
    }

    @Test
    public void deleteAccountSoftDeletesFinishesAndHomeRestartsTheAppButOnFailureTheDialogStays() {
        sync();
        // A paused home screen is kept so it can be resumed after the deletion, which is when the
        // restart is expected.
        ActivityController<FriendsActivity> home = Robolectric.buildActivity(FriendsActivity.class).setup().pause();
        open();
        String id = TempData.cacheUser.getId();
        // An id the backend does not know makes the delete request fail, so the dialog stays up.
        TempData.cacheUser.setId("unknown");
        Dialog d = dialog(R.id.settings_delete_account);
        d.findViewById(R.id.dialog_right_button).performClick();
        // The failure checks hold only once the left button is clickable and the right button's
        // label is shown.
        waitFor(() -> d.findViewById(R.id.dialog_left_button).isClickable() && d.findViewById(R.id.dialog_right_button_text).isShown());
        assertTrue(d.isShowing() && d.findViewById(R.id.dialog_right_button).isClickable());
        assertFalse(a.isFinishing() || TempData.isSoftDeleting);

        // With the real id back, confirming a fresh dialog soft-deletes the account and finishes
        // the screen.
        TempData.cacheUser.setId(id);
        dialog(R.id.settings_delete_account).findViewById(R.id.dialog_right_button).performClick();
        waitFor(a::isFinishing);
        assertTrue(backend.userByDevice(deviceId).isDeleted());
        assertTrue(TempData.isSoftDeleting);
        // Resuming home while TempData.isSoftDeleting is set is expected to restart through
        // ProcessPhoenix, with StartupActivity first.
        home.resume();
        Intent rebirth = shadowOf(a).getNextStartedActivity();
        assertEquals(ProcessPhoenix.class.getName(), rebirth.getComponent().getClassName());
        assertEquals(StartupActivity.class.getName(), rebirth.<Intent>getParcelableArrayListExtra("phoenix_restart_intents")
                .get(0).getComponent().getClassName());
    }
}
