/*
 * Runs on the owner's handler and hands a task's file to its callback, but only while the task is
 * still valid and the file still exists.
 */
package cn.drarito.mobile.tv.download;

class FileDeliveryRunnable implements Runnable {
    final DownloadTask2 task;

    FileDeliveryRunnable(DownloadTask2 task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!this.task.isInvalid()) {
            if (this.task.file != null) {
                if (this.task.file.exists()) {
                    this.task.callback.onFileReady(this.task.file);
                }
            }
        }
    }
}
