/*
 * Handles the reply to a price query. It creates a fresh PlayRequest bound to the queried content,
 * lets ProgramPriceXmlHandler fill it and the result code, then picks the listener call in the
 * finally block. A nonzero code still counts as success when a package order URL is configured,
 * with the price's priority set to 3; otherwise it becomes a PlayerException built with the
 * request's retry count. Transport failures set the code to -1 and pass on the HTTP status, or 1.
 */
package cn.drarito.api.request2;

import android.util.Xml;

import cn.drarito.util.StringUtils;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.model.PlayRequest;
import cn.drarito.player.error.PlayerException;
import cn.drarito.timeout.HttpRequest;

import org.apache.http.client.HttpResponseException;

/**
 * 处理计费策略请求的返回结果
 */
class ProgramPriceCallback extends HttpRequest {
	final ProgramPriceRequest request;

	ProgramPriceCallback(ProgramPriceRequest request) {
		this.request = request;
	}

	@Override
	public void onSuccess(String content) {
		try {
			// Created before parsing because the XML handler writes straight into it.
			request.price = new PlayRequest();
			request.price.setSource(request.content);

			Xml.parse(content, new ProgramPriceXmlHandler(this));
		} catch (Exception e) {
			request.price = null;
			// Any parse exception forces result code 6.
			request.resultCode = 6;
		} finally {
			if (request.resultCode != 0) {
				if (!StringUtils.isEmpty(ConfigCache.getValue("cn.drarito.api.config.parm.PACKAGE_ORDER_URL"))) {
					request.price.setPriority(3);
					request.getListener().onSuccess(request);
				} else {
					PlayerException exception = PlayerException.create(655, request.getRetryCount(), request.resultCode);
					request.getListener().onError2(request, exception);
				}
			} else {
				request.getListener().onSuccess(request);
			}
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		request.resultCode = -1;
		int statusCode = 1;
		if (error instanceof HttpResponseException) {
			statusCode = ((HttpResponseException) error).getStatusCode();
		}
		PlayerException exception = PlayerException.create(651, 3, statusCode);
		request.getListener().onError2(request, exception);
	}

}
