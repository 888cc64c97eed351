/*
 * Static holder for process-wide helpers: the application context and debug flag set by init, a
 * main-thread Handler, toast display that suppresses quick repeats, a persisted device UUID,
 * request IDs and thin wrappers over LiveEventBus. init must run first. Until then getAppContext
 * is null, toasts are skipped, getDeviceUUID returns an empty string, and runOnMainThread drops
 * work posted from background threads. The last-toast fields are shared by every showToast call,
 * which compares against them before showing and updates them afterwards.
 */
package com.tencent.gamematrix.gubase.util.helper;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.tencent.gamematrix.gubase.api.GUBaseApi;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.LocalBus.LiveEventBus;
import com.tencent.gamematrix.gubase.util.interfaces.IMainThreadOp;
import com.tencent.gamematrix.gubase.util.util.RomUtils;
import com.tencent.gamematrix.gubase.util.util.SharedPreferencesUtil;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.shadow.core.runtime.ShadowApplication;

import java.util.UUID;

public class LibraryHelper {
    private final static String TAG = "LibraryHelper";
    /**
     * Message.what value that marks a posted IMainThreadOp; handleMessage ignores any other value.
     */
    private static final int RUN_ON_MAIN_THREAD = 1;
    private static boolean mEnableDebug;
    private static Context mApplication;

    private static Handler mMainThreadHandler;
    private static Toast mToast;

    /**
     * 10 * 24 * 3600 = 864000, the number of seconds in ten days.
     */
    public final static int MAX_PLAY_TIME = 10 * 24 * 3600;


    //记录上一次toast的内容
    private static String lastShowText = "";
    //记录上一次toast展示的时间
    private static long lastShowTime = 0L;

    // 设置相同的toast两次显示时间间隔，默认3s
    private static long toastIntervalTime = 3 * 1000L;

    /**
     * 设置相同的Toast显示的时间间隔，取消重复提示
     *
     * @param context             context
     * @param isDebugMode         isDebugMode
     * @param toastInterValMillis 时间间隔，单位毫秒
     */
    public static void init(Context context, boolean isDebugMode, long toastInterValMillis) {
        // Set before init so the interval is in place; the two-argument init leaves it at its
        // current value.
        toastIntervalTime = toastInterValMillis;
        init(context, isDebugMode);
    }


    public static void init(Context context) {
        init(context, false);
    }

    public static void init(Context context, boolean isDebugMode) {
        mApplication = context;
        mEnableDebug = isDebugMode;

        // Bound to the main Looper, so ops posted from any thread run on the UI thread; each call
        // to init replaces this Handler.
        mMainThreadHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case RUN_ON_MAIN_THREAD:
                        IMainThreadOp op = (IMainThreadOp) msg.obj;
                        if (op != null) {
                            op.run();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Fills the cached device UUID up front so later getDeviceUUID calls return from memory.
     */
    public static void initUUID() {
        GULog.w("perf", "get device uuid");
        mDeviceUUID = getDeviceUUID();
    }

    public static synchronized Context getAppContext() {
        return mApplication;
    }

    /**
     * The cast throws ClassCastException if init received a context that is not a
     * ShadowApplication.
     */
    public static synchronized ShadowApplication getApp() {
        return (ShadowApplication) mApplication;
    }

    public static synchronized boolean enableDebug() {
        return mEnableDebug;
    }

    public static void showToast(final String msg) {
        showToast(msg, false);
    }

    public static void showToast(final String msg, final boolean immediately) {
        // Only a repeat of the last shown text is throttled; different text passes this check.
        // Example with the default 3000 ms: a toast at t=0 blocks the same text at t=2000, but the
        // same text at t=3500 shows. A blocked call returns before lastShowTime is updated, so the
        // window counts from the last toast actually shown.
        if (msg != null && msg.equals(lastShowText)) {
            if (System.currentTimeMillis() - lastShowTime < toastIntervalTime) {
                // 间隔时间内相同的Toast不展示
                GULog.i(TAG, "show toast fail msg=" + msg);
                return;
            }
        }
        try {
            if (getAppContext() != null) {
                // Switches to the main thread because a Toast needs a Looper; with immediately
                // set, the current toast is cancelled first so the new one replaces it instead of
                // queuing.
                runOnMainThread(new IMainThreadOp() {
                    @Override
                    public void run() {
                        if (immediately) {
                            cancelToast();
                        }
                        mToast = makeToast(getAppContext(), msg, Toast.LENGTH_SHORT);
                        mToast.show();
                    }
                });
            }
            GULog.i(TAG, "show toast msg=" + msg + "app=" + getAppContext());
        } catch (Exception e) {
            GULog.e("crash", e.getMessage(), e);
        }
        //更新上一次的toast展示信息和展示时间
        lastShowText = msg;
        // These are recorded even when no context was available, so such a call still starts the
        // throttle window.
        lastShowTime = System.currentTimeMillis();
    }

    public static void showToastLongTime(final String msg) {
        showToastLongTime(msg, false);
    }

    /**
     * Unlike showToast, there is no repeat throttling and no switch to the main thread, so the
     * caller must be on a thread with a Looper.
     */
    public static void showToastLongTime(final String msg, final boolean immediately) {
        try {
            if (getAppContext() != null) {
                if (immediately) {
                    cancelToast();
                }
                mToast = makeToast(getAppContext(), msg, Toast.LENGTH_LONG);
                mToast.show();
            }
        } catch (Exception e) {
            GULog.e("crash", e.getMessage(), e);
        }
    }

    /**
     * 取消toast信息的显示
     */
    public static void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    private static Toast makeToast(final Context context, CharSequence text, int duration) {
        Toast toast;
        // Below API 26 (O) the toast is built by a ToastCompat class, a different one when the
        // RomUtils ROM check returns true; from API 26 the platform Toast is used directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (RomUtils.isOppo()) {
                toast = me.drakeet.support.toast.ToastCompat.makeText(context, text, duration);
            } else {
                toast = ToastCompat.makeText(context, text, duration);
            }
        } else {
            toast = Toast.makeText(context, text, duration);
        }

        return toast;
    }

