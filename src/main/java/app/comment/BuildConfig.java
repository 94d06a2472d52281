package app.comment;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.welvitec.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "welvitec";
  public static final int VERSION_CODE = 10050800;
  public static final String VERSION_NAME = "5.8.0";
}
