// Stand-in for Android's launcher and window system: starts the app's StartupActivity under
// Robolectric against the backend stand-in, follows the activities the app starts, and prints and
// saves each screen. Run with the README's start command; it is not part of the test run.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import chat.random.strangers.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Android, the app's back step calls onBackPressed on the top activity even while a dialog
 * shows, whereas on a device the showing dialog receives the back key first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int screen;

    @Test
    public void run() throws Exception {
        BackendServer backend = new BackendServer(0);
        System.setProperty("api.base.url", backend.start());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                System.getProperty("device", "launcher-device"));
        stack.add(Robolectric.buildActivity(StartupActivity.class).setup());
        settle("launch");
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.trim().isEmpty()) continue;
            String[] parts = step.trim().split(":", 2);
            View root = dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
            if (parts[0].equals("back")) {
                top().onBackPressed();
            } else if (parts[0].equals("type")) {
                String[] idText = parts[1].split("=", 2);
                ((EditText) find(root, idText[0])).setText(idText[1]);
            } else if (parts[0].equals("tap")) {
                View view = find(root, parts[1]);
                long now = SystemClock.uptimeMillis();
                // Unlike a device, the touch goes straight to this view at its own point (1, 1),
                // skipping the window's hit testing and any parent's interception.
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
            }
            settle(step.trim());
        }
        backend.stop();
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog left showing by a finished activity goes with its window, as on a device.
        Context owner = dialog == null ? null : ((ContextWrapper) dialog.getContext()).getBaseContext();
        return dialog != null && dialog.isShowing() && !(owner instanceof Activity && ((Activity) owner).isFinishing()) ? dialog : null;
    }

    private View find(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        if (view == null) throw new IllegalArgumentException("no view " + idName + " on this screen");
        return view;
    }

    /**
     * Idles the main looper until the screen stops changing (the app's worker threads have
     * finished), starting the activities the app asks for and closing the finished ones.
     */
    private void settle(String step) throws Exception {
        String last = null;
        int stable = 0;
        while (stable < 5) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(top()).getNextStartedActivity();
            if (intent != null) {
                String target = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
                if (target.startsWith("chat.random.strangers.")) {
                    stack.get(stack.size() - 1).pause().stop();
                    // Unlike Android, intent flags and launch modes are ignored: each started
                    // activity of the app becomes a new instance on top, and the one below is only
                    // paused and stopped.
                    stack.add(Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), intent).setup());
                } else {
                    System.out.println("not followed (another app, or a process restart): " + intent
                            + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
                }
                stable = 0;
                continue;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                // The last remaining activity is never destroyed even when finishing, unlike
                // Android, where finishing it closes the task; describe() then marks it
                // "(finishing)".
                if (stack.get(i).get().isFinishing() && stack.size() > 1) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i).pause().stop().destroy();
                    if (wasTop) stack.get(stack.size() - 1).restart().resume();
                }
            }
            String now = describe();
            stable = now.equals(last) ? stable + 1 : 0;
            last = now;
            Thread.sleep(100);
        }
        System.out.println("== after " + step + ": " + last);
        View root = dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + String.format("%02d", screen++) + "-" + last.split("\n")[0].replaceAll("\\W+", "_") + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private String describe() {
        Activity activity = top();
        Dialog dialog = dialog();
        StringBuilder texts = new StringBuilder();
        StringBuilder taps = new StringBuilder();
        walk(dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView(), texts, taps);
        return (dialog != null ? "dialog over " : "") + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finishing)" : "") + "\n  texts: " + texts + "\n  taps: " + taps;
    }

    private void walk(View view, StringBuilder texts, StringBuilder taps) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText().toString().trim().replace('\n', ' ')).append("] ");
        }
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000
                && (view.isClickable() || shadowOf(view).getOnTouchListener() != null)) {
            taps.append(view.getResources().getResourceEntryName(view.getId())).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                walk(((ViewGroup) view).getChildAt(i), texts, taps);
            }
        }
    }
}
