/*
 * Answers the Flutter-side data bridge's queries with host app values: app version, encrypted
 * device strings, stored YW settings, app and area ids, channel, API and cover hosts, user info
 * and the QIMEI. init registers the single instance with HXDataServiceManager under
 * IHxDataInterface. HxIpc's constructor calls init, so the bridge is live once HxIpc.getInstance()
 * has first run. Each method reads its value at call time and stores nothing.
 */
package com.daltetix.flutter.bridge;

import com.welvitec.hx_data.HXDataServiceManager;
import com.welvitec.hx_data.IHxDataInterface;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.useraction.BeaconReportManager;

public class HXDataSingleton implements IHxDataInterface {
    private static final HXDataSingleton ourInstance = new HXDataSingleton();

    private static final String PATH_BOOK_COVER = "/qdbimg/349573/c_%1$s/%2$s?imageView2/format/webp";


    public static HXDataSingleton getInstance() {
        return ourInstance;
    }

    private HXDataSingleton() {
    }

    /**
     * Until this runs, HXDataServiceManager holds no IHxDataInterface from this class.
     */
    public void init() {
        HXDataServiceManager.getInstance().register(IHxDataInterface.class, this);
    }

    @Override
    public String platformVersion() {
        return QDAppInfo.getInstance().getVersionName();
    }

    @Override
    public String deviceInfo() {
        return QDAppInfo.getInstance().getQDInfoEncrypt();
    }

    @Override
    public String deviceReportInfo() {
        return QDAppInfo.getInstance().getDeviceReportInfoEncrypt();
    }

    @Override
    public String ywkey() {
        // Both YW settings fall back to an empty string when nothing is stored.
        return QDConfig.getInstance().GetSetting(
                "SettingYWKey", "");
    }

    @Override
    public String ywguid() {
        return QDConfig.getInstance().GetSetting("SettingYWGuid", "");
    }

    @Override
    public String appId() {
        // Concatenating with an empty string turns the id into text; an id of 12 becomes "12".
        // areaId does the same.
        return QDAppInfo.getInstance().getAppId() + "";
    }

    @Override
    public String areaId() {
        return QDAppInfo.getInstance().getAreaId() + "";
    }

    @Override
    public String channel() {
        return QDAppInfo.getInstance().getSource();
    }

    @Override
    public String baseUrl() {
        return Host.getApiHost();
    }

    @Override
    public String imageUrl() {
        return Host.getBookCoverHost();
    }

    @Override
    public String userInfo() {
        return QDAppInfo.getInstance().getUserInfo();
    }

    @Override
    public String qImei() {
        return BeaconReportManager.getInstance().getQIMEI();
    }
}
