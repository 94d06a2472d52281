/*
 * Represents one message as it moves between a JSON feed, a local database table and Android
 * parcels. The JSON and cursor constructors both set SenderFrom by comparing ids and then call
 * processBody. For FORMATTYPE_XG_MSG, processBody replaces ToUserId with the logged-in user's id
 * from QDUserManager and Time with the current clock. getContentValues writes the same columns the
 * cursor constructor reads, and the parcel methods share one field order. messageType is in
 * neither, so it returns to -1 after a database or parcel round trip.
 */
package com.jaltelio.QDReader.component.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jaltelio.QDReader.core.log.QDLog;
import com.daltetix.login.user.QDUserManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Message implements Parcelable{
    public static final int FROMTYPE_NOT_SHOW = -1;
    public long MsgId = -1L;
    public long Time = -1L;
    public long Userid = -1L;
    public long SenderID = -1L;
    public String MsgBody;
    public int SenderFrom = -1;//0代表对方发出，1代表自己发出
    public int State = -1;//0代表未发送，1代表已发送，2代表未读，3代表已经读过,4代表未读但已经读过，聊天的消息用
    public int FormatType = -1;//0是普通文字，1是提示信息
    public int NoticeType;// 0是非要知道的消息，比如点赞之类。1是需要推送的消息
    public String Title;
    /**
     * Defaults to -2 rather than FROMTYPE_NOT_SHOW (-1), so a message with no FromType still
     * passes the FromType check in isNewMsg.
     */
    public int FromType = -2;
    /**
     * 云推送的消息
     */
    public int messageType = -1;
    public long ToUserId;
    public long FromUserId;
    public String ActionTitle;
    public String PushImage;

    public static final int NOTICETYPE_NOT_PUSH = 0;
    public static final int NOTICETYPE_PUSH = 1;
    /**
     * 推送到手机
     */
    public static final int NOTICETYPE_PUSH_HARD = 2;

    public static final int SHOW_NOTICE_BOOK = 0;
    public static final int SHOW_NOTICE_APK_UPDATE = 1;
    public static final int SHOW_NOTICE_NORMAL = -1;
    public static final int SHOW_NOTICE_DISCUSS = 3;

    public static final int STATE_NOT_SEND = 0;
    public static final int STATE_SENDED = 1;
    public static final int STATE_NOT_READ = 2;
    public static final int STATE_READ = 3;
    public static final int STATE_READ_ASYNC = 4;

    public static final int SENDER_FROM_OTHER = 0;
    public static final int SENDER_FROM_ME = 1;

    public static final int FORMATTYPE_TEXT = 0;
    public static final int FORMATTYPE_GLOBAL = 1;
    public static final int FORMATTYPE_XG_MSG = 9999;

    public String ActionUrl;

    /**
     * userId is the account the message belongs to. State always starts as STATE_NOT_READ whatever
     * the JSON holds, and a missing FromType or MessageType keeps -2 or -1.
     */
    public Message(JSONObject o, long userId) {
        MsgId = o.optLong("MsgId");
        NoticeType = o.optInt("NoticeType");
        Title = o.optString("Title");
        MsgBody = o.optString("Body");
        ActionUrl = o.optString("ActionUrl");
        FormatType = o.optInt("FormatType");
        SenderID = o.optLong("FromUserId");
        Time = o.optLong("CreateTime");
        FromType = o.optInt("FromType", -2);
        messageType = o.optInt("MessageType",-1);
        State = Message.STATE_NOT_READ;
        Userid = userId;
        FromUserId = o.optLong("FromUserId");
        ToUserId = o.optLong("ToUserId");
        ActionTitle = o.optString("ActionTitle");
        PushImage = o.optString("PushImage");
        // SenderID ends up as the other party. With userId 5, FromUserId 5 and ToUserId 9, the
        // message is SENDER_FROM_ME and SenderID becomes 9; with FromUserId 9 it is
        // SENDER_FROM_OTHER and SenderID stays 9.
        if (SenderID == Userid) {
            SenderFrom = Message.SENDER_FROM_ME;
            SenderID = ToUserId;
        } else {
            SenderFrom = Message.SENDER_FROM_OTHER;
        }
        processBody();
    }

    /**
     * The stored SenderFrom column is read here but recomputed below from SenderID and ToUserId.
     */
    public Message(Cursor cursor) {
        SenderID = cursor.getLong(cursor.getColumnIndex("SenderID"));
        SenderFrom = cursor.getInt(cursor.getColumnIndex("SenderFrom"));

        State = cursor.getInt(cursor.getColumnIndex("State"));
        FormatType = cursor.getInt(cursor.getColumnIndex("FormatType"));
        NoticeType = cursor.getInt(cursor.getColumnIndex("NoticeType"));
        MsgId = cursor.getLong(cursor.getColumnIndex("MsgId"));
        Time = cursor.getLong(cursor.getColumnIndex("Time"));
        Userid = cursor.getLong(cursor.getColumnIndex("Userid"));
        MsgBody = cursor.getString(cursor.getColumnIndex("MsgBody"));
        ActionUrl = cursor.getString(cursor.getColumnIndex("ActionUrl"));
        Title = cursor.getString(cursor.getColumnIndex("Title"));
        FromType = cursor.getInt(cursor.getColumnIndex("FromType"));

        FromUserId = cursor.getLong(cursor.getColumnIndex("FromUserId"));
        ToUserId = cursor.getLong(cursor.getColumnIndex("ToUserId"));
        ActionTitle = cursor.getString(cursor.getColumnIndex("ActionTitle"));
        PushImage = cursor.getString(cursor.getColumnIndex("PushImage"));

        // Follows the JSON path, which stores ToUserId in SenderID for the user's own messages, so
        // a row with SenderID 9 and ToUserId 9 loads as SENDER_FROM_ME. This check runs before
        // processBody, so an XG message's ToUserId reset does not affect it.
        if (SenderID == ToUserId) {
            SenderFrom = Message.SENDER_FROM_ME;
        } else {
            SenderFrom = Message.SENDER_FROM_OTHER;
        }
        processBody();
    }

    /**
     * A null body skips all processing. Only FORMATTYPE_XG_MSG (9999) changes anything; text,
     * global and unknown types leave the fields as read.
     */
    private void processBody() {
        if (MsgBody == null) {
            return;
        }
        switch (FormatType) {
        case FORMATTYPE_TEXT:
            break;
        case FORMATTYPE_GLOBAL:
            break;
        case FORMATTYPE_XG_MSG:
                processXGMsg();
            break;
        }
    }

    /**
     * Runs after the constructor has copied CreateTime or the Time column, so on every parse or
     * cursor load these messages get the load time as Time and the current user as ToUserId.
     */
    private void processXGMsg(){
        QDLog.d("qdmessage，xg");
        ToUserId = QDUserManager.getInstance().getQDUserId();
        Time = System.currentTimeMillis();
    }


    public class Book {
        public int mBookId;
        public String mName;
        public String mAuthor;
        public String mIntroduction;
    }

    public Message() {
    }

    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("MsgId", MsgId);
        cv.put("Time", Time);
        cv.put("SenderID", SenderID);
        cv.put("SenderFrom", SenderFrom);
        cv.put("Userid", Userid);
        cv.put("MsgBody", MsgBody);
        cv.put("ActionUrl", ActionUrl);
        cv.put("State", State);
        cv.put("FormatType", FormatType);
        cv.put("NoticeType", NoticeType);
        cv.put("Title", Title);
        cv.put("FromType", FromType);
        cv.put("FromUserId", FromUserId);
        cv.put("ToUserId", ToUserId);
        cv.put("ActionTitle", ActionTitle);
        cv.put("PushImage", PushImage);
        return cv;
    }

    /**
     * Returns the text inside the first square-bracket pair found anywhere in text, which may
     * follow optional whitespace, or an empty string if there is none. For example "  [abc] x"
     * gives "abc", and "[]" gives an empty string because the group needs at least one character.
     */
    private String getData_all(final String text) {
        String temp = "";
        Pattern p = Pattern.compile("\\s*\\[([^\\]]+)\\]");
        Matcher m = p.matcher(text);
        if (m.find()) {
            String data_all = m.group(1); // 匹配的内容
            return data_all;
        }
        return temp;
    }

    /**
     * 从链接中获取bookId
     */
    private long getQDBookId(final String url){
        if(TextUtils.isEmpty(url)){
            return -1;
        }
        // The whole URL is lower-cased so the key matches bookid in any case; "?BookId=123" yields
        // 123. A missing parameter gives -1, and a non-numeric value throws inside the try, is
        // logged and also gives -1.
        Uri uri= Uri.parse(url.toLowerCase());
        try {
            String qdId = uri.getQueryParameter("bookid");
            return qdId == null ? -1 : Long.parseLong(qdId);

        } catch (Exception e) {
            QDLog.exception(e);
        }
        return -1;
    }

    /**
     * 标示这是一个新消息，就是未读和类型不是 FROMTYPE_NOT_SHOW的消息
     */
    public boolean isNewMsg(){
        // For example, State 2 with FromType -2 counts as new, while State 3 or FromType -1 does
        // not.
        return State == Message.STATE_NOT_READ && FromType != Message.FROMTYPE_NOT_SHOW;
    }

    /**
     * Does not call processBody, so an unparcelled message keeps the Time and ToUserId it was
     * written with. The read order must stay in step with writeToParcel.
     */
    protected Message(Parcel in) {
        MsgId = in.readLong();
        Time = in.readLong();
        Userid = in.readLong();
        SenderID = in.readLong();
        MsgBody = in.readString();
        ActionUrl = in.readString();
        Title = in.readString();
        SenderFrom = in.readInt();
        State = in.readInt();
        FormatType = in.readInt();
        NoticeType = in.readInt();
        FromType = in.readInt();
        FromUserId = in.readLong();
        ToUserId = in.readLong();
        ActionTitle = in.readString();
        PushImage = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(MsgId);
        dest.writeLong(Time);
        dest.writeLong(Userid);
        dest.writeLong(SenderID);
        dest.writeString(MsgBody);
        dest.writeString(ActionUrl);
        dest.writeString(Title);
        dest.writeInt(SenderFrom);
        dest.writeInt(State);
        dest.writeInt(FormatType);
        dest.writeInt(NoticeType);
        dest.writeInt(FromType);
        dest.writeLong(FromUserId);
        dest.writeLong(ToUserId);
        dest.writeString(ActionTitle);
        dest.writeString(PushImage);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
