package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.tencent.gamematrix.mc.app.state.GmMcAppState;
import com.tencent.gamematrix.mc.app.state.GmMcStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.StandInServer;

/**
 * The program's start (README: "Start"), not a test: launches the manifest's launcher activity
 * with the stand-in server running, lets the flow go on as a user who agrees and accepts, signs in
 * with QQ, starts the game, plays a while and exits to the closure screen, and
 * prints each screen it reaches, saving a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    private final File mScreens = new File("target/screens");
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private final Map<Activity, Activity> mCallers = new HashMap<>();
    private final Map<Activity, Intent> mRequests = new HashMap<>();
    private final Set<String> mActions = new HashSet<>();
    private final Set<Activity> mPaused = new HashSet<>();
    private final Set<Activity> mStopped = new HashSet<>();
    private String mLastScreen = "";
    private int mCount;
    private long mPlayUntil;
    private boolean mDone;

    @Test
    public void start() throws Exception {
        StandInServer.start();
        mScreens.mkdirs();
        for (File old : mScreens.listFiles()) {
            old.delete();
        }
        // the device has QQ: the user signs in with it
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.versionName = "8.9.0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        start(launcher, null);

        // ends on the closure screen, or when the last screen closes (after an enter error the host
        // exits the process 3 s later, so the clock must not run on past that)
        long end = System.currentTimeMillis() + 240000;
        while (System.currentTimeMillis() < end && !mStack.isEmpty() && !mDone) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            Activity top = mStack.get(mStack.size() - 1).get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View root = dialog.getWindow().getDecorView();
                show(dialog.getClass().getSimpleName() + " over " + screenOf(top), root);
                if (find(root, "btn_login_qq") != null && find(root, "btn_login_qq").isShown()) {
                    // the game asks to sign in too: with QQ
                    once("qq into the game", () -> click(root, "btn_login_qq"));
                } else {
                    accept(root);
                }
            } else if (!top.isFinishing()) {
                show(screenOf(top), top.getWindow().getDecorView());
                act(top);
            }
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                System.out.println("== started: " + next);
                ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
                if (target != null && exists(nameOf(target.activityInfo))) {
                    start(next, top);
                    top = mStack.get(mStack.size() - 1).get();
                }
            }
            closeFinished();
        }
        // what the host logged of entering the plugin
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.endsWith("DynamicPluginManager") || item.msg.startsWith("realStartPlugin")
                    || item.msg.startsWith("onEnter") || item.msg.startsWith("loadPlugin")) {
                System.out.println("== " + item.tag + ": " + item.msg);
            }
        }
        System.out.println(mDone ? "== reached the closure screen" : mStack.isEmpty() ? "== no screen left open" : "== stopped waiting");
    }

    /** Starts an activity as the system would (through an alias to its target), the caller going to the background. */
    private void start(Intent intent, Activity caller) throws Exception {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        ActivityController<? extends Activity> below = mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
        if (below != null && mPaused.add(below.get())) {
            below.pause();
        }
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(Class.forName(nameOf(info)).asSubclass(Activity.class), intent).setup();
        mCallers.put(controller.get(), caller);
        mRequests.put(controller.get(), intent);
        if (below != null && mStopped.add(below.get())) {
            below.stop();
        }
        mStack.add(controller);
        // shown as it comes up, even when it hands on at once (home to the sign-in screen)
        show(screenOf(controller.get()), controller.get().getWindow().getDecorView());
    }

    /** Closes the finished activities, handing a result to the one that asked for it, and brings the one below back. */
    private void closeFinished() {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = mStack.get(i);
            Activity activity = controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            boolean top = i == mStack.size() - 1;
            mStack.remove(i);
            if (mPaused.add(activity)) {
                controller.pause();
            }
            Activity caller = mCallers.remove(activity);
            Intent request = mRequests.remove(activity);
            if (caller != null && !caller.isFinishing() && shadowOf(activity).getResultIntent() != null) {
                shadowOf(caller).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
            if (top && !mStack.isEmpty() && !mStack.get(mStack.size() - 1).get().isFinishing()) {
                ActivityController<? extends Activity> back = mStack.get(mStack.size() - 1);
                mPaused.remove(back.get());
                if (mStopped.remove(back.get())) {
                    back.restart().start();
                }
                back.resume();
            }
            if (mStopped.add(activity)) {
                controller.stop();
            }
            controller.destroy();
        }
    }

    /** What the user does on a screen: ticks the agreement and signs in with QQ, starts the game, plays a while and exits. */
    private void act(Activity top) {
        Fragment page = pageOf(top);
        String screen = page != null ? page.getClass().getSimpleName() : top.getClass().getSimpleName();
        View root = top.getWindow().getDecorView();
        switch (screen) {
            case "GmMcLoginActivity":
                if (!find(root, "id_login_check").isSelected()) {
                    click(root, "id_login_check");
                }
                once("qq", () -> click(root, "id_btn_qq_login"));
                break;
            case "GmMcLaunchFragment":
                View button = find(root, "button_start_game");
                if (button.isShown() && ((TextView) button).getText().length() > 0) {
                    once("start game", () -> click(root, "button_start_game"));
                }
                break;
            case "GmMcCgPlayFragment":
                if (GmMcStateManager.get().getCurAppState() == GmMcAppState.GmMcAppStateCgPlayStreaming) {
                    if (mPlayUntil == 0) {
                        mPlayUntil = SystemClock.uptimeMillis() + 10000;
                    } else if (SystemClock.uptimeMillis() > mPlayUntil) {
                        once("exit", top::onBackPressed);
                    }
                }
                break;
            case "GmMcClosureFragment":
                mDone = find(root, "id_area_quit").isShown();
                break;
            default:
                break;
        }
    }

    private void once(String action, Runnable run) {
        if (mActions.add(action)) {
            System.out.println("== the user: " + action);
            run.run();
        }
    }

    private static View find(View root, String name) {
        return root.findViewById(root.getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName()));
    }

    private static void click(View root, String name) {
        find(root, name).performClick();
    }

    /** The page that the activity's navigation shows, if it has one. */
    private static Fragment pageOf(Activity activity) {
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof NavHostFragment) {
                    return fragment.getChildFragmentManager().getPrimaryNavigationFragment();
                }
            }
        }
        return null;
    }

    private static String screenOf(Activity activity) {
        Fragment page = pageOf(activity);
        return activity.getClass().getName() + (page != null ? " / " + page.getClass().getSimpleName() : "");
    }

    private static String nameOf(ActivityInfo info) {
        return info.targetActivity != null ? info.targetActivity : info.name;
    }

    private static boolean exists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** The user agrees to what a dialog asks: its positive button. */
    private static void accept(View root) {
        for (String name : new String[] {"btn_ok_protocol", "btn_ok"}) {
            int id = root.getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
            View button = root.findViewById(id);
            if (button instanceof Button && button.isShown()) {
                button.performClick();
                return;
            }
        }
    }

    private void show(String name, View root) throws Exception {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        // a countdown or a queue position ticking is the same screen
        String screen = (name + " " + texts).replaceAll("[0-9]+", "#");
        if (screen.equals(mLastScreen)) {
            return;
        }
        mLastScreen = screen;
        File png = new File(mScreens, String.format("%02d-%s.png", ++mCount, name.replaceAll("[^A-Za-z0-9]+", "_")));
        System.out.println("== screen: " + name);
        for (String text : texts) {
            System.out.println("   " + text);
        }
        System.out.println("   (" + png + ")");
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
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
