/*
 * Registers a font byte-buffer handler with NativeFontAdapterPlugin. When the plugin asks for a
 * supported font family, the font file is read from the app assets into a direct ByteBuffer and
 * passed back through the load listener. The handler exists only after initFontManager has run
 * with the Application.
 */
package com.daltetix.flutter.mixstack;

import android.app.Application;
import android.text.TextUtils;

import com.ixlefen.native_font_adapter.NativeFontAdapterPlugin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * @describe 处理关于Native端关于开放flutter相关API的逻辑，例如：获取字体buffer等
 */
public class FlutterFontManager {
    public static void initFontManager(Application application){
        configNativeFontAdapter(application);
    }


    /**
     * 配置NativeFontAdapter
     */
    private static void configNativeFontAdapter(Application application){
        NativeFontAdapterPlugin.setFontByteBufferHandler((fontFamily, fontLoadListener) -> {
            // A null or empty family name returns without calling the listener, so that request
            // gets no callback.
            if (TextUtils.isEmpty(fontFamily)) {
                return;
            }
            // Only this one family is served; any other name also returns with no callback.
            if ("SourceHanSerifCN".equals(fontFamily)){
                /*思源文件字体buffer*/
                ByteBuffer buffer = fontResFromAssets(application,"SourceHanSerifCN-Medium.ttf");
                fontLoadListener.onFontLoadCompleted(buffer);
            }

        });
    }


    /***
     * 从assets中 加载字体
     * @param fontLoadPath  字体产物名字   例如 “xx.ttf”
     */
    private static ByteBuffer fontResFromAssets(Application application,String fontLoadPath) {
        // The asset is opened under the fonts/ folder, so the name passed in is relative to
        // assets/fonts.
        InputStream in = null;
        try {
            in = application.getAssets().open("fonts/" + fontLoadPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Bytes are copied in 4096-byte chunks, e.g. a 10,000-byte file takes reads of 4096, 4096
        // and 1808 before read returns -1.
        byte[] buff = new byte[4096];
        int rc = 0;
        while (true) {
            try {
                rc = in.read(buff);
                if (-1 == rc) {
                    in.close();
                    bos.close();
                    // The collected bytes are copied into a direct buffer sized to their exact
                    // total length.
                    ByteBuffer bb = ByteBuffer.allocateDirect(bos.toByteArray().length);
                    bb.put(bos.toByteArray());
                    return bb;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            bos.write(buff, 0, rc);
        }
    }
}
