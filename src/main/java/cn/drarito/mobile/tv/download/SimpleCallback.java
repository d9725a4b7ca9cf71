/*
 * Declares one no-argument callback that signals some work has finished.
 */
package cn.drarito.mobile.tv.download;

public interface SimpleCallback {

	public void onFinished();
}
