package start;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.closure.GmMcClosureFragment;
import com.tencent.gamematrix.mc.app.gmcg.ui.GmMcDragFrameLayout;
import com.tencent.gamematrix.mc.app.launch.GmMcLaunchFragment;
import com.tencent.gamematrix.mc.app.login.GmMcLoginActivity;
import com.tencent.gamematrix.mc.app.play.GmMcCgPlayFragment;
import com.tencent.gamematrix.mc.app.state.GmMcAppState;
import com.tencent.gamematrix.mc.app.state.GmMcStateManager;
import com.tencent.gamematrix.mc.app.storage.GmMcIOApi;
import com.tencent.gamematrix.mc.host.McHostIOApi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The walk from the start by touch on a phone of 360 by 740 dp, held upright, through sign-in,
 * launch, play and the float ball's menu to the closure screen: on each screen and dialog on the way
 * every shown control has room, lies on the screen and takes a touch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port-hdpi")
public class PhoneWalkTest {

    private final Device mDevice = new Device();

    /**
     * Native graphics run in a Robolectric sandbox of their own, with its own copy of the stand-in
     * server: it serves unless the other tests' copy already holds the port, and frees it after.
     */
    @BeforeClass
    public static void server() throws Exception {
        try {
            StandInServer.start();
        } catch (BindException servedByTheOtherTests) {
            // their server answers as this one would
        }
    }

    @AfterClass
    public static void freePort() {
        StandInServer.stop();
    }

    @After
    public void close() {
        mDevice.close();
    }

    @Test
    public void fromTheStartToTheClosureScreenEveryControlCanBeTapped() throws Exception {
        // the key-value store outlives another test's application: no agreement, plugin or user yet
        McHostIOApi.putKVasString("gmmc.key.is.private.cache", "");
        McHostIOApi.putKVasString(".gmmc.key.current.plugin.path", RuntimeEnvironment.getApplication().getFilesDir() + "/PluginA");
        McHostIOApi.putKVasString(".gmmc.key.current.plugin.version", "");
        GmMcIOApi.init(RuntimeEnvironment.getApplication());
        GmMcHelper.clearLoginState();
        Device.install("com.tencent.mobileqq", "8.9.0");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        mDevice.start(launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name));

        mDevice.until("the agreement", () -> shown(dialog(), "btn_ok_protocol"));
        tap(dialog(), "btn_ok_protocol");
        mDevice.until("the sign-in screen", () -> mDevice.top() instanceof GmMcLoginActivity);
        tap(screen(), "id_login_check");
        tap(screen(), "id_btn_qq_login");
        mDevice.until("the launch page", () -> mDevice.page() instanceof GmMcLaunchFragment && Device.dialog() == null
                && shown(screen(), "button_start_game") && ((TextView) Device.find(screen(), "button_start_game")).length() > 0);
        tap(screen(), "button_start_game");
        mDevice.until("the game's sign-in", () -> shown(dialog(), "btn_login_qq"));
        tap(dialog(), "btn_login_qq");
        mDevice.until("streaming", () -> mDevice.page() instanceof GmMcCgPlayFragment && Device.dialog() == null
                && GmMcStateManager.get().getCurAppState() == GmMcAppState.GmMcAppStateCgPlayStreaming);
        // the float ball takes one tap a second (of real time), and one while it slides to the screen's edge only wakes it
        for (int tap = 0; tap < 3 && !shown(dialog(), "cl_home_side_dialog_exit"); tap++) {
            Thread.sleep(1000);
            mDevice.step(Duration.ofSeconds(1));
            View root = screen();
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            tap(root, "iv_mc_float_menu");
            long end = System.currentTimeMillis() + 5000;
            mDevice.until("the menu or a while", () -> shown(dialog(), "cl_home_side_dialog_exit") || System.currentTimeMillis() > end);
        }
        tap(dialog(), "cl_home_side_dialog_exit");
        mDevice.until("the exit question", () -> shown(dialog(), "btn_ok"));
        tap(dialog(), "btn_ok");
        mDevice.until("the closure screen", () -> mDevice.page() instanceof GmMcClosureFragment && shown(screen(), "id_area_quit"));
        assertControlsReached("on the closure screen", screen());
    }

    private View screen() {
        return mDevice.top().getWindow().getDecorView();
    }

    private static View dialog() {
        return Device.dialog() == null ? null : Device.dialog().getWindow().getDecorView();
    }

    private static boolean shown(View root, String idName) {
        View view = root == null ? null : Device.find(root, idName);
        return view != null && view.isShown();
    }

    /** Checks every control of the window first, then taps the one a person goes on with. */
    private static void tap(View root, String idName) {
        assertControlsReached("beside " + idName, root);
        Device.click(root, idName);
    }

    /**
     * Every shown view that the code listens to for clicks has room, lies (at least partly) inside
     * its window and is the first to take a touch at some point of its shown part: no other
     * control lies over all of it.
     */
    private static void assertControlsReached(String where, View root) {
        List<View> controls = new ArrayList<>();
        collectControls(root, controls);
        List<String> faults = new ArrayList<>();
        for (View control : controls) {
            int[] at = new int[2];
            control.getLocationInWindow(at);
            Rect shown = new Rect(at[0], at[1], at[0] + control.getWidth(), at[1] + control.getHeight());
            String name = control.getId() == View.NO_ID ? control.toString() : control.getResources().getResourceEntryName(control.getId());
            if (control.getWidth() == 0 || control.getHeight() == 0) {
                faults.add(name + " has no room (" + control.getWidth() + "x" + control.getHeight() + ")");
            } else if (!shown.intersect(0, 0, root.getWidth(), root.getHeight())) {
                faults.add(name + " lies outside the window at " + at[0] + "," + at[1]);
            } else if ((shown.width() < control.getWidth() || shown.height() < control.getHeight()) && !inFloatBall(control)) {
                faults.add(name + " runs off the window: " + shown.width() + "x" + shown.height() + " of its " + control.getWidth() + "x" + control.getHeight() + " show");
            } else if (!reachedSomewhere(root, control, shown)) {
                faults.add(name + " is covered: a touch on it goes to another view");
            }
        }
        assertEquals("controls a person can't tap " + where, new ArrayList<String>(), faults);
    }

    /** The float ball docks half into the screen's edge when it is left alone: the code puts it there. */
    private static boolean inFloatBall(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof GmMcDragFrameLayout) {
                return true;
            }
        }
        return false;
    }

    private static void collectControls(View view, List<View> controls) {
        if (!view.isShown()) {
            return;
        }
        if (view.hasOnClickListeners()) {
            controls.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectControls(((ViewGroup) view).getChildAt(i), controls);
            }
        }
    }

    private static boolean reachedSomewhere(View root, View control, Rect shown) {
        for (int i = 1; i < 8; i += 2) {
            for (int j = 1; j < 8; j += 2) {
                View taker = taker(root, shown.left + shown.width() * i / 8, shown.top + shown.height() * j / 8);
                for (View v = taker; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                    if (v == control) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The view that a touch at (x, y) of the window goes to: the deepest, topmost shown view there that takes clicks. */
    private static View taker(View view, int x, int y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                int[] at = new int[2];
                child.getLocationInWindow(at);
                if (child.getVisibility() == View.VISIBLE && x >= at[0] && y >= at[1]
                        && x < at[0] + child.getWidth() && y < at[1] + child.getHeight()) {
                    View taker = taker(child, x, y);
                    if (taker != null) {
                        return taker;
                    }
                }
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }
}
