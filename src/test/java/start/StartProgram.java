package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The program's start (README: "Start"), not a test: launches the manifest's launcher activity
 * with the stand-in server running, lets the flow go on as a user who agrees and accepts, and
 * prints each screen it reaches, saving a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    private final File mScreens = new File("target/screens");
    private String mLastScreen = "";
    private int mCount;

    @Test
    public void start() throws Exception {
        StandInServer.start();
        mScreens.mkdirs();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity top = start(launcher);

        // ends when the splash finishes: after an enter error the host exits the process 3 s later,
        // so the clock must not run on past that
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end && !top.isFinishing()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                show(dialog.getClass().getSimpleName() + " over " + top.getClass().getName(), dialog.getWindow().getDecorView());
                accept(dialog.getWindow().getDecorView());
            } else {
                show(top.getClass().getName(), top.getWindow().getDecorView());
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                System.out.println("== started: " + next);
                if (next.getComponent() != null && exists(next.getComponent().getClassName())) {
                    top = start(next);
                }
            }
        }
        // what the host logged of entering the plugin
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.endsWith("DynamicPluginManager") || item.msg.startsWith("realStartPlugin")
                    || item.msg.startsWith("onEnter") || item.msg.startsWith("loadPlugin")) {
                System.out.println("== " + item.tag + ": " + item.msg);
            }
        }
        System.out.println("== " + top.getClass().getName() + (top.isFinishing() ? " finished" : " still open"));
    }

    private Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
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
        String screen = name + " " + texts;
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
