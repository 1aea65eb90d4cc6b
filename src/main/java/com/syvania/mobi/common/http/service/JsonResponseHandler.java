/*
 * Parses a JSON object body into a ServiceResult. An optional integer "error" field sets the error
 * flag and code, and an optional "message" field sets the message. An optional "data" field is
 * bound with Gson to whichever target, a Class or a generic Type, was given at construction.
 */
package com.syvania.mobi.common.http.service;

import com.syvania.mobi.common.service.IServiceCallback;
import com.syvania.mobi.common.service.ServiceResponseHandler;
import com.syvania.mobi.common.service.ServiceResult;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.lang.reflect.Type;

import org.apache.http.Header;

public class JsonResponseHandler extends ServiceResponseHandler {
    Class<Serializable> clazz;
    Type type;

    public JsonResponseHandler(String tag, Class clazz, IServiceCallback callback) {
        super(tag, callback);
        this.clazz = clazz;
    }

    public JsonResponseHandler(String tag, Type type, IServiceCallback callback) {
        super(tag, callback);
        this.type = type;
    }

    @Override
    protected ServiceResult parseResponse(int statusCode, Header[] header, String response) throws Exception {
        ServiceResult result = new ServiceResult();

		JsonParser parser = new JsonParser();
		JsonElement el = parser.parse(response);
		// A body that is not a JSON object makes this throw; ServiceResponseHandler.onSuccess then
		// reports a 400 error result.
		JsonObject jo = el.getAsJsonObject();

		JsonElement o = jo.get("error");
		if (o != null) {
            // Any nonzero value counts as an error: {"error":3} gives error true with code 3,
            // while a missing field leaves the result's defaults.
            int error = o.getAsInt();
            result.setError(error != 0);
            result.setErrorCode(error);
        }

		o = jo.get("message");
		if (o != null && !o.isJsonNull()) {
            result.setMessage(o.getAsString());
		}

		o = jo.get("data");
		if (o != null) {
            Gson gson = new Gson();
            if (clazz != null) {
                Serializable data = gson.fromJson(o, clazz);
                result.setData(data);
            }
            // Each constructor sets only one of clazz and type, so only one branch runs; the Type
            // form lets generic targets such as lists be bound.
            if (type != null) {
                Object data = gson.fromJson(o, type);
                result.setData((Serializable) data);
            }
        }

        return result;
    }
}
