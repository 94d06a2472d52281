package com.ixlefen.cooperate.adsdk.util;

import android.view.View;

import java.util.List;

public class ViewUtils {

    /** Whether one of the views is the container itself or lies inside it. */
    public static boolean contains(View container, List<View> views) {
        if (container == null || views == null) {
            return false;
        }
        for (View view : views) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v == container) {
                    return true;
                }
            }
        }
        return false;
    }
}
