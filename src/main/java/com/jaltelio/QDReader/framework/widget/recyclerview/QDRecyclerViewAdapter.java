package com.jaltelio.QDReader.framework.widget.recyclerview;

import android.content.Context;

/**
 * The framework's sectioned adapter (headers, content, footers, load-more footer): the one of
 * {@link com.daltetix.webview.QDRecyclerViewAdapter}.
 */
public abstract class QDRecyclerViewAdapter extends com.daltetix.webview.QDRecyclerViewAdapter {

    protected QDRecyclerViewAdapter(Context ctx) {
        super(ctx);
    }

    /** The content item at a content position. */
    public abstract Object getItem(int position);

    public void setLoadMoreComplete(boolean loadMoreComplete) {
        setloadMoreComplete(loadMoreComplete);
    }
}
