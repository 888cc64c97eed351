/*
 * Reports Wi‑Fi availability to a listener on Android N and later. register() drops any earlier
 * callback and requests a Wi‑Fi network with internet capability; the callback posts
 * WIFI_CONNECTED_NETWORK to the main thread when such a network becomes available and
 * WIFI_NO_CONNECT when it is lost. Below N, register() and unRegister() do nothing, so the
 * listener is never called. There is no deduplication: each onAvailable with Wi‑Fi transport and
 * each onLost produces one listener call.
 */
package com.tencent.gamematrix.mc.app.netstate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;

public class GmMcWifiNetStateObserver {

    private static final String TAG = GmMcWifiNetStateObserver.class.getSimpleName();
    private ConnectivityManager mConnectivityManager;
    private GmNetworkConnectionChangeCallback mGmNetworkConnectionChangeCallback;

    private Context mAppContext;
    private NetworkChangeListener mListener;

    /**
     * States passed to onNetworkChange: WIFI_CONNECTED_NETWORK when Wi‑Fi is available,
     * WIFI_NO_CONNECT when it is lost.
     */
    public static final int NETWORK_TYPE_NO_INIT = -1;
    public static final int WIFI_NO_CONNECT = 0;
    public static final int WIFI_CONNECTED_NETWORK = 1;

    private int mCurrentNetworkType = NETWORK_TYPE_NO_INIT;

    public static GmMcWifiNetStateObserver create(Context context, NetworkChangeListener listener){
        GmMcWifiNetStateObserver observer = new GmMcWifiNetStateObserver();
        observer.mAppContext = context.getApplicationContext();
        observer.mListener = listener;
        observer.mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return observer;
    }

    private GmMcWifiNetStateObserver() {
    }

    public void register(){//注册网络监听器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//使用NetworkCallback方式,Android N以上
            //先解绑再绑定
            unRegister();
            registerNetworkCallback();
        }
    }

    public void unRegister(){//取消网络监听器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android N以上
            unRegisterNetworkCallback();
        }
    }

    private void registerNetworkCallback() {
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Only the Wi‑Fi transport is requested, so onLost means the Wi‑Fi network matched by this
        // request went away.
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        unRegisterNetworkCallback();
        if(mGmNetworkConnectionChangeCallback == null) {
            mGmNetworkConnectionChangeCallback = new GmNetworkConnectionChangeCallback();
        }
        if (mConnectivityManager != null) {
            GULog.i(TAG,"registerNetworkCallback! ");
            try {
                /*
                 * TooManyRequestsException NetworkCallback太多
                 * TooManyRequestsException is thrown if the total number of outstanding requests or listens
                 * exceed certain limits per uid.
                 */
                mConnectivityManager.requestNetwork(builder.build(), mGmNetworkConnectionChangeCallback);
            }catch(RuntimeException e){
                GULog.i(TAG,"TooManyRequestsException " + e.getMessage());
                // Clearing the field when the request was rejected means unRegister() will not try
                // to unregister a callback the system never accepted.
                mGmNetworkConnectionChangeCallback = null;
            }catch(Exception e){
                GULog.i(TAG,"TooManyRequestsException " + e.getMessage());
            }
        }
    }

    private void unRegisterNetworkCallback() {
        if (mGmNetworkConnectionChangeCallback != null && mConnectivityManager != null) {
            GULog.i(TAG,"unRegisterNetworkCallback");
            mConnectivityManager.unregisterNetworkCallback(mGmNetworkConnectionChangeCallback);
            // Nulling after unregistering makes a second unRegister() a no-op.
            mGmNetworkConnectionChangeCallback = null;
        }
    }

    class GmNetworkConnectionChangeCallback extends ConnectivityManager.NetworkCallback{
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            GULog.i(TAG, " onAvailable network: " + network + ", observer hashcode: " + GmMcWifiNetStateObserver.this.hashCode() + ", callback hash: " + hashCode());
            NetworkCapabilities capabilities = null;
            if(mConnectivityManager != null)
                capabilities = mConnectivityManager.getNetworkCapabilities(network);
            //当前活动的是 Wifi 类型
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                GULog.i(TAG, "wifi onAvailable!");
                if(mListener != null)
                    LibraryHelper.runOnMainThread(() -> mListener.onNetworkChange(WIFI_CONNECTED_NETWORK));
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            GULog.i(TAG, " onLost network: " + network);
            // Reported on every loss, with no check of the current state.
            if(mListener != null)
                LibraryHelper.runOnMainThread(() -> mListener.onNetworkChange(WIFI_NO_CONNECT));
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            // Logging only; capability changes never reach the listener here.
            GULog.i(TAG, " onCapabilitiesChanged network: " + network + ", isWifi: "+
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) + ", isMobileData: "
                    + networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)+ ", mCurrentNetworkType: "+mCurrentNetworkType);
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            GULog.i(TAG, "requestNetwork onUnavailable");
        }
    }

    /**
     * state is WIFI_CONNECTED_NETWORK or WIFI_NO_CONNECT, always delivered on the main thread.
     */
    public interface NetworkChangeListener{
        void onNetworkChange(int state);
    }
}
