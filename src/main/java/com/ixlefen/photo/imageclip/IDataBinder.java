/*
 * Contract for views that bind their data when loadData is called.
 */
package com.ixlefen.photo.imageclip;

public interface IDataBinder {

    /**
     * 用户绑定数据的抽象方法
     */
    void loadData();
}
