/*
 * Receives the local file once a download or a cached copy is ready.
 */
package cn.drarito.mobile.tv.download;

import java.io.File;

public interface FileCallback {
    void onFileReady(File file);
}
