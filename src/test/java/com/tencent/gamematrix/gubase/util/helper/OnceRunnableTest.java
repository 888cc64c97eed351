package com.tencent.gamematrix.gubase.util.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OnceRunnableTest {

    @Test
    public void postsWhilePendingRunOnce() {
        int[] runs = {0};
        OnceRunnable once = new OnceRunnable() {
            @Override
            public void runOnce() {
                runs[0]++;
            }
        };
        Handler handler = new Handler(Looper.getMainLooper());
        once.postDelay(handler, 100);
        once.post(handler);
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, runs[0]);
        assertFalse(once.isRunning());
    }
}
