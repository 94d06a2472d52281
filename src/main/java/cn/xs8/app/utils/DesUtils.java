package cn.xs8.app.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) of the VIP chapter files this device stores; the key is the first 8
 * bytes given.
 */
public class DesUtils {

	/** Writes the data to the file encrypted; false when it could not. */
	public static boolean desCrypFile(byte[] data, File out, byte[] key) {
		try {
			byte[] enc = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
			FileOutputStream os = new FileOutputStream(out);
			try {
				os.write(enc);
			} finally {
				os.close();
			}
			return true;
		} catch (IOException | GeneralSecurityException e) {
			return false;
		}
	}

	/**
	 * The file's data decrypted, or null when it cannot be read or decrypted with this key; a
	 * missing file throws.
	 */
	public static byte[] desDecrypFile(File in, byte[] key) throws FileNotFoundException {
		FileInputStream is = new FileInputStream(in);
		try {
			byte[] enc = new byte[(int) in.length()];
			int n = 0;
			while (n < enc.length) {
				int r = is.read(enc, n, enc.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			return cipher(Cipher.DECRYPT_MODE, key).doFinal(enc);
		} catch (IOException | GeneralSecurityException e) {
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// nothing was written
			}
		}
	}

	private static Cipher cipher(int mode, byte[] key) throws GeneralSecurityException {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
		return c;
	}
}
