/*
 * Watches for a cellular network with internet capability through
 * ConnectivityManager.requestNetwork on API 24 and above, and forwards connect and loss events to
 * a single listener on the main thread. An instance is built only through create, which stores the
 * listener and the connectivity service. register drops any earlier request and files a fresh one,
 * and unRegister releases it. Below API 24 both calls do nothing, so the listener hears nothing. A
 * connect is reported only when the network's capabilities include cellular transport, while any
 * lost network is reported as disconnected with a null network.
 */
package com.tencent.gamematrix.mc.app.netstate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;

/**
 * 云游戏内部通告蜂窝切换
 */
public class GmMcCellularNetStateObserver {

    /**
     * Starting value of mCurrentNetworkType, which nothing changes and which is only read for
     * logging.
     */
    public static final int NETWORK_TYPE_NO_INIT = -1;
    /**
     * Values passed to the listener: 0 when the tracked network is lost, 1 when a cellular network
     * becomes available.
     */
    public static final int CELLULAR_NO_CONNECT = 0;
    public static final int CELLULAR_CONNECTED_NETWORK = 1;

    /**
     * 网络状态变化监听
     */
    public interface NetworkChangeListener {
        /**
         * 网络状态变化回调
         *
         * @param networkType 蜂窝网络连接状态
         * @param network     可用的蜂窝网络，断开时为 null
         */
        public void onNetworkChange(int networkType, Network network);
    }

    private NetworkChangeListener mListener;
    private Context mAppContext;

    private int mCurrentNetworkType = NETWORK_TYPE_NO_INIT;
    /**
     * Non-null only while a request is registered; unregistering, or a RuntimeException from
     * requestNetwork, resets it to null.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private GmNetworkConnectionChangeCallback mGmNetworkConnectionChangeCallback;
    private ConnectivityManager mConnectivityManager;
    private static final String TAG = "GmMcCellularNetStateObserver";

    /**
     * Private, so instances come only from create.
     */
    private GmMcCellularNetStateObserver() {
    }

    /**
     * 创建
     *
     * @param context  传application 上下文
     * @param listener 网路状态监听
     * @return 网络监听者
     */
    public static GmMcCellularNetStateObserver create(Context context, NetworkChangeListener listener) {
        GmMcCellularNetStateObserver observer = new GmMcCellularNetStateObserver();
        observer.mAppContext = context.getApplicationContext();
        observer.mListener = listener;
        // The service comes from the passed context; if it is null, every later request and
        // unregister step is skipped.
        observer.mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return observer;
    }

    /**
     * 注册监听
     */
    public void register() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Releasing first means calling register twice still leaves a single outstanding
            // request.
            unRegister();
            registerNetworkCallback();
        }
    }

    /**
     * 解除监听
     */
    public void unRegister() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            unRegisterNetworkCallback();
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.N)
    class GmNetworkConnectionChangeCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            GULog.i(TAG, " onAvailable network: " + network
                    + ", observer hashcode: " + GmMcCellularNetStateObserver.this.hashCode()
                    + ", callback hash: " + GmNetworkConnectionChangeCallback.this.hashCode()
            );
            NetworkCapabilities networkCapabilities = null;
            // Capabilities can be null if the network has already gone, and then nothing is
            // reported.
            if (mConnectivityManager != null) {
                networkCapabilities = mConnectivityManager.getNetworkCapabilities(network);
            }
            if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                GULog.i(TAG, "cellular onAvailable!");
                if (mListener != null) {
                    // System network callbacks do not arrive on the main thread, so the listener
                    // call is posted there.
                    LibraryHelper.runOnMainThread(() -> mListener.onNetworkChange(CELLULAR_CONNECTED_NETWORK, network));
                }
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            GULog.i(TAG, " onLost network: " + network);
            // 网络断开通知
            if (mListener != null) {
                // No transport check is made here, so any lost network for this request is
                // reported as disconnected.
                LibraryHelper.runOnMainThread(() -> mListener.onNetworkChange(CELLULAR_NO_CONNECT, null));
            }
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            GULog.i(TAG, " onCapabilitiesChanged network: " + network
                    + ", isWifi: " + networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    + ", isMobileData: " + networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    + ", mCurrentNetworkType: " + mCurrentNetworkType
            );
            if (networkCapabilities != null
                    && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            }
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            // Only logs; no state changes and the listener is not called.
            GULog.i(TAG, "requestNetwork onUnavailable");

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void registerNetworkCallback() {
        // requestNetwork asks the system to bring up a network with these capabilities, for
        // example cellular data alongside an active Wi-Fi connection, rather than just observing
        // the default network.
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        //创建NetworkRequest对象
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        //网络能力类型，例如是否为MMS类型的网络
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        //网络连接类型
        unRegisterNetworkCallback();
        // The field was just cleared by unRegisterNetworkCallback, so a new callback object is
        // built for every registration.
        if (mGmNetworkConnectionChangeCallback == null) {
            mGmNetworkConnectionChangeCallback = new GmNetworkConnectionChangeCallback();
        }
        //注册回调
        if (mConnectivityManager != null) {
            GULog.i(TAG, "registerNetworkCallback! ");
            try {
                // The system caps how many outstanding requests an app may hold and throws a
                // RuntimeException past that limit. The field is cleared so a later unregister
                // does not try to release a callback that was never registered.
                mConnectivityManager.requestNetwork(builder.build(), mGmNetworkConnectionChangeCallback);
            } catch (RuntimeException re) {
                GULog.i(TAG, "TooManyRequestsException " + re.getMessage());
                mGmNetworkConnectionChangeCallback = null;
            } catch (Exception e) {
                GULog.i(TAG, "TooManyRequestsException " + e.getMessage());
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void unRegisterNetworkCallback() {
        if (mGmNetworkConnectionChangeCallback != null && mConnectivityManager != null) {
            GULog.i(TAG, "unRegisterNetworkCallback");
            // Clearing the field after unregistering makes a second unRegister call a no-op.
            mConnectivityManager.unregisterNetworkCallback(mGmNetworkConnectionChangeCallback);
            mGmNetworkConnectionChangeCallback = null;
        }
    }
}
