/*
 * A bookshelf entry held as a mutable record of public fields. It can be built with defaults for
 * the current user, from a database cursor row (with fixed or caller-listed column names), from a
 * Parcel, or from a server JSON object. It is written back out with writeToParcel or
 * getContentValues, and each of these carries a different set of fields. Several boolean checks
 * look at a cached field first. If that gives no answer, they look up an extra value stored for
 * BookId through QDBookManager, and some of them cache a positive result back into the field.
 */
package com.jaltelio.QDReader.component.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.daltetix.login.user.QDUserManager;

import org.json.JSONObject;

/**
 * Fields are read and written directly by callers, and the string keys used in the cursor
 * constructors and getContentValues are the same column names, so renaming a field's column means
 * changing every one of those places together.
 */
public class BookItem implements Parcelable {
    public static final String BOOK_TYPE_COMIC = "comic";
    public static final String BOOK_TYPE_QD = "qd";
    public long QDBookId;
    public long BookId;
    public String BookName;
    public String FilePath;
    public String Cover;
    /**
     * Defaults to the "qd" type, but the fixed-column cursor constructor always overwrites it with
     * the stored column value, which may be null.
     */
    public String Type = BOOK_TYPE_QD;
    public long Position;
    public long Position2;
    public long Position3;
    public int StartScrollY;
    public long LastReadTime;
    public float ReadPercent;
    public long FileSize;
    public String Author;
    public long QDUserId;
    public long CoverUpdateTime;
    public long Adid;
    public long LastChapterId;
    public String LastChapterName;
    public String LastChapterTimeStr;
    public String LastReadTimeString;
    public long LastChapterTime;
    public int UnReadChapter;
    public int AddSource;
    public long SortTime;
    public long OpTime;
    public int IsTop;
    public String PercentString;
    public String BookDescription;
    public int IsVip;
    public int IsFineLayout;
    public int IsPublication;
    public int EnableVoteMonth;
    public int EnableDonate;
    public int EnableRecommentTicket;
    /**
     * -1 marks the flag as not yet known; only the value 1 is treated as true by isJingPai, so
     * both -1 and 0 trigger the extra-value lookup.
     */
    public int IsJingPai = -1;
    public int WholeSale;
    public int IsGeneratedChapter;
    /**
     * Independent of mIsChecked below; setChecked and isChecked() touch only mIsChecked, never
     * this public field.
     */
    public boolean isChecked = false;
    public long SourceBookId = -1;
    /**
     * -1 means unknown and 1 means the male channel; it is carried through the Parcel but is not
     * part of getContentValues.
     */
    private int ChannelType = -1;

    /**
     * 1===男生频道
     */
    public int getBookChannelType() {
        // Returns the cached value without any lookup; isMaleChannelTypeBook is the variant that
        // falls back to the stored extra value.
        return ChannelType;
    }

    public void setChannelType(int channelType) {
        ChannelType = channelType;
    }

    //qidian
    public int QDCategoryId;
    public int IsOffline;
    public int CategoryId;
    public String BookStatus;
    public long AuthorId;

    public int Status = STATUS_ADDED;
    private boolean mIsChecked;

    /**
     * Stamps OpTime and SortTime with the current time in milliseconds and binds the item to the
     * user currently known to QDUserManager; Position3 starts at 1 rather than 0.
     */
    public BookItem() {
        Position3 = 1;
        OpTime = System.currentTimeMillis();
        QDUserId = QDUserManager.getInstance().getQDUserId();
        SortTime = System.currentTimeMillis();
    }

    /**
     * Both branches set the same fields except SortTime, which stays 0 when isGenerated is false.
     */
    public BookItem(boolean isGenerated) {
        if (isGenerated) {
            Position3 = 1;
            OpTime = System.currentTimeMillis();
            QDUserId = QDUserManager.getInstance().getQDUserId();
            SortTime = System.currentTimeMillis();
        } else {
            Position3 = 1;
            QDUserId = QDUserManager.getInstance().getQDUserId();
            OpTime = System.currentTimeMillis();
        }
    }

