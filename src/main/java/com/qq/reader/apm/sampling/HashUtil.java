/*
 * Computes a 32-bit Murmur3 hash with seed 0 over a whole byte array. Full 4-byte little-endian
 * blocks are mixed one by one, the trailing 1 to 3 bytes are folded in, and the length is mixed in
 * at the end.
 */
package com.qq.reader.apm.sampling;

public class HashUtil {

    public static int hashBytes(byte[] input) {
        return hashBytes(input, 0, input.length);
    }

    private static int hashBytes(byte[] input, int off, int len) {
        checkPositionIndexes(off, off + len, input.length);
        int h1 = 0;
        int i;
        // Example: a 6-byte input mixes bytes 0..3 as one block, leaving i = 4 for the tail.
        for (i = 0; i + 4 <= len; i += 4) {
            int k1 = mixK1(getIntLittleEndian(input, off + i));
            h1 = mixH1(h1, k1);
        }

        int k1 = 0;
        // Tail bytes are packed little-endian, so bytes 4 and 5 give k1 = b4 | b5 << 8.
        for (int shift = 0; i < len; i++) {
            k1 ^= toInt(input[off + i]) << shift;
            shift += 8;
        }
        // When the length is a multiple of 4, k1 stays 0 and mixK1(0) is 0, so this XOR changes
        // nothing.
        h1 ^= mixK1(k1);
        return fmix(h1, len);
    }

    private static void checkPositionIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException("badPositionIndexes");
        }
    }

    private static int getIntLittleEndian(byte[] array, int offset) {
        return fromBytes(array[offset + 3], array[offset + 2],
                array[offset + 1], array[offset]);
    }

    private static int mixK1(int k1) {
        k1 *= (0xcc9e2d51);
        k1 = Integer.rotateLeft(k1, 15);
        k1 *= (0x1b873593);
        return k1;
    }

    /**
     * Applies murmur3's H1 mixing function, which combines two sections of the hash.
     */
    private static int mixH1(int h1, int k1) {
        h1 ^= k1;
        h1 = Integer.rotateLeft(h1, 13);
        h1 = h1 * 5 + 0xe6546b64;
        return h1;
    }

    /**
     * Applies murmur3's final mixing function, which helps ensure avalanche.
     */
    private static int fmix(int h, int length) {
        h ^= length;
        h = h ^ (h >>> 16);
        h = h * 0x85ebca6b;
        h = h ^ (h >>> 13);
        h = h * 0xc2b2ae35;
        h = h ^ (h >>> 16);
        return h;
    }

    private static int fromBytes(byte b1, byte b2, byte b3, byte b4) {
        // b1 is not masked because shifting by 24 pushes its sign-extended bits out.
        return b1 << 24 | (b2 & 0xFF) << 16 | (b3 & 0xFF) << 8 | (b4 & 0xFF);
    }

    public static int toInt(byte value) {
        return value & 0xFF;
    }
}
