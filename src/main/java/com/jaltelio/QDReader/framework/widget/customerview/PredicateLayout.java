/*
 * Flows its children left to right in rows, wrapping when the next child would pass the right
 * padding edge, and can cap the number of rows and draw divider lines between items. onMeasure
 * measures each visible child at its natural size and derives one shared row height and the total
 * height. onLayout repeats the same wrap test, places each row one line_height below the last and
 * records a point in the gap before each child. dispatchDraw turns those points into distinct x
 * and y values and strokes lines through them, so it shows the state of the last layout pass.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

/**
 * 自定义ViewGroup，进行预测式布局
 * <ul>
 * <li>1.支持padding</li>
 * <li>2.增加自定义属性：水平间距,垂直间距</li>
 * <li>3.不适用于wrap_content的长度</li>
 * <li>4.进行折叠切换时，要保证所有的item高度一样</li>
 * </ul>
 */
public class PredicateLayout extends ViewGroup {
    /**
     * Row pitch for onLayout, copied from onMeasure's maxHeight: the largest child height plus
     * vertical spacing in the whole pass, not per row, so rows only line up evenly when items
     * share one height.
     */
    private int line_height;
    /**
     * Only SHOW_DIVIDING_LINE (2) makes dispatchDraw stroke lines; the default 1 or any other
     * value skips them.
     */
    private int showType = 1; // 分割线的类型
    public static final int HIDE_DIVIDING_LINE = 1;
    public static final int SHOW_DIVIDING_LINE = 2;

    public class MyPoint {
        public int x, y;// 坐标点

        public MyPoint() {

        }
    }

    /**
     * One point per placed child, half a spacing up and left of its top-left corner; rebuilt by
     * each onLayout and read by dispatchDraw.
     */
    private ArrayList<MyPoint> opsPointList = new ArrayList<MyPoint>();

    public class MyX {
        public int x;// 屏幕纵向距离
    }

    public class MyY {
        public int y;// 屏幕横向距离
    }

    /**
     * Distinct x and y values taken from opsPointList, rebuilt on every draw.
     */
    private ArrayList<MyX> xList = new ArrayList<MyX>();
    private ArrayList<MyY> yList = new ArrayList<MyY>();

    /**
     * Height chosen in the last onMeasure; vertical dividers are drawn this long.
     */
    private int totalHeight = 0;
    private int mDivideColor;// 分割线颜色
    /**
     * Maximum number of rows while collapsed; -1 means no limit.
     */
    private int mCount = -1;
    private boolean showALl = false;

