/*
 * Tracks one comic chapter's download record, with ids, counts, status and size, plus a checked
 * flag and a list position that callers set.
 */
package com.jaltelio.QDReader.component.entity;

public class ComicDownLoadAndManagerInfoItem {
    public long bookId;

    public long chapterId;

    public int total;

    public int succ;

    public int status;

    public long size;

    private boolean mIsChecked = false;

    /**
     * Only stored; nothing here updates it when the list changes.
     */
    private int mPositon;//当前的在list里面的position

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean pChecked) {
        mIsChecked = pChecked;
    }

    public void setPosition(int position) {
        mPositon = position;
    }

    public int getPosition() {
        return mPositon;
    }
}
