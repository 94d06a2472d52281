/*
 * Builds and extracts zip archives with zip4j. CompressFile starts from DEFLATE at normal level
 * and reads an ArrayMap of string options, which can override the level and, when a password is
 * given, turn on encryption. It then adds either a directory's direct children or a single file to
 * the destination archive. The static isEncrypt flag carries the encryption choice from the option
 * loop to the password step and is cleared once the password is set, so it is shared across calls.
 * The two extract methods return false instead of throwing when a path is empty or zip4j reports
 * an error.
 */
package com.ixlefen.compresslib;

import android.text.TextUtils;
import android.util.ArrayMap;

import java.io.File;
import java.util.Arrays;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

public class Zip4jUtil  {
    /**
     * Becomes true only when a password is present and an encryption option was read, and is reset
     * right after the password is applied.
     */
    private static boolean isEncrypt;

    public static void CompressFile(ArrayMap<String,String> configs, String srcFile, String destFile, String password) throws ZipException {
        if (TextUtils.isEmpty(srcFile) || TextUtils.isEmpty(destFile)) {
            ZipException exception = new ZipException("path is not vilid");
            throw exception;
        }


        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(CompressionMethod.DEFLATE);
        parameters.setCompressionLevel(CompressionLevel.NORMAL);

        // Keys other than the two below are ignored, and the ArrayMap's iteration order does not
        // matter because each key changes different settings.
        for (String configKey : configs.keySet()) {
            switch (configKey) {
                case "COMPRESS_LEVEL":
                    addCompressLevel(parameters,configs.get(configKey));
                    break;
                case "COMPRESS_ENCRYPT_TYPE":
                    // Without a password an encryption option is skipped entirely, so the archive
                    // is written unencrypted.
                    if (TextUtils.isEmpty(password)) {
                        break;
                    }
                    isEncrypt = true;
                    addCompressEncryptType(parameters,configs.get(configKey));
                    break;
            }
        }
        ZipFile zipFile = new ZipFile(destFile);
        if (!TextUtils.isEmpty(password) && isEncrypt) {
            zipFile.setPassword(password.toCharArray());
            isEncrypt = false;
        }
        File fileOrDictory = new File(srcFile);
        // A non-empty directory contributes its direct children through addFiles; an empty
        // directory or a plain file goes through addFile.
        if (fileOrDictory.isDirectory() && fileOrDictory.listFiles().length > 0) {
            zipFile.addFiles(Arrays.asList(fileOrDictory.listFiles()), parameters);
        } else {
            zipFile.addFile(fileOrDictory,parameters);
        }

    }

    /**
     * An unknown level string leaves the NORMAL default set by CompressFile; a null value makes
     * the string switch throw NullPointerException.
     */
    private static void addCompressLevel(ZipParameters parameters, String level) {
        switch (level) {
            case "zip4j_fastest":
                parameters.setCompressionLevel(CompressionLevel.FASTEST);
                break;
            case "zip4j_fast":
                parameters.setCompressionLevel(CompressionLevel.FAST);
                break;
            case "zip4j_max":
                parameters.setCompressionLevel(CompressionLevel.MAXIMUM);
                break;
            case "zip4j_ultra":
                parameters.setCompressionLevel(CompressionLevel.ULTRA);
                break;
        }
    }

    /**
     * Encryption is enabled for any type string; only the four listed values choose a method and,
     * for AES, a key strength.
     */
    private static void addCompressEncryptType(ZipParameters parameters, String level) {
        parameters.setEncryptFiles(true);
        switch (level) {
            case "zip4j_aes128":
                parameters.setEncryptionMethod(EncryptionMethod.AES);
                parameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_128);
                break;
            case "zip4j_aes192":
                parameters.setEncryptionMethod(EncryptionMethod.AES);
                parameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_192);
                break;
            case "zip4j_aes256":
                parameters.setEncryptionMethod(EncryptionMethod.AES);
                parameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
                break;
            case "zip4j_standard":
                parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
                break;
        }
    }

    /**
     * Returns false for empty paths, for an archive zip4j does not accept as valid, or for any
     * ZipException during extraction; otherwise every entry is extracted under destFile.
     */
    public static boolean unCompressFolder(String zipFile, String destFile){
        if (TextUtils.isEmpty(zipFile) || TextUtils.isEmpty(destFile)) {
            return false;
        }
        File unCompressFile = new File(zipFile);
        //unZip
        ZipFile zipFolder = new ZipFile(unCompressFile);
        try {
            if (!zipFolder.isValidZipFile()) {
                // Throwing here routes the invalid-archive case into the shared catch, which logs
                // it and returns false.
                throw new ZipException("zip is not vilid");
            }
            zipFolder.extractAll(destFile);
        } catch (ZipException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Works like unCompressFolder but also needs a password and an archive that zip4j reports as
     * encrypted; an unencrypted archive returns false and is not extracted.
     */
    public static boolean UnCompressDecryptFolder(String zipFile, String destFile, String password) {
        if (TextUtils.isEmpty(zipFile) || TextUtils.isEmpty(destFile) || TextUtils.isEmpty(password)) {
            return false;
        }
        File unCompressFile = new File(zipFile);
        //unZip
        ZipFile zipFolder = new ZipFile(unCompressFile);
        try {
            if (!zipFolder.isValidZipFile()) {
                throw new ZipException("zip is not vilid");
            }
            if (!zipFolder.isEncrypted()) {
                throw new ZipException("zip is not encryted");
            }
            // The password has to be set before extractAll, and a wrong one surfaces as a
            // ZipException, which yields false.
            zipFolder.setPassword(password.toCharArray());
            zipFolder.extractAll(destFile);
        } catch (ZipException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }


}
