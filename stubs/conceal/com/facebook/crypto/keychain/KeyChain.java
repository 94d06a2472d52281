// Stand-in for Conceal (com.facebook.crypto), which Hawk uses and whose served AAR holds native code that cannot
// load here: where the key comes from.
package com.facebook.crypto.keychain;

public interface KeyChain {
    byte[] getCipherKey();

    byte[] getNewIV();

    void destroyKeys();
}
