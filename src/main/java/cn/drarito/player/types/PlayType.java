package cn.drarito.player.types;

/**
 * <pre>
 * 这个表示的是播放类型：
 * {@link #NULL}表示不在播放的数据
 * {@link #VOD}表示点播
 * {@link #PLAY_BACK}表示时移回看
 * {@link #LIVE}表示直播
 * {@link #AD}表示广告播放
 * </pre>
 */
public enum PlayType {
    NULL(0, ""), VOD(1, "VOD"), LIVE(3, "LIVE"), PLAY_BACK(2, "PLAY_BACK"), AD(4, "AD");

    public final int code;

    public final String label;

    PlayType(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
