// Stand-in for Conceal (com.facebook.crypto), which Hawk uses and whose served AAR holds native code that cannot
// load here: a random key made on first use and kept in the app's private preferences; fresh random IVs.
package com.facebook.android.crypto.keychain;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.keychain.KeyChain;

public class SharedPrefsBackedKeyChain implements KeyChain {
    private static final String PREFS = "crypto";
    private static final String CIPHER_KEY = "cipher_key";

    private final SharedPreferences prefs;
    private final CryptoConfig config;
    private final SecureRandom random = new SecureRandom();
    private byte[] cipherKey;

    public SharedPrefsBackedKeyChain(Context context, CryptoConfig config) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.config = config;
    }

    @Override
    public synchronized byte[] getCipherKey() {
        if (cipherKey == null) {
            String stored = prefs.getString(CIPHER_KEY, null);
            if (stored != null) {
                cipherKey = Base64.decode(stored, Base64.NO_WRAP);
            } else {
                cipherKey = new byte[config.keyLength];
                random.nextBytes(cipherKey);
                prefs.edit().putString(CIPHER_KEY, Base64.encodeToString(cipherKey, Base64.NO_WRAP)).commit();
            }
        }
        return cipherKey;
    }

    @Override
    public byte[] getNewIV() {
        byte[] iv = new byte[config.ivLength];
        random.nextBytes(iv);
        return iv;
    }

    @Override
    public synchronized void destroyKeys() {
        cipherKey = null;
        prefs.edit().remove(CIPHER_KEY).commit();
    }
}
