/*
 * Receives the outcome of a decryption: either the ready file or an error code.
 */
package cn.drarito.update.core.task;

import java.io.File;

public interface DecryptCallback {
	void onFileReady(File file);

	void onError(String errorCode);
}