    /**
     * Carries only the gaps; the width and height of 0 passed to the superclass are not read,
     * because children are measured UNSPECIFIED.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public final int horizontal_spacing;// 水平方向间距
        public final int vertical_spacing;// 垂直方向间距

        /**
         * 给子控件准备的布局参数
         *
         * @param horizontal_spacing = 水平间距
         * @param vertical_spacing   = 垂直间距
         */
        public LayoutParams(int horizontal_spacing, int vertical_spacing) {
            super(0, 0);
            this.horizontal_spacing = horizontal_spacing;
            this.vertical_spacing = vertical_spacing;

        }
    }

    public PredicateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PredicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PredicateLayout(Context context) {
        super(context);
    }

    /**
     * 设置分割线颜色
     *
     * @param divideColor
     */
    public void setDivideColor(int divideColor) {
        this.mDivideColor = divideColor;
    }

    /**
     * 设置显示分割线类型
     *
     * @param showType 1隐藏分割线 2显示分割线
     */
    public void setShowtype(int showType) {
        this.showType = showType;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        xList.clear();
        yList.clear();
        // Children are drawn first so the divider lines land on top of them.
        super.dispatchDraw(canvas);
        if (showType != SHOW_DIVIDING_LINE)
            return;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // A color of 0, the field's unset value, falls back to the fixed grey.
        paint.setColor(mDivideColor == 0 ? Color.parseColor("#dadada") : mDivideColor);
        // Collapses the recorded points into unique x and y values, so a column or row boundary
        // shared by many items is drawn once.
        for (int i = 0; i < opsPointList.size(); i++) {
            if (!checkInXList(opsPointList.get(i).x)) {
                MyX myX = new MyX();
                myX.x = opsPointList.get(i).x;
                Logger.e("压入x", String.valueOf(myX.x));
                xList.add(myX);
            }
            if (!checkInYList(opsPointList.get(i).y)) {
                MyY myY = new MyY();
                myY.y = opsPointList.get(i).y;
                Logger.e("压入y", String.valueOf(myY.y));
                yList.add(myY);
            }
        }
        drawXLine(canvas, paint);
        drawYLine(canvas, paint);
    }

    /**
     * Skips the first distinct x, which comes from the first child at the start of a row, so no
     * line runs along the left edge.
     */
    private void drawXLine(Canvas canvas, Paint paint) {
        for (int i = 0; i < xList.size(); i++) {
            if (i == 0)
                continue;
            else {
                canvas.drawLine(xList.get(i).x, 0, xList.get(i).x, totalHeight, paint);
            }
        }
    }

    /**
     * Same as drawXLine for rows: the first distinct y is the top row, so lines appear only
     * between rows, spanning the measured width.
     */
    private void drawYLine(Canvas canvas, Paint paint) {
        for (int i = 0; i < yList.size(); i++) {
            if (i == 0)
                continue;
            else {
                canvas.drawLine(0, yList.get(i).y, getMeasuredWidth(), yList.get(i).y, paint);
            }
        }
    }

    private boolean checkInYList(int y) {
        for (int i = 0; i < yList.size(); i++) {
            if (yList.get(i).y == y)
                return true;
        }
        return false;
    }

    private boolean checkInXList(int x) {
        for (int i = 0; i < xList.size(); i++) {
            if (xList.get(i).x == x)
                return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 宽度相关参数
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // Holds the spec's size, not its mode, and becomes the measured width unchanged.
        int modeWidth = MeasureSpec.getSize(widthMeasureSpec);
        // 高度相关参数
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();


        // 初始化使用的变量
        int maxHeight = 0;
        int childCount = getChildCount();
        // 用于计算左边两个childView之间的距离
        int left = getPaddingLeft();
        // 累计高度
        int height = getPaddingTop();

        int line = 1;
        // 遍历所有的childView
        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            // 这个childView是否需要留出位置
            if (child.getVisibility() == GONE) {
                continue;
            }
            // 取出在布局中定义的参数
            LayoutParams childParams = (LayoutParams) child.getLayoutParams();

            // With no limit each child reports its natural size, regardless of its own layout
            // params.
            int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

            // 主动调用child.measure
            child.measure(widthSpec, heightSpec);
            // 从这个childView中获取其测出的宽高
            int childWidth = child.getMeasuredWidth();
            // maxHeight below is never reset per row, so it ends as the largest child height plus
            // vertical spacing among all children processed.
            int childHeight = child.getMeasuredHeight();

            // 计算当前行高

            maxHeight = Math.max(maxHeight, childHeight + childParams.vertical_spacing);
            // 如果需要换行
            if ((left + childWidth) > getPaddingLeft() + sizeWidth) {
                line++;
                if (mCount != -1 && !showALl && line > mCount)
                    break;

                left = getPaddingLeft();
                height += maxHeight;
            }

            // 换行或不需要换行都需要用到的赋值操作
            left = left + childWidth + childParams.horizontal_spacing;

        }
        line_height = maxHeight;
        // 最后判断一下高度的Mode，如果是精确的，则依然使用传进来的sizeHeight
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // height holds only the rows above the last one, so the last row's maxHeight is added
            // here.
            sizeHeight = height + maxHeight;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            if ((height + maxHeight) < sizeHeight) // 如果内容未占满控件，则使用内容高度
                sizeHeight = height + maxHeight;
        } else {
            sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
        totalHeight = sizeHeight;
        // 保存测量结果
        setMeasuredDimension(modeWidth, sizeHeight);
    }

    // 给子控件提供默认的布局参数
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // 默认两个item之间的间隔是1个像素而不是0
        return new LayoutParams(1, 1);
    }

    /**
     * Attribute values are ignored; every child inflated from XML gets spacing 1 and 1.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(1, 1);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Foreign params are replaced, not converted; ViewGroup calls this when checkLayoutParams
        // rejects them, which keeps the casts in onMeasure and onLayout valid.
        return new LayoutParams(1, 1);
    }

    /**
     * 校验传入的LayoutParams
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * 布局
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the same wrap test and row cap as onMeasure so rows break at the same children.
        int sizeWidth = r - l - getPaddingLeft() - getPaddingRight();
        opsPointList.clear();
        int childCount = getChildCount();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int line = 1;
        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            // 这个childView是否需要留出位置
            if (child.getVisibility() == GONE) {
                continue;
            }
            // 取出测量时使用的宽度、高度
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // 取出在布局中定义的参数
            LayoutParams childParams = (LayoutParams) child.getLayoutParams();
            // 判断是否需要换行
            if ((left + width) > getPaddingLeft() + sizeWidth) {
                line++;
                if (mCount != -1 && !showALl && line > mCount)
                    break;
                // 新开一行，左边距归零
                left = getPaddingLeft();
                // 新的一行的上边距是之前几行的上边距+测量时得到的行高
                top += line_height;
            }

            MyPoint myPoint = new MyPoint();
            // Half the spacing back is the middle of the gap before the child; with spacing 1, 1/2
            // is 0 in integer division, so the point sits on the child's corner.
            myPoint.x = left - childParams.horizontal_spacing / 2;
            myPoint.y = top - childParams.vertical_spacing / 2;
            opsPointList.add(myPoint);
            // 为子控件赋位置
            child.layout(left, top, left + width, top + height);
            // 这个是不换行的情况
            left += width + childParams.horizontal_spacing;
        }
    }

    /**
     * Lifts the row cap and requests a new measure and layout.
     */
    public void open() {
        showALl = true;
        requestLayout();
    }

    public void close() {
        showALl = false;
        requestLayout();
    }

    /**
     * 控件是否打开
     *
     * @return 如果打开返回true
     */
    public boolean isOpended() {
        return showALl;
    }

    /**
     * Does not request layout; the new cap applies on the next pass, such as one started by open
     * or close.
     */
    public void setCount(int number) {
        this.mCount = number;
    }

    public boolean isShowAll() {
        return showALl;
    }

}
