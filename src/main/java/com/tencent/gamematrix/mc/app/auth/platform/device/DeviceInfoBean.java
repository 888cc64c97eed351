/*
 * Holds package, signature digest, device id, code and timestamp values, with no logic.
 */
package com.tencent.gamematrix.mc.app.auth.platform.device;

public class DeviceInfoBean {
    public String packageName;
    public String signMD5;
    public String deviceId;
    public String code;
    public long timeStamp;
}
