/*
 * Holds the context and result callback that each vendor getter uses to look up the identifier and
 * report its outcome.
 */
package com.belmeno.mgpa.token.devicetoken.vendor;

import android.content.Context;

import com.belmeno.mgpa.token.devicetoken.IDeviceTokenGetter;

abstract class BaseGetter {
    public Context context;
    public IDeviceTokenGetter getter;

    public BaseGetter(Context context, IDeviceTokenGetter getter){
        this.context = context;
        this.getter = getter;
    }
}
