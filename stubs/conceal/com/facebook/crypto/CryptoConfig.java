// Stand-in for Conceal (com.facebook.crypto), which Hawk uses and whose served AAR holds native code that cannot
// load here: the key size.
package com.facebook.crypto;

public enum CryptoConfig {
    KEY_128(16),
    KEY_256(32);

    public final int keyLength;
    public final int ivLength = 12;
    public final int tagLength = 16;

    CryptoConfig(int keyLength) {
        this.keyLength = keyLength;
    }
}
