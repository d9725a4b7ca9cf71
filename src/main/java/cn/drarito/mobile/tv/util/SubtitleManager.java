/*
 * Subtitle facade over ChannelLoader: choosing a track sets it as the channel source, and text
 * lookup converts the position from seconds to milliseconds.
 */
package cn.drarito.mobile.tv.util;

import android.content.Context;

import cn.drarito.c.c.a.a.cache.LoadListener;
import cn.drarito.c.c.a.a.model.LanguageTrack;
import cn.drarito.c.c.a.a.model.MediaItem;
import cn.drarito.mobile.tv.download.ChannelLoader;

/**
 * 字幕管理: 即 ChannelLoader(加载字幕列表, 选中字幕, 按播放位置取字幕文字)
 */
public class SubtitleManager extends ChannelLoader {

    public SubtitleManager(Context context, MediaItem video, LoadListener callback) {
        super(context, video, callback);
    }

    public void setSubtitle(LanguageTrack track) {
        setChannelSource(track);
    }

    /**
     * @param seconds 播放位置(秒)
     */
    public String getText(int seconds) {
        // For 12 seconds the lookup asks for 12000 ms.
        return getChannelName(seconds * 1000);
    }
}
