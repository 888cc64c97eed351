// Stand-in for the Shadow dynamic host's plugin manager: the plugin is already in this process, so entering creates its Application and starts its activity.
package com.tencent.shadow.dynamic.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.shadow.core.common.LoggerFactory;
import com.tencent.shadow.core.runtime.PluginManifest;
import com.tencent.shadow.core.runtime.ShadowApplication;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A plugin zip carries its version in the entry config.json: {"version": "1.2.3"}.
 */
public class DynamicPluginManager implements PluginManager {

    private static final String MANIFEST_CLASS = "com.tencent.shadow.core.manifest_parser.PluginManifest";

    private static ShadowApplication sPluginApplication;
    /** The host application it was made on: a new one (each Robolectric test has its own) gets its own. */
    private static Context sHostApplication;

    /**
     * The manager's code is already in this process, so nothing is loaded from updater.getLatest().
     */
    public DynamicPluginManager(PluginManagerUpdater updater) {
    }

    /**
     * fromId 1002, the one the host uses, asks to start a plugin activity. On the main thread: the
     * plugin Application is made once per process, on the host's context, then the activity named
     * by KEY_ACTIVITY_CLASSNAME is started; the version reported is the one the zip carries.
     */
    @Override
    public void enter(final Context context, long fromId, final Bundle extras, final EnterCallback callback) {
        // fromId is ignored here, so every call starts the activity named in the extras; Shadow's
        // enter instead loads the manager code the updater names and hands fromId and the extras
        // to it.
        new Handler(Looper.getMainLooper()).post(() -> {
            LoggerFactory.getLogger(DynamicPluginManager.class).info("enter " + extras.getString("KEY_ACTIVITY_CLASSNAME"));
            String versionName;
            try {
                versionName = readVersion(new File(extras.getString("pluginZipPath")));
                if (sPluginApplication == null || sHostApplication != context.getApplicationContext()) {
                    PluginManifest manifest = (PluginManifest) Class.forName(MANIFEST_CLASS).newInstance();
                    ShadowApplication application = (ShadowApplication)
                            Class.forName(manifest.getApplicationClassName()).newInstance();
                    application.attachHostContext(context.getApplicationContext());
                    application.onCreate();
                    sPluginApplication = application;
                    sHostApplication = context.getApplicationContext();
                }
                Intent intent = new Intent();
                intent.setClassName(context, extras.getString("KEY_ACTIVITY_CLASSNAME"));
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } catch (Throwable t) {
                LoggerFactory.getLogger(DynamicPluginManager.class).error("enter failed", t);
                callback.onEnterError(t.getMessage());
                return;
            }
            LoggerFactory.getLogger(DynamicPluginManager.class).info("entered plugin " + versionName);
            callback.onCloseLoadingView(versionName);
            callback.onEnterComplete(versionName);
        });
    }

    /**
     * The uuid names the zip's content, the uuid name is the version the zip carries.
     */
    @Override
    public void installPlugin(Context context, String zipPath, String hash, boolean odex, InstallPluginCallback callback) {
        String uuid;
        String version;
        try {
            File zip = new File(zipPath);
            version = readVersion(zip);
            uuid = UUID.nameUUIDFromBytes(Files.readAllBytes(zip.toPath())).toString();
        } catch (Exception e) {
            LoggerFactory.getLogger(DynamicPluginManager.class).error("installPlugin failed: " + zipPath, e);
            callback.onError(e.getMessage());
            return;
        }
        LoggerFactory.getLogger(DynamicPluginManager.class).info("installed plugin " + version + " from " + zipPath);
        callback.onSuccess(uuid, version);
    }

    private static String readVersion(File zipFile) throws Exception {
        try (ZipFile zip = new ZipFile(zipFile)) {
            ZipEntry entry = zip.getEntry("config.json");
            if (entry == null) {
                throw new IOException(zipFile + " holds no config.json");
            }
            try (InputStream in = zip.getInputStream(entry)) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("version");
            }
        }
    }
}
