/*
 * Shows a one-line agreement text with two clickable ranges and a checkbox icon on the left. A tap
 * outside the links flips the chosen state and swaps the icon. A link tap opens the user agreement
 * or the privacy policy page and sets mClickHandled, so the view's own click listener skips one
 * toggle. setWhiteMode switches the icon pair and text colour, then reruns initStyle, which
 * rebuilds text, spans and listener.
 */
package com.daltetix.privacypolicy;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.daltetix.R;

public class PrivacyPolicyTextView extends TextView {
    /**
     * Set by a link tap and reset by the next view click, so one link tap does not also tick the
     * checkbox.
     */
    private boolean mClickHandled = false;
    /**
     * Icon drawables for the unchosen and chosen states. setWhiteMode or setLiftIcon replace them.
     */
    private int mNormalResID = R.drawable.privacy_policy_icon_normal;
    private int mChosenResID = R.drawable.privacy_policy_icon_chosen;
    /**
     * Checkbox state. It starts false and changes only in the view's click listener.
     */
    private boolean mIsChosen = false;
    private boolean mIsWhiteMode;

    public PrivacyPolicyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle(context);
    }

    public PrivacyPolicyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle(context);
    }

    /**
     * Picks the white-mode icon pair or the default pair and reapplies the whole style. Any icons
     * set earlier through setLiftIcon are overwritten.
     */
    public void setWhiteMode(boolean whiteMode) {
        mIsWhiteMode = whiteMode;
        if (mIsWhiteMode) {
            mNormalResID = R.drawable.privacy_policy_icon_normal_whitemode;
            mChosenResID = R.drawable.privacy_policy_icon_chosen_whitemode;

        } else {
            mNormalResID = R.drawable.privacy_policy_icon_normal;
            mChosenResID = R.drawable.privacy_policy_icon_chosen;
        }
        initStyle(getContext());
    }

    /**
     * Rebuilds colour, text, spans and click listener each time it runs. mIsChosen keeps its
     * value, and refreshTextViewStyle redraws the matching icon.
     */
    public void initStyle(Context context) {
        if (!mIsWhiteMode) {
            setTextColor(context.getResources().getColor(R.color.color4));
        } else {
            setTextColor(context.getResources().getColor(android.R.color.white));
        }
        setIncludeFontPadding(false);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtil.dp2px(12));
        String content = context.getResources().getString(R.string.privacypolicy_bottom_content);
        SpannableString ss = new SpannableString(content);
        //特殊部分加点击事件
        ss.setSpan(new PrivacyPolicyClickableSpan(context, 1), 6, 14, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new PrivacyPolicyClickableSpan(context, 2), 15, 21, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        setText(ss);
        setGravity(Gravity.CENTER_VERTICAL);
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(getResources().getColor(android.R.color.transparent));
        refreshTextViewStyle();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A link tap has just run, so it consumes the flag and leaves the state unchanged.
                if (mClickHandled) {
                    mClickHandled = false;
                    return;
                }
                mIsChosen = !mIsChosen;
                setTextViewStatus(mIsChosen);
            }
        });
    }

    public void refreshTextViewStyle() {
        setTextViewStatus(mIsChosen);
    }

    private class PrivacyPolicyClickableSpan extends ClickableSpan {
        /**
         * 1 selects the user agreement page; any other value selects the privacy policy page.
         */
        public int mNowAgreement = 1;
        private Context mContext;

        public PrivacyPolicyClickableSpan(Context pContext, int pNowAgreement) {
            mContext = pContext;
            mNowAgreement = pNowAgreement;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            //设置文字颜色
            ds.setColor(mContext.getResources().getColor(R.color.primary1));
        }

        @Override
        public void onClick(View widget) {
            // Set before navigating, so the view click that follows skips the toggle.
            mClickHandled = true;
            if (widget instanceof TextView) {
                ((TextView) widget).setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));
            }
            if (mNowAgreement == 1) {
                PrivacyPolicyManager.getInstance().showUserProtocolPage(mContext);
            } else {
                PrivacyPolicyManager.getInstance().showPrivacyPolicyLandingPage(mContext);
            }
            // The listener receives the same type, 1 or 2, that chose the page.
            if (null != clickAgreementListener) {
                clickAgreementListener.onClick(mNowAgreement);
            }
        }
    }

    private void setTextViewStatus(boolean pIsChosen) {
        Drawable drawable;
        if (pIsChosen) {
            drawable = getResources().getDrawable(mChosenResID);
        } else {
            drawable = getResources().getDrawable(mNormalResID);
        }

        // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
        // used as its bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        setCompoundDrawables(drawable, null, null, null);
        setCompoundDrawablePadding(DPUtil.dip2px(5));
    }

    /**
     * Only stores the pair. The icon changes at the next toggle or refreshTextViewStyle, and a
     * later setWhiteMode overwrites it.
     */
    public void setLiftIcon(int pNormalResID, int pChosenResID) {
        this.mNormalResID = pNormalResID;
        this.mChosenResID = pChosenResID;
    }

    public boolean getIsChosen() {
        return mIsChosen;
    }

    private OnClickAgreementListener clickAgreementListener;

    public void setOnClickAgreement(OnClickAgreementListener listener) {
        this.clickAgreementListener = listener;
    }

    public interface OnClickAgreementListener {
        void onClick(int pAgreeType);
    }

}
