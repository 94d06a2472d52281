/*
 * Holds one audiobook record and converts it between four forms: a database cursor row, a server
 * JSON object, ContentValues for writing back to the database, and an Android Parcel. The cursor
 * constructor and getContentValues cover the same set of columns, so a row written out and read
 * back keeps those fields. CoverUrl, AuthorName and StartChargeChapterSort come only from JSON or
 * a parcel. The parcel form has its own field list, kept in step by the paired reader and writer.
 */
package com.jaltelio.QDReader.component.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 有声书
 */
public class AudioBookItem implements Parcelable{
    public long Adid;
    public String AudioName;
    public String CoverUrl;
    public int AnchorId;
    public String AnchorName;
    public int AuthorId;
    public String AuthorName;
    public long BookId;
    public int Site;
    public int FreeType;
    public int CategoryId;
    public int SubcategoryId;
    public int AudioType;
    public int AllAudioChapters;
    public int AllChapterSize;
    public int BitRate;
    public String Intro;
    public int ChargeType;
    public int Price;
    public int StartChargeChapterSort;
    public long LastChapterId;
    public String LastChapterName;
    public int ScheduleStatus;
    public String Creator;
    public int Status;
    public long CreateTime;
    public long UpdateTime;
    public long LastUpdateTime;
    public String RecordText;
    public int IsFreeLimit;
    public int LimitFreeType;
    public String IsFreeLimitMsg;
    public long RemainingTime;
    public long EndTime;
    /**
     * Current playback chapter. It travels only through the parcel and is never put in the
     * database or read from JSON, so it starts at 0 after a cursor or JSON load.
     */
    private int mCurChapterId = 0;//当前播放的章节

    /**
     * Builds an empty item with every field at 0 or null, for callers that fill fields directly.
     */
    public AudioBookItem(){

    }

