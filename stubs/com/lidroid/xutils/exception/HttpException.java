// Stand-in for xUtils 2's HttpException: a failed request, with a message.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	/**
	 * There is no exception code, unlike xUtils's getExceptionCode.
	 */
	public HttpException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
