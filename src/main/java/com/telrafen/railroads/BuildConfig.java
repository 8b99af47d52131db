package com.telrafen.railroads;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
