/*
 * Models the system's activity stack for Robolectric. start resolves an intent, following an alias
 * to its target, and sets up the activity. It pauses the one below first and stops it after. step
 * idles the looper, then turns each intent the app started into a start or an entry in handedOn,
 * and then closes finished activities. mStack keeps controllers in start order. mCallers and
 * mRequests remember who started each activity, and with which intent, so results can go back.
 * mPaused and mStopped record lifecycle calls already made, so none is made twice.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The device the program runs on (for the start command and the plugin's tests): it starts the
 * activities the program starts as the system would (an alias resolved to its target, the one
 * below paused and stopped, a result handed back to the one that asked for it, the one below
 * brought back when the top finishes), and runs the main looper while the background work goes on.
 */
public class Device {

    /**
     * Bottom first; the last element is the top activity.
     */
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    /**
     * Each activity mapped to the one on top when it was started, null for the first.
     */
    private final Map<Activity, Activity> mCallers = new HashMap<>();
    private final Map<Activity, Intent> mRequests = new HashMap<>();
    /**
     * Set.add returns false for an activity already there, which keeps start, background and
     * closeFinished from pausing or stopping it twice.
     */
    private final Set<Activity> mPaused = new HashSet<>();
    private final Set<Activity> mStopped = new HashSet<>();
    /** What the program started that no activity of this app takes: the system handed it to another app. */
    public final List<Intent> handedOn = new ArrayList<>();

    /** The device has this app (QQ, WeChat). */
    public static void install(String packageName, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Called with each activity as it comes up. */
    protected void onStarted(Activity activity) {
    }

    public Activity start(Intent intent) {
        // The intent must resolve, or this throws; step checks resolution before calling.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        ActivityController<? extends Activity> below = mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
        // The one below is paused before the new activity is created and stopped only after it is
        // set up, the order the system uses.
        if (below != null && mPaused.add(below.get())) {
            below.pause();
        }
        ActivityController<? extends Activity> controller;
        try {
            // setup() runs the activity through create, start and resume, so it is resumed when
            // returned.
            controller = Robolectric.buildActivity(Class.forName(nameOf(info)).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Kept so closeFinished can deliver a result to the caller against the intent it sent.
        mCallers.put(controller.get(), below == null ? null : below.get());
        mRequests.put(controller.get(), intent);
        if (below != null && mStopped.add(below.get())) {
            below.stop();
        }
        mStack.add(controller);
        onStarted(controller.get());
        return controller.get();
    }

    public Activity start(Class<? extends Activity> type) {
        return start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The activity on top, null when none is left. */
    public Activity top() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
    }

    /** The page that the top activity's navigation shows, if it has one. */
    public Fragment page() {
        return pageOf(top());
    }

    public static Fragment pageOf(Activity activity) {
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof NavHostFragment) {
                    // Only the first NavHostFragment is looked at; its primary navigation fragment
                    // is the page shown.
                    return fragment.getChildFragmentManager().getPrimaryNavigationFragment();
                }
            }
        }
        return null;
    }

