/*
 * Report bean built through its Builder: the setters fill a private StatPrams holder, and build
 * copies its position id, stat type and stat map into a new AdReportBean.
 */
package com.ixlefen.cooperate.adsdk.model;

import java.util.Map;

/**
 * 用于当前展现的上报封装
 */

public class AdReportBean extends ProguardKeeper {

  private String mPositionId;
  /**
   * 0 when the builder never set a stat type.
   */
  private int mStatType;
  private Map<String, String> mStatMap;

  /**
   * Keeps the map reference from the holder, not a copy.
   */
  public AdReportBean(StatPrams prams) {
    mPositionId = prams.mPositionId;
    mStatType = prams.mStatType;
    mStatMap = prams.mStatMap;
  }

  public void commit() {
  }

  public String getPositionId() {
    return mPositionId;
  }

  public void setPositionId(String mPositionId) {
    this.mPositionId = mPositionId;
  }

  public int getStatType() {
    return mStatType;
  }

  public void setStatType(int mStatType) {
    this.mStatType = mStatType;
  }

  public Map<String, String> getStatMap() {
    return mStatMap;
  }

  public void setStatMap(Map<String, String> mStatMap) {
    this.mStatMap = mStatMap;
  }

  private static class StatPrams extends ProguardKeeper {

    public String mPositionId;
    public int mStatType;
    public Map<String, String> mStatMap;
  }


  public static class Builder extends ProguardKeeper {

    /**
     * One holder per builder, so repeated build calls share it; each bean copies the fields at
     * construction, but the stat map itself is the same object.
     */
    private StatPrams P = new StatPrams();

    public Builder() {
    }

    public Builder setPositionId(String positionId) {
      P.mPositionId = positionId;
      return this;
    }

    public Builder setStatType(int statType) {
      P.mStatType = statType;
      return this;
    }

    public Builder setStatMap(Map<String, String> statMap) {
      P.mStatMap = statMap;
      return this;
    }

    public AdReportBean build() {
      return new AdReportBean(P);
    }
  }
}