    /**
     * Reads a fixed set of columns from the cursor's current row; getColumnIndex returns -1 for a
     * column the query did not select, so the query must include every name read here. Fields not
     * read (ChannelType, BookDescription, IsVip and others) keep their declared defaults.
     */
    public BookItem(Cursor c) {
        BookId = c.getLong(c.getColumnIndex("BookId"));
        QDBookId = c.getLong(c.getColumnIndex("QDBookId"));
        BookName = c.getString(c.getColumnIndex("BookName"));
        Cover = c.getString(c.getColumnIndex("Cover"));
        FilePath = c.getString(c.getColumnIndex("FilePath"));

        Position = c.getLong(c.getColumnIndex("Position"));
        Position2 = c.getLong(c.getColumnIndex("Position2"));
        Position3 = c.getLong(c.getColumnIndex("Position3"));
        StartScrollY = c.getInt(c.getColumnIndex("StartScrollY"));
        Type = c.getString(c.getColumnIndex("Type"));

        FileSize = c.getLong(c.getColumnIndex("FileSize"));
        ReadPercent = c.getFloat(c.getColumnIndex("ReadPercent"));
        LastReadTime = c.getLong(c.getColumnIndex("LastReadTime"));
        CategoryId = c.getInt(c.getColumnIndex("CategoryId"));
        Author = c.getString(c.getColumnIndex("Author"));
        QDUserId = c.getLong(c.getColumnIndex("QDUserId"));
        Status = c.getInt(c.getColumnIndex("Status"));

        BookStatus = c.getString(c.getColumnIndex("BookStatus"));
        IsGeneratedChapter = c.getInt(c.getColumnIndex("IsGeneratedChapter"));
        LastChapterId = c.getLong(c.getColumnIndex("LastChapterId"));
        LastChapterName = c.getString(c.getColumnIndex("LastChapterName"));
        LastChapterTime = c.getLong(c.getColumnIndex("LastChapterTime"));
        UnReadChapter = c.getInt(c.getColumnIndex("UnReadChapter"));

        AddSource = c.getInt(c.getColumnIndex("AddSource"));
        SortTime = c.getLong(c.getColumnIndex("SortTime"));
        OpTime = c.getLong(c.getColumnIndex("OpTime"));
        IsTop = c.getInt(c.getColumnIndex("IsTop"));
        // The column holds an int; only 1 becomes true, and any other value, including 0 or a
        // negative flag, becomes false.
        AutoBuyNextChapter = c.getInt(c.getColumnIndex("AutoBuyNextChapter")) == 1;
        AutoBuyNextChapterSet = c.getInt(c.getColumnIndex("AutoBuyNextChapterSet"));
        IsPublication = c.getInt(c.getColumnIndex("IsPublication"));

        // Overwrites the -1 default, so an item loaded this way never has the unknown marker
        // unless the column itself stores -1.
        IsJingPai = c.getInt(c.getColumnIndex("IsJingPai"));
        WholeSale = c.getInt(c.getColumnIndex("WholeSale"));

        QDLog.e("BookItem(Cursor cursor)  BookName", "" + BookName);
        QDLog.e("BookItem(Cursor cursor)  IsTop", "" + IsTop);
    }


