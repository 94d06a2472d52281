package com.jaltelio.QDReader.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.welvitec.app.R;

/**
 * The full-screen note after a re-check-in ("buqian") or a check-in of an activity: its close
 * button ends the popup and shakes the view it names (the tab where the reward is seen).
 */
public class BuqianPopupView extends FrameLayout implements View.OnClickListener {
    private final TextView messageView;
    private TextView shakeView;
    private PopupWindow popupWindow;

    /** A re-check-in note; from names where it was made. */
    public BuqianPopupView(Context context, int activityId, String from) {
        super(context);
        messageView = init(context);
        messageView.setText(R.string.buqian_popup_done);
    }

    /** A check-in note: status 0 checked in, any other not. */
    public BuqianPopupView(Context context, int activityId, int status) {
        super(context);
        messageView = init(context);
        messageView.setText(status == 0 ? R.string.checkin_popup_done : R.string.checkin_popup_not_done);
    }

    private TextView init(Context context) {
        View content = LayoutInflater.from(context).inflate(R.layout.buqian_popup_view, this, true);
        content.findViewById(R.id.buqian_popup_close).setOnClickListener(this);
        return (TextView) content.findViewById(R.id.buqian_popup_message);
    }

    public void setShakeView(TextView shakeView) {
        this.shakeView = shakeView;
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (shakeView != null) {
            AnimatorSet set = new AnimatorSet();
            set.play(ObjectAnimator.ofFloat(shakeView, "scaleX", 1f, 1.2f, 1f, 0.9f, 1f))
                    .with(ObjectAnimator.ofFloat(shakeView, "scaleY", 1f, 1.2f, 1f, 0.9f, 1f));
            set.setDuration(1000L);
            set.start();
        }
    }
}
