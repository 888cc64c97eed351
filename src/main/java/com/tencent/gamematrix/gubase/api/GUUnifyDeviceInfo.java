/*
 * Mutable holder for device build properties and device identifiers, filled through setters and
 * read through getters. Most string fields start as empty strings, while hardware, board,
 * supported ABIs and the MAC address start as null. Three getters fill their values lazily: XID
 * and OAID fall back to TokenManager when missing or "unknown", and the MAC address is fetched
 * once through GUUtils using the caller's Context.
 */
package com.tencent.gamematrix.gubase.api;

import android.content.Context;

import com.belmeno.mgpa.token.TokenManager;
import com.tencent.gamematrix.gubase.api.utils.GUUtils;

public class GUUnifyDeviceInfo {
    private String buildModel = "";
    private String buildBrand = "";
    private String buildDevice = "";
    private String buildManufacturer = "";
    private String buildCpuAbi = "";
    private String buildHardware;
    private String buildBoard;
    private String[] buildSupportAbis;
    private String androidID = "";
    private String IMEI = "";
    private String QIMEI = "";
    private String XID = "";
    private String OAID = "";
    private String IMSI = "";
    /**
     * Null means the address has not been fetched yet; no setter writes this field, and only
     * getMacAddress fills it.
     */
    private String MAC_ADDRESS;

    public String getBuildHardware() {
        return buildHardware;
    }

    public void setBuildHardware(String hardware) {
        buildHardware = hardware;
    }

    public void setBuildModel(String model) {
        buildModel = model;
    }

    public void setBuildBrand(String brand) {
        buildBrand = brand;
    }

    public void setBuildDevice(String device) {
        buildDevice = device;
    }

    public void setBuildManufacturer(String manufacturer) {
        buildManufacturer = manufacturer;
    }

    public void setBuildCpuAbi(String cpuAbi) {
        buildCpuAbi = cpuAbi;
    }

    public void setBuildSupportAbis(String[] buildSupportAbis) {
        this.buildSupportAbis = buildSupportAbis;
    }

    public void setAndroidID(String androidID) {
        this.androidID = androidID;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public void setQIMEI(String qimei) {
        this.QIMEI = qimei;
    }

    public void setXID(String x) {
        this.XID = x;
    }

    public void setOAID(String oaid) {
        this.OAID = oaid;
    }

    public void setIMSI(String IMSI) {
        this.IMSI = IMSI;
    }

    public void setBuildBoard(String board) {
        buildBoard = board;
    }

    public String getBuildModel() {
        return buildModel;
    }

    public String getBuildBrand() {
        return buildBrand;
    }

    public String getBuildDevice() {
        return buildDevice;
    }

    public String getBuildManufacturer() {
        return buildManufacturer;
    }

    @Deprecated
    public String getBuildCpuAbi() {
        return buildCpuAbi;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements changes what later
     * calls see.
     */
    public String[] getBuildSupportAbis() {
        return buildSupportAbis;
    }

    public String getAndroidID() {
        return androidID;
    }

    public String getIMEI() {
        return IMEI;
    }

    public String getQIMEI() {
        return QIMEI;
    }

    public String getIMSI() {
        return IMSI;
    }

    public String getXID() {
        // The token is fetched again on every call while the value is null, empty or "unknown";
        // once TokenManager returns a usable value, it is kept in the field.
        if (XID == null || XID.length() <= 0 || "unknown".equals(XID)) {
            XID = TokenManager.getXToken();
        }
        return XID;
    }

    public String getOAID() {
        // The cutoff is length 5, not 0: a 5-character value such as "abcde" counts as missing and
        // is replaced, while a 6-character value is kept. Each fetch is logged through GUBaseLog,
        // which prints only when logging is enabled.
        if (OAID == null || OAID.length() <= 5 || "unknown".equals(OAID)) {
            OAID = TokenManager.getDeviceToken();
            GUBaseLog.i("TokenManager", "getOAID: " + OAID);
        }
        return OAID;
    }

    public String getMacAddress(Context context) {
        // Only null triggers the lookup, so any non-null result from GUUtils, even an empty
        // string, is cached and never fetched again.
        if (MAC_ADDRESS == null) {
            MAC_ADDRESS = GUUtils.getMacAddress(context);
        }
        return MAC_ADDRESS;
    }

    public String getBuildBoard() {
        return buildBoard;
    }

}
