package com.jaltelio.QDReader.view;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Puts a tab bar's cursor image under the selected one of count equal tabs across the screen:
 * as wide as a tab, moved to the tab at index.
 */
public class TabCursorHelper {
    private final ImageView cursor;
    private final int tabWidth;

    public TabCursorHelper(Activity activity, ImageView cursor, int count, int index) {
        this.cursor = cursor;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        tabWidth = metrics.widthPixels / Math.max(1, count);
        ViewGroup.LayoutParams params = cursor.getLayoutParams();
        if (params != null) {
            params.width = tabWidth;
            cursor.setLayoutParams(params);
        }
        moveTo(index);
    }

    public void moveTo(int index) {
        cursor.setTranslationX(tabWidth * index);
    }
}
