/*
 * Two-method callback: the response text with its request identifier, or the HTTP exception.
 */
package com.briratec.benghuai.interfaces;

import com.lidroid.xutils.exception.HttpException;

/**
 * Callback of MyHttpXUtitls.XUtilsGet, delivered on the main thread. iden is the identifier given with the request.
 */
public interface XUtilsInterface {
	void Succeed(String result, String iden);

	void Failure(HttpException exc);
}
