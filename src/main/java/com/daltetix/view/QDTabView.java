/*
 * A horizontal tab strip that builds one equal-width, single-line TextView per label and keeps one
 * of them selected. setTabText must be called first: it creates the view array and calls bindView,
 * while every other setter only stores its value and rebuilds when labels already exist. bindView
 * repaints the container's rounded, stroked background, re-adds each tab with state-based text
 * colors, and resets the selection to the first tab. Clicking an unselected tab moves the
 * selection and then passes that tab's index to the listener.
 */
package com.daltetix.view;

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

import com.jaltelio.QDReader.core.log.QDLog;
import com.daltetix.R;
import com.daltetix.util.ThemeHelper;

public class QDTabView extends LinearLayout {
  private onTabViewClickListener listener;
  private TextView[] mViews;
  private String[] tabs;
  /**
   * Used as the container stroke color, as the container fill unless there are exactly three tabs,
   * and as the default text color of unselected tabs.
   */
  private int selectedColor;//选中背景和字体颜色
  /**
   * In the default text colors this becomes the text color of the selected tab, the inverse of the
   * fill.
   */
  private int unselectedColor;//未选中背景颜色
  /**
   * R.color.transparent marks the value as unset; explicit text colors are used only when both
   * this and unselectedTextColor differ from it.
   */
  private int selectedTextColor = R.color.transparent;
  private int unselectedTextColor = R.color.transparent;
  private int horizontalPadding;//padding
  private int verticalPadding;
  private float strokeWidth;//描边宽度
  private float cornerRadius;
  private float tabTextSize;//默认字体大小
  /**
   * When true, bindView keeps the per-tab backgrounds set by a caller instead of applying the
   * default selector drawable.
   */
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

  private void init() {

    // Every size is read as a pixel value from dimension resources, so later setters expect
    // dimension resource ids, not raw pixels.
    horizontalPadding = getResources().getDimensionPixelSize(R.dimen.xlength_10);
    verticalPadding = getResources().getDimensionPixelSize(R.dimen.xlength_3);
    strokeWidth = getResources().getDimensionPixelSize(R.dimen.xlength_0_8);
    cornerRadius = getResources().getDimensionPixelSize(R.dimen.xlength_3);
    tabTextSize = getResources().getDimensionPixelSize(R.dimen.textsize_14);
    if (getContext() instanceof Activity) {
      unselectedColor = getAttrColor(R.attr.rx_app_base_color);
    }
    // Both colors are resolved from theme attributes of the current context.
    selectedColor = ThemeHelper.getInstance().getThemeAttrColor(getContext(), R.attr.rx_text_color_zhu);
    unselectedColor = ThemeHelper.getInstance().getThemeAttrColor(getContext(), R.attr.rx_app_base_color);
  }

  /**
   * Resolves one theme attribute through a one-entry TypedArray and returns 0 when it is missing
   * or not a color; the finally block recycles the array even after the return value is read.
   */
  public int getAttrColor(int id) {
    int[] values = new int[] { id };
    TypedArray ta = getContext().obtainStyledAttributes(values);
    try {
      return ta.getColor(0, 0);
    } finally {
      ta.recycle();
    }
  }

  public void setOnTabViewClickListener(onTabViewClickListener listener) {
    this.listener = listener;
  }

  /**
   * Returns the index of the first selected tab, or -1 if none is selected; mViews exists only
   * after setTabText has run.
   */
  public int getSelectedTab() {
    for (int i = 0; i < mViews.length; i++) {
      if (mViews[i].isSelected()) {
        return i;
      }
    }
    return -1;
  }

  /**
   * An index outside the tabs, such as -1, deselects every tab; the listener is not notified.
   */
  public void setSelectedTab(int index) {
    for (int i = 0; i < mViews.length; i++) {
      mViews[i].setSelected(i == index);
    }
  }

  /**
   * Fewer than two labels throws; a null array fails at the length check before the null test
   * below.
   */
  public void setTabText(String[] tabs) {
    if (tabs.length < 2) {
      throw new IllegalStateException("tab页只允许有2项");
    }
    this.tabs = tabs;
    if (this.tabs != null) {
      // A fresh array of null slots makes bindView create new TextViews, so any custom background
      // flag is cleared with them.
      mViews = new TextView[tabs.length];
      hasSetTabBackground = false;
      bindView();
    }
  }

  public void setTabTextSize(int tabTextSize) {
    // Converted to pixels here and applied in bindView with COMPLEX_UNIT_PX, so the size is not
    // scaled twice.
    this.tabTextSize = getResources().getDimensionPixelSize(tabTextSize);
    if (tabs != null) {
      bindView();
    }
  }

  /**
   * The value is placed directly into the ColorStateList, so it acts as a color int.
   */
  public void setSelectedTextColor(int colorId) {
    this.selectedTextColor = colorId;
    if (tabs != null) {
      bindView();
    }
  }

  public void setUnselectedTextColor(int colorId) {
    unselectedTextColor = colorId;
    if (tabs != null) {
      bindView();
    }
  }

  /**
   * The first tab gets the drawable itself and the others get copies from its constant state,
   * because one Drawable instance holds a single state and bounds. Called before setTabText, this
   * does nothing and is not remembered.
   */
  public void setTabBackground(Drawable drawale) {
    if (tabs != null) {
      for (int i = 0; i < mViews.length; i++) {
        mViews[i].setBackgroundDrawable(i == 0 ? drawale : drawale.getConstantState().newDrawable());
      }
      hasSetTabBackground = true;
      bindView();
    }
  }

