/*
 * A RecyclerView view holder base that finds child views by id, caches them, and offers chainable
 * setters for text, images, visibility, progress, ratings, listeners, tags and checked state, each
 * of which resolves its target through getView. It also stores ad data that the IAdInfoGetter and
 * IAdViewGetter overrides return: platform, style, match, material size, business config, click
 * coordinate and max show times. A flag lets the show listener fire at most once per binding, and
 * only when a report wrapper is set. onRemoved notifies the listener and then clears the binding
 * state, so a recycled holder starts unreported.
 */
package com.ixlefen.cooperate.adsdk.view;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.cooperate.adsdk.interf.IAdInfoGetter;
import com.ixlefen.cooperate.adsdk.interf.IAdViewGetter;
import com.ixlefen.cooperate.adsdk.log.AdLog;
import com.ixlefen.cooperate.adsdk.model.AdContextInfo;
import com.ixlefen.cooperate.adsdk.model.AdShowReportWrapper;
import com.ixlefen.cooperate.adsdk.model.ClickCoordinate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用ViewHolder，允许外部通过 setStyleType 方法外部定义类型
 *
 */
public abstract class BaseAdViewHolder extends RecyclerView.ViewHolder implements IAdInfoGetter, IAdViewGetter {

    private static final String TAG = "YWAD.BaseAdViewHolder";

    /**
     * Child views keyed by "viewId-parentId"; a null lookup result is stored, but since null
     * counts as a miss it is searched again on the next call.
     */
    private final HashMap<String, View> views;
    /**
     * Parent containers found under itemView, keyed by parent id, so each parent is searched once
     * and reused across child lookups.
     */
    private final SparseArray<View> mParentViews;

    /**
     * Returned by getMatch and set only through setMatch.
     */
    private int match;

    private ClickCoordinate clickCoordinate;

    /**
     * Stays -1 until setMaterialWH is called, so getMaterialWH reports -1 for an unset dimension.
     */
    private int materialWidth = -1;
    private int materialHeight = -1;

    private String mAdBusinessConfig;

    private OnAdShowListener mOnAdShowListener;

    private AdShowReportWrapper mAdShowReportWrapper;
    /**
     * 用于标记 ViewHolder 是否已经上报过广告展示了（上报过为true）
     */
    private boolean mHasAdReported = false;

    /**
     * Read and written only through its accessors; reportAdShow and onRemoved never touch it, so
     * it is separate from mHasAdReported.
     */
    private volatile boolean mHasAdReportedShown = false;
    /**
     * 平台标识
     */
    private int mPlatform;
    /**
     * 样式标识
     */
    private int mStyleId;
    /**
     * 当前广告最大展示次数
     */
    private int maxShowTimes;

    /**
     * 外部画广告时需要传入额外的参数
     */
    private AdContextInfo adContextInfo;

    /**
     * Both lookup caches start empty and fill lazily as getView is called.
     */
    public BaseAdViewHolder(View itemView) {
        super(itemView);
        this.views = new HashMap<>();
        this.mParentViews = new SparseArray<>();
    }

    public View getItemView() {
        return itemView;
    }

    public AdShowReportWrapper getAdShowReportWrapper() {
        return mAdShowReportWrapper;
    }

    /**
     * 通过viewId获取相对于itemview的控件
     *
     * @param viewId
     * @return
     */
    public <T extends View> T getView(int viewId) {
        return this.getView(viewId, 0);
    }

    /**
     * 通过viewId获取相对于父布局为parentId的控件（解决viewId可能存在相同的情况）
     * <p>
     * <p>
     * 注意： 需要传入参数parentId，且parentId要固定不变
     * </p>
     *
     * @param viewId
     * @param parentId 同一个父布局中相对于父布局id
     * @return
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId, int parentId) {
        // Including the parent id keeps children that share an id apart: viewId 12 under parent 0
        // is "12-0", under parent 7 is "12-7".
        String tag = viewId + "-" + parentId;
        View view = views.get(tag);
        if (null == view) {
            View parentView = itemView;
            // A parentId of 0 or below means the search runs directly from itemView.
            if (parentId > 0) {
                parentView = mParentViews.get(parentId);
                if (parentView == null) {
                    parentView = itemView.findViewById(parentId);
                    mParentViews.put(parentId, parentView);
                }
            }
            // findViewById searches the parent and its descendants and returns the first match.
            view = parentView.findViewById(viewId);
            views.put(tag, view);
        }
        // The unchecked cast means a wrong target type shows up as a ClassCastException at the
        // caller's assignment, not here.
        return (T) view;
    }

    @Override
    public List<View> getClickViews() {
        // A new empty list each call; subclasses override this to supply their clickable views.
        return new ArrayList<>();
    }

    /**
     * 获取view通过 {@link BaseAdViewHolder#getView}方法 （请尽量不要使用）
     *
     * @param viewId
     * @param text
     */
    public BaseAdViewHolder setText(int viewId, CharSequence text) {
        // The setters below do no null check, so an id missing from the layout makes the call
        // throw NullPointerException; setGone and setChecked are the only ones that tolerate a
        // missing view.
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseAdViewHolder setText(int viewId, int resId) {
        TextView view = getView(viewId);
        view.setText(resId);
        return this;
    }

    public BaseAdViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public BaseAdViewHolder setBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public BaseAdViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseAdViewHolder setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public BaseAdViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    public BaseAdViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

    public BaseAdViewHolder setAlpha(int viewId, float value) {
        // From API 11 View.setAlpha is used; below it, a zero-duration AlphaAnimation with
        // fillAfter keeps the given alpha applied after the animation ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getView(viewId).setAlpha(value);
        } else {
            // Pre-honeycomb hack to set Alpha value
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            getView(viewId).startAnimation(alpha);
        }
        return this;
    }

