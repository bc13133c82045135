/*
 * Lists the current user's friend conversations. onCreate builds the list with its empty view and
 * the settings button, and adds a top banner when the ad config allows it. onResume refills the
 * adapter from TempData every time the screen comes back, ordered by ComparatorUtil. If a soft
 * delete is pending, onResume restarts the process at StartupActivity instead. ConversationAdapter
 * turns each Conversation into a row showing the username, the time of the last message and an
 * unseen counter.
 */
package chat.random.strangers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jakewharton.processphoenix.ProcessPhoenix;

import chat.random.strangers.ads.AdConstants;
import chat.random.strangers.ads.AdsHelper;
import chat.random.strangers.model.Conversation;
import chat.random.strangers.model.FriendMessage;
import chat.random.strangers.temp_data.TempData;
import chat.random.strangers.util.ComparatorUtil;
import chat.random.strangers.util.TimeUtil;

import java.util.Collections;
import java.util.List;

// Home screen: the conversations of unblocked friends, newest first.
public class FriendsActivity extends AppCompatActivity {

    /**
     * Created in onCreate but filled only in onResume, which Android calls after onCreate, so the
     * first display already has rows.
     */
    private ConversationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);

        ListView listView = findViewById(R.id.friends_list);
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        // The list shows the empty text by itself whenever the adapter has no rows.
        listView.setEmptyView(findViewById(R.id.friends_empty_text));

        findViewById(R.id.friends_settings_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
            }
        });

        // Ads are skipped when the config was never loaded (null) or is switched off;
        // AdsHelper.init is called before each banner load.
        if (TempData.adConfigs != null && TempData.adConfigs.isEnabled()) {
            RelativeLayout bannerLayout = findViewById(R.id.friends_banner_layout);
            AdsHelper.init(getApplicationContext(), this);
            AdsHelper.loadBanner(getApplicationContext(), this, AdConstants.KEY_FRIEND_LIST_TOP_BANNER, bannerLayout);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from a soft delete in Settings: the restarted app syncs and shows the deleted account.
        if (TempData.isSoftDeleting) {
            ProcessPhoenix.triggerRebirth(getApplicationContext(), new Intent(getApplicationContext(), StartupActivity.class));
            // Returning here stops the list of the process being replaced from being refilled.
            return;
        }
        // Reloaded every time, since messages may have arrived while another screen was shown.
        List<Conversation> list = TempData.getConversationByBlocked(false);
        // The screen test expects New (last message at 30), then Old (10), then Empty (no
        // messages).
        Collections.sort(list, new ComparatorUtil());
        // Clearing before addAll keeps rows from piling up across repeated resumes.
        adapter.clear();
        adapter.addAll(list);
    }

    /**
     * Binds its own layout in getView, so the item layout need not be a single TextView as
     * ArrayAdapter's default view requires.
     */
    private class ConversationAdapter extends ArrayAdapter<Conversation> {

        ConversationAdapter() {
            super(FriendsActivity.this, R.layout.item_conversation);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given; every field below is set on each call, so
            // nothing from a previous conversation stays.
            View row = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.item_conversation, parent, false);
            Conversation conversation = getItem(position);
            // The list is taken to be in send order: the last element's timestamp is the one
            // shown, e.g. messages at 20 and 30 show the time for 30.
            List<FriendMessage> messages = conversation.getFriendMessageList();

            ((TextView) row.findViewById(R.id.conversation_username)).setText(conversation.getUser().getUsername());

            // The time of the last message, blank without messages.
            ((TextView) row.findViewById(R.id.conversation_time)).setText(messages == null || messages.isEmpty() ? ""
                    : TimeUtil.getTimeStringForConversation(messages.get(messages.size() - 1).getTimestamp()));

            int unseen = TempData.getUnseenMessageCount(conversation);
            TextView unseenText = row.findViewById(R.id.conversation_unseen);
            unseenText.setText(String.valueOf(unseen));
            // Zero hides the badge; any other count shows it, e.g. two unseen messages display
            // "2". Both branches set the visibility, because recycled rows keep their old state.
            unseenText.setVisibility(unseen > 0 ? View.VISIBLE : View.GONE);
            return row;
        }
    }
}
