/*
 * Caches the focus-channel list. loadChannels answers from memory when the list is non-empty and
 * otherwise sends a FocusListRequest, whose ChannelListLoadCallback fills the list. preload sends
 * the same request with the default listener.
 */
package cn.drarito.c.c.a.a.cache;

import cn.drarito.api.request3.FocusListRequest;

import java.util.ArrayList;
import java.util.List;

public class ChannelListCache {
    static List channels = new ArrayList();

    public static void preload() {
        new FocusListRequest().execute(new ChannelListLoadCallback(LoadListener.DEFAULT));
    }

    public static void loadChannels(LoadListener listener) {
        if (listener == null) {
            listener = LoadListener.DEFAULT;
        }
        listener.onStart();
        // An empty list counts as not cached, so if the server keeps returning nothing, every call
        // sends a new request.
        if (!channels.isEmpty()) {
            listener.onSuccess(channels);
            listener.onFinish();
            return;
        }
        listener.onLoading();
        new FocusListRequest().execute(new ChannelListLoadCallback(listener));
    }

    public static void clear() {
        channels.clear();
    }
}
