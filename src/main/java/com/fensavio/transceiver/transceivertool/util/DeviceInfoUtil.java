/*
 * Holds device strings that the caller supplies through init and offers two heuristics. The root
 * check looks for an su file in fixed system directories. The emulator check matches the stored
 * strings against known emulator markers. That check reads the shared singleton, so its answer
 * depends on init having been called on getInstance() first; before that every field is empty and
 * it returns false.
 */
package com.fensavio.transceiver.transceivertool.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfoUtil {

    private String model = "";
    private String brand = "";
    private String board = "";
    private String osVersion = "";
    private String manufacturer = "";
    private String device = "";
    private String hardware = "";
    private String product = "";

    /**
     * Only non-null arguments overwrite a field, so every getter returns a non-null string, either
     * the given value or the empty default; calling again with null keeps the earlier values.
     */
    public void init(String model,
                     String brand,
                     String board,
                     String osVr,
                     String manufacturer,
                     String device,
                     String hardware,
                     String product) {
        if (model != null)
            this.model = model;
        if (brand != null)
            this.brand = brand;
        if (board != null)
            this.board = board;
        if (osVr != null)
            this.osVersion = osVr;
        if (manufacturer != null)
            this.manufacturer = manufacturer;
        if (device != null)
            this.device = device;
        if (hardware  != null)
            this.hardware = hardware;
        if (product != null)
            this.product = product;
    }

    public String getModel() {
        return model;
    }

    public String getBrand() {
        return brand;
    }

    public String getBoard() {
        return board;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getDevice() {
        return device;
    }

    public String getHardware() {
        return hardware;
    }

    public String getProduct() {
        return product;
    }

    public String getManufacturer() {
        return manufacturer;
    }

// #region 单例

    private static final DeviceInfoUtil ourInstance = new DeviceInfoUtil();

    public static DeviceInfoUtil getInstance() {
        return ourInstance;
    }

// #endregion

    /**
     * 是否Root
     *
     * @return 是否Root
     */
    public static boolean isRooted() {
        boolean isRooted = false;
        for (String path : suSearchPaths) {
            File su = new File(path + "su");
            if (su.isFile() && su.exists()) {
                isRooted = true;
                break;
            }
        }
        return isRooted;
    }

    /**
     * su 搜索路径
     */
    private  static final String[] suSearchPaths = {"/system/bin/", "/system/xbin/",
            "/system/sbin/", "/sbin/", "/vendor/bin/"};

    /**
     * 模拟器等判断
     *
     * @return 是否模拟器
     */
    public static boolean isRunningOnEmulator() {
        // These substring checks are case-sensitive, so Genymotion matches only with that
        // capitalisation; the blacklist check below lowercases hardware instead.
        if (DeviceInfoUtil.getInstance().getBrand().contains("generic")) return true;
        if (DeviceInfoUtil.getInstance().getDevice().contains("generic")) return true;
        if (DeviceInfoUtil.getInstance().getProduct().contains("sdk")) return true;
        if (DeviceInfoUtil.getInstance().getHardware().contains("goldfish")) return true;
        if (DeviceInfoUtil.getInstance().getManufacturer().contains("Genymotion")) return true;
        if (DeviceInfoUtil.getInstance().getProduct().contains("vbox86p")) return true;
        if (DeviceInfoUtil.getInstance().getDevice().contains("vbox86p")) return true;
        if (DeviceInfoUtil.getInstance().getHardware().contains("vbox86")) return true;
        // Hardware must equal an entry exactly after lowercasing, so goldfish matches here, while
        // goldfish_x86 is caught only by the contains check above.
        List<String> blackList = new ArrayList<String>(20);
        blackList.add("ttvm");
        blackList.add("nox");
        blackList.add("cancro");
        blackList.add("intel");
        blackList.add("vbox");
        blackList.add("vbox86");
        blackList.add("vbox86p");
        blackList.add("android_x86");
        blackList.add("sdk");
        blackList.add("emulator");
        blackList.add("netease");
        blackList.add("android");
        blackList.add("goldfish");
        blackList.add("generic");
        blackList.add("genymotion");

        String hardware = DeviceInfoUtil.getInstance().getHardware();
        // Values read through the getters are never null, so these null checks always pass.
        if (hardware != null) {
            String lowerHardware = hardware.toLowerCase();
            if (blackList.contains(lowerHardware)) {
                return true;
            }
        }

        String model = DeviceInfoUtil.getInstance().getModel();
        if (model != null && (model.contains("sdk") || model.contains("emulator"))) {
            return true;
        }

        String manufacturer = DeviceInfoUtil.getInstance().getManufacturer();
        if (null != manufacturer && (manufacturer.contains("emulator") || manufacturer.contains("netease"))) {
            return true;
        }
        String board = DeviceInfoUtil.getInstance().getBoard();
        // A board containing android, such as android_x86, makes the device count as an emulator.
        return board != null && (board.contains("android") || board.contains("goldfish"));
    }

}
