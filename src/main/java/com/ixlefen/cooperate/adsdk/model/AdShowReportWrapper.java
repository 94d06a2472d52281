/*
 * Carries the request parameters, position, strategy and ad type for a show report, plus an
 * AdvBean in the fuller constructor. The four-argument constructor leaves advBean null. There are
 * no setters, so each report is fixed once constructed.
 */
package com.ixlefen.cooperate.adsdk.model;

import com.ixlefen.cooperate.adsdk.model.request.AdRequestParam;

/**
 * 描述 用于上报广告展现信息的结构体
 */
public class AdShowReportWrapper extends ProguardKeeper {
  /** 广告回调参数 */
  private AdRequestParam adRequestParam;
  private AdConfigDataResponse.AdPositionBean adPositionBean;
  private AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean;
  private AdvBean advBean;//当填充是自有广告的时候，需要这个字段
  private String adType;//广告类型

  public AdShowReportWrapper(AdRequestParam adRequestParam,
      AdConfigDataResponse.AdPositionBean adPositionBean,
      AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, String adType) {
    this.adRequestParam = adRequestParam;
    this.adPositionBean = adPositionBean;
    this.strategyBean = strategyBean;
    this.adType = adType;
  }

  /**
   * Same as the four-argument constructor, but also stores advBean.
   */
  public AdShowReportWrapper(AdRequestParam adRequestParam,
      AdConfigDataResponse.AdPositionBean adPositionBean,
      AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, AdvBean advBean,
      String adType) {
    this.adRequestParam = adRequestParam;
    this.adPositionBean = adPositionBean;
    this.strategyBean = strategyBean;
    this.advBean = advBean;
    this.adType = adType;
  }

  public AdRequestParam getAdRequestParam() {
    return adRequestParam;
  }

  public AdConfigDataResponse.AdPositionBean getAdPositionBean() {
    return adPositionBean;
  }

  public AdConfigDataResponse.AdPositionBean.StrategyBean getStrategyBean() {
    return strategyBean;
  }

  public AdvBean getAdvBean() {
    return advBean;
  }

  public String getAdType() {
    return adType;
  }

  /**
   * Prints only adRequestParam and adType; position, strategy and advBean are left out.
   */
  @Override
  public String toString() {
    return "AdShowReportWrapper{" +
        "adRequestParam=" + adRequestParam + ", adType='" + adType + '\'' +
        '}';
  }
}
