/*
 * Runs the whole app once as a user would, stepping a Device in 50 ms steps. It stops at the
 * closure screen, when the last activity closes, or after 240 s. On each step it looks at the
 * showing dialog, or failing that at the top activity. A dialog gets its positive button or the QQ
 * sign-in. A screen goes to act, which picks what to do by the page's class name or else the
 * activity's. once makes each named action happen a single time, and show prints and saves each
 * new screen, skipping repeats that differ only in digits. act sets mDone, which ends the loop.
 */
package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.gamematrix.mc.app.state.GmMcAppState;
import com.tencent.gamematrix.mc.app.state.GmMcStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.StandInServer;

/**
 * The program's start (README: "Start"), not a test: launches the manifest's launcher activity
 * with the stand-in server running, lets the flow go on as a user who agrees and accepts, signs in
 * with QQ, starts the game, plays a while and exits to the closure screen, and prints each screen
 * it reaches, saving a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// a landscape phone, as the app's screens are (its splash themes, its games)
@Config(qualifiers = "w780dp-h360dp-land-hdpi")
public class StartProgram {

    private final File mScreens = new File("target/screens");
    /**
     * Names of the actions already done; once checks and adds to it.
     */
    private final Set<String> mActions = new HashSet<>();
    /**
     * The last screen's name and texts with digits masked, used to skip repeats.
     */
    private String mLastScreen = "";
    private int mCount;
    /**
     * Uptime when playing should stop; 0 until streaming is first seen.
     */
    private long mPlayUntil;
    private boolean mDone;

    @Test
    public void start() throws Exception {
        StandInServer.start();
        // Old PNGs are removed, so the numbering from 01 leaves no stale files from an earlier
        // run.
        mScreens.mkdirs();
        for (File old : mScreens.listFiles()) {
            old.delete();
        }
        // the device has QQ: the user signs in with it
        Device.install("com.tencent.mobileqq", "8.9.0");
        Device device = new Device() {
            @Override
            protected void onStarted(Activity activity) {
                // shown as it comes up, even when it hands on at once (home to the sign-in screen)
                show(screenOf(activity), activity.getWindow().getDecorView());
            }
        };
        // Finds the launcher activity through the manifest, as a home screen would, then names it
        // explicitly so start resolves that same activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        device.start(launcher);

        // ends on the closure screen, or when the last screen closes (after an enter error the host
        // exits the process 3 s later, so the clock must not run on past that)
        long end = System.currentTimeMillis() + 240000;
        while (System.currentTimeMillis() < end && device.top() != null && !mDone) {
            device.step(Duration.ofMillis(50));
            Activity top = device.top();
            Dialog dialog = Device.dialog();
            // The step may have closed the last activity.
            if (top == null) {
                break;
            } else if (dialog != null) {
                View root = dialog.getWindow().getDecorView();
                show(dialog.getClass().getSimpleName() + " over " + screenOf(top), root);
                if (Device.find(root, "btn_login_qq") != null && Device.find(root, "btn_login_qq").isShown()) {
                    // the game asks to sign in too: with QQ
                    once("qq into the game", () -> Device.click(root, "btn_login_qq"));
                } else {
                    accept(root);
                }
            } else if (!top.isFinishing()) {
                show(screenOf(top), top.getWindow().getDecorView());
                act(top);
            }
        }
        // what the host logged of entering the plugin
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.endsWith("DynamicPluginManager") || item.msg.startsWith("realStartPlugin")
                    || item.msg.startsWith("onEnter") || item.msg.startsWith("loadPlugin")) {
                System.out.println("== " + item.tag + ": " + item.msg);
            }
        }
        System.out.println(mDone ? "== reached the closure screen" : device.top() == null ? "== no screen left open" : "== stopped waiting");
    }

    /** What the user does on a screen: ticks the agreement and signs in with QQ, starts the game, plays a while and exits. */
    private void act(Activity top) {
        Fragment page = Device.pageOf(top);
        String screen = page != null ? page.getClass().getSimpleName() : top.getClass().getSimpleName();
        View root = top.getWindow().getDecorView();
        switch (screen) {
            case "GmMcLoginActivity":
                // Clicked only while unselected, so later steps on this screen leave the tick in
                // place.
                if (!Device.find(root, "id_login_check").isSelected()) {
                    Device.click(root, "id_login_check");
                }
                once("qq", () -> Device.click(root, "id_btn_qq_login"));
                break;
            case "GmMcLaunchFragment":
                View button = Device.find(root, "button_start_game");
                // Waits until the button shows with a label, then starts the game once.
                if (button.isShown() && ((TextView) button).getText().length() > 0) {
                    once("start game", () -> Device.click(root, "button_start_game"));
                }
                break;
            case "GmMcCgPlayFragment":
                if (GmMcStateManager.get().getCurAppState() == GmMcAppState.GmMcAppStateCgPlayStreaming) {
                    // The first streaming step sets a 10 s deadline on the uptime clock, which
                    // idleFor advances; a later step past it presses back once.
                    if (mPlayUntil == 0) {
                        mPlayUntil = SystemClock.uptimeMillis() + 10000;
                    } else if (SystemClock.uptimeMillis() > mPlayUntil) {
                        once("exit", top::onBackPressed);
                    }
                }
                break;
            case "GmMcClosureFragment":
                // Set each time this page is seen, so the loop ends once the quit area shows.
                mDone = Device.find(root, "id_area_quit").isShown();
                break;
            default:
                break;
        }
    }

    private void once(String action, Runnable run) {
        // Set.add is false for an action already done, so each action runs at most once in the
        // whole run.
        if (mActions.add(action)) {
            System.out.println("== the user: " + action);
            run.run();
        }
    }

    private static String screenOf(Activity activity) {
        Fragment page = Device.pageOf(activity);
        // Gives the activity's full class name, followed by " / " and the page's simple name when
        // there is one.
        return activity.getClass().getName() + (page != null ? " / " + page.getClass().getSimpleName() : "");
    }

    /** The user agrees to what a dialog asks: its positive button. */
    private static void accept(View root) {
        // btn_ok_protocol is tried first; a dialog with neither button shown as a Button is left
        // as it is.
        for (String name : new String[] {"btn_ok_protocol", "btn_ok"}) {
            View button = Device.find(root, name);
            if (button instanceof Button && button.isShown()) {
                Device.tap(button, name);
                return;
            }
        }
    }

    private void show(String name, View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        // a countdown or a queue position ticking is the same screen
        String screen = (name + " " + texts).replaceAll("[0-9]+", "#");
        if (screen.equals(mLastScreen)) {
            return;
        }
        mLastScreen = screen;
        // ++mCount numbers the files 01, 02 and so on; runs of anything but letters and digits in
        // the name become "_".
        File png = new File(mScreens, String.format("%02d-%s.png", ++mCount, name.replaceAll("[^A-Za-z0-9]+", "_")));
        System.out.println("== screen: " + name);
        for (String text : texts) {
            System.out.println("   " + text);
        }
        System.out.println("   (" + png + ")");
        // A root not laid out yet, with size 0, is drawn at 1080x1920 instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        // Measuring and laying out at the exact size gives every view bounds before draw.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // Hidden views and their children are skipped; texts are gathered depth first in tree
        // order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
