package com.daltetix.view;

import android.content.Context;
import android.graphics.Color;

import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.MaterialHeaderView;

/**
 * The pull-to-refresh header of the shelf-style lists: the material progress ring on the page
 * colour, with no arrow.
 */
public class BookShelfLoadingView extends MaterialHeaderView {

    public BookShelfLoadingView(Context context) {
        super(context);
        setIsProgressBg(false);
        showProgressArrow(false);
        setProgressColors(new int[]{Color.parseColor("#FF6188")});
    }
}
