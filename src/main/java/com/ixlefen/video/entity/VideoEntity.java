/*
 * Holds six text fields for one video, set once through Builder, where id and path are required up
 * front and the rest are optional. The same six strings travel through a Parcel in a fixed order.
 * Duration is parsed into milliseconds and formatted when it is read.
 */
package com.ixlefen.video.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * One local video from the media store. Duration and size come as the store's text (milliseconds,
 * bytes).
 */
public class VideoEntity implements Parcelable {
    private final String id;
    private final String path;
    private final String title;
    private final String dateTaken;
    private final String duration;
    private final String size;

    private VideoEntity(Builder builder) {
        this.id = builder.id;
        this.path = builder.path;
        this.title = builder.title;
        this.dateTaken = builder.dateTaken;
        this.duration = builder.duration;
        this.size = builder.size;
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one order without the other mixes
     * up the fields.
     */
    protected VideoEntity(Parcel in) {
        id = in.readString();
        path = in.readString();
        title = in.readString();
        dateTaken = in.readString();
        duration = in.readString();
        size = in.readString();
    }

    /**
     * The Parcelable contract needs this static field to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<VideoEntity> CREATOR = new Creator<VideoEntity>() {
        @Override
        public VideoEntity createFromParcel(Parcel in) {
            return new VideoEntity(in);
        }

        @Override
        public VideoEntity[] newArray(int size) {
            return new VideoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(path);
        dest.writeString(title);
        dest.writeString(dateTaken);
        dest.writeString(duration);
        dest.writeString(size);
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Length in milliseconds; 0 when unknown.
     */
    public long getOriginalDuration() {
        try {
            return Long.parseLong(duration);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * Length as "m:ss" (e.g. 75000 ms gives "1:15"), or "h:mm:ss" from one hour on.
     */
    public String getDuration() {
        // Integer division drops partial seconds: 3725999 ms gives 3725 s, which is 1 h, 2 min and
        // 5 s, so "1:02:05".
        long seconds = getOriginalDuration() / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            // Locale.US keeps plain ASCII digits whatever the device locale is.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    public String getSize() {
        return size;
    }

    public String getDateTaken() {
        return dateTaken;
    }

    public static class Builder {
        private final String id;
        private final String path;
        private String title;
        private String dateTaken;
        private String duration;
        private String size;

        /**
         * id and path are fixed here; the setters return the builder for chaining, and unset
         * fields stay null.
         */
        public Builder(String id, String path) {
            this.id = id;
            this.path = path;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDateTaken(String dateTaken) {
            this.dateTaken = dateTaken;
            return this;
        }

        public Builder setDuration(String duration) {
            this.duration = duration;
            return this;
        }

        public Builder setSize(String size) {
            this.size = size;
            return this;
        }

        /**
         * Each call makes a new entity from the builder's current values, so one builder can build
         * several.
         */
        public VideoEntity build() {
            return new VideoEntity(this);
        }
    }
}
