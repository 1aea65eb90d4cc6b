package com.syvania.mobi.common.http.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.syvania.mobi.common.service.IServiceCallback;
import com.syvania.mobi.common.service.ServiceResult;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonResponseHandlerTest {
    private ServiceResult result;

    private ServiceResult parse(String response) {
        new JsonResponseHandler("t", new TypeToken<ArrayList<Integer>>(){}.getType(), new IServiceCallback() {
            @Override
            public void process(String tag, ServiceResult r) {
                result = r;
            }
        }).onSuccess(200, null, response);
        return result;
    }

    @Test
    public void readsErrorMessageAndTypedData() {
        ServiceResult r = parse("{\"error\":3,\"message\":\"令牌无效\"}");
        assertTrue(r.isError());
        assertEquals(3, r.getErrorCode());
        assertEquals("令牌无效", r.getMessage());

        r = parse("{\"error\":0,\"data\":[1,2]}");
        assertFalse(r.isError());
        assertEquals(Arrays.asList(1, 2), r.getData());

        r = parse("{\"error\":0,\"message\":null,\"data\":[3]}");
        assertFalse(r.isError());
        assertEquals(Arrays.asList(3), r.getData());

        r = parse("<html>");
        assertTrue(r.isError());
        assertEquals(400, r.getErrorCode());
    }
}
