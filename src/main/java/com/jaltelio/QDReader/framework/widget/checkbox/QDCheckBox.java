/*
 * Two-image toggle box: an inflated layout supplies a checked and an unchecked ImageView, and each
 * state change shows one and hides the other. A finger lift flips the state through setStatus on
 * the animated path, which swaps the images, posts a short scale pulse and then calls the
 * listener. setCheck takes a quiet path that only swaps the images. Each setter returns early when
 * the state already matches, so the listener hears only real changes.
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

public class QDCheckBox extends RelativeLayout {
    /**
     * Starts false, so setCheck(false) on a new box returns early and leaves whatever visibility
     * the layout file gives.
     */
    private boolean isCheck = false;
    private Context mContext;
    private LayoutInflater mInflater;
    private View mView;
    private Handler mHandler;
    private ImageView checkImg;
    private ImageView unCheckImg;
    private OnCheckedChangeListener mListener;

    public QDCheckBox(Context context) {
        super(context);
        this.mContext = context;
        initView();
        addView(this.mView);
    }

    public QDCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
        addView(this.mView);
    }

    private void initView() {
        if (mContext != null && mInflater == null)
            mInflater = LayoutInflater.from(mContext);
        // Inflated with no parent; the constructors attach it through addView right after initView
        // returns.
        mView = mInflater.inflate(R.layout.qd_checkbox_layout, null);
        checkImg = (ImageView) mView.findViewById(R.id.checkImg);
        unCheckImg = (ImageView) mView.findViewById(R.id.unCheckImg);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        // ACTION_DOWN returns true so the rest of the gesture keeps arriving; only ACTION_UP
        // toggles, so a cancelled press changes nothing, and a disabled box ignores touches.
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

        void onCheckedChanged(QDCheckBox buttonView, boolean isChecked);
    }

    private void setStatus() {
        if (isCheck)
            setUnCheck();
        else
            setChecked();
    }

    /**
     * Changes state with no animation and no listener call.
     */
    public void setCheck(boolean isCheck) {
        if (isCheck)
            setCheckedNoAnimation();
        else
            setUnCheckNoAnimation();

    }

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
        // Runs after isCheck is updated, so isCheck() inside the callback already gives the new
        // value.
        if (mListener != null)
            mListener.onCheckedChanged(this, isCheck);
    }

    private void setUnCheck() {
        if (!isCheck)
            return;
        isCheck = false;
        checkImg.setVisibility(GONE);
        unCheckImg.setVisibility(VISIBLE);
        startAnimation(unCheckImg);
        if (mListener != null)
            mListener.onCheckedChanged(this, isCheck);
    }

    public boolean isCheck() {
        return isCheck;
    }

    private void startAnimation(final ImageView view) {
        // Made once on first use; a no-argument Handler binds to the calling thread's Looper, so
        // that thread needs one.
        if (mHandler == null)
            mHandler = new Handler();
        // Grows from 80% to 110% around the image centre over 150 ms, then returns to normal size
        // because fill-after is not set.
        final Animation scaleAnimation = new ScaleAnimation(0.8f, 1.1f, 0.8f,
                1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(150);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                view.startAnimation(scaleAnimation);
            }
        });
    }
}
