// Stand-in for the ETrump font converter (com.etrump.jni), which no registry serves; its native code decodes the
// vendor's encrypted fonts. That decoder stays hidden: an encrypted font is not converted, and the reader falls back
// to the system font. The built-in fonts that the program ships (indices 2 and 3, in assets/fonts) are copies of fonts
// that this machine has, plain TrueType already: conversion passes such a font through, and the check finds a
// TrueType file. The table holds the fonts' file names and, for the shipped ones, their digests.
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

    /** File names of the built-in fonts by index, and the digests of those that the program ships. */
    private static final String[] NAMES = {"HYShuSE18030Fv0.ttf", "HYKaiT18030F.ttf", "HYQiH_Light0718.ttf",
            "HYQiH_Heavy.ttf", "HYZhengY18030F.ttf"};
    private static final String[] MD5S = {null, null, "7913e48d52e61fcc9823816c926d3e49",
            "bf697586f59d0e1457c86b7b2dabacad", null};

    public static String getFontTypeName(int index) {
        return index >= 0 && index < NAMES.length ? NAMES[index] : null;
    }

    public static int getFontTypeIndex(String name) {
        return java.util.Arrays.asList(NAMES).indexOf(name);
    }

    /** The expected digest of a converted font, or null for one whose digest is not known. */
    public static String getFontTypeMD5(int index) {
        return index >= 0 && index < MD5S.length ? MD5S[index] : null;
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

    /** Writes a font that is plain TrueType already to dstPath (0); an encrypted one is not converted (-1). */
    public int native_ftf2ttf_ex(byte[] src, String dstPath, String key, int flags) {
        if (!isTrueType(src)) {
            return -1;
        }
        try {
            java.nio.file.Files.write(new File(dstPath).toPath(), src);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Whether dstPath holds a TrueType font. */
    public boolean native_check_ttf_ex(byte[] src, String dstPath, String sample, int flags) {
        try {
            return isTrueType(java.nio.file.Files.readAllBytes(new File(dstPath).toPath()));
        } catch (IOException e) {
            return false;
        }
    }

    /** An sfnt header: TrueType (0x00010000 or "true") or OpenType ("OTTO"). */
    private static boolean isTrueType(byte[] font) {
        if (font == null || font.length < 12) {
            return false;
        }
        String tag = new String(font, 0, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
        return tag.equals("\u0000\u0001\u0000\u0000") || tag.equals("true") || tag.equals("OTTO");
    }
}
