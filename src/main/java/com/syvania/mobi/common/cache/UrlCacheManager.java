/*
 * Singleton cache for string content keyed by UrlCacheKey, where each URL must be registered with
 * a lifetime through addSupport before its content can be stored. init supplies the ACache;
 * putCache looks up the lifetime for key.getUrl() and stores under key.getKey(), while getCache
 * reads by key.getKey() without checking registration. isSupported lets callers test a URL before
 * trying to cache it.
 */
package com.syvania.mobi.common.cache;

import java.util.HashMap;
import java.util.Map;

public class UrlCacheManager {
    public static final int LIFETIME_SECONDS = 30;
    public static final int LIFETIME_MINUTES = 1800;
    public static final int LIFETIME_HOURS 	= 60 * 60 * 12;
    public static final int LIFETIME_DAYS	= 60 * 60 * 24 * 7;
    public static final int LIFETIME_FOREVER = 0;
    private static UrlCacheManager INSTANCE = new UrlCacheManager();
    /**
     * Registered URL to lifetime; a second addSupport for the same URL replaces the earlier
     * lifetime.
     */
    private Map<String, Integer> lifetimes = new HashMap<String, Integer>();
    private ACache acache;

    public static UrlCacheManager getInstance() {
        return INSTANCE;
    }

    public void init(ACache acache) {
        this.acache = acache;
    }

    public void clear() {
        this.acache.clear();
    }

    public void addSupport(String url,int lifetime) {
        this.lifetimes.put(url, lifetime);
    }

    public void putCache(UrlCacheKey key, String content) {
        if ( this.acache == null ) {
            throw new RuntimeException("Need to init cache");
        }
        Integer lifetime = this.lifetimes.get(key.getUrl());
        if ( lifetime == null ) {
            throw new RuntimeException("Unsupported Cache Key");
        }
        if ( lifetime == LIFETIME_FOREVER ) {
            acache.put(key.getKey(), content);
        } else {
            acache.put(key.getKey(), content, lifetime);
        }
    }

    public String getCache(UrlCacheKey key) {
        if ( this.acache == null ) {
            throw new RuntimeException("Need to init cache");
        }
        return acache.getAsString(key.getKey());
    }

    public boolean isSupported(String url) {
        return this.lifetimes.containsKey(url);
    }
}
