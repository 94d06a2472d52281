/*
 * Shows a sign-in reward panel as a view placed into a host Dialog's content, fades it over two
 * seconds and then removes it. A caller sets the sign response and then calls showDialog.
 * showDialog runs getView to inflate and fill the layout, then show to attach this view, then
 * starts the fade. getView must come before show, because show passes the layout params that
 * getView creates. The cancel icon and the end of the fade both lead to dismiss, which does
 * nothing on a second call.
 */
package com.daltetix.dialog;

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

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.daltetix.R;
import com.daltetix.gsonobject.UserSignResponse;

import java.util.List;

public class DailySignGiftDialog extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private View mView;
    private FrameLayout.LayoutParams mParams;
    private ImageView mCancelButton;
    private LinearLayout mLLSign1;
    private LinearLayout mLLSign2;
    private LinearLayout mLLSign3;
    private ImageView mIvSign1;
    private ImageView mIvSign2;
    private ImageView mIvSign3;
    private ImageView mIvSign4;
    private TextView mTvSign1;
    private TextView mTvSign2;
    private TextView mTvSign3;
    private TextView mTvSign4;
    private TextView mTvSignDays;

    public void setUserSignResponse(UserSignResponse userSignResponse) {
        this.mUserSignResponse = userSignResponse;
    }

    /**
     * Read only by getView, so it has to be set before showDialog. Left null, the panel shows with
     * all three reward rows hidden and no day count, level icon or exp text filled in.
     */
    private UserSignResponse mUserSignResponse;

    /**
     * Host dialog that receives this view as extra content. Here it is never shown or dismissed;
     * only its touch-outside setting is toggled.
     */
    private Dialog mDialog;

    public DailySignGiftDialog(Context context, Dialog dialog) {
        super(context);
        mContext = context;
        mDialog = dialog;
    }

    protected void getView() {
        mParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // With attachToRoot true the inflater returns this view itself, so mView and this are the
        // same object and the fade in showDialog runs on the whole panel.
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_sign_gift, this, true);
        // A click listener makes the root clickable, so taps anywhere on the panel are consumed
        // here. onClick acts only on the cancel icon's id.
        mView.setOnClickListener(this);
        mCancelButton = mView.findViewById(R.id.iv_cancel);
        mCancelButton.setOnClickListener(this);
        mLLSign1 = mView.findViewById(R.id.ll_red_ticket2);
        mLLSign2 = mView.findViewById(R.id.ll_red_money2);
        mLLSign3 = mView.findViewById(R.id.ll_red_bean2);
        mIvSign1 = mView.findViewById(R.id.iv_red_ticket2);
        mIvSign2 = mView.findViewById(R.id.iv_red_money2);
        mIvSign3 = mView.findViewById(R.id.iv_red_bean2);
        mIvSign4 = mView.findViewById(R.id.iv_red_lv);
        mTvSign1 = mView.findViewById(R.id.tv_red_ticket2);
        mTvSign2 = mView.findViewById(R.id.tv_red_money2);
        mTvSign3 = mView.findViewById(R.id.tv_red_bean2);
        mTvSign4 = mView.findViewById(R.id.tv_red_lv);
        mTvSignDays = mView.findViewById(R.id.tv_signdays);
        // When the night setting reads 1, the background image is hidden.
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        ((ImageView) mView.findViewById(R.id.iv_bg)).setVisibility(isNight ? GONE : View.VISIBLE);

        // All three reward rows start hidden, and parseShowSign reveals only the rows whose reward
        // type appears among the items.
        mLLSign1.setVisibility(GONE);
        mLLSign2.setVisibility(GONE);
        mLLSign3.setVisibility(GONE);

        if (mUserSignResponse != null) {
            mTvSignDays.setText(mUserSignResponse.timesInCycle + "");
            List<UserSignResponse.item> items = mUserSignResponse.items;
            // The level icon and exp text depend on having at least one item, so with a null or
            // empty list neither is touched. With four or more items only the icon is loaded,
            // because the branches below cover sizes one to three.
            if (items != null && items.size() > 0) {
                GlideLoaderUtil.load(mIvSign4, mUserSignResponse.expIcon, R.drawable.red_lv, R.drawable.red_lv);
                // Items are applied in list order, so when two items share a reward type the later
                // one overwrites the earlier one's text in the same row.
                if (items.size() == 1) {
                    UserSignResponse.item item1 = items.get(0);
                    parseShowSign(item1);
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
     * Maps one item to a fixed row: type 1 to the money row, type 2 to the ticket row, type 3 to
     * the bean row, and any other type changes nothing. The label is the full name, " x" and the
     * count, so a name "Coins" with count 5 reads "Coins x5". The row's own drawable is passed for
     * both fallback images of the icon load.
     */
    private void parseShowSign(UserSignResponse.item item) {
        if (item.rewardType == 1) {
            mLLSign2.setVisibility(View.VISIBLE);
            GlideLoaderUtil.load(mIvSign2, item.rewardIcon, R.drawable.red_money2, R.drawable.red_money2);
            mTvSign2.setText(item.rewardFullName + " x" + item.rewardCount);
        } else if (item.rewardType == 2) {
            mLLSign1.setVisibility(View.VISIBLE);
            GlideLoaderUtil.load(mIvSign1, item.rewardIcon, R.drawable.red_ticket2, R.drawable.red_ticket2);
            // When rewardFullName is empty, the ticket row is shown with the text the layout
            // already had.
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
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (id == R.id.iv_cancel) {
            dismiss();
        }
    }

    public void showDialog() {
        getView();
        show();
        if (mView != null)
            mView.startAnimation(getExitAnimation());
    }

    public void show() {
        // Touch-outside cancel stays off while the panel is attached, and dismiss turns it back
        // on.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.addContentView(this, mParams);

    }

    /**
     * Only detaches this view from its parent; the host dialog itself is left open. A second call
     * finds no parent and does nothing, for example when the fade ends after the cancel icon was
     * already tapped.
     */
    public void dismiss() {
        mDialog.setCanceledOnTouchOutside(true);
        if (((ViewGroup) getParent()) != null) {
            ((ViewGroup) getParent()).removeView(DailySignGiftDialog.this);
        }
    }

    private Animation getExitAnimation() {
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.1f);
        set.addAnimation(alphaAnimation);
        // fillAfter holds the panel at 10% opacity from the end of the fade until dismiss removes
        // it, instead of snapping back to full opacity.
        set.setFillAfter(true);
        set.setDuration(2000);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting defers the removal to a later pass of the view's message queue, so the
                // hierarchy is not changed from inside the animation callback.
                if (mView != null)
                    mView.post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
            }
        });
        return set;
    }
}
