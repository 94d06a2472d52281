package com.jaltelio.QDReader.framework.widget.banner.callback;

import android.view.View;

/**
 * banner点击事件
 */
public interface OnClickBannerListener<V extends View, T> {

    /**
     * 点击事件
     *
     * @param view       view
     * @param data       对应实体类
     * @param realSelect 真正的坐标
     */
    void onClickBanner(V view, T data, int realSelect);

}
