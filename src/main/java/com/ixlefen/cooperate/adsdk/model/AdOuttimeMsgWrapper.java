/*
 * Bundles what a timeout check needs for one ad load: an id such as the log id, request
 * parameters, the position, the strategy being tried, an ad category, that strategy's index and
 * its single-level timeout. Everything is set in the constructor; every field except index can be
 * replaced later through a setter.
 */
package com.ixlefen.cooperate.adsdk.model;

import com.ixlefen.cooperate.adsdk.model.request.AdRequestParam;

/**
 * 描述 超时预警用的上下文信息
 */
public class AdOuttimeMsgWrapper extends ProguardKeeper {
  /**
   * 唯一标记，比如logid
   */
  private String uuid;
  /** 广告回调参数 */
  private AdRequestParam adRequestParam;
  private AdConfigDataResponse.AdPositionBean adPositionBean;
  private AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean;
  private String adCategory;
  //超时配置的广告的index
  private int index;
  private long singleLevelTimeOutValue;
  /**
   * Stores each argument as given without null checks, so any getter may return null.
   */
  public AdOuttimeMsgWrapper(String uuid, AdRequestParam adRequestParam,
      AdConfigDataResponse.AdPositionBean adPositionBean,
      AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, String adCategory, int index, long singleLevelTimeOutValue) {
    this.uuid = uuid;
    this.adRequestParam = adRequestParam;
    this.adPositionBean = adPositionBean;
    this.strategyBean = strategyBean;
    this.adCategory = adCategory;
    this.index = index;
    this.singleLevelTimeOutValue = singleLevelTimeOutValue;
  }

  public int getIndex() {
    return index;
  }

  public long getSingleLevelTimeOutValue() {
    return singleLevelTimeOutValue;
  }

  public void setSingleLevelTimeOutValue(long singleLevelTimeOutValue) {
    this.singleLevelTimeOutValue = singleLevelTimeOutValue;
  }

  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public AdRequestParam getAdRequestParam() {
    return adRequestParam;
  }

  public void setAdRequestParam(
      AdRequestParam adRequestParam) {
    this.adRequestParam = adRequestParam;
  }

  public AdConfigDataResponse.AdPositionBean getAdPositionBean() {
    return adPositionBean;
  }

  public void setAdPositionBean(
      AdConfigDataResponse.AdPositionBean adPositionBean) {
    this.adPositionBean = adPositionBean;
  }

  public AdConfigDataResponse.AdPositionBean.StrategyBean getStrategyBean() {
    return strategyBean;
  }

  public void setStrategyBean(
      AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean) {
    this.strategyBean = strategyBean;
  }

  public String getAdCategory() {
    return adCategory;
  }

  public void setAdCategory(String adCategory) {
    this.adCategory = adCategory;
  }
}
