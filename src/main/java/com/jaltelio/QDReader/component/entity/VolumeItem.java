/*
 * Represents one volume of a book, holding an id, an order code, a name, a VIP status and its
 * chapter list. It can be built from a JSON object, from a database cursor row or from a Parcel.
 * Only the JSON path fills the chapter list. The cursor constructor and getContentValues both use
 * only the VolumeCode and VolumeName columns. The Parcel form carries the scalar fields but not
 * the chapters, so an unparcelled volume has an empty chapter list.
 */
package com.jaltelio.QDReader.component.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VolumeItem implements Parcelable {

    public long VolumeId;            //卷ID
    public String BookName;          //书名
    public String AuthorName;        //作者
    public String VolumeCode;        //卷编码
    public String VolumeName;        //卷名
    public String VolumeDescription; //卷描述
    public int VipStatus;

    private ArrayList<ChapterItem> mChapterList = new ArrayList<ChapterItem>();

    public VolumeItem(){

    }

    /**
     * VolumeCode is the volumeOrder integer turned into text, so a missing key gives "0" and order
     * 3 gives "3". Each parsed chapter gets that same code stamped on it, which links it to this
     * volume. When the chapters array is missing, the loop guard ends the loop at once and the
     * list stays empty.
     */
    public VolumeItem(JSONObject json) {
        VolumeId = json.optLong("volumeId");
        VolumeCode = String.valueOf(json.optInt("volumeOrder", 0));
        VolumeName = json.optString("volumeName");
        VipStatus = json.optInt("vipStatus");
        JSONArray jsonArray = json.optJSONArray("chapters");
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            JSONObject c = (JSONObject) jsonArray.opt(i);
            ChapterItem item = new ChapterItem(c);
            item.VolumeCode = VolumeCode;
            mChapterList.add(item);
        }
    }
    /**
     * Fills only the code and name. Id, VIP status and chapters stay at their defaults.
     */
    public VolumeItem(Cursor cursor) {
        VolumeCode = cursor.getString(cursor.getColumnIndex("VolumeCode"));
        VolumeName = cursor.getString(cursor.getColumnIndex("VolumeName"));
    }

    /**
     * Writes the same two columns that the cursor constructor reads, so a saved and reloaded
     * volume keeps only those fields.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("VolumeCode", this.VolumeCode);
        cv.put("VolumeName", this.VolumeName);
        return cv;
    }

    /**
     * Returns the live internal list, so changes made by callers change this volume's chapters.
     */
    public ArrayList<ChapterItem> getChapterList() {
        return mChapterList;
    }

    /**
     * The chapter list is not parcelled. The read order must match writeToParcel field for field.
     */
    protected VolumeItem(Parcel in) {
        VolumeId = in.readLong();
        VolumeCode = in.readString();
        VolumeName = in.readString();
        BookName = in.readString();
        AuthorName = in.readString();
        VipStatus = in.readInt();
    }

    public static final Creator<VolumeItem> CREATOR = new Creator<VolumeItem>() {
        @Override
        public VolumeItem createFromParcel(Parcel in) {
            return new VolumeItem(in);
        }

        @Override
        public VolumeItem[] newArray(int size) {
            return new VolumeItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(VolumeId);
        dest.writeString(VolumeCode);
        dest.writeString(VolumeName);
        dest.writeString(BookName);
        dest.writeString(AuthorName);
        dest.writeInt(VipStatus);
    }
}
