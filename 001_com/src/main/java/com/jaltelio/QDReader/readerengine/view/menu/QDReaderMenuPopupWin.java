package com.jaltelio.QDReader.readerengine.view.menu;

import android.view.View;

import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;

/**
 * The window that holds the reader's portrait menu (QDSuperReaderMenu2) over the page. The menu
 * runs its own enter and exit animations, so the window has none.
 */
public class QDReaderMenuPopupWin extends QDPopupWindow {

    public QDReaderMenuPopupWin(View contentView, int width, int height) {
        super(contentView, width, height);
        setAnimationStyle(0);
        setClippingEnabled(false);
    }
}
