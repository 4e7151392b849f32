package com.vivo.voiceassistant.broker;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.vivo.voiceassistant.broker";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEPENDENCY = true;
}
