/*
 * Base class for HTTP callbacks that checks each result before handing it to the subclass.
 * doSuccess logs the call and reports a null result as a monitor exception, then stops there. For
 * a McCommonResp with a non-zero code it logs, may report a beacon event, and pushes the code into
 * NetWorkLiveData. Token errors are then dropped, and every other result reaches onSuccess.
 * doError pulls the body and status out of the Volley error, reports statuses of 400 or more, and
 * always ends in onError.
 */
package com.tencent.gamematrix.mc.app.network;

import com.android.volley.VolleyError;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.network.mc.MHttpListener;
import com.tencent.gamematrix.gubase.network.mc.McCommonResp;
import com.tencent.gamematrix.mc.app.LiveData.NetWorkLiveData;
import com.tencent.gamematrix.mc.app.monitor.GmMcMonitorDataReport;
import com.tencent.gamematrix.mc.app.monitor.MonitorProvider;
import com.tencent.gamematrix.mc.app.utls.GmMcServerCodeDefine;

public abstract class McHttpListener<T> implements MHttpListener<T>
{

  /**
   * 底层服务器无其他错误返回后，调用此接口处理相应
   */
  @Override
  public void doSuccess(T result, String url)
  {
    GULog.w("mchttp", "McHttpResponse onSuccess, url: " + url);
    // A null result returns here, so onSuccess is never called with null.
    if (result == null)
    {
      GmMcMonitorDataReport.getInstance().GUMonitorException("exception.http.error.response", url, "获取数据为空");
      GULog.w("mchttp", "get message is null");
      return;
    }

    if (result instanceof McCommonResp)
    {
      McCommonResp response = (McCommonResp) result;
      if (response.code != 0)
      {
        String msg = String.format("网络接口错误_%s%s", url, "_MC_NET_INTERFACE_ERROR");
        GULog.w("mchttp", "McHttpResponse failed, msg: " + msg);

        // The beacon event id is "2_" plus the server code, so code 1001 gives "2_1001".
        if (isNeedReport(url, response.code))
        {
          MonitorProvider.getInstance().traceBeaconDailogAbnormalEvent("2_" + response.code, msg);
        }
        // Every non-zero code is published, even for URLs excluded from reporting; only token
        // errors stop here, and other failing codes still reach onSuccess.
        NetWorkLiveData.get().setValue(response.code);
        // token 错误时不回调 onSuccess
        if (GmMcServerCodeDefine.isTokenError(response.code))
        {
          GULog.w("mchttp", "token error");
          return;
        }
      }
    }

    // 调用相应回调函数
    onSuccess(result);
  }

  // 以下几个接口的错误不上报，其他都上报
  private boolean isNeedReport(String url, int retCode)
  {
    // This is a plain substring test, so the paths match whatever host, scheme or query string the
    // URL carries.
    return !(url.contains("/api/v1/user/time/activityPkg") ||
        url.contains("api/v1/guest/unbind") ||
        url.contains("/api/v3/banner/detail"));
  }

  @Override
  public void doError(VolleyError error, String url)
  {
    String msg = "";
    int errorCode = 0;
    if (error != null && error.networkResponse != null)
    {
      msg = new String(error.networkResponse.data);
      errorCode = error.networkResponse.statusCode;
    }
    else
    {
      msg = "volley error, error is null ";
    }

    GULog.w("mchttp", "McHttpResponse onError, url: " + url + ", errorCode: " + errorCode + ", msg: " + msg);
    // With no network response the code stays 0, so reporting is skipped and only real HTTP error
    // statuses are counted.
    if (errorCode >= 400)
    {
      GmMcMonitorDataReport.getInstance().GUMonitorException("exception.http.error.response", url, String.valueOf(errorCode));
      // HTTP 状态码 >= 400 时上报
      MonitorProvider.getInstance().traceBeaconDailogAbnormalEvent("2_" + errorCode,
          msg + "_MC_NET_INTERFACE_ERROR");
    }
    onError(error);
  }

  /**
   * 底层返回错误信息后，调用此接口
   */
  public abstract void onError(VolleyError error);

  public abstract void onSuccess(T result);

}
