/*
 * Asks for a gender and saves it. save() maps the checked radio button to a GenderType value, then
 * a background thread sends an UpdateAccountRequest for the cached user through
 * OkHTTP.updateAccount. Back on the main thread, success stores the gender in TempData.cacheUser,
 * opens FriendsActivity if the intent says the screen came from startup, and closes the screen.
 * Failure unlocks the button and shows a retry message. The save button stays disabled for the
 * whole round trip.
 */
package chat.random.strangers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import chat.random.strangers.model.UpdateAccountRequest;
import chat.random.strangers.network.OkHTTP;
import chat.random.strangers.temp_data.TempData;
import chat.random.strangers.util.constant.BundleKeys;
import chat.random.strangers.util.constant.GenderType;

// First-time profile setup: the user picks a gender, which is saved to the server.
public class MyProfileActivity extends AppCompatActivity {

    private RadioGroup genderGroup;
    private Button saveButton;
    private ProgressBar progressBar;
    private TextView messageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        genderGroup = findViewById(R.id.profile_gender_group);
        saveButton = findViewById(R.id.profile_save_button);
        progressBar = findViewById(R.id.profile_progress_bar);
        messageText = findViewById(R.id.profile_message_text);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // Returns -1 when nothing is checked, which matches none of the three ids and so yields
        // null.
        int checkedId = genderGroup.getCheckedRadioButtonId();
        final String gender = checkedId == R.id.profile_gender_male ? GenderType.MALE
                : checkedId == R.id.profile_gender_female ? GenderType.FEMALE
                : checkedId == R.id.profile_gender_transgender ? GenderType.TRANSGENDER : null;
        // Nothing chosen: only the message changes and no request is sent.
        if (gender == null) {
            messageText.setText("Please choose your gender");
            return;
        }

        // Locked until the request ends, so it cannot be sent twice.
        saveButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        messageText.setText("");

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                // Without a cached user no request is made and saved stays false, so the failure
                // branch runs.
                if (TempData.cacheUser != null) {
                    UpdateAccountRequest request = new UpdateAccountRequest();
                    request.setUserId(TempData.cacheUser.getId());
                    request.setGender(gender);
                    // This is a blocking network call, hence the thread; it returns false on any
                    // failure, including an error status or a reply without a true success field.
                    saved = OkHTTP.updateAccount(request);
                }
                final boolean success = saved;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        if (success) {
                            // The local copy changes only after the server confirms, so a rejected
                            // save leaves the cached gender as it was.
                            TempData.cacheUser.setGender(gender);
                            // Only the startup flow moves on to the friends list; from anywhere
                            // else, finishing returns to the previous screen.
                            if (getIntent().getBooleanExtra(BundleKeys.PROFILE_COMING_FROM_STARTUP, false)) {
                                startActivity(new Intent(getApplicationContext(), FriendsActivity.class));
                            }
                            finish();
                        } else {
                            saveButton.setEnabled(true);
                            messageText.setText("Could not save your profile. Please try again.");
                        }
                    }
                });
            }
        }).start();
    }
}
