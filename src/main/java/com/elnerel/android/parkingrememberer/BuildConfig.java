package com.elnerel.android.parkingrememberer;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
