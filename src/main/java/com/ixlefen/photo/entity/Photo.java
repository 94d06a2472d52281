/*
 * A Parcelable record of one picture. writeToParcel and the Parcel constructor must keep the same
 * field order: id, path, size, width, height, startUpload as a byte, cosPath, then compressPath.
 * cosPath starts as "" and its setter turns null into "", while compressPath starts as "" but its
 * setter stores whatever it is given.
 */
package com.ixlefen.photo.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture the picker offers: its file, size and pixel size, and the state of its upload
 * (compressed copy, uploaded path; an empty cosPath means not uploaded yet).
 */
public class Photo implements Parcelable {
    private int id;
    private String path;
    private long size;
    private int width;
    private int height;
    private boolean startUpload;
    private String cosPath = "";
    private String compressPath = "";

    /**
     * PhotoPicker.setSelected uses this with id -1, so size, width and height stay 0.
     */
    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public Photo(int id, String path, long size, int width, int height) {
        this(id, path);
        this.size = size;
        this.width = width;
        this.height = height;
    }

    /**
     * Each read must match the write at the same position; adding a field means adding it to both
     * methods in the same place.
     */
    protected Photo(Parcel in) {
        id = in.readInt();
        path = in.readString();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        // Any nonzero byte reads as true; writeToParcel writes 1 or 0.
        startUpload = in.readByte() != 0;
        cosPath = in.readString();
        compressPath = in.readString();
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isStartUpload() {
        return startUpload;
    }

    public void setStartUpload(boolean startUpload) {
        this.startUpload = startUpload;
    }

    public String getCosPath() {
        return cosPath;
    }

    public void setCosPath(String cosPath) {
        // Mapping null to "" keeps the rule that an empty cosPath means not uploaded, and callers
        // can test it without a null check.
        this.cosPath = cosPath == null ? "" : cosPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeByte((byte) (startUpload ? 1 : 0));
        dest.writeString(cosPath);
        dest.writeString(compressPath);
    }
}