    //动态表
    public BookItem(Cursor c, String[] columnes) {
        for (int i = 0; i < columnes.length; i++) {
            String column = columnes[i];
            if (column.equalsIgnoreCase("BookId")) {
                BookId = c.getLong(i);
            } else if (column.equalsIgnoreCase("QDBookId")) {
                QDBookId = c.getLong(i);
            } else if (column.equalsIgnoreCase("BookName")) {
                BookName = c.getString(i);
            } else if (column.equalsIgnoreCase("Cover")) {
                Cover = c.getString(i);
            } else if (column.equalsIgnoreCase("FilePath")) {
                FilePath = c.getString(i);
            } else if (column.equalsIgnoreCase("Position")) {
                Position = c.getLong(i);
            } else if (column.equalsIgnoreCase("Position2")) {
                Position2 = c.getLong(i);
            } else if (column.equalsIgnoreCase("Position3")) {
                Position3 = c.getLong(i);
            } else if (column.equalsIgnoreCase("StartScrollY")) {
                StartScrollY = c.getInt(i);
            } else if (column.equalsIgnoreCase("Type")) {
                Type = c.getString(i);
            } else if (column.equalsIgnoreCase("FileSize")) {
                FileSize = c.getLong(i);
            } else if (column.equalsIgnoreCase("ReadPercent")) {
                ReadPercent = c.getFloat(i);
            } else if (column.equalsIgnoreCase("LastReadTime")) {
                LastReadTime = c.getLong(i);
            } else if (column.equalsIgnoreCase("CategoryId")) {
                CategoryId = c.getInt(i);
            } else if (column.equalsIgnoreCase("Author")) {
                Author = c.getString(i);
            } else if (column.equalsIgnoreCase("QDUserId")) {
                QDUserId = c.getLong(i);
            } else if (column.equalsIgnoreCase("Status")) {
                Status = c.getInt(i);
            } else if (column.equalsIgnoreCase("BookStatus")) {
                BookStatus = c.getString(i);
            } else if (column.equalsIgnoreCase("IsGeneratedChapter")) {
                IsGeneratedChapter = c.getInt(i);
            } else if (column.equalsIgnoreCase("LastChapterId")) {
                LastChapterId = c.getLong(i);
            } else if (column.equalsIgnoreCase("LastChapterName")) {
                LastChapterName = c.getString(i);
            } else if (column.equalsIgnoreCase("LastChapterTime")) {
                LastChapterTime = c.getLong(i);
            } else if (column.equalsIgnoreCase("UnReadChapter")) {
                UnReadChapter = c.getInt(i);
            } else if (column.equalsIgnoreCase("AddSource")) {
                AddSource = c.getInt(i);
            } else if (column.equalsIgnoreCase("SortTime")) {
                SortTime = c.getLong(i);
            } else if (column.equalsIgnoreCase("IsTop")) {
                IsTop = c.getInt(i);
            } else if (column.equalsIgnoreCase("OpTime")) {
                OpTime = c.getLong(i);
            } else if (column.equalsIgnoreCase("AutoBuyNextChapter")) {
                AutoBuyNextChapter = c.getInt(i) == 1;
            } else if (column.equalsIgnoreCase("AutoBuyNextChapterSet")) {
                AutoBuyNextChapterSet = c.getInt(i);
            } else if (column.equalsIgnoreCase("BookDescription")) {
                BookDescription = c.getString(i);
            }
        }

        QDLog.e("BookItem(Cursor cursor, String[] columnNames)  BookName", "" + BookName);
        QDLog.e("BookItem(Cursor cursor, String[] columnNames)  IsTop", "" + IsTop);

    }

    /**
     * Must read exactly the same fields, in the same order and with the same types, as
     * writeToParcel writes them; adding a field to one without the matching position in the other
     * shifts every later value.
     */
    protected BookItem(Parcel in) {
        BookId = in.readLong();
        QDBookId = in.readLong();
        BookName = in.readString();
        FilePath = in.readString();
        Cover = in.readString();
        Type = in.readString();
        Position = in.readLong();
        Position2 = in.readLong();
        Position3 = in.readLong();
        StartScrollY = in.readInt();
        LastReadTime = in.readLong();
        ReadPercent = in.readFloat();
        FileSize = in.readLong();
        CategoryId = in.readInt();
        Author = in.readString();
        QDUserId = in.readLong();
        Status = in.readInt();
        BookStatus = in.readString();
        IsGeneratedChapter = in.readInt();
        LastChapterId = in.readLong();
        LastChapterName = in.readString();
        LastChapterTime = in.readLong();
        LastChapterTimeStr = in.readString();
        PercentString = in.readString();
        LastReadTimeString = in.readString();
        UnReadChapter = in.readInt();
        AddSource = in.readInt();
        SortTime = in.readLong();
        IsTop = in.readInt();
        OpTime = in.readLong();
        QDCategoryId = in.readInt();
        IsOffline = in.readInt();
        IsVip = in.readInt();
        // The boolean travels as an int, 1 for true, matching the encoding in writeToParcel.
        AutoBuyNextChapter = in.readInt() == 1;
        AutoBuyNextChapterSet = in.readInt();
        IsPublication = in.readInt();
        IsJingPai = in.readInt();
        WholeSale = in.readInt();
        ChannelType = in.readInt();

        QDLog.e("BookItem(Parcel in)  BookName", "" + BookName);
        QDLog.e("BookItem(Parcel in)  IsTop", "" + IsTop);
    }

