/*
 * Reports device facts (storage sizes in bytes, CPU ABIs, model, system directory times) and
 * classifies the vendor ROM, mostly by lowercasing a Build field or a system property and testing
 * it for a vendor substring. Most property reads go through getSysProperty, which falls back to
 * the given default when the reflective call fails, so the detectors get an empty string rather
 * than an exception. The version getters trim a prefix or suffix from one property, and
 * getRomVersion chains the detectors to pick which property to read. The only shared state is the
 * static model cache and the public quality flag.
 */
package com.tencent.gamematrix.gubase.util.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.gamematrix.gubase.api.GUBaseApi;
import com.tencent.gamematrix.gubase.log.api.GULog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设备相关工具类
 *
 */
public class DeviceUtils {

    /**
     * Public and non-final, so any caller can change it; isHightQuality only returns its current
     * value, which starts as true.
     */
    public static boolean IS_HIGH_QUALITY_DEVICE = true;
    /**
     * Cache for getModel; it is filled on the first call that finds it null or empty, and any code
     * can overwrite it.
     */
    public static String model;
    public static final String TAG = "DeviceUtils";

    /**
     * 获取系统内存可用空间
     *
     * @return 返回的是Byte，正常需要转KB或者MB
     */
    public static long getAvailableInternalMemorySize() {
        //得到系统数据目录
        File path = Environment.getDataDirectory();
        // -1 is the failure sentinel for every size getter here except getSDCardMemory, so callers
        // must check for it before converting to KB or MB.
        if (!path.exists()) {
            return -1;
        }
        // 创建一个可以检索系统内部存储空间信息的对象
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();// 获得每一个区块的字节数大小
        long availableBlocks = stat.getAvailableBlocks();// 获得可使用的内部存储空间块数
        // Both operands are long, so the product cannot overflow int; for example 1,000,000 free
        // blocks of 4096 bytes gives 4,096,000,000 bytes.
        long availableSpare = availableBlocks * blockSize;// 获得系统内存可用空间
        return availableSpare;
    }

    /**
     * 获取系统内存总空间
     *
     * @return 返回的是Byte，正常需要转KB或者MB
     */
    public static long getTotalInternalMemorySize() {
        //得到系统数据目录
        File path = Environment.getDataDirectory();
        if (!path.exists()) {
            return -1;
        }
        // 创建一个可以检索系统内部存储空间信息的对象
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();// 获得每一个区块的字节数大小
        long blockCount = stat.getBlockCount();// 获得内部存储空间总区块数
        long total = blockCount * blockSize;// 获得系统内存总空间
        return total;
    }

    /**
     * 获取SD卡可用空间
     */
    public static long getAvailableExternalMemorySize() {
        //判断SD卡是否存在
        if (FileUtil.isSDCardExistAndCanWrite()) {
            //定义SD卡目录
            File sdDir = null;
            //得到SD卡目录
            sdDir = Environment.getExternalStorageDirectory();
            // The SD-card check above can pass while the directory is still missing, so this
            // second guard is needed before StatFs is built on its path.
            if (!sdDir.exists()) {
                return -1;
            }
            // 创建一个可以检索SD卡对应目录的对象
            long availableSpare;
            try {
                StatFs sf = new StatFs(sdDir.getPath());
                long availCounts = sf.getAvailableBlocks();
                int blockSize = sf.getBlockSize();
                // blockSize is an int, but multiplying it by the long count widens the product to
                // long, so large cards do not wrap around.
                availableSpare = availCounts * blockSize;// 获得可供程序使用的空间
            } catch (Throwable e) {
                return -1;
            }
            return availableSpare;
        } else {
            return -1;
        }
    }

