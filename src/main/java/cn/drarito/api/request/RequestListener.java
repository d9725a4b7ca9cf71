/*
 * Callback contract for request outcomes, with one shared default listener instance.
 */
package cn.drarito.api.request;

public interface RequestListener {

	public static final BaseListener DEFAULT_LISTENER = new DefaultListener();
	
    void onSuccess(RequestTag request);

    void onError2(RequestTag request, Throwable error);
}
