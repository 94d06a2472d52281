/*
 * Status strip showing chapter number, page position, a network label and a battery gauge. Callers
 * push state through updatePage, updateWifiState and updateBatteryPercent, and the first two
 * rebuild the text through refreshTextView. refreshTextView also detects page turns by comparing
 * the latest chapter and page orders with those seen at the previous refresh. It reports each
 * turn, with the chapter id, to the plugin router's readTimeOnFlipPage.
 */
package com.belveren.activity.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.comic.R;
import com.belveren.manager.PluginManager;
import com.jaltelio.QDReader.core.util.DpUtil;

public class FootView extends LinearLayout {

    /**
     * The type codes updateWifiState recognises.
     */
    public static final int NET_WIFI = 0;
    public static final int NET_MOBILE = 1;
    public static final int NET_NO_NET = 2;

    private TextView mFormatTextView;
    private BatteryView mBatteryView;

    private int mChapterOrder = 0;
    private int mPageOrder = 0;
    private int mPageSize = 0;

    /**
     * Orders seen at the last refresh; a flip counts when mChapterOrder or mPageOrder differs from
     * these.
     */
    private int mCurrentPageOrder = 0;
    private int mCurrentChapterOrder = 0;
    private long mCurrentChapterId = -1;

    private float mBatteryPercent;
    private String mWifi = "";
    private String mFormatString;

    public FootView(Context context) {
        super(context);
        init();
    }

    public FootView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FootView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mFormatString = getContext().getString(R.string.foot_format);
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.comicread_statue_bg));
        LinearLayout.LayoutParams textParam =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParam.gravity = Gravity.CENTER_VERTICAL;
        textParam.leftMargin = dp2px(4);
        mFormatTextView = new TextView(getContext());
        // Must follow creation of the TextView because it writes into it; all orders are still 0
        // here, so no flip is reported.
        refreshTextView();
        mFormatTextView.setTextColor(getContext().getResources().getColor(R.color.white));
        mFormatTextView.setLayoutParams(textParam);
        addView(mFormatTextView);

        LinearLayout.LayoutParams batteryParams =
                new LinearLayout.LayoutParams(dp2px(19), DpUtil.dp2px(getContext(), 8));
        batteryParams.gravity = Gravity.CENTER_VERTICAL;
        batteryParams.rightMargin = dp2px(4);
        mBatteryView = new BatteryView(getContext());
        mBatteryView.setColor(getContext().getResources().getColor(R.color.color_bg5));
        // mBatteryPercent is still 0 at this point, so the gauge starts at 0 until
        // updateBatteryPercent is called.
        mBatteryView.setPower((int) mBatteryPercent);
        mBatteryView.setLayoutParams(batteryParams);
        addView(mBatteryView);
    }

    public void updateBatteryPercent(int percent) {
        mBatteryPercent = percent;
        mBatteryView.setPower(percent);
    }

    public void updateWifiState(int type) {
        switch (type) {
            case NET_WIFI:
                mWifi = getContext().getString(R.string.net_wifi);
                break;
            case NET_MOBILE:
                mWifi = getContext().getString(R.string.net_not_wifi);
                break;
            case NET_NO_NET:
                mWifi = getContext().getString(R.string.net_no_net);
                break;
            // An unknown type keeps the previous label but still refreshes the text.
            default:
                break;
        }
        refreshTextView();
    }

    public void updatePage(int chapterOrder, int pageOrder, int pageSize, long currentChapterId) {
        mChapterOrder = chapterOrder;
        mPageOrder = pageOrder;
        mPageSize = pageSize;
        mCurrentChapterId = currentChapterId;
        refreshTextView();
    }

    public void refreshTextView() {
        // Refreshes with unchanged orders, such as network updates, report nothing; a new page
        // reports once and then the stored orders match again.
        if (isFilpPage()) {
            PluginManager.getInstance().getRouterImpl().readTimeOnFlipPage(mCurrentChapterId);
            mCurrentChapterOrder = mChapterOrder;
            mCurrentPageOrder = mPageOrder;
        }
        // Orders are zero-based and shown one-based: chapterOrder 2, pageOrder 0 and pageSize 20
        // fill the format with 3, 1, 20 and the network label.
        String text = String.format(mFormatString, mChapterOrder + 1, mPageOrder + 1, mPageSize, mWifi);
        Log.d("555", "refreshTextView: " + mFormatString + ",chapterOrder = " + (mChapterOrder + 1) + ",pageOrder = " + (mPageOrder + 1) + ",pageSize = " + mPageSize + "," + text);
        mFormatTextView.setText(text);
        mFormatTextView.invalidate();
    }

    /**
     * True when either order has changed since the last refresh.
     */
    private boolean isFilpPage() {
        return mCurrentChapterOrder != mChapterOrder || mCurrentPageOrder != mPageOrder;
    }

    private int dp2px(float dp) {
        return DpUtil.dp2px(getContext(), dp);
    }

    public int getChapterOrder() {
        return mChapterOrder;
    }

    public int getPageOrder() {
        return mPageOrder;
    }

    public int getPageSize() {
        return mPageSize;
    }
}
