/*
 * Receives the program list loaded for a ChannelLoader and stores it in the loader's channelList.
 * It makes sure the first entry is named "Default", inserting a track with lcid "def" if it is
 * not, and then hands the list to the loader's listener. A null or empty result is dropped, and
 * the listener is not called.
 */
package cn.drarito.mobile.tv.download;

import cn.drarito.c.c.a.a.cache.LoadCallbackBase;
import cn.drarito.c.c.a.a.model.LanguageTrack;

import java.util.List;

class ChannelListCallback extends LoadCallbackBase {
    /**
     * 加载包装类
     */
    final ChannelLoader owner;
    
    /**
     * 频道列表加载成功时的回调
     */
    @Override
    public void onSuccess(Object result) {
        if (result != null) {
            owner.channelList = (List) result;
            if (owner.channelList != null && owner.channelList.size() > 0) {
                // Only the first entry is checked; a list that already starts with Default is
                // passed on unchanged.
                if (!((LanguageTrack) owner.channelList.get(0)).getLgName().equals("Default")) {
                    // 如果没有default频道，则插入一个default的默认频道
                    LanguageTrack defaultChannel = new LanguageTrack();
                    defaultChannel.setLcid("def");
                    defaultChannel.setLgName("Default");
                    owner.channelList.add(0, defaultChannel);
                }
                owner.callback.onSuccess(owner.channelList);
            }
        }
    }
    
    ChannelListCallback(ChannelLoader loader) {
        super();
        owner = loader;
    }
}
