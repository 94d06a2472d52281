/*
 * Names the keys a CompressConfig map uses and the values those keys take: tool flags, zip4j
 * compression levels, and encryption types for zip4j and gzip.
 */
package com.ixlefen.compresslib;

public class Constant {

    public static final String COMPRESS_TOOLS = "COMPRESS_TOOLS"; // 压缩工具zip4j,Gzip
    public static final String COMPRESS_LEVEL = "COMPRESS_LEVEL";
    public static final String COMPRESS_ENCRYPT_TYPE = "COMPRESS_ENCRYPT_TYPE";

    /**
     * CompressUtil compares the COMPRESS_TOOLS value against these two flags exactly; any other
     * value, or none, makes its file compression do nothing.
     */
    public static class CompressTools {
        public static final String ZIP4J_COMPRESS_FLAG = "zip4j";
        public static final String GZIP_COMPRESS_FLAG = "gzip";
    }

    /**
     * Values meant for the COMPRESS_LEVEL key, each with a zip4j_ prefix.
     */
    public static class CompressLevel {
        public static final String COMPRESS_FASTEST = "zip4j_fastest";
        public static final String COMPRESS_FAST = "zip4j_fast"; // 快压缩
        public static final String COMPRESS_NORMAL = "zip4j_normal"; // 压缩尺度一般
        public static final String COMPRESS_MAXIMUM = "zip4j_max"; // 最大压缩
        public static final String COMPRESS_ULTRA = "zip4j_ultra"; // 极限压缩

    }

    public static class CompressZip4jEncrypt {
        public static final String ENCRYPT_AES128 = "zip4j_aes128";
        public static final String ENCRYPT_AES192 = "zip4j_aes192";
        public static final String ENCRYPT_AES256 = "zip4j_aes256";
        public static final String ENCRYPT_STANDARD = "zip4j_standard";
    }

    /**
     * Stored under the same COMPRESS_ENCRYPT_TYPE key as the zip4j values, so a config holds only
     * one encryption type.
     */
    public static class CompressGzipEncrypt {
        public static final String ENCRYPT_GZIP = "gzip_esayencrypt";
    }
}
