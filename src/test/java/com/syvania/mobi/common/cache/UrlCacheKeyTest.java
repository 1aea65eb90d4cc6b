/*
 * Tests that UrlCacheManager stores and finds a cached reply under a UrlCacheKey built from a path
 * and its parameters. The manager is initialised with the app's ACache and the path is registered
 * with LIFETIME_FOREVER before the reply is stored. A key built from the same pairs in another
 * order finds the entry, while a different value or null parameters find nothing.
 */
package com.syvania.mobi.common.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlCacheKeyTest {

    /**
     * Fills a LinkedHashMap from alternating keys and values in the order given, so the two maps
     * in the test really iterate in different orders; an odd number of arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> params(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    @Test
    public void sameParamsInAnyOrderHitTheSameEntry() {
        UrlCacheManager cm = UrlCacheManager.getInstance();
        cm.init(ACache.get(RuntimeEnvironment.getApplication()));
        cm.addSupport("v1/city.api", UrlCacheManager.LIFETIME_FOREVER);

        cm.putCache(UrlCacheKey.make("v1/city.api", params("a", 1, "b", "x")), "cached");

        assertEquals("cached", cm.getCache(UrlCacheKey.make("v1/city.api", params("b", "x", "a", 1))));
        assertNull(cm.getCache(UrlCacheKey.make("v1/city.api", params("a", 2, "b", "x"))));
        // A key made with null parameters does not match the entry stored with parameters.
        assertNull(cm.getCache(UrlCacheKey.make("v1/city.api", null)));
    }
}
