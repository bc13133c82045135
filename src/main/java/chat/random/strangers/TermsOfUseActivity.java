/*
 * Shows the terms of use or the privacy policy from HTML assets and, until the user accepts,
 * offers an accept button. Extras choose the document and whether a back button shows; with the
 * back button and ads enabled, an interstitial counter is advanced and an ad loaded. Accepting
 * stores the IS_TNC_ACCEPTED flag that StartupActivity reads, then routes the same way
 * StartupActivity.moveToNextScreen does.
 */
package chat.random.strangers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import chat.random.strangers.ads.AdsHelper;
import chat.random.strangers.temp_data.TempData;

import java.io.IOException;
import java.io.InputStream;

public class TermsOfUseActivity extends AppCompatActivity {

    /**
     * These defaults apply when started without extras, as StartupActivity does: no back button,
     * terms document.
     */
    private Boolean showBackButton = false;
    private String type = "touTypeTou";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_use);

        RelativeLayout backButtonLayout = findViewById(R.id.tou_back_button_layout);
        final ImageButton backButton = findViewById(R.id.tou_back_button);
        final TextView titleText = findViewById(R.id.tou_title_text);

        // Missing keys fall back to the same defaults as the fields.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            showBackButton = bundle.getBoolean("touShowBackButton", false);
            type = bundle.getString("touType", "touTypeTou");
            Log.e("TAGG", showBackButton.toString());
            Log.e("TAGG", type);
        }

        if (showBackButton) {
            backButtonLayout.setVisibility(View.VISIBLE);

            if (TempData.adConfigs != null && TempData.adConfigs.isEnabled()) {
                AdsHelper.incrementInterstitialCounter(getApplicationContext());
                AdsHelper.loadInterstitial(getApplicationContext(), TermsOfUseActivity.this);
            }
        }

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean tncAccepted = sharedPreferences.getBoolean("IS_TNC_ACCEPTED", false);

        TextView describeText = findViewById(R.id.tou_text);
        try {
            // tou.html is opened first and swapped for privacy.html only for type "touTypePrivacy"
            // in any case; any other value shows the terms.
            InputStream inputStream = getAssets().open("tou.html");

            if (type.equalsIgnoreCase("touTypePrivacy")) {
                titleText.setText("Privacy Policy");
                inputStream.close();
                inputStream = getAssets().open("privacy.html");
            }

            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            describeText.setText(Html.fromHtml(new String(buffer)));
        } catch (IOException e) {
            e.printStackTrace();
        }

        final RelativeLayout relativeLayout = findViewById(R.id.tou_accept_button_layout);
        final ProgressBar progressBar = findViewById(R.id.tou_progress_bar);
        final TextView textView = findViewById(R.id.tou_accept_button_text);

        // Once accepted, the accept button is hidden and the screen is read-only.
        if (tncAccepted) {
            relativeLayout.setVisibility(View.GONE);
        } else {
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    relativeLayout.setClickable(false);
                    progressBar.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.GONE);

                    // apply() updates the in-memory preferences at once, so StartupActivity sees
                    // the flag on its next read.
                    sharedPreferences.edit().putBoolean("IS_TNC_ACCEPTED", true).apply();

                    Intent intent;
                    // Same rule as StartupActivity: a cached user without a gender goes to profile
                    // setup, everyone else to the friends list.
                    if (TempData.cacheUser != null && TempData.cacheUser.getGender() == null) {
                        intent = new Intent(getApplicationContext(), MyProfileActivity.class);

                        Bundle myBundle = new Bundle();
                        myBundle.putBoolean("profileComingFromStartup", true);
                        intent.putExtras(myBundle);
                    } else {
                        intent = new Intent(getApplicationContext(), FriendsActivity.class);
                    }

                    startActivity(intent);
                    finish();
                }
            });
        }

        // Back only finishes this screen; the button is disabled first so a double tap cannot
        // finish twice.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backButton.setClickable(false);
                finish();
            }
        });
    }
}
