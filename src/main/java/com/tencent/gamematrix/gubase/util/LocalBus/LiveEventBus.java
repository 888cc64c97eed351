package com.tencent.gamematrix.gubase.util.LocalBus;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * 按 tag 分发事件的总线：get().with(tag) 取得该 tag 的事件通道，post 发送，observe 接收。
 * Each tag has one channel for the whole process; as a BaseLiveData it hands a new observer only
 * what is posted after it comes.
 */
public class LiveEventBus {

    private final Map<String, BusLiveData<Object>> mBus = new HashMap<>();

    private LiveEventBus() {
    }

    private static class SingletonHolder {
        private static final LiveEventBus DEFAULT_BUS = new LiveEventBus();
    }

    public static LiveEventBus get() {
        return SingletonHolder.DEFAULT_BUS;
    }

    public synchronized BusLiveData<Object> with(String tag) {
        BusLiveData<Object> liveData = mBus.get(tag);
        if (liveData == null) {
            liveData = new BusLiveData<>();
            mBus.put(tag, liveData);
        }
        return liveData;
    }

    public static class BusLiveData<T> extends BaseLiveData<T> {

        private final Handler mMainHandler = new Handler(Looper.getMainLooper());

        /**
         * Delivers at once on the main thread; from another thread each value is handed to the
         * main thread in turn.
         */
        public void post(T value) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                setValue(value);
            } else {
                mMainHandler.post(() -> setValue(value));
            }
        }
    }
}
