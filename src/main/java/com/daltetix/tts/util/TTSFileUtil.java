/*
 * Provides file helpers for the speech feature: creating its resource directory under the app root
 * path, checking readability, copying bundled assets to disk, writing byte arrays to files,
 * reading a little-endian int from a stream, and stripping punctuation and whitespace from text.
 * The methods are independent static helpers with no shared state. createTmpDir builds on makeDir,
 * while copyFromAssets creates no directories, so its destination folder must already exist.
 */
package com.daltetix.tts.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.jaltelio.QDReader.core.config.HXAppPath;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TTSFileUtil {
    public static String createTmpDir(Context context) {
        // The directory name is appended with no separator, so it lands inside the root only if
        // the root path ends with one.
        String baiduTTSDir = HXAppPath.getRootPath() + "baiduTTS";
        // Failure is fatal here: a RuntimeException instead of a false return.
        if (!makeDir(baiduTTSDir)) {
            throw new RuntimeException("create model resources dir failed :" + baiduTTSDir);
        }
        return baiduTTSDir;
    }

    public static boolean fileCanRead(String file) {
        return new File(file).canRead();
    }

    public static boolean makeDir(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            // mkdirs also creates missing parents and returns false if it fails; any existing
            // path, even a plain file, makes the method return true.
            return file.mkdirs();
        }
        return true;
    }

    public static int readLittleEndianInt(InputStream in) throws IOException {
        byte[] buffer = new byte[4];

        // readFully blocks until all four bytes arrive and throws EOFException if the stream ends
        // first.
        new DataInputStream(in).readFully(buffer);
        ByteBuffer bb = ByteBuffer.wrap(buffer);

        // With this order, the bytes 01 00 00 00 give 1 rather than 16777216.
        bb.order(ByteOrder.LITTLE_ENDIAN);
        return bb.getInt();
    }

    public static void copyFromAssets(AssetManager assets,
                                      String source, String dest, boolean isCover) throws IOException {
        File file = new File(dest);
        // an existing destination file is always kept
        if (!file.exists()) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = assets.open(source);
                String path = dest;
                // The file is created or truncated, and this throws if the parent directory is
                // missing.
                fos = new FileOutputStream(path);
                byte[] buffer = new byte[1024];
                int size = 0;
                // read returns -1 only at end of stream, so a zero-length read just loops again.
                while ((size = is.read(buffer, 0, 1024)) >= 0) {
                    fos.write(buffer, 0, size);
                }
            } finally {
                // The nested finally still closes the asset stream when closing the output stream
                // throws.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
            }
        }
    }

    public static void getFileFromBytes(byte[] bytes, String path, String fileName) {
        FileOutputStream fstream = null;
        try {
            File pathFile = new File(path);
            if (!pathFile.exists()) {
                pathFile.mkdirs();
            }
            // path and fileName are joined with no separator, so path must end with one.
            File file = new File(path + fileName);
            fstream = new FileOutputStream(file);
            fstream.write(bytes);
            fstream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fstream != null) {
                try {
                    fstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String filterWords(String words) {
        // replaceAll takes regular expressions, hence the escapes. Whitespace, line breaks,
        // quotes, asterisks, apostrophes, dashes, the listed full-width punctuation and the
        // literal text "null" are all removed. For example, "你好， 世界！" becomes "你好世界". "……" is
        // removed only as a pair, so a lone "…" stays.
        return words.replaceAll("\\r", "").replaceAll("\\n", "")
                .replaceAll("\\s+", "").replaceAll("。", "")
                .replaceAll("？", "").replaceAll("！", "")
                .replaceAll("”", "").replaceAll("“", "")
                .replaceAll("，", "").replaceAll("……", "")
                .replaceAll("\\\"", "").replaceAll("\\s", "")
                .replaceAll("\\t", "").replaceAll("\\n", "")
                .replaceAll("\\x0B", "").replaceAll("\\f", "")
                .replaceAll("null", "").replaceAll("\\*", "")
                .replaceAll("'", "").replaceAll("—", "");
    }
}
