/*
 * Refresh callback base: subclasses must handle onRefresh, while the finish, nested-finish and
 * load-more hooks do nothing by default.
 */
package com.jaltelio.QDReader.framework.widget.materialrefreshlayout;

/**
 * 添加foot加载
 */
public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onFinish() {
    }

    public void onNestFinish() {
    }

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
}
