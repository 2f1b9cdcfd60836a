package com.lorbevel.kidgames;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
