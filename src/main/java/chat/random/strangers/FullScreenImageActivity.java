/*
 * Shows a picture whose URL comes in the intent. With no URL it shows the bundled default at once.
 * Otherwise a plain background thread downloads and decodes the image, then hands the result to
 * the main thread, which sets either the bitmap or the default. The back button just finishes the
 * activity.
 */
package chat.random.strangers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import chat.random.strangers.util.GenericUtil;
import chat.random.strangers.util.constant.BundleKeys;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

// Shows one downloaded picture over the whole screen.
public class FullScreenImageActivity extends AppCompatActivity {

    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);

        imageView = findViewById(R.id.full_screen_image);
        findViewById(R.id.full_screen_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final String url = getIntent().getStringExtra(BundleKeys.FULL_SCREEN_URL);
        // A missing or empty URL starts no thread.
        if (GenericUtil.isEmptyString(url)) {
            imageView.setImageResource(R.drawable.n_user_men_1);
            return;
        }

        // The blocking OkHttp call cannot run on the main thread, where Android forbids network
        // access; only the view update is posted back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed download or unreadable bytes show the default picture.
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else {
                            imageView.setImageResource(R.drawable.n_user_men_1);
                        }
                    }
                });
            }
        }).start();
    }

    // Null on any failure: bad URL, network error, non-2xx answer or undecodable bytes.
    private static Bitmap download(String url) {
        // try-with-resources closes the response and its body on every path; a new client is built
        // for each call.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) return null;
            byte[] bytes = response.body().bytes();
            // decodeByteArray returns null instead of throwing when the bytes are not an image,
            // which leads to the default-picture branch.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
