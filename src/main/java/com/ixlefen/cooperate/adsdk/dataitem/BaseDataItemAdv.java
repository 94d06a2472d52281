/*
 * Base for one native ad item that binds its data to a view holder and receives native video
 * events. attachView(holder) keeps the holder through a SoftReference, runs the subclass's own
 * attachView and then either hides the row or applies platform and style; getAdContainer later
 * finds the ad container in that same holder. setClickViewText picks the button text from the
 * action type.
 */
package com.ixlefen.cooperate.adsdk.dataitem;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.interf.INativeAdShowListener;
import com.ixlefen.cooperate.adsdk.interf.INativeVideoAdListener;
import com.ixlefen.cooperate.adsdk.model.ProguardKeeper;
import com.ixlefen.cooperate.adsdk.util.AdApplication;
import com.ixlefen.cooperate.adsdk.view.AdConstraintLayout;
import com.ixlefen.cooperate.adsdk.view.BaseAdViewHolder;

import java.lang.ref.SoftReference;

public abstract class BaseDataItemAdv<T extends ProguardKeeper> implements INativeVideoAdListener {
    private static final String TAG = "YWAD.BaseDataItemAdv";

    protected T mItemData;

    protected Context mContext;

    /**
     * Soft, so get() may return null once the holder has been collected; getAdContainer checks for
     * that.
     */
    protected SoftReference<BaseAdViewHolder> mViewHolder;

    protected INativeAdShowListener iAdShowListenter;

    protected int mPlatform;

    protected int mStyleType;//styleType样式

    public static final String  WEBCONTENT = "com.qq.reader.WebContent";

    public BaseDataItemAdv(Context mContext, int platform, int styleType) {
        this.mContext = mContext;
        this.mPlatform = platform;
        this.mStyleType = styleType;
    }

    public abstract boolean attachView() throws Exception;

    public abstract int getResLayoutId();

    public void attachView(BaseAdViewHolder holder) throws Exception {
        // Stored before the subclass call so attachView() can reach the holder through mViewHolder
        // or getAdContainer.
        this.mViewHolder = new SoftReference<>(holder);
        if (!this.attachView()) {
            // A false result sets the row to GONE so it takes no space; otherwise the holder is
            // styled for this platform and style.
            holder.itemView.setVisibility(View.GONE);
        } else {
            holder.setStyleType(mPlatform, mStyleType);
        }
    }

    public void setData(T data) {
        this.mItemData = data;
    }

    public T getData() {
        return this.mItemData;
    }

    /**
     * Does nothing here; download status changes are ignored unless a subclass overrides it.
     */
    public void onADStatusChanged(boolean isDownloading, int progress) {
    }

    public SoftReference<BaseAdViewHolder> getmViewHolder() {
        return mViewHolder;
    }

    public AdConstraintLayout getAdContainer() {
        if (this.mViewHolder != null && this.mViewHolder.get() != null) {
            View containerView = this.mViewHolder.get().itemView.findViewById(R.id.external_ad_sdk_item_container);
            // The view under that id must be an AdConstraintLayout or the cast throws; if the id
            // is absent, null is returned.
            return (AdConstraintLayout) containerView;
        } else {
            return null;
        }
    }

    public void setAdShowListener(INativeAdShowListener listener) {
        this.iAdShowListenter = listener;
    }

    public void setClickViewText(TextView clickText, String actionType) {
        String strDetailContent;
        if (clickText == null) {
            return;
        }
        // "2" 表示下载类广告
        if (actionType != null && actionType.equals("2")) {
            // For example actionType "2" gives the download text, while null or any other value
            // gives the detail text.
            strDetailContent = AdApplication.getApplication().getResources().getString(R.string.ywad_click_to_download);
        } else {
            strDetailContent = AdApplication.getApplication().getResources().getString(R.string.ywad_show_detail);
        }

        if (clickText instanceof TextView) {
            clickText.setText(strDetailContent);
        }
    }
}
