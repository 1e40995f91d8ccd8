package com.mivelio.connect;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.mivelio.connect";
  public static final String BUILD_TYPE = "release";
  public static final String CH = "oppo_connect";
  public static final String CHANNELID = "360";
  public static final String FLAVOR = "oppo";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.0";
  public static final String yehuo_sdk_channel = "oppoChannel";
  public static final String yehuo_sdk_product = "product";
}
