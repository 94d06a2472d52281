/*
 * Gzip compression and decompression helpers for byte arrays, strings and files, two of which also
 * pass the data through EasyEncrypt. unZipEncrptedFile can run the input through
 * EasyEncrypt.Decrypt chunk by chunk into a sibling .tmp file, gunzips that file to the output,
 * and then removes it with forceDeleteFile. forceDeleteFile retries the deletion up to ten times
 * with pauses between attempts. onlineEncrptedUnZip reads the whole input into memory, decrypts
 * it, gunzips it, and writes the result back through EasyEncrypt.Encrypt. The compress and
 * unCompress overloads work purely in memory and share no state with the file methods.
 */
package com.ixlefen.compresslib;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.lingala.zip4j.exception.ZipException;

public class GzipUtil {
    /**
     * Optionally decrypts the input into a ".tmp" file, then gunzips it to the output.
     * The intermediate file (or the input itself when not decrypting) is deleted afterwards.
     */
    public static void unZipEncrptedFile(String inFileName, String outFileName, boolean decrypt)
        throws IOException
    {
        File inFile = null;
        File outFile = null;
        File tmpFileName = null;
        byte[] buf = new byte[1050];
        int num = 0;
        BufferedInputStream in = null;
        DataOutputStream out = null;
        FileOutputStream fos = null;
        GZIPInputStream gzIn = null;
        try {

            inFile = new File(inFileName);
            if(decrypt) {
                // The decrypted copy sits next to the input as inFileName plus .tmp; any leftover
                // from an earlier run is removed first, so createNewFile starts from an empty
                // file.
                tmpFileName = new File(inFileName + ".tmp");
                forceDeleteFile(tmpFileName);
                tmpFileName.createNewFile();
                in = new BufferedInputStream(new FileInputStream(inFile));
                fos = new FileOutputStream(tmpFileName);
                out = new DataOutputStream(fos);
                // Each read fills up to buf.length bytes and the whole buffer is passed to
                // Decrypt, but only the first num bytes of its result are written, so Decrypt must
                // return at least num bytes or write throws.
                for (; (num = in.read(buf)) != -1; ) {
                    byte esontent[] = EasyEncrypt.Decrypt(buf);
                    out.write(esontent,0, num);
                }
                // These streams are closed here so the .tmp file is fully written before it is
                // reopened below for gunzipping.
                out.close();
                fos.close();
                in.close();
            } else {
                // Without decryption the input file itself is gunzipped, so it is the file that
                // gets deleted at the end.
                tmpFileName = inFile;
            }

            outFile = new File(outFileName);
            in = new BufferedInputStream(new FileInputStream(tmpFileName));
            gzIn = new GZIPInputStream(in);
            fos = new FileOutputStream(outFile);
            out = new DataOutputStream(fos);
            buf = new byte[1024];
            // Copies decompressed data until read reports end of stream with -1.
            while ((num = gzIn.read(buf)) > 0) {
                out.write(buf, 0, num);
            }
            in.close();
            out.close();
            fos.close();
            gzIn.close();
            forceDeleteFile(tmpFileName);
        } finally {
            if(in != null) {
                in.close();
            }
            if(out != null) {
                out.close();
            }
            if(fos != null) {
                fos.close();
            }
            if(gzIn != null) {
                gzIn.close();
            }
            if(tmpFileName != null) {
                forceDeleteFile(tmpFileName);
            }
        }
    }

