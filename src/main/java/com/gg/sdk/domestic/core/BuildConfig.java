package com.gg.sdk.domestic.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.gg.sdk.domestic.core";
  @Deprecated
  public static final String APPLICATION_ID = "com.gg.sdk.domestic.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 101;
  public static final String VERSION_NAME = "1.0.1";
  public static final String API_CONFIG_PATH = "[\"https://api1.example/config/api-https-1.json\",\"https://api2.example/config/api-https-1.json\"]";
}
