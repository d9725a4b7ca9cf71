/*
 * Process-wide play settings in a lazily created singleton; getInstance is synchronized so
 * concurrent first calls still share one instance.
 */
package cn.drarito.mobile.tv.util;

/**
 * 播放设置
 */
public class PlaySettings {

    private static PlaySettings instance = null;

    /**
     * 节目播完后是否接着刷新播放下一个节目
     */
    private boolean loopPlay = false;

    private PlaySettings() {
    }

    public static synchronized PlaySettings getInstance() {
        if (instance == null) {
            instance = new PlaySettings();
        }
        return instance;
    }

    public boolean isLoopPlay() {
        return loopPlay;
    }
}
