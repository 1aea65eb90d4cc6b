/*
 * Static HTTP front end over one shared AsyncHttpClient. get, post and upload build absolute URLs
 * from a base that system properties can override, and they turn parameter maps into
 * RequestParams. For cacheable URLs, get first asks UrlCacheManager. On a hit it answers the
 * handler at once without sending a request. On a miss it gives the handler the cache key so that
 * a good response can be stored. init only forces class loading so that the static setup runs
 * early.
 */
package com.syvania.mobi.common.http.service;

import android.content.Context;

import com.syvania.mobi.common.cache.UrlCacheKey;
import com.syvania.mobi.common.cache.UrlCacheManager;
import com.syvania.mobi.common.service.ServiceResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.InputStream;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class ServiceClient {
    private static final String BASE_URL = "http://api-mid.example/";
	private static final String FILESERVER_URL = "http://api-files.example/";

	// Each call gets its own HttpContext: HttpClient's interceptors read the call's connection from
	// the context, and calls running at the same time sharing the client's one context failed now
	// and then on another call's released connection ("Connection has been shut down").
	private static AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient httpClient, HttpContext httpContext, HttpUriRequest uriRequest,
				String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return super.sendRequest(httpClient, new BasicHttpContext(), uriRequest, contentType, responseHandler, context);
		}
	};
	static {
		client.setURLEncodingEnabled(true);
		// Up to 2 retries with a 15000 ms pause between them; connecting times out after 25 s and
		// waiting for a response after 35 s.
		client.setMaxRetriesAndTimeout(2, 15000);
		client.setConnectTimeout(25000);
		client.setResponseTimeout(35000);
		// At most 10 connections at once across all callers of this shared client.
		client.setMaxConnections(10);
	}

	public static void init() {
		// forces the static client setup to run
	}

    public static RequestHandle get(String url, Map<String, Object> parameters, ServiceResponseHandler responseHandler) {
		UrlCacheManager cm = UrlCacheManager.getInstance();
		if (cm.isSupported(url)) {
			UrlCacheKey cacheKey = UrlCacheKey.make(url, parameters);
			String content = cm.getCache(cacheKey);
			if (content != null) {
				// A hit calls onSuccess synchronously on the caller's thread with null headers and
				// returns null, so callers must accept a null RequestHandle.
				responseHandler.onSuccess(HttpStatus.SC_OK, null, content);
				return null;
			}
			// The key is set only on a miss, so the handler stores the fresh body once it parses
			// without error.
			responseHandler.setCacheKey(cacheKey);
		}
		return client.get(getAbsoluteUrl(url), makeParams(parameters), responseHandler);
    }

    public static RequestHandle post(String url, Map<String, Object> parameters, ServiceResponseHandler responseHandler) {
		return client.post(getAbsoluteUrl(url), makeParams(parameters), responseHandler);
    }

	public static RequestHandle upload(String url, Map<String, Object> parameters, String parameterName, InputStream is, String fileName, ServiceResponseHandler responseHandler) {
		RequestParams params = makeParams(parameters);
		// makeParams returns null for a null map, so upload needs its own params object before it
		// adds the file part.
		if (params == null) {
			params = new RequestParams();
		}
		params.put(parameterName, is, fileName);

		// Uploads go to the file-server base, which the mtho2o.fileServerUrl property can
		// override, rather than to the API base.
		return client.post(System.getProperty("mtho2o.fileServerUrl", FILESERVER_URL) + url, params, responseHandler);
	}

	private static RequestParams makeParams(Map<String, Object> parameters) {
		RequestParams params = null;

		if (parameters != null) {
			params = new RequestParams();
			for (String key : parameters.keySet()) {
				params.put(key, parameters.get(key));
			}
		}

		return params;
	}

    private static String getAbsoluteUrl(String relativeUrl) {
        // Plain concatenation: "user/info" becomes the base plus "user/info", so a relative URL
        // needs no leading slash.
        return System.getProperty("mtho2o.baseUrl", BASE_URL) + relativeUrl;
    }
}
