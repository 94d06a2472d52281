/*
 * A single preference tag with an id, a name and an image URL. It implements Parcelable, and
 * PreferenceListBean writes and rebuilds its tag list through it.
 */
package com.daltetix.http.model.home.preference;

import android.os.Parcel;
import android.os.Parcelable;

public class PreferenceTagInfoBean implements Parcelable {
    public long tagId;
    public String tagName;
    public String imgUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written as long, string, string. The Parcel constructor must read them in
        // this exact order, or tagName would receive imgUrl's value and every later item in a list
        // would be misaligned.
        dest.writeLong(this.tagId);
        dest.writeString(this.tagName);
        dest.writeString(this.imgUrl);
    }

    public PreferenceTagInfoBean() {
    }

    protected PreferenceTagInfoBean(Parcel in) {
        this.tagId = in.readLong();
        this.tagName = in.readString();
        this.imgUrl = in.readString();
    }

    /**
     * The Parcelable contract requires this creator; PreferenceListBean passes it to
     * createTypedArrayList to rebuild each tag.
     */
    public static final Parcelable.Creator<PreferenceTagInfoBean> CREATOR = new Parcelable.Creator<PreferenceTagInfoBean>() {
        @Override
        public PreferenceTagInfoBean createFromParcel(Parcel source) {
            return new PreferenceTagInfoBean(source);
        }

        @Override
        public PreferenceTagInfoBean[] newArray(int size) {
            return new PreferenceTagInfoBean[size];
        }
    };
}
