/*
 * Polls the started app in one loop for up to two minutes. Each round advances the main looper 50
 * ms, sleeps 20 ms and describes the screen. It then acts on what is showing: it picks the host
 * once, signs in once, agrees to any download prompt and, on the main fragment, drives the
 * renderer by hand. A description is printed only when it changes other than in its progress bar
 * lines, so the output shows each new screen rather than every download step. The walk returns
 * once the main fragment and a dialog are up, or prints a stop line at the timeout.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.co.galvavik.m777.settings.common.Settings;
import jp.obdelor.a12026675.StartActivity;
import jp.obdelor.a12026675.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.game.GameServer;
import standin.platform.PlatformServer;

/**
 * The start command's walk (not a test: it asserts nothing). It starts the app's launcher activity
 * under Robolectric with the game and platform stand-ins, does the host's part (the main looper,
 * the GL thread's surface and frame calls) and what a user does (sign in on the platform's page,
 * and, when a host is given, pick it on the host selection screen), and prints what each screen
 * shows until the game screen is up. Run through StartProgram.
 */
@RunWith(RobolectricTestRunner.class)
public class StartWalk {


    /**
     * Two minutes of wall-clock time, checked against System.currentTimeMillis and not against the
     * looper's clock.
     */
    private static final long TIMEOUT_MS = 120_000L;

