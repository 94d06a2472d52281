/*
 * Factory callback that builds a view for the requested view type, given a context and the
 * container it belongs to.
 */
package com.jaltelio.QDReader.framework.widget.banner.callback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface CreateViewCallBack<T extends View> {
    T createView(Context context, ViewGroup container, int viewType);
}
