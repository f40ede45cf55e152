package com.brilabex.traffic;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.brilabex.traffic";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "light";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0.22";
}
