/*
 * Process-wide singleton around an ACache that must be supplied through init before putCache or
 * getCache, which throw otherwise. putCache stores a string under a key with one of the LIFETIME
 * constants, and LIFETIME_FOREVER selects the put that takes no lifetime.
 */
package com.syvania.mobi.common.cache;

public class GeneralCacheManager {
    public static final int LIFETIME_SECONDS = 30;
    public static final int LIFETIME_MINUTES = 1800;
    /**
     * 60 * 60 * 12 is 43200, and the days value 60 * 60 * 24 * 7 is 604800.
     */
    public static final int LIFETIME_HOURS 	= 60 * 60 * 12;
    public static final int LIFETIME_DAYS	= 60 * 60 * 24 * 7;
    public static final int LIFETIME_FOREVER = 0;
    private static GeneralCacheManager INSTANCE = new GeneralCacheManager();
    private ACache acache;

    public static GeneralCacheManager getInstance() {
        return INSTANCE;
    }

    public void init(ACache acache) {
        this.acache = acache;
    }

    public void clear() {
        this.acache.clear();
    }

    public void putCache(String key,String content, int lifetime) {
        if ( this.acache == null ) {
            throw new RuntimeException("Need to init cache");
        }
        if ( lifetime == LIFETIME_FOREVER ) {
            acache.put(key,content);
        } else {
            acache.put(key,content,lifetime);
        }
    }

    public String getCache(String key) {
        if ( this.acache == null ) {
            throw new RuntimeException("Need to init cache");
        }
        return acache.getAsString(key);
    }
}
