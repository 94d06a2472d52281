// Stand-in for Conceal (com.facebook.crypto), which Hawk uses and whose served AAR holds native code that cannot
// load here: authenticated encryption in Java (AES-GCM, bound to the entity), with the key chain's key. Output:
// one version byte, the IV, then the cipher text with its tag.
package com.facebook.crypto;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.facebook.crypto.keychain.KeyChain;

public class Crypto {
    private static final byte VERSION = 1;

    private final KeyChain keyChain;
    private final CryptoConfig config;

    public Crypto(KeyChain keyChain, CryptoConfig config) {
        this.keyChain = keyChain;
        this.config = config;
    }

    public boolean isAvailable() {
        try {
            Cipher.getInstance("AES/GCM/NoPadding");
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    public byte[] encrypt(byte[] plainText, Entity entity) throws GeneralSecurityException {
        byte[] iv = keyChain.getNewIV();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyChain.getCipherKey(), "AES"),
                new GCMParameterSpec(config.tagLength * 8, iv));
        cipher.updateAAD(entity.getBytes());
        byte[] sealed = cipher.doFinal(plainText);
        byte[] out = new byte[1 + iv.length + sealed.length];
        out[0] = VERSION;
        System.arraycopy(iv, 0, out, 1, iv.length);
        System.arraycopy(sealed, 0, out, 1 + iv.length, sealed.length);
        return out;
    }

    public byte[] decrypt(byte[] cipherText, Entity entity) throws GeneralSecurityException {
        if (cipherText.length < 1 + config.ivLength + config.tagLength || cipherText[0] != VERSION) {
            throw new GeneralSecurityException("not data of this format");
        }
        byte[] iv = Arrays.copyOfRange(cipherText, 1, 1 + config.ivLength);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyChain.getCipherKey(), "AES"),
                new GCMParameterSpec(config.tagLength * 8, iv));
        cipher.updateAAD(entity.getBytes());
        return cipher.doFinal(cipherText, 1 + config.ivLength, cipherText.length - 1 - config.ivLength);
    }
}
