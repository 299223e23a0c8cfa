package com.zalvetro.balloonslivewallpaperfree;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
