/*
 * Records the outcome of choosing a strategy for an ad position: the position, the chosen
 * strategy, the strategies left unchosen, and an index into the position's strategy list.
 * Instances start empty and are filled through setters.
 */
package com.ixlefen.cooperate.adsdk.model;

import java.io.Serializable;
import java.util.List;

public class AdSelectStrategyBean extends ProguardKeeper implements Serializable {
  private AdConfigDataResponse.AdPositionBean adPositionBean;
  private AdConfigDataResponse.AdPositionBean.StrategyBean selectedStrategy;
  /**
   * Held by reference and null until set.
   */
  private List<AdConfigDataResponse.AdPositionBean.StrategyBean> unSelectStrategyList;

  /**
   *
   * @return 返回 strategyBeans 数组的索引
   */
  public int getCurrentIndex() {
    return currentIndex;
  }

  public void setCurrentIndex(int currentIndex) {
    this.currentIndex = currentIndex;
  }

  /**
   * Declared after its accessors; it is 0 until setCurrentIndex runs.
   */
  private int currentIndex;
  public AdSelectStrategyBean() {
  }

  public AdConfigDataResponse.AdPositionBean getAdPositionBean() {
    return adPositionBean;
  }

  public void setAdPositionBean(AdConfigDataResponse.AdPositionBean adPositionBean) {
    this.adPositionBean = adPositionBean;
  }

  public AdConfigDataResponse.AdPositionBean.StrategyBean getSelectedStrategy() {
    return selectedStrategy;
  }

  public void setSelectedStrategy(AdConfigDataResponse.AdPositionBean.StrategyBean selectedStrategy) {
    this.selectedStrategy = selectedStrategy;
  }

  public List<AdConfigDataResponse.AdPositionBean.StrategyBean> getUnSelectStrategyList() {
    return unSelectStrategyList;
  }

  public void setUnSelectStrategyList(List<AdConfigDataResponse.AdPositionBean.StrategyBean> unSelectStrategyList) {
    this.unSelectStrategyList = unSelectStrategyList;
  }

  /**
   * Omits currentIndex and labels adPositionBean as positionsBean; nested beans print through
   * their own toString.
   */
  @Override
  public String toString() {
    return "AdSelectStrategyBean{" +
        "positionsBean=" + adPositionBean +
        ", selectedStrategy=" + selectedStrategy +
        ", unSelectStrategyList=" + unSelectStrategyList +
        '}';
  }
}
