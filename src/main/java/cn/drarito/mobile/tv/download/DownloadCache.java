/*
 * Keeps downloaded files on disk, named by a digest of their URL plus the URL's extension, and
 * queues downloads for URLs not yet stored. fetchFile checks the disk through getCachedFile; on a
 * hit it hands the file straight to the callback, otherwise it adds a DownloadTask2 to the shared
 * tasks list, and processQueue starts waiting tasks on a BackgroundTask, at most three running.
 * writeFile stores a byte array and first calls trimCache, which deletes files from the default
 * folder once their total size passes maxCacheBytes. writeFile and getCachedFile lock the
 * instance, and queue changes lock the tasks list.
 */
package cn.drarito.mobile.tv.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.drarito.crypto.Digest;
import cn.drarito.threadpool.BackgroundTask;
import cn.drarito.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DownloadCache {
    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static DownloadCache instance = new DownloadCache();
    public static final FileCallback noOpCallback = new NoOpFileCallback();
    /**
     * Tasks in queue order, waiting and running alike; compound steps lock the list itself, since
     * synchronizedList only guards single calls.
     */
    List tasks = Collections.synchronizedList(new LinkedList());
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Filled on first use by getCacheDir from whichever Context comes first, then reused for every
     * later Context.
     */
    private File cacheDir = null;
    /**
     * Subfolder used when no folder is given, and the only folder that trimCache scans.
     */
    private String folderName = "download";
    /**
     * 64 MiB, that is 64 × 1024 × 1024 bytes.
     */
    private long maxCacheBytes = 67108864;

    private DownloadCache() {
    }

    public static DownloadCache getInstance() {
        return instance;
    }

    private static String extensionOf(String url) {
        String path = url;
        int cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : "";
    }

    /**
     * Returns null when context, url or data is missing or url is empty; otherwise returns the
     * target File even if writing failed, so callers must check exists() themselves.
     */
    synchronized File writeFile(Context context, String url, String path, byte[] data) {
        File file = null;
        if (context != null) {
            if (url != null) {
                if (!StringUtils.isEmpty(url)) {
                    if (data != null) {
                        File dir = getDirectory(context, path);
                        if (dir != null) {
                            // Trimming before the write means the new file is not counted or
                            // deleted in this pass.
                            trimCache(context);
                            String extension = extensionOf(url);
                            // Same naming as getCachedFile and deleteFile, so the same url and
                            // path always map to the same file.
                            file = new File(dir, new StringBuilder(String.valueOf(Digest.digest(url).replace('/', '_'))).append(extension).toString());
                            // If the old copy cannot be deleted, exists() stays true, nothing is
                            // written, and the old file is returned.
                            file.delete();
                            if (!file.exists()) {
                                FileOutputStream fos = null;
                                try {
                                    file.createNewFile();
                                    fos = new FileOutputStream(file);
                                    fos.write(data);
                                    fos.flush();
                                } catch (Exception e) {
                                    // A partly written file is removed, but the File object is
                                    // still returned.
                                    file.delete();
                                } finally {
                                    if (fos != null) {
                                        try {
                                            fos.close();
                                        } catch (IOException e) {
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return file;
    }

    /**
     * Collects regular files under dir recursively; a folder that is not both readable and
     * writable contributes nothing.
     */
    private static List listFiles(File dir) {
        List files = new ArrayList();
        int i = 0;
        if (dir != null) {
            if (dir.canWrite()) {
                if (dir.canRead()) {
                    if (dir.isFile()) {
                        files.add(dir);
                    } else {
                        String[] list = dir.list();
                        int length = list.length;
                        while (i < length) {
                            File file = new File(dir, list[i]);
                            if (file.isFile()) {
                                files.add(file);
                            } else {
                                files.addAll(listFiles(file));
                            }
                            i++;
                        }
                    }
                }
            }
        }
        return files;
    }

    private File getCacheDir(Context context) {
        if (this.cacheDir != null) {
            return this.cacheDir;
        }
        this.cacheDir = context.getCacheDir();
        this.cacheDir.mkdirs();
        return this.cacheDir;
    }

    /**
     * Gives a file only if it exists and is readable; otherwise null.
     */
    final synchronized File getCachedFile(Context context, String url, String folder) {
        File f;
        f = null;
        if (context != null && url != null && !StringUtils.isEmpty(url)) {
            File dir = getDirectory(context, folder);
            if (dir != null) {
                String extension = extensionOf(url);
                File file = new File(dir, new StringBuilder(String.valueOf(Digest.digest(url).replace('/', '_'))).append(extension).toString());
                if (file.exists() && file.canRead()) {
                    f = file;
                }
            }
        }
        return f;
    }

    /**
     * Each call drops invalid tasks and then starts no more than one waiting task.
     */
    final void processQueue() {
        synchronized (this.tasks) {
            int i;
            List<DownloadTask2> invalidTasks = new ArrayList<>();
            for (DownloadTask2 task : (List<DownloadTask2>) this.tasks) {
                if (task.isInvalid()) {
                    invalidTasks.add(task);
                }
            }
            for (DownloadTask2 task : invalidTasks) {
                this.tasks.remove(task);
            }
            invalidTasks.clear();
            // Start the first waiting task only while fewer than three tasks are running.
            Iterator iterator = this.tasks.iterator();
            i = 0;
            DownloadTask2 taskToStart = null;
            while (iterator.hasNext()) {
                DownloadTask2 task = (DownloadTask2) iterator.next();
                if (!task.started) {
                    taskToStart = task;
                    break;
                }
                i++;
            }
            if (taskToStart != null) {
                // i counts only the started tasks ahead of the first waiting one; with three
                // started tasks in front it returns, and the task waits for a later call.
                if (i >= 3) {
                    return;
                }
                // Marked before execute so later scans count it as running rather than start it
                // twice.
                taskToStart.started = true;
                new BackgroundTask(taskToStart).execute();
            }
        }
    }

    /**
     * An empty folder means cacheDir/download; any other value is used as a path on its own, not
     * under the cache dir.
     */
    public File getDirectory(Context context, String folder) {
        File dir;
        if (StringUtils.isEmpty(folder)) {
            dir = new File(getCacheDir(context), this.folderName);
        } else {
            dir = new File(folder);
        }
        dir.mkdirs();
        return dir;
    }

    /**
     * Only the default folder is trimmed; files under custom folders passed to fetchFile are never
     * counted or removed here.
     */
    public void trimCache(Context context) {
        if (context != null) {
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            try {
                File dir = new File(getCacheDir(context), this.folderName);
                List<File> files = listFiles(dir);
                Collections.sort(files, new CacheFileComparator(this));
                // Files in sorted order are kept until the size limit is passed; the rest are deleted.
                long totalSize = 0;
                for (File file : files) {
                    // A file is kept while the total so far is within the limit, so the total may
                    // end one file over; with sizes 40, 30 and 10 MiB the totals go 40, then 70,
                    // and the 10 MiB file is deleted.
                    if (totalSize <= this.maxCacheBytes) {
                        totalSize += file.length();
                    } else {
                        file.delete();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Uses the default cache folder.
     */
    public void loadFile(Context context, String url, FileCallback callback) {
        fetchFile(context, url, null, callback);
    }

    public void deleteFile(Context context, String url, String folder) {
        if (context != null && url != null && !StringUtils.isEmpty(url)) {
            File dir = getDirectory(context, folder);
            if (dir != null) {
                String extension = extensionOf(url);
                File file = new File(dir, new StringBuilder(String.valueOf(Digest.digest(url).replace('/', '_'))).append(extension).toString());
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Does nothing unless context, a non-blank url and callback are all given.
     */
    public void fetchFile(Context context, String url, String folder, FileCallback callback) {
        if (context != null && url != null && url.trim().length() != 0 && callback != null) {
            File cached = getCachedFile(context, url, folder);
            // A zero-length file counts as a miss and is downloaded again.
            if (cached == null || !cached.exists() || cached.length() <= 0) {
                DownloadTask2 task = new DownloadTask2(this);
                task.callback = callback;
                task.context = context;
                task.url = url;
                task.subDir = folder;
                synchronized (this.tasks) {
                    // indexOf relies on DownloadTask2.equals; a matching queued task is cancelled
                    // and removed, so the new one goes to the back of the queue.
                    int oldTaskIndex = this.tasks.indexOf(task);
                    if (oldTaskIndex >= 0) {
                        DownloadTask2 oldTask = (DownloadTask2) this.tasks.remove(oldTaskIndex);
                        if (oldTask != null) {
                            oldTask.cancel();
                        }
                    }
                    this.tasks.add(task);
                    // Runs while this thread still holds the tasks lock, which processQueue takes
                    // again without blocking.
                    processQueue();
                    return;
                }
            }
            // On a hit the callback runs at once on the calling thread.
            callback.onFileReady(cached);
        }
    }

    /**
     * Deletes from the default folder only.
     */
    public void removeFile(Context context, String url) {
        deleteFile(context, url, null);
    }
}
