/*
 * Process-wide singleton that tracks tags of in-flight work. registerToken reports whether a tag
 * is free and counts it as busy only if it was registered less than a second ago. removeToken
 * frees the tag. Both methods are synchronized on the single instance.
 */
package com.syvania.mobi.common.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TokenManager {
	private static final TokenManager INSTANCE = new TokenManager();
	private static int TIMEOUT = 1000;

	private Map<String, Long> tokens = new HashMap<String, Long>();
	private List<Object> references = Collections
			.synchronizedList(new ArrayList<Object>());

	private TokenManager() {
	}

	public static TokenManager getInstance() {
		return INSTANCE;
	}

	public synchronized boolean registerToken(String tag, Object reference) {
		boolean success = true;

		Long time = tokens.get(tag);
		// Example: a tag registered at t=0 is refused at t=400 ms and accepted at t=1500 ms;
		// either way its timestamp is reset to now.
		if (time != null && System.currentTimeMillis() - time < TIMEOUT) {
			success = false;
		}

		tokens.put(tag, System.currentTimeMillis());
		if (!references.contains(reference)) {
			references.add(reference);
		}

		return success;
	}

	public synchronized boolean removeToken(String tag, Object reference) {
		// Returns whether the tag was present; the reference is removed from the list whether or
		// not the tag was present.
		boolean removed = tokens.containsKey(tag);
		
		tokens.remove(tag);
		references.remove(reference);

		return removed;
	}
}
