/*
 * Draws the auto-login agreement line with three tappable links and a left-hand check icon that
 * flips each time the rest of the text is tapped. initStyle runs from both constructors and again
 * from setOperatorType: it styles the text, rebuilds the links for the current operator type and
 * installs the toggle listener. A tap on a link raises a shared flag so that the view click for
 * that tap is swallowed instead of flipping the icon. Callers read the checked state through
 * getIsChosen.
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

import androidx.annotation.NonNull;

import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.daltetix.R;
import com.daltetix.util.Navigator;

public class AutoLoginPrivacyPolicyTextView extends TextView {
    private static final String LIANTONG_OPERATOR_URL = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
    private static final String DIANXIN_OPERATOR_URL = "https://e.189.cn/sdk/agreement/detail.do";
    private static final String YIDONG_OPERATOR_URL = "http://wap.cmpassport.com/resources/html/contract.html";

    /**
     * Operator codes; any value other than YIDONG or LIANTONG selects the third operator's text
     * and terms link.
     */
    public static final int YIDONG = 1;
    public static final int LIANTONG = 2;
    private int operatorType = YIDONG;

    /**
     * Set by a link tap and cleared by the view click that follows, so that one tap never both
     * opens a page and toggles the check.
     */
    private boolean mClickHandled = false;

    private int mNormalResID = R.drawable.privacy_policy_icon_normal;
    private int mChosenResID = R.drawable.privacy_policy_icon_chosen;

    /**
     * initStyle never resets this, so changing the operator type keeps the current checked state.
     */
    private boolean mIsChosen = false;

    public AutoLoginPrivacyPolicyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle(context);
    }

    public AutoLoginPrivacyPolicyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle(context);
    }

    public void setOperatorType(int type) {
        operatorType = type;
        initStyle(getContext());
    }

    public void initStyle(Context context) {
        setTextColor(context.getResources().getColor(R.color.color4));
        setIncludeFontPadding(false);
        // The unit is pixels, so 10dp is converted to pixels first.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtil.dp2px(10.0F));
        setText(getSpannableString(context));
        setGravity(Gravity.CENTER_VERTICAL);
        // LinkMovementMethod is what sends taps to the ClickableSpans; the transparent highlight
        // stops a colored flash on the tapped link.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(getResources().getColor(android.R.color.transparent));
        refreshTextViewStyle();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap that already opened a link only clears the flag here and leaves the
                // checked state unchanged.
                if (mClickHandled) {
                    mClickHandled = false;
                    return;
                }
                mIsChosen = !mIsChosen;
                setTextViewStatus(mIsChosen);
            }
        });
    }

    private SpannableString getSpannableString(Context context) {
        switch (operatorType) {
            case YIDONG:
                // The numbers are [start, end) character offsets into the string resource, so the
                // first link covers characters 2 to 11. The third operator's text uses shifted
                // ranges. If a resource's text changes, these offsets must change too, because an
                // end beyond the string length makes setSpan throw.
                return getContent(context, R.string.privacypolicy_auto_login_bottom_content_yidong, 2, 12, 13, 21, 22, 28);
            case LIANTONG:
                return getContent(context, R.string.privacypolicy_auto_login_bottom_content_liantong, 2, 12, 13, 21, 22, 28);
            default:
                return getContent(context, R.string.privacypolicy_auto_login_bottom_content_dianxin, 2, 14, 15, 23, 24, 30);
        }
    }

    private SpannableString getContent(Context context, int resid, int start1, int end1, int start2,
                                       int end2, int start3, int end3) {
        String content = context.getResources().getString(resid);
        SpannableString spannableString = new SpannableString(content);
        // 1: operator terms, 2: user protocol, 3: privacy policy
        spannableString.setSpan(new PrivacyPolicyClickableSpan(context, 1),
                start1, end1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new PrivacyPolicyClickableSpan(context, 2),
                start2, end2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new PrivacyPolicyClickableSpan(context, 3),
                start3, end3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public void refreshTextViewStyle() {
        setTextViewStatus(mIsChosen);
    }

    private void setTextViewStatus(boolean flag) {
        Drawable drawable;
        if (flag) {
            drawable = getResources().getDrawable(mChosenResID);
        } else {
            drawable = getResources().getDrawable(mNormalResID);
        }
        // setCompoundDrawables uses the drawable's existing bounds, so they are set here to its
        // minimum size; without them the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        setCompoundDrawables(drawable, null, null, null);
        setCompoundDrawablePadding(DPUtil.dip2px(7.0F));
    }

    private class PrivacyPolicyClickableSpan extends ClickableSpan {
        private Context mContext;
        /**
         * One of 1, 2 or 3, matching the labels in getContent; any other value makes onClick do
         * nothing beyond setting the flag.
         */
        public int mNowAgreement = 1;

        public PrivacyPolicyClickableSpan(Context context, int nowAgreement) {
            mContext = context;
            mNowAgreement = nowAgreement;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Not calling super sets only the link color, so the framework's default underline is
            // not applied.
            ds.setColor(mContext.getResources().getColor(R.color.primary1));
        }

        @Override
        public void onClick(@NonNull View widget) {
            mClickHandled = true;
            if (widget instanceof TextView) {
                ((TextView) widget).setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));
            }
            switch (mNowAgreement) {
                case 3:
                    //跳转隐私
                    PrivacyPolicyManager.getInstance().showPrivacyPolicyLandingPage(mContext);
                    break;
                case 2:
                    //跳转用户协议
                    PrivacyPolicyManager.getInstance().showUserProtocolPage(mContext);
                    break;
                case 1:
                    //跳转运营方服务条款
                    switch (operatorType) {
                        case YIDONG:
                            Navigator.openInternalUrl(mContext, YIDONG_OPERATOR_URL);
                            break;
                        case LIANTONG:
                            Navigator.openInternalUrl(mContext, LIANTONG_OPERATOR_URL);
                            break;
                        default:
                            Navigator.openInternalUrl(mContext, DIANXIN_OPERATOR_URL);
                            break;
                    }
                    break;
            }
        }
    }

    public boolean getIsChosen() {
        return mIsChosen;
    }
}
