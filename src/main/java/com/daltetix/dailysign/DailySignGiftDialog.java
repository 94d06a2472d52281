/*
 * Shows a sign-in reward overlay inside a host Dialog, filled from a UserSignResponse that must be
 * set before showDialog is called. showDialog runs getView to inflate and fill the layout, then
 * show adds this view to the dialog's content, then a two-second fade starts. When the fade ends,
 * dismiss removes the view from its parent. The cancel icon can call dismiss earlier. Each
 * response item is sent to one of three reward rows by its rewardType, and a separate row shows
 * the experience icon and amount.
 */
package com.daltetix.dailysign;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.daltetix.R;
import com.daltetix.gsonobject.UserSignResponse;

import java.util.List;

public class DailySignGiftDialog extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private FrameLayout.LayoutParams mParams;
    private ImageView mIvSign1, mIvSign2, mIvSign3, mIvSign4, mCancelButton;
    private TextView mTvSign1, mTvSign2, mTvSign3, mTvSign4, mTvSignDays;
    private LinearLayout mLLSign1, mLLSign2, mLLSign3;
    private UserSignResponse mUserSignResponse;

    public DailySignGiftDialog(Context context, Dialog dialog) {
        super(context);
        mContext = context;
        mDialog = dialog;
    }

    /**
     * Because attachToRoot is true, inflate returns this layout itself, so mView is the whole
     * overlay. Its click listener makes the overlay take touches, but onClick acts only on the
     * cancel icon. mParams is also created here, and show needs it, so getView must run before
     * show.
     */
    protected void getView() {
        mParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_sign_gift, this, true);
        mView.setOnClickListener(this);
        mCancelButton = (ImageView) mView.findViewById(R.id.iv_cancel);
        mCancelButton.setOnClickListener(this);

        mLLSign1 = (LinearLayout) mView.findViewById(R.id.ll_red_ticket2);
        mLLSign2 = (LinearLayout) mView.findViewById(R.id.ll_red_money2);
        mLLSign3 = (LinearLayout) mView.findViewById(R.id.ll_red_bean2);

        mIvSign1 = (ImageView) mView.findViewById(R.id.iv_red_ticket2);
        mIvSign2 = (ImageView) mView.findViewById(R.id.iv_red_money2);
        mIvSign3 = (ImageView) mView.findViewById(R.id.iv_red_bean2);
        mIvSign4 = (ImageView) mView.findViewById(R.id.iv_red_lv);

        mTvSign1 = (TextView) mView.findViewById(R.id.tv_red_ticket2);
        mTvSign2 = (TextView) mView.findViewById(R.id.tv_red_money2);
        mTvSign3 = (TextView) mView.findViewById(R.id.tv_red_bean2);
        mTvSign4 = (TextView) mView.findViewById(R.id.tv_red_lv);

        mTvSignDays = (TextView) mView.findViewById(R.id.tv_signdays);

        // In night mode the background image is removed from layout instead of being drawn.
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        ImageView ivBg = (ImageView) mView.findViewById(R.id.iv_bg);
        ivBg.setVisibility(isNight ? View.GONE : View.VISIBLE);

        // All three reward rows start hidden, and parseShowSign reveals only the rows whose type
        // appears in the items. With a null response, or an empty or null item list, no reward row
        // is shown.
        mLLSign1.setVisibility(View.GONE);
        mLLSign2.setVisibility(View.GONE);
        mLLSign3.setVisibility(View.GONE);

        if (mUserSignResponse != null) {
            mTvSignDays.setText(mUserSignResponse.timesInCycle + "");
            List<UserSignResponse.item> items = mUserSignResponse.items;
            // Only lists of one to three items are handled. A longer list still loads the
            // experience icon but fills no reward rows and no experience text. For example, two
            // items of types 1 and 3 reveal the money row and the bean row.
            if (items != null && items.size() > 0) {
                GlideLoaderUtil.load(mIvSign4, mUserSignResponse.expIcon, R.drawable.red_lv, R.drawable.red_lv);
                if (items.size() == 1) {
                    UserSignResponse.item item1 = items.get(0);
                    parseShowSign(item1);
                    // The exp string resource is a format pattern that takes the response's exp
                    // value as its single argument.
                    mTvSign4.setText(String.format(mContext.getText(R.string.exp).toString(), mUserSignResponse.exp));
                } else if (items.size() == 2) {
                    UserSignResponse.item item1 = items.get(0);
                    UserSignResponse.item item2 = items.get(1);
                    parseShowSign(item1);
                    parseShowSign(item2);
                    mTvSign4.setText(String.format(mContext.getText(R.string.exp).toString(), mUserSignResponse.exp));
                } else if (items.size() == 3) {
                    UserSignResponse.item item1 = items.get(0);
                    UserSignResponse.item item2 = items.get(1);
                    UserSignResponse.item item3 = items.get(2);
                    parseShowSign(item1);
                    parseShowSign(item2);
                    parseShowSign(item3);
                    mTvSign4.setText(String.format(mContext.getText(R.string.exp).toString(), mUserSignResponse.exp));
                }
            }
        }
    }

    /**
     * Type 1 goes to the money row (mLLSign2), type 2 to the ticket row (mLLSign1) and type 3 to
     * the bean row (mLLSign3); any other type changes nothing. Two items of the same type write to
     * the same row, so the later one wins. The label reads name, then " x", then count, e.g. a
     * name with count 5 ends in " x5". The icon URL is loaded with the row's drawable as
     * placeholder and error image.
     */
    private void parseShowSign(UserSignResponse.item item) {
        if (item.rewardType == 1) {
            mLLSign2.setVisibility(View.VISIBLE);
            GlideLoaderUtil.load(mIvSign2, item.rewardIcon, R.drawable.red_money2, R.drawable.red_money2);
            mTvSign2.setText(item.rewardFullName + " x" + item.rewardCount);
        } else if (item.rewardType == 2) {
            mLLSign1.setVisibility(View.VISIBLE);
            GlideLoaderUtil.load(mIvSign1, item.rewardIcon, R.drawable.red_ticket2, R.drawable.red_ticket2);
            // For the ticket row, an empty or null name leaves the layout's own text in place.
            if (!TextUtils.isEmpty(item.rewardFullName)) {
                mTvSign1.setText(item.rewardFullName + " x" + item.rewardCount);
            }
        } else if (item.rewardType == 3) {
            mLLSign3.setVisibility(View.VISIBLE);
            GlideLoaderUtil.load(mIvSign3, item.rewardIcon, R.drawable.red_bean2, R.drawable.red_bean2);
            mTvSign3.setText(item.rewardFullName + " x" + item.rewardCount);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                dismiss();
                break;
        }
    }

    /**
     * The order matters: getView builds the views and mParams, show attaches them, and only then
     * can the fade start on the attached view.
     */
    public void showDialog() {
        getView();
        show();
        if (mView != null) {
            mView.startAnimation(getExitAnimation());
        }
    }

    public void show() {
        // While the overlay is showing, touching outside the dialog does not cancel it; dismiss
        // turns this back on.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.addContentView(this, mParams);
    }

    public void dismiss() {
        mDialog.setCanceledOnTouchOutside(true);
        // Removal happens only while attached, so a second dismiss (cancel tap followed by the
        // fade's end) finds no parent and does nothing.
        if ((ViewGroup) getParent() != null) {
            ((ViewGroup) getParent()).removeView(DailySignGiftDialog.this);
        }
    }

    /**
     * The fade runs from full opacity to 10% over 2 * 1000 = 2000 ms. setFillAfter keeps the view
     * at 10% until it is removed.
     */
    private Animation getExitAnimation() {
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.1f);
        set.addAnimation(alpha);
        set.setFillAfter(true);
        set.setDuration(2 * 1000);
        // Remove the view once the fade-out has finished
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mView != null) {
                    // Posting defers dismiss to a later pass of the UI thread, so the view is
                    // detached outside the animation's own end callback.
                    mView.post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return set;
    }

    /**
     * Must be called before showDialog, because getView reads this response while building the
     * views.
     */
    public void setUserSignResponse(UserSignResponse userSignResponse) {
        mUserSignResponse = userSignResponse;
    }
}