    /**
     * 获取存储卡总空间
     */
    public static long getTotalExternalMemorySize() {
        //判断SD卡是否存在
        if (FileUtil.isSDCardExistAndCanWrite()) {
            //定义SD卡目录
            File sdDir = null;
            //得到SD卡目录
            sdDir = Environment.getExternalStorageDirectory();
            if (!sdDir.exists()) {
                return -1;
            }
            // 创建一个可以检索SD卡对应目录的对象
            long total;
            try {
                StatFs sf = new StatFs(sdDir.getPath());
                long totalCounts = sf.getBlockCount();
                int blockSize = sf.getBlockSize();
                total = totalCounts * blockSize;// 获得总空间
            } catch (Exception e) {
                return -1;
            }
            return total;
        } else {
            return -1;
        }
    }

    /**
     * Returns true only when ids[i] is a non-empty string; a null array or an index out of range
     * is caught and reported as false.
     */
    public static boolean isAvailableImeiImsi(String[] ids, int i) {
        try {
            if (ids[i] == null || TextUtils.isEmpty(ids[i])) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * 获取SD卡总大小和可用内存大小
     */
    public static long[] getSDCardMemory() {
        // Slot 0 holds the total size and slot 1 the available size, both in bytes; both stay 0
        // when external storage is not mounted.
        long[] sdCardInfo = new long[2];
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            // Unlike the getters above, this StatFs call has no try block, so an exception it
            // throws reaches the caller.
            StatFs sf = new StatFs(sdcardDir.getPath());
            long bSize = sf.getBlockSize();
            long bCount = sf.getBlockCount();
            long availBlocks = sf.getAvailableBlocks();

            sdCardInfo[0] = bSize * bCount;//总大小
            sdCardInfo[1] = bSize * availBlocks;//可用大小
        }
        return sdCardInfo;
    }

    /**
     * Returns the primary ABI, with the secondary ABI appended after a comma when reflection finds
     * the CPU_ABI2 field and it is non-null; for example "a,b", or "a" alone on failure.
     */
    public static String getSupportArchitecture() {
        String cpuabi1 = Build.CPU_ABI;
        String cpuabi2 = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            Field field = null;
            try {
                // Each reflective step has its own catch, so a missing field or a failed read just
                // leaves cpuabi2 null and returns the primary ABI alone.
                field = Build.class.getField("CPU_ABI2");
            } catch (SecurityException e) {
            } catch (NoSuchFieldException e) {
            }
            try {
                if (null != field) {
                    cpuabi2 = (String) field.get(null);
                }
            } catch (Throwable t) {
            }
            // A non-null but empty secondary value still adds the comma, giving "a,".
            if (null != cpuabi2)
                return cpuabi1 + "," + cpuabi2;
        }
        return cpuabi1;
    }

    public static String getModel() {
        // The lookup runs only while the cached value is null or empty; an empty result from the
        // lookup is therefore retried on the next call.
        if (TextUtils.isEmpty(model)) {
            model = GUBaseApi.getUnifyDeviceInfo().getBuildModel();
        }
        return model;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + "-" + GUBaseApi.getUnifyDeviceInfo().getBuildModel();
    }

    public static boolean isHightQuality() {
        return IS_HIGH_QUALITY_DEVICE;
    }

    /**
     * Uses the last-modified time of /system/usr, or of /system/app if the first is absent, as the
     * timestamp; it returns 0 when neither exists.
     */
    public static long getSystemCreateTime() {
        File usr = new File("/system/usr");
        if (usr.exists()) {
            return usr.lastModified();
        }
        File app = new File("/system/app");
        if (app.exists()) {
            return app.lastModified();
        }
        return 0;
    }

    public static String getSysProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            // The system-properties class is loaded by reflection, and any failure (class, method
            // or invoke) falls through to the catch and returns defaultValue.
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getMethod("get", String.class, String.class);
            // The target method is static, so the first invoke argument is ignored; passing the
            // class object there does no harm.
            value = (String) method.invoke(cls, key, defaultValue);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static boolean isMiRom() {
        // A non-empty UI version property decides the result at once; the manufacturer string is
        // checked only when that property is absent.
        if (!TextUtils.isEmpty(getSysProperty("ro.miui.ui.version.name", ""))) {
            return true;
        }
        if (Build.MANUFACTURER != null) {
            String manufacturer = replaceBlank(Build.MANUFACTURER);
            if (manufacturer.toLowerCase().contains("xiaomi")) {
                return true;
            }
        }
        return false;
    }

