/*
 * Keeps a plugin zip and the plugin-manager APK on local storage, copying them from the app's
 * assets when needed. Two sibling directories under the files dir take turns: the stored current
 * path (PluginA by default) holds the plugin in use, and the other is set aside for a new plugin.
 * changeCurrentPluginPath switches to that other directory, in memory only. init must run first:
 * it sets the paths and context, queues the manager copy, then decides on the caller's thread
 * whether to queue a plugin copy. The single-thread pool runs tasks in the order they were
 * submitted, so the manager copy runs before the plugin copy, and any later deletion runs after
 * both.
 */
package com.tencent.gamematrix.mc.host;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.util.AppUtil;
import com.tencent.gamematrix.gubase.util.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.io.FileUtils;

public class PluginHelper {
    private static final String TAG = PluginHelper.class.getSimpleName();

    /**
     * Lazily created singleton behind double-checked locking.
     */
    private static PluginHelper sInstance;

    private static final String PLUGIN_A = "PluginA";
    private static final String PLUGIN_B = "PluginB";

    /**
     * The name the plugin zip is given inside each plugin directory.
     */
    public static final String sPluginZip = new StringBuffer("plugin").append("-").append(
            "com.tencent.gamematrix.tmgp.sgame").append("-").append("release").append(".zip").toString();
    /**
     * Name of the zip packed in assets. It differs from sPluginZip by an extra version segment
     * before ".zip".
     */
    public static final String sNativePluginZip = new StringBuffer("plugin").append("-").append(
            "com.tencent.gamematrix.tmgp.sgame").append("-").append("release").append("-").append("1.2.3").append(".zip").toString();

    private Context mContext;

    public String mLastPluginZipPath;
    public File mLastPluginZipFile;

    public String mCurrentPluginZipPath;
    public File mCurrentPluginZipFile;

    public String mLatestPluginZipPath;
    public File mLatestPluginZipFile;

    /**
     * Set by the asset copy: true when the packed plugin could not be read, false after a
     * successful copy.
     */
    public boolean mIsNeedDownloadPlugin;

    private Future<Boolean> mCopyPluginFuture;

    /**
     * One worker thread, so all queued file work runs one task at a time, in order.
     */
    public ExecutorService singlePool = Executors
            .newSingleThreadExecutor();
    public File pluginManagerFile;
    public static final String sPluginManagerName = "pluginmanager.apk";


    private PluginHelper() {

    }

    public static PluginHelper getInstance() {
        if (sInstance == null) {
            synchronized (PluginHelper.class) {
                if (sInstance == null) {
                    sInstance = new PluginHelper();
                }
            }

        }

        return sInstance;
    }

    public void init(Context context) {
        GULog.i(TAG, "start plugin helper init!!");
        pluginManagerFile = new File(context.getFilesDir(), sPluginManagerName);

        // With no stored path, the current plugin lives in filesDir/PluginA.
        mCurrentPluginZipPath = McHostIOApi.getKVasString(".gmmc.key.current.plugin.path",  context.getFilesDir().getAbsolutePath() + File.separator + PLUGIN_A);
        mCurrentPluginZipFile = new File(mCurrentPluginZipPath, sPluginZip);
        mLastPluginZipPath = mCurrentPluginZipPath;
        mLastPluginZipFile = mCurrentPluginZipFile;

        // 新插件放在与当前插件不同的目录
        if (mLastPluginZipPath.contains(PLUGIN_A)) {
            // For example, a current path ending in "PluginA" gives ".../PluginB" as the latest
            // path. Any path containing "PluginA" anywhere counts as the A side.
            mLatestPluginZipPath = context.getFilesDir().getAbsolutePath() + File.separator + PLUGIN_B;
        } else {
            mLatestPluginZipPath = context.getFilesDir().getAbsolutePath() + File.separator + PLUGIN_A;
        }
        mLatestPluginZipFile = new File(mLatestPluginZipPath, sPluginZip);

        // Must be set before preparePlugin, which runs on this thread and reads mContext.
        this.mContext = context.getApplicationContext();

        singlePool.submit(new Runnable() {
            @Override
            public void run() {
                preparePluginManager();
            }
        });
        // The version and file checks run synchronously; only the copy itself is queued.
        startPreparePluginZip();
    }

    public File getsPluginZipFile() {
        return mCurrentPluginZipFile;
    }

    public Future<Boolean> getCopyPluginFuture() {
        return mCopyPluginFuture;
    }

