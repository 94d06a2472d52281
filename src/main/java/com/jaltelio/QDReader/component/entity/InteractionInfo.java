/*
 * Holds a book's interaction counters and can be built from either a JSON object or a database
 * cursor. The JSON constructor fills every field. The cursor constructor and getContentValues use
 * only five columns (QDBookId, YP, YPEnable, DS, DSEnable), so a database round trip keeps the
 * book id, the month-ticket count and flag, and the gift count and flag, and drops every other
 * field.
 */
package com.jaltelio.QDReader.component.entity;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * Deprecated. TEST_DATA below is sample JSON that holds every key the JSON constructor reads, so
 * new JSONObject(TEST_DATA) builds a fully populated instance.
 */
@Deprecated
public class InteractionInfo {

    /**
     * 测试用数据
     */
    public static final String TEST_DATA = "{\n" +
            "    \"authorId\": 9,\n" +
            "    \"authorName\": \"authorName\",\n" +
            "    \"bookId\": 100,\n" +
            "    \"bookName\": \"bookName\",\n" +
            "    \"enableGiveGift\": 1,\n" +
            "    \"enableMonthTicket\": 1,\n" +
            "    \"fansCount\": 1000,\n" +
            "    \"giftCount\": 2000,\n" +
            "    \"monthTicketCount\": 30000,\n" +
            "    \"monthTicketRanking\": 2,\n" +
            "    \"nickName\": \"nickName\",\n" +
            "    \"userId\": 0,\n" +
            "    \"userType\": 0\n" +
            "  }";

    /**
     * 作者Id
     */
    public long authorId;
    /**
     * 作者姓名
     */
    public String authorName;
    /**
     * 书籍ID
     */
    public long mQDBookId;
    /**
     * 书籍名称
     */
    public String bookName;
    /**
     * 是否允许送礼物
     */
    public int enableGiveGift;
    /**
     * 是否允许赠送月票
     */
    public int enableMonthTicket;
    /**
     * 粉丝人数
     */
    public long fansCount;
    /**
     * 礼物数量
     */
    public long giftCount;
    /**
     * 月票数量
     */
    public long monthTicketCount;
    /**
     * 拿到月票排名
     */
    public int monthTicketRanking;
    public String nickName;
    /**
     * 用户ID
     */
    public long userId;
    public int userType;

    /**
     * Missing keys fall back to 0 or an empty string through opt*; the JSON key bookId is stored
     * in mQDBookId.
     */
    public InteractionInfo(JSONObject json) {
        authorId = (long)(json.optLong("authorId"));

        authorName = json.optString("authorName");

        mQDBookId = (long)(json.optLong("bookId"));


        bookName = json.optString("bookName");

        enableGiveGift = json.optInt("enableGiveGift");

        enableMonthTicket = json.optInt("enableMonthTicket");

        fansCount = json.optLong("fansCount");

        giftCount = json.optLong("giftCount");

        monthTicketCount = json.optLong("monthTicketCount");

        monthTicketRanking = json.optInt("monthTicketRanking");

        nickName = json.optString("nickName");

        userId = json.optLong("userId");

        userType = json.optInt("userType");

    }


    /**
     * Looks up each column by name, so the cursor must include all five columns; every other field
     * keeps null or 0.
     */
    public InteractionInfo(Cursor cursor){
        mQDBookId = cursor.getLong(cursor.getColumnIndex("QDBookId"));
        monthTicketCount = cursor.getLong(cursor.getColumnIndex("YP"));
        enableMonthTicket = cursor.getInt(cursor.getColumnIndex("YPEnable"));
        giftCount = cursor.getLong(cursor.getColumnIndex("DS"));
        enableGiveGift = cursor.getInt(cursor.getColumnIndex("DSEnable"));
    }


    /**
     * Uses the same column names the cursor constructor reads, so a stored row reloads into the
     * same five fields.
     */
    public ContentValues getContentValues(){
        ContentValues cv = new ContentValues();
        cv.put("QDBookId",mQDBookId);
        cv.put("YP",monthTicketCount);
        cv.put("YPEnable",enableMonthTicket);
        cv.put("DS",giftCount);
        cv.put("DSEnable",enableGiveGift);
        cv.put("DS",giftCount);
        cv.put("DSEnable",enableGiveGift);
        return cv;
    }

}