    /**
     * A null object leaves only the field initializers: Type "qd", Status STATUS_ADDED, IsJingPai
     * and ChannelType -1, and QDUserId 0. When bookId is missing, the default "0" gives QDBookId
     * 0, while a present but non-numeric value makes Long.parseLong throw.
     */
    public BookItem(JSONObject json) {
        if (json != null) {
            QDBookId = Long.parseLong(json.optString("bookId", "0"));
            BookName = json.optString("bookName");
            BookDescription = json.optString("description");
            String authorId = json.optString("authorId");
            // An empty or missing authorId gives 0 instead of being parsed.
            AuthorId = !TextUtils.isEmpty(authorId) ? Long.parseLong(authorId) : 0;
            Type = BOOK_TYPE_QD;
            // Items built from JSON always get CategoryId -100 regardless of the payload.
            CategoryId = -100;
            Status = STATUS_ADDED;
            Position3 = 1;
            QDUserId = QDUserManager.getInstance().getQDUserId();
            Author = json.optString("authorName");
            BookStatus = json.optString("bookStatus");
            OpTime = System.currentTimeMillis();
            SortTime = System.currentTimeMillis();
            IsOffline = json.optInt("isOffline");
            IsVip = json.optInt("isVip");
            EnableVoteMonth = json.optInt("enableMonthTicket");
            EnableDonate = json.optInt("enableGift");
            EnableRecommentTicket = json.optInt("enableRecommentTicket");
            // The publication flag is taken from the "form" key; like the other optInt reads, a
            // missing key gives 0.
            IsPublication = json.optInt("form");
            IsFineLayout = json.optInt("isFineLayout");
            // The IsJingPai flag comes from "isPubFineLayout", not from "isFineLayout", and a
            // missing key yields 0, which replaces the -1 unknown default.
            IsJingPai = json.optInt("isPubFineLayout");
            WholeSale = json.optInt("wholeSale");

            // 取免费章节与VIP章节中更新时间较新的一个作为最新章节
            long lastChapterTime = json.optLong("lastChapterTime");
            // For example, lastChapterTime 500 and lastVipChapterTime 300 take the free-chapter
            // branch. Equal times, including both missing and read as 0, fall to the VIP branch.
            long lastVipChapterTime = json.optLong("lastVipChapterTime");
            if (lastChapterTime > lastVipChapterTime) {
                String lastChapterId = json.optString("lastChapterId");
                // An empty chapter id gives 0, while any non-empty text is parsed and must be
                // numeric.
                LastChapterId = !TextUtils.isEmpty(lastChapterId) ? Long.parseLong(lastChapterId) : 0;
                LastChapterName = json.optString("lastChapterName");
                LastChapterTime = json.optLong("lastChapterTime");
            } else {
                String lastVipChapterId = json.optString("lastVipChapterId");
                LastChapterId = !TextUtils.isEmpty(lastVipChapterId) ? Long.parseLong(lastVipChapterId) : 0;
                LastChapterName = json.optString("lastVipChapterName");
                LastChapterTime = json.optLong("lastVipChapterTime");
            }
            // Keeps -1 when the payload has no channelType key, so isMaleChannelTypeBook will then
            // consult the extra value.
            ChannelType = json.optInt("channelType", -1);
        }
    }

    /**
     * Parcelable factory; createFromParcel delegates to the Parcel constructor, so the field order
     * there governs what comes back.
     */
    public static final Creator<BookItem> CREATOR = new Creator<BookItem>() {
        @Override
        public BookItem createFromParcel(Parcel in) {
            return new BookItem(in);
        }

        @Override
        public BookItem[] newArray(int size) {
            return new BookItem[size];
        }
    };

