/*
 * Turns the reply to an order request into a listener call. The XML handler fills the request's
 * result code and message, and the finally block reports success only when the code ends up 0. A
 * parse exception forces code 6. A transport failure sets the code to -1 and reports the HTTP
 * status, or 1 when the error carries none.
 */
package cn.drarito.api.request2;

import android.util.Xml;

import cn.drarito.player.error.PlayerException;
import cn.drarito.timeout.HttpRequest;

import org.apache.http.client.HttpResponseException;

/**
 * 处理订购请求的返回结果
 */
class OrderProgramCallback extends HttpRequest {
	final OrderProgramRequest request;

	OrderProgramCallback(OrderProgramRequest request) {
		this.request = request;
	}

	@Override
	public void onSuccess(String content) {
		try {
			Xml.parse(content, new OrderProgramXmlHandler(this));
		} catch (Exception e) {
			// The request's resultCode starts at -1, so a reply without an ErrorCode element is
			// also reported as an error.
			request.resultCode = 6;
		} finally {
			if (request.resultCode != 0) {
				PlayerException exception = PlayerException.create(655, 3, request.resultCode);
				exception.setMessage(request.errorMessage);
				request.getListener().onError2(request, exception);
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
