package ceres.findit;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
