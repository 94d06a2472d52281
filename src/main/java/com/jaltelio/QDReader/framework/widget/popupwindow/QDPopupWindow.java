/*
 * PopupWindow whose show and dismiss overrides pass any Exception to Logger.exception and swallow
 * it, so the caller cannot tell from the call that it failed. The constructors only pass their
 * arguments through to PopupWindow.
 */
package com.jaltelio.QDReader.framework.widget.popupwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import com.jaltelio.QDReader.framework.core.log.Logger;

/**
 * PopupWindow whose show and dismiss calls log a failure (e.g. a window that is already gone)
 * instead of throwing it.
 */
public class QDPopupWindow extends PopupWindow {

    public QDPopupWindow(Context context) {
        // Passes null attributes, like the two-argument form with none given.
        super(context, null);
    }

    public QDPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QDPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public QDPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Any Exception is caught here, not only failures from a missing window.
        try {
            super.showAsDropDown(anchor);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        try {
            super.showAsDropDown(anchor, xoff, yoff);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    @Override
    public void dismiss() {
        try {
            // Dismiss is guarded the same way as the show calls.
            super.dismiss();
        } catch (Exception e) {
            Logger.exception(e);
        }
    }
}
