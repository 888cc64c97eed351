// Stand-in for the MGPA device-token library: how a vendor getter's lookup ended.
package com.belmeno.mgpa.token.devicetoken;

public enum DeviceTokenResult {
    SUCCESS,
    VENDOR_NOT_SUPPORT,
    OAID_GET_NULL,
    OAID_GET_EXCEPTION,
    OAID_SERVICE_BIND_FAILED
}
