package cn.drarito.mobile.tv.widget;

/**
 * Callback for progress updates.
 * 
 */
public interface ProgressListener {
	/**
	 * Called when progress has changed.
	 * 
	 * @param progress The updated progress
	 * @param fromUser Whether the update was initiated by the user
	 */
	void onProgress(int progress, boolean fromUser);
}
