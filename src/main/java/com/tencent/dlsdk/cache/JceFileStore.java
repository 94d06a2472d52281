/*
 * Maps a cache key to a file path made of the directory, a separator, the encoded key and an
 * optional extension, then reads or writes JCE-encoded bytes there through FileIO and JceCodec.
 * Saving a structure first makes sure the directory exists. Loading buffers the whole file in
 * memory and decodes it into the requested class, and any failure comes back as null.
 */
package com.tencent.dlsdk.cache;

import android.text.TextUtils;

import com.qq.taf.jce.unionsdk.JceStruct;
import com.tencent.dlsdk.util.FileIO;
import com.tencent.dlsdk.util.JceCodec;
import com.tencent.dlsdk.util.NameEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class JceFileStore
{
    public static boolean saveStruct(String cacheDir, String key, String extension, JceStruct cacheObj)
    {
        // A null struct writes nothing and returns false, so whatever file is already cached under
        // this key stays as it was.
        if (cacheObj == null) {
            return false;
        }
        File dir = new File(cacheDir);
        // Creates the directory before the first write into a fresh cache location; saveBytes
        // itself does not create it.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return saveBytes(cacheDir, key, extension, JceCodec.encode(cacheObj));
    }

    public static boolean saveBytes(String cacheDir, String key, String extension, byte[] bytes)
    {
        String filePath = getFilePath(cacheDir, key, extension);
        return FileIO.writeBytes(bytes, filePath);
    }

    public static <T extends JceStruct> T loadStruct(String cacheDir, String key, String extension, Class<T> cls)
    {
        ByteArrayOutputStream baos = null;
        try
        {
            baos = new ByteArrayOutputStream();
            String filePath = getFilePath(cacheDir, key, extension);
            // Decoding happens only when readFile reports success, so a missing or unreadable file
            // gives null rather than an empty struct.
            if (FileIO.readFile(filePath, baos)) {
                return (T)JceCodec.decode(baos.toByteArray(), cls);
            }
            return null;
        } catch (Throwable e) {
            return null;
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Example: cacheDir "/files", extension "jce" and a key whose encoded form is E give "/files"
     * + separator + E + ".jce". A null or empty extension drops the dot. Save and load both build
     * their path here, so they meet only if they pass the same key and extension.
     */
    public static String getFilePath(String cacheDir, String key, String extension)
    {
        StringBuffer filePath = new StringBuffer();
        filePath.append(cacheDir);
        filePath.append(File.separator);
        filePath.append(NameEncoder.encode(key));
        if (!TextUtils.isEmpty(extension))
        {
            filePath.append(".");
            filePath.append(extension);
        }
        return filePath.toString();
    }
}
