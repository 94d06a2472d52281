/*
 * Answers the Flutter "theme.data" call with the current theme. ThemeManager supplies the theme as
 * a JSON string, Gson parses it into a map, and the reply holds that map under the key "theme".
 * Any exception while reading or parsing is sent back as a channel error instead.
 */
package com.daltetix.flutter.channel;

import com.google.gson.Gson;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.daltetix.MainApplication;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class ThemeChannelHandler implements MethodChannel.MethodCallHandler {
    private static final String METHOD_THEME_DATA = "theme.data";

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (methodCall.method.equals(METHOD_THEME_DATA)) {
            try {
                String data = ThemeManager.getInstance().getCurrentThemeByStgring(MainApplication.getInstance().getApplicationContext());
                Gson gson = new Gson();
                Map<String, Object> dataMap = new HashMap<>();
                // Because the raw Map.class is passed, Gson builds its own map of the parsed JSON
                // values. A null string gives a null map, which is still sent under "theme".
                Map<String, String> theme = gson.fromJson(data, Map.class);
                dataMap.put("theme", theme);
                result.success(dataMap);
            } catch (Exception e) {
                e.printStackTrace();
                // The error code is this fixed text. The details are the exception message, which
                // may be null.
                result.error("Get theme data error", e.getMessage(), null);
            }
        }
    }
}
