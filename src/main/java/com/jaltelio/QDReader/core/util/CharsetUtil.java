/*
 * Guesses the text encoding of a file and returns a charset name, using one of two detectors:
 * charsetDetect asks a Chinese-oriented detector for candidates and maps them, charsetDetectNew
 * streams the file through UniversalDetector. Both open and close the file themselves, log
 * failures and fall back to UTF-8 ("utf-8" in the first).
 */
package com.jaltelio.QDReader.core.util;

import cn.xddai.chardet.CharsetDetector;

import com.jaltelio.QDReader.framework.core.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.mozilla.universalchardet.UniversalDetector;

public class CharsetUtil {

    /**
     * 识别文件内容的字符编码
     *
     * @param fileToDetect 传入的文件
     */
    public static String charsetDetect(File fileToDetect) {
        InputStream in = null;
        try {
            in = new FileInputStream(fileToDetect);
            CharsetDetector cdet = new CharsetDetector();
            String[] charsets = cdet.detectChineseCharset(in);
            // Any candidate starting with "GB" wins over the others and is reported as GBK, e.g.
            // candidates {"Big5", "GB2312"} give "GBK".
            for (int i = 0, size = charsets.length; i < size; i++) {
                if (charsets[i].startsWith("GB")) {
                    return "GBK";
                }
            }
            if (charsets.length > 0) {
                // A first candidate of windows-1252 is reported as UTF-16LE instead.
                if (charsets[0].equalsIgnoreCase("windows-1252")) {
                    return "UTF-16LE";
                }
                return charsets[0];
            }
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when the detector gives no candidates or an exception was logged.
        return "utf-8";
    }

    /**
     * 新算法，使用UniversalDetector识别文件内容的字符编码
     */
    public static String charsetDetectNew(File file) {
        byte[] buf = new byte[4096];
        FileInputStream fis = null;
        String encoding = "UTF-8";
        try {
            fis = new FileInputStream(file);
            UniversalDetector detector = new UniversalDetector(null);
            int nread;
            // Reads in 4096-byte chunks and stops early once the detector reports it is done; an
            // empty file feeds no data at all.
            while ((nread = fis.read(buf)) > 0 && !detector.isDone()) {
                detector.handleData(buf, 0, nread);
            }
            detector.dataEnd();
            // A null result means no charset was recognized, and UTF-8 is kept.
            encoding = detector.getDetectedCharset();
            if (encoding != null) {
                System.out.println("Detected encoding = " + encoding);
            } else {
                encoding = "UTF-8";
            }
            detector.reset();
        } catch (Exception e) {
            Logger.exception(e);
            encoding = "UTF-8";
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return encoding;
    }
}
