/*
 * Builds and posts notifications through a lazily obtained NotificationManager from
 * LibraryHelper's application context, and opens the system notification settings screens for the
 * app or for one channel. On API 26 and above, getNotification and getNotificationBuilder first
 * call createNotificationChannel, which creates the channel if it is missing and sets its lights,
 * vibration and sound. On older versions they build notifications without a channel. Posting
 * reuses fixed ids, so a new default notification replaces the previous one, and the download
 * notification can be cancelled by its id.
 */
package com.tencent.gamematrix.gubase.util.util;

import static android.app.NotificationManager.IMPORTANCE_DEFAULT;
import static android.content.Context.NOTIFICATION_SERVICE;
import static androidx.core.app.NotificationCompat.PRIORITY_DEFAULT;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.shadow.core.runtime.ShadowActivity;

public class NotificationUtils {

    /**
     * Each channel id here is the same text as its display name.
     */
    public static final String DOWN_CHANNEL_ID = "下载通知";
    public static final String DOWN_CHANNEL_NAME = "下载通知";
    /**
     * Channel ID & Name.
     */
    public static final String CHANNEL_ID = "腾讯先锋通知";
    private static final String CHANNEL_NAME = "腾讯先锋通知";
    private static final String CHANNEL_DESCRIPTION = "this is default channel!";
    /**
     * Cached on the first getManager call and shared by every method afterwards.
     */
    private static NotificationManager mManager;
    /**
     * Notification ids: posting again with the same id replaces the notification already shown
     * under it.
     */
    public static final int DEFAULT_NOTIFICATON_TYPE = 1;
    public static final int DOWNlOAD_NOTIFICATON_TYPE = 2;

    @TargetApi(Build.VERSION_CODES.O)
    private static void createNotificationChannel(@NonNull String channelId,
                                                  @NonNull String channelName,
                                                  int importance,
                                                  boolean needLight,
                                                  boolean needSound) {
        // An existing channel is looked up so it is reused; only a channel that did not exist is
        // passed to createNotificationChannel after being set up.
        NotificationChannel channel = getManager().getNotificationChannel(channelId);
        boolean newChannel = false;
        if (channel == null) {
            newChannel = true;
        }
        if (newChannel) {
            channel = new NotificationChannel(channelId, channelName, importance);
        }
        channel.enableLights(needLight);
        // The channel's current audio attributes are read first, so clearing the sound keeps them.
        AudioAttributes attributes = channel.getAudioAttributes();
        // Vibration is tied to the needSound flag; sound is removed when needSound is false.
        channel.enableVibration(needSound);
        if (!needSound) {
            channel.setSound(null, attributes);
        }
        if (newChannel) {
            getManager().createNotificationChannel(channel);
        }
    }

