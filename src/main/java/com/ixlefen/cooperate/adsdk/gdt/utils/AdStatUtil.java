package com.ixlefen.cooperate.adsdk.gdt.utils;

import com.qq.e.tg.nativ.NativeUnifiedADData;

/** Fields of a GDT ad for statistics; "" where the ad has none. */
public class AdStatUtil {

    /** The ad's material: its image, else its first listed image. */
    public static String getAdMaterialId(NativeUnifiedADData data) {
        if (data == null) {
            return "";
        }
        if (data.getImgUrl() != null && !data.getImgUrl().isEmpty()) {
            return data.getImgUrl();
        }
        return data.getImgList() != null && !data.getImgList().isEmpty() ? nonNull(data.getImgList().get(0)) : "";
    }

    public static String getAdTitle(NativeUnifiedADData data) {
        return data == null ? "" : nonNull(data.getTitle());
    }

    public static String getAdDesc(NativeUnifiedADData data) {
        return data == null ? "" : nonNull(data.getDesc());
    }

    public static String getAdIconUrl(NativeUnifiedADData data) {
        return data == null ? "" : nonNull(data.getIconUrl());
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
