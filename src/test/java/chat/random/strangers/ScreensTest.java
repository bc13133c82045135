/*
 * Drives the friends list, profile setup and full-screen picture screens under Robolectric,
 * talking to the local BackendServer that AppTest starts. Conversations are put straight into
 * TempData, and the network work runs on the screens' own threads. waitFor idles the main looper
 * until each screen's posted result appears.
 */
package chat.random.strangers;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import chat.random.strangers.model.*;
import chat.random.strangers.network.OkHTTP;
import chat.random.strangers.temp_data.TempData;
import chat.random.strangers.util.constant.BundleKeys;
import com.google.android.gms.ads.AdView;
import org.junit.Test;
import org.robolectric.Robolectric;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Map;

public class ScreensTest extends AppTest {

    /**
     * Adds a friend whose id and username are both name, with one message per given time, all with
     * the same status. The conversation also goes into TempData's cache, which AppTest clears
     * after each test.
     */
    private static Conversation chat(String name, String status, long... times) {
        User user = new User();
        user.setId(name);
        user.setUsername(name);
        Conversation c = new Conversation(user, new ArrayList<>());
        for (long t : times) c.getFriendMessageList().add(new FriendMessage("m" + t, name, "hi", status, 1, t));
        TempData.cacheConversationList.add(c);
        return c;
    }

    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }
    private static Intent intent(Class<?> screen) { return new Intent(getApplication(), screen); }
    /**
     * Pops the next activity the app started and returns its class name; it throws if nothing was
     * started.
     */
    private static String next() { return shadowOf(getApplication()).getNextStartedActivity().getComponent().getClassName(); }

    @Test
    public void friendsListUnblockedNewestFirstUnseenBannerSettings() {
        chat("Empty", null);
        chat("Old", "seen", 10);
        chat("New", "delivered", 20, 30);
        // The blocked friend has the newest message (40) yet must not appear.
        chat("Blocked", "delivered", 40).getUser().setBlocked(true);
        // An enabled ad config with a friendListTopBanner entry whose unit id is "unit", so the
        // screen's banner branch runs.
        TempData.adConfigs = new AdConfigs(true, 0, Map.of("friendListTopBanner", new AdDTO(true, true, 100, "unit", "fan")));
        FriendsActivity a = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        ListView list = a.findViewById(R.id.friends_list);
        String rows = "";
        for (int i = 0; i < list.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row each time.
            View row = list.getAdapter().getView(i, null, list);
            rows += text(row, R.id.conversation_username)
                    + (row.findViewById(R.id.conversation_unseen).getVisibility() == View.VISIBLE ? text(row, R.id.conversation_unseen) : "") + " ";
        }
        // Expected: New with badge 2 from its two delivered messages, Old and Empty without a
        // badge, and Blocked absent; the order is New (last at 30), then Old (10), then Empty (no
        // messages).
        assertEquals("New2 Old Empty ", rows);
        assertEquals("unit", ((AdView) ((ViewGroup) a.findViewById(R.id.friends_banner_layout)).getChildAt(0)).getAdUnitId());
        a.findViewById(R.id.friends_settings_button).performClick();
        assertEquals(SettingsActivity.class.getName(), next());
    }

    @Test
    public void profileSavesTheChosenGenderThenOpensFriends() {
        TempData.cacheUser = new User(); // no such account: saving fails
        View v = Robolectric.buildActivity(MyProfileActivity.class, intent(MyProfileActivity.class)
                .putExtra(BundleKeys.PROFILE_COMING_FROM_STARTUP, true)).setup().get().getWindow().getDecorView();
        View save = v.findViewById(R.id.profile_save_button);
        // No gender is checked yet, so only the prompt appears and no request is sent.
        save.performClick();
        assertEquals("Please choose your gender", text(v, R.id.profile_message_text));
        v.findViewById(R.id.profile_gender_female).performClick();
        save.performClick();
        // The button stays disabled until the failure callback runs on the main looper, so its
        // re-enabling marks the end of the request.
        waitFor(save::isEnabled);
        assertTrue(text(v, R.id.profile_message_text).startsWith("Could not save"));

        // A synced account has a real id, so the same save now succeeds and, because of the
        // startup extra, opens FriendsActivity.
        TempData.cacheUser = OkHTTP.syncAccount(deviceId);
        save.performClick();
        waitFor(() -> shadowOf(getApplication()).peekNextStartedActivity() != null);
        assertEquals(FriendsActivity.class.getName(), next());
        assertEquals("Female", backend.userByDevice(deviceId).getGender());
    }

    private static ImageView fullScreen(String url) {
        ImageView image = Robolectric.buildActivity(FullScreenImageActivity.class, intent(FullScreenImageActivity.class)
                .putExtra(BundleKeys.FULL_SCREEN_URL, url)).setup().get().findViewById(R.id.full_screen_image);
        // Both outcomes set a drawable, so this waits for either the picture or the default.
        waitFor(() -> image.getDrawable() != null);
        return image;
    }

    @Test
    public void fullScreenShowsThePictureElseTheDefault() {
        String id = OkHTTP.syncAccount(deviceId).getId();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 30 by 20 PNG, so the decoded bitmap's size proves the downloaded picture is the one
        // shown.
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        backend.setPicture(id, png.toByteArray());
        String url = backend.user(id).getProfileImageOriginal();
        Bitmap shown = ((BitmapDrawable) fullScreen(url).getDrawable()).getBitmap();
        assertEquals("30x20", shown.getWidth() + "x" + shown.getHeight());
        // Swapping the id out of the URL points at no stored picture, so the download fails and
        // the default resource is shown.
        assertEquals(R.drawable.n_user_men_1, shadowOf(fullScreen(url.replace(id, "none")).getDrawable()).getCreatedFromResId());
    }
}
