/*
 * Carries the details of one book, such as its id, title, author, category, counts, latest
 * chapters and VIP flag, and can move between Android components as a Parcelable. There are three
 * ways to fill it: a book id alone, a subset copied from a BookItem, or a JSON object whose keys
 * map to the fields. A Parcel constructor and writeToParcel write and read the same fields in the
 * same order, which round-trips them. mIsRecom is left out of the parcel, so an unparcelled copy
 * holds 0 for it.
 */
package com.jaltelio.QDReader.component.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ShowBookDetailItem implements Parcelable {


    public long mQDBookId;
    public String mBookName;
    public String mAuthor;
    public int mCategoryId;
    public String mCategoryName;
    public String mDescription;
    public String mType;
    public int mWordsCount;
    public long mBssReadTotal;
    public long mBssRecomTotal;
    public long mLastChapterUpdateTime;
    public long mLastVipChapterUpdateTime;
    public String mLastVipUpdateChapterName;
    public String mLastUpdateChapterName;
    public int mIsVip;
    public int mIsRecom;
    public String mAlgInfo;
    public String mKeyWord;
    public String mFrom;
    public int IsOutBook;//1表示出版

    /**
     * Fills only the id. Every other field keeps its Java default, which is null for strings and 0
     * for numbers.
     */
    public ShowBookDetailItem(long qdBookId){
        mIsRecom = 0;
        mQDBookId = qdBookId;
    }
    /**
     * A null book yields an item with id 0 and null strings rather than an exception. Fields that
     * BookItem does not supply, such as the description and counts, stay at their defaults.
     */
    public ShowBookDetailItem(BookItem book){
        mIsRecom = 0;
        if(book == null){
            return;
        }
        mQDBookId = book.QDBookId;
        mBookName = book.BookName;
        mAuthor = book.Author;
        mCategoryId = book.CategoryId;
        mType = book.Type;
        mIsVip = book.IsVip;
    }

    /**
     * json must be non-null. The opt getters return 0 or an empty string for missing keys, so an
     * empty object yields id 0 and blank names. mKeyWord and IsOutBook are never read here. mFrom
     * is always set to "recommend".
     */
    public ShowBookDetailItem(JSONObject json){
        mIsRecom = 0;
        mQDBookId = json.optLong("BookId");
        mBookName = json.optString("BookName");
        mAuthor = json.optString("AuthorName");
        mCategoryId = json.optInt("CategoryId");
        mCategoryName = json.optString("CategoryName");
        mDescription = json.optString("Description");
        mWordsCount = json.optInt("WordsCount");
        mBssReadTotal = json.optLong("BssReadTotal");
        mBssRecomTotal = json.optLong("BssRecomTotal");
        mLastChapterUpdateTime = json.optLong("LastChapterUpdateTime");
        mLastVipChapterUpdateTime = json.optLong("LastVipChapterUpdateTime");
        mLastVipUpdateChapterName = json.optString("LastVipUpdateChapterName");
        mLastUpdateChapterName = json.optString("LastUpdateChapterName");
        mIsVip = json.optInt("IsVip");
        mType = json.optString("Type");
        mAlgInfo = json.optString("AlgInfo");
        mFrom ="recommend";
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Moving, adding or removing
     * a read without the matching write makes every later field read the wrong bytes.
     */
    public ShowBookDetailItem(Parcel in) {

        mQDBookId = in.readLong();
        mBookName = in.readString();
        mAuthor = in.readString();
        mCategoryId = in.readInt();
        mCategoryName = in.readString();
        mDescription = in.readString();
        mWordsCount = in.readInt();
        mBssReadTotal = in.readLong();
        mBssRecomTotal = in.readLong();
        mLastChapterUpdateTime = in.readLong();
        mLastVipChapterUpdateTime = in.readLong();
        mLastVipUpdateChapterName = in.readString();
        mLastUpdateChapterName = in.readString();
        mIsVip = in.readInt();
        mAlgInfo = in.readString();
        mKeyWord = in.readString();
        mFrom = in.readString();
        IsOutBook = in.readInt();
        mType = in.readString();
    }

    /**
     * Used by the Android framework to rebuild items and arrays from a Parcel. It goes through the
     * Parcel constructor above.
     */
    public static final Creator<ShowBookDetailItem> CREATOR = new Creator<ShowBookDetailItem>() {
        @Override
        public ShowBookDetailItem createFromParcel(Parcel in) {
            return new ShowBookDetailItem(in);
        }

        @Override
        public ShowBookDetailItem[] newArray(int size) {
            return new ShowBookDetailItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract with the Parcel constructor. mType is written last,
     * after IsOutBook, and must stay last on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mQDBookId);
        dest.writeString(mBookName);
        dest.writeString(mAuthor);
        dest.writeInt(mCategoryId);
        dest.writeString(mCategoryName);
        dest.writeString(mDescription);
        dest.writeInt(mWordsCount);
        dest.writeLong(mBssReadTotal);
        dest.writeLong(mBssRecomTotal);
        dest.writeLong(mLastChapterUpdateTime);
        dest.writeLong(mLastVipChapterUpdateTime);
        dest.writeString(mLastVipUpdateChapterName);
        dest.writeString(mLastUpdateChapterName);
        dest.writeInt(mIsVip);
        dest.writeString(mAlgInfo);
        dest.writeString(mKeyWord);
        dest.writeString(mFrom);
        dest.writeInt(IsOutBook);
        dest.writeString(mType);
    }
}
