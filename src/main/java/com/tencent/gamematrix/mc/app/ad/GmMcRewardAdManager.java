/*
 * Runs a rewarded-ad round trip through one shared instance. startShowAd records the provider id
 * and a vip or normal role, then asks the server to prepare an ad. A complete reply yields a media
 * id, position id and token, which createRewardAd uses to build and load a GmMcRewardAd. When the
 * SDK grants the reward, the token is committed to the server; the reply sets rewardTime in
 * minutes and reloads the reward web page, and on close a toast reports the gained minutes.
 * provider_id, role, rewardTime and adFinished are shared by all these callbacks and are
 * overwritten by each new round.
 */
package com.tencent.gamematrix.mc.app.ad;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.qq.e.comm.constants.LoginType;
import com.qq.e.comm.util.AdError;
import com.qq.e.tg.rewardAD.RewardResult;
import com.qq.e.tg.rewardAD.TangramRewardADData;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.network.mc.HttpManager;
import com.tencent.gamematrix.gubase.network.mc.McCommonResp;
import com.tencent.gamematrix.gubase.network.mc.builder.GetBuilder;
import com.tencent.gamematrix.gubase.network.mc.builder.PostBodyBuilder;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.mc.app.ad.req.CommitAdData;
import com.tencent.gamematrix.mc.app.ad.req.GmMcRewardAdCommitReqBody;
import com.tencent.gamematrix.mc.app.ad.req.RewardAdData;
import com.tencent.gamematrix.mc.app.auth.GmMcAccountProvider;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.monitor.MonitorProvider;
import com.tencent.gamematrix.mc.app.network.McHttpListener;
import com.tencent.gamematrix.mc.app.network.service.GmMcHttpServerProvider;
import com.tencent.gamematrix.mc.app.ui.web.GmMcWebView;
import com.tencent.gamematrix.mc.app.ui.widget.GmMcTopToast;
import com.tencent.gamematrix.mc.app.utls.GmMcConfig;
import com.tencent.gamematrix.mc.app.web.GmMcActivityCenterWebViewHolder;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;

import java.util.HashMap;
import java.util.Map;

public class GmMcRewardAdManager {
	
	private static final String TAG = "GmMcRewardAdManager";
	
	/**
	 * Read once, when the singleton is constructed, so later changes to GmMcConfig.sAppId are not
	 * seen here.
	 */
	private String gameAppId = GmMcConfig.sAppId;
	private String provider_id;
	private String role;
	private String appId;
	private Context mContext;
	
	/**
	 * Whole minutes granted by the commit reply; 0 means nothing granted yet, and the value is
	 * reset to 0 after the close toast.
	 */
	private int rewardTime;
	/**
	 * Set when the SDK grants the reward with a result; onADClose shows its toast only when this
	 * is true and rewardTime is above 0.
	 */
	private boolean adFinished = false;
	private boolean adErrorOccurred = false;
	
	/**
	 * Private, so the holder class below is the only source of the instance; that class is
	 * initialised on the first getInstance call, which makes creation lazy and thread-safe under
	 * JVM class-init rules.
	 */
	private GmMcRewardAdManager() {
	
	}
	
	private static class SingletonLoader {
		private static final GmMcRewardAdManager INSTANCE = new GmMcRewardAdManager();
	}
	
	public static GmMcRewardAdManager getInstance() {
		return SingletonLoader.INSTANCE;
	}
	
