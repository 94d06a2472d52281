package com.ixlefen.compresslib;

/**
 * Stand-in for the content cipher of the encrypted gzip files. The cipher is not in the tree and is
 * not rebuilt here: both calls refuse, so the encrypted-file methods of GzipUtil end in their error
 * path, while plain gzip and zip keep working.
 */
public class EasyEncrypt {
    public static byte[] Decrypt(byte[] data) {
        throw new UnsupportedOperationException("content cipher not available");
    }

    public static byte[] Encrypt(byte[] data) {
        throw new UnsupportedOperationException("content cipher not available");
    }
}
