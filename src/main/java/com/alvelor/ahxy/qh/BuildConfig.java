package com.alvelor.ahxy.qh;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
