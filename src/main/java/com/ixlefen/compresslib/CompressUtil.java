package com.ixlefen.compresslib;

import android.text.TextUtils;
import android.util.ArrayMap;

import java.io.IOException;

public class CompressUtil {
    /**
     * 文件压缩,加密解压功能暂时支持zip4j和gzip,
     * 如果用zip4j加密解密,一次性操作完毕需调用{@link #unZip4jCompressDecryptFile}
     * gzip暂时不支持加密,解压方法为{@link #unGzipFile}
     *
     * @param compressConfig 压缩参数
     * @param sourcePath 原始文件路径
     * @param targetPath 文件压缩后生成路径(含文件名和后缀)
     * @param password   压缩加密密码(gzip不做加密)
     * @throws IOException
     */

    public static void doFileCompress(CompressConfig compressConfig, String sourcePath, String targetPath, String password) throws IOException {
        // A null config returns silently rather than throwing.
        if (compressConfig == null)
            return;
        ArrayMap<String, String> compressConditions = compressConfig.getCompressConditions();
        String compressTag = compressConditions.get(Constant.COMPRESS_TOOLS);
        // Tags are compared case-sensitively. A missing or unrecognized tool tag compresses
        // nothing and raises no error. In the gzip branch the password is ignored and encryption
        // is always off.
        if (!TextUtils.isEmpty(compressTag) && compressTag.equals(Constant.CompressTools.ZIP4J_COMPRESS_FLAG)) {
            // 采用zip4j压缩
            Zip4jUtil.CompressFile(compressConditions, sourcePath, targetPath, password);
        } else if (!TextUtils.isEmpty(compressTag) && compressTag.equals(Constant.CompressTools.GZIP_COMPRESS_FLAG)) {
            // 采用gzip压缩,gzip暂不加密
            GzipUtil.CompressFile(sourcePath, targetPath, false);
        }

    }

    /**
     * 字节流压缩,解压功能没提供zip4j的,暂时提供gzip
     *
     * @param sourceStream 原始字节流
     * @throws IOException
     */
    public static byte[] doStreamCompress(String sourceStream) throws IOException {
        // Always gzip, whatever a config might say.
        return GzipUtil.compress(sourceStream); // 暂时采用gzip压缩
    }

    public static byte[] doStreamCompress(byte[] sourceStream) throws IOException {
        return GzipUtil.compress(sourceStream); // 暂时采用gzip压缩
    }

    /**
     * 字节流解压(暂时提供gzip解压)
     *
     * @throws IOException
     */

    public static byte[] doStreamUnCompress(String quoteBuffer) throws IOException {
        // Expects gzip data; no config takes part.
        return GzipUtil.unCompress(quoteBuffer);

    }

    public static byte[] doStreamUnCompress(byte[] quoteBuffer) throws IOException {
        return GzipUtil.unCompress(quoteBuffer);

    }

    /**
     * 解压文件夹加密文件(调用方法{@link #doFileCompress(CompressConfig, String, String, String)}
     * 压缩后的文件)
     *
     * @param zipPath  压缩后的路径(含文件名和后缀)
     * @param out_path 压缩文件解压后的输出路径
     * @param password 解密密码
     */
    public static boolean unZip4jCompressDecryptFile(String zipPath, String out_path,
                                                     String password) {
        // Only for zip4j archives. Success is reported by the boolean from Zip4jUtil, not by an
        // exception.
        return Zip4jUtil.UnCompressDecryptFolder(zipPath, out_path, password);

    }

    /**
     * 解压文件夹不带加密文件(调用方法{@link #doFileCompress(CompressConfig, String, String, String)}
     * 压缩后的文件)
     *
     * @param zipPath  压缩后的路径(含文件名和后缀)
     * @param out_path 压缩文件解压后的输出路径
     */
    public static boolean unZip4jCompressFile(String zipPath, String out_path) {
        return Zip4jUtil.unCompressFolder(zipPath, out_path);

    }

    /**
     * 解压gzip文件方法
     */
    public static void unGzipFile(String zipPath, String out_path, boolean needDecrypt)
            throws IOException {
        // needDecrypt is passed through unchanged. doFileCompress writes gzip with encryption off,
        // so its output pairs with false.
        GzipUtil.unZipEncrptedFile(zipPath, out_path, needDecrypt);
    }

    /**
     * 解压gzip文件方法
     */
    public static void unGzipOnlineFile(String zipPath, String out_path)
            throws IOException {
        GzipUtil.onlineEncrptedUnZip(zipPath, out_path);

    }


}