    /** The dialog showing last, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was shown and then dismissed still comes back from getLatestDialog, hence
        // the isShowing check.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Lets the clock and the background work run a moment, then starts and closes what the program asked. */
    public void step(Duration time) throws InterruptedException {
        // idleFor advances the looper clock by time and runs what falls due; the 20 ms wall sleep
        // lets background threads post their results.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        Thread.sleep(20);
        Intent next;
        // Loops until nothing is left, so an intent started by an activity this loop just created
        // is handled in the same step.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
            // An intent is started here only if it resolves and its class loads in this test; the
            // rest are treated as going to another app.
            if (target != null && exists(target.activityInfo)) {
                start(next);
            } else {
                handedOn.add(next);
            }
        }
        // Runs after the starts, so an activity that finished while handing on to another closes
        // in the same step.
        closeFinished();
    }

    /** Steps until the condition holds; fails after 60 s. */
    public void until(String what, BooleanSupplier condition) throws InterruptedException {
        // A 60 s wall budget; the timeout message names the top activity, its page and the dialog
        // class, to show where the flow stopped.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                Dialog dialog = dialog();
                throw new AssertionError("timed out waiting for " + what + " (on " + top() + " / " + page() + ", dialog "
                        + (dialog == null ? null : dialog.getClass().getName()) + ")");
            }
            step(Duration.ofMillis(50));
        }
    }

    /** The user leaves the app (home key) until the condition holds, then comes back. */
    public void background(BooleanSupplier condition) throws InterruptedException {
        // Needs at least one activity on the stack. It is marked paused and stopped first so no
        // other path repeats those calls, and finally brings it back even when until fails.
        ActivityController<? extends Activity> top = mStack.get(mStack.size() - 1);
        mPaused.add(top.get());
        mStopped.add(top.get());
        top.pause().stop();
        try {
            until("the app in the background", condition);
        } finally {
            mPaused.remove(top.get());
            mStopped.remove(top.get());
            top.restart().start().resume();
        }
    }

    /** Closes every activity, the device being done with (nothing runs on after it). */
    public void close() {
        for (ActivityController<? extends Activity> controller : mStack) {
            // finish only marks each activity; closeFinished makes the lifecycle calls.
            controller.get().finish();
        }
        closeFinished();
    }

    private void closeFinished() {
        // Walks from the top down, so removing index i leaves the lower indices valid.
        for (int i = mStack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = mStack.get(i);
            Activity activity = controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            // Taken before the removal: only a closing top brings back the one below.
            boolean top = i == mStack.size() - 1;
            mStack.remove(i);
            if (mPaused.add(activity)) {
                controller.pause();
            }
            Activity caller = mCallers.remove(activity);
            Intent request = mRequests.remove(activity);
            // A result goes back only when one was set and the caller is not finishing itself; the
            // original request intent lets the caller match it.
            if (caller != null && !caller.isFinishing() && shadowOf(activity).getResultIntent() != null) {
                shadowOf(caller).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
            // The one below is restarted if it was stopped, then resumed, before the closing
            // activity is stopped and destroyed, as on a device.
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

    private static String nameOf(ActivityInfo info) {
        // For an activity-alias, targetActivity names the real class; otherwise name does.
        return info.targetActivity != null ? info.targetActivity : info.name;
    }

    private static boolean exists(ActivityInfo info) {
        try {
            Class.forName(nameOf(info));
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static View find(View root, String idName) {
        // The id is looked up by name at run time in the app's package, so callers need no R
        // class.
        return root.findViewById(root.getResources().getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName()));
    }

    /**
     * Taps the control as a finger does: a touch down and up dispatched to its window's root at the
     * centre of the control's place on screen (its part inside the window); fails when the control
     * is hidden, has no room or lies outside its window.
     */
    public static void click(View root, String idName) {
        tap(find(root, idName), idName);
    }

    public static void tap(View view, String name) {
        // Idles first so pending layout and posted work have run, and sizes and positions are
        // current.
        shadowOf(Looper.getMainLooper()).idle();
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        String where = name + " (" + view.getWidth() + "x" + view.getHeight() + " at " + at[0] + "," + at[1] + " in a window of "
                + window.getWidth() + "x" + window.getHeight() + ")";
        // Walks the parents up to the root; any ancestor that is not VISIBLE makes the view
        // untappable.
        for (View v = view; v != window; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) {
                throw new AssertionError("a person can't tap " + where + ": hidden with " + (v.getId() == View.NO_ID ? v : v.getResources().getResourceEntryName(v.getId())));
            }
        }
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("a person can't tap " + where + ": no room");
        }
        // a person taps the part that shows (the float ball tucks itself half into the screen's edge)
        Rect shown = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
        // intersect clips the rectangle to the window, so the tap lands in the visible part: a
        // 100-pixel-wide view at x = -50 keeps 0 to 50, and the tap lands at x = 25.
        if (!shown.intersect(0, 0, window.getWidth(), window.getHeight())) {
            throw new AssertionError("a person can't tap " + where + ": outside its window");
        }
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        // Both events share the down time as one gesture, and each event gets the current time.
        long time = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x, y, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        // Idles again, so handlers the touch posted have run before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
