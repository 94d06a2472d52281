package com.welvitec.widget.highlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * First-use guide: dims the window that holds the root view, leaves the highlighted views clear, and puts a
 * guide view (a tip) next to a target view. A tap on the dimmed layer closes it.
 */
public class HighLightViewManager {
    /** The guide stands above the target, or below it where there is no room above. */
    public static final int POSITION_ABOVE = 1;
    /** The guide stands below the target, or above it where there is no room below. */
    public static final int POSITION_BELOW = 2;
    /** The guide's left edge lines up with the target's. */
    public static final int ALIGN_LEFT = 0;
    /** The guide's right edge lines up with the target's. */
    public static final int ALIGN_RIGHT = 4;
    private static final int DIM_COLOR = 0x99000000;

    private final Context mContext;
    private final View mRoot;
    private ViewGroup mHost;
    private HighLightView mHighLightView;
    private View mGuideView;

    public HighLightViewManager(Context context, View root) {
        mContext = context;
        mRoot = root;
    }

    public void showHighLightWithGuide(View guideView, View targetView, int position, int align, View... highlightViews) {
        showHighLightWithGuide(guideView, targetView, 0, 0, position, align, highlightViews);
    }

    /**
     * Shows the guide by targetView, offsetY away from it and moved offsetX inwards from its aligned edge;
     * highlightViews stay clear of the dimming (the target when none is given).
     *
     * @throws IllegalStateException when the root view is not in a window yet
     */
    public void showHighLightWithGuide(View guideView, View targetView, int offsetX, int offsetY, int position,
                                       int align, View... highlightViews) {
        dismissHighLightView();
        View top = mRoot.getRootView();
        if (!(top instanceof FrameLayout)) {
            throw new IllegalStateException("The highlight's root view is not in a window");
        }
        mHost = (ViewGroup) top;
        int[] hostLocation = new int[2];
        mHost.getLocationInWindow(hostLocation);

        List<Rect> holes = new ArrayList<>();
        for (View view : highlightViews == null || highlightViews.length == 0 ? new View[]{targetView} : highlightViews) {
            holes.add(rectIn(view, hostLocation));
        }
        mHighLightView = new HighLightView(mContext, holes);
        mHighLightView.setOnClickListener(v -> dismissHighLightView());
        mHost.addView(mHighLightView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mGuideView = guideView;
        if (guideView.getParent() instanceof ViewGroup) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
        }
        mHost.addView(guideView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int hostWidth = mHost.getWidth();
        int hostHeight = mHost.getHeight();
        guideView.measure(View.MeasureSpec.makeMeasureSpec(hostWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(hostHeight, View.MeasureSpec.AT_MOST));
        int guideWidth = guideView.getMeasuredWidth();
        int guideHeight = guideView.getMeasuredHeight();

        Rect target = rectIn(targetView, hostLocation);
        int x = align == ALIGN_RIGHT ? target.right - guideWidth - offsetX : target.left + offsetX;
        int above = target.top - offsetY - guideHeight;
        int below = target.bottom + offsetY;
        boolean placeAbove = position == POSITION_ABOVE ? above >= 0 : below + guideHeight > hostHeight && above >= 0;
        guideView.setX(Math.max(0, Math.min(x, hostWidth - guideWidth)));
        guideView.setY(placeAbove ? above : below);
    }

    /** The dimmed layer, while it shows; null before showHighLightWithGuide. */
    public View getHighLightView() {
        return mHighLightView;
    }

    public void dismissHighLightView() {
        if (mHost != null) {
            mHost.removeView(mHighLightView);
            mHost.removeView(mGuideView);
        }
        mHighLightView = null;
        mGuideView = null;
        mHost = null;
    }

    private static Rect rectIn(View view, int[] hostLocation) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int left = location[0] - hostLocation[0];
        int top = location[1] - hostLocation[1];
        return new Rect(left, top, left + view.getWidth(), top + view.getHeight());
    }

    /** The dimmed layer with clear, slightly rounded holes over the highlighted views. */
    private static final class HighLightView extends View {
        private final List<Rect> mHoles;
        private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float mRadius;

        HighLightView(Context context, List<Rect> holes) {
            super(context);
            mHoles = holes;
            mRadius = 4 * context.getResources().getDisplayMetrics().density;
            mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(DIM_COLOR);
            for (Rect hole : mHoles) {
                canvas.drawRoundRect(new RectF(hole), mRadius, mRadius, mClearPaint);
            }
        }
    }
}
