package com.ixvito.mtho2o.handheld.agent;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
