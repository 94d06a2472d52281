// Stand-in for the ETrump font converter (com.etrump.jni), which no registry serves; its native code decodes the
// vendor's encrypted fonts. That decoder stays hidden: no font is known or converted here, so conversion and its
// check fail and the reader falls back to the system font. Only the file digest is real.
package com.etrump.jni;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ETConverter {
    private static final ETConverter INSTANCE = new ETConverter();

    public static ETConverter getInstance() {
        return INSTANCE;
    }

    /** The file name of a built-in font: none is known here. */
    public static String getFontTypeName(int index) {
        return null;
    }

    public static int getFontTypeIndex(String name) {
        return -1;
    }

    /** The expected digest of a converted font: none is known here. */
    public static String getFontTypeMD5(int index) {
        return null;
    }

    /** The MD5 of the file's bytes as lower-case hex, or null when it can't be read. */
    public static String getMd5ByFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    public int native_ftf2ttf_ex(byte[] src, String dstPath, String key, int flags) {
        return -1;
    }

    public boolean native_check_ttf_ex(byte[] src, String dstPath, String sample, int flags) {
        return false;
    }
}
