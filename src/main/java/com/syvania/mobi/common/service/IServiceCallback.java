/*
 * Receives a request's tag and the ServiceResult that describes its outcome.
 */
package com.syvania.mobi.common.service;

public interface IServiceCallback {
	void process(String tag, ServiceResult result);
}