	/**
	 * Sends the prepare request and returns at once; the ad is loaded later, from the HTTP success
	 * callback. loginType selects WeChat or QQ credentials in createRewardAd, and openid is passed
	 * through to the SDK.
	 */
	public void startShowAd(final Context context, final int loginType, final String openid) {
		
		// 获取 provider_id
		provider_id = GmMcModel.get().getProviderId();
		// An empty provider id is only logged; the request is still sent with it.
		if (provider_id.isEmpty()) {
			GULog.e(TAG, "provider_id is empty!");
		}
		
		// 获取 角色
		role = GmMcModel.get().isOpenVip() ? "vip" : "normal";

		// A GET request whose parameters come from GmMcRewardAdPrepareReqBody, with the auth
		// header from the account provider.
		GetBuilder post = HttpManager.getInstance().doGet();
		post.url(GmMcHttpServerProvider.get().urlOfMCPrepareAd())
				.addHeaders(GmMcAccountProvider.get().getAuthHeader())
				.addParams(GmMcRewardAdPrepareReqBody())
				.goGson(RewardAdData.class)
				.build()
				.execute(new McHttpListener<McCommonResp<RewardAdData>>() {
					@Override
					public void onSuccess(McCommonResp<RewardAdData> resp) {
						GULog.i(TAG, "GmMcRewardAdManager getPrepareAdData" + new Gson().toJson(resp));
						// Only code 0 with a data body counts as success; anything else is logged
						// and no ad is loaded.
						if (resp != null && resp.data != null && resp.code == 0) {
							RewardAdData adData = resp.data;
							// config, media_id and pos_id must all be present; the token is not
							// checked, so it may reach the commit request as null.
							if (adData.prepare_ad.config == null ||
									adData.prepare_ad.media_id == null ||
									adData.prepare_ad.pos_id == null) {
								GULog.i(TAG, "Prepare ad content is empty.");
								return;
							}
							String mediaId = adData.prepare_ad.media_id;
							String posId = adData.prepare_ad.pos_id;
							// Each prepare reply creates a new GmMcRewardAd, and creating it
							// resets rewardTime and adFinished for this round.
							GmMcRewardAd gmMcRewardAd = createRewardAd(context, loginType, openid, adData.prepare_ad.token);
							gmMcRewardAd.loadRewardVideoAD(mediaId, posId);
						} else {
							GULog.i(TAG, "RewardAdData is empty.");
						}
					}
					
					@Override
					public void onError(VolleyError error) {
						// A failed request only logs the response body, when one exists; the user
						// sees no message.
						if ((error != null) && (error.networkResponse != null)) {
							GULog.d("gmmc", "GmMcRewardAdManager getPrepareAdData fail: "
									+ new String(error.networkResponse.data));
						}
					}
				});

	}
	
