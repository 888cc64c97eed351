/*
 * Builds and posts the app's notifications through a system NotificationManager that is fetched
 * once and cached. getNotificationBuilder is the shared entry point. On Android O and later it
 * registers the requested channel and binds the builder to it; on older versions it applies the
 * sound, vibration and light choices to the builder itself. The send and get methods then fill in
 * title, text, icons and intents for three kinds of notification, each posted under a fixed id: 1
 * for plain messages, 2 for download progress and 3 for the waiting queue. Posting again under the
 * same id replaces what is shown, and the cancel methods remove ids 2 and 3.
 */
package com.tencent.gamematrix.gubase.dist;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;

/**
 * @brief: 通知工具类
 */
public class WDNotificationUtils {
    private final static String CHANNEL_DESCRIPTION = "this is default channel!";
    public final static int DEFAULT_NOTIFICATION_TYPE = 1;
    public static final String CHANNEL_ID = "普通通知";
    private static final String CHANNEL_NAME = "普通通知";
    public static final String DOWN_CHANNEL_ID = "下载通知";
    public static final String DOWN_CHANNEL_NAME = "下载通知";

    public static final String WAIT_QUEUE_CHANNEL_ID = "重要通知";
    public static final String WAIT_QUEUE_CHANNEL_NAME = "重要通知";
    private static NotificationManager mManager;

    /**
     * Also the id DownLoadService passes to startForeground, so the foreground notification and
     * sendLoadNotification share one slot.
     */
    public static final int DOWNlOAD_NOTIFICATION_TYPE = 2;

    public static final int WAITING_QUEUE_NOTIFICATION_TYPE = 3;
    public static final int START_WAITING_QUEUE_NOTIFICATION_TYPE = 4;

    /**
     * 创建通知渠道，已存在时只更新其灯光和振动设置
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void createNotificationChannel(String channelId, String channelName, int importance, boolean hasLights, boolean
            hasVibrate) {
        boolean needCreate = false;
        NotificationChannel channel = getManager().getNotificationChannel(channelId);
        // A null result means the id has not been registered yet; only then is a new channel built
        // with the given name and importance.
        if (channel == null) {
            needCreate = true;
        }

        if (needCreate) {
            channel = new NotificationChannel(channelId, channelName, importance);
        }
        channel.enableLights(hasLights);
        channel.getAudioAttributes();
        channel.enableVibration(hasVibrate);

        // Without vibration the channel also gets a zero-length pattern and no sound, which keeps
        // it silent.
        if (!hasVibrate) {
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null, null);
        }
        if (needCreate) {
            getManager().createNotificationChannel(channel);
        }
    }

    private static NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) LibraryHelper.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }


    /**
     * 显示通知
     *
     */
    public static void sendNotification(String title, String content, int iconResId, int largeIconResId, PendingIntent
            pendingIntent) {

        // Uses the default channel with lights and vibration on and always posts under id 1, so a
        // second message replaces the first rather than stacking.
        NotificationCompat.Builder builder = getNotificationBuilder(CHANNEL_ID, CHANNEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT, true, true);

        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setSmallIcon(iconResId);
        builder.setLargeIcon(BitmapFactory.decodeResource(LibraryHelper.getAppContext().getResources(), largeIconResId));
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
        // Auto cancel removes the notification when the user taps it.
        builder.setAutoCancel(true);
        getManager().notify(DEFAULT_NOTIFICATION_TYPE, builder.build());
    }

