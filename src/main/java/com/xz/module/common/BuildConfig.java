package com.xz.module.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.xz.module.common";
  public static final String BUILD_TYPE = "release";
  public static final boolean LOG_DEBUG = true;
}
