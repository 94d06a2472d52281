package com.daltetix;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String DEPLOYMODE = "release";
  public static final String FLAVOR = "common";
  public static final boolean COMIC_OPEN = false;
  /** This Code PushKey used by Code Push Sdk */
  public static final String CODEPUSH_KEY = "YOUR_CODEPUSH_KEY";
  public static final String APPLICATION_ID = "com.welvitec.app";
  public static final int VERSION_CODE = 10062930;
  public static final String VERSION_NAME = "8.29.30";
  public static final boolean enableAPM = true;// 是否启用监控
}