  /**
   * Each tab resolves its own drawable from the resource id; like setTabBackground, it has no
   * effect before labels exist.
   */
  public void setTabBackgroundResource(int resId) {
    if (tabs != null) {
      for (int i = 0; i < mViews.length; i++) {
        mViews[i].setBackgroundResource(resId);
      }
      hasSetTabBackground = true;
      bindView();
    }
  }

  /**
   * Affects the container stroke and fill and the default text colors on the next rebuild.
   */
  public void setSelectedColor(int colorId) {
    this.selectedColor = colorId;
    if (tabs != null) {
      bindView();
    }
  }

  public void setUnSelectedColor(int colorId) {
    this.unselectedColor = colorId;
    if (tabs != null) {
      bindView();
    }
  }

  /**
   * Padding is applied to both sides of every tab.
   */
  public void setHorizontalPadding(int dimen) {
    this.horizontalPadding = (int) getResources().getDimensionPixelSize(dimen);
    if (tabs != null) {
      bindView();
    }
  }

  public void setVerticalPadding(int dimen) {
    this.verticalPadding = (int) getResources().getDimensionPixelSize(dimen);
    if (tabs != null) {
      bindView();
    }
  }

  /**
   * Rebuilds the whole strip: existing TextViews are reused, and all of them share one
   * LayoutParams with width 0 and weight 1, so two tabs each get half the width. Any exception is
   * logged and swallowed, which can leave the strip partly built.
   */
  private void bindView() {
    try {
      setBackgroundDrawable(getBackGround());
      removeAllViews();
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
      for (int i = 0; i < tabs.length; i++) {
        if (mViews[i] == null) {
          mViews[i] = new TextView(getContext());
        }
        // The tag stores the position so the click handler can recover it from the clicked view.
        mViews[i].setTag(i);
        mViews[i].setText(tabs[i]);
        mViews[i].setSingleLine();
        mViews[i].setLayoutParams(params);
        mViews[i].setTextColor(getTextColor());
        mViews[i].setGravity(Gravity.CENTER);
        mViews[i].setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        mViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        if (!hasSetTabBackground) {
          mViews[i].setBackgroundResource(R.drawable.v6_interaction_tool_top_selector);
        }
        // Each rebuild selects tab 0, so a setter called after the user has picked a tab moves the
        // selection back to the first one.
        mViews[i].setSelected(i == 0);
        mViews[i].setOnClickListener(new OnClickListener() {
          @Override public void onClick(View v) {
            // Clicking the tab that is already selected does nothing, so the listener fires only
            // when the selection changes.
            if (v.isSelected()) {
              return;
            }
            final int index = (int) v.getTag();
            setSelectedTab(index);
            if (listener != null) {
              listener.onTabViewClick(v, index);
            }
          }
        });

        addView(mViews[i]);
      }
      invalidate();
    } catch (Exception ex) {
      QDLog.exception(ex);
    }
  }

  /**
   * With three tabs the fill is unselectedColor, otherwise selectedColor; for example, two tabs
   * give a box filled and stroked in selectedColor.
   */
  private GradientDrawable getBackGround() {
    GradientDrawable backgroundDrawable = new GradientDrawable();
    backgroundDrawable.setStroke((int) strokeWidth, selectedColor);
    backgroundDrawable.setColor(tabs.length == 3 ? unselectedColor : selectedColor);
    backgroundDrawable.setCornerRadius(cornerRadius);
    return backgroundDrawable;

  }

  private StateListDrawable getBackgroundSelector(int i) {
    StateListDrawable drawable = new StateListDrawable();
    GradientDrawable selectDrawable = new GradientDrawable();
    selectDrawable.setColor(selectedColor);
    switch (i) {
      case 0:
        selectDrawable.setStroke((int) strokeWidth, selectedColor);
        float[] ar = { cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius };
        selectDrawable.setCornerRadii(ar);
        break;
      case 1:
        selectDrawable.setStroke((int) strokeWidth, selectedColor);
        float[] ar2 = { 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0 };
        selectDrawable.setCornerRadii(ar2);
        break;
    }
    GradientDrawable nomalDrawable = new GradientDrawable();
    nomalDrawable.setColor(tabs.length == 3 ? Color.TRANSPARENT : unselectedColor);
    switch (i) {
      case 0:
        nomalDrawable.setStroke((int) strokeWidth, selectedColor);
        float[] ar = { cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius };
        nomalDrawable.setCornerRadii(ar);
        break;
      case 1:
        nomalDrawable.setStroke((int) strokeWidth, selectedColor);
        float[] ar2 = { 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0 };
        nomalDrawable.setCornerRadii(ar2);
        break;
    }
    drawable.addState(new int[] { android.R.attr.state_selected }, selectDrawable);
    drawable.addState(new int[] { android.R.attr.state_enabled }, nomalDrawable);
    return drawable;
  }

  /**
   * ColorStateList uses the first state that matches, so state_selected must come before
   * state_enabled or selected tabs would take the enabled color.
   */
  private ColorStateList getTextColor() {
    int[] colors = {};
    if (selectedTextColor != R.color.transparent && unselectedTextColor != R.color.transparent) {
      colors = new int[] { selectedTextColor, unselectedTextColor };
    } else {
      colors = new int[] { unselectedColor, selectedColor };
    }

    int[][] states = new int[2][1];
    states[0] = new int[] { android.R.attr.state_selected };
    states[1] = new int[] { android.R.attr.state_enabled };
    ColorStateList colorList = new ColorStateList(states, colors);

    return colorList;
  }
  /**
   * pos is the index of the newly selected tab, and the selection has already been updated when
   * this is called.
   */
  public interface onTabViewClickListener {
    public void onTabViewClick(View view, int pos);
  }
}
