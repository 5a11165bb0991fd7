package com.branero.plantillaBikes;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
