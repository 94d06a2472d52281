package cn.xs8.app.bookDataTest;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A file cache under the app's cache dir: one file per key, holding an optional expiry time
 * (ms, 8 bytes, 0 for none) and then the value. An expired entry reads as absent and is deleted.
 */
public class ACache {

	private static ACache instance;
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static synchronized ACache get(Context context) {
		File dir = new File(context.getApplicationContext().getCacheDir(), "ACache");
		if (instance == null || !instance.dir.equals(dir)) {
			instance = new ACache(dir);
		}
		return instance;
	}

	public void put(String key, String value) {
		put(key, value, 0);
	}

	/** Keeps the text for the given seconds; a null text removes the key. */
	public void put(String key, String value, int saveSeconds) {
		if (value == null) {
			remove(key);
			return;
		}
		write(key, value.getBytes(java.nio.charset.StandardCharsets.UTF_8), saveSeconds);
	}

	public void put(String key, Serializable value) {
		put(key, value, 0);
	}

	public void put(String key, Serializable value, int saveSeconds) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			write(key, bytes.toByteArray(), saveSeconds);
		} catch (IOException e) {
			remove(key);
		}
	}

	public String getAsString(String key) {
		byte[] data = read(key);
		return data == null ? null : new String(data, java.nio.charset.StandardCharsets.UTF_8);
	}

	public Object getAsObject(String key) {
		byte[] data = read(key);
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException | ClassNotFoundException e) {
			return null;
		}
	}

	public boolean remove(String key) {
		return file(key).delete();
	}

	public void clear() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private void write(String key, byte[] data, int saveSeconds) {
		long expiry = saveSeconds > 0 ? System.currentTimeMillis() + saveSeconds * 1000L : 0;
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file(key));
			try {
				for (int i = 7; i >= 0; i--) {
					out.write((int) (expiry >>> (i * 8)));
				}
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			file(key).delete();
		}
	}

	private byte[] read(String key) {
		File f = file(key);
		if (!f.exists() || f.length() < 8) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(f);
			byte[] all = new byte[(int) f.length()];
			try {
				int n = 0;
				while (n < all.length) {
					int r = in.read(all, n, all.length - n);
					if (r < 0) {
						break;
					}
					n += r;
				}
			} finally {
				in.close();
			}
			long expiry = 0;
			for (int i = 0; i < 8; i++) {
				expiry = (expiry << 8) | (all[i] & 0xff);
			}
			if (expiry != 0 && System.currentTimeMillis() > expiry) {
				f.delete();
				return null;
			}
			byte[] data = new byte[all.length - 8];
			System.arraycopy(all, 8, data, 0, data.length);
			return data;
		} catch (IOException e) {
			return null;
		}
	}

	private File file(String key) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			return new File(dir, String.format("%032x", new BigInteger(1, md5)));
		} catch (NoSuchAlgorithmException e) {
			return new File(dir, String.valueOf(key.hashCode()));
		}
	}
}
