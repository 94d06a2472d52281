/*
 * A reward video request that can travel between processes as a Parcelable. writeToParcel writes
 * the base fields, then the flag, the texts and the pass-through map, and the private Parcel
 * constructor reads them back in the same order. The uuid is kept, so callbacks still match the
 * request after the trip.
 */
package com.ixlefen.cooperate.adsdk.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Request of a reward video, with the texts the player shows: the dialog when the user closes too
 * early (its text and two buttons) and the top-left tips before and after the reward is earned.
 */
public class RewardVideoAdRequestParam extends AdRequestParam implements Parcelable {
    /**
     * There is no setter in this class, so the flag is false unless it arrives as true from a
     * parcel.
     */
    private boolean showNetWarnDialog;
    private String dialogText;
    private String confirmButtonText;
    private String cancelButtonText;
    private String unmetTipsText;
    private String hasDoneTipsText;

    public RewardVideoAdRequestParam(long adPosition) {
        // Builds a request with neither a book nor a chapter.
        this(adPosition, null, null);
    }

    public RewardVideoAdRequestParam(long adPosition, String bookId, String chapterId) {
        super(adPosition, bookId);
    }

    /** Whether the user is asked before a video plays over mobile data. */
    public boolean isShowNetWarnDialog() {
        return showNetWarnDialog;
    }

    public void setCloseDialogTips(String dialogText, String confirmButtonText, String cancelButtonText) {
        this.dialogText = dialogText;
        this.confirmButtonText = confirmButtonText;
        this.cancelButtonText = cancelButtonText;
    }

    public void setLeftTopTips(String unmetTipsText, String hasDoneTipsText) {
        this.unmetTipsText = unmetTipsText;
        this.hasDoneTipsText = hasDoneTipsText;
    }

    public String getDialogText() {
        return dialogText;
    }

    public String getConfirmButtonText() {
        return confirmButtonText;
    }

    public String getCancelButtonText() {
        return cancelButtonText;
    }

    public String getUnmetTipsText() {
        return unmetTipsText;
    }

    public String getHasDoneTipsText() {
        return hasDoneTipsText;
    }

    private RewardVideoAdRequestParam(Parcel in) {
        // Java evaluates arguments from left to right, so the string, long and string are read in
        // the order writeToParcel wrote the uuid, the ad position and the book id.
        super(in.readString(), in.readLong(), in.readString());
        // The boolean travels as an int: true is written as 1, and any nonzero value reads back as
        // true.
        showNetWarnDialog = in.readInt() != 0;
        dialogText = in.readString();
        confirmButtonText = in.readString();
        cancelButtonText = in.readString();
        unmetTipsText = in.readString();
        hasDoneTipsText = in.readString();
        Map<String, String> map = new HashMap<>();
        // readMap fills the freshly made map, so an empty map in the parcel comes back empty
        // rather than null.
        in.readMap(map, getClass().getClassLoader());
        setPassThroughMap(map);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor field for field. A new field has to be
        // added at the same position in both places, or every later field reads shifted.
        dest.writeString(getUuid());
        dest.writeLong(getAdPosition());
        dest.writeString(getBookId());
        dest.writeInt(showNetWarnDialog ? 1 : 0);
        dest.writeString(dialogText);
        dest.writeString(confirmButtonText);
        dest.writeString(cancelButtonText);
        dest.writeString(unmetTipsText);
        dest.writeString(hasDoneTipsText);
        dest.writeMap(getPassThroughMap());
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written, so no content flags apply.
        return 0;
    }

    public static final Creator<RewardVideoAdRequestParam> CREATOR = new Creator<RewardVideoAdRequestParam>() {
        @Override
        public RewardVideoAdRequestParam createFromParcel(Parcel in) {
            return new RewardVideoAdRequestParam(in);
        }

        @Override
        public RewardVideoAdRequestParam[] newArray(int size) {
            return new RewardVideoAdRequestParam[size];
        }
    };
}
