/*
 * Base for per-strategy ad contexts that build the statistics map returned by
 * getAdStatPositionInfo. The map is filled once in the constructor: first the label for the
 * subclass's platform code, then the strategy's position and trace data, then the caller's extra
 * entries. Subclasses supply getPlatform.
 */
package com.ixlefen.cooperate.adsdk.model;

import com.ixlefen.cooperate.adsdk.interf.IAdStatInfoGetter;
import com.ixlefen.cooperate.adsdk.util.AdStatCommonUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 抽象的传递上下文类
 */
public abstract class AdContextInfo extends ProguardKeeper implements IAdStatInfoGetter,
    Serializable {
  /**
   * Created at field initialization, so it exists before initStatInfo runs in either constructor.
   */
  private Map<String, String> statMap = new HashMap<>();
  private AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean;
  private Map<String, String> extraStatMap;

  public AdContextInfo(AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean) {
    this.strategyBean = strategyBean;
    initStatInfo();
  }

  public AdContextInfo(AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, Map<String, String> extraStatMap) {
    this.strategyBean = strategyBean;
    this.extraStatMap = extraStatMap;
    initStatInfo();
  }

  /**
   * 初始化统计参数
   */
  private void initStatInfo() {
    //设置统计参数
    statMap.put("dsp", getPlatformString(getPlatform()));
    // Without a strategy, only dsp and any extra entries are set.
    if (this.strategyBean != null) {
      statMap.put("returnid", this.strategyBean.getPosition());
      if (this.strategyBean.getExt() != null) {
        // Trace entries are added only when ext holds a "trace" member.
        Object trace = this.strategyBean.getExt().get("trace");
        if (trace != null) {
          statMap.putAll(
                  AdStatCommonUtil.toHashMap(trace.toString()));
        }
      }
    }
    // Extra entries go in last, so they replace dsp, returnid or trace keys of the same name.
    if (extraStatMap != null) {
      statMap.putAll(extraStatMap);
    }
  }

  /** The strategy this context was made for; set before getPlatform is first called. */
  protected AdConfigDataResponse.AdPositionBean.StrategyBean getStrategyBean() {
    return strategyBean;
  }

  /**
   * Returns the live map, not a copy, so changes made by a caller show in later calls.
   */
  @Override
  public Map<String, String> getAdStatPositionInfo() {
    return statMap;
  }


  /**
   * 用于获取平台编号
   */
  public abstract int getPlatform();

  /**
   * Maps known platform codes to short labels; any other code, including 0, yields an empty
   * string.
   */
  private String getPlatformString(int platform) {
    if (platform == 2) {
      return "CSJ";
    } else if (platform == 4) {
      return "GDT";
    } else if (platform == 12) {
      return "Baidu";
    } else if (platform == 5) {
      return "JD";
    } else if (platform == 9) {
      return "KS";
    } else if (platform == 1) {
      return "OWN";
    } else if (platform == 14) {
      return "JIXIN";
    } else {
      return "";
    }
  }
}
