/*
 * Answers the Flutter "font.get" call with the typeface paths that FontTypeUtil returns for
 * indexes 3 and 2, placed under two keys, plus a "fontAvailable" flag.
 */
package com.daltetix.flutter.channel;

import android.text.TextUtils;

import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class FontChannelHandler implements MethodChannel.MethodCallHandler {
    public static final String CHANNEL_FONT = "font.channel";
    public static final String METHOD_GET_FONT = "font.get";

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (methodCall.method.equals(METHOD_GET_FONT)) {
            Map<String, Object> data = new HashMap<>();
            String hyqihHeavyPath = FontTypeUtil.getInstance().getTypefacePath(3);
            data.put("HYQiHPath", hyqihHeavyPath);
            String hyqihLightPath = FontTypeUtil.getInstance().getTypefacePath(2);
            data.put("HYQiHLightPath", hyqihLightPath);
            // The flag is true only when both lookups give a non-empty path, so the Dart side can
            // test this one boolean instead of checking each path.
            data.put("fontAvailable", !TextUtils.isEmpty(hyqihHeavyPath) && !TextUtils.isEmpty(hyqihLightPath));
            result.success(data);
            // The paths are logged at error level only after the reply has been sent.
            Logger.e("flutter", "HYQiHPath: " + hyqihHeavyPath + ",HYQiHLightPath:" + hyqihLightPath);
        }
    }
}
