/*
 * Places a content-sized popup beside an anchor view by turning a vertical and a horizontal
 * position code into drop-down offsets, and dims the host Activity window while it shows. The
 * Builder collects the settings, and createPopupWindow copies them onto a new instance.
 * showAtAnchorView measures the content, computes the offsets, shows the popup and applies the
 * dim; dismissal restores full opacity.
 */
package com.daltetix.view.smartpopwindow;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup placed relative to an anchor view. Vertical positions: 0 centre, 1 above, 2 below,
 * 3 top edges aligned, 4 bottom edges aligned. Horizontal positions: 0 centre, 1 left of,
 * 2 right of, 3 left edges aligned, 4 right edges aligned.
 */
public class SmartPopwindow extends PopupWindow {
    public static final int VERTICAL_CENTER = 0;
    public static final int VERTICAL_ABOVE = 1;
    public static final int VERTICAL_BELOW = 2;
    public static final int VERTICAL_ALIGN_TOP = 3;
    public static final int VERTICAL_ALIGN_BOTTOM = 4;
    public static final int HORIZONTAL_CENTER = 0;
    public static final int HORIZONTAL_LEFT = 1;
    public static final int HORIZONTAL_RIGHT = 2;
    public static final int HORIZONTAL_ALIGN_LEFT = 3;
    public static final int HORIZONTAL_ALIGN_RIGHT = 4;

    private final Context mContext;
    /**
     * Alpha for the host window while the popup shows; at 1 or above, neither dimming nor the
     * restore on dismiss happens.
     */
    private float mAlpha = 1f;

    private SmartPopwindow(Context context, View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContext = context;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Any dismissal resets the host window to full opacity.
        setOnDismissListener(() -> setWindowAlpha(1f));
    }

    public void showAtAnchorView(View anchor, int verticalPos, int horizontalPos) {
        showAtAnchorView(anchor, verticalPos, horizontalPos, 0, 0);
    }

    public void showAtAnchorView(View anchor, int verticalPos, int horizontalPos, int xOff, int yOff) {
        View content = getContentView();
        // Measuring with no limits gives the content's natural size, which the offsets below need
        // before the popup is shown.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int x = xOff;
        int y = yOff;
        // Offsets count from the anchor's bottom-left corner. With a 40 px anchor and a 30 px
        // popup, ABOVE gives y = -70, ALIGN_TOP -40, CENTER -(20 + 15) = -35, ALIGN_BOTTOM -30,
        // and BELOW or any unknown code 0.
        switch (verticalPos) {
            case VERTICAL_ABOVE:
                y -= height + anchor.getHeight();
                break;
            case VERTICAL_ALIGN_TOP:
                y -= anchor.getHeight();
                break;
            case VERTICAL_CENTER:
                y -= anchor.getHeight() / 2 + height / 2;
                break;
            case VERTICAL_ALIGN_BOTTOM:
                y -= height;
                break;
            case VERTICAL_BELOW:
            default:
                break;
        }
        // With a 100 px anchor and a 60 px popup, LEFT gives x = -60, RIGHT 100, ALIGN_RIGHT -(60
        // - 100) = 40, CENTER 50 - 30 = 20, and ALIGN_LEFT or any unknown code 0.
        switch (horizontalPos) {
            case HORIZONTAL_LEFT:
                x -= width;
                break;
            case HORIZONTAL_RIGHT:
                x += anchor.getWidth();
                break;
            case HORIZONTAL_ALIGN_RIGHT:
                x -= width - anchor.getWidth();
                break;
            case HORIZONTAL_CENTER:
                x += anchor.getWidth() / 2 - width / 2;
                break;
            case HORIZONTAL_ALIGN_LEFT:
            default:
                break;
        }
        showAsDropDown(anchor, x, y);
        setWindowAlpha(mAlpha);
    }

    private void setWindowAlpha(float alpha) {
        Activity activity = findActivity(mContext);
        // The guard tests the configured mAlpha, not the argument, so the dismiss call with 1
        // still restores the window whenever showing dimmed it.
        if (activity == null || mAlpha >= 1f) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    private static Activity findActivity(Context context) {
        // Unwraps base contexts until an Activity appears; a chain that ends in a non-wrapper
        // context gives null, which skips dimming.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static class Builder {
        private final Context context;
        private final View contentView;
        private float alpha = 1f;
        private boolean outsideTouchDismiss;

        private Builder(Context context, View contentView) {
            this.context = context;
            this.contentView = contentView;
        }

        public static Builder build(Context context, View contentView) {
            return new Builder(context, contentView);
        }

        /** How much the page behind stays visible while the popup shows (1 = not dimmed). */
        public Builder setAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public Builder setOutsideTouchDismiss(boolean dismiss) {
            this.outsideTouchDismiss = dismiss;
            return this;
        }

        public SmartPopwindow createPopupWindow() {
            SmartPopwindow popwindow = new SmartPopwindow(context, contentView);
            popwindow.mAlpha = alpha;
            popwindow.setOutsideTouchable(outsideTouchDismiss);
            // One flag drives outside touch and focus together, so a popup that dismisses on an
            // outside touch also takes focus.
            popwindow.setFocusable(outsideTouchDismiss);
            return popwindow;
        }
    }
}
