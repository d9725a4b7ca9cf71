/*
 * Loads the track list for a media item and keeps one chosen track's text source for lookups by
 * index. The constructor starts the load at once through ProgramListCache. ChannelListCallback
 * then fills channelList and calls the listener. getChannelName returns an empty string until
 * setChannelSource has been given a track with a URI.
 */
package cn.drarito.mobile.tv.download;

import android.content.Context;

import cn.drarito.c.c.a.a.cache.LoadListener;
import cn.drarito.c.c.a.a.cache.ProgramListCache;
import cn.drarito.c.c.a.a.model.LanguageTrack;
import cn.drarito.c.c.a.a.model.MediaItem;
import cn.drarito.player.types.VideoCategory;
import cn.drarito.subtitle.SubtitleLoader;
import cn.drarito.util.StringUtils;

import java.util.List;

public class ChannelLoader {
    /**
     * 上下文
     */
    private Context context = null;
    
    /**
     * 频道解析器
     */
    private SubtitleLoader channelSource = null;
    
    /**
     * 频道列表
     */
    List channelList = null;
    
    /**
     * 频道列表加载完成的回调
     */
    LoadListener callback = null;
    
    /**
     * 按照ctId加载频道信息
     */
    public ChannelLoader(Context context, MediaItem programItem, LoadListener listener) {
        // The listener is stored before any load starts, so the callback always finds it set.
        this.context = context;
        callback = listener;
        // Only VOD and COD items start a load; for any other type the listener is never called.
        if (programItem.getType() == VideoCategory.VOD || programItem.getType() == VideoCategory.COD) {
            loadChannels(programItem.getId());
        }
    }
    
    /**
     * 加载点播频道列表
     * @param ctId 节目单ID
     */
    private void loadChannels(String ctId) {
        // Asynchronous; the result is written back into this loader by the callback.
        ProgramListCache.loadProgramList(ctId, new ChannelListCallback(this));
    }
    
    /**
     * 获取频道名称
     * @param index 位置
     * @return 频道名称
     */
    public String getChannelName(int index) {
        if (channelSource != null) {
            // The index is passed unchanged to the loaded source, and its text is turned into a
            // string.
            return channelSource.getTextAt(index).toString();
        }
        return "";
    }
    
    /**
     * 设置频道资源
     * @param channel 频道
     */
    public void setChannelSource(LanguageTrack channel) {
        // A null track or an empty URI clears the source, so later names come back empty.
        if (channel != null && !StringUtils.isEmpty(channel.getUri())) {
            channelSource = SubtitleLoader.load(context, channel.getUri());
        } else {
            channelSource = null;
        }
    }
}
