/*
 * Converts strings to and from a text form of gzip data: gzipCompress gzips the string's bytes and
 * Base64-encodes them, gzipUncompress Base64-decodes and gunzips back to a UTF-8 string. Null or
 * empty input is returned unchanged, and any failure is logged and yields null.
 */
package com.jaltelio.QDReader.core.util;

import com.jaltelio.QDReader.framework.core.encrypt.Base64;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {
    public static final String GZIP_Prefix = "gzip_";

    public static String gzipCompress(String original) {
        if (original == null || original.length() == 0) {
            return original;
        }
        String compressed = null;
        ByteArrayOutputStream out = null;
        GZIPOutputStream gout = null;
        try {
            out = new ByteArrayOutputStream();
            gout = new GZIPOutputStream(out);
            // getBytes() uses the platform default charset while gzipUncompress decodes as UTF-8,
            // so round trips depend on the default being UTF-8, as it is on Android.
            gout.write(original.getBytes());
            // Closing before reading out writes the gzip trailer; toByteArray before close would
            // miss the last deflated block and the checksum.
            gout.close();
            compressed = Base64.encode(out.toByteArray());
        } catch (Exception e) {
            Logger.e("gzip compress error");
            Logger.exception(e);
            compressed = null;
        } finally {
            // After a successful try, gout is already closed, so this flush and close run on a
            // closed stream; any exception is only logged.
            if (gout != null) {
                try {
                    gout.flush();
                    gout.close();
                } catch (Exception e) {
                    Logger.e("gzip close error");
                    Logger.exception(e);
                }
            }
            // out is created before anything that can throw, so it is non-null here.
            try {
                out.flush();
                out.close();
            } catch (Exception e) {
                Logger.e("ByteArrayOutputStream close error while gzip compress close");
                Logger.exception(e);
            }
        }
        return compressed;
    }

    public static String gzipUncompress(String compressed) {
        if (compressed == null || compressed.length() == 0) {
            return compressed;
        }

        ByteArrayOutputStream out = null;
        ByteArrayInputStream bin = null;
        String result = null;
        GZIPInputStream gin = null;
        try {
            out = new ByteArrayOutputStream();
            bin = new ByteArrayInputStream(android.util.Base64.decode(compressed.getBytes("UTF-8"), android.util.Base64.DEFAULT));
            // Data without a gzip header fails here, e.g. Base64 text that was never compressed,
            // and the method returns null.
            gin = (new GZIPInputStream(bin));
            byte[] buffer = new byte[256];
            int offset;
            // Copies inflated bytes 256 at a time until end of stream; the string is decoded only
            // once all bytes are collected, so a multi-byte UTF-8 character split across chunks
            // stays intact.
            while ((offset = gin.read(buffer)) != -1) {
                out.write(buffer, 0, offset);
            }
            result = new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            Logger.e("gzip uncompress error");
            Logger.exception(e);
            result = null;
        } finally {
            if (gin != null) {
                try {
                    gin.close();
                } catch (Exception e) {
                    Logger.e("gzip uncompress close error");
                    Logger.exception(e);
                }
            }
            try {
                out.flush();
                out.close();
            } catch (Exception e) {
                Logger.e("ByteArrayOutputStream close error while gzip uncompress  close");
                Logger.exception(e);
            }
            if (bin != null) {
                try {
                    bin.close();
                } catch (Exception e) {
                    Logger.e("ByteArrayInputStream close error while gzip uncompress close");
                    Logger.exception(e);
                }
            }
        }
        return result;
    }
}
