/*
 * Checks whether a local book may be opened on this device by reading a key file stored beside it.
 * identifyLocal finds and reads that file whole. decryptKeyFile then decrypts it block by block
 * with a key built from the logged-in user id, parses the JSON and looks for this device's IMEI in
 * its readid list. On a match, the pwd value becomes the zip key used for later reading.
 */
package com.jaltelio.QDReader.readerengine.utils.epub;

import android.content.Context;

import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.framework.epubengine.utils.ZipConstant;
import com.qq.reader.common.drm.teb.TeaTool;
import com.daltetix.login.user.QDUserManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Drm {

    public static final String CODE = "code";
    public static final String JSON_READID = "readid";
    public static final String JSON_MAX = "max";
    public static final String JSON_PWD = "pwd";

    public static final int IDENTIFY_ERROR=-1;        //读 .ks 文件错误
    public static final int IDENTIFY_UIN_NO_BUY = -2; //未购买
    public static final int IDENTIFY_IMEI_FULL = -3 ; //max 已用完
    public static final int IDENTIFY_IMEI_OK = 0;     //读 .ks 文件正常
    public static final int IDENTIFY_IMEI_EMPTY = 1;  //无 .ks 文件，或 readid 中没有本机 IMEI
    public static final int IDENTIFY_NO_LOGIN = 2;    //需要登录
    public static final int IDENTIFY_NET_ERROR = 3;   //网络错误

    private String mBookPath;
    private Context mContext;

    private static final String KEY_NEW_SUFFIX = ".ks";

    public Drm(Context context, String path) {
        mContext = context;
        mBookPath = path;
    }

    /**
     * A blank book path and any read or decryption failure other than JSON parsing give
     * IDENTIFY_ERROR. A JSON failure means not logged in or not bought, depending on login state.
     * A missing key file gives IDENTIFY_IMEI_EMPTY without any login check.
     */
    public int identifyLocal() {
        String keyFilePath = getKeyFilePath(mBookPath);
        if (keyFilePath == null) {
            return IDENTIFY_ERROR;
        }
        int ret = IDENTIFY_ERROR;
        File keyFile = new File(keyFilePath);
        if (keyFile.exists()) {
            // The buffer size comes from the file length cast to int; readFully either fills it
            // completely or throws.
            byte[] sbuffer = new byte[(int) keyFile.length()];
            DataInputStream in = null;
            try {
                in = new DataInputStream(
                        new FileInputStream(keyFile));
                in.readFully(sbuffer);
                ret = decryptKeyFile(sbuffer);
            } catch (JSONException e) {
                ret = !QDUserManager.getInstance().isLogin() ? IDENTIFY_NO_LOGIN : IDENTIFY_UIN_NO_BUY;
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            ret = IDENTIFY_IMEI_EMPTY;
        }
        return ret;
    }

    /**
     * Decrypts 8-byte blocks with TeaTool into a padded copy, so data itself stays unchanged. For
     * example, a 16-byte file has remainder 0 and decrypts as two blocks, bytes 0-7 and 8-15.
     */
    private byte[] decryptBytes(byte[] data, int[] key) {
        int dataLen = data.length;
        int remainder = dataLen % 8;
        remainder = remainder != 0 ? dataLen + remainder : dataLen;
        byte[] decodeData = new byte[remainder];
        System.arraycopy(data, 0, decodeData, 0, data.length);
        byte[] sPartData = new byte[8];
        dataLen = decodeData.length / 8;
        for (int i = 0; i < dataLen; i++) {
            System.arraycopy(decodeData, i * 8, sPartData, 0, 8);
            System.arraycopy(TeaTool.decrypt(sPartData, key), 0, decodeData, i * 8, 8);
        }

        return decodeData;
    }

    /**
     * Returns the user's guid as text; the context is only checked for null.
     */
    private String getLoginUin(Context context) {
        if (context == null)
            return null;
        return "" + QDUserManager.getInstance().getYWGuid();
    }

    /**
     * Login is checked before any decryption, so an anonymous user gets IDENTIFY_NO_LOGIN. Only
     * the first data.length decrypted bytes are decoded, which drops the padding, and the text is
     * trimmed before parsing.
     */
    private int decryptKeyFile(byte[] data) throws JSONException, UnsupportedEncodingException {
        if (!QDUserManager.getInstance().isLogin()) return IDENTIFY_NO_LOGIN;
        int[] decodeKey = TeaTool.initIdentifyFileKey(getLoginUin(mContext));
        byte[] decodeData = decryptBytes(data, decodeKey);
        String result = new String(decodeData, 0, data.length, "utf-8").trim();
        JSONObject jsonObject = new JSONObject(result);
        JSONArray readIds = jsonObject.getJSONArray(JSON_READID);
        List<String> idList = new ArrayList<String>();
        int size = readIds.length();
        for (int i = 0; i < size; i++) {
            idList.add(readIds.getString(i));
        }
        // A matching IMEI succeeds whatever max holds. Otherwise, a max of zero or less gives
        // IDENTIFY_IMEI_FULL, and a positive max means this device is not yet listed
        // (IDENTIFY_IMEI_EMPTY).
        if (idList.contains(QDAppInfo.getInstance().getIMEI())) {
            ZipConstant.setZipKey(jsonObject.getString(JSON_PWD));
            return IDENTIFY_IMEI_OK;
        }
        int max = jsonObject.getInt(JSON_MAX);
        if (max <= 0) {
            return IDENTIFY_IMEI_FULL;
        }
        return IDENTIFY_IMEI_EMPTY;
    }

    /**
     * The key path is built from the book's folder and base name with the .ks suffix. With no
     * slash in the path, .ks is appended to the whole path. Null or blank input gives null.
     */
    public static String getKeyFilePath(String path) {
        if (path == null || path.trim().length() == 0) return null;
        int index = path.lastIndexOf('/');
        String keyPath;
        if (index!=-1) {
            String name = path.substring(index, path.lastIndexOf("."));
            keyPath=path.substring(0,index) +"/"+name + KEY_NEW_SUFFIX;
        }else {
            keyPath=path + KEY_NEW_SUFFIX;
        }
        return keyPath;
    }

    /**
     * Unlike decryptKeyFile, this uses the given uin, skips the login check and ignores readid,
     * max and pwd. Any JSON that parses returns IDENTIFY_IMEI_OK; text that does not parse throws
     * JSONException.
     */
    public int decryptMyKeyFile(byte[] data, String uin) throws JSONException, UnsupportedEncodingException {
        int[] decodeKey = TeaTool.initIdentifyFileKey(uin);
        byte[] decodeData = decryptBytes(data, decodeKey);
        String result = new String(decodeData, 0, data.length, "utf-8").trim();
        // 仅校验解密结果是否为合法 JSON
        new JSONObject(result);
        return IDENTIFY_IMEI_OK;
    }
}
