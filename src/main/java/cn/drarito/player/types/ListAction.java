package cn.drarito.player.types;

/**
 * 播放列表进行的操作类型：增加、删除、清空、查询等
 */
public enum ListAction {

    /**
     * 增加
     */
    ADD,
    /**
     * 删除
     */
    DELETE,
    /**
     * 清空
     */
    CLEAR,
    /**
     * 查询，获取
     */
    QUERY;
}
