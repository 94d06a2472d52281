/*
 * Describes one toolbar entry, with an action URL, a type code, a name and a list of child bars,
 * and lets it be passed between Android components as a Parcelable. The Parcel constructor reads
 * back what writeToParcel wrote, in the same order.
 */
package com.jaltelio.QDReader.component.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Toolbar implements Parcelable {
    public String ActionUrl;
    public int ToolBarType;
    /**
     * 功能插件的名字
     */
    public String Name;


    public ArrayList<ChildBar> childBar = new ArrayList<>();




    /**
     * Reads in write order. The child list is rebuilt from scratch, and ChildBar's class loader is
     * passed so readList can recreate its elements.
     */
    protected Toolbar(Parcel in) {
        ActionUrl = in.readString();
        ToolBarType = in.readInt();
        Name = in.readString();
        childBar = new ArrayList<>();
        in.readList(childBar, ChildBar.class.getClassLoader());
    }

    public static final Creator<Toolbar> CREATOR = new Creator<Toolbar>() {
        @Override
        public Toolbar createFromParcel(Parcel in) {
            return new Toolbar(in);
        }

        @Override
        public Toolbar[] newArray(int size) {
            return new Toolbar[size];
        }
    };

    public Toolbar() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ActionUrl);
        dest.writeInt(ToolBarType);
        dest.writeString(Name);
        // writeList writes the list length followed by each element through Parcel.writeValue, so
        // every ChildBar must be a type Parcel can write.
        dest.writeList(childBar);
    }

}