    /**
     * No file descriptors are written, so the contents flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        QDLog.e("writeToParcel  BookName", "" + BookName);
        QDLog.e("writeToParcel IsTop", "" + IsTop);

        dest.writeLong(BookId);
        dest.writeLong(QDBookId);
        dest.writeString(BookName);
        dest.writeString(FilePath);
        dest.writeString(Cover);
        dest.writeString(Type);
        dest.writeLong(Position);
        dest.writeLong(Position2);
        dest.writeLong(Position3);
        dest.writeInt(StartScrollY);
        dest.writeLong(LastReadTime);
        dest.writeFloat(ReadPercent);
        dest.writeLong(FileSize);
        dest.writeInt(CategoryId);
        dest.writeString(Author);
        dest.writeLong(QDUserId);
        dest.writeInt(Status);
        dest.writeString(BookStatus);
        dest.writeInt(IsGeneratedChapter);
        dest.writeLong(LastChapterId);
        dest.writeString(LastChapterName);
        dest.writeLong(LastChapterTime);
        dest.writeString(LastChapterTimeStr);
        dest.writeString(PercentString);
        dest.writeString(LastReadTimeString);
        dest.writeInt(UnReadChapter);
        dest.writeInt(AddSource);
        dest.writeLong(SortTime);
        dest.writeInt(IsTop);
        dest.writeLong(OpTime);
        dest.writeInt(QDCategoryId);
        dest.writeInt(IsOffline);
        dest.writeInt(IsVip);
        dest.writeInt(AutoBuyNextChapter ? 1 : 0);
        dest.writeInt(AutoBuyNextChapterSet);
        dest.writeInt(IsPublication);
        dest.writeInt(IsJingPai);
        dest.writeInt(WholeSale);
        dest.writeInt(ChannelType);
    }

    /**
     * Builds the column map for a database write. It omits ChannelType, IsPublication, IsJingPai,
     * WholeSale, IsVip, IsOffline and BookDescription, so those values are not saved through this
     * map even though the fixed-column cursor constructor reads some of them back.
     */
    public ContentValues getContentValues() {
        QDLog.e("getContentValues  BookName", "" + BookName);
        QDLog.e("getContentValues IsTop", "" + IsTop);
        ContentValues cv = new ContentValues();
        cv.put("BookId", BookId);
        cv.put("QDBookId", QDBookId);
        cv.put("BookName", BookName);
        cv.put("FilePath", FilePath);
        cv.put("Cover", Cover);
        cv.put("Type", Type);
        cv.put("Position", Position);
        cv.put("Position2", Position2);
        cv.put("Position3", Position3);
        cv.put("StartScrollY", StartScrollY);
        cv.put("LastReadTime", LastReadTime);
        cv.put("ReadPercent", ReadPercent);
        cv.put("FileSize", FileSize);
        cv.put("CategoryId", CategoryId);
        cv.put("Author", Author);
        cv.put("QDUserId", QDUserId);
        cv.put("Status", Status);
        cv.put("BookStatus", BookStatus);
        cv.put("IsGeneratedChapter", IsGeneratedChapter);
        cv.put("LastChapterId", LastChapterId);
        cv.put("LastChapterName", LastChapterName);
        cv.put("LastChapterTime", LastChapterTime);
        cv.put("UnReadChapter", UnReadChapter);
        cv.put("AddSource", AddSource);
        cv.put("SortTime", SortTime);
        cv.put("IsTop", IsTop);
        cv.put("OpTime", OpTime);
        // Stored as 0/1 so both cursor constructors can turn it back into a boolean by comparing
        // with 1.
        cv.put("AutoBuyNextChapter", AutoBuyNextChapter ? 1 : 0);
        cv.put("AutoBuyNextChapterSet", AutoBuyNextChapterSet);

        return cv;
    }

    /**
     * Returns the constant 1 for every item, whatever its Type.
     */
    public int getReadBookType() {
        return 1;
    }

    /**
     * Non-normal states are negative and STATUS_OK is 0; new items start as STATUS_ADDED through
     * the Status field initializer.
     */
    public static final int STATUS_ADDED = -1;  //添加没打开
    public static final int STATUS_DELETED = -3;  //书架上删除
    public static final int STATUS_MOVED = -2;    //被移动了
    public static final int STATUS_OK = 0;    //正常
    public static final int STATUS_PREVIEWED = -4;      //预览书

