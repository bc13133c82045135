/*
 * Settings screen that shows the cached user's name and picture and offers seven touchable rows:
 * friends, feedback, share, rate, delete account, privacy policy and terms of use. Each row's
 * touch listener tints its own row on ACTION_DOWN and calls resetLayoutBackgroundColors to whiten
 * the other six, then acts on ACTION_UP. onResume and the dialog close paths whiten all seven
 * again. User data and ad settings are read from the static TempData fields, and a successful
 * account deletion writes TempData.isSoftDeleting. The feedback and delete dialogs each run their
 * OkHTTP call on a new thread and return to the views through runOnUiThread, except on the
 * successful delete path.
 */
package chat.random.strangers;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import chat.random.strangers.ads.AdsHelper;
import chat.random.strangers.model.UpdateAccountRequest;
import chat.random.strangers.network.OkHTTP;
import chat.random.strangers.temp_data.TempData;

import java.io.IOException;
import java.io.InputStream;

/**
 * The row fields are assigned in onCreate before any listener or onResume can run, and
 * resetLayoutBackgroundColors uses every one of them, so none may be left null.
 */
public class SettingsActivity extends AppCompatActivity {

    RelativeLayout homeLayout;
    RelativeLayout feedbackLayout;
    RelativeLayout shareLayout;
    RelativeLayout rateUsLayout;
    RelativeLayout deleteAccountLayout;
    RelativeLayout privacyPolicyLayout;
    RelativeLayout termsOfUseLayout;
    /**
     * Card behind the picture; its background colour only matters when no thumbnail is cached and
     * a default drawable is shown.
     */
    CardView settingsImageCardView;
    ImageView settingsImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Without a cached user the name view keeps whatever text the layout gives it.
        if (TempData.cacheUser != null) {
            TextView userName = findViewById(R.id.settings_user_name);
            userName.setText(TempData.cacheUser.getUsername());
        }

        // All seven rows must be found here, since resetLayoutBackgroundColors touches each one on
        // every call.
        homeLayout = findViewById(R.id.settings_home);
        feedbackLayout = findViewById(R.id.settings_feedback);
        shareLayout = findViewById(R.id.settings_share);
        rateUsLayout = findViewById(R.id.settings_rate_us);
        deleteAccountLayout = findViewById(R.id.settings_delete_account);
        privacyPolicyLayout = findViewById(R.id.settings_privacy_policy);
        termsOfUseLayout = findViewById(R.id.settings_terms_of_use);

        settingsImageCardView = findViewById(R.id.settings_user_pic_cardview);
        settingsImageView = findViewById(R.id.settings_user_pic);

        // Ads run only when a config exists and is enabled. The interstitial counter is
        // incremented before the load on each creation of this screen.
        if (TempData.adConfigs != null) {
            if (TempData.adConfigs.isEnabled()) {
                AdsHelper.incrementInterstitialCounter(getApplicationContext());
                AdsHelper.loadInterstitial(getApplicationContext(), this);
            }
        }

