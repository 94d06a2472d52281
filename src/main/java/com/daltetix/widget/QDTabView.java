/*
 * Segmented control of two or three equal-width TextView tabs inside a rounded, stroked container.
 * setTabText validates the labels and calls bindView. bindView creates the tab views once, then on
 * every call restyles and re-adds them, resets the selection to the left tab and installs click
 * handlers. Each styling setter stores its value and reruns bindView only once labels exist, so
 * values set earlier are picked up by the first setTabText. With two labels the centre tab is
 * created but hidden, and the right tab reports index 1.
 */
package com.daltetix.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.daltetix.R;

/**
 * 自定义二~三项选择TabView 自定义背景，颜色，大小，间距
 */

public class QDTabView extends LinearLayout {
    /**
     * Set by setTabText and null until then; the setters test this before rebuilding.
     */
    private String[] tabs;

    private onTabViewClickListener listener;

    private TextView leftTab;
    private TextView rightTab;
    private TextView centerTab;

    /**
     * Stroke width, corner radius and text size are pixel values resolved from dimension
     * resources.
     */
    private float strokeWidth;
    private float cornerRadius;
    private float tabTextSize;

    private int selectedColor;
    private int unselectedColor;
    /**
     * 水平方向padding
     */
    private int horizontalPadding;
    /**
     * 垂直方向padding
     */
    private int verticalPadding;

    /**
     * R.color.transparent serves as the "not set" marker for both text colors; getTextColor uses
     * the custom pair only when both differ from it.
     */
    private int selectedTextColor = R.color.transparent;
    private int unselectedTextColor = R.color.transparent;

    //标示是否调用过自己设置的tab背景
    private boolean hasSetTabBackground = false;


    public QDTabView(Context context) {
        super(context);
        init();
    }

    public QDTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QDTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Resolves every size to pixels once; the last two assignments fix the default container
     * colors.
     */
    private void init() {
        horizontalPadding = getResources().getDimensionPixelSize(R.dimen.xlength_20);
        verticalPadding = getResources().getDimensionPixelSize(R.dimen.xlength_3);
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.xlength_0_8);
        cornerRadius = getResources().getDimensionPixelSize(R.dimen.xlength_3);
        tabTextSize = getResources().getDimensionPixelSize(R.dimen.textsize_14);
        if (getContext() instanceof Activity) {
            unselectedColor = getResources().getColor(R.color.primary1);
        }

