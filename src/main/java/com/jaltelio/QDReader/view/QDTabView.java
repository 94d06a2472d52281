/*
 * Segmented tab strip: a horizontal LinearLayout of equal-width TextViews, one per string passed
 * to setTabText. Each style setter stores its value and, once texts exist, calls refreshTabs,
 * which sets a rounded outline background, removes all children and re-adds the tab views,
 * resetting the selection to the first tab. Text colours come from a two-state ColorStateList and
 * outline and fill colours from theme attributes read in init.
 */
package com.jaltelio.QDReader.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.util.ThemeManager;

public class QDTabView extends LinearLayout {
    private String[] tabTexts;
    private int selectedColor;
    private int unselectedColor;
    private int horizontalPadding;
    private int verticalPadding;
    private float strokeWidth;
    private float cornerRadius;
    private float textSize;
    /**
     * While either text colour equals R.color.transparent, getTextColor ignores both and uses the
     * tab colours; otherwise both values go straight into the ColorStateList as colour ints.
     */
    private int selectedTextColor = R.color.transparent;
    private int unselectedTextColor = R.color.transparent;
    /**
     * Once true, refreshTabs stops applying the default selector background so it does not
     * overwrite a caller's background.
     */
    private boolean backgroundSetByUser = false;
    OnTabClickListener listener;
    private TextView[] tabViews;

    public QDTabView(Context context) {
        super(context);
        init();
    }

