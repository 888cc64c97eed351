/*
 * Labels used as the keys of the device-info map that GmMcGetAndroidDeviceInfoJsProcess builds and
 * sends back to the web page as JSON.
 */
package com.tencent.gamematrix.mc.app.web.jsbridge;

public class GmMcAndroidDeviceInfo {

    public static final String ANDROID_EMEI = "设备标识符IMEI";
    public static final String ANDROID_DEVICE_ID = "Android ID";
    public static final String ANDROID_CPU_INFO = "硬件信息CPU";
    public static final String ANDROID_RAM_INFO = "硬件信息运行内存";
    public static final String ANDROID_OS_NAME = "操作系统名称";
    public static final String ANDROID_OS_VERSION = "操作系统版本";
}
