package com.daltatia.cherokee;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
