/*
 * Downloads a URL over HTTP into memory and stores it through the owning DownloadCache, unless
 * getCachedFile already returns a file for that URL and subdirectory. The owner's tasks collection
 * is locked while the task removes itself at the end of run. Under that same lock the task posts a
 * FileDeliveryRunnable to the owner's handler when it is still valid and has a file, then asks the
 * owner to process the queue. cancel clears callback, url and file, which makes later validity
 * checks fail, so nothing is written or delivered.
 */
package cn.drarito.mobile.tv.download;

import android.content.Context;

import cn.drarito.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadTask2 implements Runnable {
    final DownloadCache owner;
    Context context;
    FileCallback callback;
    HttpURLConnection connection;
    File file;
    boolean started;
    String subDir;
    String url;

    DownloadTask2(DownloadCache downloadCache) {
        this.owner = downloadCache;
        this.context = null;
        this.url = null;
        this.subDir = null;
        this.file = null;
        this.callback = null;
        this.connection = null;
        this.started = false;
    }

    /**
     * A task is invalid when it has no callback or its URL is null or only whitespace. This makes
     * a second cancel call do nothing.
     */
    public boolean isInvalid() {
        return this.callback == null || this.url == null || this.url.trim().length() == 0;
    }

    /**
     * Clearing callback and url makes isInvalid true, which blocks both the write in run and the
     * callback in FileDeliveryRunnable. The open connection is also disconnected and dropped.
     */
    public void cancel() {
        try {
            if (!isInvalid()) {
                this.callback = null;
                this.url = null;
                this.file = null;
                if (this.connection != null) {
                    this.connection.disconnect();
                    this.connection = null;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean equals(Object o) {
        DownloadTask2 other = (DownloadTask2) o;
        if (other.url == null && this.url == null) {
            return true;
        }
        if (other.url != null && this.url != null) {
            return other.url.equals(this.url);
        }
        return false;
    }

    @Override
    public void run() {
        if (!isInvalid() && !StringUtils.isEmpty(this.url)) {
            // A non-null cached file skips the network fetch and goes straight to the delivery
            // step below.
            this.file = this.owner.getCachedFile(this.context, this.url, this.subDir);
            if (this.file == null) {
                BufferedInputStream buffIn = null;
                InputStream in = null;
                ByteArrayOutputStream byteOut = null;
                try {
                    this.connection = (HttpURLConnection) new URL(this.url).openConnection();
                    // The connect timeout is one second and the read timeout five seconds; a
                    // timeout exception lands in the catch block and cancels the task.
                    this.connection.setConnectTimeout(1000);
                    this.connection.setReadTimeout(5000);
                    this.connection.setUseCaches(false);
                    this.connection.setDoInput(true);
                    this.connection.connect();
                    in = this.connection.getInputStream();
                    // Validity is checked again after connecting, because cancel may have cleared
                    // the task in the meantime, and then nothing is read or written.
                    if (!isInvalid()) {
                        if (in != null) {
                            buffIn = new BufferedInputStream(in, 8192);
                            byte[] buf = new byte[1024];
                            byteOut = new ByteArrayOutputStream();
                            // Reads in 1024-byte chunks until the stream returns -1, holding the
                            // whole body in memory before it is passed to writeFile.
                            while (true) {
                                int count = buffIn.read(buf);
                                if (count == -1) {
                                    break;
                                }
                                byteOut.write(buf, 0, count);
                            }
                            byte[] fileData = byteOut.toByteArray();
                            if (fileData != null) {
                                this.file = this.owner.writeFile(this.context, this.url, this.subDir, fileData);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure cancels the task, so it is invalid in the final block and no
                    // delivery is posted.
                    cancel();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e) {
                        }
                    }
                    if (byteOut != null) {
                        try {
                            byteOut.close();
                        } catch (IOException e) {
                        }
                    }
                    if (buffIn != null) {
                        try {
                            buffIn.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
        // These steps also run when the fetch failed or was cancelled, so the task always leaves
        // the tasks collection and the queue is processed either way.
        synchronized (this.owner.tasks) {
            this.owner.tasks.remove(this);
            if (!isInvalid() && this.file != null) {
                this.owner.handler.post(new FileDeliveryRunnable(this));
            }
            this.owner.processQueue();
        }
    }
}
