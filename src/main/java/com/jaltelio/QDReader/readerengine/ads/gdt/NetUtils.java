package com.jaltelio.QDReader.readerengine.ads.gdt;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jaltelio.QDReader.core.util.NetUtil;

/** Network facts the ad requests carry: the SIM's carrier and the kind of connection. */
public class NetUtils {
    public static final String CARRIER_UNKNOWN = "0";
    public static final String CARRIER_MOBILE = "1";
    public static final String CARRIER_UNICOM = "2";
    public static final String CARRIER_TELECOM = "3";

    /** The carrier of the SIM by its operator code (MCC+MNC), "0" when unknown. */
    public static String getCarrierCode(Context context) {
        String operator = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            operator = tm == null ? null : tm.getSimOperator();
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(operator)) {
            return CARRIER_UNKNOWN;
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return CARRIER_MOBILE;
            case "46001":
            case "46006":
            case "46009":
                return CARRIER_UNICOM;
            case "46003":
            case "46005":
            case "46011":
                return CARRIER_TELECOM;
            default:
                return CARRIER_UNKNOWN;
        }
    }

    /** 0 none, 1 Wi-Fi, 2/3/4 for 2G/3G/4G, 5 another mobile network. */
    public static int getAPNType(Context context) {
        return NetUtil.getAPNType(context);
    }
}