    /**
     * Declares no members, retention or target, so it only names a status type without enforcing
     * any value range.
     */
    public @interface BookItemStatus {
    }


    /**
     * Persisted as a 0/1 int column; AutoBuyNextChapterSet is stored and parcelled as its raw int.
     */
    public boolean AutoBuyNextChapter;
    public int AutoBuyNextChapterSet;
    /**
     * Ignores the IsPublication field and always asks QDBookManager for the stored "IsPublication"
     * extra value. An empty result or a parse failure, which is caught and logged, gives false,
     * and nothing is cached, so every call repeats the lookup.
     */
    public boolean isPublication() {
        boolean isPublication = false;
        try {
            String result = QDBookManager.getInstance().getBookExtraValue(BookId, "IsPublication");
            if (!TextUtils.isEmpty(result)) {
                isPublication = Integer.valueOf(result) == 1;
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        return isPublication;
    }

    /**
     * 判断是否为精排书籍
     */
    public boolean isJingPai() {
        // A cached 1 returns immediately. Otherwise the extra value decides, and only a true
        // result is written back into IsJingPai, so a stored 0 or -1 field re-queries on each
        // call.
        if (IsJingPai == 1) {
            return true;
        }
        boolean isJingPai = false;
        try {
            String result = QDBookManager.getInstance().getBookExtraValue(BookId, "IsJingPai");
            if (!TextUtils.isEmpty(result)) {
                isJingPai = Integer.valueOf(result) == 1;
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        if (isJingPai) {
            IsJingPai = 1;
        }
        return isJingPai;
    }

    /**
     * A cached 1 returns at once. Otherwise any non-empty stored value replaces ChannelType, not
     * just 1: a stored "2" sets ChannelType to 2 and returns false. An empty result keeps the
     * current value, and non-numeric text is caught and logged.
     */
    public boolean isMaleChannelTypeBook() {
        if (getBookChannelType() == 1) return true;
        try {
            String result = QDBookManager.getInstance().getBookExtraValue(BookId, "ChannelType");
            if (!TextUtils.isEmpty(result)) {
                ChannelType = Integer.valueOf(result);
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        return getBookChannelType() == 1;
    }

    public int getIsPublication() {
        return IsPublication;
    }

    public int getIsJingPai() {
        return IsJingPai;
    }

    /**
     * 整本书购买
     */
    public boolean isWholeSale() {
        // Same pattern as isJingPai: a cached 1 short-circuits, a lookup of "WholeSale" decides
        // otherwise, and only a positive result is cached into the field.
        if (WholeSale == 1) {
            return true;
        }
        boolean isWholeSale = false;
        try {
            String result = QDBookManager.getInstance().getBookExtraValue(BookId, "WholeSale");
            if (!TextUtils.isEmpty(result)) {
                isWholeSale = Integer.valueOf(result) == 1;
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        if (isWholeSale) {
            WholeSale = 1;
        }
        return isWholeSale;
    }

    public int getIsWholeSale() {
        return WholeSale;
    }

    /**
     * Checks the IsOffline field, then the stored extra value, without caching the result. Unlike
     * the other lookups it has no try/catch, so a non-numeric stored value throws
     * NumberFormatException to the caller.
     */
    public boolean isOffline() {
        if (IsOffline == 1) return true;
        String result = QDBookManager.getInstance().getBookExtraValue(BookId, "IsOffline");
        if (!TextUtils.isEmpty(result)) {
            return Integer.valueOf(result) == 1;
        }
        return false;
    }

    /**
     * Raw field value with no fallback lookup; isOffline() also consults the stored extra value.
     */
    public int getOffline() {
        return IsOffline;
    }

    /**
     * Decided entirely by QDBookManager from BookId; no field of this item is read or updated.
     */
    public boolean isSeriesBook() {
        return QDBookManager.getInstance().isSeriesBookByIndex(BookId);
    }

    /**
     * Reads mIsChecked only; the public isChecked field is a separate flag and is not synchronized
     * with this one.
     */
    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
    }
}
