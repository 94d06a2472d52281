package com.jaltelio.QDReader.component.entity.topic;

import android.content.Context;

import com.jaltelio.QDReader.framework.core.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads a file of the app's assets as UTF-8 text.
 */
public class AssetsUtil {
    /**
     * Returns null when the asset can't be read.
     */
    public static String getFile(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logger.exception(e);
            return null;
        }
    }
}
