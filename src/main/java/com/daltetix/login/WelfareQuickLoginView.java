/*
 * Shows a welfare login panel that is hosted from React Native and offers WeChat, QQ, phone and
 * "more" login entries. The constructor first resolves the host activity. It registers the view
 * for activity results when the host is a BaseActivity and attaches a LoginPresenter. Only then
 * does it inflate the layout, wire the four click targets, hide the WeChat row when WeChat is
 * unavailable and record a statistic. Clicks turn into presenter login types or open the
 * more-login screen. Activity results for the two login request codes go back to the presenter.
 * Each requestLayout also posts a manual measure and layout of this view.
 */
package com.daltetix.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.daltetix.base.BaseActivity;
import com.daltetix.util.Navigator;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import skin.support.widget.SkinCompatSupportable;

public class WelfareQuickLoginView extends RelativeLayout implements View.OnClickListener, ActivityResultListener, SkinCompatSupportable {
    private static final String TAG = "QuickLoginActivity";
    /**
     * Null when the context does not resolve to an activity; then no presenter is created, and
     * only the "more" entry does anything on click.
     */
    private Activity activity;
    private View mMore;
    private View mRlWeixinLogin;
    private View mRlQQLogin;
    private View mWelfareLoginRoot;
    private View tvPhoneAutoLogin;
    private LoginPresenter mLoginPresenter;

    public WelfareQuickLoginView(Context context) {
        this(context, null);
    }

    public WelfareQuickLoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WelfareQuickLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(72433);
        activity = ReactUtils.getActivity(getContext());
        // Only a BaseActivity exposes setActivityResultListener, so other hosts never route
        // results to onActivityResult_2.
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).setActivityResultListener(this);
        }
        if (activity != null) {
            mLoginPresenter = new LoginPresenter();
            mLoginPresenter.attach(activity);
        }
        initView();
        AppMethodBeat.o(72433);
    }

    private void initView() {
        AppMethodBeat.i(72434);
        // Inflating with this as the root attaches the layout to this view and returns this view
        // itself, so mWelfareLoginRoot is this RelativeLayout.
        mWelfareLoginRoot = LayoutInflater.from(getContext()).inflate(com.daltetix.R.layout.activity_quick_login_new_style_for_welfare, this);
        mMore = mWelfareLoginRoot.findViewById(com.daltetix.R.id.more);
        mMore.setOnClickListener(this);
        mRlWeixinLogin = mWelfareLoginRoot.findViewById(com.daltetix.R.id.rl_weixin_login);
        mRlWeixinLogin.setOnClickListener(this);
        mRlQQLogin = mWelfareLoginRoot.findViewById(com.daltetix.R.id.rl_qq_login);
        mRlQQLogin.setOnClickListener(this);
        tvPhoneAutoLogin = mWelfareLoginRoot.findViewById(com.daltetix.R.id.tv_phone_auto_login);
        tvPhoneAutoLogin.setOnClickListener(this);
        new WeiXinUtilInstance();
        // GONE removes the WeChat row from layout entirely, so it takes up no space.
        if (!isInstallWechat()) {
            mRlWeixinLogin.setVisibility(GONE);
        }

        // Reported once per constructed view, not per display.
        TogetherStatistic.statisticWelfareLogin();
        AppMethodBeat.o(72434);
    }

    @Override
    public void requestLayout() {
        AppMethodBeat.i(72435);
        super.requestLayout();
        post(measureAndLayout);
        AppMethodBeat.o(72435);
    }

    private final Runnable measureAndLayout = () -> {
        AppMethodBeat.i(72442);
        // Uses the current width and height as EXACTLY specs, so the view keeps its size and only
        // its children are re-measured; a 0 by 0 view stays 0 by 0.
        measure(
                MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getRight(), getBottom());
        AppMethodBeat.o(72442);
    };

    @Override
    public void applySkin() {
        AppMethodBeat.i(72436);
        // A value of 1 selects the night colour; any other value uses the day colour.
        int nightMode = QDReaderUserSetting.getInstance().getSettingIsNight();
        mWelfareLoginRoot.setBackgroundResource(nightMode != 1 ? R.color.secondaryBgColor1 : R.color.secondaryBgColor1_night);
        // Alpha is forced back to fully opaque each time the skin is applied.
        mWelfareLoginRoot.setAlpha(1f);
        AppMethodBeat.o(72436);
    }

    public void startFromRN() {
        AppMethodBeat.i(72437);
        // The WeChat exposure statistic is only counted when the WeChat row can be shown, using
        // the same check as initView.
        if (isInstallWechat()) {
            TogetherStatistic.statisticWelfareWechatLogin();
            Logger.d(TAG, "wechat login show !!!");
        }
        AppMethodBeat.o(72437);
    }

    public void stopFromRN() {
    }

    /**
     * True only when WeChat is both installed and of a supported version; failing either check
     * returns false.
     */
    private boolean isInstallWechat() {
        AppMethodBeat.i(72438);
        WeiXinUtilInstance weiXinUtilInstance = new WeiXinUtilInstance();
        if (!weiXinUtilInstance.isInstalled(getContext()) || !weiXinUtilInstance.isVersionSupported(getContext())) {
            boolean result = false;
            AppMethodBeat.o(72438);
            return result;
        }
        boolean result = true;
        AppMethodBeat.o(72438);
        return result;
    }

    @Override
    public void onClick(View v) {
        AppMethodBeat.i(72439);
        // Each login entry needs a presenter and does nothing when it is null. A statistic is
        // recorded only when the login call is made.
        switch (v.getId()) {
            case com.daltetix.R.id.rl_weixin_login: {
                if (mLoginPresenter != null) {
                    mLoginPresenter.loginByType("weixin");
                    TogetherStatistic.statisticWelfareLoginClick("wechat");
                }
                break;
            }
            case com.daltetix.R.id.rl_qq_login: {
                if (mLoginPresenter != null) {
                    mLoginPresenter.loginByType("qq");
                    TogetherStatistic.statisticWelfareLoginClick("qq");
                }
                break;
            }
            case com.daltetix.R.id.tv_phone_auto_login: {
                if (mLoginPresenter != null) {
                    mLoginPresenter.loginByType("auto");
                    TogetherStatistic.statisticWelfareLoginClick("phone");
                }
                break;
            }
            // Needs no presenter; opens the more-login screen with request code 99 even when
            // activity is null.
            case com.daltetix.R.id.more:
                onMoreClick();
                TogetherStatistic.statisticWelfareLoginClick("ortheraccount");
                break;
        }
        AppMethodBeat.o(72439);
    }

    private void onMoreClick() {
        AppMethodBeat.i(72440);
        Navigator.openMoreLogin(activity, 99);
        AppMethodBeat.o(72440);
    }

    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        AppMethodBeat.i(72441);
        // only the login request codes are passed on to the presenter
        if (requestCode != 10102 && requestCode != 11101) {
            AppMethodBeat.o(72441);
            return false;
        }
        mLoginPresenter.onActivityResult(requestCode, resultCode, data);
        AppMethodBeat.o(72441);
        return true;
    }
}
