/*
 * Stream helpers for the reporter: reading a stream into bytes or text, closing resources quietly,
 * and gzip-compressing strings or byte arrays in memory.
 */
package com.ixlefen.dataReporter.utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPOutputStream;

public class IOUtil {

    /**
     * Chunk size used by getByte for each read.
     */
    public static final int FILE_BUFFER_SIZE = 5 * 1024;

    /**
     * Every exception is swallowed, including the NullPointerException from a null argument.
     */
    public static void closeSafe(Closeable closeable) {
        try {
            closeable.close();
        } catch (Exception e) {
        }
    }

    /**
     * size must be at least the stream's total length, or arraycopy throws; a shorter stream
     * leaves trailing zeros, so size 10 with 6 bytes gives 4 zero bytes at the end.
     */
    public static byte[] getByte(int size, InputStream is) throws IOException {
        byte[] buffer = new byte[size];
        byte[] read_buffer = new byte[FILE_BUFFER_SIZE];
        int read = 0;
        int wH = 0;
        while ((read = is.read(read_buffer)) != -1) {
            System.arraycopy(read_buffer, 0, buffer, wH, read);
            wH += read;
        }
        return buffer;
    }

    /**
     * Line breaks are dropped, so "a\nb" returns "ab"; decoding uses the platform default charset.
     */
    public static String getString(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            throw e;
        }
        return sb.toString();
    }

    /**
     * Unlike getString, this keeps every byte including line breaks and always decodes as UTF-8.
     */
    public static String getWholeString(InputStream in) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(in);
        byte[] buffer = new byte[1024];
        int len;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = bis.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        return new String(bos.toByteArray(), "UTF-8");
    }

    public static byte[] compress(String content) throws IOException {
        // Null or empty input gives an empty array, not a gzip stream with only header and
        // trailer.
        if (content == null || content.length() == 0) {
            return new byte[0];
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        // getBytes() uses the platform default charset, so non-ASCII text may compress differently
        // on different devices.
        gzip.write(content.getBytes());
        // Closing finishes the gzip trailer; calling toByteArray before this would return
        // incomplete data.
        gzip.close();
        return out.toByteArray();
    }

    public static byte[] compress(byte[] content) throws IOException {
        // Same empty-input rule and close-before-read order as the String overload.
        if (content == null || content.length == 0) {
            return new byte[0];
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(content);
        gzip.close();
        return out.toByteArray();
    }
}