    /**
     * Returns true if the file is gone or never existed, and false only when all ten delete
     * attempts failed; a failed attempt is followed by a 200 ms sleep, so a file that cannot be
     * deleted blocks the caller for about 2 s.
     */
    public static boolean forceDeleteFile(File file)
    {
        if (file.exists())
        {
            boolean result = false;
            // tryCount++ < 10 admits attempts 0 through 9, so there are at most ten delete calls,
            // and the loop stops as soon as one succeeds.
            for (int tryCount = 0; !result && (tryCount++ < 10);)
            {
                result = file.delete();
                if (!result)
                {
                    try
                    {
                        Thread.sleep(200);
                    }
                    catch (InterruptedException e)
                    {
                        // An interrupt only ends the current pause early; the remaining attempts
                        // still run.
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }
        return true;
    }

    /**
     * Reads the entire input into memory, decrypts it, gunzips the result, then passes the
     * decompressed bytes through EasyEncrypt.Encrypt and writes them to the output. Any failure
     * deletes both files and is rethrown as an IOException.
     */
    public static void onlineEncrptedUnZip(String inFileName, String outFileName)
        throws IOException
    {
        File inFile = null;
        File outFile = null;
        BufferedOutputStream out = null;
        FileOutputStream fos = null;
        GZIPInputStream gzIn = null;
        DataInputStream in = null;
        try {

            inFile = new File(inFileName);

            outFile = new File(outFileName);
            // An existing output is replaced only if the input exists; with the input missing the
            // method returns quietly and leaves the old output in place.
            if (outFile.exists()) {
                if (!inFile.exists())
                {
                    return;
                }
                outFile.delete();
            }
            // The buffer is sized from File.length cast to int, so the whole input must fit in one
            // array; a missing input gives length 0, and FileInputStream then fails into the catch
            // below.
            byte[] inBuf = new byte[(int)inFile.length()];
            in = new DataInputStream(new FileInputStream(inFile));
            in.readFully(inBuf);
            byte[] buf_Encrypt = EasyEncrypt.Decrypt(inBuf);
            gzIn = new GZIPInputStream(new ByteArrayInputStream(buf_Encrypt));

            // Decompressed data is gathered in memory first because Encrypt is called once on the
            // whole array.
            ByteArrayOutputStream gzoutBA = new ByteArrayOutputStream();
            fos = new FileOutputStream(outFile);
            out = new BufferedOutputStream(fos);
            byte[] buf = new byte[1050];
            int num = 0;
            while ((num = gzIn.read(buf)) != -1) {
                gzoutBA.write(buf, 0, num);
            }
            byte[] gzstream = gzoutBA.toByteArray();
            byte[] gzcontent = EasyEncrypt.Encrypt(gzstream);
            out.write(gzcontent);
            out.flush();
            // Close errors after a successful write are ignored; the finally block closes again
            // for paths that left early.
            try {
                in.close();
                out.close();
                fos.close();
                gzIn.close();
            } catch (Exception ignored) {
            }
        }
        catch (Exception e) {
            // On any failure the source file is deleted along with any partial output before the
            // exception is rethrown.
            if (inFile != null && inFile.exists()) {
                inFile.delete();
            }
            if (outFile != null && outFile.exists()) {
                outFile.delete();
            }
            Log.e("Utility", "onlineUnZip failed " + e.getMessage());
            throw new IOException("onlineUnZip failed " + e.getMessage());
        } finally{
            try{
                if (in != null){
                    in.close();
                }
                if (out != null){
                    out.close();
                }
                if (fos != null){
                    fos.close();
                }
                if (gzIn != null){
                    gzIn.close();
                }
            }
            catch (Exception ignored){

            }
        }


    }


    /**
     * 压缩
     * @param eBookContent 电子书内容
     */
    public static byte[] compress(String eBookContent) throws IOException {
        // Null or empty input yields an empty array, not a gzip stream of empty content.
        if (eBookContent == null || eBookContent.length() == 0) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        try {
            // getBytes uses the platform default charset, so the compressed bytes depend on that
            // charset.
            gzip.write(eBookContent.getBytes());
            // The gzip stream must be closed before toByteArray so the deflate data and gzip
            // trailer reach out; the second close in finally has no effect.
            gzip.close();
        }finally {
            try {
                // Closing a ByteArrayOutputStream has no effect, so out.toByteArray still works
                // after this.
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                gzip.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return out.toByteArray();
    }

    /**
     * 压缩
     * @param eBookContent 电子书内容
     */
    public static byte[] compress(byte[] eBookContent) throws IOException {
        // Same as the String overload, but the bytes are compressed as given, with no charset
        // conversion.
        if (eBookContent == null || eBookContent.length == 0) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        try {
            gzip.write(eBookContent);
            gzip.close();
        }finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                gzip.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return out.toByteArray();
    }

    /**
     * 解压缩
     * @param eBookContent 电子书
     */
    public static byte[] unCompress(String eBookContent) throws IOException {
        // TextUtils.isEmpty covers both null and empty, and both give null here, whereas compress
        // returns an empty array.
        if(TextUtils.isEmpty(eBookContent)){
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The string holds the gzip bytes one per char (ISO-8859-1), as new String(bytes,
        // "ISO-8859-1") gives them; they must form a valid gzip stream, or GZIPInputStream throws.
        ByteArrayInputStream in = new ByteArrayInputStream(eBookContent.getBytes("ISO-8859-1"));
        try {
            GZIPInputStream ungzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int n;
            // Reads at most 256 bytes per chunk until read returns -1.
            while ((n = ungzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            ungzip.close();
        }finally {
            out.close();
            in.close();
        }
        return out.toByteArray();
    }

    /**
     * 解压缩
     * @param compressedEBookContent 被压缩的电子书
     */
    public static byte[] unCompress(byte[] compressedEBookContent) throws IOException {
        // Null or empty input returns null; bytes that are not a gzip stream make GZIPInputStream
        // throw an IOException.
        if (compressedEBookContent == null || compressedEBookContent.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(compressedEBookContent);
        try {
            // If the constructor throws on a bad header, finally still closes in and out, which is
            // harmless for byte-array streams.
            GZIPInputStream ungzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int n;
            while ((n = ungzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            ungzip.close();
        } finally {
            out.close();
            in.close();
        }
        return out.toByteArray();
    }

    /** 
     * 文件压缩 
     * @param srcFilePath 待压缩文件 
     * @param destFilePath 压缩文件保存路径 
     */  
    public static  void CompressFile(String srcFilePath, String destFilePath, boolean isDel) throws IOException
    {
        // zip4j's ZipException is an IOException here, which is why the declared throws clause
        // covers it.
        if (TextUtils.isEmpty(srcFilePath) || TextUtils.isEmpty(destFilePath)) {
            throw new ZipException("path is not vilid");
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[4096];
            // Constructing the GZIPOutputStream creates or truncates the destination and writes
            // the gzip header before the source is opened, so a missing source still leaves a
            // destination holding an empty gzip stream once finally closes out.
            out = new GZIPOutputStream(new FileOutputStream(destFilePath));
            File srcFile = new File(srcFilePath);
            in =  new BufferedInputStream(new FileInputStream(srcFile));
            int c;
            while ((c = in.read(buf)) > 0) {
                out.write(buf, 0, c);
            }
            in.close();
            // Closing out finishes the deflater and writes the gzip trailer; without this the file
            // would be an incomplete gzip stream.
            out.close();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }  
}
