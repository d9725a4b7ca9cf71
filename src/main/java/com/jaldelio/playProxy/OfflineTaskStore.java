/*
 * Keeps a lazily loaded list of offline tasks. The list is read once from SharedPreferences,
 * Base64-decoded and deserialized, then searched by id. It also builds per-task directories and
 * reads decrypted text files. ensureTasksLoaded must run before the list is used, and findTask
 * calls it itself.
 */
package com.jaldelio.playProxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.jaldelio.playProxy.utils.CodecUtils;
import com.jaldelio.playProxy.utils.CryptoUtils;
import com.jaldelio.playProxy.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

public class OfflineTaskStore {
    /**
     * Null until the first load; a failed load leaves an empty list, so it is not retried.
     */
    private static List tasks = null;
    private static byte[] cipherKey = new byte[]{};
    private static final Object lock = new Object();

    /**
     * Ids match ignoring case; the first match wins, and null means no match.
     */
    static OfflineSource findTask(Context appContext, String id) {
        ensureTasksLoaded(appContext);
        synchronized (lock) {
            int count = tasks.size();
            for (int i = 0; i < count; i++) {
                OfflineSource task = (OfflineSource) tasks.get(i);
                if (task.getId().equalsIgnoreCase(id)) {
                    return task;
                }
            }
        }
        return null;
    }

    static String buildTaskDir(OfflineSource task) {
        // The path is rootDir/name/index, e.g. index 2 gives rootDir/name/2; missing directories
        // are created.
        String dir = task.getRootDir() + "/" + task.getName() + "/" + String.valueOf(task.getIndex());
        File path = new File(dir);
        if (!path.exists()) {
            path.mkdirs();
        }
        return dir;
    }

    static String loadFileString(String filePath) {
        String result = "";
        try {
            // Any read or decrypt failure is logged and an empty string is returned.
            result = CryptoUtils.decryptDesEde(CodecUtils.readText(new FileInputStream(filePath)), cipherKey);
        } catch (Exception ex) {
            Logger.debug("", "loadString failed: " + ex.toString());
        }
        return result;
    }

    static void ensureTasksLoaded(Context appContext) {
        synchronized (lock) {
            // Loading happens under the lock, so concurrent first calls load only once.
            if (tasks == null) {
                loadTasks(appContext);
                Logger.debug("", "OTask loaded tasks");
            }
        }
    }

    static void loadTasks(Context appContext) {
        try {
            // Mode 0 is MODE_PRIVATE; the key tasks holds a Base64 string of a serialized List.
            SharedPreferences sp = appContext.getSharedPreferences("com.jaldelio.playProxy.offlineTasks", 0);
            String hexTasks = sp.getString("tasks", "");
            if (!CodecUtils.isBlank(hexTasks)) {
                byte[] buf = Base64.decode(hexTasks, 0);
                ByteArrayInputStream bais = new ByteArrayInputStream(buf);
                ObjectInputStream ois = new ObjectInputStream(bais);
                tasks = (List) ois.readObject();
                ois.close();
                bais.close();
            } else {
                tasks = new ArrayList();
            }
        } catch (Exception ex) {
            tasks = new ArrayList();
            Logger.debug("", "loadTasks failed: " + ex.toString());
        }
    }

    static {
        Logger.debug("", "OTask constructor");
    }
}
