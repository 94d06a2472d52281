package com.ixlefen.cooperate.adsdk.gdt.utils;

import com.qq.e.tg.nativ.NativeUnifiedADData;

public class AdStatusUtil {

    /** Download progress of an app ad, 0 for other ads. */
    public static int getAppStatus(NativeUnifiedADData data) {
        return data == null || !data.isAppAd() ? 0 : data.getProgress();
    }
}
