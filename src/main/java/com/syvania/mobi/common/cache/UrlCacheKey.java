package com.syvania.mobi.common.cache;

import java.util.Map;
import java.util.TreeMap;

/**
 * Identifies a cached GET: the URL plus its parameters in key order, so the same call made with
 * the parameters in another order hits the same entry.
 */
public class UrlCacheKey {
    private String url;
    private String key;

    public static UrlCacheKey make(String url, Map<String, Object> params) {
        UrlCacheKey cacheKey = new UrlCacheKey();
        cacheKey.url = url;
        StringBuilder sb = new StringBuilder(url);
        if (params != null) {
            for (Map.Entry<String, Object> e : new TreeMap<String, Object>(params).entrySet()) {
                sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(e.getKey()).append('=').append(e.getValue());
            }
        }
        cacheKey.key = sb.toString();
        return cacheKey;
    }

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }
}
