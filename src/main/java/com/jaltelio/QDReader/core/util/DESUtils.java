/*
 * Encrypts and decrypts byte arrays with Triple DES in CBC mode with PKCS5 padding, using a key
 * made from the bytes of a string and an IV from TripleDES_DECRYPT_IV. Both methods build key and
 * IV the same way, so data encrypted with a given key string and charset decrypts with the same
 * pair. On a caught failure encryptDES returns an empty array and decryptDES returns null, after
 * printing the stack trace.
 */
package com.jaltelio.QDReader.core.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DESUtils
{
    private static final byte[] DefaultIV = new byte[8];

    /**
     * Its eight bytes match the 8-byte DESede block size that the IvParameterSpec must have in CBC
     * mode.
     */
    private static final String TripleDES_DECRYPT_IV = "01234567";

    private static final String Algorithm = "DESede";

    // DES算法名称
    private static final String CipherAlgorithm = "DESede/CBC/PKCS5Padding";

    /**
     * 对指定的数据byte[]进行加密
     * 
     * @param PlainData 清文数据
     * @param key 密码
     * @param charsetName 密码字符串的编码
     */
    public static byte[] encryptDES(byte[] PlainData, String key, String charsetName)
    {
        // Null data yields null, while a null charset throws NullPointerException; a null key
        // would throw at getBytes.
        if (PlainData == null)
            return null;
        if (charsetName == null) {
            throw new NullPointerException("encryptDES()  parmas: charsetName is null");
        }
        try {
            byte[] Data_bKey = key.getBytes(charsetName);
            // A 16-byte key is widened to 24 bytes by repeating its first 8 bytes, so K1 K2
            // becomes K1 K2 K1; keys of other lengths are used as given, and an invalid one ends
            // in the InvalidKeyException branch and the empty-array result.
            if (Data_bKey.length == 16) {
                byte[] temp = new byte[24];
                System.arraycopy(Data_bKey, 0, temp, 0, 16);
                System.arraycopy(Data_bKey, 0, temp, 16, 8);
                Data_bKey = temp;
            }
            SecretKeySpec deskey = new SecretKeySpec(Data_bKey, Algorithm);

            // 加密
            Cipher c1;
            try {
                c1 = Cipher.getInstance(CipherAlgorithm);
                // getBytes without a charset uses the platform default, which gives one byte per
                // character for this string.
                byte[] bIV = TripleDES_DECRYPT_IV.getBytes();
                IvParameterSpec iv = new IvParameterSpec(bIV);
                c1.init(Cipher.ENCRYPT_MODE, deskey, iv);
                return c1.doFinal(PlainData);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only after one of the caught exceptions was printed, so callers can tell it
        // apart from a null input, which returns null.
        return new byte[0];
    }

    /**
     * 对指定的数据byte[]进行解密
     * 
     * @param EncData 输入数据
     * @param key 密码
     */
    public static byte[] decryptDES(byte[] EncData, String key, String charsetName)
    {
        try {
            // Unlike encryptDES there is no null check, so a null key or charset throws out of the
            // method.
            byte[] bKey = key.getBytes(charsetName);
            if (bKey.length == 16) {
                byte[] temp = new byte[24];
                System.arraycopy(bKey, 0, temp, 0, 16);
                System.arraycopy(bKey, 0, temp, 16, 8);
                bKey = temp;
            }
            SecretKeySpec secretKeySpec = new SecretKeySpec(bKey, Algorithm);

            Cipher cipher;
            try {
                cipher = Cipher.getInstance(CipherAlgorithm);

                byte[] bIV = TripleDES_DECRYPT_IV.getBytes();
                IvParameterSpec iv = new IvParameterSpec(bIV);
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv);
                // A wrong key or corrupted input usually surfaces here as BadPaddingException,
                // caught below, so the caller gets null.
                return cipher.doFinal(EncData);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }
}
