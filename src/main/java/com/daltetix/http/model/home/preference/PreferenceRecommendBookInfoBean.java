/*
 * One recommended book in PreferenceRecommendBookListBean: ids, display strings for rank, word
 * count and status, author, description, tags and an int free-book flag.
 */
package com.daltetix.http.model.home.preference;

import java.util.List;

public class PreferenceRecommendBookInfoBean {
    public long bookId;
    public String rankStr;
    public String bookName;
    public String bookColor;
    public String wordsCntStr;
    public String bookStatStr;
    public String intelliRecomInfoStr;
    public long wordsCnt;
    public long authorId;
    public String authorName;
    public String recommend;
    public String description;
    public String rankName;
    public List<String> tags;
    public int isFreeBook;
}
