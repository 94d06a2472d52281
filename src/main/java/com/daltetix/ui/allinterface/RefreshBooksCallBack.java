package com.daltetix.ui.allinterface;

/**
 * 刷新书架
 */

public interface RefreshBooksCallBack {


    /**
     * 刷新书架
     */
    void refreshBooks();

}