    /**
     * Picks the settings screen by API level: the app's notification page on 26+, the general
     * settings page on 22 and below, and the app details page on 23–25. If launching the app
     * details page throws, it falls back to general settings.
     */
    public static void openSystemNotify(ShadowActivity activity) {
        //Android 8.0以上直接跳转
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, activity.getApplicationInfo().uid);
                activity.startActivity(intent);
            } catch (Exception e) {
                GULog.e("ufo", e.getMessage(), e);
            }
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            //5.1及以下版本跳转到系统设置界面
            try {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                activity.startActivity(intent);
            } catch (Exception e) {
                GULog.e("ufo", e.getMessage(), e);
            }
        } else {
            //6.0-7.1 ,跳转到APP设置界面
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            } catch (Exception e) {
                GULog.e("ufo", e.getMessage(), e);
                //跳转到系统设置界面
                activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        }
    }

    /**
     * Same API-level choice as openSystemNotify, except that on 26+ it opens the settings page of
     * the channel whose id is passed in.
     */
    public static void openXGChannelNotify(ShadowActivity activity,String id) {
        //Android 8.0以上直接跳转
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, id);
                activity.startActivity(intent);
            } catch (Exception e) {
                GULog.e("ufo", e.getMessage(), e);
            }
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            //5.1及以下版本跳转到系统设置界面
            try {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                activity.startActivity(intent);
            } catch (Exception e) {
                GULog.e("ufo", e.getMessage(), e);
            }
        } else {
            //6.0-7.1 ,跳转到APP设置界面
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            } catch (Exception e) {
                GULog.e("ufo", e.getMessage(), e);
                //跳转到系统设置界面
                activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        }
    }

    private static NotificationManager getManager() {
        // Needs LibraryHelper's application context to be available by the first call, because the
        // manager is cached from it.
        if (mManager == null)
            mManager = (NotificationManager) LibraryHelper.getAppContext().getSystemService(NOTIFICATION_SERVICE);
        return mManager;
    }

    /**
     * 通知信息
     */
    public static void sendNotification(String titleName, String desc, int resId) {
        // Uses the default channel and id 1, so each call replaces the previous default
        // notification.
        NotificationCompat.Builder builder = getNotification(CHANNEL_ID, CHANNEL_NAME, IMPORTANCE_DEFAULT);
        builder.setContentTitle(titleName);
        builder.setContentText(desc);
        builder.setSmallIcon(resId);
        getManager().notify(DEFAULT_NOTIFICATON_TYPE, builder.build());
    }


    private static NotificationCompat.Builder getNotification(String channelId, String channelName, int level) {
        // On 26+ this ensures the channel exists with lights and sound enabled, then builds
        // against it. Below 26 the builder has no channel and is given default priority instead.
        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(channelId, channelName, level, true, true);
            builder = new NotificationCompat.Builder(LibraryHelper.getAppContext(), channelId);
        } else {
            builder = new NotificationCompat.Builder(LibraryHelper.getAppContext());
            builder.setPriority(PRIORITY_DEFAULT);
        }
        return builder;
    }

    /**
     * Like getNotification, but the caller chooses the light and sound settings and no priority is
     * set before 26. The caller builds the result and posts it, for example through notify.
     */
    public static NotificationCompat.Builder getNotificationBuilder(String channelId, String channelName,
                                                                    int level, boolean needLight, boolean needSound) {
        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(channelId, channelName, level, needLight, needSound);
            builder = new NotificationCompat.Builder(LibraryHelper.getAppContext(), channelId);
        } else {
            builder = new NotificationCompat.Builder(LibraryHelper.getAppContext());
        }
        return builder;
    }

    /**
     * Posts an already built notification under the caller's id, replacing any notification shown
     * with the same id.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void notify(int notificationId, Notification notification) {
        getManager().notify(notificationId, notification);
    }

    /**
     * Instance method, so it needs a NotificationUtils object. A channel first created here gets
     * the default channel's name as its display name, and the post uses id 1 like the static
     * overload.
     */
    public void sendNotification(String channelId, String title, String content, int iconId) {
        NotificationCompat.Builder builder = getNotification(channelId, CHANNEL_NAME, IMPORTANCE_DEFAULT);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setSmallIcon(iconId);
        getManager().notify(DEFAULT_NOTIFICATON_TYPE, builder.build());
    }

    public static void sendNotification(String channelId,
                                        String channelName,
                                        int importance,
                                        int priority,
                                        int notificationId,
                                        String title,
                                        String content,
                                        int iconId) {
        // On 26+ the importance applies only when the channel is first created. The priority is
        // set on the builder in every case.
        NotificationCompat.Builder builder = getNotification(channelId, channelName, importance);
        builder.setContentTitle(title).setContentText(content).setSmallIcon(iconId).setPriority(priority);
        getManager().notify(notificationId, builder.build());
    }

    /**
     * Tapping fires pi, and auto-cancel then removes the notification. Id 2 lets
     * cancelLoadNotificaion remove it as well.
     */
    public static void sendLoadNotification(String title, String content, int iconId, PendingIntent pi) {
        NotificationCompat.Builder builder = null;
        builder = getNotification(DOWN_CHANNEL_ID, DOWN_CHANNEL_NAME, IMPORTANCE_DEFAULT);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setContentIntent(pi);
        builder.setSmallIcon(iconId);
        builder.setAutoCancel(true);
        getManager().notify(DOWNlOAD_NOTIFICATON_TYPE, builder.build());
    }

    public static void cancelLoadNotificaion() {
        getManager().cancel(DOWNlOAD_NOTIFICATON_TYPE);
    }


}
