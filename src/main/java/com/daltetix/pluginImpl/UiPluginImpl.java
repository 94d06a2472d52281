/*
 * Exposes UI helpers to React Native: a default font-family constant, centred toasts, showing and
 * hiding the VastRewardsManager reward through a main-thread Handler, and go-to-top enable and
 * disable requests posted as QDRNEvents on the event bus.
 */
package com.daltetix.pluginImpl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.pages.gifts.manager.VastRewardsManager;
import com.belveren.event.QDRNEvent;
import com.ixlefen.reactnative.bridge.inject.IUiPlugin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UiPluginImpl extends IUiPlugin {
    public static final String WELVITEC_FONT_NAME_SHUSONGER = "ETrump-ShuSongEr";
    public static final String WELVITEC_FONT_NAME_DEFAULT = "default_font";

    /**
     * Bound to the main looper, so reward calls arriving from the bridge run on the UI thread.
     */
    private Handler mHandler;

    public UiPluginImpl() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put("fontFamily", WELVITEC_FONT_NAME_DEFAULT);
        return constants;
    }

    /**
     * The text and duration are passed to QDToast unchanged.
     */
    @Override
    public void toast(Context context, String text, int duration, Promise promise) {
        QDToast.showAtCenter(context, text, duration);
    }

    @Override
    public void showVastReward(Context context, Promise promise) {
        mHandler.post(() -> VastRewardsManager.getInstance().reDisplay());
    }

    @Override
    public void hideVastReward(Context context, Promise promise) {
        mHandler.post(() -> {
            VastRewardsManager.getInstance().temporaryHide();
        });
    }

    /**
     * Event 901 carries the caller's reactTag as a double inside a JSONObject; if reactTag is
     * missing, the exception is only logged and no event is posted.
     */
    @Override
    public void enableGoToTop(Context context, ReadableMap options) {
        try {
            QDRNEvent event = new QDRNEvent();
            event.setEventId(901);
            JSONObject data = new JSONObject();
            data.put("reactTag", options.getDouble("reactTag"));
            event.setData(data);
            BusProvider.getInstance().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Event 902 is posted with no data.
     */
    @Override
    public void disableGoToTop(Context context, ReadableMap options) {
        QDRNEvent event = new QDRNEvent();
        event.setEventId(902);
        BusProvider.getInstance().post(event);
    }
}
