package com.daltetix.pages.search;

import android.content.Context;

/**
 * The search lists' sectioned adapter (headers, content, footers): the one of
 * {@link com.daltetix.webview.QDRecyclerViewAdapter}.
 */
public abstract class RecyclerViewAdapter extends com.daltetix.webview.QDRecyclerViewAdapter {

    protected RecyclerViewAdapter(Context ctx) {
        super(ctx);
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        openLoadMoreFeature(loadMoreEnable);
    }

    /** Called on the last page: the load-more row shows that everything is loaded. */
    public void setRecyclerViewLoadMoreBottom() {
        setLoadMoreIng(false);
        setloadMoreComplete(true);
    }

    /** The row's data at the adapter position. */
    public abstract Object getItem(int position);
}
