package com.syvania.mobi.common.local;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvania.mobi.common.cache.ACache;
import com.syvania.mobi.common.cache.UrlCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppVersionLocalTest {

    @Test
    public void comparesVersionsPartByPart() {
        UrlCacheManager.getInstance().init(ACache.get(RuntimeEnvironment.getApplication()));
        AppVersionLocal local = AppVersionLocal.getInstance();
        local.init(RuntimeEnvironment.getApplication());
        local.put("1.9.1");

        assertTrue(local.isNew("2.0"));
        assertTrue(local.isNew("1.10"));
        assertFalse(local.isNew("1.9.1"));
        assertFalse(local.isNew("1.9"));
    }
}
