/*
 * Exercises StartupActivity's launch flow against the test backend: the sync that caches the
 * account, the screen it routes to, and the dialogs for no network, failed sync, blocked, deleted
 * and upgrade cases. Each launch runs inside act(), so a test goes on only once startup has
 * started a screen or shown a new dialog. Started intents wait in the application's queue until
 * next() takes one off. A test must take each one before launching again, or act() would return at
 * once on the stale intent.
 */
package chat.random.strangers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import chat.random.strangers.db.entity.MessageEntity;
import chat.random.strangers.db.entity.ProfileThumbnailEntity;
import chat.random.strangers.model.FriendMessage;
import chat.random.strangers.model.UpgradeConfig;
import chat.random.strangers.model.User;
import chat.random.strangers.network.OkHTTP;
import chat.random.strangers.temp_data.TempData;
import chat.random.strangers.util.constant.BundleKeys;

import com.jakewharton.processphoenix.ProcessPhoenix;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class StartupActivityTest extends AppTest {

    private static final String TERMS = TermsOfUseActivity.class.getName();

    private static Application app() { return RuntimeEnvironment.getApplication(); }

    // Runs the action, then idles until a screen is started or a new dialog shows.
    private static void act(Runnable action) {
        // The dialogs are compared by identity, so a retry that shows a new dialog of the same
        // kind still ends the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        // Peeking leaves the intent queued for the test to read with next().
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != before);
    }

    private static StartupActivity launch() {
        // A one-element array lets the lambda hand the built activity back out.
        StartupActivity[] a = {null};
        act(() -> a[0] = Robolectric.buildActivity(StartupActivity.class).setup().get());
        return a[0];
    }

    private static Intent next() { return shadowOf(app()).getNextStartedActivity(); }
    private static String nextScreen() { return next().getComponent().getClassName(); }
    private static View dialogView(int id) { return ShadowDialog.getLatestDialog().findViewById(id); }
    private static String text(int id) { return ((TextView) dialogView(id)).getText().toString(); }
    private static void tap(int id) { dialogView(id).performClick(); }
    /**
     * Tests pass null to make the sync fail and show the error dialog.
     */
    private void setDeviceId(String id) { Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, id); }

    // A first sync makes the account, then the app's state is cleared.
    private User account() {
        launch();
        // Taking the terms intent off the queue keeps it from ending the next act() early.
        next();
        resetApp();
        // The backend record is returned so tests can change it directly and alter what the next
        // sync finds.
        return backend.userByDevice(deviceId);
    }

    @Test
    public void syncCachesTheAccountOpensTheSocketAndShowsTheTermsFirst() {
        launch();
        User account = backend.userByDevice(deviceId);
        assertEquals(account.getId(), TempData.cacheUser.getId());
        assertNotNull(TempData.featureConfig);
        // The socket and push token come after routing, so the test waits for them instead of
        // checking at once.
        waitFor(() -> backend.isOnline(account.getId()) && account.getFcmToken() != null);
        assertEquals(TERMS, nextScreen());
    }

    @Test
    public void syncFetchesAStaleThumbnailKeepsAMatchingOneAndLoadsFriendsAndPending() {
        User me = account();
        // A second device id gives a separate account to befriend.
        String friend = OkHTTP.syncAccount("friend-" + deviceId).getId();
        backend.addFriend(me.getId(), friend);
        backend.setPicture(me.getId(), new byte[] {7});
        MessageEntity.insertMessage(new FriendMessage("m1", friend, "hi", "seen", 1, 1));
        // One seen and one pending local message: both join the conversation, and only the pending
        // one enters cachePendingMessageList.
        MessageEntity.insertMessage(new FriendMessage("m2", friend, "yo", "pending", 0, 2));
        launch();
        assertEquals("Bw==", TempData.cacheUser.getProfileImageThumbnailBase64());
        assertEquals(2, TempData.getConversationByUserId(friend).getFriendMessageList().size());
        assertEquals("m2", TempData.cachePendingMessageList.get(0).getId());

        // Adds a local entry under the server's thumbnail name in upper case; the next sync yields
        // its content "kept", so that name still counts as a match.
        ProfileThumbnailEntity.addOrUpdateThumbnail(me.getId(), me.getProfileImageThumbnail().toUpperCase(), "kept");
        next();
        resetApp();
        launch();
        assertEquals("kept", TempData.cacheUser.getProfileImageThumbnailBase64());
    }

    @Test
    public void acceptedTermsLeadToProfileWithoutGenderElseFriends() {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("IS_TNC_ACCEPTED", true).commit();
        StartupActivity a = launch();
        Intent profile = next();
        assertEquals(MyProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getBooleanExtra(BundleKeys.PROFILE_COMING_FROM_STARTUP, false));
        waitFor(a::isFinishing); // the sync thread finishes the screen just after starting the next

        backend.userByDevice(deviceId).setGender("Female");
        launch(); // the cached user is routed without a new sync
        assertEquals(MyProfileActivity.class.getName(), nextScreen());
        // After a reset the sync loads the Female gender, so routing moves to the friends screen.
        resetApp();
        a = launch();
        assertEquals(FriendsActivity.class.getName(), nextScreen());
        waitFor(a::isFinishing);
    }

    @Test
    public void noNetworkDialogClosesOrRetries() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, launch shows the no-connection dialog; the original network info
        // is kept to restore later.
        shadowOf(cm).setActiveNetworkInfo(null);
        StartupActivity a = launch();
        assertTrue(text(R.id.dialog_text).startsWith("No connection"));
        tap(R.id.dialog_left_button);
        assertTrue(a.isFinishing());

        launch();
        // The network is back before the right button's retry, so the retry goes through to the
        // terms.
        shadowOf(cm).setActiveNetworkInfo(network);
        act(() -> tap(R.id.dialog_right_button));
        assertEquals(TERMS, nextScreen());
    }

    @Test
    public void failedSyncDialogRetriesOrCloses() {
        setDeviceId(null);
        StartupActivity a = launch();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(text(R.id.dialog_text).startsWith("Error"));
        // The id is still null, so the retry fails again and shows a new dialog.
        act(() -> tap(R.id.dialog_right_button));
        assertNotEquals(first, ShadowDialog.getLatestDialog());
        tap(R.id.dialog_left_button);
        assertTrue(a.isFinishing());
    }

    @Test
    public void blockedAccountGetsOnlyCloseBeforeOtherDialogs() {
        User me = account();
        me.setDeleted(true);
        backend.blockUser(me.getId());
        backend.setUpgradeConfig(new UpgradeConfig(true, "must", false, null));
        // The account is also deleted and a forced upgrade is set, yet the blocked dialog shows
        // first, with only Close.
        StartupActivity a = launch();
        assertTrue(text(R.id.dialog_text).contains("has been blocked"));
        assertEquals(View.GONE, dialogView(R.id.dialog_left_button).getVisibility());
        assertEquals("Close", text(R.id.dialog_right_button_text));
        tap(R.id.dialog_right_button);
        assertTrue(a.isFinishing());
    }

    @Test
    public void deletedAccountClosesOrIsReplacedByANewOne() {
        User old = account();
        old.setDeleted(true);
        StartupActivity a = launch();
        assertTrue(text(R.id.dialog_text).contains("has been deleted"));
        tap(R.id.dialog_left_button);
        assertTrue(a.isFinishing());

        // After a reset, the right button, labelled Create New Account, removes the device's
        // backend account and restarts through ProcessPhoenix into StartupActivity.
        resetApp();
        launch();
        assertEquals("Create New Account", text(R.id.dialog_right_button_text));
        act(() -> tap(R.id.dialog_right_button));
        Intent rebirth = next();
        assertEquals(ProcessPhoenix.class.getName(), rebirth.getComponent().getClassName());
        assertEquals(StartupActivity.class.getName(), rebirth.<Intent>getParcelableArrayListExtra("phoenix_restart_intents")
                .get(0).getComponent().getClassName());
        assertNull(backend.userByDevice(deviceId));
        resetApp();
        launch();
        // The sync after the restart makes a new account with a different id.
        assertNotEquals(old.getId(), TempData.cacheUser.getId());
        assertEquals(backend.userByDevice(deviceId).getId(), TempData.cacheUser.getId());
    }

    @Test
    public void upgradeForcedHasNoCloseRecommendedGoesOnUnflaggedIsSkipped() {
        // With the first flag set, the first message shows with no left button, and the right
        // button opens the store listing.
        backend.setUpgradeConfig(new UpgradeConfig(true, "must", true, "may"));
        launch();
        assertEquals("must", text(R.id.dialog_text));
        assertEquals(View.GONE, dialogView(R.id.dialog_left_button).getVisibility());
        act(() -> tap(R.id.dialog_right_button));
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=chat.random.strangers", store.getDataString());

        resetApp();
        // With the first flag clear and the third set, the second message shows and its left
        // button goes on to the terms.
        backend.setUpgradeConfig(new UpgradeConfig(false, "must", true, "may"));
        launch();
        assertEquals("may", text(R.id.dialog_text));
        act(() -> tap(R.id.dialog_left_button));
        assertEquals(TERMS, nextScreen());

        resetApp();
        // With both flags clear, no upgrade dialog appears.
        backend.setUpgradeConfig(new UpgradeConfig(false, "must", false, "may"));
        launch();
        assertEquals(TERMS, nextScreen());
    }

    @Test
    public void retryCardSyncsAgainAfterAFailedSync() {
        setDeviceId(null);
        StartupActivity a = launch();
        View card = a.findViewById(R.id.startup_cardview);
        assertFalse(card.isClickable()); // no taps while the first attempt runs
        // Restoring the id before the tap lets the retry succeed.
        setDeviceId(deviceId);
        act(card::performClick);
        assertEquals(TERMS, nextScreen());
        waitFor(card::isClickable); // a retry again once back from the terms
        assertEquals(backend.userByDevice(deviceId).getId(), TempData.cacheUser.getId());
    }
}
