package com.jaltelio.QDReader.widget;

/** Closes a QDPopupWindow once the current call has returned. */
class DismissTask implements Runnable {
    private final QDPopupWindow popupWindow;

    DismissTask(QDPopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void run() {
        popupWindow.dismissWindow();
    }
}
