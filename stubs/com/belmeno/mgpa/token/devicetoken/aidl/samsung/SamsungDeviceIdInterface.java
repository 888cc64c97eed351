// Stand-in for the MGPA device-token library: the client side of Samsung's device-id service's binder interface,
// written by hand as AIDL would generate it (one call, getOaid).
package com.belmeno.mgpa.token.devicetoken.aidl.samsung;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SamsungDeviceIdInterface extends IInterface {

    String DESCRIPTOR = "com.belmeno.mgpa.token.devicetoken.aidl.samsung.SamsungDeviceIdInterface";
    int TRANSACTION_getOaid = IBinder.FIRST_CALL_TRANSACTION;

    String getOaid() throws RemoteException;

    /**
     * A proxy that calls the service across the binder.
     */
    static SamsungDeviceIdInterface asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        return new Proxy(obj);
    }

    class Proxy implements SamsungDeviceIdInterface {
        private final IBinder mRemote;

        Proxy(IBinder remote) {
            mRemote = remote;
        }

        @Override
        public IBinder asBinder() {
            return mRemote;
        }

        @Override
        public String getOaid() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                mRemote.transact(TRANSACTION_getOaid, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