    /**
     * 将对应的 View 显示或隐藏，即 visibility = View.Visible or View.GONE
     *
     * @param viewId
     * @param visible
     */
    public BaseAdViewHolder setGone(int viewId, boolean visible) {
        // The null check lets callers pass an id the current layout lacks without an exception.
        View view = getView(viewId);
        if (view != null) {
            // false gives GONE, which removes the view from layout; setVisible uses INVISIBLE
            // instead, which keeps its space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public BaseAdViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public BaseAdViewHolder setTypeface(int viewId, Typeface typeface) {
        TextView view = getView(viewId);
        view.setTypeface(typeface);
        // ORing in the subpixel flag keeps any paint flags already set on the view.
        view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        return this;
    }

    public BaseAdViewHolder setTypeface(Typeface typeface, int... viewIds) {
        // An empty viewIds array leaves every view unchanged and just returns this.
        for (int viewId : viewIds) {
            TextView view = getView(viewId);
            view.setTypeface(typeface);
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    /**
     * 设置进度条已达进度
     *
     * @param progress
     * @return
     */
    public BaseAdViewHolder setProgress(int viewId, int progress) {
        ProgressBar view = getView(viewId);
        view.setProgress(progress);
        return this;
    }

    /**
     * 设置进度条最大进度和已达进度
     *
     * @param viewId
     * @param progress
     * @param max
     * @return
     */
    public BaseAdViewHolder setProgress(int viewId, int progress, int max) {
        ProgressBar view = getView(viewId);
        // The max is set before the progress because ProgressBar clamps progress to the current
        // max: with old max 100, setting progress 300 first would clamp to 100 before the max
        // became 500.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    public BaseAdViewHolder setMax(int viewId, int max) {
        ProgressBar view = getView(viewId);
        view.setMax(max);
        return this;
    }

    /**
     * 星级评定
     *
     * @param viewId
     * @param rating
     * @return
     */
    public BaseAdViewHolder setRating(int viewId, float rating) {
        RatingBar view = getView(viewId);
        view.setRating(rating);
        return this;
    }

    /**
     * 星级评定
     *
     * @param viewId
     * @param rating
     * @param max
     * @return
     */
    public BaseAdViewHolder setRating(int viewId, float rating, int max) {
        RatingBar view = getView(viewId);
        // As in setProgress, the max goes first so the rating is not clamped against the previous
        // star count.
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    public boolean ismHasAdReportedShown() {
        return mHasAdReportedShown;
    }

    public void setmHasAdReportedShown(boolean mHasAdReportedShown) {
        this.mHasAdReportedShown = mHasAdReportedShown;
    }

    /**
     * 设置点击监听
     *
     * @param viewId
     * @param listener
     * @return
     */
    @Deprecated
    public BaseAdViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    @Deprecated
    public BaseAdViewHolder setOnTouchListener(int viewId, View.OnTouchListener listener) {
        View view = getView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    /**
     * 设置长按监听
     *
     * @param viewId
     * @param listener
     * @return
     */
    @Deprecated
    public BaseAdViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        View view = getView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }

    /**
     * 设置条目点击监听
     *
     * @param viewId
     * @param listener
     * @return
     */
    @Deprecated
    public BaseAdViewHolder setOnItemClickListener(int viewId, AdapterView.OnItemClickListener listener) {
        AdapterView view = getView(viewId);
        view.setOnItemClickListener(listener);
        return this;
    }

    /**
     * 设置条目长按监听
     *
     * @param viewId
     * @param listener
     * @return
     */
    public BaseAdViewHolder setOnItemLongClickListener(int viewId, AdapterView.OnItemLongClickListener listener) {
        AdapterView view = getView(viewId);
        view.setOnItemLongClickListener(listener);
        return this;
    }

    /**
     * 设置条目选中监听
     *
     * @param viewId
     * @param listener
     * @return
     */
    public BaseAdViewHolder setOnItemSelectedClickListener(int viewId, AdapterView.OnItemSelectedListener listener) {
        AdapterView view = getView(viewId);
        view.setOnItemSelectedListener(listener);
        return this;
    }

    /**
     * 设置CompoundButton选中监听
     *
     * @param viewId
     * @param listener
     * @return
     */
    public BaseAdViewHolder setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        CompoundButton view = getView(viewId);
        view.setOnCheckedChangeListener(listener);
        return this;
    }

    public BaseAdViewHolder setTag(int viewId, Object tag) {
        View view = getView(viewId);
        view.setTag(tag);
        return this;
    }

    public BaseAdViewHolder setTag(int viewId, int key, Object tag) {
        View view = getView(viewId);
        view.setTag(key, tag);
        return this;
    }

    public BaseAdViewHolder setChecked(int viewId, boolean checked) {
        View view = getView(viewId);
        // Views that are not Checkable, or are missing, are skipped without error.
        if (view instanceof Checkable)
            ((Checkable) view).setChecked(checked);
        return this;
    }

    //--------------- 以下为封装的内部方法 -----------------------//

    public void setStyleType(int mPlatForm, int mStyleId) {
        // These two values are what getPlatform and getStyleId later return.
        this.mPlatform = mPlatForm;
        this.mStyleId = mStyleId;
    }

    @Override
    public int getMatch() {
        return match;
    }

    @Override
    public int getPlatform() {
        return mPlatform;
    }

    @Override
    public int getStyleId() {
        return mStyleId;
    }

    public void setMaxShowTimes(int max) {
        maxShowTimes = max;
    }

    @Override
    public int getMaxShowTimes() {
        return maxShowTimes;
    }

    public void setAdBusinessConfig(String adBusinessConfig) {
        this.mAdBusinessConfig = adBusinessConfig;
    }

    @Override
    public String getAdBusinessConfig() {
        return mAdBusinessConfig;
    }

    public void setClickCoordinate(ClickCoordinate clickCoordinate) {
        this.clickCoordinate = clickCoordinate;
    }

    @Override
    public ClickCoordinate getClickCoordinate() {
        return clickCoordinate;
    }

    public void setAdShowReportWrapper(AdShowReportWrapper adShowReportWrapper) {
        this.mAdShowReportWrapper = adShowReportWrapper;
    }

    public void setOnAdShowListener(OnAdShowListener listener) {
        this.mOnAdShowListener = listener;
    }

    @Deprecated
    public void reportAdShow() {
        // With no wrapper nothing happens and the flag stays false, so a call made after a wrapper
        // is set can still report.
        if (mAdShowReportWrapper == null) {
            return;
        }
        // The first call after binding sets the flag and notifies the listener; later calls do
        // nothing until onRemoved clears the flag.
        if (!mHasAdReported) {
            Log.d(TAG, "上报数据");
            mHasAdReported = true;
            if (mOnAdShowListener != null) {
                mOnAdShowListener.onAdShow();
            }
        }
    }

    @Deprecated
    final public void reportAdShow(Map<String, String> map) {
        if (mAdShowReportWrapper == null) {
            return;
        }
        if (!mHasAdReported) {
            // Uses AdLog rather than Log, but otherwise follows the same once-per-binding path as
            // the no-argument overload.
            AdLog.d(TAG, "上报广告展示数据 with dataMap");
            mHasAdReported = true;
            if (mOnAdShowListener != null) {
                mOnAdShowListener.onAdShow();
            }
        }
    }

    /**
     * 移除的时候也需要调用
     * 需要置为的内容：OnAdShowListener、adBusinessConfig、AdShowReportWrapper
     */
    public void onRemoved() {
        // The listener is told before it is dropped, because it is nulled a few lines below.
        if (mOnAdShowListener != null) {
            mOnAdShowListener.onRemove();
        }
        // Only the report flag, config, listener and wrapper are reset; platform, style, match,
        // material size, click coordinate, context info and mHasAdReportedShown keep their values.
        mHasAdReported = false;
        mAdBusinessConfig = null;
        mOnAdShowListener = null;
        mAdShowReportWrapper = null;
    }

    public void setMatch(int match) {
        this.match = match;
    }

    public void setMaterialWH(int materialWidth, int materialHeight) {
        this.materialWidth = materialWidth;
        this.materialHeight = materialHeight;
    }

    @Override
    public int[] getMaterialWH() {
        // A new array is built on each call, ordered width then height, for example {-1, -1}
        // before setMaterialWH.
        return new int[]{materialWidth, materialHeight};
    }

    public AdContextInfo getAdContextInfo() {
        return adContextInfo;
    }

    public void setAdContextInfo(AdContextInfo adContextInfo) {
        this.adContextInfo = adContextInfo;
    }

    /**
     * onAdShow is called from reportAdShow at most once per binding, and onRemove from onRemoved
     * before the listener is cleared.
     */
    public interface OnAdShowListener {
        void onAdShow();

        void onRemove();
    }
}
