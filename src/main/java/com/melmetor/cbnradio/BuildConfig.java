package com.melmetor.cbnradio;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.praise.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "radiomobile";
  public static final int VERSION_CODE = 141;
  public static final String VERSION_NAME = "2.4";
  public static final String BASE_URL = "https://services.radio.example/";
  public static final String INFO_FEEDS = "Feeds/radio/infofeed.aspx?app=YOUR_APP_ID";
  public static final String STATIONS = "feeds/radio/stationlist.aspx?app=YOUR_APP_ID";
}
