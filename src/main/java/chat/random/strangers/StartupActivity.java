/*
 * Decides what follows app launch by loading the account from the server into the shared TempData
 * cache on a background thread, then checking the blocked, deleted and upgrade flags. When no
 * cached user exists, onCreate opens the database handler and calls setupConnection. That method
 * runs syncAccount off the UI thread and then shows a dialog or calls moveToNextScreen.
 * syncAccount fills TempData with the user, configs, thumbnails, conversations and pending
 * messages, then opens the socket. Each dialog then finishes the activity, retries
 * setupConnection, restarts the process or continues on. moveToNextScreen routes to the terms
 * screen, the profile screen or the friends list.
 */
package chat.random.strangers;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import chat.random.strangers.db.DbInstance;
import chat.random.strangers.db.entity.MessageEntity;
import chat.random.strangers.db.entity.ProfileThumbnailEntity;
import chat.random.strangers.db.model.ProfileThumbnail;
import chat.random.strangers.model.Conversation;
import chat.random.strangers.model.FriendMessage;
import chat.random.strangers.model.SyncAccountResponse;
import chat.random.strangers.model.UpdateAccountRequest;
import chat.random.strangers.model.UpdateProfileImageResponse;
import chat.random.strangers.model.User;
import chat.random.strangers.network.InternetConnection;
import chat.random.strangers.network.OkHTTP;
import chat.random.strangers.socket.Events;
import chat.random.strangers.socket.SocketUtility;
import chat.random.strangers.temp_data.TempData;
import chat.random.strangers.util.FCMUtil;

