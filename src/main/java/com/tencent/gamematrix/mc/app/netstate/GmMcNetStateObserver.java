/*
 * Watches connectivity and tells a listener, on the main thread, when the device moves between
 * Wi‑Fi and mobile data. register() seeds mCurrentNetworkType, then on Android N and later
 * requests a network through a ConnectivityManager callback, and below N registers a
 * CONNECTIVITY_ACTION broadcast receiver. unRegister() removes whichever path the same SDK check
 * picked. Both paths report onCurrentNetwork for an observed connection and onNetworkChange only
 * when the type differs from mCurrentNetworkType, which they update as they go. Instances come
 * only from create(), which stores the application context, listener and ConnectivityManager.
 */
package com.tencent.gamematrix.mc.app.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;

public class GmMcNetStateObserver {

    private static final String TAG = GmMcNetStateObserver.class.getSimpleName();
    private GmNetworkConnectionChangeReceiver mNetworkConnectionChangeReceiver;
    private ConnectivityManager mConnectivityManager;
    private GmNetworkConnectionChangeCallback mGmNetworkConnectionChangeCallback;

    private Context mAppContext;
    private NetworkChangeListener mListener;
    /**
     * Values handed to the listener; NETWORK_TYPE_NO_INIT means no type has been recorded since
     * the last register().
     */
    public static final int NETWORK_TYPE_NO_CONNECT = 0;
    public static final int NETWORK_TYPE_MOBILE = 1;
    public static final int NETWORK_TYPE_WIFI = 2;
    public static final int NETWORK_TYPE_NO_INIT = -1;

    /**
     * Last type recorded by either path; both compare against it so the same transport is not
     * announced twice in a row.
     */
    private int mCurrentNetworkType = NETWORK_TYPE_NO_INIT;

    public static GmMcNetStateObserver create(Context context, NetworkChangeListener listener){
        GmMcNetStateObserver observer = new GmMcNetStateObserver();
        // Keeping the application context means the receiver registration does not hold a
        // shorter-lived context such as an activity.
        observer.mAppContext = context.getApplicationContext();
        observer.mListener = listener;
        observer.mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return observer;
    }

    private GmMcNetStateObserver() {
    }

    public void register(){//注册网络监听器
        // Reset on each register() so a type from an earlier registration cannot suppress the
        // first change. On the broadcast path, NO_INIT makes the first broadcast only record the
        // type, while NO_CONNECT (no connection at register time) makes it count as a change:
        // stored 0, Wi‑Fi broadcast gives 2, so onNetworkChange(2) fires.
        mCurrentNetworkType = NETWORK_TYPE_NO_INIT;
        if(!GmMcNetUtils.isNetworkConnected(mAppContext)){
            mCurrentNetworkType = NETWORK_TYPE_NO_CONNECT;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//使用NetworkCallback方式,Android N以上
            registerNetworkCallback();
        } else {//使用广播BroadcastReceiver方式，Android N以下
            registerBroadcast();
        }
    }

