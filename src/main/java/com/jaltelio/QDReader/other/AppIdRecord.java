package com.jaltelio.QDReader.other;

import com.jaltelio.QDReader.component.setting.CloudConfig;

/** The ids under which outside apps know this app; the QQ wallet pays under the app's QQ id. */
public class AppIdRecord {
    private static final AppIdRecord INSTANCE = new AppIdRecord();

    public static AppIdRecord getInstance() {
        return INSTANCE;
    }

    public String getQQWalletAppId() {
        return CloudConfig.getInstance().getExternalAppConfig("QQ").AppId;
    }
}