    public QDTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public QDTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        horizontalPadding = getResources().getDimensionPixelSize(R.dimen.length_10);
        verticalPadding = getResources().getDimensionPixelSize(R.dimen.length_3);
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.length_0_8);
        cornerRadius = getResources().getDimensionPixelSize(R.dimen.length_3);
        textSize = getResources().getDimensionPixelSize(R.dimen.textsize_14);
        if (getContext() instanceof Activity) {
            unselectedColor = getThemeColor(R.attr.rx_app_base_color);
        }
        selectedColor = ThemeManager.getInstance().getAttrColor(getContext(), R.attr.rx_text_color_zhu);
        unselectedColor = ThemeManager.getInstance().getAttrColor(getContext(), R.attr.rx_app_base_color);
    }

    /**
     * Reads one attribute from the context theme, giving 0 when it is not found; the array is
     * recycled in finally, even after the return.
     */
    public int getThemeColor(int themeAttrId) {
        TypedArray array = getContext().obtainStyledAttributes(new int[]{themeAttrId});
        try {
            return array.getColor(0, 0);
        } finally {
            array.recycle();
        }
    }

    public void setOnTabViewClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the index of the first selected tab, or -1 when none is.
     */
    public int getSelectedTab() {
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i].isSelected())
                return i;
        }
        return -1;
    }

    /**
     * A position outside the range leaves every tab unselected.
     */
    public void setSelectedTab(int position) {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == position);
        }
    }

    /**
     * Fewer than two texts throw. A new array drops the old TextViews, so refreshTabs creates
     * fresh ones.
     */
    public void setTabText(String[] texts) {
        if (texts.length < 2)
            throw new IllegalStateException("tab\u9875\u53ea\u5141\u8bb8\u67092\u9879");
        this.tabTexts = texts;
        if (this.tabTexts != null) {
            tabViews = new TextView[tabTexts.length];
            refreshTabs();
        }
    }

    /**
     * This setter and both padding setters take dimension resource ids and convert them to pixels.
     */
    public void setTabTextSize(int tabTextSize) {
        textSize = getResources().getDimensionPixelSize(tabTextSize);
        if (this.tabTexts != null) {
            refreshTabs();
        }
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        if (this.tabTexts != null) {
            refreshTabs();
        }
    }

    public void setUnselectedTextColor(int unSlectedTextColor) {
        this.unselectedTextColor = unSlectedTextColor;
        if (this.tabTexts != null) {
            refreshTabs();
        }
    }

    /**
     * The first tab gets the drawable itself and the others get copies from its constant state, so
     * each tab's selection state is drawn on its own drawable; does nothing before setTabText.
     */
    public void setTabBackground(Drawable background) {
        if (this.tabTexts != null) {
            for (int i = 0; i < tabViews.length; i++) {
                tabViews[i].setBackgroundDrawable(i == 0 ? background : background.getConstantState().newDrawable());
            }
            backgroundSetByUser = true;
            refreshTabs();
        }
    }

    public void setTabBackgroundResource(int backgroundResId) {
        if (this.tabTexts != null) {
            for (int i = 0; i < tabViews.length; i++) {
                tabViews[i].setBackgroundResource(backgroundResId);
            }
            backgroundSetByUser = true;
            refreshTabs();
        }
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        if (this.tabTexts != null) {
            refreshTabs();
        }
    }

    public void setUnSelectedColor(int unSelectedColor) {
        this.unselectedColor = unSelectedColor;
        if (this.tabTexts != null) {
            refreshTabs();
        }
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = getResources().getDimensionPixelSize(horizontalPadding);
        if (this.tabTexts != null) {
            refreshTabs();
        }
    }

    public void setVerticalPadding(int verticalPadding) {
        this.verticalPadding = getResources().getDimensionPixelSize(verticalPadding);
        if (this.tabTexts != null) {
            refreshTabs();
        }
    }

    /**
     * A single LayoutParams with width 0 and weight 1 gives every tab an equal share of the width.
     * Existing TextViews are reused and each pass attaches a fresh TabClickListener. Exceptions
     * are logged and swallowed, leaving the strip as far as it got.
     */
    private void refreshTabs() {
        try {
            setBackgroundDrawable(getBackGround());
            removeAllViews();
            final LayoutParams tabParam = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            for (int i = 0; i < tabTexts.length; i++) {
                if (tabViews[i] == null)
                    tabViews[i] = new TextView(getContext());
                tabViews[i].setTag(i);
                tabViews[i].setText(tabTexts[i]);
                tabViews[i].setSingleLine();
                tabViews[i].setLayoutParams(tabParam);
                tabViews[i].setTextColor(getTextColor());
                tabViews[i].setGravity(Gravity.CENTER);
                tabViews[i].setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                tabViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                if (!backgroundSetByUser) {
                    tabViews[i].setBackgroundResource(R.drawable.v6_interaction_tool_top_selector);
                }
                // Every refresh reselects tab 0, so any style setter called later drops a
                // selection made through setSelectedTab.
                tabViews[i].setSelected(i == 0);
                tabViews[i].setOnClickListener(new TabClickListener(this));
                addView(tabViews[i]);
            }
            invalidate();
        } catch (Exception e) {
            QDLog.exception(e);
        }
    }

    /**
     * The outline always uses selectedColor. The fill is unselectedColor when there are exactly 3
     * tabs and selectedColor otherwise, so 2 tabs fill with selectedColor.
     */
    private GradientDrawable getBackGround() {
        final GradientDrawable bg = new GradientDrawable();
        bg.setStroke((int) strokeWidth, selectedColor);
        bg.setColor((tabTexts.length == 3) ? unselectedColor : selectedColor);
        bg.setCornerRadius(cornerRadius);
        return bg;
    }

    /**
     * ColorStateList takes the first state list that matches, so selected is listed before
     * enabled. By default a selected tab is drawn in unselectedColor and an enabled unselected tab
     * in selectedColor.
     */
    private ColorStateList getTextColor() {

        ColorStateList colorList;
        int[] colors = (selectedTextColor != R.color.transparent &&
                unselectedTextColor != R.color.transparent)
                ? new int[]{selectedTextColor, unselectedTextColor}
                : new int[]{unselectedColor, selectedColor};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{android.R.attr.state_enabled};
        colorList = new ColorStateList(states, colors);
        return colorList;
    }


}
