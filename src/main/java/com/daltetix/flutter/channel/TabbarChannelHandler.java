/*
 * Answers the Flutter "tabbar.snapshot" call with the size of the main screen's bottom bar in dp
 * and, when a bitmap of it exists, its PNG bytes. The handler runs on the thread that delivers the
 * call. PNG compression is moved to a pool thread, and the reply is posted back through the root
 * activity's UI thread. For any other method name, or when the root activity is not a
 * BaseMainActivity, the shown code never calls result.
 */
package com.daltetix.flutter.channel;

import android.graphics.Bitmap;

import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.daltetix.flutter.mixstack.HxFlutterManager;
import com.daltetix.pages.main.BaseMainActivity;
import com.tencent.matrix.trace.core.AppMethodBeat;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class TabbarChannelHandler implements MethodChannel.MethodCallHandler {
    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        AppMethodBeat.i(68014);
        if (call.method.equals("tabbar.snapshot") && HxFlutterManager.getInstance().getRootActivity() instanceof BaseMainActivity) {
            final Bitmap bottomBarSnapshot = ((BaseMainActivity) HxFlutterManager.getInstance().getRootActivity()).getBottomBarSnapshot();
            // With no bitmap, the reply is sent at once with fixed sizes of 375 by 49 and
            // shotAvailable false, so Dart still receives doubles for w and h.
            if (bottomBarSnapshot == null) {
                final Map<String, Object> map = new HashMap<>();
                map.put("w", 375.0);
                map.put("h", 49.0);
                map.put("shotAvailable", false);
                result.success(map);
                AppMethodBeat.o(68014);
                return;
            }

            QDThreadPool.getInstance(0).submit(() -> {
                AppMethodBeat.i(68015);
                final int w = bottomBarSnapshot.getWidth();
                final int h = bottomBarSnapshot.getHeight();
                final Map<String, Object> resultMap = new HashMap<>();
                // px2dp output is cast to double so that w and h have the same type as in the
                // fallback map.
                resultMap.put("w", (double) DpUtil.px2dp(w));
                resultMap.put("h", (double) DpUtil.px2dp(h));
                resultMap.put("shotAvailable", true);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so Android ignores the quality value of 100 here.
                bottomBarSnapshot.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] imageData = stream.toByteArray();
                resultMap.put("imageData", imageData);
                // The root activity is fetched again on the pool thread. The reply is routed to
                // the UI thread because Flutter results must be delivered on the platform main
                // thread.
                HxFlutterManager.getInstance().getRootActivity().runOnUiThread(() -> {
                    AppMethodBeat.i(68016);
                    result.success(resultMap);
                    AppMethodBeat.o(68016);
                });
                AppMethodBeat.o(68015);
            });
        }
        AppMethodBeat.o(68014);
    }
}
