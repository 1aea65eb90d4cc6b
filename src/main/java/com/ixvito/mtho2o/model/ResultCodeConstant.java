/*
 * Three int result codes: success is 1, cancel is -1 and error is 0.
 */
package com.ixvito.mtho2o.model;

/**
 * 响应码 resultCode
 * 
 * 
 */
public interface ResultCodeConstant {
	int SUCCESS = 1;
	int CANCEL = -1;
	int ERROR=0;
}
