/*
 * Callback for the scan list: it receives a chosen file's absolute path, or a cancellation.
 */
package cn.drarito.update.core.localscan;

public interface OnPackageSelectedListener {
	
	public abstract void onPackageSelected(String file);
	
	public abstract void onCancelled();
	
}
