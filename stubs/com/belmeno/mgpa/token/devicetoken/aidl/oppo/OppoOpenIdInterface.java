// Stand-in for the MGPA device-token library: the client side of the OPPO/HeyTap open-id service's binder
// interface, written by hand as AIDL would generate it (one call, getOpenId).
package com.belmeno.mgpa.token.devicetoken.aidl.oppo;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OppoOpenIdInterface extends IInterface {

    String DESCRIPTOR = "com.belmeno.mgpa.token.devicetoken.aidl.oppo.OppoOpenIdInterface";
    int TRANSACTION_getOpenId = IBinder.FIRST_CALL_TRANSACTION;

    String getOpenId(String packageName, String signatureHash, String idType) throws RemoteException;

    /**
     * A proxy that calls the service across the binder.
     */
    static OppoOpenIdInterface asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        return new Proxy(obj);
    }

    class Proxy implements OppoOpenIdInterface {
        private final IBinder mRemote;

        Proxy(IBinder remote) {
            mRemote = remote;
        }

        @Override
        public IBinder asBinder() {
            return mRemote;
        }

        @Override
        public String getOpenId(String packageName, String signatureHash, String idType) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(packageName);
                data.writeString(signatureHash);
                data.writeString(idType);
                mRemote.transact(TRANSACTION_getOpenId, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