    public static NotificationCompat.Builder getNotificationBuilder(String channelId, String channelName, int level, boolean hasLights,
                                                                    boolean hasVibrate) {
        NotificationCompat.Builder builder;

        // Channels exist only from Android O; below that the builder is made without a channel id,
        // and the quiet settings go onto the notification itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(channelId, channelName, level, hasLights, hasVibrate);
            builder = new NotificationCompat.Builder(LibraryHelper.getAppContext(), channelId);
        } else {
            builder = new NotificationCompat.Builder(LibraryHelper.getAppContext());

            if (!hasVibrate) {

                builder.setVibrate(null);
                // The second call wins, leaving a pattern of one zero delay, which means no
                // vibration; together with the null sound the notification stays silent.
                builder.setVibrate(new long[]{0});
                builder.setSound(null);
            }

            if (!hasLights) {
                // Zero color and zero on and off times turn the notification light off.
                builder.setLights(0, 0, 0);
            }
        }
        return builder;
    }

    /**
     * 显示通知
     *
     */
    public void sendNotification(String channelId, String title, String content, int iconResId) {
        // Whatever channel id is given is created under the shared default channel name on Android
        // O and later, and the result also lands in slot 1.
        NotificationCompat.Builder builder = getNotificationBuilder(channelId, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT, true, true);

        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setSmallIcon(iconResId);
        getManager().notify(DEFAULT_NOTIFICATION_TYPE, builder.build());
    }

    /**
     * 构建排队等待的通知
     *
     */
    public static Notification getWaitQueueNotificationBuilder(final String title, final String content, final int iconResId,
                                                               final int largeIconResId, PendingIntent pendingIntent) {

        NotificationCompat.Builder builder = getNotificationBuilder(WAIT_QUEUE_CHANNEL_ID, WAIT_QUEUE_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT, true, true);

        builder.setContentTitle(title);
        builder.setContentText(content);
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
        // The same PendingIntent also becomes a full-screen intent with the high-priority flag, so
        // the system may launch it directly instead of only listing the notification.
        builder.setFullScreenIntent(pendingIntent, true);
        builder.setLargeIcon(BitmapFactory.decodeResource(LibraryHelper.getAppContext().getResources(), largeIconResId));
        builder.setSmallIcon(iconResId);
        builder.setAutoCancel(true);
        return builder.build();
    }

    public static void sendWaitQueueNotification(final String title, final String content, final int iconResId,
                                                 final int largeIconResId, PendingIntent pendingIntent) {
        Notification n = getWaitQueueNotificationBuilder(title, content, iconResId, largeIconResId, pendingIntent);

        // Id 3 is the slot cancelWaitQueueNotification clears.
        getManager().notify(WAITING_QUEUE_NOTIFICATION_TYPE, n);
    }

    /**
     * 构建带进度的下载通知
     *
     */
    public static Notification getDownLoadNotificationBuilder(final String title, final String content, final int iconResId,
                                                              final int largeIconResId, final int progress, PendingIntent pendingIntent) {

        // Lights and vibration are off for this channel so each progress refresh arrives quietly.
        NotificationCompat.Builder builder = getNotificationBuilder(DOWN_CHANNEL_ID, DOWN_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT, false, false);

        builder.setContentTitle(title);
        builder.setContentText(content);
        // Fixed maximum of 100 with a determinate bar: progress 30 draws 30 of 100 and sets the
        // info text to 30%; values are not clamped here.
        builder.setProgress(100, progress, false);
        builder.setContentInfo(progress + "%");
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }

        builder.setSmallIcon(iconResId);
        builder.setAutoCancel(true);
        return builder.build();
    }

    /**
     * 显示带进度提醒的通知
     *
     */
    public static void sendLoadNotification(final String title, final String content, final int iconResId, final int largeIconResId,
                                            final int progress, PendingIntent pendingIntent) {
        Notification downNotification = getDownLoadNotificationBuilder(title, content, iconResId, largeIconResId, progress,
                pendingIntent);
        // Reposting under id 2 updates the existing progress notification in place.
        getManager().notify(DOWNlOAD_NOTIFICATION_TYPE, downNotification);
    }

    public static void cancelLoadNotification() {
        getManager().cancel(DOWNlOAD_NOTIFICATION_TYPE);
    }

    public static void cancelWaitQueueNotification() {
        getManager().cancel(WAITING_QUEUE_NOTIFICATION_TYPE);
    }
}
