package com.jaltelio.QDReader.framework.network.constants;

/**
 * 字节缩写
 */
public class ByteConstants {
    // 一兆字节
    public static final int MB = 1048576;

    // 一k字节
    public static final int KB = 1024;

}