    @Test
    public void walk() throws Exception {
        // A host for host selection; empty means the shipped setting (sign-in required).
        String host = System.getProperty("start.host", "");
        // Both servers are installed before the activity is built, so the app's first requests
        // already reach them.
        GameServer.install();
        PlatformServer.install();
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted and free space registered up front, so the start meets neither
        // a missing permission nor full storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserSteps.freeStorage(app);
        // Host selection is shown only when no sign-in is required.
        Settings.enabled = host.isEmpty();

        FragmentActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // last holds the previous screen without its bar lines. Every description starts with "==
        // screen:", so the first one is always printed.
        String last = "";
        boolean hostPicked = false;
        boolean signedIn = false;
        // Stays null until a GLSurfaceView with a renderer is on the main screen. After that the
        // renderer is set up once and drawn every round.
        GLSurfaceView.Renderer renderer = null;
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            // idleFor moves the looper's clock on 50 ms and runs what falls due, so delayed posts
            // fire, and the sleep gives the app's own threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);

            // A screen is printed when more than its bars changed.
            String screen = describe(activity);
            // Drops every line that starts with "bar " after leading spaces, so "bar 3/10" and
            // "bar 4/10" give the same key and progress alone prints nothing.
            String key = screen.replaceAll("(?m)^ *bar .*\n", "");
            if (!key.equals(last)) {
                System.out.println(screen);
                last = key;
            }
            // Host picking is retried every round until pickHost finds both the input row and the
            // confirm dialog's OK button.
            if (!hostPicked && has(activity, "HOST_SELECT_FRAGMENT")) {
                hostPicked = pickHost(activity, host);
                if (hostPicked) {
                    System.out.println("-- typed " + host + ", checked remember, pressed Connect and OK --");
                }
            }
            // A sign-in that succeeded sets the flag, which stops any further scans of the dialogs
            // for login pages.
            if (!signedIn) {
                signedIn = UserSteps.signInOnLoginPage();
            }
            // This step is never latched, so every download prompt found is answered and logged,
            // including a later one.
            if (UserSteps.agreeToDownload(activity)) {
                System.out.println("-- agreed to download the resources --");
            }
            if (has(activity, "MAIN_FRAGMENT")) {
                if (renderer == null) {
                    // The renderer is looked up only while the main fragment is present, and a
                    // miss is retried the next round.
                    renderer = findRenderer(activity.getWindow().getDecorView());
                    if (renderer != null) {
                        View v = activity.getWindow().getDecorView();
                        // With no GL thread, the loop makes that thread's calls itself: surface
                        // created, surface changed to the decor view's size, then one frame per
                        // round, passing null for the GL objects.
                        renderer.onSurfaceCreated(null, null);
                        renderer.onSurfaceChanged(null, v.getWidth(), v.getHeight());
                    }
                }
                if (renderer != null) {
                    renderer.onDrawFrame(null);
                }
                // The welcome dialog ends the walk.
                if (has(activity, "dialog") && screen.contains("[dialog]")) {
                    System.out.println("-- the game screen is up --");
                    return;
                }
            }
        }
        // Reaching the timeout is not a failure: the walk asserts nothing, so it returns normally
        // and StartProgram still exits 0.
        System.out.println("-- stopped after " + TIMEOUT_MS / 1000 + " s --");
    }

    /**
     * A fragment counts as present by its tag alone, whether it is visible or not.
     */
    private static boolean has(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    /** Types the host into the input row, checks "remember", presses Connect and then OK. */
    private static boolean pickHost(FragmentActivity activity, String host) {
        // Returns false when no input row is found, and the next round tries again.
        EditText input = activity.findViewById(R.id.edit_host);
        if (input == null) {
            return false;
        }
        // Touching the row selects it; typing fills it.
        input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // setText puts the host in directly; an empty host leaves the row empty.
        input.setText(host);
        activity.findViewById(R.id.check_remember).performClick();
        activity.findViewById(R.id.button_connect).performClick();
        // Idling after Connect lets the confirm dialog show before getLatestDialog is read.
        // Without the dialog or its OK view the pick counts as not done, and the next round runs
        // the whole sequence again.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        View ok = confirm == null ? null : confirm.findViewById(R.id.dialog_ok);
        if (ok == null) {
            return false;
        }
        ok.performClick();
        return true;
    }

    /** The renderer a GLSurfaceView on screen was given (GLSurfaceView starts no thread here). */
    private static GLSurfaceView.Renderer findRenderer(View view) throws IllegalAccessException {
        if (view instanceof GLSurfaceView) {
            // Walks the view's class and its superclasses, because the renderer field may be
            // declared on any of them. The first non-null field whose type is a Renderer wins.
            for (Class<?> c = view.getClass(); c != null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (GLSurfaceView.Renderer.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        Object r = f.get(view);
                        if (r != null) {
                            return (GLSurfaceView.Renderer) r;
                        }
                    }
                }
            }
        }
        // Searches the children depth first, returning the first renderer found in child order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GLSurfaceView.Renderer found = findRenderer(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen's fragment tags, then its visible texts and bars, then each open dialog's. */
    static String describe(FragmentActivity activity) {
        StringBuilder sb = new StringBuilder("== screen:");
        // DialogFragments and untagged fragments are left out of the tag line.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getTag() != null && !(f instanceof android.support.v4.app.DialogFragment)) {
                sb.append(' ').append(f.getTag());
            }
        }
        sb.append('\n');
        List<String> lines = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), lines);
        for (String line : lines) {
            sb.append("  ").append(line).append('\n');
        }
        // Each shown dialog that is still showing adds a [dialog] line and then its own texts,
        // indented four spaces. A dialog with nothing visible adds no line, so in walk, [dialog]
        // means a dialog with visible content.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            List<String> d = new ArrayList<>();
            if (dialog.isShowing() && dialog.getWindow() != null) {
                collect(dialog.getWindow().getDecorView(), d);
            }
            if (!d.isEmpty()) {
                sb.append("  [dialog]\n");
                for (String line : d) {
                    sb.append("    ").append(line).append('\n');
                }
            }
        }
        return sb.toString();
    }

    private static void collect(View view, List<String> lines) {
        // A view that is not VISIBLE ends the walk of its whole subtree, so children of a hidden
        // parent are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The branches are tried in order and the first match wins, which matters because EditText
        // and CompoundButton are both TextViews and CompoundButton is also a Button. An
        // indeterminate bar has no progress and falls through to print nothing.
        if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate()) {
            ProgressBar bar = (ProgressBar) view;
            lines.add("bar " + bar.getProgress() + "/" + bar.getMax());
        } else if (view instanceof EditText) {
            EditText edit = (EditText) view;
            // An empty input prints its hint instead of its text.
            lines.add("input [" + (edit.getText().length() > 0 ? edit.getText() : edit.getHint()) + "]");
        } else if (view instanceof CompoundButton) {
            lines.add(((CompoundButton) view).isChecked() ? "[x]" : "[ ]");
        } else if (view instanceof Button) {
            lines.add("button [" + ((Button) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces, keeping one line per view, which the per-line bar filter in
            // walk depends on.
            lines.add(((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view instanceof GLSurfaceView) {
            lines.add("(engine view)");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), lines);
            }
        }
    }
}
