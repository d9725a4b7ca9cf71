/*
 * Listener that ignores both success and error; BaseRequest uses it when no listener has been set.
 */
package cn.drarito.api.request2;

import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;

/**
 * 默认的空回调，不做任何处理
 */
class EmptyCallback implements RequestListener {

	@Override
	public void onSuccess(RequestTag request) {
		//do nothing
	}

	@Override
	public void onError2(RequestTag request, Throwable t) {
		//do nothing
	}
}
