/*
 * Derives 128-bit TEA keys and encrypts or decrypts single 8-byte blocks with them. Key material
 * starts from a string returned by native code in the epub library, fetched once and cached
 * statically. One key mixes that string with a service id through MD5; the other uses its UTF-8
 * bytes directly and is cached too. Conversions are little-endian, and both directions run 16
 * rounds.
 */
package com.qq.reader.common.drm.teb;

import format.epub.common.utils.MD5Coding;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TeaTool {

    private static native String getTeaKey();

    static {
        System.loadLibrary("epub");
    }

    private static String secret_word = null;

    private static int[] tebFileKey = null;

    /**
     * The key is the MD5 result of the service id followed by the native string, read as four
     * little-endian ints, and it is recomputed on every call.
     */
    public static int[] initIdentifyFileKey(String inServiceId) {
        if (secret_word == null) {
            secret_word = getTeaKey();
        }
        byte[] teaKey = null;
        try {
            teaKey = MD5Coding.encode((inServiceId + secret_word).getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return stringToInt(teaKey);
    }

    public static int[] initTebFileKey() {
        if (secret_word == null) {
            secret_word = getTeaKey();
        }
        // Only the first 16 UTF-8 bytes of the native string are used; a shorter string makes
        // stringToInt throw BufferUnderflowException.
        if (tebFileKey == null) {
            byte[] teaKey = null;
            try {
                teaKey = secret_word.getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            tebFileKey = stringToInt(teaKey);
        }
        return tebFileKey;
    }

    public static byte[] encrypt(byte[] s, int[] key) {
        // Only the first 8 bytes of s are processed; fewer than 8 throws BufferUnderflowException,
        // and the result is always 8 bytes.
        return encrypt(s, 0x10, key);
    }

    // TEA encryption of one 8-byte block with the given number of rounds
    private static byte[] encrypt(byte[] plainText, int encCount, int[] key) {
        int y, z, sum;
        int delta = 0x9e3779b9;
        int[] code = byteToInt(plainText);
        y = code[0];
        z = code[1];
        sum = 0;
        int k0, k1, k2, k3, n;
        k0 = key[0];
        k1 = key[1];
        k2 = key[2];
        k3 = key[3];
        n = encCount;
        while (n-- > 0) {
            // sum grows by delta before each round, so after 16 rounds it equals delta * 16
            // truncated to 32 bits, which decrypt starts from.
            sum += delta;
            y += ((z << 4) + k0) ^ (z + sum) ^ ((z >> 5) + k1);
            z += ((y << 4) + k2) ^ (y + sum) ^ ((y >> 5) + k3);
        }
        code[0] = y;
        code[1] = z;
        return intToByte(code);
    }

    public static byte[] decrypt(byte[] s, int[] key) {
        return decrypt(s, 0x10, key);
    }

    // TEA decryption of one 8-byte block; sum starts at delta * rounds
    private static byte[] decrypt(byte[] s, int decrCount, int[] key) {
        int delta = 0x9e3779b9;
        int y, z, sum, k0, k1, k2, k3;
        int[] code = byteToInt(s);
        y = code[0];
        z = code[1];
        // The starting sum is delta times the round count with 32-bit wraparound: 0x9e3779b9 * 16
        // = 0x9e3779b90, and keeping the low 32 bits gives 0xe3779b90; the default branch reaches
        // the same value through int overflow.
        switch (decrCount) {
            case 0x10:
                sum = 0xe3779b90;
                break;
            case 0x20:
                sum = 0xc6ef3720;
                break;
            default:
                sum = decrCount * delta;
        }
        k0 = key[0];
        k1 = key[1];
        k2 = key[2];
        k3 = key[3];
        while (decrCount-- > 0) {
            // Undoes encryption in reverse, z before y, with sum lowered only after both,
            // mirroring encrypt's order.
            z -= ((y << 4) + k2) ^ (y + sum) ^ ((y >> 5) + k3);
            y -= ((z << 4) + k0) ^ (z + sum) ^ ((z >> 5) + k1);
            sum -= delta;
        }
        code[0] = y;
        code[1] = z;
        return intToByte(code);
    }

    public static int[] stringToInt(byte[] key) {
        ByteBuffer buffer = ByteBuffer.wrap(key);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        int[] int_keys = new int[4];
        // Reads exactly four ints, so bytes past the 16th are ignored.
        for (int i = 0; i < int_keys.length; i++) {
            int_keys[i] = buffer.getInt();
        }
        return int_keys;
    }

    private static int[] byteToInt(byte[] code) {
        int[] data = new int[2];
        ByteBuffer buffer1 = ByteBuffer.wrap(code);
        buffer1.order(ByteOrder.LITTLE_ENDIAN);
        data[0] = buffer1.getInt();
        data[1] = buffer1.getInt();
        return data;
    }

    private static byte[] intToByte(int[] code) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(code[0]);
        buffer.putInt(code[1]);
        return buffer.array();
    }
}
