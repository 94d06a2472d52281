package com.jaltelio.QDReader.readerengine.view.menu;

import android.view.View;

import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;

/**
 * The window that holds the reader's portrait menu (QDSuperReaderMenu2) over the page. The menu
 * runs its own enter and exit animations, so the window has none; showing the window shows the menu.
 */
public class QDReaderMenuPopupWin extends QDPopupWindow {

    public QDReaderMenuPopupWin(View contentView, int width, int height) {
        super(contentView, width, height);
        setAnimationStyle(0);
        setClippingEnabled(false);
    }

    /** Shows the window, then the menu in it with its enter animation. */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if (isShowing() && getContentView() instanceof QDBaseReaderMenu) {
            ((QDBaseReaderMenu) getContentView()).show();
        }
    }
}
