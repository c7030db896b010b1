package com.dalvilor;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.trainapp";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "6.2";
    public static final int VERSION_CODE = 62;
}
