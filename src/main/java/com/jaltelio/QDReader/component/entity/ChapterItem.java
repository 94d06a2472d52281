/*
 * Describes one chapter and converts it between four forms: server JSON, a database Cursor row,
 * ContentValues for writing back, and an Android Parcel. Each source fills a different subset of
 * fields, so which fields are set depends on which constructor built the object. A second JSON
 * constructor reads a different, capitalised key set. UpdateTimeStr is the one derived field,
 * formatted from publishTime either at construction or lazily on first read.
 */
package com.jaltelio.QDReader.component.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jaltelio.QDReader.core.util.QDStringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class ChapterItem implements Parcelable {
    public long ChapterId;

    public String ChapterName;

    public int IsVip;

    public long publishTime;

    public long publishCountdown; // 时间戳

    public int publishTimeIn7Day;

    public int Price;

    public long UpdateTime;

    private String UpdateTimeStr;

    public int WordsCount;

    public String VolumeCode;

    public String VolumeName;

    public long ExpiredTime;

    public long ShowOrder;

    public boolean isDownLoad;

    public boolean needBuy; // 是否需要购买

    public int IsFineLayout;

    public int ChapterIndex;

    public int IsJingPai;

    public String CosUrl;
    public String ChapterMD5;
    public double Size;
    public long Sort;

    public int mOriginPrice; // 原价

    public boolean isFirstChapterPublishIn7Days; // 是否首发一周内

    public boolean isChapterPublishIn7Days;   // 是否7天内首发

    /**
     * Android rebuilds instances through CREATOR; createFromParcel delegates to the protected
     * Parcel constructor, which must read fields in exactly the order writeToParcel writes them.
     */
    public static final Parcelable.Creator<ChapterItem> CREATOR = new Parcelable.Creator<ChapterItem>() {
        @Override
        public ChapterItem createFromParcel(Parcel source) {
            return new ChapterItem(source);
        }

        @Override
        public ChapterItem[] newArray(int size) {
            return new ChapterItem[size];
        }
    };

    public int chapterShowPicAds; // 是否显示图片广告


    public ChapterItem() {
    }

    /**
     * optLong, optInt and optString return 0 or "" for missing keys, so absent fields become zero
     * or empty instead of throwing; chapterOrder is read as an int and widened into the long
     * ShowOrder.
     */
    public ChapterItem(JSONObject json) {
        ChapterId = json.optLong("chapterId");
        ChapterName = json.optString("chapterName");
        IsVip = json.optInt("vipStatus");
        Price = json.optInt("p");
        UpdateTime = json.optLong("updateTime");
        publishTime = json.optLong("publishTime");
        ShowOrder = json.optInt("chapterOrder");
        // Formats only a positive publishTime, and uses formatData03 while the Cursor path and
        // getUpdateTimeStr use formatData04; otherwise UpdateTimeStr stays null.
        if (publishTime > 0) {
            UpdateTimeStr = QDStringUtil.formatData03(new Date(publishTime));
        }
    }

    /**
     * Looks up each column by name, so the row must contain every column read here.
     */
    public ChapterItem(Cursor cursor) {
        ChapterId = cursor.getLong(cursor.getColumnIndex("ChapterId"));
        ChapterName = cursor.getString(cursor.getColumnIndex("ChapterName"));
        IsVip = cursor.getInt(cursor.getColumnIndex("IsVip"));
        Price = cursor.getInt(cursor.getColumnIndex("Price"));
        UpdateTime = cursor.getLong(cursor.getColumnIndex("UpdateTime"));
        publishTime = cursor.getLong(cursor.getColumnIndex("publishTime"));
        WordsCount = cursor.getInt(cursor.getColumnIndex("WordsCount"));
        VolumeCode = cursor.getString(cursor.getColumnIndex("VolumeCode"));
        VolumeName = cursor.getString(cursor.getColumnIndex("VolumeName"));
        ExpiredTime = cursor.getLong(cursor.getColumnIndex("ExpiredTime"));
        ShowOrder = cursor.getLong(cursor.getColumnIndex("ShowOrder"));
        ChapterIndex = cursor.getInt(cursor.getColumnIndex("ChapterIndex"));
        Size = cursor.getDouble(cursor.getColumnIndex("Size"));

        if (publishTime > 0) {
            try {
                Date date = new Date(publishTime);

                // Flags publication within the last 7 calendar days. For example, if now is day 10
                // at 12:00 the cutoff is day 3 at 12:00, so day 3 at 13:00 counts and day 3 at
                // 11:00 does not, because the comparison is strict.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                calendar.add(Calendar.DATE, -7);
                Date beforeDate = calendar.getTime();
                if (beforeDate.getTime() < date.getTime()) {
                    isChapterPublishIn7Days = true;
                }

                UpdateTimeStr = QDStringUtil.formatData04(date);
            } catch (OutOfMemoryError throwable) {
                Logger.exception(throwable);
            }
        }
    }

    /**
     * The isCartoon argument is never read and only selects this overload; WordsCount takes
     * Duration, and optDouble yields NaN for a missing Size.
     */
    public ChapterItem(JSONObject json, boolean isCartoon) {
        ChapterId = json.optLong("Acid");
        // Splitting "Chapter 12 Title" on whitespace gives three parts, and ChapterName becomes
        // "Title"; a missing key gives "", which splits to one empty part, while an all-whitespace
        // name splits to no parts, so the guard leaves ChapterName null.
        String[] chapterNameList = json.optString("AudioChapterName").split("\\s+");
        if (chapterNameList.length > 0) {
            ChapterName = chapterNameList[(chapterNameList.length - 1)];
        }
        IsVip = json.optInt("IsVip");
        Price = json.optInt("Price");
        UpdateTime = json.optLong("UpdateTime");
        CosUrl = json.optString("CosUrl");
        ChapterMD5 = json.optString("ChapterMD5");
        ChapterIndex = json.optInt("ChapterIndex");
        Sort = json.optLong("Sort");
        WordsCount = json.optInt("Duration");
        Size = json.optDouble("Size");
        // These are set explicitly, and publishTime is not read, so UpdateTimeStr stays null on
        // this path.
        VolumeCode = "";
        ExpiredTime = 0L;
        ShowOrder = 0L;
    }

    /**
     * Formats lazily on the first call when the cached string is empty and publishTime is
     * positive, then caches it; with publishTime 0 it returns whatever was stored, possibly null.
     */
    public String getUpdateTimeStr() {
        if (TextUtils.isEmpty(UpdateTimeStr) && publishTime > 0) {
            UpdateTimeStr = QDStringUtil.formatData04(new Date(publishTime));
        }

        return UpdateTimeStr;
    }

    /**
     * Writes ten columns using the names the Cursor constructor reads; publishTime, ChapterIndex
     * and Size, which that constructor also reads, are not among them.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("ChapterId", this.ChapterId);
        values.put("ChapterName", this.ChapterName);
        values.put("IsVip", this.IsVip);
        values.put("Price", this.Price);
        values.put("UpdateTime", this.UpdateTime);
        values.put("WordsCount", this.WordsCount);
        values.put("VolumeCode", this.VolumeCode);
        values.put("VolumeName", this.VolumeName);
        values.put("ExpiredTime", this.ExpiredTime);
        values.put("ShowOrder", this.ShowOrder);
        return values;
    }

    /**
     * Fields not written here, such as publishTime, Size, IsFineLayout and the 7-day flags, come
     * back as defaults after a round trip; publishTime is then 0, so getUpdateTimeStr can only
     * return the carried string. Booleans travel as a single byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.ChapterId);
        dest.writeString(this.ChapterName);
        dest.writeInt(this.IsVip);
        dest.writeInt(this.Price);
        dest.writeLong(this.UpdateTime);
        dest.writeInt(this.WordsCount);
        dest.writeString(this.VolumeCode);
        dest.writeString(this.VolumeName);
        dest.writeLong(this.ExpiredTime);
        dest.writeLong(this.ShowOrder);
        dest.writeString(this.UpdateTimeStr);
        dest.writeByte(isDownLoad ? (byte) 1 : (byte) 0);
        dest.writeByte(needBuy ? (byte) 1 : (byte) 0);
        dest.writeString(this.CosUrl);
        dest.writeString(this.ChapterMD5);
        dest.writeInt(this.ChapterIndex);
        dest.writeLong(this.Sort);
        dest.writeInt(this.chapterShowPicAds);
    }

    /**
     * Reads in the same order writeToParcel writes; any new field must be added at the same
     * position on both sides, or every later field is misread.
     */
    protected ChapterItem(Parcel in) {
        this.ChapterId = in.readLong();
        this.ChapterName = in.readString();
        this.IsVip = in.readInt();
        this.Price = in.readInt();
        this.UpdateTime = in.readLong();
        this.WordsCount = in.readInt();
        this.VolumeCode = in.readString();
        this.VolumeName = in.readString();
        this.ExpiredTime = in.readLong();
        this.ShowOrder = in.readLong();
        this.UpdateTimeStr = in.readString();
        this.isDownLoad = in.readByte() != 0;
        this.needBuy = in.readByte() != 0;
        this.CosUrl = in.readString();
        this.ChapterMD5 = in.readString();
        this.ChapterIndex = in.readInt();
        this.Sort = in.readLong();
        this.chapterShowPicAds = in.readInt();
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
