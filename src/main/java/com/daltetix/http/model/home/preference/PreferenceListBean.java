/*
 * Holds reading-preference tags and a list of Long user ids, and implements Parcelable so it can
 * pass through a Parcel. The tag list is written and rebuilt through PreferenceTagInfoBean's own
 * Parcelable code.
 */
package com.daltetix.http.model.home.preference;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PreferenceListBean implements Parcelable {

    public List<PreferenceTagInfoBean> tagList;
    public List<Long> userList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: the tag list first, then the user
        // ids. Swapping either side would misread the data.
        dest.writeTypedList(this.tagList);
        dest.writeList(this.userList);
    }

    public PreferenceListBean() {
    }

    protected PreferenceListBean(Parcel in) {
        // createTypedArrayList rebuilds each tag through PreferenceTagInfoBean.CREATOR. userList
        // is always replaced by a new ArrayList before readList fills it, so it is non-null after
        // unparceling.
        this.tagList = in.createTypedArrayList(PreferenceTagInfoBean.CREATOR);
        this.userList = new ArrayList<Long>();
        in.readList(this.userList, Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<PreferenceListBean> CREATOR = new Parcelable.Creator<PreferenceListBean>() {
        @Override
        public PreferenceListBean createFromParcel(Parcel source) {
            return new PreferenceListBean(source);
        }

        @Override
        public PreferenceListBean[] newArray(int size) {
            return new PreferenceListBean[size];
        }
    };
}
