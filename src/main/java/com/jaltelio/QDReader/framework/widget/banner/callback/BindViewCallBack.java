/*
 * Callback that fills an already created view with one item's data and its position.
 */
package com.jaltelio.QDReader.framework.widget.banner.callback;

import android.view.View;

public interface BindViewCallBack<V extends View, T> {
    void bindView(V view, T t, int pos);
}