    /**
     * Returns a fresh random UUID on every call, unlike the persisted device UUID.
     */
    public static String getRequestID() {
        return UUID.randomUUID().toString();
    }

    // 接口协议的客户端设备标识（guid）
    private static String mDeviceUUID;

    /**
     * Lookup order is the memory cache, then SharedPreferences under key.device.uuid, then a new
     * value that gets saved. The ID therefore survives restarts and stays stable until the app
     * data is cleared. Returns "" before init.
     */
    public static String getDeviceUUID() {
        if (mApplication == null) {
            return "";
        }
        if (StringUtil.notEmpty(mDeviceUUID)) {
            return mDeviceUUID;
        }
        mDeviceUUID = (String) SharedPreferencesUtil.get(mApplication, "key.device.uuid", "");
        if (StringUtil.notEmpty(mDeviceUUID)) {
            return mDeviceUUID;
        }
        mDeviceUUID = generateAndSaveDeviceUUID();
        return mDeviceUUID;
    }

    private static String generateAndSaveDeviceUUID() {
        String uuid;
        try {
            String androidID = GUBaseApi.getUnifyDeviceInfo().getAndroidID();
            // androidID为空或为无效的固定值时，直接随机生成一个
            if ("".equals(androidID) || "9774d56d682e549c".equals(androidID)) {
                uuid = UUID.randomUUID().toString();
            } else {
                // nameUUIDFromBytes builds a name-based (version 3, MD5) UUID, so the same Android
                // ID always maps to the same UUID, even after the stored value is lost.
                uuid = UUID.nameUUIDFromBytes(androidID.getBytes("utf8")).toString();
            }
        } catch (Exception e) {
            // Any failure, whether getting the Android ID or encoding it, falls back to a random
            // UUID.
            uuid = UUID.randomUUID().toString();
        }
        SharedPreferencesUtil.put(mApplication, "key.device.uuid", uuid);
        return uuid;
    }

    public static void runOnMainThread(IMainThreadOp op) {
        if (op == null) return;

        // On the main thread the op runs synchronously before this returns; on any other thread it
        // is queued as a message and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            op.run();
        } else {
            // Before init the Handler is null, and an op from a background thread is dropped
            // without notice.
            if (mMainThreadHandler != null) {
                Message msg = Message.obtain();
                msg.what = RUN_ON_MAIN_THREAD;
                msg.obj = op;
                mMainThreadHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Separate from mApplication; it is set only through setHostApplication and is not touched by
     * init.
     */
    private static Context mHostApplication;

    public static void setHostApplication(Context context) {
        mHostApplication = context;
    }

    public static Context getHostApplication() {
        return mHostApplication;
    }


    public static void initUUId() {
        mDeviceUUID = getDeviceUUID();
    }

    /**
     * Each tag names one LiveEventBus channel; post delivers content to that channel's observers.
     */
    public static void postEvent(String tag, Object content) {
        LiveEventBus.get()
                .with(tag)
                .post(content);
    }

    /**
     * The observer is tied to lifecycleOwner's lifecycle.
     */
    public static void observeEvent(String tag, LifecycleOwner lifecycleOwner, Observer<Object> observer) {
        LiveEventBus.get()
                .with(tag)
                .observe(lifecycleOwner, observer);
    }

    /**
     * Not tied to any lifecycle: the caller must pass the same tag and observer to removeObserver
     * to stop it.
     */
    public static void observeEventForever(String tag, Observer<Object> observer) {
        LiveEventBus.get()
                .with(tag)
                .observeForever(observer);
    }

    public static void removeObserver(String tag, Observer<Object> observer) {
        LiveEventBus.get()
                .with(tag)
                .removeObserver(observer);
    }

}
