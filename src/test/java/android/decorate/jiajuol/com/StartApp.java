/*
 * Walks the app under Robolectric from its launcher intent to the case tab, one activity at a
 * time. start passes each intent to run, which builds the activity, acts on it by its simple class
 * name and returns the next intent that activity started. The walk stops when run returns null or
 * an intent with no component. Every screen goes through show, which prints the visible texts of
 * the decor view and of any dialog still showing, then writes numbered PNGs through screenshot.
 * The shot counter is the only state kept from screen to screen. Waits use await for server data
 * and pass to advance the main looper's clock.
 */
package android.decorate.jiajuol.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.lorlaren.commonlib.util.AppInfoSPUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command (not a test: run it with -Dtest=StartApp). It runs the stub server
 * (ServerTest) and the app's launcher activity from the manifest under Robolectric, with the app
 * pointed at that server, and follows the app's own intents the way a first-time user would: the
 * splash, the three guide steps (first choice each), the main screen with its privacy dialog
 * ("agree"), the photo tab and the case tab. For each screen it prints the texts shown and saves a
 * screenshot to target/start/ (or -Dstart.out=DIR).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ServerTest {
    /**
     * Pause between guide steps and after screens that need no longer wait: 100 ms of main-looper
     * time, not wall time.
     */
    private static final Duration STEP = Duration.ofMillis(100);
    /**
     * Count of screenshots so far; screenshot pre-increments it, so files are numbered from 01 in
     * the order the screens were shown.
     */
    private int shot;

    /**
     * Runs as a JUnit test, so the server and pointAppAtServer from ServerTest are in place; it
     * asserts nothing and fails only if a step throws or an await times out.
     */
    @Test
    public void start() throws Exception {
        System.out.println("Stub server: " + server.baseUrl());
        Context app = app();
        // If the manifest had no launcher activity this would be null and the loop would not run.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // An intent without a component ends the walk, because run can only build an activity from
        // an explicit class name.
        while (intent != null && intent.getComponent() != null) {
            intent = run(intent);
        }
        System.out.println("\nScreenshots: " + outDir().getAbsolutePath());
    }

    /** Starts the activity the intent names, shows it, does what a user would, returns what it starts. */
    @SuppressWarnings("unchecked")
    private Intent run(Intent intent) throws Exception {
        // The class is loaded by the name in the intent, so any activity started with an explicit
        // component can be built, and setup runs it through create to visible with that intent
        // attached.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        final Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        String name = type.getSimpleName();
        // Screens are matched by simple class name; any other activity goes to default, which
        // shows it, lets 100 ms pass and moves on to whatever it started.
        switch (name) {
            case "StartUpActivity":
                show(activity, "splash");
                // The splash is shown before its data arrives; the wait ends once both the
                // starting ad and the window ad are saved, then 2.5 s of looper time pass, the
                // same span StartUpTest.splash waits before the splash has finished.
                await(() -> AppInfoSPUtil.getStartingAD(activity) != null && AppInfoSPUtil.getWindowAD(activity) != null);
                pass(Duration.ofMillis(2500));
                break;
            case "AppGuideStepsPageActivity":
                // Three guide steps, each choosing row 0; each wait needs more than one row, so
                // the list of that step has loaded before it is clicked.
                for (int step = 1; step <= 3; step++) {
                    await(() -> activity.findViewById(R.id.list) != null
                            && ((AbsListView) activity.findViewById(R.id.list)).getAdapter().getCount() > 1);
                    pass(STEP);
                    show(activity, "guide step " + step);
                    ((AbsListView) activity.findViewById(R.id.list)).performItemClick(null, 0, 0);
                    // After the click, 100 ms of looper time pass before the next wait checks the
                    // list again.
                    pass(STEP);
                }
                // Submitting after the third choice; what this starts is taken at the end of run.
                activity.findViewById(R.id.tv_submit).performClick();
                break;
            case "AdvertWebView":
                show(activity, "launch ad");
                // 3.5 s of looper time, the span StartUpTest lets pass for the launch ad to start
                // MainActivity.
                pass(Duration.ofMillis(3500));
                break;
            case "MainActivity":
                pass(STEP);
                show(activity, "main screen");
                // Only a showing dialog that has the right-button view is clicked, so no dialog,
                // or a dismissed one, or one of another layout, is left alone.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_dialog_right_btn) != null) {
                    dialog.findViewById(R.id.tv_dialog_right_btn).performClick();
                    System.out.println("  (tapped " + text(dialog.findViewById(R.id.tv_dialog_right_btn)) + ")");
                }
                // The photo grid fills from the stub server, so the wait is on its adapter's data,
                // not on time alone.
                await(() -> !rows(activity, R.id.gridview_library_photo).isEmpty());
                pass(Duration.ofMillis(500));
                show(activity, "photo tab");
                activity.findViewById(R.id.main_gallery).performClick();
                frames(activity, Duration.ofMillis(800));                 // the pager scrolls as it is drawn
                await(() -> !rows(activity, R.id.listview_cases).isEmpty());
                pass(Duration.ofMillis(500));
                show(activity, "case tab");
                // Returning null ends the loop in start: the case tab is the last screen and
                // nothing MainActivity starts is followed.
                return null;
            default:
                show(activity, name);
                pass(STEP);
        }
        // Takes one started intent from the shadow's queue; unlike ServerTest.nextScreen it does
        // not skip permission-request intents.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Assumes a RecyclerView with a BaseQuickAdapter; a missing view or another adapter type
     * throws, and inside an await that ends the run.
     */
    private static List<?> rows(Activity activity, int listId) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(listId)).getAdapter()).getData();
    }

    /** Draws the screen frame by frame for a while, as a device does (scrolls advance while drawn). */
    private static void frames(Activity activity, Duration time) {
        View root = activity.getWindow().getDecorView();
        // The bitmap is at least 1 by 1 because createBitmap rejects a zero size, which the decor
        // view can have before layout.
        Bitmap frame = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        // One draw per 16 ms of looper time, so 800 ms gives 50 draws (t = 0, 16, ..., 784).
        for (long t = 0; t < time.toMillis(); t += 16) {
            root.draw(new Canvas(frame));
            pass(Duration.ofMillis(16));
        }
    }

    /**
     * Advances the main looper's clock and runs every task that falls due, with no real waiting;
     * await instead polls in wall time.
     */
    private static void pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private void show(Activity activity, String title) {
        System.out.println("\n== " + title + " (" + activity.getClass().getSimpleName() + ")");
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog already dismissed, so its texts and screenshot count
        // only while it is showing.
        boolean withDialog = dialog != null && dialog.isShowing();
        if (withDialog) {
            texts.add("[dialog]");
            texts(dialog.getWindow().getDecorView(), texts);
        }
        // All texts go on one line, e.g. texts A, B and C print as "  A | B | C".
        System.out.println("  " + String.join(" | ", texts));
        screenshot(activity.getWindow().getDecorView(), title);
        if (withDialog) {
            screenshot(dialog.getWindow().getDecorView(), title + " dialog");
        }
    }

    /**
     * Depth-first in child order, so texts come out in view-tree order; a view that is not VISIBLE
     * drops its whole subtree.
     */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            if (!view.getGlobalVisibleRect(new Rect())) {
                return;                                   // e.g. on a page of the pager not shown
            }
            String t = text(view);
            // An empty EditText is shown by its hint; String.valueOf turns a missing hint into the
            // text "null".
            if (t.isEmpty() && view instanceof EditText) {
                t = String.valueOf(((EditText) view).getHint());
            }
            if (!t.isEmpty()) {
                out.add(t);
            }
        } else if (view instanceof ViewGroup) {
            // A visible RecyclerView adds its item count before its children are walked, so texts
            // of rows that are laid out follow that count.
            if (view instanceof RecyclerView && view.getGlobalVisibleRect(new Rect())) {
                out.add("[list of " + ((RecyclerView) view).getAdapter().getItemCount() + "]");
            }
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Trimmed, with line breaks turned into spaces, so each text stays one entry on the printed
     * line.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString().trim().replace('\n', ' ');
    }

    private void screenshot(View root, String title) {
        // The counter in two digits plus the title with spaces as dashes, e.g. shot 3 titled
        // "guide step 2" is 03-guide-step-2.png; the counter moves on even when the shot then
        // fails.
        File file = new File(outDir(), String.format("%02d-%s.png", ++shot, title.replace(' ', '-')));
        try {
            // A view with zero width or height makes createBitmap throw; the catch below turns
            // that, or any drawing or write failure, into a printed line so the walk goes on.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screenshot: " + file.getPath());
        } catch (Throwable e) {
            System.out.println("  (no screenshot: " + e + ")");
        }
    }

    private static File outDir() {
        // A relative path resolves against the JVM's working directory.
        return new File(System.getProperty("start.out", "target/start"));
    }
}
