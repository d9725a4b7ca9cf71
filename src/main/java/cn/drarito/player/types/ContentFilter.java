package cn.drarito.player.types;

/**
 * 分类节目的播放类型：
 * ALL 表示不限制播放类型，VOD 表示点播，LIVE 表示直播
 */
public enum ContentFilter {
    ALL("0"), VOD("1"), LIVE("2");

    public final String code;

    ContentFilter(String code) {
        this.code = code;
    }
}
