/*
 * Circle-styled toggle that works like QDCheckBox but inflates its own circle layout. Touch,
 * setCheckAnimation and setStatus share the animated path: update isCheck, show the matching image
 * and hide the other, pulse that image, then tell the listener. setCheck shares the silent path,
 * with no pulse and no callback. Both paths stop at once when the requested state is already
 * current.
 */
package com.jaltelio.QDReader.framework.widget.checkbox;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.framework.widget.R;

public class QDCircleCheckBox extends RelativeLayout {
    /**
     * Single source of truth for isCheck(); the images follow it only when a setter changes it.
     */
    private boolean isCheck = false;
    private Context mContext;
    private LayoutInflater mInflater;
    private View mView;
    private Handler mHandler;
    private ImageView checkImg;
    private ImageView unCheckImg;
    private OnCheckedChangeListener mListener;

    public QDCircleCheckBox(Context context) {
        super(context);
        this.mContext = context;
        initView();
        addView(this.mView);
    }

    public QDCircleCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
        addView(this.mView);
    }

    private void initView() {
        if (mContext != null && mInflater == null)
            mInflater = LayoutInflater.from(mContext);
        // mInflater is created once from the context; the inflated tree must contain views with
        // ids checkImg and unCheckImg, as both casts rely on them.
        mView = mInflater.inflate(R.layout.qd_circle_checkbox_layout, null);
        checkImg = (ImageView) mView.findViewById(R.id.checkImg);
        unCheckImg = (ImageView) mView.findViewById(R.id.unCheckImg);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        // MOVE and unlisted actions return false; DOWN, UP and CANCEL return true, and UP alone
        // calls setStatus, so a tap toggles once on lift.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                return false;
            case MotionEvent.ACTION_UP:
                setStatus();
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                return false;
        }
        return true;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.mListener = listener;
    }

    public interface OnCheckedChangeListener {

        void onCheckedChanged(QDCircleCheckBox buttonView, boolean isChecked);
    }

    /**
     * Flips the state on the animated path: a checked box goes through setUnCheck, an unchecked
     * one through setChecked, each notifying the listener.
     */
    private void setStatus() {
        if (isCheck)
            setUnCheck();
        else
            setChecked();
    }

    public void setCheck(boolean isCheck) {
        if (isCheck)
            setCheckedNoAnimation();
        else
            setUnCheckNoAnimation();

    }

    /**
     * Like setCheck but with the pulse and the listener call, just as a tap.
     */
    public void setCheckAnimation(boolean isCheck) {
        if (isCheck)
            setChecked();
        else
            setUnCheck();

    }

    private void setCheckedNoAnimation() {
        if (isCheck)
            return;
        isCheck = true;
        checkImg.setVisibility(VISIBLE);
        unCheckImg.setVisibility(GONE);
    }

    private void setUnCheckNoAnimation() {
        if (!isCheck)
            return;
        isCheck = false;
        checkImg.setVisibility(GONE);
        unCheckImg.setVisibility(VISIBLE);
    }

    private void setChecked() {
        if (isCheck)
            return;
        isCheck = true;
        checkImg.setVisibility(VISIBLE);
        unCheckImg.setVisibility(GONE);
        startAnimation(checkImg);
        if (mListener != null)
            mListener.onCheckedChanged(this, isCheck);
    }

    private void setUnCheck() {
        if (!isCheck)
            return;
        isCheck = false;
        checkImg.setVisibility(GONE);
        unCheckImg.setVisibility(VISIBLE);
        // The unchecked image is already visible here, so the pulse plays on the image the user
        // now sees.
        startAnimation(unCheckImg);
        if (mListener != null)
            mListener.onCheckedChanged(this, isCheck);
    }

    public boolean isCheck() {
        return isCheck;
    }

    private void startAnimation(final ImageView view) {
        if (mHandler == null)
            mHandler = new Handler();
        final Animation scaleAnimation = new ScaleAnimation(0.8f, 1.1f, 0.8f,
                1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(150);
        // The scale animation is posted rather than started directly, so it begins in a later
        // message after this call returns.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                view.startAnimation(scaleAnimation);
            }
        });
    }
}
