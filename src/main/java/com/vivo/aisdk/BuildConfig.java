package com.vivo.aisdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.vivo.aisdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "independent";
  public static final int VERSION_CODE = 10004;
  public static final String VERSION_NAME = "1.0.0.4";
  public static final boolean DEPENDENCY = true;
}
