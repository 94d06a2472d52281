/*
 * A popup over a reader ad with a membership button and a close-ad button, placed either below an
 * anchor view or centred above it. setFlagPosition records which side the arrow is on. That choice
 * decides which close event the close button posts before it dismisses the popup. A tap anywhere
 * else on the content also dismisses it.
 */
package com.jaltelio.QDReader.readerengine.view.ad;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;

public class HXCloseAdPopupWindow extends PopupWindow {
    private View rootView;
    private int maskHeight = 0;
    private int maskGravity = Gravity.CENTER;
    private WindowManager wm;
    private View gotoVip;
    private View closeAd;
    private Context mContext;
    private ImageView mTopArrow;
    private ImageView mBottomArrow;
    /**
     * Stays false until setFlagPosition(false) is called; while false, closing posts the
     * close-and-next-page event.
     */
    private boolean isBottom;
    private TextView mTxGoTo;

    public HXCloseAdPopupWindow(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        maskHeight = getScreenH(mContext);
        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_close_ad_popwindow, null, false);
        setContentView(rootView);
        gotoVip = rootView.findViewById(R.id.gotoVip);
        gotoVip.setOnClickListener(v -> {
            BusProvider.getInstance().post(new QDReaderEvent(QDReaderEvent.EVENT_OPEN_NEW_MEMBER_PAGE));
        });
        closeAd = rootView.findViewById(R.id.ad_close_tv);
        closeAd.setOnClickListener(v -> {
            if (isBottom) {
                BusProvider.getInstance().post(new QDReaderEvent(QDReaderEvent.EVENT_CLOSE_AD_SOLID));
            } else {
                BusProvider.getInstance().post(new QDReaderEvent(QDReaderEvent.EVENT_CLOSE_AD_SOLID_AND_NEXT_PAGE));
            }
            dismiss();
        });
        mTopArrow = rootView.findViewById(R.id.icon_top_point);
        mBottomArrow = rootView.findViewById(R.id.icon_bottom_point);
        mTxGoTo = rootView.findViewById(R.id.tv_action_button);
        // The button text is replaced only when the VIP ad config exists and has a non-empty
        // vipGuide; otherwise the layout's own text stays.
        if (ImgStrategyManager.getInstance().getVipADConfig() != null
                && !TextUtils.isEmpty(ImgStrategyManager.getInstance().getVipADConfig().vipGuide)) {
            mTxGoTo.setText(ImgStrategyManager.getInstance().getVipADConfig().vipGuide);
        }
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        setOutsideTouchable(true);
        setBackgroundDrawable(mContext.getResources().getDrawable(android.R.color.transparent));
        rootView.setOnClickListener(v -> {
            dismiss();
        });
    }

    @Override
    public void setAnimationStyle(int animationStyle) {
        super.setAnimationStyle(animationStyle);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void showAsDropDown(View anchor) {
        // From API 24 the height is set to the space between the anchor's visible bottom and the
        // display height, e.g. 2000 - 500 = 1500 px. Only this one-argument overload does this;
        // showView uses the offset overload instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }

    public void showView(View v) {
        maskHeight = getScreenH(mContext) - v.getHeight();
        int[] positionOfView = new int[2];
        v.getLocationInWindow(positionOfView);//获取控件的位置
        View elemPopupView = getContentView();
        //预先设置宽高值
        elemPopupView.measure(0, 0);
        elemPopupView.getMeasuredHeight();
        // The content was measured with 0 specs, that is unconstrained, so its width is known
        // before showing. The x offset moves the popup left so its right edge sits 60dp right of
        // the anchor's left edge, and it sits 4dp below the anchor. For example, a width of 300 px
        // with 60dp = 180 px gives an x offset of -120.
        showAsDropDown(v, -(getContentView().getMeasuredWidth() - DpUtil.dp2px(60)), DpUtil.dp2px(4));
    }

    public void showAtTopView(View v) {
        maskHeight = getScreenH(mContext) - v.getHeight();
        int[] positionOfView = new int[2];
        v.getLocationOnScreen(positionOfView);//获取控件的位置
        View elemPopupView = getContentView();
        //预先设置宽高值
        elemPopupView.measure(0, 0);
        int popHeight = elemPopupView.getMeasuredHeight();//获取宽高
        int popWidth = elemPopupView.getMeasuredWidth();//获取宽高
        // Centres the popup horizontally on the anchor and puts its bottom at the anchor's top.
        // For an anchor at (100, 800) with width 200 and a 300x150 popup, x = 100 + 100 - 150 = 50
        // and y = 800 - 150 = 650.
        showAtLocation(v, Gravity.NO_GRAVITY, positionOfView[0] + v.getWidth() / 2 - popWidth / 2, positionOfView[1] - popHeight);
    }


    private int getScreenH(Context mContext) {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
        }
        // Without a WindowManager the metrics are never filled, and the height returned is 0.
        return outMetrics.heightPixels;
    }

    /**
     * Makes only the chosen arrow visible and leaves the other arrow's visibility as it was.
     */
    public void setFlagPosition(boolean top) {
        if (top) {
            isBottom = false;
            mTopArrow.setVisibility(View.VISIBLE);
        } else {
            isBottom = true;
            mBottomArrow.setVisibility(View.VISIBLE);
        }
    }

}
