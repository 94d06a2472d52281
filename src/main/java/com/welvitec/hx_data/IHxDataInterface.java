package com.welvitec.hx_data;

/**
 * The app data that the Flutter side asks the native side for (the hx_data channel); the app
 * registers its implementation with HXDataServiceManager.
 */
public interface IHxDataInterface {
    String platformVersion();

    String deviceInfo();

    String deviceReportInfo();

    String ywkey();

    String ywguid();

    String appId();

    String areaId();

    String channel();

    String baseUrl();

    String imageUrl();

    String userInfo();

    String qImei();
}
