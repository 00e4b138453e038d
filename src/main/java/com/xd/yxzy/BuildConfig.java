package com.xd.yxzy;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.xd.yxzy";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 355;
  public static final String VERSION_NAME = "1.11.0";
}
