package com.ixlefen.push.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * Which vendor push channel this device can use. Channels are numbered as in ReportConstants:
 * 1 Huawei, 2 Xiaomi, 3 OPPO, 4 vivo, 5 JPush. A vendor channel matches when the device is of that
 * brand and the vendor's push library is in the app.
 */
public class DeviceBrandUtil {

    /** True when the device maker belongs to the channel. */
    public static boolean checkBrand(int channel) {
        String brand = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.ROOT);
        switch (channel) {
            case 1:
                return brand.contains("huawei") || brand.contains("honor");
            case 2:
                return brand.contains("xiaomi") || brand.contains("redmi");
            case 3:
                return brand.contains("oppo") || brand.contains("oneplus") || brand.contains("realme");
            case 4:
                return brand.contains("vivo") || brand.contains("iqoo");
            default:
                return false;
        }
    }

    private static boolean hasClass(String name) {
        try {
            Class.forName(name, false, DeviceBrandUtil.class.getClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isPushMatchHuaWei(Context context) {
        return checkBrand(1) && hasClass("com.huawei.hms.push.HmsMessaging");
    }

    public static boolean isPushMatchXiaomi(Context context) {
        return checkBrand(2) && hasClass("com.xiaomi.mipush.sdk.MiPushClient");
    }

    public static boolean isPushMatchOppo(Context context) {
        return checkBrand(3) && hasClass("com.heytap.msp.push.HeytapPushManager");
    }

    public static boolean isPushMatchVivo(Context context) {
        return checkBrand(4) && hasClass("com.vivo.push.PushClient");
    }

    public static boolean isSupportPush(Context context) {
        return isPushMatchHuaWei(context) || isPushMatchXiaomi(context)
                || isPushMatchOppo(context) || isPushMatchVivo(context);
    }

    /** The channel of a JPush rom type: 1 Xiaomi, 2 Huawei, 4 OPPO, 5 vivo, anything else JPush. */
    public static int getChannelType(byte romType) {
        switch (romType) {
            case 1:
                return 2;
            case 2:
                return 1;
            case 4:
                return 3;
            case 5:
                return 4;
            default:
                return 5;
        }
    }
}
