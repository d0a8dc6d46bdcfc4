package com.gardeza.countit;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.gardeza.countit";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 3005;
  public static final String VERSION_NAME = "3.0.5";
}
