package com.ixlefen.cooperate.adsdk.gdt.fragment;

import androidx.fragment.app.Fragment;

import com.qq.e.tg.nativ.NativeUnifiedADData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A view-less fragment added to the activity that shows GDT native video ads, so that the ads
 * resume with the activity (the SDK asks for resume() in onResume).
 */
public class LifeCycleFragment extends Fragment {
    private final Map<String, NativeUnifiedADData> nativeVideoData = new ConcurrentHashMap<>();

    public void addNativeVideoData(String uuid, NativeUnifiedADData data) {
        if (uuid != null && data != null) {
            nativeVideoData.put(uuid, data);
        }
    }

    public void removeNativeVideoData(String uuid) {
        if (uuid != null) {
            nativeVideoData.remove(uuid);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (NativeUnifiedADData data : nativeVideoData.values()) {
            data.resume();
        }
    }

    @Override
    public void onDestroy() {
        nativeVideoData.clear();
        super.onDestroy();
    }
}
