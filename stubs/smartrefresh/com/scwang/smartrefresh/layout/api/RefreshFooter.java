// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), which no registry serves: the view shown
// below the content while it is pulled up to load more.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** Whether the footer shows that there is no more data; returns whether it handled it. */
    boolean setNoMoreData(boolean noMoreData);
}
