/*
 * Holds one search keyword entry with its cover, action link and position. Type takes one of the
 * KEY_TYPE values for hot, history or recommended-ad keys and their bottom rows.
 */
package com.jaltelio.QDReader.component.entity;

public class SearchKeyItem
{
    public String Key;
    public String Cover;
    public int Type;
    public final static int KEY_TYPE_HOT = 0;
    public final static int KEY_TYPE_HISTORY = 1;
    public final static int KEY_TYPE_HISTORY_BOTTOM = 2;
    public final static int KEY_TYPE_RECOMMEND_AD = 3;
    public final static int KEY_TYPE_RECOMMEND_AD_BOTTOM = 4;
    public String ActionUrl;
    public String Position;

    public SearchKeyItem()
    {
    }

}
