/*
 * Holds the position ids, operation ids, book id and pass-through info sent to fetch ad
 * configuration.
 */
package com.ixlefen.cooperate.adsdk.model;

import com.ixlefen.cooperate.adsdk.config.interf.IPassThroughInfo;

import java.util.List;

/**
 * 后台广告模板的请求对象
 */
public class AdConfigDataRequest extends ProguardKeeper {
  public List<Long> positions;
  public List<Long> operations;
  public String bookId;
  public IPassThroughInfo passThroughInfo;
}
