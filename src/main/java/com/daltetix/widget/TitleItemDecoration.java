/*
 * Reserves and paints a header band above each catalog row that starts a new volume.
 * getItemOffsets and onDraw both ask titleAt, which maps an adapter position to a chapter through
 * chapterAt (reversed when mIsDesc is set), finds the volume name through volumeName, and gives
 * null unless the row's VolumeCode differs from the row before. The lists and the order flag are
 * shared state read at layout and draw time, so after setDatas, setVolumes or setIsDesc the
 * offsets only change on the next layout.
 */
package com.daltetix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.VolumeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the volume name as a group title above the first chapter of each volume in a catalog
 * list. Adapter position i is chapter i, or chapter size-1-i when the list is in descending order.
 */
public class TitleItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Holds the list the caller passed, not a copy, so later changes to that list show up here.
     */
    private List<ChapterItem> mDatas = new ArrayList<>();
    private List<VolumeItem> mVolumes = new ArrayList<>();
    /**
     * When true, adapter position 0 shows the last element of mDatas.
     */
    private boolean mIsDesc;
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 32 dp in pixels, for example 96 px at density 3; getItemOffsets reserves exactly this height
     * and onDraw fills it.
     */
    private final int mTitleHeight;
    private final int mPaddingLeft;

    public TitleItemDecoration(Context context, List<ChapterItem> datas, List<VolumeItem> volumes) {
        float density = context.getResources().getDisplayMetrics().density;
        mTitleHeight = (int) (32 * density);
        mPaddingLeft = (int) (16 * density);
        mBgPaint.setColor(Color.parseColor("#F5F7FA"));
        mTextPaint.setColor(Color.parseColor("#666666"));
        mTextPaint.setTextSize(13 * density);
        setDatas(datas);
        setVolumes(volumes);
    }

    public void setDatas(List<ChapterItem> datas) {
        // Null becomes an empty list, so chapterAt and volumeName never meet a null list.
        mDatas = datas == null ? new ArrayList<>() : datas;
    }

    public void setVolumes(List<VolumeItem> volumes) {
        mVolumes = volumes == null ? new ArrayList<>() : volumes;
    }

    public void setIsDesc(boolean isDesc) {
        mIsDesc = isDesc;
    }

    /**
     * Out of range, including the -1 that titleAt asks for at row 0, gives null. Descending
     * example: size 10, position 2 reads index 10 - 1 - 2 = 7.
     */
    private ChapterItem chapterAt(int position) {
        if (position < 0 || position >= mDatas.size()) {
            return null;
        }
        return mDatas.get(mIsDesc ? mDatas.size() - 1 - position : position);
    }

    /**
     * Looks the code up in mVolumes first and falls back to the chapter's own VolumeName when no
     * volume matches; a null chapter or empty code gives null.
     */
    private String volumeName(ChapterItem chapter) {
        if (chapter == null || TextUtils.isEmpty(chapter.VolumeCode)) {
            return null;
        }
        for (VolumeItem volume : mVolumes) {
            if (chapter.VolumeCode.equals(volume.VolumeCode)) {
                return volume.VolumeName;
            }
        }
        return chapter.VolumeName;
    }

    /**
     * The volume title shown above this position, or null when the volume goes on from the row
     * before.
     */
    String titleAt(int position) {
        // A null chapter makes volumeName return null, so the method returns before chapter is
        // dereferenced below.
        ChapterItem chapter = chapterAt(position);
        String name = volumeName(chapter);
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Row 0 has no previous row, so it gets a title whenever it has a name. Neighbours are
        // compared in display order, so in descending order the title sits above the highest-index
        // chapter of each volume.
        ChapterItem previous = chapterAt(position - 1);
        if (previous != null && TextUtils.equals(chapter.VolumeCode, previous.VolumeCode)) {
            return null;
        }
        return name;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed can report -1 here; chapterAt then gives null and the offset is
        // zero.
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, titleAt(position) != null ? mTitleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            String title = titleAt(parent.getChildAdapterPosition(child));
            if (title == null) {
                continue;
            }
            // The band fills the gap getItemOffsets left above the child, from its top minus
            // mTitleHeight down to its top.
            int bottom = child.getTop();
            int top = bottom - mTitleHeight;
            c.drawRect(left, top, right, bottom, mBgPaint);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Centers the text in the band, since fm.top is negative and fm.bottom positive.
            // Example: height 96, top -30, bottom 8 gives top + (96 - 8 + 30) / 2 = top + 59.
            float baseline = top + (mTitleHeight - fm.bottom - fm.top) / 2;
            c.drawText(title, left + mPaddingLeft, baseline, mTextPaint);
        }
    }
}
