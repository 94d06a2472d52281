/*
 * A LinearLayout that inflates a three-button panel into itself and sends clicks on the left,
 * center and right button frames to one listener with codes 0, 1 and 2. Every constructor stores
 * the context and then runs initView, which fills the view fields that all later setters use. The
 * setters change text, backgrounds, icons, visibility and enabled state. Visibility and enabled
 * state are applied to both a TextView and the FrameLayout around it.
 */
package com.daltetix.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.daltetix.R;

public class EYCSuspendPanel extends LinearLayout {

    private Context mContext;
    private View layout;
    private TextView btnLeft;// 左键
    public TextView btnCenter;// 中间键
    public TextView btnRight;// 右键
    private FrameLayout btnLeftLayout, btnCenterLayout, btnRightLayout;
    private OnQDSuspendPanelClickListener listener;

    public EYCSuspendPanel(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public EYCSuspendPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    @SuppressLint("NewApi")
    public EYCSuspendPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    /**
     * The layout is inflated with a null root, so its root layout attributes are dropped, and
     * addView then attaches it as a child of this panel with default LinearLayout params.
     */
    private void initView() {
        LayoutInflater api = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layout = api.inflate(R.layout.suspend_panel_layout, null);
        btnLeft = (TextView)layout.findViewById(R.id.btnLeft);
        btnCenter = (TextView)layout.findViewById(R.id.btnCenter);
        btnRight = (TextView)layout.findViewById(R.id.btnRight);
        btnLeftLayout = (FrameLayout)layout.findViewById(R.id.btnLeftLayout);
        btnCenterLayout = (FrameLayout)layout.findViewById(R.id.btnCenterLayout);
        btnRightLayout = (FrameLayout)layout.findViewById(R.id.btnRightLayout);
        addView(layout);

        // Clicks are caught on the frame layouts, but the listener receives the inner TextView as
        // v. VdsAgent.onClick runs first so the instrumentation sees the click. Clicks do nothing
        // until a listener has been set.
        btnLeftLayout.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onQDSuspendPanelClick(btnLeft,0);
                }

            }
        });
        btnCenterLayout.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onQDSuspendPanelClick(btnCenter,1);
                }
            }
        });
        btnRightLayout.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onQDSuspendPanelClick(btnRight,2);
                }
            }
        });

    }

    /**
     * AttrId and the context are passed to CommonUtil.getAttrDrawable, and the returned drawable
     * becomes the background of the text view itself, not of its frame.
     */
    public void initLeftButton(String text, int AttrId)
    {
        btnLeft.setText(text);
        btnLeft.setBackgroundDrawable(CommonUtil.getAttrDrawable(mContext, AttrId));
    }
    /**
     * Unlike the left and right buttons, this takes a plain drawable resource id and also a color
     * resource id for the text.
     */
    public void initCenterButton(String text, int resId, int colorId)
    {
        btnCenter.setText(text);
        btnCenter.setBackgroundResource(resId);
        btnCenter.setTextColor(mContext.getResources().getColor(colorId));
    }
    public void initRightButton(String text, int AttrId)
    {
        btnRight.setText(text);
        btnRight.setBackgroundDrawable(CommonUtil.getAttrDrawable(mContext, AttrId));
    }

    /**
     * The shared grey selector goes on the three frames, so pressed state is drawn by the frame.
     * Each icon is placed on the left side of its text. A null icon leaves that button's existing
     * compound drawables unchanged.
     */
    public void initButtons(String leftText, Drawable leftIcon, String centerText, Drawable centerIcon, String rightText, Drawable rightIcon){
        btnLeft.setText(leftText);
        btnCenter.setText(centerText);
        btnRight.setText(rightText);
        btnLeftLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.qd_button_grey_nostroke_selector));
        btnCenterLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.qd_button_grey_nostroke_selector));
        btnRightLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.qd_button_grey_nostroke_selector));
        if(null != leftIcon) btnLeft.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, null, null);
        if(null != centerIcon) btnCenter.setCompoundDrawablesWithIntrinsicBounds(centerIcon, null, null, null);
        if(null != rightIcon) btnRight.setCompoundDrawablesWithIntrinsicBounds(rightIcon, null, null, null);
    }

    /**
     * Same steps as the String overload, but setText receives Spanned values, so styling spans in
     * the text are kept.
     */
    public void initButtons(Spanned leftText, Drawable leftIcon, Spanned centerText, Drawable centerIcon, Spanned rightText, Drawable rightIcon){
        btnLeft.setText(leftText);
        btnCenter.setText(centerText);
        btnRight.setText(rightText);
        btnLeftLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.qd_button_grey_nostroke_selector));
        btnCenterLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.qd_button_grey_nostroke_selector));
        btnRightLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.qd_button_grey_nostroke_selector));
        if(null != leftIcon) btnLeft.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, null, null);
        if(null != centerIcon) btnCenter.setCompoundDrawablesWithIntrinsicBounds(centerIcon, null, null, null);
        if(null != rightIcon) btnRight.setCompoundDrawablesWithIntrinsicBounds(rightIcon, null, null, null);
    }

    /**
     * Only one listener is held. A later call replaces the previous listener, and null turns click
     * delivery off.
     */
    public void setOnQDSuspendPanelClickListener(OnQDSuspendPanelClickListener l) {
        listener = l;
    }

    /**
     * GONE is set on both the text and its frame so the slot takes no space in the row. Hiding
     * only the text would leave an empty, clickable frame.
     */
    public void setBtnLeftVisible(boolean visible){
        if (visible){
            btnLeft.setVisibility(View.VISIBLE);
            btnLeftLayout.setVisibility(View.VISIBLE);
        }else{
            btnLeft.setVisibility(View.GONE);
            btnLeftLayout.setVisibility(View.GONE);
        }
    }

    public void setBtnCenterVisible(boolean visible){
        if (visible){
            btnCenter.setVisibility(View.VISIBLE);
            btnCenterLayout.setVisibility(View.VISIBLE);
        }else{
            btnCenter.setVisibility(View.GONE);
            btnCenterLayout.setVisibility(View.GONE);
        }
    }

    public void setBtnRightVisible(boolean visible){
        if (visible){
            btnRight.setVisibility(View.VISIBLE);
            btnRightLayout.setVisibility(View.VISIBLE);
        }else{
            btnRight.setVisibility(View.GONE);
            btnRightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The frame is disabled together with the text because the click listener is attached to the
     * frame. A disabled view does not fire its OnClickListener.
     */
    public void setBtnLeftEnable(boolean enable){
        btnLeft.setEnabled(enable);
        btnLeftLayout.setEnabled(enable);
    }

    public void setBtnCenterEnable(boolean enable){
        btnCenter.setEnabled(enable);
        btnCenterLayout.setEnabled(enable);
    }

    public void setBtnRightEnable(boolean enable){
        btnRight.setEnabled(enable);
        btnRightLayout.setEnabled(enable);
    }

    /**
     * The v passed here is the TextView of the pressed button, even though the click was received
     * by its frame.
     */
    public interface OnQDSuspendPanelClickListener {

        /**
         *
         * @param v
         * @param code 0-左侧，1-中间，2-右侧
         */
        void onQDSuspendPanelClick(View v, int code);

    }
}
