/*
 * Holds one toolbar entry, made up of an action URL, a type and a name, and carries it across an
 * Android Parcel.
 */
package com.jaltelio.QDReader.component.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ChildBar implements Parcelable {
    public String ActionUrl;
    public int ToolBarType;
    public String Name;

    /**
     * Writes ActionUrl, ToolBarType, Name in that order; the Parcel constructor must read them in
     * the same order, or the string and int values end up in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ActionUrl);
        dest.writeInt(this.ToolBarType);
        dest.writeString(this.Name);
    }

    public ChildBar() {
    }

    protected ChildBar(Parcel in) {
        this.ActionUrl = in.readString();
        this.ToolBarType = in.readInt();
        this.Name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ChildBar> CREATOR = new Parcelable.Creator<ChildBar>() {
        @Override
        public ChildBar createFromParcel(Parcel source) {
            return new ChildBar(source);
        }

        @Override
        public ChildBar[] newArray(int size) {
            return new ChildBar[size];
        }
    };
}
