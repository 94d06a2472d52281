/*
 * Holds a recommendation list with a total and readRatio, and makes it Parcelable so Android can
 * pass it between components. writeToParcel and the Parcel constructor must keep the same field
 * order. The item list travels through RecommendBookItemBean.CREATOR.
 */
package com.daltetix.http.model.readrecommend;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ReadRecommendBean implements Parcelable {

    /**
     * total : 2
     * readRatio : 20
     * items : [{"bookId":1,"bookName":"斗罗大陆","intelliRecomInfoStr":"斗罗大陆为大家推荐"},{"bookId":2,"bookName":"斗破苍穹","intelliRecomInfoStr":"斗破苍穹为大家推荐"}]
     */

    public int total;
    public int readRatio;
    public List<RecommendBookItemBean> items;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total);
        dest.writeInt(this.readRatio);
        // A null list is written as length -1, and createTypedArrayList reads that back as null,
        // so null survives the round trip.
        dest.writeTypedList(this.items);
    }

    public ReadRecommendBean() {
    }

    protected ReadRecommendBean(Parcel in) {
        this.total = in.readInt();
        this.readRatio = in.readInt();
        this.items = in.createTypedArrayList(RecommendBookItemBean.CREATOR);
    }

    public static final Creator<ReadRecommendBean> CREATOR = new Creator<ReadRecommendBean>() {
        @Override
        public ReadRecommendBean createFromParcel(Parcel source) {
            return new ReadRecommendBean(source);
        }

        @Override
        public ReadRecommendBean[] newArray(int size) {
            return new ReadRecommendBean[size];
        }
    };

    /**
     * 0 because no field here holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
