/*
 * Builds a one-tap phone login page whose look comes from a LoginThemeConfig taken from the
 * LoginManager singleton in onCreate. onCreate inflates the layout, then initView fills the title
 * bar, the main area and the privacy row, and bindView adds caller-registered custom views;
 * onDestroy removes those views and clears the registry. User actions go back through
 * LoginManager's callback. The back arrow and back key report cancel, and the switch link reports
 * switch-account. The login button, once the privacy box is checked, reports either an
 * expired-token error or a JSON login result built from AuthDataHolder. A FinishNotifier listener
 * lets other code close the page with the configured exit animation.
 */
package com.unicom.xiaowo.account.shield.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.unicom.xiaowo.account.shield.LoginThemeConfig;
import com.unicom.xiaowo.account.shield.core.LoginManager;
import com.unicom.xiaowo.account.shield.res.DisplayUtils;
import com.unicom.xiaowo.account.shield.res.ResourceUtils;
import com.unicom.xiaowo.account.shield.util.AuthDataHolder;
import com.unicom.xiaowo.account.shield.util.FinishNotifier;
import com.unicom.xiaowo.account.shield.util.LogUtils;
import com.unicom.xiaowo.account.shield.util.ToastUtils;
import com.unicom.xiaowo.account.shield.util.UiUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends Activity {

    private RelativeLayout mContentLayout;
    private RelativeLayout mTv_switchLayout;
    private RelativeLayout mBg_layout;
    private RelativeLayout mSubmitLayout;
    /**
     * Shared scratch params that are reassigned before each view is positioned, so after any init
     * method they belong to whichever view was handled last; never rely on their value across
     * methods.
     */
    private RelativeLayout.LayoutParams rlParams;
    private RelativeLayout mTitlelayout;
    private TextView mTv_number;
    private TextView mTv_agree;
    private TextView mTv_switch;
    private TextView mTv_authProvider;
    private ImageView mImg_back;
    /**
     * Holds the checkbox's LinearLayout params, because the checkbox sits inside the horizontal
     * privacy row rather than directly in a RelativeLayout.
     */
    private LinearLayout.LayoutParams llParams;
    private CheckBox mCb_check;
    /**
     * Set to this in onCreate before any init method runs, since every ResourceUtils id, drawable,
     * layout and animation lookup needs a Context.
     */
    private Context mContext;
    private LoginThemeConfig mLoginThemeConfig;
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Lays out the privacy row at the bottom of the page: the checkbox, the agreement text and the
     * terms link chosen by operator type. It must run after initContent, because the checkbox
     * listener and its first state change write the background of mSubmitLayout, which initContent
     * assigns.
     */
    private void initBottom() {
        LinearLayout mLl_bottom = (LinearLayout) findViewById(ResourceUtils.getId(mContext, "gt_one_login_privacy_ll"));
        rlParams = (RelativeLayout.LayoutParams) mLl_bottom.getLayoutParams();
        rlParams.width = DisplayUtils.dpToPx(mLoginThemeConfig.getPrivacyLayoutWidth());
        rlParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // An X offset of zero centres the row horizontally; any other value becomes a left margin,
        // converted from dp to pixels.
        if (mLoginThemeConfig.getPrivacyOffsetX() == 0) {
            rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            rlParams.addRule(RelativeLayout.ALIGN_LEFT);
            rlParams.leftMargin = DisplayUtils.dpToPx(mLoginThemeConfig.getPrivacyOffsetX());
        }

        // A nonzero bottom offset wins over the top offset. For example, OffsetY_B = 30 pins the
        // row 30dp above the parent's bottom and ignores OffsetY. Only when it is 0 is the row
        // measured from the top.
        if (mLoginThemeConfig.getPrivacyOffsetY_B() == 0) {
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlParams.topMargin = DisplayUtils.dpToPx(mLoginThemeConfig.getPrivacyOffsetY());
        } else {
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlParams.bottomMargin = DisplayUtils.dpToPx(mLoginThemeConfig.getPrivacyOffsetY_B());
        }

        mLl_bottom.setLayoutParams(rlParams);
        mLl_bottom.setBaselineAligned(false);

        mCb_check = (CheckBox) findViewById(ResourceUtils.getId(mContext, "gt_one_login_check"));
        llParams = (LinearLayout.LayoutParams) mCb_check.getLayoutParams();
        llParams.width = DisplayUtils.dpToPx(mLoginThemeConfig.getPrivacyCheckBoxWidth());
        llParams.height = DisplayUtils.dpToPx(mLoginThemeConfig.getPrivacyCheckBoxHeight());
        llParams.rightMargin = DisplayUtils.dpToPx(mLoginThemeConfig.getPrivacyCheckBoxRightMargin());
        llParams.topMargin = DisplayUtils.dpToPx(mLoginThemeConfig.getPrivacyCheckBoxYoffset());
        mCb_check.setLayoutParams(llParams);

        // Each toggle swaps two images at once, the login button background and the checkbox's own
        // image, so the button looks enabled only while the box is checked.
        mCb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSubmitLayout.setBackgroundResource(ResourceUtils.getDrawableId(mContext, mLoginThemeConfig.getLoginImgPath()));
                    mCb_check.setBackgroundResource(ResourceUtils.getDrawableId(mContext, mLoginThemeConfig.getCheckedImgPath()));
                    return;
                }
                mSubmitLayout.setBackgroundResource(ResourceUtils.getDrawableId(mContext, mLoginThemeConfig.getLoginImgPathForUncheck()));
                mCb_check.setBackgroundResource(ResourceUtils.getDrawableId(mContext, mLoginThemeConfig.getUnCheckedImgPath()));
            }
        });
        // setChecked fires the listener above only when the state actually changes. The explicit
        // background call covers the case where it does not, for example setChecked(false) on a
        // box that is already unchecked.
        if (mLoginThemeConfig.isPrivacyState()) {
            mCb_check.setChecked(true);
            mCb_check.setBackgroundResource(ResourceUtils.getDrawableId(mContext, mLoginThemeConfig.getCheckedImgPath()));
        } else {
            mCb_check.setChecked(false);
            mCb_check.setBackgroundResource(ResourceUtils.getDrawableId(mContext, mLoginThemeConfig.getUnCheckedImgPath()));
        }

        mTv_agree = (TextView) findViewById(ResourceUtils.getId(mContext, "gt_one_login_param_tv"));
        LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) mTv_agree.getLayoutParams();
        // The text gets whatever width the row has left after the checkbox, its right margin and
        // the text's own margins. Example at density 2: a 300dp row, a 20dp box and a 5dp gap give
        // 600 − 40 − 10 = 550px, minus the text's left and right margins.
        tvParams.width =
                DisplayUtils.dpToPx(mLoginThemeConfig.getPrivacyLayoutWidth())
                        - DisplayUtils.dpToPx(mLoginThemeConfig.getPrivacyCheckBoxWidth())
                        - DisplayUtils.dpToPx(mLoginThemeConfig.getPrivacyCheckBoxRightMargin())
                        - tvParams.leftMargin
                        - tvParams.rightMargin;
        mTv_agree.setLayoutParams(tvParams);
        mTv_agree.setTextColor(mLoginThemeConfig.getBaseClauseColor());
        mTv_agree.setTextSize(mLoginThemeConfig.getPrivacyClausetextSize());
        mTv_agree.setGravity(mLoginThemeConfig.getPrivacyTextGravity());
        mTv_agree.setLineSpacing(mLoginThemeConfig.getLineSpacingExtra(), mLoginThemeConfig.getLineSpacingMultiplier());

        // swallow long presses on the agreement text
        mTv_agree.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // These defaults are used for any operator type other than "CM" or "CT", including null,
        // because the comparisons call equals on the constant. Each branch optionally wraps the
        // title in book-title marks and then hands the title and URL to UiUtils.setPrivacyText.
        String yys = "联通统一认证服务条款";
        String privacyUrl = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
        if ("CM".equals(AuthDataHolder.getOperatorType())) {
            yys = "中国移动认证服务条款";
            if (mLoginThemeConfig.hasBookTitleMark()) {
                yys = "《" + yys + "》";
            }
            privacyUrl = "https://wap.cmpassport.com/resources/html/contract.html";
            UiUtils.setPrivacyText(mTv_agree, yys, privacyUrl, mLoginThemeConfig, mContext);
        } else if ("CT".equals(AuthDataHolder.getOperatorType())) {
            yys = "天翼账号服务与隐私协议";
            if (mLoginThemeConfig.hasBookTitleMark()) {
                yys = "《" + yys + "》";
            }
            privacyUrl = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
            UiUtils.setPrivacyText(mTv_agree, yys, privacyUrl, mLoginThemeConfig, mContext);
        } else {
            if (mLoginThemeConfig.hasBookTitleMark()) {
                yys = "《" + yys + "》";
            }
            UiUtils.setPrivacyText(mTv_agree, yys, privacyUrl, mLoginThemeConfig, mContext);
        }
    }

    /**
     * Fills the main area: the background, the masked number, the slogan, the login button, the
     * logo and the switch-account link, with their click handlers. It also assigns mContentLayout
     * and mSubmitLayout, which bindView and initBottom later depend on.
     */
    private void initContent() {
        mBg_layout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "gt_one_login_bg_layout"));
        mBg_layout.setBackgroundResource(ResourceUtils.getDrawableId(mContext, mLoginThemeConfig.getAuthBGImgPath()));
        mContentLayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "gt_one_login_main_layout"));

        mTv_switchLayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "gt_one_login_switch_layout"));
        mTv_switch = (TextView) findViewById(ResourceUtils.getId(mContext, "gt_one_login_switch_tv"));

        mTv_number = (TextView) findViewById(ResourceUtils.getId(mContext, "gt_one_login_number_tv"));
        mTv_authProvider = (TextView) findViewById(ResourceUtils.getId(mContext, "gt_one_login_login_tv"));

        // Passes the masked number to the host listener before showing it. Any exception in the
        // callback chain is printed and ignored, so the page still renders.
        try {
            LoginManager.getInstance().getCallback().getListener().onRequestTokenSecurityPhone(AuthDataHolder.getSecurityPhone());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTv_number.setText(AuthDataHolder.getSecurityPhone());
        mTv_number.setTextColor(mLoginThemeConfig.getNumberColor());
        mTv_number.setTextSize(mLoginThemeConfig.getNumberSize());
        // Positioning scheme shared by the number, slogan, logo and switch link. A nonzero X
        // offset becomes a left margin with ALIGN_PARENT_LEFT, while zero leaves horizontal
        // placement to the layout XML. A nonzero bottom offset aligns to the parent's bottom;
        // otherwise the view aligns to the top using the top offset.
        rlParams = (RelativeLayout.LayoutParams) mTv_number.getLayoutParams();
        rlParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        rlParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (mLoginThemeConfig.getNumFieldOffsetX() != 0) {
            rlParams.leftMargin = DisplayUtils.dpToPx(mLoginThemeConfig.getNumFieldOffsetX());
            if (mLoginThemeConfig.getNumFieldOffsetY_B() != 0) {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlParams.bottomMargin = DisplayUtils.dpToPx(mLoginThemeConfig.getNumFieldOffsetY_B());
            } else {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlParams.topMargin = DisplayUtils.dpToPx(mLoginThemeConfig.getNumFieldOffsetY());
            }
        } else {
            if (mLoginThemeConfig.getNumFieldOffsetY_B() != 0) {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlParams.bottomMargin = DisplayUtils.dpToPx(mLoginThemeConfig.getNumFieldOffsetY_B());
            } else {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rlParams.topMargin = DisplayUtils.dpToPx(mLoginThemeConfig.getNumFieldOffsetY());
            }
        }
        mTv_number.setLayoutParams(rlParams);

        mTv_authProvider.setTextColor(mLoginThemeConfig.getSloganColor());
        mTv_authProvider.setTextSize(mLoginThemeConfig.getSloganSize());
        // The slogan text follows the same three-way operator split as the privacy terms, with
        // every type other than "CM" or "CT" falling to the last branch.
        if ("CM".equals(AuthDataHolder.getOperatorType())) {
            mTv_authProvider.setText("中国移动提供认证服务");
        } else if ("CT".equals(AuthDataHolder.getOperatorType())) {
            mTv_authProvider.setText("天翼账号提供认证服务");
        } else {
            mTv_authProvider.setText("认证服务由联通统一认证提供");
        }
        rlParams = (RelativeLayout.LayoutParams) mTv_authProvider.getLayoutParams();
        rlParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        rlParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (mLoginThemeConfig.getSloganOffsetX() != 0) {
            rlParams.leftMargin = DisplayUtils.dpToPx(mLoginThemeConfig.getSloganOffsetX());
            if (mLoginThemeConfig.getSloganOffsetY_B() != 0) {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlParams.bottomMargin = DisplayUtils.dpToPx(mLoginThemeConfig.getSloganOffsetY_B());
            } else {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlParams.topMargin = DisplayUtils.dpToPx(mLoginThemeConfig.getSloganOffsetY());
            }
        } else {
            if (mLoginThemeConfig.getSloganOffsetY_B() != 0) {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlParams.bottomMargin = DisplayUtils.dpToPx(mLoginThemeConfig.getSloganOffsetY_B());
            } else {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rlParams.topMargin = DisplayUtils.dpToPx(mLoginThemeConfig.getSloganOffsetY());
            }
        }
        mTv_authProvider.setLayoutParams(rlParams);

        mSubmitLayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "gt_one_login_submit_layout"));
        // The first button background mirrors the configured first privacy state, matching the
        // image the checkbox listener would pick for that state.
        if (mLoginThemeConfig.isPrivacyState()) {
            mSubmitLayout.setBackgroundResource(ResourceUtils.getDrawableId(mContext, mLoginThemeConfig.getLoginImgPath()));
        } else {
            mSubmitLayout.setBackgroundResource(ResourceUtils.getDrawableId(mContext, mLoginThemeConfig.getLoginImgPathForUncheck()));
        }
        rlParams = (RelativeLayout.LayoutParams) mSubmitLayout.getLayoutParams();
        rlParams.width = DisplayUtils.dpToPx(mLoginThemeConfig.getLogBtnWidth());
        rlParams.height = DisplayUtils.dpToPx(mLoginThemeConfig.getLogBtnHeight());
        if (mLoginThemeConfig.getLogBtnOffsetX() != 0) {
            rlParams.leftMargin = DisplayUtils.dpToPx(mLoginThemeConfig.getLogBtnOffsetX());
            if (mLoginThemeConfig.getLogBtnOffsetY_B() != 0) {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlParams.bottomMargin = DisplayUtils.dpToPx(mLoginThemeConfig.getLogBtnOffsetY_B());
            } else {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlParams.topMargin = DisplayUtils.dpToPx(mLoginThemeConfig.getLogBtnOffsetY());
            }
        } else {
            // Unlike the number and slogan, the login button is centred horizontally when its X
            // offset is zero.
            rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            if (mLoginThemeConfig.getLogBtnOffsetY_B() != 0) {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlParams.bottomMargin = DisplayUtils.dpToPx(mLoginThemeConfig.getLogBtnOffsetY_B());
            } else {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rlParams.topMargin = DisplayUtils.dpToPx(mLoginThemeConfig.getLogBtnOffsetY());
            }
        }
        mSubmitLayout.setLayoutParams(rlParams);

        TextView mTv_submit = (TextView) findViewById(ResourceUtils.getId(mContext, "gt_one_login_submit_tv"));
        ImageView mIv_logo = (ImageView) findViewById(ResourceUtils.getId(mContext, "gt_one_login_logo"));
        // A hidden logo is made INVISIBLE, not GONE, and gets no image, size or margins.
        if (mLoginThemeConfig.isLogoHidden()) {
            mIv_logo.setVisibility(View.INVISIBLE);
        } else {
            mIv_logo.setImageResource(ResourceUtils.getDrawableId(mContext, mLoginThemeConfig.getLogoImgPath()));
            rlParams = (RelativeLayout.LayoutParams) mIv_logo.getLayoutParams();
            rlParams.width = DisplayUtils.dpToPx(mLoginThemeConfig.getLogoWidthDip());
            rlParams.height = DisplayUtils.dpToPx(mLoginThemeConfig.getLogoHeightDip());
            if (mLoginThemeConfig.getLogoOffsetX() != 0) {
                rlParams.leftMargin = DisplayUtils.dpToPx(mLoginThemeConfig.getLogoOffsetX());
                if (mLoginThemeConfig.getLogoOffsetY_B() != 0) {
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    rlParams.bottomMargin = DisplayUtils.dpToPx(mLoginThemeConfig.getLogoOffsetY_B());
                } else {
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    rlParams.topMargin = DisplayUtils.dpToPx(mLoginThemeConfig.getLogoOffsetY());
                }
            } else {
                if (mLoginThemeConfig.getLogoOffsetY_B() != 0) {
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rlParams.bottomMargin = DisplayUtils.dpToPx(mLoginThemeConfig.getLogoOffsetY_B());
                } else {
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rlParams.topMargin = DisplayUtils.dpToPx(mLoginThemeConfig.getLogoOffsetY());
                }
            }
            mIv_logo.setLayoutParams(rlParams);
        }

        mTv_switch.setTextColor(mLoginThemeConfig.getSwitchColor());
        mTv_switch.setText(mLoginThemeConfig.getSwitchText());
        mTv_switch.setTextSize(mLoginThemeConfig.getSwitchSize());
        mTv_switch.setTypeface(mLoginThemeConfig.getSwitchViewTypeface());
        mTv_switch.setGravity(Gravity.CENTER);

        // As with the logo, a hidden switch link keeps its view but gets no size or position from
        // the config. Its text and click listener are still set above and below.
        if (mLoginThemeConfig.isSwitchAccHidden()) {
            mTv_switchLayout.setVisibility(View.INVISIBLE);
        } else {
            rlParams = (RelativeLayout.LayoutParams) mTv_switchLayout.getLayoutParams();
            rlParams.width = DisplayUtils.dpToPx(mLoginThemeConfig.getSwitchWidth());
            rlParams.height = DisplayUtils.dpToPx(mLoginThemeConfig.getSwitchHeight());

            if (mLoginThemeConfig.getSwitchOffsetX() != 0) {
                rlParams.leftMargin = DisplayUtils.dpToPx(mLoginThemeConfig.getSwitchOffsetX());
                if (mLoginThemeConfig.getSwitchOffsetY_B() != 0) {
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    rlParams.bottomMargin = DisplayUtils.dpToPx(mLoginThemeConfig.getSwitchOffsetY_B());
                } else {
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    rlParams.topMargin = DisplayUtils.dpToPx(mLoginThemeConfig.getSwitchAccOffsetY());
                }
            } else {
                if (mLoginThemeConfig.getSwitchOffsetY_B() != 0) {
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rlParams.bottomMargin = DisplayUtils.dpToPx(mLoginThemeConfig.getSwitchOffsetY_B());
                } else {
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rlParams.topMargin = DisplayUtils.dpToPx(mLoginThemeConfig.getSwitchAccOffsetY());
                }
            }
            mTv_switchLayout.setLayoutParams(rlParams);
        }

        mTv_submit.setText(mLoginThemeConfig.getLoginButtonText());
        mTv_submit.setTextColor(mLoginThemeConfig.getLoginButtonColor());
        mTv_submit.setTextSize(mLoginThemeConfig.getLogBtnTextSize());
        mTv_submit.setTypeface(mLoginThemeConfig.getLogBtnTextViewTypeface());

        // Only reports switch-account to the callback. The page stays open unless other code
        // closes it.
        mTv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    LoginManager.getInstance().getCallback().onSwitchAccount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The checks run in a fixed order. An unchecked privacy box only shows the configured
        // toast; an expired token reports an error; only otherwise does quickLogin run.
        mSubmitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mCb_check.isChecked()) {
                    ToastUtils.show(mContext, mLoginThemeConfig.getPrivacyUnCheckedToastText());
                    return;
                }
                if (AuthDataHolder.isTokenExpired()) {
                    try {
                        // The error is reported through the callback only. The page stays open and
                        // no login result is sent.
                        LoginManager.getInstance().getCallback().onError("授权码已过期，请重新获取");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    quickLogin(mContext);
                }
            }
        });
    }

    /**
     * Sets up the navigation bar and its back arrow and title. It also assigns mTitlelayout, which
     * bindView and removeView use as the parent for custom views with rootViewId 1.
     */
    private void initTitle() {
        mTitlelayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "gt_one_login_nav_layout"));
        if (mLoginThemeConfig.isAuthNavGone()) {
            mTitlelayout.setVisibility(View.GONE);
        } else {
            mTitlelayout.setBackgroundColor(mLoginThemeConfig.getNavColor());
            // Alpha 0 on the colour drawable just set keeps the bar's height and children but
            // makes its background invisible.
            if (mLoginThemeConfig.isAuthNavTransparent()) {
                mTitlelayout.getBackground().setAlpha(0);
            }
            // The height is applied only when the bar is shown; a GONE bar takes no space.
            ViewGroup.LayoutParams layoutParams = mTitlelayout.getLayoutParams();
            layoutParams.height = DisplayUtils.dpToPx(mLoginThemeConfig.getAuthNavHeight());
            mTitlelayout.setLayoutParams(layoutParams);
        }

        mImg_back = (ImageView) findViewById(ResourceUtils.getId(mContext, "gt_one_login_nav_iv"));
        // A fully transparent colour, so only the configured image shows.
        mImg_back.setBackgroundColor(Color.TRANSPARENT);
        if (mLoginThemeConfig.isNavReturnImgHidden()) {
            mImg_back.setVisibility(View.INVISIBLE);
        } else {
            LinearLayout.LayoutParams backParams = (LinearLayout.LayoutParams) mImg_back.getLayoutParams();
            backParams.width = DisplayUtils.dpToPx(mLoginThemeConfig.getReturnImgWidth());
            backParams.height = DisplayUtils.dpToPx(mLoginThemeConfig.getReturnImgHeight());
            backParams.leftMargin = DisplayUtils.dpToPx(mLoginThemeConfig.getReturnImgOffsetX());
            backParams.gravity = Gravity.CENTER_VERTICAL;
            mImg_back.setLayoutParams(backParams);
            mImg_back.setImageResource(ResourceUtils.getDrawableId(mContext, mLoginThemeConfig.getNavReturnImgPath()));
            // The arrow only reports cancel and does not call finish itself, unlike the back key,
            // which also calls super.onBackPressed.
            mImg_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        LoginManager.getInstance().getCallback().onCancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        TextView mTitle = (TextView) findViewById(ResourceUtils.getId(mContext, "gt_one_login_nav_title"));
        mTitle.setText(mLoginThemeConfig.getNavText());
        mTitle.setTextColor(mLoginThemeConfig.getNavTextColor());
        mTitle.setTextSize(mLoginThemeConfig.getNavTextSize());
        mTitle.setTypeface(mLoginThemeConfig.getNavTextTypeface());
    }

    /**
     * The order matters. initBottom reads mSubmitLayout from initContent, and bindView, called
     * right after this in onCreate, needs mTitlelayout and mContentLayout.
     */
    private void initView() {
        initTitle();
        initContent();
        initBottom();
    }

    /**
     * Turns the cached auth data into a JSON string for onLoginResult. A missing or expired token
     * gives resultCode 1 and an empty resultData. Otherwise the result is resultCode 0 with a
     * nested object, for example
     * {"resultCode":0,"resultMsg":…,"resultData":{"access_token":…,"authCode":…,"msgId":…},"operatorType":"CT"}.
     * If an exception is thrown, it is printed and no result is delivered.
     */
    private void quickLogin(Context context) {
        try {
            startLoading();
            if (!AuthDataHolder.hasToken() || AuthDataHolder.isTokenExpired()) {
                JSONObject o = new JSONObject();
                o.put("resultCode", 1);
                o.put("resultMsg", "预取号过期");
                o.put("resultData", "");
                // org.json drops a key whose value is null, so a null operator type leaves
                // operatorType out of the result.
                o.put("operatorType", AuthDataHolder.getOperatorType());
                LoginManager.getInstance().getCallback().onLoginResult(o.toString());
            } else {
                JSONObject o = new JSONObject();
                o.put("resultCode", 0);
                o.put("resultMsg", "登录成功");
                JSONObject resultData = new JSONObject();
                resultData.put("access_token", AuthDataHolder.getAccessToken());
                resultData.put("authCode", AuthDataHolder.getAuthCode());
                resultData.put("msgId", AuthDataHolder.getMsgId());
                o.put("resultData", resultData);
                o.put("operatorType", AuthDataHolder.getOperatorType());
                LoginManager.getInstance().getCallback().onLoginResult(o.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除自定义添加的view
     */
    private void removeView(final Context context) {
        // Removes each registered view from the same container bindView put it in, then clears the
        // registry through LoginManager. A failure on one entry is caught per entry, so the
        // remaining views are still removed and the registry still cleared.
        try {
            final HashMap<String, AuthRegisterViewConfig> viewMap = LoginManager.getInstance().getRegisteredViews();
            if (viewMap == null) {
                return;
            }
            for (final String key : viewMap.keySet()) {
                LogUtils.log("removeView:" + key);
                try {
                    View authRegisterView = viewMap.get(key).getView();
                    // rootViewId 1 means the title bar and any other value means the main content,
                    // matching bindView.
                    if (viewMap.get(key).getRootViewId() == 1) {
                        mTitlelayout.removeView(authRegisterView);
                    } else {
                        mContentLayout.removeView(authRegisterView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LoginManager.getInstance().clearRegisteredViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startLoading() {
    }


    /**
     * 将自定义布局添加到页面上去
     */
    public void bindView(final Context context) {
        // Adds every registered custom view to the page. A failure on one entry, such as a view
        // that already has a parent (Android throws IllegalStateException for that), is caught per
        // entry, so the other views still appear.
        try {
            final HashMap<String, AuthRegisterViewConfig> viewMap = LoginManager.getInstance().getRegisteredViews();
            if (viewMap == null) {
                return;
            }
            for (final String key : viewMap.keySet()) {
                try {
                    View customView = viewMap.get(key).getView();
                    // This replaces any click listener already set on the custom view. Each click
                    // is forwarded to the entry's custom interface with the Context passed in
                    // here.
                    customView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The entry is looked up by key again at click time, not captured when
                            // bindView runs.
                            viewMap.get(key).getCustomInterface().onClick(context);
                        }
                    });
                    if (viewMap.get(key).getRootViewId() == 1) {
                        mTitlelayout.addView(customView);
                    } else {
                        mContentLayout.addView(customView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports cancel first, then lets the platform finish the activity.
     */
    @Override
    public void onBackPressed() {
        try {
            LoginManager.getInstance().getCallback().onCancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before initView or onStart, since both use the theme config for every
        // setting.
        mLoginThemeConfig = LoginManager.getInstance().getThemeConfig();
        // Makes both system bars translucent so the layout draws under them; onStart may replace
        // either bar with a solid colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        mContext = this;
        // If inflation or any init step throws, the activity finishes at once and skips
        // registering the finish listener below.
        try {
            setContentView(ResourceUtils.getLayoutId(mContext, "gt_activity_one_login"));
            initView();
            bindView(mContext);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        // Lets other code close this page. The transition is overridden only when both animation
        // names are non-empty; activityIn is passed as the enter animation and authPageActOut as
        // the exit animation.
        FinishNotifier.getInstance().setListener(new FinishNotifier.FinishListener() {
            @Override
            public void onFinish() {
                LoginActivity.this.finish();
                String authPageActOut = mLoginThemeConfig.getAuthPageActOut();
                String activityIn = mLoginThemeConfig.getActivityIn();
                if (!TextUtils.isEmpty(authPageActOut) && !TextUtils.isEmpty(activityIn)) {
                    overridePendingTransition(ResourceUtils.getAnimId(LoginActivity.this, activityIn),
                            ResourceUtils.getAnimId(LoginActivity.this, authPageActOut));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        try {
            // Custom views are detached and the registry cleared on every destroy, so views bound
            // by this page do not stay in the registry after it closes.
            removeView(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the theme on every resume, not only on the first creation.
        UiUtils.applyTheme(this, mLoginThemeConfig);
    }

    /**
     * Repeats the translucent flags on each start. A nonzero bar colour then switches that bar to
     * a solid colour; a value of 0 means keep it translucent, so 0 cannot be picked as an actual
     * colour.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                if (mLoginThemeConfig.getStatusBarColor() != 0) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getWindow().setStatusBarColor(mLoginThemeConfig.getStatusBarColor());
                }
                if (mLoginThemeConfig.getNavigationBarColor() != 0) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    getWindow().setNavigationBarColor(mLoginThemeConfig.getNavigationBarColor());
                }
            }
            // From Android M, the light flag makes status bar icons dark. Because
            // setSystemUiVisibility replaces the whole flag set, the other branch resets it to the
            // default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mLoginThemeConfig.isLightColor()) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Passes each focus change to AppMethodBeat.at after the platform has handled it.
        AppMethodBeat.at(this, hasFocus);
    }
}
