/*
 * Singleton that collects app and device identity values, most held in fields inherited from
 * HxAppInfo, and turns them into pipe-separated strings for reporting, some DES-encrypted. The
 * constructor runs the base init, settles the channel source from QDConfig, and resolves the
 * device id unless DeviceUtil.isM() is true; reInit later reruns the permission-based steps on the
 * existing instance. The device id is taken from the first non-empty of several sources: QIMEI,
 * Android id, then a stored or newly made UUID. Per-user flags and settings are persisted through
 * QDConfig, and static helpers detect the CPU type and tablet layout.
 */
package com.jaltelio.QDReader.core.config;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.inject.CorePluginRuntime;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.core.useraction.BeaconReportManager;
import com.jaltelio.QDReader.core.util.DESUtils;
import com.jaltelio.QDReader.core.util.NetUtil;
import com.jaltelio.QDReader.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.encrypt.Base64;
import com.jaltelio.QDReader.framework.core.encrypt.DES;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.jaltelio.QDReader.framework.core.tool.EmulatorUtil;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class QDAppInfo extends HxAppInfo {

    public static final String BEACON_QIMEI = "BEACON_QIMEI";

    /**
     * Shared by getQDInfoEncrypt and getDeviceReportInfoEncrypt and exposed by getEncryptKey, so
     * changing it changes the ciphertext both of those produce.
     */
    private static final String encryptKey = "DES_KEY_PLACEHOLDER";  //设备信息加密key
    private static final int APP_ID = 41;  //当前包的app id
    private static final int AREA_ID = 3;  //当前包的区域id
    private static final int LOGIN_APP_ID = 41; // 登录使用的 app id
    private static final int PAY_APP_ID = 41;  // 支付使用的 app id
    private static final String TAG = "QDAppInfo";

    private String mUserAgent;
    private String mWebViewUserAgent;
    private int mAuto = 0;
    private int mAutoTime = 14;
    /**
     * Written into getDeviceReportInfo and getQDInfoChang; nothing in this class changes it from
     * 1.
     */
    private int mClientType = 1;
    private String mXGToken = "";
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance to another thread.
     */
    private static volatile QDAppInfo mInstance;
    /**
     * Cache for getImeiWithQImeiFallback; null means not read yet, and once set, even to an empty
     * string, safeGetImei is not called again.
     */
    private static String mDeviceId;
    private boolean isTeenagerOpen = false;
    private String userInfoStirng = "";
    private String mOaid = "";
    private boolean individualizeRecommend = true;

    public static QDAppInfo getInstance() {
        if (mInstance == null) {
            synchronized (QDAppInfo.class) {
                // Second check inside the lock stops two threads that both saw null from each
                // building an instance.
                if (mInstance == null) {
                    mInstance = new QDAppInfo();
                }
            }
        }
        return mInstance;
    }

    public static void reInit() {
        // Does nothing before getInstance has run; the emulator check at the end is queued on a
        // pool thread, so isEmulator may still hold its old value when this returns.
        if (mInstance != null) {
            mInstance.initByPermission();
            mInstance.updateIMEI();
            mInstance.reInitWifiMac();
            //模拟器检测开启子线程执行
            mInstance.initEmulator();
        }
    }

    private QDAppInfo() {
        // super.init must run first because initQDAppConfig reads the inherited apkSource.
        super.init();
        initQDAppConfig();
        // When DeviceUtil.isM() is true the id is not resolved here, so imei stays as the base
        // init left it until reInit calls updateIMEI.
        if (!DeviceUtil.isM()) {
            updateIMEI();
        }
    }


    private void initEmulator(){
        QDThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                //模拟器检测
                isEmulator = EmulatorUtil.isEmulator(ApplicationContext.getInstance());
                Log.d(TAG, "initEmulator: isEmulator: " + isEmulator);
            }
        });
    }


    /**
     * wifiMac 为空或为默认值时重新获取
     */
    private void reInitWifiMac() {
        QDLog.e("origin wifiMac: " + wifiMac);
        // Refetches only when wifiMac is empty or equals "02:00:00:00:00:00"; any other stored
        // value returns early.
        if (!TextUtils.isEmpty(wifiMac)) {
            if (!TextUtils.equals("02:00:00:00:00:00", wifiMac)) {
                return;
            }
        }
        try {
            final String newWifiMac = NetUtil.getWifiMacAddress(ApplicationContext.getInstance().getApplicationContext());
            QDLog.e("new" + " wifiMac: " + newWifiMac);
            if (!TextUtils.isEmpty(newWifiMac)) {
                // The new value is kept only if non-empty and not that same default; it is stored
                // lowercase, so "AA:BB:CC:DD:EE:FF" becomes "aa:bb:cc:dd:ee:ff". Exceptions are
                // swallowed and the old value stays.
                if (!TextUtils.equals("02:00:00:00:00:00", newWifiMac)){
                    wifiMac = newWifiMac.toLowerCase();
                    QDLog.e("wifiMac: " + wifiMac);
                }
            }
        } catch (Exception e) {
        }
    }

    public void initQDAppConfig() {
        try {
            String source = QDConfig.getInstance().GetSetting("Source", "");

            // An empty setting takes apkSource and two legacy names are mapped to numeric codes,
            // each persisted so the next start falls to the last branch; any other stored value is
            // used unchanged. Example: stored "hx_001" becomes "1000012" and is written back.
            if (source.equals("")) {
                this.source = apkSource;
                QDConfig.getInstance().SetSetting("Source", this.source);
            } else if (source.equals("qidian")) {
                this.source = "1000000";
                QDConfig.getInstance().SetSetting("Source", this.source);
            } else if (source.equals("hx_001")) {
                this.source = "1000012";
                QDConfig.getInstance().SetSetting("Source", this.source);
            } else {
                this.source = source;
            }
        } catch (Exception e) {
            Logger.exception(e);
        }

    }

    private void updateIMEI() {
        // An imei already set is kept; each later step runs only while imei is still empty.
        if (TextUtils.isEmpty(imei)) {
            imei = getQIMEI();
        }

        // In probation mode the Android id is not read here or in the UUID branch below, so the
        // stored or random UUID is used instead.
        if (TextUtils.isEmpty(imei) && !CorePluginRuntime.getInstance().getBridge().isProbationMode()) {
            QDLog.d("origin android_id: 真的读取android_id");
            imei = DeviceUtil.getAndroidId();
        }

        if (TextUtils.isEmpty(imei)) {
            String uuid = QDConfig.getInstance().GetSetting("UUID", "");
            if (TextUtils.isEmpty(uuid)) {
                String newUuid;
                QDLog.d("origin android_id: 真的读取android_id");
                if (CorePluginRuntime.getInstance().getBridge().isProbationMode()) {
                    newUuid = "";
                } else {
                    newUuid = DeviceUtil.getAndroidId();
                }

                if (TextUtils.isEmpty(newUuid)) {
                    // A UUID has 32 hex digits without dashes; only the first 15 are kept. It is
                    // persisted under "UUID" so later launches reuse the same id.
                    newUuid = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 15);
                }

                QDConfig.getInstance().SetSetting("UUID", newUuid);
                imei = newUuid;
            } else {
                imei = uuid;
            }
        }

        // Called on every path, even when imei was already set and did not change.
        QDConfig.getInstance().updateImei(imei);
    }

    public static String getQIMEI() {
        String qimei = BeaconReportManager.getInstance().getQIMEI();

        // On a debug host a stored override wins and the Beacon value is only its default; the
        // Hawk fallback is skipped there.
        if (Host.isDebugHost()) {
            return QDConfig.getInstance().GetSetting("SettingQIMEI_DEBUG", qimei);
        }

        if (StringUtil.isBlank(qimei)) {
            // Falls back to the copy kept in Hawk under BEACON_QIMEI; the result can still be
            // empty if neither source has a value.
            qimei = Hawk.get(BEACON_QIMEI, "");
        }

        return qimei;
    }

    public void setYWPushToken(String pushFlag) {
        QDConfig.getInstance().SetSetting("SettingYWPushToken", pushFlag);
    }

    public String getYWPushToken() {
        return QDConfig.getInstance().GetSetting("SettingYWPushToken", "");
    }

    /**
     * 获取DES加密信息
     */
    public String getQDInfoEncrypt() {
        String info = "";
        try {
            // getBytes() uses the platform default charset, then the bytes are DES-encrypted with
            // encryptKey and Base64-encoded; on any failure the error is logged and "" is
            // returned.
            info = Base64.encode(DESUtils.encryptDES(getReadXDeviceInfo().getBytes(), encryptKey, "utf-8"));
        } catch (Exception e) {
            Logger.exception(e);
        }
        return info;
    }

    public String getReadXDeviceInfo() {
        StringBuffer infoBuffer = new StringBuffer();
        // Sixteen fields in fixed order, joined by "|" with no escaping, so a value holding "|"
        // shifts every later field. The twelfth field is "true" when getIsEmulator() returns 0,
        // and the timestamp makes each call's output differ.
        return infoBuffer.append(versionCode).append("|")
                .append(versionName).append("|")
                .append(getInstance().getImei()).append("|")
                .append(getQIMEI()).append("|")
                .append(source).append("|")
                .append(apkSource).append("|")
                .append(screenWidth).append("|")
                .append(screenHeight).append("|")
                .append(phoneModel).append("|")
                .append(sdk).append("|")
                .append(System.currentTimeMillis()).append("|")
                .append(getIsEmulator() == 0).append("|")
                .append("android").append("|")
                .append(isTeenagerOpen ? 1 : 0).append("|")
                .append(mOaid).append("|")
                .append(getIndividualizeRecommend() ? 1 : 0).toString();
    }

    public String getDeviceReportInfoEncrypt() {
        String info = "";
        try {
            // Same encode path as getQDInfoEncrypt, applied to the device report string.
            info = Base64.encode(DESUtils.encryptDES(getDeviceReportInfo().getBytes(), encryptKey, "utf-8"));
        } catch (Exception e) {
            Logger.exception(e);
        }
        return info;
    }

    @Override
    public String getImei() {
        // Returns "0" until the privacy policy is accepted; on a debug host a stored override wins
        // over the fallback chain.
        if (!getPrivacyPolicyStatus()) {
            return "0";
        }
        if (Host.isDebugHost()) {
            return QDConfig.getInstance().GetSetting("SettingIMEI_DEBUG", getImeiWithQImeiFallback());
        }
        return getImeiWithQImeiFallback();
    }

    public static String getImeiWithQImeiFallback() {
        if (!getPrivacyPolicyStatus()) {
            return "0";
        }
        // Unlike updateIMEI, this chain never consults the imei field or the stored UUID: cached
        // device id, then QIMEI, then Android id.
        if (mDeviceId == null && getPrivacyPolicyStatus()) {
            mDeviceId = safeGetImei();
        }

        String imei = mDeviceId;
        if (TextUtils.isEmpty(imei)) {
            imei = BeaconReportManager.getInstance().getQIMEI();
        }

        if (TextUtils.isEmpty(imei)) {
            QDLog.d("origin android_id: 真的读取android_id");
            imei = DeviceUtil.getAndroidId();
        }

        return imei;
    }

    @Override
    @Deprecated
    public String getIMEI() {
        return getImei();
    }

    public String getDeviceReportInfo() {
        StringBuffer infoBuffer = new StringBuffer();
        // Seventeen "|"-separated fields; the fifth joins manufacturer and model with "_", and the
        // ninth is always empty, which keeps the later fields at their positions.
        String deviceInfo = infoBuffer.append(getQIMEI()).append("|")
                .append(getImei()).append("|")
                .append(mClientType).append("|")
                .append(versionCode).append("|")
                .append(android.os.Build.MANUFACTURER).append("_").append(phoneModel).append("|")
                .append(apkSource).append("|")
                .append(sdk).append("|")
                .append(getYWPushToken()).append("|")
                .append("").append("|")
                .append(wifiMac).append("|")
                .append(simSerial).append("|")
                .append(cpuSerial).append("|")
                .append(systemInfo).append("|")
                .append(androidId).append("|")
                .append(isRoot).append("|")
                .append(screenWidth).append("|")
                .append(screenHeight).toString();

        QDLog.e(" report wifiMac: " + wifiMac);
        return deviceInfo;
    }

    public long getUserId() {
        // The token is "|"-separated; the first segment is taken as the id only when there are at
        // least 7 segments, so "123|a|b|c|d|e|f" gives 123, and fewer segments or no token give 0.
        String userToken = QDConfig.getInstance().GetSetting("SettingUserToken", "");
        if (userToken != null && userToken.length() > 0) {
            String[] array = userToken.split("\\|");
            if (array != null && array.length >= 7) {
                return Long.valueOf(array[0]);
            }
        }
        return 0;
    }

    @Override
    public String getSource() {
        return this.source;
    }

    public static boolean isTablet(Context context) {
        try {
            // Large and xlarge size classes both count as tablet; any exception gives false.
            return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        } catch (Exception e) {
            return false;
        }
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public void setUserAgent(String userAgent) {
        try {
            // Removes every character outside 0x1F to 0x7F, then appends schema, version name,
            // version code, source and QIMEI separated by "/".
            String ua = userAgent.replaceAll("[^\u001f-\u007f]", "");
            mUserAgent = ua + " " + getAppSchema() + "/" + versionName + "/"
                    + versionCode + "/" + source + "/" + getQIMEI();
            // Holds only the appended suffix, starting with a space; both agents stay null until
            // setUserAgent is called.
            mWebViewUserAgent = " " + getAppSchema() + "/" + versionName + "/"
                    + versionCode + "/" + source + "/" + getQIMEI();
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * 是否支持ARM的处理器架构
     */
    public static boolean isARM() {
        String cpuType = getCpuType();
        // getCpuType never returns empty, and "unknown" has no "x86", so an unrecognised CPU
        // counts as ARM; only types starting "x86" give false.
        return TextUtils.isEmpty(cpuType) || !cpuType.toLowerCase().contains("x86");
    }

    /**
     * 获取CPU型号
     */
    public static String getCpuType() {
        String cpuType = "unknown";
        String cpuString = getCpuString();

        // The first matching architecture wins; with no match, "unknown" is returned with no
        // suffix.
        if (cpuString.contains("ARMv5")) {
            cpuType = "armv5";
        } else if (cpuString.contains("ARMv6")) {
            cpuType = "armv6";
        } else if (cpuString.contains("ARMv7")) {
            cpuType = "armv7";
        } else if (cpuString.contains("Intel")) {
            cpuType = "x86";
        } else {
            return cpuType;
        }

        // The first matching feature sets the suffix, neon before vfpv3 before " vfp". Example: an
        // ARMv7 string listing neon gives "armv7_neon", and the "Intel" string from getCpuString
        // gives "x86_none".
        if (cpuString.contains("neon")) {
            cpuType += "_neon";
        } else if (cpuString.contains("vfpv3")) {
            cpuType += "_vfpv3";
        } else if (cpuString.contains(" vfp")) {
            cpuType += "_vfp";
        } else {
            cpuType += "_none";
        }

        return cpuType;
    }

    /**
     * 获取CPU信息
     */
    public static String getCpuString() {
        // An x86 ABI skips the file read and returns "Intel", which getCpuType maps to "x86".
        if (Build.CPU_ABI.equalsIgnoreCase("x86")) {
            return "Intel";
        }

        String cpuInfo = "";
        try {
            byte[] buffer = new byte[1024];
            RandomAccessFile reader = new RandomAccessFile("/proc/cpuinfo", "r");
            // Reads at most 1024 bytes; the rest of the buffer stays zero, so the string is cut at
            // the first NUL, dropping that padding. On an IOException the result is "".
            reader.read(buffer);
            cpuInfo = new String(buffer);
            int i = cpuInfo.indexOf(0);
            if (i != -1) {
                cpuInfo = cpuInfo.substring(0, i);
            }
            reader.close();
        } catch (IOException ex) {
            Logger.exception(ex);
        }
        return cpuInfo;
    }

    public String getQDInfoEncryptChang() {
        String info = "";
        try {
            String defaultKey = "DES_KEY_PLACEHOLDER";
            // Uses the DES helper with a key passed in directly, and its result is returned
            // without a separate Base64 step.
            info = DES.encryptDES(getQDInfoChang(), defaultKey);
        } catch (Exception e) {
            Logger.exception(e);
        }
        return info;
    }

    private String getQDInfoChang() {
        StringBuffer infoBuffer = new StringBuffer();
        // Reads the raw imei field instead of getImei, so the privacy "0" and the debug override
        // do not apply; isEmulator is the raw int.
        return infoBuffer.append(imei).append("|")
                .append(versionName).append("|")
                .append(screenWidth).append("|")
                .append(screenHeight).append("|")
                .append(source).append("|")
                .append(sdk).append("|")
                .append(mClientType).append("|")
                .append(phoneModel).append("|")
                .append(versionCode).append("|")
                .append(apkSource).append("|")
                .append(apiVersion).append("|")
                .append(getUserId()).append("|")
                .append(System.currentTimeMillis()).append("|")
                .append(isEmulator).append("|")
                .append(BeaconReportManager.getInstance().getQIMEI()).toString();
    }

    //=====================勋章、账户页面小红点====================
    public void setHasNewHonor(boolean hasNewAuth) {
        if (hasNewAuth) {
            setHasHonorPoint(1);
        } else {
            setHasHonorPoint(0);
        }
    }

    private void setHasHonorPoint(int state) {
        // The key is the user id followed by a suffix, so user 123 gets "123HasHonorPoint" and a
        // logged-out user writes under "0HasHonorPoint"; the value is "1" or "0".
        boolean wa = QDConfig.getInstance().SetSetting(Long.toString(getUserId()) + "HasHonorPoint", Integer.toString(state));
        QDLog.d("设置否有勋章小红点", getUserId() + " " + Integer.toString(state) + " " + String.valueOf(wa));
    }

    public void setHasNewMsg(boolean hasNewMsg) {
        if (hasNewMsg) {
            setHasNewMsg(1);
        } else {
            setHasNewMsg(0);
        }
    }

    public boolean isHasNewMsg() {
        return getHasNewMsg();
    }

    private void setHasNewMsg(int state) {
        // Keyed per user the same way as the honor flag, so switching accounts reads a separate
        // flag.
        boolean wa = QDConfig.getInstance().SetSetting(Long.toString(getUserId()) + "HasNewMsg", Integer.toString(state));
        QDLog.d("设置该账号是否账户页小红点", getUserId() + " " + Integer.toString(state) + " " + String.valueOf(wa));
    }

    private boolean getHasNewMsg() {
        String state = QDConfig.getInstance().GetSetting(Long.toString(getUserId()) + "HasNewMsg", "0");
        QDLog.d("设置该账号是否账户页小红点", getUserId() + " " + state);
        // Only the exact string "1" counts as set; a missing entry defaults to "0".
        if ("1".equals(state)) {
            return true;
        } else {
            return false;
        }
    }

    public String getWebViewUserAgent() {
        return mWebViewUserAgent;
    }

    public int getAuto() {
        return mAuto;
    }

    public void setAuto(int auto) {
        mAuto = auto;
    }

    public int getAutoTime() {
        return mAutoTime;
    }

    public void setAutoTime(int autoTime) {
        mAutoTime = autoTime;
    }

    public boolean isEmulator() {
        // Only the value 1 counts; until the background check finishes, the result is whatever
        // value the field held before.
        if (isEmulator == 1) {
            return true;
        }

        return false;
    }

    public String getAppSchema() {
        String packageName = ApplicationContext.getInstance().getPackageName();
        // Only one exact package name gets the longer schema; every other package, and an empty
        // name, gets "Android".
        if (!TextUtils.isEmpty(packageName) && packageName.equals("com.welvitec.app")) {
            return "HXReader" + "Android";
        }
        return "Android";
    }

    public boolean isTeenagerOpen() {
        return isTeenagerOpen;
    }

    public void setTeenagerOpen(boolean teenagerOpen) {
        isTeenagerOpen = teenagerOpen;
    }

    public String getUserInfo() {
        // Loads from settings only while the cached string is empty; setUserInfo changes memory
        // only and does not persist.
        if (TextUtils.isEmpty(userInfoStirng)) {
            userInfoStirng = QDConfig.getInstance().GetSetting("SettingUserInfoString", "");
        }
        return userInfoStirng;
    }

    public void setUserInfo(String userInfo) {
        userInfoStirng = userInfo;
    }

    public void setmOaid(String oaid) {
        mOaid = oaid;
    }

    public String getOaid() {
        return mOaid;
    }

    public void setIndividualizeRecommend(boolean individualizeRecommend) {
        this.individualizeRecommend = individualizeRecommend;
    }

    public boolean getIndividualizeRecommend() {
        // Teenager mode forces false whatever was set; getReadXDeviceInfo reports this combined
        // value.
        return !isTeenagerOpen && individualizeRecommend;
    }

    public static String getEncryptKey() {
        return encryptKey;
    }

    public int getAppId() {
        return APP_ID;
    }

    public int getAreaId() {
        return AREA_ID;
    }

    public int getLoginAppId() {
        return LOGIN_APP_ID;
    }

    public int getPayAppId() {
        return PAY_APP_ID;
    }

}
