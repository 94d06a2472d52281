// Stand-in with the caller's shape for an obfuscated request signer (a.c) that exists in no registry. Its key is
// hidden and stays so: sign() makes no signature (null), and Base64.encode of nothing is empty, so requests go
// out unsigned.
package a;

import android.content.Context;

public final class c {
    private c() {
    }

    public static byte[] sign(Context context, String params, String timestamp, String userId, String imei,
            String emulator, int signType) {
        return null;
    }

    public static final class Base64 {
        private Base64() {
        }

        public static String encode(byte[] data) {
            return data == null ? "" : android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
        }
    }
}