    public static String getMiuiVersion() {
        String version = getSysProperty("ro.miui.ui.version.name", "");
        if (version != null) {
            try {
                // Drops the first character, e.g. "V12" becomes "12"; an empty string makes
                // substring throw, and the silent catch leaves it as "".
                version = version.substring(1);
            } catch (Exception e) {
            }
        }
        return version;
    }

    public static boolean isSumsung() {
        // Whitespace is stripped after lowercasing, so a manufacturer value with spaces inside the
        // vendor word still matches the substring test.
        String saumsung = replaceBlank(getSysProperty("ro.product.manufacturer", "").toLowerCase());
        return saumsung.contains("samsung");
    }

    /**
     * 获取三星手机ROM版本号
     */
    public static String getSamsungRomVersion() {
        return getSysProperty("ro.build.display.id", "");
    }

    /**
     * 是否是vivo
     */
    public static boolean isVivo() {
        // Manufacturer and model are joined so a match in either field counts; the test is a plain
        // substring check on the joined text.
        String brandManufacturer = Build.MANUFACTURER + "-" + GUBaseApi.getUnifyDeviceInfo().getBuildModel();
        brandManufacturer = brandManufacturer.toLowerCase();
        brandManufacturer = replaceBlank(brandManufacturer);
        return brandManufacturer.contains("vivo");
    }

    /**
     * 获取Vivo ROM 版本
     */
    public static String getVivoRomVersion() {
        return getSysProperty("ro.vivo.os.version", "");
    }

    /**
     * 获取Vivo产品版本号
     */
    public static String getVivoProductVersion() {
        return getSysProperty("ro.vivo.product.version", "");
    }

    public static boolean isMIUIDev() {
        if (!isMiRom()) {
            return false;
        }
        // parseInt is not guarded, so a non-numeric ro.debuggable value throws
        // NumberFormatException to the caller; both the debuggable flag of 1 and the su binary are
        // required for true.
        int debugProp = Integer.parseInt(getSysProperty("ro.debuggable", "0"));
        File rootProp = new File("/system/xbin/su");
        return debugProp == 1 && rootProp.exists();
    }

    public static boolean isMiUIAbove8() {
        if (!isMiRom()) {
            return false;
        }
        String versionName = getSysProperty("ro.miui.ui.version.name", "");
        String versionCode = getSysProperty("ro.miui.ui.version.code", "");
        if (TextUtils.isEmpty(versionName)) {
            return false;
        }
        int mainVersionNum = 0;
        try {
            // The leading character is skipped before parsing, so "V10" parses to 10 and returns
            // true while "V7" returns false; a parse failure leaves 0, which returns false.
            mainVersionNum = Integer.valueOf(versionName.substring(1));
        } catch (Exception e) {
        }
        GULog.d(TAG, "isMiUIAbove8-- versionName = " + versionName + ",versionCode = "
                + versionCode + ", mainVersionNum = " + mainVersionNum);
        // versionCode is read only for the debug log and does not affect the result.
        return mainVersionNum >= 8;
    }


    public static boolean isMiUIAbove6() {
        if (!isMiRom()) {
            return false;
        }
        String versionName = getSysProperty("ro.miui.ui.version.name", "");
        String versionCode = getSysProperty("ro.miui.ui.version.code", "");
        if (TextUtils.isEmpty(versionName)) {
            return false;
        }
        int mainVersionNum = 0;
        try {
            mainVersionNum = Integer.valueOf(versionName.substring(1));
        } catch (Exception e) {
        }
        GULog.d(TAG, "isMiUIAbove6-- versionName = " + versionName + ",versionCode = "
                + versionCode + ", mainVersionNum = " + mainVersionNum);
        return mainVersionNum >= 6;
    }

