/*
 * Lists media content types, each with an id, a group and a label equal to its constant name; the
 * group folds the categories into base types.
 */
package cn.drarito.player.types;

/**
 * 这个是媒资的内容类型
 */
public enum VideoCategory {

    /**
     * 点播
     */
    VOD(0, 0, "VOD"),
    /**
     * 连续剧点播
     */
    LINK_VOD(1, 0, "LINK_VOD"),
    /**
     * 某一天的节目单
     */
    SCHEDULE(2, 0, "SCHEDULE"),
    /**
     * 连续剧点播中的某一集
     */
    LINK_VOD_CHILD(3, 0, "LINK_VOD_CHILD"),

    /**
     * 虚拟直播
     */
    VIRTUAL_LIVE(5, 1, "VIRTUAL_LIVE"),

    /**
     * 直播
     */
    LIVE(6, 1, "LIVE"),

    /**
     * 回看是一些带时间的点播
     */
    COD(7, 2, "COD");

    public final int id;

    public final int group;

    public final String label;

    VideoCategory(int id, int group, String label) {
        this.id = id;
        this.group = group;
        this.label = label;
    }

    /**
     * 按分组返回基础类型：VOD、LIVE 或 COD
     */
    public VideoCategory toBaseCategory() {
        // Group 0 maps to VOD, 1 to LIVE and any other group to COD, so LINK_VOD_CHILD gives VOD
        // and VIRTUAL_LIVE gives LIVE.
        return group == 0 ? VOD : (group == 1 ? LIVE : COD);
    }
}
