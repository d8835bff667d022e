/*
 * Generic callback with success and failure results of the same type, plus variable extra
 * parameters.
 */
package com.briratec.benghuai.interfaces;

/**
 * Result callback of HttpRequestUtil requests; params carry extras such as the status code.
 */
public interface IApiCallBack<T> {
	void onSuccess(T response, Object... params);

	void onFailure(T errorResponse, Object... params);
}
