package com.tencent.gamematrix.mc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.tencent.gamematrix.mc.app.services.CGWaitQueueService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plugin jobs that run before the plugin's main path is joined. */
@RunWith(RobolectricTestRunner.class)
public class PluginFoundationTest {

    /** Waiting in the queue: the foreground service shows the player's position. */
    @Test
    public void waitQueueServiceShowsThePosition() {
        Application app = RuntimeEnvironment.getApplication();
        CGWaitQueueService.start("游戏", R.mipmap.icon_mc, R.mipmap.icon_game, 3);

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        CGWaitQueueService service = Robolectric.buildService(CGWaitQueueService.class, started).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("排队中，当前第3位", notification.extras.getString(Notification.EXTRA_TITLE));
    }
}
