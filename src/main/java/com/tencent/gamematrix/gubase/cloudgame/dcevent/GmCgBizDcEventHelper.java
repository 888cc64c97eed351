/*
 * Registers the data-channel event parsers for a cloud-game play session and relays their
 * callbacks to a business-side GmCgBizDcEventListener. Constructors only store the activity,
 * session, listener and Midas settings. Nothing is registered until an onSessionDeviceEnsured
 * overload is called, which adds the share (or caller-supplied) parser, a Midas pay parser and a
 * Midas ack parser to the session. The helper itself serves as the ResultListener for both the
 * share and Midas pay parsers. Each callback is forwarded unchanged and is dropped when the
 * business listener is null.
 */
package com.tencent.gamematrix.gubase.cloudgame.dcevent;

import android.content.Context;
import android.os.Bundle;

import com.tencent.gamematrix.gmcg.api.GmCgDcEventParser;
import com.tencent.gamematrix.gmcg.api.model.GmCgDeviceInfo;
import com.tencent.gamematrix.gmcg.sdk.GmCgPlaySession;
import com.tencent.shadow.core.runtime.ShadowActivity;

/**
 * <p>
 * 注册分享及Midas相关的DataChannel事件解析器，并把回调转发给GmCgBizDcEventListener
 * </p>
 *
 */
public class GmCgBizDcEventHelper implements CGDcEventShareParser.ResultListener,
        CGDcEventMidasPayParser.ResultListener {

    /**
     * Passed into every parser this class creates; the Context constructors require it to be a
     * ShadowActivity.
     */
    private ShadowActivity mActivity;
    private GmCgPlaySession mPlaySession;
    /**
     * Stored on registration, while the Midas pay parser receives the same device info directly as
     * an argument.
     */
    private GmCgDeviceInfo mPlayDeviceInfo;
    private GmCgBizDcEventListener mBizDcEventListener;
    private boolean mSupportMidasPay;
    /**
     * Stays false, and mManualMidasEnv stays null, when one of the four-argument constructors is
     * used.
     */
    private boolean mSupportManualMidasEnv;
    private String mManualMidasEnv;

    public GmCgBizDcEventHelper(ShadowActivity activity, GmCgPlaySession playSession,
                                GmCgBizDcEventListener bizDcEventListener, boolean supportMidasPay) {
        mActivity = activity;
        mPlaySession = playSession;
        mBizDcEventListener = bizDcEventListener;
        mSupportMidasPay = supportMidasPay;
    }

    public GmCgBizDcEventHelper(Context context, GmCgPlaySession playSession,
                                GmCgBizDcEventListener bizDcEventListener, boolean supportMidasPay) {
        // Throws ClassCastException when the context is not a ShadowActivity.
        mActivity = (ShadowActivity) context;
        mPlaySession = playSession;
        mBizDcEventListener = bizDcEventListener;
        mSupportMidasPay = supportMidasPay;
    }

    public GmCgBizDcEventHelper(ShadowActivity activity, GmCgPlaySession playSession,
                                GmCgBizDcEventListener bizDcEventListener, boolean supportMidasPay,
                                boolean supportManualMidasEnv, String manualMidasEnv) {
        // Delegates the shared fields, then adds the manual Midas environment settings that the
        // shorter constructors leave at their defaults.
        this(activity, playSession, bizDcEventListener, supportMidasPay);
        mSupportManualMidasEnv = supportManualMidasEnv;
        mManualMidasEnv = manualMidasEnv;
    }

    public GmCgBizDcEventHelper(Context context, GmCgPlaySession playSession,
                                GmCgBizDcEventListener bizDcEventListener, boolean supportMidasPay,
                                boolean supportManualMidasEnv, String manualMidasEnv) {
        this(context, playSession, bizDcEventListener, supportMidasPay);
        mSupportManualMidasEnv = supportManualMidasEnv;
        mManualMidasEnv = manualMidasEnv;
    }

    /**
     * Exposes this helper as a share listener, for example for a CGDcEventShareParser created
     * outside onSessionDeviceEnsured.
     */
    public CGDcEventShareParser.ResultListener getShareResultListener() {
        return this;
    }

    /**
     * Each call builds new parser instances and adds them to the session, so it should run once
     * per session after the play device is known.
     */
    public void onSessionDeviceEnsured(GmCgDeviceInfo playDeviceInfo) {
        mPlayDeviceInfo = playDeviceInfo;
        // 注册支持Share事件
        mPlaySession.addDcEventParser(new CGDcEventShareParser(mActivity, this));
        // 注册支持MIDAS的事件
        mPlaySession.addDcEventParser(new CGDcEventMidasPayParser(mActivity, playDeviceInfo, this,
                mSupportMidasPay, mSupportManualMidasEnv, mManualMidasEnv));
        // 注册支持MIDAS ACK的事件
        mPlaySession.addDcEventParser(new CGDcEventMidasAckParser());
    }

    /**
     * 如果业务方有额外实现业务方接口的事件监听的话，可以使用这个进行注册
     *
     * @param playDeviceInfo 游戏设备信息
     * @param dcEventParser 待注册的解析器
     */
    public void onSessionDeviceEnsured(GmCgDeviceInfo playDeviceInfo, GmCgDcEventParser dcEventParser) {
        // Unlike the other overload, this one registers no built-in share parser; the caller's
        // parser takes its place, while Midas pay and ack parsers are still added.
        mPlayDeviceInfo = playDeviceInfo;
        // 注册业务方的解析器
        mPlaySession.addDcEventParser(dcEventParser);
        // 注册支持MIDAS的事件
        mPlaySession.addDcEventParser(new CGDcEventMidasPayParser(mActivity, playDeviceInfo, this,
                mSupportMidasPay, mSupportManualMidasEnv, mManualMidasEnv));
        // 注册支持MIDAS ACK的事件
        mPlaySession.addDcEventParser(new CGDcEventMidasAckParser());
    }

    @Override
    public void onGmCgDcEventShare(String shareType) {
        if (null != mBizDcEventListener) {
            mBizDcEventListener.onGmCgBizDcEventShare(shareType);
        }
    }

    @Override
    public void onGmCgBizDcEventShareType(int shareType, String errorMessage) {
        if (null != mBizDcEventListener) {
            mBizDcEventListener.onGmCgBizDcEventShareType(shareType, errorMessage);
        }
    }

    @Override
    public void onGmCgBizDcEventShareWxMiniProgram(String packageName, String title, String desc,
                                                   String wxMiniProgramId, String wxMiniProgramApi) {
        if (null != mBizDcEventListener) {
            mBizDcEventListener.onGmCgBizDcEventShareWxMiniProgram(packageName, title, desc,
                    wxMiniProgramId, wxMiniProgramApi);
        }
    }

    @Override
    public void onGmCgDcEventMidasPay(String serialNumber) {
        // Forwards the Midas pay parser's value unchanged; nothing happens without a business
        // listener.
        if (null != mBizDcEventListener) {
            mBizDcEventListener.onGmCgBizDcEventMidasPay(serialNumber);
        }
    }

    @Override
    public void onGmCgDcEventMidasPayFromChannel(int channelType, Bundle extras) {
        if (null != mBizDcEventListener) {
            // The Bundle is passed through as received, so the business listener sees the same
            // instance the parser supplied.
            mBizDcEventListener.onGmCgBizDcEventMidasPayFromChannel(channelType, extras);
        }
    }
}
