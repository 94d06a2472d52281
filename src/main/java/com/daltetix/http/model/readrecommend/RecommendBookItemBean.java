/*
 * Holds one recommended book with its id, name and recommendation text. It is Parcelable so it can
 * travel inside ReadRecommendBean's item list.
 */
package com.daltetix.http.model.readrecommend;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendBookItemBean implements Parcelable {
    /**
     * bookId : 1
     * bookName : 斗罗大陆
     * intelliRecomInfoStr : 斗罗大陆为大家推荐
     */

    public long bookId;
    public String bookName;
    public String intelliRecomInfoStr;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.bookId);
        dest.writeString(this.bookName);
        dest.writeString(this.intelliRecomInfoStr);
    }

    public RecommendBookItemBean() {
    }

    /**
     * Reads a long and then two strings in exactly the order writeToParcel wrote them; reordering
     * either side would misread every field. A null string comes back as null.
     */
    protected RecommendBookItemBean(Parcel in) {
        this.bookId = in.readLong();
        this.bookName = in.readString();
        this.intelliRecomInfoStr = in.readString();
    }

    /**
     * ReadRecommendBean uses this through createTypedArrayList, and Android looks up the static
     * field by the name CREATOR.
     */
    public static final Creator<RecommendBookItemBean> CREATOR = new Creator<RecommendBookItemBean>() {
        @Override
        public RecommendBookItemBean createFromParcel(Parcel source) {
            return new RecommendBookItemBean(source);
        }

        @Override
        public RecommendBookItemBean[] newArray(int size) {
            return new RecommendBookItemBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
