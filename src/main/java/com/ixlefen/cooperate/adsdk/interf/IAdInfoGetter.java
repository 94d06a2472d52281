package com.ixlefen.cooperate.adsdk.interf;

import com.ixlefen.cooperate.adsdk.model.ClickCoordinate;

/** What an ad view holder knows of the ad it shows. */
public interface IAdInfoGetter {
    int getMatch();

    int getPlatform();

    int getStyleId();

    int getMaxShowTimes();

    String getAdBusinessConfig();

    ClickCoordinate getClickCoordinate();

    /** {width, height} of the ad's material. */
    int[] getMaterialWH();
}
