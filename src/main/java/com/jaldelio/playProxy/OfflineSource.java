package com.jaldelio.playProxy;

import java.io.Serializable;

/**
 * An offline (downloaded) hls task, stored serialized in the offlineTasks preferences.
 */
public class OfflineSource implements Serializable {
    private String id;
    private String rootDir;
    private String name;
    private int index;

    public String getId() {
        return id;
    }

    public String getRootDir() {
        return rootDir;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }
}
