// Stand-in for the MGPA device-token library: receives a vendor getter's result (the id only on SUCCESS).
package com.belmeno.mgpa.token.devicetoken;

public interface IDeviceTokenGetter {
    void onComplete(DeviceTokenResult result, String deviceToken);
}
