package demo.eclouds.eapp;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
