/*
 * Hosts a three-button panel inflated from a layout resource and reports taps on it through one
 * listener. initView runs from every constructor: it inflates the panel, finds each text view and
 * the frame wrapping it, and wires each frame's click to the listener with that text view and an
 * index. The init and initButtons methods style the text views or their frames, and the visibility
 * setters hide or show each text-and-frame pair together.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.framework.core.tool.CommonUtil;
import com.jaltelio.QDReader.framework.widget.R;

/********************************
 * 类用途: 悬浮面板控件
 *******************************/
public class SuspendPanelLayout extends LinearLayout {

    /**
     * The inflated panel, the only child this layout adds.
     */
    private View panelView;

    private TextView btnLeft;
    private TextView btnCenter;
    private TextView btnRight;
    private FrameLayout btnLeftLayout, btnCenterLayout, btnRightLayout;

    private Context mContext;

    /**
     * May be null; each click handler checks it at tap time, so it can be set before or after the
     * panel is built.
     */
    private OnQDSuspendPanelClickListener listener;

    public interface OnQDSuspendPanelClickListener {
        /**
         * rightBtnId receives 0 for the left, 1 for the center and 2 for the right button.
         */
        void onQDSuspendPanelClick(View view, int rightBtnId);
    }

    public SuspendPanelLayout(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public SuspendPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public SuspendPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so it is attached by the addView call below.
        panelView = li.inflate(R.layout.suspend_panel_layout, null);

        btnLeft = (TextView) panelView.findViewById(R.id.btnLeft);
        btnCenter = (TextView) panelView.findViewById(R.id.btnCenter);
        btnRight = (TextView) panelView.findViewById(R.id.btnRight);
        btnLeftLayout = (FrameLayout) panelView.findViewById(R.id.btnLeftLayout);
        btnCenterLayout = (FrameLayout) panelView.findViewById(R.id.btnCenterLayout);
        btnRightLayout = (FrameLayout) panelView.findViewById(R.id.btnRightLayout);

        addView(panelView);
        // The frames take the clicks, so the whole wrapped area responds, while the listener still
        // receives the inner text view.
        btnLeftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onQDSuspendPanelClick(btnLeft, 0);
                }
            }
        });
        btnCenterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onQDSuspendPanelClick(btnCenter, 1);
                }
            }
        });
        btnRightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onQDSuspendPanelClick(btnRight, 2);
                }
            }
        });
    }

    public void initLeftButton(String strTitle, int resId) {
        btnLeft.setText(strTitle);
        // Background comes from CommonUtil.getAttrDrawable with resId, whereas initCenterButton
        // applies its id directly as a drawable resource.
        btnLeft.setBackgroundDrawable(CommonUtil.getAttrDrawable(resId));
    }

    public void initCenterButton(String strTitle, int resId, int colorId) {
        btnCenter.setText(strTitle);
        btnCenter.setBackgroundResource(resId);
        // colorId is a color resource id, resolved through the context's resources.
        btnCenter.setTextColor(mContext.getResources().getColor(colorId));
    }

    public void initRightButton(String strTitle, int resId) {
        btnRight.setText(strTitle);
        btnRight.setBackgroundDrawable(CommonUtil.getAttrDrawable(resId));
    }

    /**
     * Gives each frame the same grey selector and places each drawable at the start of its text; a
     * null drawable leaves that button's current compound drawable as it is.
     */
    public void initButtons(String lText, Drawable lDrawable,
                            String cText, Drawable cDrawable,
                            String rText, Drawable rDrawable) {
        btnLeft.setText(lText);
        btnCenter.setText(cText);
        btnRight.setText(rText);
        btnLeftLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.qd_button_grey_nostroke_selector));
        btnCenterLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.qd_button_grey_nostroke_selector));
        btnRightLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.qd_button_grey_nostroke_selector));

        if (lDrawable != null) {
            btnLeft.setCompoundDrawablesWithIntrinsicBounds(lDrawable, null, null, null);
        }
        if (cDrawable != null) {
            btnCenter.setCompoundDrawablesWithIntrinsicBounds(cDrawable, null, null, null);
        }
        if (rDrawable != null) {
            btnRight.setCompoundDrawablesWithIntrinsicBounds(rDrawable, null, null, null);
        }
    }

    /**
     * Same as the String overload, for styled text.
     */
    public void initButtons(Spanned lText, Drawable lDrawable,
                            Spanned cText, Drawable cDrawable,
                            Spanned rText, Drawable rDrawable) {
        btnLeft.setText(lText);
        btnCenter.setText(cText);
        btnRight.setText(rText);
        btnLeftLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.qd_button_grey_nostroke_selector));
        btnCenterLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.qd_button_grey_nostroke_selector));
        btnRightLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.qd_button_grey_nostroke_selector));

        if (lDrawable != null) {
            btnLeft.setCompoundDrawablesWithIntrinsicBounds(lDrawable, null, null, null);
        }
        if (cDrawable != null) {
            btnCenter.setCompoundDrawablesWithIntrinsicBounds(cDrawable, null, null, null);
        }
        if (rDrawable != null) {
            btnRight.setCompoundDrawablesWithIntrinsicBounds(rDrawable, null, null, null);
        }
    }

    public void setOnQDSuspendPanelClickListener(OnQDSuspendPanelClickListener l) {
        listener = l;
    }

    /**
     * Hides or shows the text and its frame together; GONE frees their space in the panel. The
     * center and right setters work the same way.
     */
    public void setBtnLeftVisible(boolean visible) {
        if (visible) {
            btnLeft.setVisibility(VISIBLE);
            btnLeftLayout.setVisibility(VISIBLE);
        } else {
            btnLeft.setVisibility(GONE);
            btnLeftLayout.setVisibility(GONE);
        }
    }

    public void setBtnCenterVisible(boolean visible) {
        if (visible) {
            btnCenter.setVisibility(VISIBLE);
            btnCenterLayout.setVisibility(VISIBLE);
        } else {
            btnCenter.setVisibility(GONE);
            btnCenterLayout.setVisibility(GONE);
        }
    }

    public void setBtnRightVisible(boolean visible) {
        if (visible) {
            btnRight.setVisibility(VISIBLE);
            btnRightLayout.setVisibility(VISIBLE);
        } else {
            btnRight.setVisibility(GONE);
            btnRightLayout.setVisibility(GONE);
        }
    }

}
