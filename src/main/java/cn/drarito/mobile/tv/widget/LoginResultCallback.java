package cn.drarito.mobile.tv.widget;

/**
 * get Login result back.
 */
public interface LoginResultCallback {
	public void onSuccess();

	public void onError(Throwable e);
}