    public static boolean isHuawei() {
        // The fingerprint is consulted only when the manufacturer property lacks the vendor word.
        String huawei = replaceBlank(getSysProperty("ro.product.manufacturer", "").toLowerCase());
        if (huawei.contains("huawei")) {
            return true;
        }
        String fingerPrint = replaceBlank(getSysProperty("ro.build.fingerprint", "").toLowerCase());
        return fingerPrint.contains("huawei");
    }

    public static String getEmuiVersion() {
        try {
            String emuiVresion = getSysProperty("ro.build.version.emui", "");
            if (emuiVresion != null) {
                // Keeps the text after the first underscore, e.g. "X_9.1" becomes "9.1"; with no
                // underscore indexOf gives -1, so the whole string is returned.
                return emuiVresion.substring(emuiVresion.indexOf("_") + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the property read yields null or substring throws, since an empty
        // string returns "" above; the fallback depends only on the SDK level.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? "5.0" : "4.0");
    }

    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // The first alternative matches any run of whitespace (including empty runs, which
            // remove nothing), so every whitespace character is deleted: "a b\tc" becomes "abc";
            // null input gives "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }


    public static boolean isMeizu() {
        try {
            // The manufacturer property is tested before Build.FINGERPRINT; any exception,
            // including a null fingerprint, is logged and treated as false.
            if (getSysProperty("ro.product.manufacturer", "").toLowerCase().contains("meizu")) {
                GULog.d(TAG, "isMeizu--- true");
                return true;
            } else if (Build.FINGERPRINT.toLowerCase().contains("meizu")) {
                GULog.d(TAG, "isMeizu--- true");
                return true;
            } else {
                GULog.d(TAG, "isMeizu--- false");
                return false;
            }
        } catch (Throwable e) {
            GULog.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * 获取Flyme版本号（去掉 ro.build.display.id 的前6个字符）
     */
    public static String getFlymeVersion() {
        String versionName = getSysProperty("ro.build.display.id", "");
        if (versionName != null) {
            try {
                // The first six characters are removed only when the string is longer than six; a
                // string of six or fewer characters is returned unchanged.
                if (versionName.length() > 6)
                    versionName = versionName.substring(6);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    /**
     * 是否是OPPO
     */
    public static boolean isOppo() {
        try {
            String m = android.os.Build.MANUFACTURER;
            if (!TextUtils.isEmpty(m) && m.toLowerCase().contains("oppo")) {
                return true;
            }
            String f = android.os.Build.FINGERPRINT;
            if (!TextUtils.isEmpty(f) && f.toLowerCase().contains("oppo")) {
                return true;
            }
            return false;
        } catch (Throwable e) {
            GULog.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    public static String getOppoRomVersion() {
        return getSysProperty("ro.build.version.opporom", "");
    }

    /**
     * oppo colorOs版本
     */
    public static String getOppoColorOsVersion() {
        return getSysProperty("ro.build.version.opporom", "");

    }


    /**
     * 是否是flyme
     */
    public static boolean isFlyme() {
        // The fingerprint test comes first; the build description is searched only when the
        // fingerprint does not contain the word.
        String fp = android.os.Build.FINGERPRINT.toLowerCase();
        if (fp.contains("flyme"))
            return true;
        if (replaceBlank(getSysProperty("ro.build.description", "")).toLowerCase().contains("flyme")) {
            return true;
        }
        return false;
    }

    /**
     * 用反射判断有无虚拟按键
     *
     * @return true for has SmartBar, false for has not.
     */
    public static boolean hasSmartBar() {
        try {
            // 新型号可用反射调用Build.hasSmartBar()
            Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
            // Any reflection failure, including a missing method on older builds, drops into the
            // catch, which then decides from Build.DEVICE alone.
            return (Boolean) method.invoke(null);
        } catch (Exception e) {
            // 反射失败时通过Build.DEVICE == "mx2"判断存在SmartBar
            if (Build.DEVICE.equals("mx2")) {
                // Only the one listed device string returns true here; the other two listed values
                // and every unlisted device fall through to false.
                return true;
            } else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
                return false;
            }
        }
        return false;
    }

    /**
     * 是否是腾讯OS（ro.qrom.build.brand 为 tos）
     *
     * @return true 腾讯OS手机
     */
    public static boolean isTencentOS(){

        String brand=getSysProperty("ro.qrom.build.brand","");
        if (!TextUtils.isEmpty(brand)) {
            // Compares for equality after trimming and lowercasing, so " TOS " matches but a
            // longer value that merely contains the word does not.
            if (brand.trim().toLowerCase().equals("tos")) {
                return true;
            }
        }
        return false;
    }
    /**
     * 是不是8675的大神
     *
     * @return True is 8675
     */
    public static boolean isDaShen() {
        // The product value is compared only when the manufacturer property contains the word, and
        // it must equal the literal exactly after whitespace is removed.
        String yulong = replaceBlank(getSysProperty("ro.product.manufacturer", "").toLowerCase());
        if (yulong.contains("yulong")) {
            String dashen = replaceBlank(getSysProperty("ro.build.product", "").toLowerCase());
            return dashen.equals("8675");
        }

        return false;
    }

    /**
     * Coolpad机型判断
     *
     * @return True is Coolpad
     */
    public static boolean isCoolpad() {
        String manufacturer = getSysProperty("ro.product.manufacturer", "");
        if (!TextUtils.isEmpty(manufacturer)) {
            // Either of two manufacturer substrings counts as a match, so a device passing the
            // product check in isDaShen also passes here.
            if (manufacturer.toLowerCase().contains("coolpad") || manufacturer.toLowerCase().contains("yulong")) {
                return true;
            }
        }

        return false;
    }

    // ro.build.display.id, 系统版本号
    public static String getCoolpadRomVersion() {
        return getSysProperty("ro.build.display.id", "");
    }

    /**
     * Gionee机型判断
     */
    public static boolean isGionee() {

        String gionee = replaceBlank(getSysProperty("ro.product.name", "").toLowerCase());
        if (gionee.contains("gionee")) {
            return true;
        }

        gionee = replaceBlank(getSysProperty("ro.product.manufacturer", "").toLowerCase());
        return gionee.contains("gionee");
    }

    public static String getGioneeRomVersion() {
        return getSysProperty("ro.build.display.id", "");
    }

    /**
     * 360 手机操作系统
     */
    public static boolean is360OS() {
        String is360Phone = getSysProperty("ro.build.uiversion", "");
        if (!TextUtils.isEmpty(is360Phone)) {
            // A substring test after trimming and lowercasing, unlike the exact equality used in
            // isTencentOS.
            if (is360Phone.trim().toLowerCase().contains("360ui")) {
                return true;
            }
        }
        return false;
    }

    public static String get360UIVersion() {
        String ui360 = getSysProperty("ro.build.uiversion", "");
        if (ui360 != null) {
            try {
                // Keeps the text after the first uppercase "V"; when there is none, indexOf gives
                // -1 and the whole string is kept.
                ui360 = ui360.substring(ui360.indexOf("V") + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ui360;
    }

    /**
     * 三星品牌检测
     *
     * @return true is samsung
     */
    public static boolean samsung() {
        // The brand property is tested first; the manufacturer value is read here but is only
        // checked for emptiness on the final line.
        String brand = getSysProperty("ro.product.brand", "");
        String manu = getSysProperty("ro.product.manufacturer", "");
        if (!TextUtils.isEmpty(brand)) {
            if (brand.trim().toLowerCase().contains("samsung")) {
                return true;
            }
        }
        return !TextUtils.isEmpty(manu) && brand.trim().toLowerCase().contains("manufacturer");
    }


    /**
     * 联想产品检测操作
     *
     * @return true 就是
     */
    public static boolean isLenovo() {
        // 检查 Build.FINGERPRINT
        String fingerprint = Build.FINGERPRINT;
        // "VIBEUI" is matched case-sensitively on the raw fingerprint, while the vendor word is
        // matched after lowercasing.
        if (!TextUtils.isEmpty(fingerprint) && (fingerprint.contains("VIBEUI") || fingerprint.toLowerCase().contains("lenovo"))) {
            return true;
        }

        // 检查 Build.MANUFACTURER
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase().contains("lenovo")) {
            return true;
        }

        // 检查 ro.build.version.incremental
        String versionIncremental = getSysProperty("ro.build.version.incremental", "");
        // The incremental-version property is read only after both Build fields fail, and its
        // value must contain "VIBEUI" in that exact case.
        if (!TextUtils.isEmpty(versionIncremental)) {
            return versionIncremental.contains("VIBEUI");
        }

        return false;
    }


    /**
     * 乐视产品检测
     *
     * @return true is letv
     */
    public static boolean isLetv() {
        String m = android.os.Build.MANUFACTURER;
        // The fingerprint is used only when the manufacturer is empty; a non-empty manufacturer
        // decides the result on its own.
        if (TextUtils.isEmpty(m)) {
            String f = android.os.Build.FINGERPRINT;
            if (TextUtils.isEmpty(f)) return false;
            f = f.toLowerCase();
            return f.contains("letv");
        }
        m = m.toLowerCase();
        return m.contains("letv") || m.contains("lemobile");
    }

    /**
     * 中兴产品检测
     *
     * <p>
     * {@link android.os.Build#MANUFACTURER} nubia
     * </p>
     *
     * @return true is zte
     */
    public static boolean isZTE() {
        String m = android.os.Build.MANUFACTURER;
        // Same fallback order as isLetv: the fingerprint is searched only when the manufacturer
        // string is empty.
        if (TextUtils.isEmpty(m)) {
            String f = android.os.Build.FINGERPRINT;
            if (TextUtils.isEmpty(f)) return false;
            f = f.toLowerCase();
            return f.contains("nubia") || f.contains("zte");
        }
        m = m.toLowerCase();
        return m.contains("nubia") || m.contains("zte");
    }


    /**
     * 检查当前的语言是否时简体中文
     *
     * @return true 就是
     */
    public static boolean isCurrentLanguageSimpleChinese() {
        Locale currentLocale = Locale.getDefault();
        // Only the language code is compared, so region and script are ignored: a default locale
        // of zh_TW also returns true.
        String currentLanguage = currentLocale.getLanguage().trim().toLowerCase();
        return currentLanguage.equals("zh");
    }

    /**
     * 查看手机是否允许安装未知来源的应用
     */
    public static boolean isInstallUnknownAppsAllowed(Context context) {
        boolean allowed;
        try {
            // From SDK O onward it returns true without reading any setting; the global flag below
            // is only read on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return true;
            } else {
                // A missing setting defaults to 0 and therefore counts as not allowed; any
                // exception while reading also yields false.
                allowed = Settings.Secure.getInt(context.getContentResolver(),
                        Settings.Secure.INSTALL_NON_MARKET_APPS, 0) > 0;
            }
        } catch (Exception e) {
            return false;
        }
        if (allowed) {
            return true;
        }
        // 未允许时再读取一次设置
        try {
            return Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.INSTALL_NON_MARKET_APPS, 0) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isSmartisanOS() {
        // Exact case-insensitive matches on host, manufacturer or brand; a value that only
        // contains the word does not match.
        return "smartisan".equalsIgnoreCase(Build.HOST)
                || "smartisan".equalsIgnoreCase(Build.MANUFACTURER)
                || "smartisan".equalsIgnoreCase(Build.BRAND) ;
    }

    /**
     * 获取坚果版本（ro.smartisan.version 中 "-" 之前的部分）
     */
    public static String getSmartisanVersion() {
        String version = getSysProperty("ro.smartisan.version", "");
        if (version != null) {
            try {
                // Keeps the part before the first "-", e.g. "3.5.1-abc" becomes "3.5.1"; with no
                // "-", substring(0, -1) throws and the full string is returned.
                version = version.substring(0, version.indexOf("-"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    /**
     * 是否为使用Smartisan桌面的Smartisan OS（Settings.Global 中 launcher_mode 大于 0）
     */
    public static boolean isSmartisanOsWithSmartisanLauncher(Context context) {
        // A null context short-circuits to false before the settings read; when the setting is
        // absent the default 9 is used, which is above 0, so the result is true.
        return context != null && isSmartisanOS()
                && Settings.Global.getInt(context.getContentResolver(), "launcher_mode", 9) > 0;
    }

    /**
     * 目前支持的壁纸滚动轮：小米、三星、华为
     */
    public static boolean isSupportWallpaperScroll() {
        // Uses the three manufacturer or property detectors above, with no check of the ROM
        // version.
        return isMiRom() || isSumsung() || isHuawei();
    }

    public static boolean isNubia() {
        String nubiaRom = replaceBlank(getSysProperty("ro.product.manufacturer", "").toLowerCase());
        return nubiaRom.contains("nubia");
    }

    public static String getNubiaRomVersion() {
        String version = getSysProperty("ro.build.rom.internal.id", "");
        try {
            // Drops the first character; an empty property throws inside substring, and the silent
            // catch returns "".
            version = version.substring(1);
        } catch (Exception e) {
        }
        return version;
    }

    public static boolean isLg() {
        String lgRom = replaceBlank(getSysProperty("ro.product.manufacturer", "").toLowerCase());
        return lgRom.contains("lge");
    }

    public static String getLgRomVersion() {
        return getSysProperty("ro.lge.lguiversion", "");
    }

    public static String getCommonRomVersion() {
        return getSysProperty("ro.build.display.id", "");
    }

    public static boolean isHtc() {
        String lgRom = replaceBlank(getSysProperty("ro.product.manufacturer", ""));
        return lgRom.toLowerCase().contains("htc");
    }

    /**
     * 获取当前系统Rom版本名称
     */
    public static String getRomVersion() {
        String romeVrsionName;

        // The first detector that matches decides which property is read, so reordering these
        // branches changes the result for a device matching more than one; isMeizu also writes a
        // debug log line on each call.
        if (DeviceUtils.isHuawei()) {
            romeVrsionName = getSysProperty("ro.build.version.emui", "");
        } else if (DeviceUtils.is360OS()) {
            romeVrsionName = getSysProperty("ro.build.uiversion", "");
        } else if (DeviceUtils.isCoolpad()) {
            romeVrsionName = getSysProperty("ro.build.display.id", "");
        } else if (DeviceUtils.isGionee()) {
            romeVrsionName = getSysProperty("ro.build.display.id", "");
        } else if (DeviceUtils.isMeizu()) {
            romeVrsionName = getSysProperty("ro.build.display.id", "");
        } else if (DeviceUtils.isMiRom()) {
            romeVrsionName = getSysProperty("ro.miui.ui.version.name", "");
        } else if (DeviceUtils.isOppo()) {
            romeVrsionName = getSysProperty("ro.build.version.opporom", "");
        } else if (DeviceUtils.isVivo()) {
            romeVrsionName = getSysProperty("ro.vivo.os.build.display.id", "");
        } else if (DeviceUtils.isSmartisanOS()) {
            romeVrsionName = getSysProperty("ro.smartisan.version", "");
        } else if (DeviceUtils.isSumsung()) {
            romeVrsionName = getSysProperty("ro.build.display.id", "");
        } else if (DeviceUtils.isNubia()) {
            romeVrsionName = getSysProperty("ro.build.rom.internal.id", "");
        } else if (DeviceUtils.isLg()) {
            romeVrsionName = getSysProperty("ro.lge.factoryversion", "");
        } else {
            romeVrsionName = getSysProperty("ro.build.display.id", "");
        }
        // The raw property value is logged and returned untrimmed, unlike the vendor-specific
        // version getters.
        GULog.d(TAG, "getRomVersion--- romeVrsionName = " + romeVrsionName);
        return romeVrsionName;
    }
}
