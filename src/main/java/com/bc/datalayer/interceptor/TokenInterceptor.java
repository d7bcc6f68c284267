/*
 * Adds uid and token headers from AccountPreferenceHelper when the user is logged in, and forwards
 * other requests unchanged.
 */
package com.bc.datalayer.interceptor;

import android.support.annotation.NonNull;

import com.bc.datalayer.AccountPreferenceHelper;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * token拦截器，登录时添加uid和token请求头
 */
public class TokenInterceptor implements Interceptor {

	@Override
	public Response intercept(@NonNull Chain chain) throws IOException {
		Response response = null;
		Request request = null;
		try {
			Request.Builder requestBuilder = chain.request().newBuilder();
			if (AccountPreferenceHelper.isLogin()) {
				requestBuilder.header("uid", AccountPreferenceHelper.getId());
				requestBuilder.header("token", AccountPreferenceHelper.getToken());
			}
			request = requestBuilder.build();
		} catch (Throwable e) {
			// Reached only while building. request stays null, so the response to the original
			// request is returned below and the chain is not called twice.
			if (chain != null) {
				response = chain.proceed(chain.request());
			}
		}

		if (request != null) {
			return chain.proceed(request);
		}
		return response;
	}
}
