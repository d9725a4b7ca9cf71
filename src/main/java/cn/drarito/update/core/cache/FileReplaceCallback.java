/*
 * On a successful write, puts the temp file in place of the target file by deleting the target and
 * renaming the temp file onto its path; a failure only logs its message.
 */
package cn.drarito.update.core.cache;

import cn.drarito.update.core.UpgradeLog;

import java.io.File;

class FileReplaceCallback implements WriteCallback {
    private final File targetFile;
    private final File tempFile;

    FileReplaceCallback(File targetFile, File tempFile) {
        this.targetFile = targetFile;
        this.tempFile = tempFile;
    }

    @Override
    public void onSuccess() {
        String msg = "delete : " + targetFile.getAbsolutePath();
        // The target is deleted first so the temp file can take its path; the rename below runs
        // even when this delete fails.
        if (targetFile.delete()) {
            msg += " success";
        } else {
            msg += " fail";
        }
        UpgradeLog.logDebug("itvUpgrade", msg);
        tempFile.renameTo(targetFile);
        UpgradeLog.logDebug("itvUpgrade", "package info temp file renameTo targetFile");
    }

    @Override
    public void onFailure(String message) {
        UpgradeLog.logError("itvUpgrade", message);
    }
}