import com.jakewharton.processphoenix.ProcessPhoenix;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.google.GoogleEmojiProvider;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StartupActivity extends AppCompatActivity {

    /**
     * Default preferences, read here only for the IS_TNC_ACCEPTED flag that TermsOfUseActivity
     * sets.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Retry card: clickable only after the terms screen has been launched (see moveToNextScreen),
     * and disabled again on each tap.
     */
    private CardView cardView;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Startup runs once per create; a user already cached in this process skips the sync and goes
     * straight to routing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);

        // Views are looked up before any startup work, since moveToNextScreen may post to
        // cardView.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        cardView = findViewById(R.id.startup_cardview);
        progressBar = findViewById(R.id.startup_progress_bar);
        textView = findViewById(R.id.startup_chat_text);

        // Registers the Google emoji set with the emoji library before later screens use it.
        EmojiManager.install(new GoogleEmojiProvider());

        // A cached user means an earlier startup in this process already synced. Otherwise the
        // database handler must be ready before syncAccount queries the thumbnail and message
        // tables.
        if (TempData.cacheUser == null) {
            DbInstance.initDbHandler(getApplicationContext());
            setupConnection();
        } else {
            moveToNextScreen();
        }

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Progress is shown and the card disabled so a second tap cannot start a parallel
                // attempt.
                progressBar.setVisibility(View.VISIBLE);
                textView.setText("Please wait...");
                cardView.setClickable(false);

                if (TempData.cacheUser == null) {
                    DbInstance.initDbHandler(getApplicationContext());
                    setupConnection();
                } else {
                    moveToNextScreen();
                }
            }
        });
        // The card only acts as a retry button, so taps are ignored while the first startup
        // attempt runs. This comes after setOnClickListener, which makes the card clickable.
        cardView.setClickable(false);
    }

    /**
     * Called on the UI thread from onCreate, the card or a dialog's Try Again. Offline, it shows
     * the network dialog. Online, it starts a sync thread only while no socket exists yet; with a
     * socket already present, nothing is started.
     */
    private void setupConnection() {

        InternetConnection internetConnection = new InternetConnection();

        // Every shown caller is on the UI thread, so runOnUiThread runs the dialog at once.
        if (!internetConnection.isConnected(getApplicationContext())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialogForNetwork();
                }
            });
        } else {
            if (SocketUtility.socket == null) {

                try {
                    Thread thread =
                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    // Blocks on network and database work. cacheUser is set only
                                    // once a sync response arrives, so a null afterwards means no
                                    // response or an exception before that point, and it selects
                                    // the error dialog.
                                    syncAccount();

                                    // Checks run in priority order (blocked, then deleted, then
                                    // upgrade), so a blocked account never sees the upgrade
                                    // dialog.
                                    if (TempData.cacheUser != null) {
                                        if (TempData.cacheUser.isBlocked()) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showDialogForBlocked();
                                                }
                                            });
                                        } else if (TempData.cacheUser.isDeleted()) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showDialogForAccountDeleted();
                                                }
                                            });
                                        } else {
                                            // Either flag shows the upgrade dialog; a null config
                                            // or neither flag continues directly.
                                            if (TempData.upgradeConfig != null && (TempData.upgradeConfig.isForce() || TempData.upgradeConfig.isRecommend())) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        showDialogForUpgrade();
                                                    }
                                                });
                                            } else {
                                                // Called on this worker thread; moveToNextScreen's
                                                // only view change goes through cardView.post.
                                                moveToNextScreen();
                                            }
                                        }
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showDialogForError();
                                            }
                                        });
                                    }
                                }
                            });
                    thread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the sync thread. It fetches the account for this device, copies it into a new cached
     * User and reuses or downloads the profile thumbnail. It then stores the configs, attaches
     * friend thumbnails, builds conversations from stored messages and opens the socket. Any
     * exception is printed and skips the remaining steps, keeping whatever was already cached.
     */
    private void syncAccount() {
        // ANDROID_ID identifies this device to the sync endpoint.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        System.out.println("######## deviceId = " + deviceId);
        try {
            SyncAccountResponse syncAccountResponse = OkHTTP.syncAccount(deviceId);
            // A null response leaves TempData untouched, so a previously null cacheUser leads
            // setupConnection to the error dialog.
            if (syncAccountResponse == null) return;
            TempData.cacheUser = new User();
            TempData.cacheUser.setId(syncAccountResponse.getId());
            TempData.cacheUser.setDeviceId(syncAccountResponse.getDeviceId());
            TempData.cacheUser.setUsername(syncAccountResponse.getUsername());
            TempData.cacheUser.setBlocked(syncAccountResponse.isBlocked());
            TempData.cacheUser.setFcmToken(syncAccountResponse.getFcmToken());
            TempData.cacheUser.setDeleted(syncAccountResponse.isDeleted());
            TempData.cacheUser.setAbout(syncAccountResponse.getAbout());
            TempData.cacheUser.setGender(syncAccountResponse.getGender());
            TempData.cacheUser.setAge(syncAccountResponse.getAge());
            TempData.cacheUser.setLocation(syncAccountResponse.getLocation());
            TempData.cacheUser.setInterests(syncAccountResponse.getInterests());
            TempData.cacheUser.setDefaultBackgroundColor(syncAccountResponse.getDefaultBackgroundColor());
            TempData.cacheUser.setDefaultProfileId(syncAccountResponse.getDefaultProfileId());
            TempData.cacheUser.setProfileImageOriginal(syncAccountResponse.getProfileImageOriginal());
            TempData.cacheUser.setProfileImageThumbnail(syncAccountResponse.getProfileImageThumbnail());

            // The stored thumbnail is reused only when its file name matches the server's
            // thumbnail name ignoring case. For example, server "a.jpg" and stored "A.JPG" reuse
            // it, while stored "b.jpg" forces a download.
            ProfileThumbnail profileThumbnail = ProfileThumbnailEntity.getProfileThumbnailByUserId(TempData.cacheUser.getId());
            boolean shouldFetchThumbnail = true;
            if (TempData.cacheUser.getProfileImageThumbnail() != null) {
                if (profileThumbnail.getFileName() != null) {
                    if (TempData.cacheUser.getProfileImageThumbnail().equalsIgnoreCase(profileThumbnail.getFileName())) {
                        TempData.cacheUser.setProfileImageThumbnailBase64(profileThumbnail.getFileContent());
                        shouldFetchThumbnail = false;
                    }
                }
            } else {
                // No server thumbnail means nothing to fetch or reuse.
                shouldFetchThumbnail = false;
            }

            FCMUtil.syncFcmToken();

            // Configs are stored only after the user and thumbnail steps, so an exception earlier
            // leaves their previous values for setupConnection's upgrade check.
            TempData.adConfigs = syncAccountResponse.getAdConfigs();
            TempData.upgradeConfig = syncAccountResponse.getUpgradeConfig();
            TempData.featureConfig = syncAccountResponse.getFeatureConfig();

            // A download needs a missing or stale local copy and an image service URL from the
            // feature config just stored. On success, the result is written to the local table so
            // the next launch can reuse it.
            if (shouldFetchThumbnail && TempData.featureConfig.getImageServiceUrl() != null) {
                UpdateProfileImageResponse profileImageResponse = OkHTTP.downloadProfileImage(TempData.cacheUser.getId());

                if (profileImageResponse != null && profileImageResponse.isSuccess()) {

                    TempData.cacheUser.setProfileImageOriginal(profileImageResponse.getProfileImageOriginal());
                    TempData.cacheUser.setProfileImageThumbnail(profileImageResponse.getProfileImageThumbnail());
                    TempData.cacheUser.setProfileImageThumbnailBase64(profileImageResponse.getProfileImageThumbnailBase64());

                    ProfileThumbnailEntity.addOrUpdateThumbnail(TempData.cacheUser.getId(), profileImageResponse.getProfileImageThumbnail(), profileImageResponse.getProfileImageThumbnailBase64());
                }
            } else {
                Log.e("shouldFetchThumbnail", "skipping user profile thumbnail fetch");
            }

            // A missing friend list becomes empty, so both loops below run zero times.
            List<User> friendList;
            if (syncAccountResponse.getFriendList() == null) {
                friendList = new ArrayList<>();
            } else {
                friendList = syncAccountResponse.getFriendList();
            }
            // Friend thumbnails are read only from the local table, never downloaded here; each
            // lookup's duration is logged in milliseconds.
            for (User user : friendList) {
                if (user.getProfileImageThumbnail() != null) {
                    Date queryStart = new Date();
                    ProfileThumbnail friendThumbnail = ProfileThumbnailEntity.getProfileThumbnailByUserId(user.getId());
                    Date queryEnd = new Date();

                    Log.e("getProfileThumbnailByUserId time in ms: ", String.valueOf(queryEnd.getTime() - queryStart.getTime()));
                    user.setProfileImageThumbnailBase64(friendThumbnail.getFileContent());
                }
            }

            // For every friend, stored messages are loaded. Those whose status is "pending" in any
            // case are queued in TempData.cachePendingMessageList for later sending.
            for (User user : friendList) {
                List<FriendMessage> friendMessageList = MessageEntity.getMessagesByUserId(user.getId());
                if (friendMessageList == null) {
                    friendMessageList = new ArrayList<>();
                }

                //Adding pending messages
                for (int i = 0; i < friendMessageList.size(); i++) {
                    if (friendMessageList.get(i).getStatus().equalsIgnoreCase("pending")) {
                        TempData.cachePendingMessageList.add(friendMessageList.get(i));
                    }
                }

                //Add the conversation only if it is not already cached
                if (TempData.getConversationByUserId(user.getId()) == null) {

                    Conversation conversation = new Conversation(user, friendMessageList);
                    TempData.cacheConversationList.add(conversation);
                }
            }

            //Registering SocketUtility connection
            if (TempData.cacheUser != null && SocketUtility.socket == null) {
                // The socket is created and its connect handling registered only after the cache
                // is filled, so events can find the user and conversations.
                try {
                    SocketUtility.socketInit();
                    Events.onConnect();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Terms not accepted opens the terms screen and keeps this activity. Accepted, a cached user
     * without a gender gets the profile screen with the startup flag, and anyone else gets the
     * friends list. Those last two finish this activity, so back does not return here.
     */
    private void moveToNextScreen() {

        boolean tncAccepted = sharedPreferences.getBoolean("IS_TNC_ACCEPTED", false);

        if (!tncAccepted) {
            Intent intent = new Intent(getApplicationContext(), TermsOfUseActivity.class);
            startActivity(intent);
            // Back from the terms screen shows this one again, where the card retries. Posted, so
            // that it comes after onCreate has made the card unclickable.
            cardView.post(new Runnable() {
                @Override
                public void run() {
                    cardView.setClickable(true);
                }
            });
        } else {
            // An unset gender counts as an incomplete profile, so profile setup comes before the
            // friends list.
            if (TempData.cacheUser != null && TempData.cacheUser.getGender() == null) {
                Intent intent = new Intent(getApplicationContext(), MyProfileActivity.class);

                Bundle bundle = new Bundle();
                bundle.putBoolean("profileComingFromStartup", true);
                intent.putExtras(bundle);

                startActivity(intent);
                finish();
            } else {
                startActivity(new Intent(getApplicationContext(), FriendsActivity.class));
                finish();
            }
        }
    }

    /**
     * Non-cancelable, so only the buttons close it. Close finishes the activity; Try Again
     * dismisses it and re-runs setupConnection. Both buttons are disabled on the first tap, so a
     * double tap cannot finish twice or start two attempts.
     */
    private void showDialogForNetwork() {
        final Dialog dialog = new Dialog(StartupActivity.this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_layout);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);

        ImageView imageView = dialog.findViewById(R.id.dialog_image);
        TextView text = dialog.findViewById(R.id.dialog_text);
        TextView leftButtonText = dialog.findViewById(R.id.dialog_left_button_text);
        TextView rightButtonText = dialog.findViewById(R.id.dialog_right_button_text);

        imageView.setImageResource(R.drawable.n_dialog_no_internet);
        text.setText("No connection. Check your internet connection and try again!");
        leftButtonText.setText("Close");
        rightButtonText.setText("Try Again");

        final CardView leftButton = dialog.findViewById(R.id.dialog_left_button);
        final CardView rightButton = dialog.findViewById(R.id.dialog_right_button);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftButton.setClickable(false);
                rightButton.setClickable(false);
                dialog.dismiss();
                finish(); //closing the dialog also closes the startup screen
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftButton.setClickable(false);
                rightButton.setClickable(false);

                TextView rightTextView = dialog.findViewById(R.id.dialog_right_button_text);
                ProgressBar progressBar = dialog.findViewById(R.id.dialog_right_progressbar);
                // The dialog closes before setupConnection runs, which shows a new dialog if the
                // attempt fails again.
                rightTextView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                dialog.dismiss();
                setupConnection();
            }
        });

        dialog.show();
    }

    /**
     * Same layout and buttons as the network dialog, shown when the sync left no cached user. Try
     * Again re-runs setupConnection, which rechecks connectivity first.
     */
    private void showDialogForError() {
        final Dialog dialog = new Dialog(StartupActivity.this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_layout);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);

        ImageView imageView = dialog.findViewById(R.id.dialog_image);
        TextView text = dialog.findViewById(R.id.dialog_text);
        TextView leftButtonText = dialog.findViewById(R.id.dialog_left_button_text);
        TextView rightButtonText = dialog.findViewById(R.id.dialog_right_button_text);

        imageView.setImageResource(R.drawable.n_dialog_error);
        text.setText("Error in getting account information. Please try again.");
        leftButtonText.setText("Close");
        rightButtonText.setText("Try Again");

        final CardView leftButton = dialog.findViewById(R.id.dialog_left_button);
        final CardView rightButton = dialog.findViewById(R.id.dialog_right_button);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftButton.setClickable(false);
                rightButton.setClickable(false);
                dialog.dismiss();
                finish(); //closing the dialog also closes the startup screen
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftButton.setClickable(false);
                rightButton.setClickable(false);

                TextView rightTextView = dialog.findViewById(R.id.dialog_right_button_text);
                ProgressBar progressBar = dialog.findViewById(R.id.dialog_right_progressbar);
                rightTextView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                dialog.dismiss();
                setupConnection();
            }
        });

        dialog.show();
    }

    /**
     * Only one button: the left is hidden and Close finishes the activity, leaving a blocked
     * account no path onward from this screen.
     */
    private void showDialogForBlocked() {
        final Dialog dialog = new Dialog(StartupActivity.this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_layout);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);

        ImageView imageView = dialog.findViewById(R.id.dialog_image);
        TextView text = dialog.findViewById(R.id.dialog_text);
        TextView rightButtonText = dialog.findViewById(R.id.dialog_right_button_text);

        imageView.setImageResource(R.drawable.n_dialog_blocked);

        try {
            // The message is the blocked.html asset rendered as HTML; if reading fails, the text
            // view keeps what the layout gives it.
            InputStream inputStream = getAssets().open("blocked.html");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            text.setText(Html.fromHtml(new String(buffer)));
        } catch (IOException e) {
            e.printStackTrace();
        }

        rightButtonText.setText("Close");

        final CardView leftButton = dialog.findViewById(R.id.dialog_left_button);
        leftButton.setVisibility(View.GONE);

        final CardView rightButton = dialog.findViewById(R.id.dialog_right_button);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftButton.setClickable(false);
                rightButton.setClickable(false);
                dialog.dismiss();
                finish(); //closing the dialog also closes the startup screen
            }
        });

        dialog.show();
    }

    /**
     * Close finishes the activity. Create New Account hard-deletes the server account and restarts
     * the app, so the next sync starts from scratch.
     */
    private void showDialogForAccountDeleted() {
        final Dialog dialog = new Dialog(StartupActivity.this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_layout);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);

        ImageView imageView = dialog.findViewById(R.id.dialog_image);
        TextView text = dialog.findViewById(R.id.dialog_text);
        TextView leftButtonText = dialog.findViewById(R.id.dialog_left_button_text);
        TextView rightButtonText = dialog.findViewById(R.id.dialog_right_button_text);

        imageView.setImageResource(R.drawable.n_dialog_account_delete);

        try {
            // Same asset-to-HTML loading as the blocked dialog, using account_deleted.html.
            InputStream inputStream = getAssets().open("account_deleted.html");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            text.setText(Html.fromHtml(new String(buffer)));
        } catch (IOException e) {
            e.printStackTrace();
        }

        leftButtonText.setText("Close");
        rightButtonText.setText("Create New Account");

        final CardView leftButton = dialog.findViewById(R.id.dialog_left_button);
        final CardView rightButton = dialog.findViewById(R.id.dialog_right_button);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftButton.setClickable(false);
                rightButton.setClickable(false);
                dialog.dismiss();
                finish(); //closing the dialog also closes the startup screen
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftButton.setClickable(false);
                rightButton.setClickable(false);

                // The network call runs off the UI thread. Success or failure, ProcessPhoenix
                // restarts the process at this activity, which clears the static TempData; the
                // buttons stay disabled until then.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        UpdateAccountRequest updateAccountRequest = new UpdateAccountRequest();
                        updateAccountRequest.setUserId(TempData.cacheUser.getId());
                        updateAccountRequest.setDeviceId(TempData.cacheUser.getDeviceId());
                        updateAccountRequest.setHardDelete(true);

                        boolean success = OkHTTP.updateAccount(updateAccountRequest);
                        if (!success) {
                            Log.d("create new account", "failed to create new account");
                        }
                        ProcessPhoenix.triggerRebirth(getApplicationContext(), new Intent(getApplicationContext(), StartupActivity.class));
                    }
                });
                thread.start();
            }
        });

        dialog.show();
    }

    /**
     * Force wins over recommend: when both are set, recommend is cleared on the shared config, so
     * the force message shows and Close stays hidden. With recommend only, Close continues through
     * moveToNextScreen. Update opens the store app, falling back to the store web page when
     * nothing handles the market URI. The dialog stays open, so a forced upgrade offers no way
     * onward.
     */
    private void showDialogForUpgrade() {
        if (TempData.upgradeConfig.isForce() && TempData.upgradeConfig.isRecommend()) {
            TempData.upgradeConfig.setRecommend(false);
        }
        final Dialog dialog = new Dialog(StartupActivity.this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_layout);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);

        ImageView imageView = dialog.findViewById(R.id.dialog_image);
        TextView text = dialog.findViewById(R.id.dialog_text);
        TextView leftButtonText = dialog.findViewById(R.id.dialog_left_button_text);
        TextView rightButtonText = dialog.findViewById(R.id.dialog_right_button_text);

        imageView.setImageResource(R.drawable.n_dialog_upgrade);
        // After the clearing above, force set means the force text; otherwise recommend is the
        // flag that brought the dialog here.
        if (TempData.upgradeConfig.isForce()) {
            text.setText(TempData.upgradeConfig.getForceMessage());
        } else {
            text.setText(TempData.upgradeConfig.getRecommendMessage());
        }
        leftButtonText.setText("Close");
        rightButtonText.setText("Update");

        final CardView leftButton = dialog.findViewById(R.id.dialog_left_button);
        leftButton.setVisibility(View.GONE);
        final CardView rightButton = dialog.findViewById(R.id.dialog_right_button);

        if (TempData.upgradeConfig.isRecommend()) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftButton.setClickable(false);
                    rightButton.setClickable(false);
                    dialog.dismiss();
                    moveToNextScreen();
                }
            });
        }

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=chat.random.strangers")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=chat.random.strangers")));
                }
            }
        });

        dialog.show();
    }
}
