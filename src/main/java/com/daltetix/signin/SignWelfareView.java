/*
 * Compound view for the sign-in welfare entry. Its receive button logs a click, opens the welfare
 * page and dismisses the dialog passed to setDialog. showWithAnimation reveals the entry by
 * growing a bitmap copy of the welfare layout from zero height and then swapping the real layout
 * back in, while show skips the animation.
 */
package com.daltetix.signin;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.util.ViewCaptureUtil;
import com.daltetix.R;
import com.daltetix.util.Navigator;

public class SignWelfareView extends RelativeLayout {

    private ImageView mImgMirror;
    private DialogFragment mSignDialog;
    private View mWelfareLayout;

    public SignWelfareView(Context context) {
        super(context);
        initView();
    }

    public SignWelfareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_sign_welfare, this, true);
        mImgMirror = findViewById(R.id.img_mirror);
        mWelfareLayout = findViewById(R.id.welfare_layout);
        findViewById(R.id.ll_receive_welfare).setOnClickListener(mOnClickListener);
    }

    /**
     * The statistic label comes from a static field on SignDialog, read at click time; any value
     * other than 1 is reported as auto. Without a prior setDialog call the dialog is simply left
     * open.
     */
    View.OnClickListener mOnClickListener = view -> {
        if (view.getId() == R.id.ll_receive_welfare) {
            //自己点击关闭打点为user，其它都为auto
            TogetherStatistic.statisticSignWelfareClick(SignDialog.sClickType == 1 ? "user" : "auto");
            Navigator.to(getContext(), "/welfare", "push");
            if (mSignDialog != null) {
                // dismissAllowingStateLoss does not throw when the host has already saved its
                // state.
                mSignDialog.dismissAllowingStateLoss();
            }
        }
    };


    public void setDialog(DialogFragment dialog) {
        mSignDialog = dialog;
    }

    public void showWithAnimation() {
        Bitmap bitmap = ViewCaptureUtil.getBitmapFromView(mWelfareLayout);
        mImgMirror.setImageBitmap(bitmap);
        // INVISIBLE rather than GONE keeps the layout's space, so the parent does not shrink while
        // the copy grows.
        mWelfareLayout.setVisibility(View.INVISIBLE);
        // Uses the height from the layout parameters, not the measured height: with a 200 px
        // parameter the copy grows from 0 to 200 px over 500 ms.
        ValueAnimator animator = ValueAnimator.ofInt(0, mWelfareLayout.getLayoutParams().height);
        mImgMirror.setPivotX(0);
        mImgMirror.setPivotY(0);
        animator.setDuration(500);
        animator.addUpdateListener(animation -> {
            mImgMirror.setVisibility(View.VISIBLE);
            int value = (int) animation.getAnimatedValue();
            mImgMirror.getLayoutParams().height = value;
            mImgMirror.requestLayout();
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator also calls onAnimationEnd after a cancel, so the real layout is
                // restored in that case too.
                mImgMirror.setVisibility(View.GONE);
                mWelfareLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }


    public void show() {
        mImgMirror.setVisibility(View.GONE);
        mWelfareLayout.setVisibility(View.VISIBLE);
    }
}
