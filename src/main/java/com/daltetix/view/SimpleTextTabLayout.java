/*
 * Extends the Material TabLayout so tabs can carry a CustomTabView whose selected look follows tab
 * selection. The three-argument constructor, to which the other two delegate, registers one
 * listener. It calls select(true) or select(false) on a tab's custom view as that tab gains or
 * loses selection, and ignores tabs without a CustomTabView. newCustomTab builds such tabs, and
 * reInit re-applies the selected state to every tab from the current selected position.
 */
package com.daltetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.jaltelio.QDReader.framework.core.tool.ReflectionUtil;

import java.lang.reflect.Field;

/**
 * 简单带标签的TabLayout
 */
public class SimpleTextTabLayout extends TabLayout {

    public SimpleTextTabLayout(Context context) {
        this(context, null);
    }


    public SimpleTextTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SimpleTextTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                View view = tab.getCustomView();
                if (view instanceof CustomTabView) {
                    ((CustomTabView) view).select(true);
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
                View view = tab.getCustomView();
                if (view instanceof CustomTabView) {
                    ((CustomTabView) view).select(false);
                }
            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });
    }

    /**
     * Creates the tab but does not add it; the caller must pass it to addTab.
     */
    public Tab newCustomTab(CharSequence title) {
        CustomTabView tabView = new CustomTabView(getContext());
        tabView.setText(title);
        Tab tab = newTab();
        tab.setCustomView(tabView);
        return tab;
    }

    /**
     * Same as the single-argument form, but also gives the custom view the color it uses when
     * selected.
     */
    public Tab newCustomTab(CharSequence title, int background) {
        CustomTabView tabView = new CustomTabView(getContext());
        tabView.setText(title);
        tabView.setSelectedColor(background);
        Tab tab = newTab();
        tab.setCustomView(tabView);
        return tab;
    }

    /**
     * Takes the state from getSelectedTabPosition rather than from listener events. With four tabs
     * and position 2 selected, only the third view gets select(true) and the other three get
     * select(false).
     */
    public void reInit() {
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            View customView = tab.getCustomView();
            if (customView instanceof CustomTabView) {
                if (i == getSelectedTabPosition()) {
                    ((CustomTabView) customView).select(true);
                } else {
                    ((CustomTabView) customView).select(false);
                }
            }
        }
    }

    /**
     * Reads the tab's private "view" field, then that object's "textView" field, by reflection.
     * Any exception, or a value that is not a TextView, yields null.
     */
    private TextView getCommonTextView(Tab tab) {
        try {
            Field field = ReflectionUtil.getField(tab.getClass(), "view");
            if (field != null) {
                Object obj = ReflectionUtil.getValue(field, tab);
                Field fieldTv = ReflectionUtil.getField(obj.getClass(), "textView");
                Object objTv = ReflectionUtil.getValue(fieldTv, obj);
                if (objTv instanceof TextView) {
                    return (TextView) objTv;
                }
            }
        } catch (Exception ignored) {

        }
        return null;
    }

}