    /**
     * 初始化准备逻辑
     */
    public void startPreparePluginZip() {
        preparePlugin();
    }

    /**
     * 更新成功后，调用
     */
    public void changeCurrentPluginPath() {
        GULog.i(TAG, "changeCurrentPluginPath mCurrentPluginZipPath: " + mCurrentPluginZipPath + ", mLatestPluginZipPath: " +
                mLatestPluginZipPath);
        // The switch is not written to the key-value store, and the last-plugin fields keep the
        // old location.
        mCurrentPluginZipFile = mLatestPluginZipFile;
        mCurrentPluginZipPath = mLatestPluginZipPath;
    }

    private void preparePluginManager() {
        GULog.i(TAG, "preparePlugin manager path: " + pluginManagerFile.getPath() + ", exit: " + pluginManagerFile.exists());
        // The APK is copied only when it is missing; an existing file is never refreshed.
        if (pluginManagerFile != null) {
            if (!pluginManagerFile.exists()) {
                prepareCopyManagerFile();
            }
        }
    }

    public void deleteCurrentPlugin(){
        // Queued behind any pending copy, so it deletes the file only after that copy has
        // finished.
        singlePool.execute(() -> {
            GULog.i(TAG, "deleteCurrentPlugin");
            if(mCurrentPluginZipFile != null && mCurrentPluginZipFile.exists()){
                mCurrentPluginZipFile.delete();
            }
        });
    }

    private void preparePlugin() {
        boolean needUpdate = false;
        String updateVersion = McHostIOApi.getKVasString(".gmmc.key.last.host.version", "");
        String currentVersion = AppUtil.getCurrentVersion(mContext);
        // For example, stored "1.0" and current "1.1" set needUpdate. An empty stored value, as on
        // the first run, does not.
        if(StringUtil.notEmpty(updateVersion) && !updateVersion.equals(currentVersion)){
            needUpdate = true;
        }
        // Written before the queued copy runs, so a failed copy won't trigger the version rule
        // again on the next launch. The missing-file rule still applies.
        McHostIOApi.putKVasString(".gmmc.key.last.host.version", currentVersion);
        GULog.i(TAG, "preparePlugin current zip path: " + mCurrentPluginZipFile.getPath() + ", exit: " + mCurrentPluginZipFile.exists()
                + ", updateVersion: " + updateVersion + ", currentVersion: " + currentVersion);
        Log.i(TAG, "preparePlugin current zip path: " + mCurrentPluginZipFile.getPath() + ", exit: " + mCurrentPluginZipFile.exists()
                + ", updateVersion: " + updateVersion + ", currentVersion: " + currentVersion);
        // 1、当前插件文件不存在时候， 规则一
        // 2、版本升级后，首次启动时， 规则二
        if (mCurrentPluginZipFile != null && !mCurrentPluginZipFile.exists() || needUpdate) {
            // && binds tighter than ||, so the copy runs when the current file is missing or when
            // the version changed. The copy overwrites the current file.
            mCopyPluginFuture = singlePool.submit(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return prepareCopyPluginFile();
                }
            });
        }
    }

    private void prepareCopyManagerFile() {
        InputStream inputStream = null;
        try {
            // 从assets中获取资源，获得InputStream对象
            inputStream = mContext.getAssets().open(sPluginManagerName);
            FileUtils.copyInputStreamToFile(inputStream,
                    pluginManagerFile);
            inputStream.close();

        } catch (IOException e) {
            // Thrown inside the pool task, where submit captures it in a Future that init drops.
            // The caller of init never sees it.
            throw new RuntimeException("从assets中复制manager apk出错", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * host 内置的插件
     * @return 是否复制成功
     */
    private boolean prepareCopyPluginFile() {
        InputStream inputStream = null;
        try {
            // 从assets中获取资源，获得InputStream对象
            AssetManager assets = mContext.getAssets();
            // The packed plugin goes to the current directory, not the latest one.
            inputStream = assets.open(sNativePluginZip);
            GULog.i(TAG, "open plugin from asset, " + sNativePluginZip);
            FileUtils.copyInputStreamToFile(inputStream,
                    mCurrentPluginZipFile);
            GULog.i(TAG, "copy plugin from asset to current: " + mCurrentPluginZipFile);

            mIsNeedDownloadPlugin = false;

        } catch (IOException e) {
            // Callers should then download the plugin; the Future from the copy yields false.
            mIsNeedDownloadPlugin = true;
            GULog.i(TAG, "open plugin from asset error: " + e.getStackTrace());
            e.printStackTrace();
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
}
