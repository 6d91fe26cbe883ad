package com.pririvex.wetime.bitmapfun;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
