package com.ixlefen.cooperate.adsdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ixlefen.cooperate.adsdk.core.manager.AbsAdAdapter;
import com.ixlefen.cooperate.adsdk.db.AdAppIdHandler;
import com.ixlefen.cooperate.adsdk.gdt.GDTAdAdapter;
import com.ixlefen.cooperate.adsdk.log.AdLog;
import com.ixlefen.cooperate.adsdk.model.AdPlatformBean;

import java.util.List;

/**
 * One adapter per ad network (platform id), created when the library starts from the host's
 * platform list, or later from the app ids saved then. Only GDT (4) has an adapter in this build.
 */
public class AdapterUtil {
    private static final String TAG = "YWAD.AdapterUtil";
    public static final int PLATFORM_GDT = 4;

    private static final SparseArray<AbsAdAdapter> ADAPTERS = new SparseArray<>();

    public static synchronized void doInit(Context context, List<AdPlatformBean> platforms) {
        if (platforms == null) {
            return;
        }
        AdAppIdHandler.savePlatforms(platforms);
        for (AdPlatformBean bean : platforms) {
            if (bean != null && ADAPTERS.get(bean.getId()) == null) {
                AbsAdAdapter adapter = create(context, bean.getId(), bean.getAppId());
                if (adapter != null) {
                    ADAPTERS.put(bean.getId(), adapter);
                }
            }
        }
    }

    /** The platform's adapter; made from the saved app id when there is none yet, else null. */
    public static synchronized AbsAdAdapter getAdAdapter(int platform) {
        AbsAdAdapter adapter = ADAPTERS.get(platform);
        if (adapter == null && AdApplication.getApplication() != null) {
            adapter = create(AdApplication.getApplication(), platform, AdAppIdHandler.getAppId(platform));
            if (adapter != null) {
                ADAPTERS.put(platform, adapter);
            }
        }
        return adapter;
    }

    public static synchronized SparseArray<AbsAdAdapter> getAllAdapter() {
        return ADAPTERS;
    }

    private static AbsAdAdapter create(Context context, int platform, String appId) {
        if (context == null || TextUtils.isEmpty(appId)) {
            return null;
        }
        if (platform == PLATFORM_GDT) {
            return new GDTAdAdapter(context, platform, appId);
        }
        AdLog.e(TAG, "no adapter for platform " + platform);
        return null;
    }
}
