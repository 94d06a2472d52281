/*
 * Sets a dialog window's dim to 0.7 when the night setting returns 1 and to 0.2 otherwise; a null
 * window is ignored.
 */
package com.jaltelio.QDReader.readerengine.utils;

import android.view.Window;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;

public class QDDialogUtil {
    public static void setDimAmount(Window window) {
        if (window == null) {
            return;
        }
        if (QDReaderUserSetting.getInstance().getSettingIsNight() == 1) {
            window.setDimAmount(0.7f);
        } else {
            window.setDimAmount(0.2f);
        }
    }
}
