package com.bc.account;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.bc.account";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "china";
  public static final int VERSION_CODE = 1039;
  public static final String VERSION_NAME = "1.0.0";
  public static final boolean IS_OVERSEA = false;
}
