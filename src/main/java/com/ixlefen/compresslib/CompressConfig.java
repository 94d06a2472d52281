/*
 * Compression options built through Builder and kept as string pairs in an ArrayMap keyed by the
 * Constant names. build copies the builder's map into a new config, and getCompressConditions
 * returns that map itself rather than a copy.
 */
package com.ixlefen.compresslib;

import android.util.ArrayMap;

public class CompressConfig {
    ArrayMap<String, String> arrayMap = new ArrayMap<>();

    /**
     * Because the entries are copied, later builder calls do not change a config that is already
     * built.
     */
    private CompressConfig(Builder builder) {
        arrayMap.putAll(builder.innerMap);
    }

    public ArrayMap<String, String> getCompressConditions() {
        return arrayMap;
    }

    public static final class Builder {
        ArrayMap<String, String> innerMap = new ArrayMap<>();

        /**
         * Each add method puts one key, so calling it twice keeps only the last value.
         */
        public Builder addCompressTools(String tag) {
            innerMap.put(Constant.COMPRESS_TOOLS, tag);
            return this;
        }

        public Builder addCompressLevel(String compressLevel) {
            innerMap.put(Constant.COMPRESS_LEVEL, compressLevel);
            return this;
        }

        public Builder addZip4jEncryptType(String encryptType) {
            innerMap.put(Constant.COMPRESS_ENCRYPT_TYPE, encryptType);
            return this;
        }

        /**
         * Writes the same key as addZip4jEncryptType, so whichever of the two is called last wins.
         */
        public Builder addGzipEncryptType(String gzipEncryptType) {
            innerMap.put(Constant.COMPRESS_ENCRYPT_TYPE, gzipEncryptType);
            return this;
        }

        public CompressConfig build() {
            return new CompressConfig(this);
        }
    }
}