	/**
	 * Builds the ad wrapper and its listener; the listener captures token for the commit request
	 * sent after the reward.
	 */
	private GmMcRewardAd createRewardAd(final Context context, int loginType, String openid, final String token) {
		GmMcRewardAd gmMcRewardAd = new GmMcRewardAd(context);
		rewardTime = 0;
		adFinished = false;
		// sChannelId must be a decimal integer string; otherwise parseInt throws
		// NumberFormatException and no ad is created.
		gmMcRewardAd.setChannelId(Integer.parseInt(GmMcConfig.sChannelId));
		
		// Example: loginType 1 selects the WeChat app id with LoginType.WeiXin, and 2 selects the
		// QQ pair. Any other value sets LoginType.Unknow and leaves appId as stored by an earlier
		// call, or null on the first call.
		switch (loginType) {
			case GmMcRewardAd.WX_LOGIN_TYPE:
				appId = ConfigBuild.GAME_WX_APPID;
				gmMcRewardAd.setLoginType(LoginType.WeiXin);
				break;
			case GmMcRewardAd.QQ_LOGIN_TYPE:
				appId = ConfigBuild.GAME_QQ_APPID;
				gmMcRewardAd.setLoginType(LoginType.QQ);
				break;
			default:
				gmMcRewardAd.setLoginType(LoginType.Unknow);
				break;
		}
		
		gmMcRewardAd.setOpenId(openid);
		gmMcRewardAd.setAppId(appId);
		gmMcRewardAd.setAdListener(new GmMcRewardAdListener() {
			
			@Override
			public void onReward(RewardResult result) {
				GULog.i(TAG, "Ad reward is received. Result:" + result);
				// Set before the commit request is sent. If the ad closes before the reply
				// arrives, rewardTime is still 0 and no toast appears.
				adFinished = true;
				MonitorProvider.getInstance().traceBeaconAdStatus("onReward");

				//广告播放结束后，调用后台接口，提交广告播放进度，接收结果
				PostBodyBuilder httpClient = HttpManager.getInstance().doBodyPost();
				// 获取广告后台提交数据
				GmMcRewardAdCommitReqBody requestJson = createCommitReqBody(token);
				httpClient.url(GmMcHttpServerProvider.get().urlOfMCCommitAd())
						.addHeaders(GmMcAccountProvider.get().getAuthHeader())
						.content(new Gson().toJson(requestJson))
						.goGson(CommitAdData.class)
						.build()
						.execute(new McHttpListener<McCommonResp<CommitAdData>>() {
							@Override
							public void onSuccess(McCommonResp<CommitAdData> resp) {
								GULog.i(TAG, "GmMcRewardAdManager postCommitAdData: " + new Gson().toJson(resp));
								if (resp != null && resp.data != null && resp.code == 0) {
									CommitAdData adData = resp.data;
									// The server reports seconds and integer division converts
									// them to minutes: 150 becomes 2, and anything under 60
									// becomes 0, which suppresses the close toast.
									rewardTime = adData.commit_ad.seconds / 60;
									final GmMcWebView rewardAdWebView = GmMcActivityCenterWebViewHolder.getInstance()
											.getRewardAdWebView();
									if (rewardAdWebView != null) {
										GULog.i(TAG, "start reload rewardAdWebView");
										// Calls the reward page's reloadData JavaScript function
										// so the page refreshes its data.
										rewardAdWebView.loadUrl("javascript:reloadData()");
									}
								} else {
									GULog.i(TAG, "CommitAdData is empty.");
								}
							}
							
							@Override
							public void onError(VolleyError error) {
								if ((error != null) && (error.networkResponse != null)) {
									GULog.d("gmmc", "GmMcRewardAdManager postCommitAdData fail: "
											+ new String(error.networkResponse.data));
								}
							}
						});
				
			}
			
			@Override
			public void onReward() {
				GULog.i(TAG, "Ad reward is received.");
			}
			
			@Override
			public void onADShow() {
				MonitorProvider.getInstance().traceBeaconAdStatus("onADShow");
			}
			
			@Override
			public void onADExpose() {
				MonitorProvider.getInstance().traceBeaconAdStatus("onADExpose");
			}
			
			@Override
			public void onADClick() {
				MonitorProvider.getInstance().traceBeaconAdStatus("onADClick");
			}
			
			@Override
			public void onADClose() {
				GULog.i(TAG, "Reward ad is closed. adFinished is: " + adFinished + ", and rewardTime is: " + rewardTime);
				// The toast needs both the reward flag and a positive minute count; both are
				// cleared afterwards, so a second close does not repeat it.
				if (adFinished && (rewardTime > 0)) {
					// With rewardTime 2, the message says cloud game time grew by 2 minutes,
					// usable only on the current day.
					String content = String.format("云游戏时长+%s分钟（仅限当日使用）", rewardTime);
					GmMcTopToast.makeText(LibraryHelper.getAppContext(), content, Toast.LENGTH_LONG).show();
					adFinished = false;
					rewardTime = 0;
				}
				MonitorProvider.getInstance().traceBeaconAdStatus("onADClose");
			}
			
			@Override
			public void onADPlay(TangramRewardADData rewardADData) {
				MonitorProvider.getInstance().traceBeaconAdPlay(rewardADData);
			}
			
			@Override
			public void onADCached() {
				MonitorProvider.getInstance().traceBeaconAdStatus("onADCached");
			}
			
			@Override
			public void onADLoad() {
				MonitorProvider.getInstance().traceBeaconAdStatus("onADLoad");
			}

			@Override
			public void onADComplete() {
				MonitorProvider.getInstance().traceBeaconAdStatus("onADComplete");
			}

			@Override
			public void onError(AdError error) {
				GULog.i(TAG, "Error occurred during ad. Error:" + error.getErrorMsg()
						+ ", error code is: " + error.getErrorCode());
				// Every SDK error shows the same retry toast and reports its error code to
				// monitoring as a string.
				String content = "广告加载失败，请关闭后重试";
				GmMcTopToast.makeText(LibraryHelper.getAppContext(), content, Toast.LENGTH_LONG).show();
				MonitorProvider.getInstance().traceBeaconAdStatus("onError");
				MonitorProvider.getInstance().traceBeaconAdExtraInfo(String.valueOf(error.getErrorCode())
				);
			}
		});
		
		return gmMcRewardAd;
	}

	// 创建激励广告提交请求信息
	private GmMcRewardAdCommitReqBody createCommitReqBody(final String token) {
		// Uses the provider id and role stored by the latest startShowAd, so a newer round started
		// before this reward would change them; source is fixed at 1, matching the prepare
		// request.
		GmMcRewardAdCommitReqBody json = new GmMcRewardAdCommitReqBody();
		json.app_id = gameAppId;
		json.provider_id = provider_id;
		json.role = role;
		json.source = 1;
		json.token = token;
		return json;
	}

	// 创建激励广告请求信息
	private Map<String, String> GmMcRewardAdPrepareReqBody() {
		// Carries the same fields as the commit body except the token, all as strings; provider_id
		// may be empty and role is vip or normal.
		Map<String, String> map = new HashMap<>();
		map.put("app_id", gameAppId);
		map.put("provider_id", provider_id);
		map.put("role", role);
		map.put("source","1");
		return map;
	}
}