        selectedColor = getContext().getResources().getColor(R.color.color2);
        unselectedColor = getContext().getResources().getColor(R.color.color_d23e3b);
    }

    /**
     * 通过自定义属性 获取 attrs 中对应的值
     * @param attr 在attrs 中定义的属性
     * @return 返回该属性的颜色值
     */
    @ColorInt
    public int getAttrColor(@AttrRes int attr) {
        // Resolves the attribute against the context theme and returns 0 when the theme does not
        // define it. The finally block recycles the TypedArray even on return.
        TypedArray typedArray = getContext().obtainStyledAttributes(new int[]{attr});
        try {
            return typedArray.getColor(0, 0);
        } finally {
            typedArray.recycle();
        }
    }

    public void setOnTabViewClickListener(onTabViewClickListener onTabViewClickListener) {
        this.listener = onTabViewClickListener;
    }

    /**
     * Must not be called before setTabText, since the tabs do not exist yet. Anything other than
     * left or centre reports the last index, the same position a right-tab click reports.
     */
    public int getSelectedTab() {
        if (leftTab.isSelected()) {
            return 0;
        } else if (centerTab.isSelected()) {
            return 1;
        } else {
            return tabs.length - 1;
        }
    }

    public void setSelectedTab(int position) {
        // Before setTabText the tab views are null, so every branch is skipped. With two labels,
        // position 1 marks both the hidden centre tab and the right tab as selected, and
        // getSelectedTab then returns 1 from its centre check. No listener is called.
        if (leftTab != null) {
            leftTab.setSelected(position == 0);
        }
        if (centerTab != null) {
            centerTab.setSelected(position == 1);
        }
        if (rightTab != null) {
            rightTab.setSelected(position == tabs.length - 1);
        }
    }

    public void setTabText(String[] tabs) {
        // Fewer than two or more than three labels throw, and a null array throws
        // NullPointerException on length.
        if (tabs.length > 3 || tabs.length < 2)
            throw new IllegalStateException("tab页只允许有2项或3项");
        this.tabs = tabs;
        bindView();
    }

    public void setTabTextSize(int size) {
        // The argument is a dimension resource ID, not pixels, and the same holds for both padding
        // setters. Rebuilding through bindView here and in every setter below also moves the
        // selection back to the left tab.
        tabTextSize = getResources().getDimensionPixelSize(size);
        if (tabs != null)
            bindView();
    }

    public void setSelectedTextColor(int colorId) {
        selectedTextColor = colorId;
        if (tabs != null)
            bindView();
    }

    public void setUnselectedTextColor(int colorId) {
        unselectedTextColor = colorId;
        if (tabs != null)
            bindView();
    }

    public void setTabBackground(Drawable drawable) {
        // Before setTabText this does nothing, and the flag stays false, so the default selectors
        // apply later.
        if (tabs != null) {
            Drawable leftDrawable = drawable;
            // newDrawable gives each tab its own instance sharing one constant state, so each tab
            // keeps its selected state and bounds separately. The left tab takes the passed object
            // itself.
            Drawable centerDrawable = drawable.getConstantState().newDrawable();
            Drawable rightDrawable = drawable.getConstantState().newDrawable();
            leftTab.setBackgroundDrawable(leftDrawable);
            centerTab.setBackgroundDrawable( centerDrawable );
            rightTab.setBackgroundDrawable( rightDrawable );
            // Set before bindView so that its default-selector branch does not overwrite these
            // backgrounds.
            hasSetTabBackground = true;
            bindView();
        }

    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        if (tabs != null)
            bindView();
    }

    public void setUnSelectedColor(int color) {
        unselectedColor = color;
        if (tabs != null)
            bindView();
    }

    public void setHorizontalPadding(int size) {
        horizontalPadding = getResources().getDimensionPixelSize(size);
        if (tabs != null)
            bindView();
    }

    public void setVerticalPadding(int size) {
        verticalPadding = getResources().getDimensionPixelSize(size);
        if (tabs != null)
            bindView();
    }

    private void bindView() {
        try {
            // The container background is rebuilt from the current colors on every pass.
            setBackgroundDrawable(getBackGround());
            // The tab views are created only on the first pass and reused after that, so
            // getLeftTab and the other getters return the same objects across rebuilds.
            if (leftTab == null) {
                leftTab = new TextView(getContext());
            }
            if (centerTab == null) {
                centerTab = new TextView(getContext());
            }
            if (rightTab == null) {
                rightTab = new TextView(getContext());
            }
            // Zero width with weight 1 splits the row evenly. A GONE centre tab takes no share, so
            // two tabs get half each. All three tabs share this one params object.
            LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            leftTab.setLayoutParams(params);
            rightTab.setLayoutParams(params);
            centerTab.setLayoutParams(params);
            leftTab.setSingleLine();
            centerTab.setSingleLine();
            rightTab.setSingleLine();

            leftTab.setText(tabs[0]);
            centerTab.setText(tabs[1]);
            // The right tab shows the last label, so with two labels the centre and right tabs
            // both get tabs[1] and only visibility tells them apart.
            rightTab.setText(tabs[tabs.length - 1]);
            leftTab.setTextColor(getTextColor());
            rightTab.setTextColor(getTextColor());
            centerTab.setTextColor(getTextColor());
            leftTab.setGravity(Gravity.CENTER);
            centerTab.setGravity(Gravity.CENTER);
            rightTab.setGravity(Gravity.CENTER);
            leftTab.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            centerTab.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            rightTab.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            leftTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            rightTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            centerTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);

            if (!hasSetTabBackground){
                //设置默认的Tab背景
                leftTab.setBackgroundResource(R.drawable.v6_interaction_tool_top_selector);
                centerTab.setBackgroundResource(R.drawable.v6_interaction_tool_top_selector);
                rightTab.setBackgroundResource(R.drawable.v6_interaction_tool_top_selector);
            }
            // Every rebuild resets the selection to the left tab and drops any earlier
            // setSelectedTab or click.
            leftTab.setSelected(true);
            rightTab.setSelected(false);
            centerTab.setSelected(false);
            // Clearing the children first keeps the order left, centre, right. It also avoids
            // adding a view that already has this parent, which would throw IllegalStateException.
            removeAllViews();
            addView(leftTab);
            addView(centerTab);
            if (tabs.length == 2) {
                centerTab.setVisibility(View.GONE);
            } else {
                centerTab.setVisibility(View.VISIBLE);
            }
            addView(rightTab);

            invalidate();

            leftTab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab that is already selected returns early, so the listener
                    // fires only on a change. The same guard is in the other two handlers.
                    if (leftTab.isSelected())
                        return;
                    leftTab.setSelected(true);
                    centerTab.setSelected(false);
                    rightTab.setSelected(false);
                    if (listener != null)
                        listener.onTabViewClick(leftTab, 0);
                }
            });
            centerTab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (centerTab.isSelected())
                        return;
                    centerTab.setSelected(true);
                    leftTab.setSelected(false);
                    rightTab.setSelected(false);
                    if (listener != null)
                        listener.onTabViewClick(centerTab, 1);
                }
            });
            rightTab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightTab.isSelected())
                        return;
                    rightTab.setSelected(true);
                    centerTab.setSelected(false);
                    leftTab.setSelected(false);
                    if (listener != null)
                        listener.onTabViewClick(rightTab, tabs.length - 1);
                }
            });
        } catch (Exception e) {
            // Any exception during the rebuild is logged and swallowed, leaving the views as far
            // as the pass got.
            Logger.exception(e);
        }
    }

    private GradientDrawable getBackGround() {
        GradientDrawable drawable = new GradientDrawable();
        // The stroke always uses selectedColor. The fill is unselectedColor with three tabs and
        // selectedColor with two.
        drawable.setStroke((int) strokeWidth, selectedColor);
        drawable.setColor(tabs.length == 3 ? unselectedColor : selectedColor);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    private StateListDrawable getBackgroundSelector(int position) {
        StateListDrawable backgroundSelector = new StateListDrawable();
        GradientDrawable selectedBackground = new GradientDrawable();

        selectedBackground.setColor(selectedColor);

        // Corner radii are (x, y) pairs for top-left, top-right, bottom-right and bottom-left.
        // Position 0 rounds the left corners and position 1 the right ones; other positions get
        // square corners and no stroke.
        if (position == 0) {
            selectedBackground.setStroke((int) strokeWidth, selectedColor);
            selectedBackground.setCornerRadii(new float[]
                    {cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});
        } else if (position == 1) {
            selectedBackground.setStroke((int) strokeWidth, selectedColor);
            selectedBackground.setCornerRadii(new float[]
                    {0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});
        }

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(tabs.length == 3 ? Color.TRANSPARENT : unselectedColor);
        if (position == 0) {
            gradientDrawable.setStroke((int) strokeWidth, selectedColor);
            gradientDrawable.setCornerRadii(new float[]
                    {cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});
        } else if (position == 1) {
            gradientDrawable.setStroke((int) strokeWidth, selectedColor);
            gradientDrawable.setCornerRadii(new float[]
                    {0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});
        }

        // StateListDrawable picks the first state that matches, so selected is checked before
        // enabled.
        backgroundSelector.addState(new int[]{android.R.attr.state_selected}, selectedBackground);
        backgroundSelector.addState(new int[]{android.R.attr.state_enabled}, gradientDrawable);

        return backgroundSelector;
    }

    private ColorStateList getTextColor() {
        int[] color;
        // Custom text colors are used only when both have been set. Otherwise selected tabs draw
        // in unselectedColor and other enabled tabs in selectedColor.
        if (selectedTextColor != R.color.transparent && unselectedTextColor != R.color.transparent) {
            color = new int[]{
                    selectedTextColor,
                    unselectedTextColor
            };
        } else {
            color = new int[]{
                    unselectedColor,
                    selectedColor
            };
        }


        // The first state set that matches wins: a selected tab takes color[0], and any other
        // enabled tab takes color[1].
        int[][] state = new int[2][1];
        state[0] = new int[]{android.R.attr.state_selected};
        state[1] = new int[]{android.R.attr.state_enabled};

        return new ColorStateList(state, color);
    }

    public TextView getLeftTab() {
        return leftTab;
    }

    public TextView getRightTab() {
        return rightTab;
    }

    public TextView getCenterTab() {
        return centerTab;
    }

    /**
     * Receives the tapped TextView and its index: 0 for left, 1 for centre, and tabs.length - 1
     * for right.
     */
    public interface onTabViewClickListener {
        void onTabViewClick(View v, int position);
    }
}
