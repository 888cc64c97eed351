/*
 * Throttles a game download while a cloud game is playing, based on the stutter latency in each
 * performance sample. Samples are batched on a shared work handler, and every poll interval the
 * batch sets DownloadController's limit: raised when all samples are smooth, cut when all are poor
 * or degraded. Pause and resume save the current limit, clear it, and later restore it; the
 * power-saving scene and the window flags block the restore. DownloadController reports limits in
 * bytes and is set in units of 1024 bytes, hence the /1024 on every write.
 */
package com.tencent.gamematrix.mc.app.download;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.tencent.gamematrix.mc.host.download.interfaces.DownLoadState;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.mc.app.GmMcWorkThreadFactory;
import com.tencent.gamematrix.mc.app.data.bean.DownloadGameBean;
import com.tencent.gamematrix.mc.app.perf.GmMcCloudGamePerfInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadSpeedStrategy {
    public static final String TAG = DownloadSpeedStrategy.class.getSimpleName();

    /**
     * Built lazily by getInstance under the class lock; only the Context passed on the first call
     * is used.
     */
    private static DownloadSpeedStrategy sInstance=null;
    private Context mContext;
    private Handler mWorkHandler;

    // 限速配置表
    public int[]limitSpeed={0,20,50};

    // 云端下发的限速策略配置
    private DownloadGameBean.McSingleNetConf mDownloadConfig;

    // 流畅度数据池
    private List<GmMcCloudGamePerfInfo> mCloudGamePerfInfoList=new ArrayList<>();

    /**
     * Counts samples in the current window and is reset to 0 whenever a window is evaluated.
     */
    private int mUpdatePrefInfoCount=0;
    /**
     * Limit in 1024-byte units, saved when throttling is cleared and restored on resume; 0 means
     * no limit is held, and onUpdatePerfInfo then ignores samples.
     */
    private int lastLimitSpeed;

    // 是否处于省电场景
    private boolean inPowerSavingScene = false;
    // 是否存在悬浮窗
    public boolean showSideScreen = false;
    // 是否处于分屏模式
    public boolean isInMultiWindowMode = false;

    /**
     * Holds the controller's limit in bytes during adjustDownloadSpeed, not in 1024-byte units.
     */
    private int mCurrentDownloadLimitSpeed;

    private DownloadSpeedLimitState mSpeedLimitState=DownloadSpeedLimitState.ENABLE_SPEED_LIMIT;

    private DownloadSpeedStrategy(Context appContext){
        // With a null context the library's application context is used; otherwise only the
        // application context is kept, never the caller's own.
        if (appContext == null) {
            mContext = LibraryHelper.getAppContext();
        } else {
            mContext = appContext.getApplicationContext();
        }
        mWorkHandler= GmMcWorkThreadFactory.getWorkHandler();
    }

    public static DownloadSpeedStrategy getInstance(@Nullable Context context){
        if(sInstance==null){
            synchronized (DownloadSpeedStrategy.class){
                if (sInstance==null){
                    sInstance=new DownloadSpeedStrategy(context);
                }
            }
        }
        return sInstance;
    }

    public void setDownloadConfig(DownloadGameBean.McSingleNetConf singleNetConfBean){
        mDownloadConfig=singleNetConfBean;
        GULog.i(TAG, "setDownloadConfig getPollIntervalTime: " + getPollIntervalTime()+", getMinDownloadSpeed: "+getMinDownloadSpeed()+", getStutterThreshold: "+getStutterThreshold()+", getSpeedChangeRate: "+getSpeedChangeRate());

    }
    /**
     * Call after setDownloadConfig so the configured start speed is applied; with the default
     * 51200 the limit and lastLimitSpeed both become 50.
     */
    public void initDownloadStrategy(){
        DownloadController.getInstance(mContext).setGameDownloadLimitSpeed(getMinDownloadSpeed()/1024);
        lastLimitSpeed=getMinDownloadSpeed()/1024;
    }

    public void onUpdatePerfInfo(GmMcCloudGamePerfInfo perfInfo){
        GULog.i(TAG, "onUpdatePerfInfo mSpeedLimitState= "+ mSpeedLimitState+", lastLimitSpeed= "+lastLimitSpeed+", getLimitDownloadSpeed= "+DownloadController.getInstance(mContext).getLimitDownloadSpeed()/1024);
        // When disabled and the controller still has a limit, the limit is saved and cleared so
        // throttling does not continue while the strategy is off.
        if (lastLimitSpeed==0||mSpeedLimitState==DownloadSpeedLimitState.DISABLE_SPEED_LIMIT){
            if (mSpeedLimitState==DownloadSpeedLimitState.DISABLE_SPEED_LIMIT&&DownloadController.getInstance(mContext).getLimitDownloadSpeed()!=0){
                lastLimitSpeed=DownloadController.getInstance(mContext).getLimitDownloadSpeed()/1024;
                DownloadController.getInstance(mContext).setGameDownloadLimitSpeed(0);//暂停限速
            }
            return;
        }
        // The sample list and counter are changed only on the work handler thread; with no
        // handler, samples are dropped.
        if (mWorkHandler!=null){
            mWorkHandler.post(()->{
                mCloudGamePerfInfoList.add(perfInfo);
                mUpdatePrefInfoCount++;
                GULog.d(TAG,"onUpdatePerfInfo: "+perfInfo+", mUpdatePrefInfoCount="+mUpdatePrefInfoCount);
                // With the default interval of 6, every sixth sample triggers an adjustment on the
                // batch of six collected since the last reset.
                if (mUpdatePrefInfoCount%getPollIntervalTime()==0){
                    mUpdatePrefInfoCount=0;//重置下载数据获取次数
                    adjustDownloadSpeed();
                    mCloudGamePerfInfoList.clear();//清空流畅度数据池
                }

            });
        }
    }

    /**
     * The four config getters fall back to the GmMcDownloadConst defaults when no config is set or
     * the field is 0.
     */
    public int getPollIntervalTime(){
        if (mDownloadConfig==null||mDownloadConfig.poll_interval==0){
            return GmMcDownloadConst.DEFAULT_PLAY_DOWNLOAD_INTERVAL_CHECK_TIME;
        }
        return mDownloadConfig.poll_interval;
    }
    //获取最小下载速度
    public int getMinDownloadSpeed(){
        if (mDownloadConfig==null||mDownloadConfig.start_speed==0){
            return GmMcDownloadConst.DEFAULT_PLAY_DOWNLOAD_START_SPEED;
        }
        return mDownloadConfig.start_speed;
    }
    //获取卡顿阈值
    public int getStutterThreshold(){
        if (mDownloadConfig==null||mDownloadConfig.stutter_threshold==0){
            return GmMcDownloadConst.DEFAULT_PLAY_DOWNLOAD_STUTTER_THRESHOLD;
        }
        return mDownloadConfig.stutter_threshold;
    }

    //提速的加速度
    public int getSpeedChangeRate(){
        if (mDownloadConfig==null||mDownloadConfig.rate_change==0){
            return GmMcDownloadConst.DEFAULT_PLAY_DOWNLOAD_INCREASE_SPEED;
        }
        return mDownloadConfig.rate_change;
    }

    /**
     * Integer division by 51200: 153600 gives level 3, and anything below 51200 gives 0.
     */
    public int getSpeedLevel(int startSpeed){
        if (startSpeed==0) {
            return 0;
        }
        return startSpeed/GmMcDownloadConst.DEFAULT_PLAY_DOWNLOAD_START_SPEED;
    }

    //根据流畅度动态调整下载速度：流畅度差则降速，优秀则提速，一般不调整；
    private void adjustDownloadSpeed(){

        if (lastLimitSpeed==0||mSpeedLimitState==DownloadSpeedLimitState.DISABLE_SPEED_LIMIT){
            return;
        }

        int poorPerformanceCount = 0;
        int warningPerformanceCount = 0;
        // Latency from the threshold up to but not including 200 counts as a warning, 200 or more
        // counts as poor, and anything below the threshold counts as smooth.
        for(GmMcCloudGamePerfInfo gmMcCloudGamePerfInfo : mCloudGamePerfInfoList){
            //按卡顿延迟统计流畅度
            if(gmMcCloudGamePerfInfo.mCGStutterLatency>=getStutterThreshold() && gmMcCloudGamePerfInfo.mCGStutterLatency<200L)
                //流畅度一般
                warningPerformanceCount = warningPerformanceCount+1;
            else if(gmMcCloudGamePerfInfo.mCGStutterLatency>=200)
                //流畅情况差，给下载降速
                poorPerformanceCount = poorPerformanceCount+1;
        }

        int currentDownloadSpeed= DownloadController.getInstance(mContext).getDownloadSpeed();
        mCurrentDownloadLimitSpeed = DownloadController.getInstance(mContext).getLimitDownloadSpeed();
        GULog.i(TAG,"currentDownloadSpeed: "+currentDownloadSpeed+", mCurrentDownloadLimitSpeed: "+mCurrentDownloadLimitSpeed+", warningPerformanceCount: "+warningPerformanceCount+", poorPerformanceCount: "+poorPerformanceCount);
        //流畅情况好，给下载提速
        if(poorPerformanceCount==0&&warningPerformanceCount==0){
            // Raises the limit only when the download already reaches it: a 51200 limit at rate 2
            // becomes 102400 and is set as 100.
            if (mCurrentDownloadLimitSpeed <= currentDownloadSpeed) {
                mCurrentDownloadLimitSpeed = mCurrentDownloadLimitSpeed * getSpeedChangeRate();
                DownloadController.getInstance(mContext).setGameDownloadLimitSpeed(mCurrentDownloadLimitSpeed/1024);
            }
        }
        //流畅情况全部差，给下载降速至50k/s
        else if(poorPerformanceCount==getPollIntervalTime()){
            if(mCurrentDownloadLimitSpeed>GmMcDownloadConst.DEFAULT_PLAY_DOWNLOAD_START_SPEED){
                DownloadController.getInstance(mContext).setGameDownloadLimitSpeed(50);
            }
        }
        //流畅度不断下滑，从高速至低速
        else if(poorPerformanceCount+warningPerformanceCount==getPollIntervalTime()){
            if(mCurrentDownloadLimitSpeed>GmMcDownloadConst.DEFAULT_PLAY_DOWNLOAD_START_SPEED){
                // Divides by the rate but never below 51200: 204800 becomes 102400 (set as 100),
                // and 81920 becomes 51200 (set as 50).
                mCurrentDownloadLimitSpeed = Math.max(mCurrentDownloadLimitSpeed/getSpeedChangeRate(),GmMcDownloadConst.DEFAULT_PLAY_DOWNLOAD_START_SPEED);
                DownloadController.getInstance(mContext).setGameDownloadLimitSpeed(mCurrentDownloadLimitSpeed/1024);
            }
        }

    }

    public void pauseDownloadStrategy(){
        GULog.i(TAG,"pauseDownloadStrategy lastLimitSpeed= "+lastLimitSpeed+", mSpeedLimitState= "+ mSpeedLimitState+", mDownLoadState= "+DownloadController.getInstance(LibraryHelper.getAppContext()).getGameDownLoadStateInfo().mDownLoadState);
        mSpeedLimitState = DownloadSpeedLimitState.DISABLE_SPEED_LIMIT;
        // The limit is saved and cleared only while the game is actually downloading; otherwise
        // only the state changes to disabled.
        if (DownloadController.getInstance(mContext).getLimitDownloadSpeed()!=0&&DownloadController.getInstance(LibraryHelper.getAppContext()).getGameDownLoadStateInfo().mDownLoadState==DownLoadState.DownLoading){
            lastLimitSpeed=DownloadController.getInstance(mContext).getLimitDownloadSpeed()/1024;
            DownloadController.getInstance(mContext).setGameDownloadLimitSpeed(0);//暂停限速
        }
    }

    public void resumeDownloadStrategy(){
        GULog.i(TAG,"resumeDownloadStrategy setGameDownloadLimitSpeed= "+lastLimitSpeed+", inPowerSavingScene= "+inPowerSavingScene+", showSideScreen= "+ showSideScreen+", isInMultiWindowMode= "+isInMultiWindowMode+", getLimitDownloadSpeed= "+DownloadController.getInstance(mContext).getLimitDownloadSpeed());
        // Restores throttling only when the download is running, the strategy is disabled, no
        // limit is set, and neither power saving, a side screen nor multi-window mode is active.
        if(DownloadController.getInstance(LibraryHelper.getAppContext()).getGameDownLoadStateInfo().mDownLoadState!=DownLoadState.DownLoading
                ||mSpeedLimitState==DownloadSpeedLimitState.ENABLE_SPEED_LIMIT
                ||DownloadController.getInstance(mContext).getLimitDownloadSpeed()>0//已经有限速，无需手动设置限速
                ||inPowerSavingScene
                ||showSideScreen
                ||isInMultiWindowMode){
            return;
        }

        if (lastLimitSpeed==0){
            // With no saved limit, the current download speed is used, or the start speed if that
            // is 0; the default gives 50.
            lastLimitSpeed= (DownloadController.getInstance(mContext).getDownloadSpeed()==0?getMinDownloadSpeed(): DownloadController.getInstance(mContext).getDownloadSpeed())/1024;
        }
        DownloadController.getInstance(mContext).setGameDownloadLimitSpeed(lastLimitSpeed);
        mSpeedLimitState=DownloadSpeedLimitState.ENABLE_SPEED_LIMIT;
    }

    // 对tgpa场景进行识别,进入省电场景暂停限速策略;离开场景恢复限速策略
    public void setDownloadStrategyByTgpaScene(String scene){

        // The scene string must not be null; "11999" marks the power-saving scene, and any other
        // value resumes throttling only if power saving was active.
        if (scene.equals("11999")){
            inPowerSavingScene = true;
            pauseDownloadStrategy();
        }else {
            if (inPowerSavingScene){
                inPowerSavingScene = false;
                resumeDownloadStrategy();
            }
        }
    }
}