    public void unRegister(){//取消网络监听器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android N以上
            unRegisterNetworkCallback();
        } else {//Android N以下
            unRegisterBroadCast();
        }
    }

    private void registerNetworkCallback() {
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // Transports added to one request match a network with any of them, so both Wi‑Fi and
        // cellular networks with internet satisfy it.
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Dropping any existing callback first keeps repeated register() calls from stacking
        // requests, and leaves the field null so a fresh callback is built below.
        unRegisterNetworkCallback();
        if(mGmNetworkConnectionChangeCallback == null) {
            mGmNetworkConnectionChangeCallback = new GmNetworkConnectionChangeCallback();
        }
        if (mConnectivityManager != null) {
            GULog.i(TAG,"registerNetworkCallback! ");
            // A rejected request (for example too many outstanding requests) is only logged; the
            // callback stays in the field, and a later unregister catches the resulting exception.
            try {
                /*
                 * TooManyRequestsException NetworkCallback太多
                 * TooManyRequestsException is thrown if the total number of outstanding requests or listens
                 * exceed certain limits per uid.
                 */
                mConnectivityManager.requestNetwork(builder.build(), mGmNetworkConnectionChangeCallback);
            }catch(RuntimeException e){
                GULog.i(TAG,"TooManyRequestsException " + e.getMessage());
            }catch(Exception e){
                GULog.i(TAG,"TooManyRequestsException " + e.getMessage());
            }
        }
    }

    private void unRegisterNetworkCallback() {
        if (mGmNetworkConnectionChangeCallback != null && mConnectivityManager != null) {
            GULog.i(TAG,"unRegisterNetworkCallback");
            try {
                mConnectivityManager.unregisterNetworkCallback(mGmNetworkConnectionChangeCallback);
            }catch(IllegalArgumentException e){
                GULog.e(TAG,"unregisterNetworkCallback failed, illegalArgumentException: " + e.getMessage());
            }catch (Exception e){
                GULog.e(TAG,"unregisterNetworkCallback failed, exception: " + e.getMessage());
            }
            // Cleared even when unregistering throws, so the next register() always starts with a
            // new callback object.
            mGmNetworkConnectionChangeCallback = null;
        }
    }


    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Same replace-before-register pattern as the callback path, so a receiver is never
        // registered twice.
        unRegisterBroadCast();
        if (mNetworkConnectionChangeReceiver == null) {
            mNetworkConnectionChangeReceiver = new GmNetworkConnectionChangeReceiver();
        }
        // The first broadcast received after this is treated as the initial state in onReceive.
        if(mAppContext != null)
            mAppContext.registerReceiver(mNetworkConnectionChangeReceiver, filter);
    }

    private void unRegisterBroadCast() {
        if (mNetworkConnectionChangeReceiver != null && mAppContext != null) {
            // Nulling after unregistering keeps a second unRegister() from unregistering the same
            // receiver again.
            mAppContext.unregisterReceiver(mNetworkConnectionChangeReceiver);
            mNetworkConnectionChangeReceiver = null;
        }
    }

    /**
     * onAvailable reports the current transport, onCapabilitiesChanged decides whether the type
     * changed, and onLost and onUnavailable only log.
     */
    class GmNetworkConnectionChangeCallback extends ConnectivityManager.NetworkCallback{
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            GULog.i(TAG, " onAvailable network: " + network + ", observer hashcode: " + GmMcNetStateObserver.this.hashCode() + ", callback hash: " + hashCode());
            // Capabilities can be null for a network that has already gone, in which case nothing
            // is reported. Wi‑Fi is tested first, so a network with both transports reports
            // NETWORK_TYPE_WIFI.
            NetworkCapabilities capabilities = null;
            if(mConnectivityManager != null)
                capabilities = mConnectivityManager.getNetworkCapabilities(network);

            if (capabilities != null) {
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    GULog.i(TAG, "wifi onAvailable!");
                    if(mListener != null)
                        LibraryHelper.runOnMainThread(() -> mListener.onCurrentNetwork(NETWORK_TYPE_WIFI));
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    GULog.i(TAG, "cellular onAvailable!");
                    if(mListener != null)
                        LibraryHelper.runOnMainThread(() -> mListener.onCurrentNetwork(NETWORK_TYPE_MOBILE));
                }
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            GULog.i(TAG, " onLost network: " + network);
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            GULog.i(TAG, " onCapabilitiesChanged network: " + network + ", isWifi: "+
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) + ", isMobileData: "
                    + networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)+ ", mCurrentNetworkType: "+mCurrentNetworkType);
            // Only networks with validated internet count. Example: stored type 1, a validated
            // Wi‑Fi update sets 2 and fires onNetworkChange(2); further updates for that Wi‑Fi
            // find 2 already stored and fire nothing.
            if (networkCapabilities != null
                    && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                //当前活动的是 Wifi 类型
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        && mCurrentNetworkType != NETWORK_TYPE_WIFI) {
                    mCurrentNetworkType = NETWORK_TYPE_WIFI;
                    GULog.i(TAG, "requestNetwork onAvailable wifi network: " + network);
                    if(mListener != null)
                        LibraryHelper.runOnMainThread(() -> mListener.onNetworkChange(NETWORK_TYPE_WIFI));
                }else if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        && mCurrentNetworkType != NETWORK_TYPE_MOBILE){
                    mCurrentNetworkType = NETWORK_TYPE_MOBILE;
                    GULog.i(TAG, "requestNetwork onAvailable cellular network: " + network);
                    if(mListener != null)
                        LibraryHelper.runOnMainThread(() -> mListener.onNetworkChange(NETWORK_TYPE_MOBILE));
                }
            }
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            GULog.i(TAG, "requestNetwork onUnavailable");
        }
    }


    class GmNetworkConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                // Stays NO_INIT for active types other than mobile and Wi‑Fi, and that -1 is then
                // passed to the listener and stored like any type.
                int currentNetworkType = NETWORK_TYPE_NO_INIT;
                switch (activeNetworkInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        GULog.i(TAG, "switch to network mobile");
                        currentNetworkType = NETWORK_TYPE_MOBILE;
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        GULog.i(TAG, "switch to network wifi");
                        currentNetworkType = NETWORK_TYPE_WIFI;
                        break;
                    default:
                        break;
                }
                final int networkType = currentNetworkType;
                // onCurrentNetwork fires for every connected broadcast, before change detection.
                if(mListener != null)
                    LibraryHelper.runOnMainThread(()->mListener.onCurrentNetwork(networkType));
                // First connected broadcast after register() with no prior state: record the type
                // silently.
                if (mCurrentNetworkType == NETWORK_TYPE_NO_INIT) {
                    mCurrentNetworkType = networkType;
                    GULog.i(TAG, "first register broadCast, mCurrentNetworkType: " + mCurrentNetworkType);
                    return;
                }
                // Example: stored 1, an available Wi‑Fi broadcast yields 2, so the field becomes 2
                // and onNetworkChange(2) fires.
                if (networkType != mCurrentNetworkType && activeNetworkInfo.isAvailable()) {
                    mCurrentNetworkType = networkType;
                    if(mListener != null)
                        LibraryHelper.runOnMainThread(() ->
                            mListener.onNetworkChange(networkType)
                        );
                }

            } else {
                // A disconnect leaves mCurrentNetworkType as it was, so reconnecting to the same
                // transport fires no onNetworkChange.
                GULog.i(TAG, "switch to no network***");
            }
        }
    }

    /**
     * onNetworkChange receives a NETWORK_TYPE_* value; onCurrentNetwork has an empty default so
     * implementers may ignore it.
     */
    public interface NetworkChangeListener{
        void onNetworkChange(int state);
        default void onCurrentNetwork(int state){}
    }
}
