/*
 * Callbacks a refresh header receives across its phases: begin, pull with progress, release,
 * refreshing and complete.
 */
package com.jaltelio.QDReader.framework.widget.materialrefreshlayout;

public interface MaterialHeaderListener {
    void onComplete(MaterialRefreshLayout view);

    void onBegin(MaterialRefreshLayout view);

    void onPull(MaterialRefreshLayout view, float progress);

    void onRefreshing(MaterialRefreshLayout view);

    void onRelease(MaterialRefreshLayout view, float progress);
}
