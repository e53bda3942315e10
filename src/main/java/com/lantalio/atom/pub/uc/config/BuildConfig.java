package com.lantalio.atom.pub.uc.config;

public class BuildConfig {

    public static final boolean PUSH_DEFAULT_CLOSE = true;

    public static final boolean HAS_PUSH_OPTIONS = true;

    public static final boolean CLOSE_WEB_LINK = true;
}
