/*
 * Receives a package task's result: null on success, otherwise an error message.
 */
package cn.drarito.update.core.task;

public interface PackageTaskCallback {
	void onTaskResult(String errorMsg);
}
