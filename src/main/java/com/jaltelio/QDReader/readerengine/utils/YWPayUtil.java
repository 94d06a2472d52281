/*
 * Sets up the payment SDK with the app's pay id, area, device id and source, and picks a dialog
 * theme index from the reader's night-mode setting. On debug hosts it then chooses the SDK URL
 * type from the host type, after init has run.
 */
package com.jaltelio.QDReader.readerengine.utils;

import android.app.Application;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.ixlefen.pay.YWPay;
import com.ixlefen.pay.core.YWPayCore;

public class YWPayUtil {

    public static void initYWPaySDK(Application application) {
        int payAppId = QDAppInfo.getInstance().getPayAppId();
        int areaId = QDAppInfo.getInstance().getAreaId();
        String source = QDAppInfo.getInstance().getSource();
        String imei = QDAppInfo.getInstance().getImei();
        // Only a setting value of exactly 1 counts as night mode; any other value gives the day
        // theme index.
        boolean isNightModel = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        int payDialogThemeIndex = isNightModel ? 260 : 4;
        YWPay.init(application, payAppId, areaId, imei, source, payDialogThemeIndex);
        if (Host.isDebugHost()) {
            switch (Host.getType()) {
                case 0:
                case 1:
                case 5:
                case 6:
                    YWPayCore.setUrlType(0);
                    break;
                default:
                    YWPayCore.setUrlType(2);
                    break;
            }
        }
    }
}
