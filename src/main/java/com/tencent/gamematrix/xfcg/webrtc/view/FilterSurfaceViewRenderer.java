/*
 * Renders video on a WebRTC SurfaceViewRenderer with an optional filter stage. A caller first
 * picks a filter with enableSGSR or enableTegSR, which build a VideoFilterParams and store it
 * along with the class-wide VideoFilterEnabled flag. init then opens the matching filter in the
 * shared VideoFilterController and picks the GL drawer it hands to the base renderer.
 * surfaceCreated reopens filters the controller reports closed, and surfaceDestroyed and release
 * free them. release also clears the static inited flag, and since the flags are static they are
 * shared by every instance.
 */
package com.tencent.gamematrix.xfcg.webrtc.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.SurfaceHolder;

import com.tencent.gamematrix.gmvideofilter.VideoFilter;
import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;
import com.tencent.gamematrix.xfcg.webrtc.utils.XfDeviceUtil;
import com.tencent.gamematrix.xfcg.webrtc.video.GLFilterDrawer;
import com.tencent.gamematrix.xfcg.webrtc.video.GlTegAiSrDrawer;
import com.tencent.gamematrix.xfcg.webrtc.video.VideoFilterController;
import com.tencent.gamematrix.xfcg.webrtc.video.VideoFilterParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.webrtc.EglBase;
import org.webrtc.GlRectDrawer;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class FilterSurfaceViewRenderer extends SurfaceViewRenderer {
    public static final String TAG = "VideoFilter ";
    private final Context context;
    /**
     * Set by init and cleared by release; while true, initVideoFilterParams still stores new
     * params but leaves VideoFilterEnabled unchanged.
     */
    private static boolean inited = false;
    /**
     * Static, so it is shared across instances; read through getVideoFilter and by init and
     * surfaceCreated of any renderer.
     */
    public static boolean VideoFilterEnabled = false;
    private VideoFilterParams videoFilterParams;

    /**
     * Returns false and leaves the stored params untouched when the SDK is below Lollipop or the
     * OpenGL ES version fails the check below; otherwise it stores SGSR params and returns true.
     * It must run before init, which is where the params take effect.
     */
    public boolean enableSGSR(boolean isHwDecode, VideoFilter.Callback videoFilterCallback) {
        // < 5.0， 关闭 SGSR
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CGLog.w(TAG + " device version is below Android 5 disable sgsr");
            return false;
        }
        // < 3.1，关闭 SGSR
        Pair<Integer, Integer> glVersion = XfDeviceUtil.getOpenGLESVersion(context);
        // Major and minor are checked separately: the major must be at least 3 and the minor at
        // least 1, so a reported 3.0 returns false while 3.2 passes.
        if (glVersion.first < 3 || glVersion.second < 1) {
            return false;
        }
        VideoFilterParams params = new VideoFilterParams(true);
        params.setVideoFilterType(2);
        params.setFsrType(5);
        params.m_glContext = 0;
        params.m_glDisplay = 0;
        params.m_solution = 0;
        params.m_scale = 2;
        params.m_strCacheDir = context.getCacheDir().getAbsolutePath();
        params.m_strDspLibPath = context.getApplicationContext().getApplicationInfo().nativeLibraryDir;
        // 是否 仅 硬解的时候才可以开启 SGSR
        params.setOnlyHwDecode(false);

        // With onlyHwDecode false, initVideoFilterParams enables the filter whatever isHwDecode
        // is, as long as the filter type is nonzero.
        params.setVideoFilterCallback(videoFilterCallback);
        initVideoFilterParams(isHwDecode, params);
        return true;
    }

    // 腾讯 AI 超分。
    public boolean enableTegSR(boolean isHwDecode) {
        // Unlike enableSGSR there is no version check and no callback, so this always returns
        // true.
        VideoFilterParams params = new VideoFilterParams(true);
        params.setVideoFilterType(8);
        params.m_glContext = 0;
        params.m_glDisplay = 0;
        params.m_solution = 0;
        params.m_scale = 2;
        params.m_strCacheDir = context.getCacheDir().getAbsolutePath();
        params.m_strDspLibPath = context.getApplicationContext().getApplicationInfo().nativeLibraryDir;
        // 是否 仅 硬解的时候才可以开启超分
        params.setOnlyHwDecode(false);

        initVideoFilterParams(isHwDecode, params);
        return true;
    }

    /**
     * Stores params even when init has already run, so init and surfaceCreated see them; only the
     * enabled flag is frozen then. A null params or a type of 0 gives enabled false. Example: type
     * 2, onlyHwDecode false, isHwDecode false gives true; with onlyHwDecode true the result would
     * follow isHwDecode and be false.
     */
    private void initVideoFilterParams(boolean isHwDecode, VideoFilterParams params) {
        this.videoFilterParams = params;
        int videoFilterType = 0;
        boolean enabled = false;
        if (null != videoFilterParams) {
            videoFilterType = videoFilterParams.getVideoFilterType();
            videoFilterParams.setHwDecode(isHwDecode);
        }

        if (0 != videoFilterType) {
            enabled = true;
            // 仅在硬解下才启用
            if (videoFilterParams.isOnlyHwDecode()) {
                enabled = isHwDecode;
            }
        }

        if (inited) {
            CGLog.e(TAG + "FilterSurfaceViewRenderer setVideoFilter enabled:" + videoFilterType + " already inited:" + inited);
            return;
        }
        VideoFilterEnabled = enabled;
        CGLog.i("setVideoFilter(" + VideoFilterEnabled + ") isVideoFilterEnabled=" + videoFilterType + " isHwDecode=" + isHwDecode + " !!!");
    }

    public static void clearVideoFilterParams() {
    }

    public static boolean getVideoFilter() {
        return VideoFilterEnabled;
    }

    public FilterSurfaceViewRenderer(Context context) {
        super(context);
        this.context = context;
    }

    public FilterSurfaceViewRenderer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    /**
     * Writes straight to the drawer's static flag, which init also sets to true whenever it picks
     * GlTegAiSrDrawer.
     */
    public static void enableTegSr(Boolean v){
        GlTegAiSrDrawer.srEnabled = v;
    }
    public static boolean isTegSrWorking(){
        return GlTegAiSrDrawer.srEnabled;
    }


    /**
     * With the filter enabled, FSR and TegAiSr are exclusive here, with FSR taking precedence,
     * while TNN SR can open alongside either. With the filter disabled, a requested FSR is not
     * opened but reported back through its callback with fixed codes and a message giving type,
     * enabled flag and decode mode.
     */
    @Override
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        CGLog.v(TAG + "FilterSurfaceViewRenderer init filter:" + VideoFilterEnabled + " SDK_INT:" + VideoFilter.SDK_INT);
        // Set before the params are read, so later enableSGSR or enableTegSR calls no longer
        // change VideoFilterEnabled until release.
        inited = true;
        if (null != videoFilterParams) {
            if (VideoFilterEnabled) {
                if (videoFilterParams.isEnableFsr()) {
                    VideoFilterController.get().setOpenFsr(true, videoFilterParams.getFsrType(),videoFilterParams.getVideoFilterCallback());
                } else if (videoFilterParams.isEnableTegAiSr()) {
                    VideoFilterController.get().setOpenTegAiSr();
                }

                if (videoFilterParams.isEnableTnnSr()) {
                    VideoFilterController.get().setOpenVideoSr(true, videoFilterParams);
                }
            } else {
                // 滤镜未启用时，通过回调通知 FSR 不可用
                if (videoFilterParams.isEnableFsr()) {
                    int fsr = videoFilterParams.getFsrType();
                    String message = "VideoFilterType is " + videoFilterParams.getVideoFilterType() + ". VideoFilterEnabled is " + VideoFilterEnabled + ". isHwDecode is " + videoFilterParams.isHwDecode() + ".";
                    VideoFilterController.get().videoFilterSendCallback(0, fsr,
                            99, -99, message, videoFilterParams.getVideoFilterCallback());
                }
            }
        }

        CGLog.v(TAG + "FilterSurfaceViewRenderer init filter_enabled:" + VideoFilterEnabled);

        // The drawer depends only on the controller's state, tested in order TegSR, filter, then
        // the plain GlRectDrawer as fallback.
        RendererCommon.GlDrawer drawer = null;
        if (VideoFilterController.get().isUseTegSRDrawer()) {
            drawer = new GlTegAiSrDrawer();
            GlTegAiSrDrawer.srEnabled = true;

            // 使用assets管理，先写到本地再给到内部
            copyAssetAndWrite("3x3_cnn.bin");
            // The path matches the file copyAssetAndWrite writes into the cache directory just
            // above.
            File cnnfile = new File(context.getCacheDir(), "3x3_cnn.bin");
            CGLog.i(TAG, "filePath:" + cnnfile.getAbsolutePath());

            CGLog.i(TAG, "use GlTegAiSrDrawer");
            ((GlTegAiSrDrawer) drawer).filename = cnnfile.getAbsolutePath();
        } else if (VideoFilterController.get().isUseFilterDrawer()) {
            drawer = new GLFilterDrawer(context);
            CGLog.i(TAG, "use GlFilterDrawer");
        } else {
            drawer = new GlRectDrawer();
            CGLog.i(TAG, "use GlRectDrawer");
        }


        // Passes the chosen drawer and a plain EGL config to the base renderer.
        super.init(sharedContext, rendererEvents, EglBase.CONFIG_PLAIN, drawer);
    }

    /**
     * Reopens FSR or TNN SR only when the params ask for them and the controller reports them
     * closed, for example after surfaceDestroyed released filters. The two log flags record which
     * ones were reopened. Nothing happens while the filter is disabled or no params are stored.
     */
    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        CGLog.v(TAG + "FilterSurfaceViewRenderer surfaceCreated");
        CGLog.w(TAG + "FilterSurfaceViewRenderer surfaceCreated filter type: " + VideoFilterController.get().getVideoFilterType() + " VideoFilterEnabled: " + VideoFilterEnabled + " videoFilterParams is " + (null != this.videoFilterParams));
        if (VideoFilterEnabled && null != this.videoFilterParams) {
            boolean fsrReopened = false;
            boolean srReopened = false;
            if (this.videoFilterParams.isEnableFsr() && !VideoFilterController.get().isOpenFsr()) {
                VideoFilterController.get().setOpenFsr(true, videoFilterParams.getFsrType(), this.videoFilterParams.getVideoFilterCallback());
                fsrReopened = true;
            }

            if (this.videoFilterParams.isEnableTnnSr() && !VideoFilterController.get().isOpenVideoSr()) {
                VideoFilterController.get().setOpenVideoSr(true, this.videoFilterParams);
                srReopened = true;
            }
            CGLog.w(TAG + "FilterSurfaceViewRenderer surfaceCreated filter type: " + VideoFilterController.get().getVideoFilterType() + " filter reset: (" + fsrReopened +  ", " + srReopened + ")");
        }
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        CGLog.v(TAG + "FilterSurfaceViewRenderer surfaceDestroyed");
        // Releases with argument 2 after the base renderer has torn down its surface; a later
        // surfaceCreated can reopen the filters.
        VideoFilterController.get().releaseVideoFilter(2);
    }

    @Override
    public void release() {
        super.release();
        CGLog.v(TAG + "FilterSurfaceViewRenderer release");
        // Full release through the no-argument overload, then inited is cleared so the next
        // enableSGSR or enableTegSR call can set VideoFilterEnabled again.
        VideoFilterController.get().releaseVideoFilter();
        inited = false;
    }

    /**
     * Copies an asset into the cache directory and returns whether the file is in place. A missing
     * file is first created empty and then filled. Any IOException, including one from opening a
     * missing asset, returns false.
     */
    private boolean copyAssetAndWrite(String fileName) {
        try {
            File cacheDir = context.getCacheDir();
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            File outFile = new File(cacheDir, fileName);
            if (!outFile.exists()) {
                boolean res = outFile.createNewFile();
                if (!res) {
                    return false;
                }
            } else {
                // An existing file as long as the asset counts as already copied and is not
                // rewritten. A file of any other length left from an earlier run is written again.
                if (outFile.length() == assetLength(fileName)) {//表示已经写入一次
                    return true;
                }
            }
            InputStream is = context.getAssets().open(fileName);
            FileOutputStream fos = new FileOutputStream(outFile);
            // Copies in 1024-byte chunks until read returns -1; a short last chunk writes only
            // byteCount bytes.
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            while ((byteCount = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();
            is.close();
            fos.close();
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Finds the length by reading the whole asset and summing the chunk counts, e.g. 1024 + 1024 +
     * 452 for a 2500-byte asset. The stream is closed in finally even when a read throws.
     */
    private long assetLength(String fileName) throws IOException {
        InputStream is = context.getAssets().open(fileName);
        try {
            long total = 0;
            byte[] buffer = new byte[1024];
            int byteCount;
            while ((byteCount = is.read(buffer)) != -1) {
                total += byteCount;
            }
            return total;
        } finally {
            is.close();
        }
    }
}
