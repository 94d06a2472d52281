/*
 * Wrapping radio group: children are placed left to right, and a new row starts when the next one
 * would pass the right edge. onMeasure runs the wrap once to find the height and stores the row
 * step in line_height; onLayout repeats the wrap with that step to position children, so it relies
 * on the value from the latest measure. Hidden (GONE) children take no space.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

public class PredicateRadioGroup extends RadioGroup {
    /**
     * Row step: the tallest visible child's height plus vertical_spacing, one value shared by
     * every row rather than measured per row.
     */
    private int line_height;
    private int vertical_spacing = 0; // 子组件横向之间的间隔
    private int horizontal_spacing = 0;// 子组件纵向之间的间隔

    public PredicateRadioGroup(Context context) {
        super(context);
    }

    public PredicateRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * verticalSpacing is added below each child's height between rows; horizontalSpacing is added
     * after each child within a row.
     */
    public void setSpacing(int verticalSpacing, int horizontalSpacing) {
        vertical_spacing = verticalSpacing;
        horizontal_spacing = horizontalSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
                - getPaddingLeft() - getPaddingRight();// 宽度
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec)
                - getPaddingTop() - getPaddingBottom();// 高度
        int lineHeight = 0; // 每一横行总高度
        int viewCount = getChildCount(); // 子组件个数
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        for (int i = 0; i < viewCount; i++) {
            View childView = getChildAt(i);
            // 此处增加onlayout中的换行判断，用于计算所需的高度
            if (childView.getVisibility() != View.GONE) {
                // Unspecified specs let each child take its natural size, whatever the group's
                // width.
                childView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int childWidth = childView.getMeasuredWidth();
                lineHeight = Math.max(lineHeight, childView.getMeasuredHeight() + vertical_spacing);
                // With inner width 300, no padding, spacing 10 and children 120 wide, the first
                // sits at 0 and the second at 130, while the third would end at 380 > 300, so it
                // wraps to x 0 and the row top moves down by lineHeight.
                if (paddingLeft + childWidth > sizeWidth) {
                    paddingLeft = getPaddingLeft();
                    paddingTop = paddingTop + lineHeight;
                }

                paddingLeft = paddingLeft + childWidth + horizontal_spacing;
            }
        }
        line_height = lineHeight;
        int widthSize = sizeWidth + getPaddingLeft() + getPaddingRight();
        int heightSize;
        int fullHeight = sizeHeight + getPaddingTop() + getPaddingBottom();
        // With top padding 10 and three rows of 40, paddingTop ends at 90 and the unbounded height
        // is 130 plus the bottom padding; AT_MOST caps this at the available height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightSize = paddingTop + lineHeight + getPaddingBottom();
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            paddingTop += lineHeight + getPaddingBottom();
            heightSize = paddingTop < fullHeight ? paddingTop : fullHeight;
        } else {
            // EXACTLY: the given height is used regardless of content.
            heightSize = fullHeight;
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get a RadioGroup.LayoutParams 1 pixel wide and 1 pixel
        // high.
        return new LayoutParams(1, 1);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int childLeft;
        int childTop;
        // Wrapping here tests against the full width r - l, while onMeasure tests against the
        // width minus padding.
        int maxRight = r - l;
        childLeft = getPaddingLeft();
        childTop = getPaddingTop();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {

                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                if (childLeft + childWidth > maxRight) {
                    childLeft = getPaddingLeft();
                    childTop += line_height;
                }
                child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
                childLeft = childLeft + childWidth + horizontal_spacing;
            }
        }
    }
}
