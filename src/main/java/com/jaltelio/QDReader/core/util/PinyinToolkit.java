/*
 * Converts each char of a string into its first pinyin reading, lower case without tones, keeping
 * chars that have no reading. A fresh output format is built per call and passed to pinyin4j for
 * every lookup.
 */
package com.jaltelio.QDReader.core.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Chinese characters as pinyin (lower case, no tones); other characters stay.
 */
public class PinyinToolkit {
    public static String cn2Spell(String text) {
        if (text == null) {
            return null;
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] spell = null;
            // Only chars above 128 are looked up; ASCII is appended as is, and a thrown lookup
            // leaves spell null so the char is kept.
            if (c > 128) {
                try {
                    spell = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (Exception e) {
                    spell = null;
                }
            }
            // A char with several readings uses only the first one pinyin4j returns; a null or
            // empty result keeps the original char.
            sb.append(spell != null && spell.length > 0 ? spell[0] : String.valueOf(c));
        }
        return sb.toString();
    }
}
