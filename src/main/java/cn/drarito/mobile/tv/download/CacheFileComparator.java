/*
 * Orders files newest first by last-modified time: with t1 = 2000 and t2 = 1000 it returns -1, so
 * f1 sorts ahead; equal times give 0.
 */
package cn.drarito.mobile.tv.download;

import java.io.File;
import java.util.Comparator;

/**
 * 缓存文件排序: 最近修改的在前, trimCache 保留前面的文件
 */
class CacheFileComparator implements Comparator<File> {
    final DownloadCache owner;

    CacheFileComparator(DownloadCache downloadCache) {
        this.owner = downloadCache;
    }

    @Override
    public int compare(File f1, File f2) {
        long t1 = f1.lastModified();
        long t2 = f2.lastModified();
        return t1 > t2 ? -1 : (t1 < t2 ? 1 : 0);
    }
}
