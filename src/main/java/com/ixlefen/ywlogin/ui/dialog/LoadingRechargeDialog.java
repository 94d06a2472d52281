/*
 * Shows a small, transparent, centred loading box with a looping frame animation and a text line.
 * getView inflates the content, starts the animation and applies any message already stored.
 * showDialog stores the message, updates the label when the view already exists, and then sets up
 * and shows the dialog unless the hosting Activity is finishing. dismiss is skipped for a
 * finishing Activity, and any failure it hits is logged.
 */
package com.ixlefen.ywlogin.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlefen.ywlogin.ui.R;
import com.ixlefen.ywlogin.ui.utils.DPUtil;
import com.ixlefen.ywlogin.ui.utils.YWLoginLog;

public class LoadingRechargeDialog extends BaseDialog {

    private Context mContext;
    private AnimationDrawable mAnimationDrawable;
    private TextView show_message;
    private String message;
    //加载动画
    private ImageView mImageView;
    private View view;
    private boolean isBack;

    public LoadingRechargeDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected View getView() {
        // The icon's background must be an AnimationDrawable, or the cast throws;
        // setOneShot(false) makes the frames loop.
        view = LayoutInflater.from(mContext).inflate(R.layout.ywlogin_charge_quick_payment_loading, null);

        show_message = view.findViewById(R.id.show_message);
        mImageView = view.findViewById(R.id.charge_way_icon);
        mAnimationDrawable = (AnimationDrawable) mImageView.getBackground();
        mAnimationDrawable.setOneShot(false);
        startAnimation();

        // The stored message is applied only when showDialog has set a non-empty one; otherwise
        // the layout's own text stays.
        if (show_message != null && !TextUtils.isEmpty(message)) {
            show_message.setText(message);
        }
        setTransparent(true);
        return view;
    }

    /**
     * 显示此对话框
     *
     * @param message 对话框中显示的消息
     */
    public void showDialog(String message) {
        // Stored before the view check, so a view inflated later still picks up the message in
        // getView.
        this.message = message;

        if (show_message != null) {
            // An empty or null message falls back to the ywlogin_zhengzai_jiazai string resource.
            show_message.setText(TextUtils.isEmpty(this.message) ? mContext.getString(R.string.ywlogin_zhengzai_jiazai) : this.message);
        }

        // The check comes after the label update, so the text changes even when nothing is shown.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing())
            return;

        touchDismiss(false);
        setGravity(Gravity.CENTER);
        // Fixes the width at 150dp, converted to pixels by DPUtil.dip2px.
        setWidth(DPUtil.dip2px(150));
        setBackGroundStyle(1);
        setWindowAnimations(android.R.style.Animation_Dialog);
        show(0, 0);
    }

    @Override
    public void dismiss() {
        // For a finishing Activity the dismiss call is skipped entirely.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing())
            return;
        try {
            super.dismiss();
        } catch (Exception e) {
            YWLoginLog.e(e.getMessage());
        }
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that builds this object. Because
     * dispatchMessage is overridden, every message, including posted Runnables, just calls
     * mAnimationDrawable.start().
     */
    private Handler mStartAnimationHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            mAnimationDrawable.start();
        }
    };

    /**
     * start runs from the handler's queue rather than inside getView; through the overridden
     * dispatchMessage the Runnable body itself is bypassed, with the same effect.
     */
    public void startAnimation() {
        mStartAnimationHandler.post(new Runnable() {
            @Override
            public void run() {
                mAnimationDrawable.start();
            }
        });
    }

}