        // A stored thumbnail is shown as-is. Without one, the picture is built from the user's
        // default background colour and default drawable name, each with its own fallback. Without
        // a cached user both fallbacks are shown.
        if (TempData.cacheUser != null && TempData.cacheUser.getProfileImageThumbnailBase64() != null) {
            // The stored thumbnail text is decoded with Base64.DEFAULT, and decodeByteArray builds
            // the bitmap from the whole array, from offset 0 to its full length.
            byte[] decodedString = Base64.decode(TempData.cacheUser.getProfileImageThumbnailBase64(), Base64.DEFAULT);
            final Bitmap decodedImage = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            // onCreate runs on the main thread, so runOnUiThread executes this Runnable at once
            // instead of queuing it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    settingsImageView.setImageBitmap(decodedImage);
                }
            });
        } else {
            // Used when the user has no colour. The catch below also re-applies it if the user's
            // value cannot be parsed.
            String defaultBackgroundColor = "#f57842";
            if (TempData.cacheUser != null && TempData.cacheUser.getDefaultBackgroundColor() != null) {
                defaultBackgroundColor = TempData.cacheUser.getDefaultBackgroundColor();
            }
            // Color.parseColor throws IllegalArgumentException for text it cannot read, such as a
            // hex value without the leading #. The catch then sets the fixed fallback so the card
            // still gets a colour.
            try {
                settingsImageCardView.setCardBackgroundColor(Color.parseColor(defaultBackgroundColor));
            } catch (Exception e) {
                e.printStackTrace();
                settingsImageCardView.setCardBackgroundColor(Color.parseColor("#f57842"));
            }
            // The drawable is looked up by resource name at runtime, so this string must match a
            // drawable file name in this package.
            String defaultProfileId = "n_user_men_1";
            if (TempData.cacheUser != null && TempData.cacheUser.getDefaultProfileId() != null) {
                defaultProfileId = TempData.cacheUser.getDefaultProfileId();
            }
            // getIdentifier returns 0 when no drawable of that name exists, and then the bundled
            // n_user_men_1 image is shown. The same lookup runs twice, once to test the id and
            // once to set it.
            if (getResources().getIdentifier(defaultProfileId, "drawable", getPackageName()) != 0) {
                settingsImageView.setImageResource(getResources().getIdentifier(defaultProfileId, "drawable", getPackageName()));
            } else {
                settingsImageView.setImageResource(R.drawable.n_user_men_1);
            }
        }

        // The viewer gets the original image address, or a null extra when no user is cached, and
        // is flagged as showing a profile picture.
        settingsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), FullScreenImageActivity.class);
                Bundle b = new Bundle();
                b.putString("fullscreenURL", TempData.cacheUser != null ? TempData.cacheUser.getProfileImageOriginal() : null);
                b.putBoolean("fullscreenIsProfile", true);
                i.putExtras(b);
                startActivity(i);
            }
        });

        // The button is disabled before finish() so that a quick second tap cannot trigger the
        // close again while the activity is finishing.
        final ImageButton imageButton = findViewById(R.id.settings_back_button);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageButton.setClickable(false);
                finish();
            }
        });

        // Every row listener returns true so it keeps receiving the gesture. Returning false on
        // ACTION_DOWN would stop ACTION_UP from arriving. performClick lets accessibility services
        // and any click listener see the tap.
        homeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The row is tinted first and the others are whitened after, so this row is
                    // the only one highlighted.
                    homeLayout.setBackgroundColor(Color.parseColor("#FFEFE4"));
                    resetLayoutBackgroundColors(homeLayout);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent friendsActivity = new Intent(getApplicationContext(), FriendsActivity.class);
                    v.performClick();
                    startActivity(friendsActivity);
                    // Finishing after starting FriendsActivity takes this screen off the back
                    // stack, so Back does not return here.
                    finish();
                }
                return true;
            }
        });

        feedbackLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    feedbackLayout.setBackgroundColor(Color.parseColor("#FFEFE4"));
                    resetLayoutBackgroundColors(feedbackLayout);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The row stays tinted while the dialog is open. Both dialog buttons whiten it
                    // again when they close the dialog.
                    dialogFeedback();
                    v.performClick();
                }
                return true;
            }
        });

        shareLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    shareLayout.setBackgroundColor(Color.parseColor("#FFEFE4"));
                    resetLayoutBackgroundColors(shareLayout);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // An ACTION_SEND chooser with a text/plain type lets any installed app that
                    // accepts plain text receive the subject and message.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Random Chat");
                    String shareText = "\nCheckout this cool app for making new friends. No login required!" + "\n\n" + "https://play.google.com/store/apps/details?id=chat.random.strangers";
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    startActivity(Intent.createChooser(sendIntent, "Share via"));
                    v.performClick();
                }
                return true;
            }
        });

        rateUsLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rateUsLayout.setBackgroundColor(Color.parseColor("#FFEFE4"));
                    resetLayoutBackgroundColors(rateUsLayout);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        // The market: scheme opens the store app. If no app handles it,
                        // startActivity throws ActivityNotFoundException and the same listing is
                        // opened over https instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=chat.random.strangers")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=chat.random.strangers")));
                    }
                    v.performClick();
                }
                return true;
            }
        });

        deleteAccountLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    deleteAccountLayout.setBackgroundColor(Color.parseColor("#FFEFE4"));
                    resetLayoutBackgroundColors(deleteAccountLayout);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The delete dialog only asks for confirmation, so nothing is sent to the
                    // server until its right button is pressed.
                    dialogDeleteAccount();
                    v.performClick();
                }
                return true;
            }
        });

        privacyPolicyLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    privacyPolicyLayout.setBackgroundColor(Color.parseColor("#FFEFE4"));
                    resetLayoutBackgroundColors(privacyPolicyLayout);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The privacy and terms rows open the same activity. Only the touType extra
                    // differs, touTypePrivacy here and touTypeTou below, and touShowBackButton is
                    // true in both.
                    Intent touActivity = new Intent(getApplicationContext(), TermsOfUseActivity.class);

                    Bundle touExtras = new Bundle();
                    touExtras.putBoolean("touShowBackButton", true);
                    touExtras.putString("touType", "touTypePrivacy");
                    touActivity.putExtras(touExtras);

                    startActivity(touActivity);

                    v.performClick();
                }
                return true;
            }
        });

        termsOfUseLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    termsOfUseLayout.setBackgroundColor(Color.parseColor("#FFEFE4"));
                    resetLayoutBackgroundColors(termsOfUseLayout);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent touActivity = new Intent(getApplicationContext(), TermsOfUseActivity.class);

                    Bundle touExtras = new Bundle();
                    touExtras.putBoolean("touShowBackButton", true);
                    touExtras.putString("touType", "touTypeTou");
                    touActivity.putExtras(touExtras);

                    startActivity(touActivity);

                    v.performClick();
                }
                return true;
            }
        });
    }

    /**
     * Coming back from a screen this activity launched, such as the share chooser, the store or a
     * policy page, clears the highlight left by the ACTION_DOWN that opened it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Passing null selects the branch that whitens every row, with no row kept.
        resetLayoutBackgroundColors(null);
    }

    /**
     * Whitens rows. With null, all seven turn white. With a row, each other row is whitened and
     * the given one keeps its colour, found by comparing its view id with each layout id. For
     * example, passing shareLayout skips only the settings_share branch, so six rows are reset and
     * share stays tinted.
     */
    private void resetLayoutBackgroundColors(RelativeLayout highlightedLayout) {
        if (highlightedLayout == null) {
            homeLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            feedbackLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            shareLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            rateUsLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            deleteAccountLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            privacyPolicyLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            termsOfUseLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            if (highlightedLayout.getId() != R.id.settings_home) {
                homeLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            if (highlightedLayout.getId() != R.id.settings_feedback) {
                feedbackLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            if (highlightedLayout.getId() != R.id.settings_share) {
                shareLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            if (highlightedLayout.getId() != R.id.settings_rate_us) {
                rateUsLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            if (highlightedLayout.getId() != R.id.settings_delete_account) {
                deleteAccountLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            if (highlightedLayout.getId() != R.id.settings_privacy_policy) {
                privacyPolicyLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            if (highlightedLayout.getId() != R.id.settings_terms_of_use) {
                termsOfUseLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        }
    }

    /**
     * Builds the feedback dialog, with a text field, a Maybe Later button and a Send Feedback
     * button. Both buttons end by whitening the rows and dismissing the dialog.
     */
    private void dialogFeedback() {
        // custom dialog
        final Dialog dialog = new Dialog(SettingsActivity.this);
        // With setCancelable(false), Back and touches outside the dialog cannot dismiss it, so it
        // closes only through one of the two button handlers, which also reset the rows.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_text_layout);

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);

        // set the custom dialog components - text, image and button
        TextView title = dialog.findViewById(R.id.dialog_title_text);
        TextView text = dialog.findViewById(R.id.dialog_text);
        TextView leftButton = dialog.findViewById(R.id.dialog_left_button_text);
        TextView rightButton = dialog.findViewById(R.id.dialog_right_button_text);
        final EditText editText = dialog.findViewById(R.id.dialog_edit_text);
        editText.setHint("Type your feedback here");
        title.setText("Submit Your Feedback");
        text.setText("Do you have any suggestions to improve our app?");
        leftButton.setText("Maybe Later");
        rightButton.setText("Send Feedback");

        // if button is clicked, close the custom dialog
        final CardView leftButtonView = dialog.findViewById(R.id.dialog_left_button);
        final CardView rightButtonView = dialog.findViewById(R.id.dialog_right_button);

        // Maybe Later sends nothing. It only clears the row highlight and closes.
        leftButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetLayoutBackgroundColors(null);
                dialog.dismiss();
            }
        });

        rightButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are disabled and the label is swapped for the progress bar, so the
                // feedback cannot be submitted twice while the thread runs.
                leftButtonView.setClickable(false);
                rightButtonView.setClickable(false);
                ProgressBar rightButtonProgressbar = dialog.findViewById(R.id.dialog_right_progressbar);
                TextView rightButtonText = dialog.findViewById(R.id.dialog_right_button_text);
                rightButtonText.setVisibility(View.GONE);
                rightButtonProgressbar.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    public void run() {
                        // Empty text, or no cached user, means nothing is sent. A failed send only
                        // writes a log line. In every case the dialog then closes the same way as
                        // after a successful send.
                        String content = editText.getText().toString();
                        if (content.length() > 0) {
                            if (TempData.cacheUser != null) {
                                if (!OkHTTP.feedback(TempData.cacheUser.getId(), content)) {
                                    Log.d("User Feedback", "failed to add feedback");
                                }
                            }
                        }
                        // The rows are views, so they are reset on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                resetLayoutBackgroundColors(null);
                                dialog.dismiss();
                            }
                        });
                    }
                }).start();
            }
        });

        dialog.show();
    }

    /**
     * Builds the delete confirmation dialog. Its body comes from the delete_account.html asset,
     * Close only resets the rows, and Delete Account sends a soft-delete request.
     */
    private void dialogDeleteAccount() {
        // custom dialog
        final Dialog dialog = new Dialog(SettingsActivity.this);
        // Not cancelable, so the dialog leaves only through Close, a successful delete, or by
        // retrying after a failure.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_layout);

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);

        // set the custom dialog components - text, image and button
        ImageView image = dialog.findViewById(R.id.dialog_image);
        TextView text = dialog.findViewById(R.id.dialog_text);
        TextView leftButton = dialog.findViewById(R.id.dialog_left_button_text);
        TextView rightButton = dialog.findViewById(R.id.dialog_right_button_text);
        image.setImageResource(R.drawable.n_dialog_account_delete);
        try {
            // The whole asset is read into one buffer sized by available() and rendered as HTML.
            // If opening or reading throws IOException, the text view keeps the layout's own text.
            InputStream inputStream = getAssets().open("delete_account.html");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            // set the html piece to the textview
            text.setText(Html.fromHtml(new String(buffer)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        leftButton.setText("Close");
        rightButton.setText("Delete Account");

        final CardView leftButtonView = dialog.findViewById(R.id.dialog_left_button);
        final CardView rightButtonView = dialog.findViewById(R.id.dialog_right_button);

        leftButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are disabled before dismissing, so a second tap on either one
                // cannot run while the dialog closes.
                leftButtonView.setClickable(false);
                rightButtonView.setClickable(false);
                resetLayoutBackgroundColors(null);
                dialog.dismiss();
            }
        });

        rightButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons stay disabled and the spinner shows for the whole request. Only the
                // failure branch below turns them back on.
                leftButtonView.setClickable(false);
                rightButtonView.setClickable(false);
                final ProgressBar rightButtonProgressbar = dialog.findViewById(R.id.dialog_right_progressbar);
                final TextView rightButtonText = dialog.findViewById(R.id.dialog_right_button_text);
                rightButtonText.setVisibility(View.GONE);
                rightButtonProgressbar.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    public void run() {
                        // Asks the server to soft-delete the account. On success,
                        // TempData.isSoftDeleting is set before finish() so that later code can
                        // read the flag. On failure, a log line is written, and the dialog stays
                        // with both buttons enabled again.
                        UpdateAccountRequest updateAccountRequest = new UpdateAccountRequest();
                        // Without a cached user the request carries a null user id. The call is
                        // still made, and its boolean result alone chooses the branch.
                        updateAccountRequest.setUserId(TempData.cacheUser != null ? TempData.cacheUser.getId() : null);
                        updateAccountRequest.setSoftDelete(true);

                        // updateAccount returning false is the only path that keeps this screen
                        // open. The UI changes are posted with runOnUiThread because this code
                        // runs on the worker thread.
                        if (!OkHTTP.updateAccount(updateAccountRequest)) {
                            Log.d("Delete Account", "failed to delete account");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    leftButtonView.setClickable(true);
                                    rightButtonView.setClickable(true);
                                    rightButtonProgressbar.setVisibility(View.GONE);
                                    rightButtonText.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            TempData.isSoftDeleting = true;

                            dialog.dismiss();
                            finish();
                        }
                    }
                }).start();
            }
        });

        // show() returns at once, and the button handlers above run later, when the user taps
        // them.
        dialog.show();
    }

}
