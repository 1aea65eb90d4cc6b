/*
 * Base loopj text handler that turns HTTP outcomes into a ServiceResult and passes it, with the
 * request tag, to an IServiceCallback. A failure becomes an error result carrying the HTTP status.
 * A success goes through parseResponse, which subclasses override to parse the body. An error-free
 * body is cached when ServiceClient.get has set a cache key. With no callback, both outcomes are
 * ignored.
 */
package com.syvania.mobi.common.service;

import android.util.Log;

import com.syvania.mobi.common.cache.UrlCacheKey;
import com.syvania.mobi.common.cache.UrlCacheManager;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public class ServiceResponseHandler extends TextHttpResponseHandler {
    private IServiceCallback callback;
	private UrlCacheKey cacheKey;
	private String tag;

    public ServiceResponseHandler(String tag, IServiceCallback callback) {
        super();
        this.callback = callback;
        this.tag = tag;
    }

    @Override
    public void onFailure(int statusCode, Header[] header, String response, Throwable error) {
        Log.e("NETWORK", "Failure", error);
        if (callback != null) {
            ServiceResult result = new ServiceResult();
            result.setError(true);
            result.setErrorCode(statusCode);
            callback.process(tag, result);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] header, String response) {
        if (callback != null) {
            boolean processed = false;
            try {
				ServiceResult result = parseResponse(statusCode, header, response);
				// Only error-free results are cached, so a body such as {"error":5} is never
				// replayed by a later cache hit.
				if (!result.isError() && cacheKey != null) {
					cache(cacheKey, response);
				}
				// This is reached only after parsing and caching succeed, so an exception from
				// either one leads to the 400 error result below.
				processed = true;
                callback.process(tag, result);
            } catch (Exception ex) {
				ex.printStackTrace();
				Log.e("CLIENT", response, ex);
				if (processed) {
					// The callback itself threw: it has had its result, so no error result follows.
					return;
				}
                ServiceResult result = new ServiceResult();
                result.setError(true);
                result.setErrorCode(HttpStatus.SC_BAD_REQUEST);
                callback.process(tag, result);
            }
        }
    }

	protected void cache(UrlCacheKey key, String response) {
		UrlCacheManager cm = UrlCacheManager.getInstance();
		// Storing is limited to URLs the cache manager supports, the same test ServiceClient.get
		// applies before setting the key.
		if (cm.isSupported(key.getUrl())) {
			cm.putCache(key, response);
		}
	}

    /**
     * Default parse: the raw body becomes the data, unparsed, and is never marked as an error.
     */
    protected ServiceResult parseResponse(int statusCode, Header[] header, String response) throws Exception {
        ServiceResult result = new ServiceResult();
        result.setError(false);
        result.setData(response);
        return result;
    }

    public IServiceCallback getCallback() {
        return callback;
    }

    public void setCallback(IServiceCallback callback) {
        this.callback = callback;
    }

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public UrlCacheKey getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(UrlCacheKey cacheKey) {
		this.cacheKey = cacheKey;
	}
}
