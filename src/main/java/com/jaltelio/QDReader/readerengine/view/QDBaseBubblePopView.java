/*
 * An abstract bubble popup that puts subclass content inside a frame with an arrow on one edge.
 * init(childView) rebuilds the children in a fixed order: arrow, content frame inset by the arrow
 * height on every side, theme overlay. It then calls the subclass hooks initView and initListener.
 * setArrow then aligns the arrow and the content to one parent edge, so it must run after init;
 * setArrowHeight only affects an init or setArrow that runs later. Book and chapter ids are stored
 * for subclasses to use.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.component.app.QDThemeManager;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.bitmap.BitmapUtil;
import com.jaltelio.QDReader.readerengine.R;

public abstract class QDBaseBubblePopView extends RelativeLayout {
    /**
     * Values accepted by setArrow; any other value leaves both views without an alignment rule.
     */
    public static final int ARROW_ALIGN_LEFT = 1;
    public static final int ARROW_ALIGN_TOP = 2;
    public static final int ARROW_ALIGN_RIGHT = 3;
    public static final int ARROW_ALIGN_BOTTOM = 4;

    protected Context mContext;
    protected ImageView mArrow;
    protected ViewGroup mContentLayout;
    /**
     * Half the arrow's side length and the inset of the content frame, 5dp by default.
     */
    private int mArrowHeight;
    protected long mQDBookId;
    protected long mChapterId;

    public QDBaseBubblePopView(Context context) {
        super(context);
        mContext = context;
        mArrowHeight = DpUtil.dp2px(5.0F);
    }

    /**
     * 组装尖角与内容区域，夜间模式下加遮罩并给尖角着色
     *
     * @param childView 内容视图
     */
    protected void init(View childView) {
        // Clearing first means calling init again rebuilds the bubble instead of stacking
        // duplicate layers.
        this.removeAllViews();

        mArrow = new ImageView(mContext);
        mArrow.setImageResource(R.drawable.bubble_popwin_arrow_white);
        // Added first, so the content frame and the overlay, added later, are drawn above it.
        this.addView(mArrow);

        mContentLayout = new FrameLayout(mContext);
        mContentLayout.setBackgroundResource(R.drawable.bubble_popwin_white_bg_shape);
        mContentLayout.addView(childView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // With the default 5dp, the content sits 5dp inside each edge. The 10dp-square arrow
        // aligned to an edge therefore sticks out 5dp past the frame.
        layoutParams.leftMargin = mArrowHeight;
        layoutParams.topMargin = mArrowHeight;
        layoutParams.rightMargin = mArrowHeight;
        layoutParams.bottomMargin = mArrowHeight;
        this.addView(mContentLayout, layoutParams);

        // Runs after the content is added so the overlay is drawn on top, and before the hooks so
        // subclasses see a finished bubble.
        setNight();

        initView();
        initListener();
    }

    private void setNight() {
        View view = new View(mContext);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = mArrowHeight;
        layoutParams.topMargin = mArrowHeight;
        layoutParams.rightMargin = mArrowHeight;
        layoutParams.bottomMargin = mArrowHeight;
        // The overlay and the darkened arrow apply only when getQDTheme() returns 1.
        if (QDThemeManager.getQDTheme() == 1) {
            view.setVisibility(VISIBLE);
            view.setBackgroundResource(R.drawable.bubble_popwin_night_mask_shape);

            Bitmap bitmapOriginal = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_popwin_arrow_white);
            if (bitmapOriginal != null) {
                // Masks the arrow bitmap with the ARGB colour 0x99000000; if masking returns null,
                // the white arrow resource stays.
                Bitmap cardImageMask = BitmapUtil.getColorMaskedBitmap(bitmapOriginal, 0x99000000);
                if (cardImageMask != null) {
                    mArrow.setImageBitmap(cardImageMask);
                }
                bitmapOriginal.recycle();
            }
        } else {
            // The overlay is still added while invisible, so the child count is the same in both
            // themes.
            view.setVisibility(INVISIBLE);
        }
        this.addView(view, layoutParams);
    }

    /**
     * 设置内容区域背景
     *
     * @param background 背景资源id
     */
    public void setContentBackgroundResource(int background) {
        // A no-op before init has built the frame.
        if (mContentLayout == null) {
            return;
        }
        mContentLayout.setBackgroundResource(background);
    }

    public void setArrowResource(int arrow) {
        if (mArrow == null) {
            return;
        }
        mArrow.setImageResource(arrow);
    }

    protected abstract void initView();

    protected abstract void initListener();

    public int getArrowHeight() {
        return mArrowHeight;
    }

    public void setArrowHeight(int arrowHeight) {
        // Views already built keep their margins; only a later init or setArrow uses the new
        // value.
        this.mArrowHeight = arrowHeight;
    }

    /**
     * arrowPosition
     * left: {@link QDBaseBubblePopView#ARROW_ALIGN_LEFT}
     * top: {@link QDBaseBubblePopView#ARROW_ALIGN_TOP}
     * right: {@link QDBaseBubblePopView#ARROW_ALIGN_RIGHT}
     * bottom: {@link QDBaseBubblePopView#ARROW_ALIGN_BOTTOM}
     */
    public void setArrow(int arrowPosition, int margin) {
        if (mArrow == null) {
            return;
        }

        LayoutParams arrowParams;
        // Reuses the content frame's existing params so the insets from init are kept. Rules added
        // here accumulate if setArrow is called again.
        LayoutParams layoutParams = (LayoutParams)mContentLayout.getLayoutParams();

        arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The arrow is a square twice the arrow height.
        arrowParams.width = mArrowHeight * 2;
        arrowParams.height = mArrowHeight * 2;

        // For the left and right edges, margin offsets the arrow down from the top; for the top
        // and bottom edges it offsets from the left.
        if (arrowPosition == ARROW_ALIGN_LEFT) {
            arrowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            arrowParams.topMargin = margin;

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        } else if (arrowPosition == ARROW_ALIGN_TOP) {
            arrowParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            arrowParams.leftMargin = margin;

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        } else if (arrowPosition == ARROW_ALIGN_RIGHT) {
            arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            arrowParams.topMargin = margin;

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        } else if (arrowPosition == ARROW_ALIGN_BOTTOM) {
            arrowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            arrowParams.leftMargin = margin;

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        mArrow.setLayoutParams(arrowParams);
        mContentLayout.setLayoutParams(layoutParams);
    }

    protected int getDimen(int id) {
        return (int) mContext.getResources().getDimension(id);
    }

    protected int getColor(int id) {
        return mContext.getResources().getColor(id);
    }


    public void setQDBookId(long qdBookId) {
        this.mQDBookId = qdBookId;
    }

    public void setChapterId(long chapterId) {
        this.mChapterId = chapterId;
    }

}
