/*
 * Shows a fixed-size card popup describing one big-reward gift. The constructor inflates the card,
 * colours the title and button from the current theme, and fills the text and images according to
 * the gift's reward type. showViewTop measures the card and places it just above an anchor view,
 * moving the arrow under the anchor's centre. A tap on the card closes it, and dismiss first
 * removes any mask window added through addMaskView.
 */
package com.daltetix.pages.bigreward;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitec.framework.utlis.ImageUtils;
import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.http.model.bigreward.BigRewardBean;
import com.daltetix.util.Navigator;

public class BigRewardPopupWindow extends PopupWindow {
    private WindowManager wm;
    private View maskView;
    private Context mContext;
    /**
     * maskHeight starts as the screen height in the constructor and is recomputed by showViewTop.
     */
    private int maskHeight = 0, maskGravity = Gravity.CENTER;
    private BigRewardBean.BigRewardGift mBigRewardGift;

    private View rootView;
    private TextView title, tvItem3, tvItem4, tvGoto, tvDetailRule;
    private ImageView gift1, gift2, mDownArrow;


    public BigRewardPopupWindow(Context context, BigRewardBean.BigRewardGift giftInfo) {
        super(context);
        this.mBigRewardGift = giftInfo;
        this.mContext = context;
        // Reads the display height through the context's window service; it is 0 if that service
        // is missing.
        maskHeight = getScreenH(mContext);
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_big_reward_card, null, false);
        setContentView(rootView);
        mDownArrow = rootView.findViewById(R.id.img_down_jiao);
        title = rootView.findViewById(R.id.title);
        tvItem3 = rootView.findViewById(R.id.tv_item3);
        tvItem4 = rootView.findViewById(R.id.tv_item4);
        gift1 = rootView.findViewById(R.id.gift_iv1);
        gift2 = rootView.findViewById(R.id.gift_iv2);
        tvGoto = rootView.findViewById(R.id.bt_goto);
        tvDetailRule = rootView.findViewById(R.id.tv_detail_rule);

        // Theme colours are looked up through the application context, so they do not depend on
        // which context was passed in.
        HxColorUtlis.updateShapeGradientColor(tvGoto, ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()).primaryLinear1);
        title.setTextColor(Color.parseColor(ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()).primary1));

        tvDetailRule.setOnClickListener(v -> Navigator.to(mContext, "https://help.example/mcontent/?siteId=16&catId=11524"));
        // Castle gifts get their own title, a highlighted count of 6, the ticket count in pink,
        // the castle image and a custom button label. Every other type keeps the layout's default
        // title and button, hides the third row and loads giftImg into gift2.
        if (mBigRewardGift != null && mBigRewardGift.vastRewardType == BigRewardTools.TYPE_BIG_REWARD_CASTLE) {
            //说明是城堡
            title.setText(mContext.getString(R.string.big_reward_card_title1));
            // Html.fromHtml turns the font tag into a coloured span, so only the number is shown
            // in #FF6188.
            tvItem3.setText(Html.fromHtml("<font color='#FF6188'>6</font>" + mContext.getString(R.string.big_reward_card_item_3_1)));
            tvItem4.setText(Html.fromHtml("投<font color='#FF6188'>" + mBigRewardGift.ticketCnt + "</font>月票"));
            gift1.setImageResource(R.drawable.big_reward_card_castle_bg);
            tvGoto.setText("加书架·抢红包");
        } else {
            tvItem4.setText(Html.fromHtml("投" + mBigRewardGift.ticketCnt + "月票"));
            rootView.findViewById(R.id.rel_lin3).setVisibility(View.GONE);
            ImageUtils.displayImage(giftInfo.giftImg, gift2);
        }

        // The card has a fixed 343x192 dp size; showAsDropDown may replace the height on API 24
        // and above.
        setWidth(DpUtil.dp2px(343));
        setHeight(DpUtil.dp2px(192));
        // A non-null transparent background is set together with outside touch so that touches
        // outside the card close the popup.
        setOutsideTouchable(true);
        this.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.color.transparent));
        // Tapping anywhere on the card closes it as well.
        rootView.setOnClickListener(v -> dismiss());
    }

    @Override
    public void setAnimationStyle(int animationStyle) {
        super.setAnimationStyle(animationStyle);
    }

    @Override
    public void dismiss() {
        // The mask window is removed before the popup itself, so it is not left on screen after
        // the card is gone.
        removeMaskView();
        super.dismiss();
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 and above, the height is stretched from the anchor's visible bottom to the
        // bottom of the display. For example, a display height of 2000 px with the anchor's
        // visible bottom at 600 gives a height of 1400.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);

            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);

    }

    /**
     * 显示popupWindow
     *
     * @param view 在当前View上方显示
     */
    public void showViewTop(View view, int marginTop) {
        // This is the screen space left after the anchor and the margin. For example, 2000 - 120 -
        // 20 = 1860 px.
        maskHeight = getScreenH(mContext) - view.getHeight() - marginTop;

        int[] location = new int[2];
        view.getLocationInWindow(location);


        // The content is measured with no constraints so that its natural height is known before
        // it is shown.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = getContentView().getMeasuredWidth();
        int h = getContentView().getMeasuredHeight();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDownArrow.getLayoutParams();
        // The arrow's left margin is the anchor's window x plus half its width, minus 23 dp. For
        // example, x=100 and width=200 give 200 px - 23 dp. The negative top margin of 1.2 dp
        // pulls the arrow slightly into the card.
        lp.setMargins(location[0] -DpUtil.dp2px(23) + view.getWidth() / 2, DpUtil.dp2px(-1.2F), 0, 0);
        mDownArrow.setLayoutParams(lp);
        // Gravity 0 makes x and y absolute. With the anchor top at 900, a measured height of 500
        // and a margin of 20, y = 380, so the card's bottom sits 20 px above the anchor.
        showAtLocation(view, 0, DpUtil.dp2px(16), location[1] - h - marginTop);
    }


    /**
     * 去掉遮罩背景
     */
    private void removeMaskView() {
        // The null check means a second call, or a call when no mask was added, does nothing.
        if (maskView != null) {
            wm.removeViewImmediate(maskView);
            maskView = null;
        }
    }

    /**
     * 获取屏幕高度
     */
    private int getScreenH(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);
        }
        // If the window service is missing, dm keeps its zero fields and the result is 0.
        return dm.heightPixels;
    }

    /**
     * 显示透明遮罩背景
     *
     * @param token   显示PopupWindow的View的WindowToken
     * @param h       高度大小
     * @param gravity 位置
     */
    private void addMaskView(IBinder token, int h, int gravity) {
        // Adds a transparent full-width sub-window of height h and the given gravity. It is
        // attached to the token's window, which must already be showing.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = h;
        lp.format = PixelFormat.TRANSLUCENT;
        lp.type = WindowManager.LayoutParams.FIRST_SUB_WINDOW;
        lp.token = token;
        lp.windowAnimations = android.R.style.Animation_Toast;
        lp.gravity = gravity;
        this.maskView = new View(mContext);
        maskView.setBackgroundColor(Color.parseColor("#00000000"));
        maskView.setFitsSystemWindows(false);
        maskView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back removes the mask and consumes the event; other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    removeMaskView();
                    return true;
                }
                return false;
            }
        });
        wm.addView(maskView, lp);
    }

}
