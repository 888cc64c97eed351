package com.tencent.gamematrix.gubase.auth.wx;

import androidx.lifecycle.MutableLiveData;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信回调入口收到的最近一次回复
 */
public class CGWxRespLiveData extends MutableLiveData<BaseResp> {
}
