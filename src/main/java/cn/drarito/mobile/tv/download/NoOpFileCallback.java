/*
 * A FileCallback whose onFileReady ignores the delivered file.
 */
package cn.drarito.mobile.tv.download;

import java.io.File;

class NoOpFileCallback implements FileCallback {
    NoOpFileCallback() {
    }

    @Override
    public void onFileReady(File file) {
    }
}
