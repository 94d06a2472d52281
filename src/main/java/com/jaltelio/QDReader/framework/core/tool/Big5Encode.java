/*
 * Builds a character-for-character map from a bundled text asset and uses it to rewrite strings,
 * replacing each mapped character and keeping every other one. The constructor loads the map once,
 * so convertJ2F only does lookups.
 */
package com.jaltelio.QDReader.framework.core.tool;

import android.content.Context;
import android.text.TextUtils;

import com.jaltelio.QDReader.framework.core.io.FileUtil;

import java.util.HashMap;

public class Big5Encode {
    private String GBK_T2S_T_MAP = "";
    private String GBK_T2S_S_MAP = "";
    public HashMap<Character, Character> J2F = new HashMap<>();
    private Context ctx;

    public Big5Encode(Context context) {
        ctx = context;
        init();
    }

    private void init() {
        byte[] data = FileUtil.loadAsset(ctx, "GBKEncode.txt");
        String content = new String(data);
        if (!TextUtils.isEmpty(content)) {
            // The asset holds two runs split by the first "|": characters before it are keys, and
            // characters after it are the values at the same positions.
            GBK_T2S_T_MAP = content.substring(content.indexOf("|") + 1);
            GBK_T2S_S_MAP = content.substring(0, content.indexOf("|"));
        }
        int len = GBK_T2S_T_MAP.length();
        for (int i = 0; i < len; i++) {
            J2F.put(GBK_T2S_S_MAP.charAt(i), GBK_T2S_T_MAP.charAt(i));
        }
    }


    /**
     * 简转繁
     */
    public String convertJ2F(String str) {
        String tempStr = str;
        int len = tempStr.length();
        char[] chars = tempStr.toCharArray();
        Character character;
        for (int i = 0; i < len; i++) {
            character = chars[i];
            // Characters not in the map pass through unchanged; for example, an asset "ab|xy"
            // turns "abc" into "xyc".
            if (J2F.containsKey(character)) {
                chars[i] = J2F.get(character);
            }
        }
        return String.valueOf(chars);
    }

}
