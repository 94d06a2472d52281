/*
 * Keeps the two recent-search histories, one for books and booklists and one for comics, each
 * stored in QDConfig as a single '|'-separated string with the newest entry first. The singleton
 * loads both strings once, and addSearchKey and clearSearchKeys update the cached field and the
 * setting together. getSearchKeys splits the cached string back into entries.
 */
package com.daltetix.util;

import android.text.TextUtils;

import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.log.Logger;

public class QDSearchSetting {
    public static final int SEARCH_CONTENT_TYPE_COMIC = 1;
    /**普通*/
    public static final int SEARCH_CONTENT_TYPE_COMMON = 0;
    public static final int SEARCH_CONTENT_TYPE_AUDIO = 2;
    public static final int SEARCH_CONTENT_TYPE_BOOKLIST = 3;

    private String settingSearchKeys;
    private String settingSearchComicKeys;
    private static QDSearchSetting mInstance;
    /**
     * Created lazily on the first call; the constructor reads both strings from QDConfig only this
     * once.
     */
    public static QDSearchSetting getInstance(){
        if (mInstance ==null){
            mInstance =new QDSearchSetting();
        }
        return mInstance;
    }

    private QDSearchSetting(){
        init();
    }
    private void init(){
        settingSearchKeys = QDConfig.getInstance().GetSetting("SettingSearchKeys","");
        settingSearchComicKeys = QDConfig.getInstance().GetSetting("settingSearchComicKeys","");
    }
    /**
     * Moves the trimmed key to the front, removing any earlier copy and trimming the list to at
     * most ten entries. Example: adding "bb" to "a|bb|c|" gives "bb|a|c|".
     */
    public void addSearchKey(String key,int contentType){
        if(TextUtils.isEmpty(key) || (key = key.trim()).isEmpty()){
            return;
        }
        try {
            StringBuffer temp = new StringBuffer(key.trim());
            temp.append("|");
            switch (contentType){
                case SEARCH_CONTENT_TYPE_COMMON:
                case SEARCH_CONTENT_TYPE_BOOKLIST:
                    // split drops the trailing empty piece, so "a|b|" gives two entries and an
                    // empty history gives one empty entry.
                    String[] keysBooks = settingSearchKeys.split("\\|");
                    int existIndexBooks = -1;
                    // contains is only a quick pre-check; the loop needs an exact match, so the
                    // key "a" does not match the stored "ab".
                    if (settingSearchKeys.contains(key)) {
                        for (int i = 0; i < keysBooks.length; i++) {
                            if (keysBooks[i].equals(key)) {
                                existIndexBooks = i;
                                break;
                            }
                        }
                    }
                    StringBuffer sbBooks = new StringBuffer(settingSearchKeys);
                    // A new key triggers the trim when ten entries are already stored, while a
                    // repeated key needs eleven, because its old copy is also removed. The trim
                    // cuts the last entry and its '|'.
                    if (keysBooks.length > (existIndexBooks > -1 ? 10 : 9)) {
                        sbBooks.delete(sbBooks.length() - keysBooks[keysBooks.length - 1].length() - 1,
                                sbBooks.length());
                    }
                    if (existIndexBooks > -1) {
                        int start = 0;
                        for (int i = 0; i < existIndexBooks; i++) {
                            start += keysBooks[i].length() + 1;
                        }
                        // start is the offset of the matching entry, the sum of each earlier
                        // length plus 1. For "a|bb|c|" and "bb", start is 2 and delete(1,4)
                        // removes "|bb", giving "a|c|".
                        if (sbBooks.length() >= start + keysBooks[existIndexBooks].length()) {
                            if (start > 0) {
                                sbBooks.delete(start - 1, start + keysBooks[existIndexBooks].length());
                            } else {
                                sbBooks
                                        .delete(0, keysBooks[existIndexBooks].length() + 1);
                            }
                        }
                    }

                    settingSearchKeys = sbBooks.insert(0, temp.toString()).toString();
                    QDConfig.getInstance().SetSetting("SettingSearchKeys", settingSearchKeys);
                    break;
                case SEARCH_CONTENT_TYPE_COMIC:

                    // Same steps as the book branch, applied to the comic string and its own
                    // setting key.
                    String[] keysComic = settingSearchComicKeys.split("\\|");
                    int existIndexComic = -1;
                    if (settingSearchComicKeys.contains(key)) {
                        for (int i = 0; i < keysComic.length; i++) {
                            if (keysComic[i].equals(key)) {
                                existIndexComic = i;
                                break;
                            }
                        }
                    }
                    StringBuffer sbComic = new StringBuffer(settingSearchComicKeys);
                    if (keysComic.length > (existIndexComic > -1 ? 10 : 9)) {
                        sbComic.delete(sbComic.length() - keysComic[keysComic.length - 1].length() - 1,
                                sbComic.length());
                    }
                    if (existIndexComic > -1) {
                        int start = 0;
                        for (int i = 0; i < existIndexComic; i++) {
                            start += keysComic[i].length() + 1;
                        }
                        if (sbComic.length() >= start + keysComic[existIndexComic].length()) {
                            if (start > 0) {
                                sbComic.delete(start - 1, start + keysComic[existIndexComic].length());
                            } else {
                                sbComic
                                        .delete(0, keysComic[existIndexComic].length() + 1);
                            }
                        }
                    }

                    settingSearchComicKeys = sbComic.insert(0, temp.toString()).toString();
                    QDConfig.getInstance().SetSetting("settingSearchComicKeys",settingSearchComicKeys);
                    break;
                default:
                    break;
            }
        }catch (Exception ex){
            Logger.exception(ex);
        }
    }

    /**
     * Unknown types, including audio, fall back to the book history; an empty history returns a
     * one-element array holding "".
     */
    public String[] getSearchKeys(int contentType){
        String keys;
        switch (contentType){
            case SEARCH_CONTENT_TYPE_COMMON:
            case SEARCH_CONTENT_TYPE_BOOKLIST:
            default:
                keys = settingSearchKeys;
                break;
            case SEARCH_CONTENT_TYPE_COMIC:
                keys = settingSearchComicKeys;
                break;
        }
        try {
            String[] keep = keys.split("\\|");
            return keep;
        }catch (Exception ex){
            Logger.exception(ex);
            return null;
        }
    }

    /**
     * Unlike getSearchKeys, this ignores unknown types and clears nothing for them.
     */
    public void clearSearchKeys(int contentType){
        switch (contentType){
            case SEARCH_CONTENT_TYPE_COMMON:
            case SEARCH_CONTENT_TYPE_BOOKLIST:
                settingSearchKeys = "";
                QDConfig.getInstance().SetSetting("SettingSearchKeys",settingSearchKeys);
                break;
            case SEARCH_CONTENT_TYPE_COMIC:
                settingSearchComicKeys = "";
                QDConfig.getInstance().SetSetting("settingSearchComicKeys",settingSearchComicKeys);
                break;
            default:
                break;
        }
    }
}
