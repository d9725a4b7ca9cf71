/*
 * Logs how saving a piece of text to a target file turned out, naming the text and the file's
 * absolute path.
 */
package cn.drarito.update.core.cache;

import cn.drarito.update.core.UpgradeLog;

import java.io.File;

class TextSaveCallback implements WriteCallback {

    private final String text;
    private final File targetFile;

    TextSaveCallback(String text, File targetFile) {
        this.text = text;
        this.targetFile = targetFile;
    }

    @Override
    public void onSuccess() {
        UpgradeLog.logDebug("itvUpgrade", "text:" + text + "save on" + targetFile.getAbsolutePath() + " : success");
    }

    @Override
    public void onFailure(String msg) {
        // The failure reason goes to the error log first, then a debug line naming the text and
        // file.
        UpgradeLog.logError("itvUpgrade", msg);
        UpgradeLog.logDebug("itvUpgrade", "text:" + text + "save on" + targetFile.getAbsolutePath() + " : fail");
    }
}