    /**
     * strings holds the cursor's column names in projection order, because index i is used both to
     * pick the name and to read the cursor column. Name matching ignores case. Unknown names are
     * skipped, and fields whose column is absent keep their defaults.
     */
    public AudioBookItem(Cursor cursor, String[] strings) {
        int count = strings.length;
        for (int i = 0; i < count; i++) {
            String columnName = strings[i];
            if (columnName.equalsIgnoreCase("Adid")) {
                Adid = cursor.getLong(i);
            } else if (columnName.equalsIgnoreCase("AudioName")) {
                AudioName = cursor.getString(i);
            } else if (columnName.equalsIgnoreCase("AnchorName")) {
                AnchorName = cursor.getString(i);
            } else if (columnName.equalsIgnoreCase("BookId")) {
                BookId = cursor.getLong(i);
            } else if (columnName.equalsIgnoreCase("AllAudioChapters")) {
                AllAudioChapters = cursor.getInt(i);
            } else if (columnName.equalsIgnoreCase("Intro")) {
                Intro = cursor.getString(i);
            } else if (columnName.equalsIgnoreCase("ChargeType")) {
                ChargeType = cursor.getInt(i);
            } else if (columnName.equalsIgnoreCase("Price")) {
                Price = cursor.getInt(i);
            } else if (columnName.equalsIgnoreCase("LastChapterId")) {
                LastChapterId = cursor.getLong(i);
            } else if (columnName.equalsIgnoreCase("LastChapterName")) {
                LastChapterName = cursor.getString(i);
            } else if (columnName.equalsIgnoreCase("ScheduleStatus")) {
                ScheduleStatus = cursor.getInt(i);
            } else if (columnName.equalsIgnoreCase("Creator")) {
                Creator = cursor.getString(i);
            } else if (columnName.equalsIgnoreCase("Status")) {
                Status = cursor.getInt(i);
            } else if (columnName.equalsIgnoreCase("CreateTime")) {
                CreateTime = cursor.getLong(i);
            } else if (columnName.equalsIgnoreCase("UpdateTime")) {
                UpdateTime = cursor.getLong(i);
            } else if (columnName.equalsIgnoreCase("LastUpdateTime")) {
                LastUpdateTime = cursor.getLong(i);
            } else if (columnName.equalsIgnoreCase("Status")) {
                Status = cursor.getInt(i);
            } else if (columnName.equalsIgnoreCase("RecordText")) {
                RecordText = cursor.getString(i);
            } else if (columnName.equalsIgnoreCase("IsFreeLimit")) {
                IsFreeLimit = cursor.getInt(i);
            } else if (columnName.equalsIgnoreCase("IsFreeLimitMsg")) {
                IsFreeLimitMsg = cursor.getString(i);
            } else if (columnName.equalsIgnoreCase("RemainingTime")) {
                RemainingTime = cursor.getLong(i);
            } else if (columnName.equalsIgnoreCase("EndTime")) {
                EndTime = cursor.getLong(i);
            }
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * method without the other shifts every later value. The free-limit fields (IsFreeLimit,
     * LimitFreeType, IsFreeLimitMsg, RemainingTime, EndTime) are not in the parcel, so they arrive
     * as 0 or null.
     */
    protected AudioBookItem(Parcel in) {
        Adid = in.readLong();
        AudioName = in.readString();
        CoverUrl = in.readString();
        AnchorId = in.readInt();
        AnchorName = in.readString();
        AuthorId = in.readInt();
        AuthorName = in.readString();
        BookId = in.readLong();
        Site = in.readInt();
        FreeType = in.readInt();
        CategoryId = in.readInt();
        SubcategoryId = in.readInt();
        AudioType = in.readInt();
        AllAudioChapters = in.readInt();
        AllChapterSize = in.readInt();
        BitRate = in.readInt();
        Intro = in.readString();
        ChargeType = in.readInt();
        Price = in.readInt();
        StartChargeChapterSort = in.readInt();
        LastChapterId = in.readLong();
        LastChapterName = in.readString();
        ScheduleStatus = in.readInt();
        Creator = in.readString();
        Status = in.readInt();
        CreateTime = in.readLong();
        UpdateTime = in.readLong();
        LastUpdateTime = in.readLong();
        RecordText = in.readString();
        // mCurChapterId is the last value, matching the final write in writeToParcel.
        mCurChapterId = in.readInt();
    }

    /**
     * Android finds this through the static field name CREATOR when it rebuilds an item from a
     * Parcel or sizes an array of them.
     */
    public static final Creator<AudioBookItem> CREATOR = new Creator<AudioBookItem>() {
        @Override
        public AudioBookItem createFromParcel(Parcel in) {
            return new AudioBookItem(in);
        }

        @Override
        public AudioBookItem[] newArray(int size) {
            return new AudioBookItem[size];
        }
    };

    /**
     * A null json leaves every field at its default. For a missing key, optLong and optInt give 0
     * and optString gives an empty string rather than null.
     */
    public AudioBookItem(JSONObject json){
        if(json != null){

            Adid= json.optLong("Adid");
            AudioName = json.optString("AudioName");
            CoverUrl = json.optString("CoverUrl");
            AnchorName = json.optString("AnchorName");
            AuthorName = json.optString("AuthorName");
            BookId = json.optLong("BookId");
            AllAudioChapters = json.optInt("AllAudioChapters");
            Intro = json.optString("Intro");
            ChargeType= json.optInt("ChargeType");
            Price= json.optInt("Price");
            StartChargeChapterSort= json.optInt("StartChargeChapterSort");
            LastChapterId = json.optLong("LastChapterId");
            LastChapterName = json.optString("LastChapterName");
            ScheduleStatus = json.optInt("ScheduleStatus");
            Creator = json.optString("Creator");
            Status = json.optInt("Status");
            CreateTime = json.optLong("CreateTime");
            UpdateTime = json.optLong("UpdateTime");
            LastUpdateTime = json.optLong("LastUpdateTime");
            RecordText = json.optString("RecordText");
            IsFreeLimit = json.optInt("IsFreeLimit");
            IsFreeLimitMsg = json.optString("IsFreeLimitMsg");
            RemainingTime = json.optLong("RemainingTime");
            EndTime = json.optLong("EndTime");
        }
    }

    public int getCurChapterId() {
        return mCurChapterId;
    }

    public void setCurChapterId(int mCurChapterId) {
        this.mCurChapterId = mCurChapterId;
    }

    /**
     * Uses the same column names the cursor constructor matches, so it is the write half of the
     * database round trip. It leaves out CoverUrl, the id fields besides Adid and BookId, and
     * mCurChapterId.
     */
    public ContentValues getContentValues(){
        ContentValues cv = new ContentValues();
        cv.put("Adid",Adid);
        cv.put("AudioName",AudioName);
        cv.put("AnchorName",AnchorName);
        cv.put("BookId",BookId);
        cv.put("AllAudioChapters",AllAudioChapters);
        cv.put("Intro",Intro);
        cv.put("ChargeType",ChargeType);
        cv.put("Price",Price);
        cv.put("LastChapterId",LastChapterId);
        cv.put("LastChapterName",LastChapterName);
        cv.put("ScheduleStatus",ScheduleStatus);
        cv.put("Creator",Creator);
        cv.put("Status",Status);
        cv.put("CreateTime",CreateTime);
        cv.put("UpdateTime",UpdateTime);
        cv.put("Status",Status);
        cv.put("LastUpdateTime",LastUpdateTime);
        cv.put("Status",Status);
        cv.put("RecordText",RecordText);
        cv.put("IsFreeLimit",IsFreeLimit);
        cv.put("IsFreeLimitMsg",IsFreeLimitMsg);
        cv.put("RemainingTime",RemainingTime);
        cv.put("EndTime",EndTime);
        return cv;
    }


    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here fixes the layout that the Parcel constructor reads back field by field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(Adid);
        dest.writeString(AudioName);
        dest.writeString(CoverUrl);
        dest.writeInt(AnchorId);
        dest.writeString(AnchorName);
        dest.writeInt(AuthorId);
        dest.writeString(AuthorName);
        dest.writeLong(BookId);
        dest.writeInt(Site);
        dest.writeInt(FreeType);
        dest.writeInt(CategoryId);
        dest.writeInt(SubcategoryId);
        dest.writeInt(AudioType);
        dest.writeInt(AllAudioChapters);
        dest.writeInt(AllChapterSize);
        dest.writeInt(BitRate);
        dest.writeString(Intro);
        dest.writeInt(ChargeType);
        dest.writeInt(Price);
        dest.writeInt(StartChargeChapterSort);
        dest.writeLong(LastChapterId);
        dest.writeString(LastChapterName);
        dest.writeInt(ScheduleStatus);
        dest.writeString(Creator);
        dest.writeInt(Status);
        dest.writeLong(CreateTime);
        dest.writeLong(UpdateTime);
        dest.writeLong(LastUpdateTime);
        dest.writeString(RecordText);
        dest.writeInt(mCurChapterId);

    }
}
