/*
 * Finds the program airing now in a loaded time-shift schedule and hands it to the fragment's
 * video event handler. A negative index, meaning none was found, does nothing.
 */
package cn.drarito.mobile.tv.playback;

import cn.drarito.c.c.a.a.cache.LoadCallbackBase;
import cn.drarito.c.c.a.a.cache.PlayUrlCache;
import cn.drarito.c.c.a.a.model.MediaItem;

import java.util.List;

class TimeShiftScheduleCallback extends LoadCallbackBase {
    final TimeShiftPlayerFragment fragment;

    TimeShiftScheduleCallback(TimeShiftPlayerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result) {
        List list = (List) result;
        int index = PlayUrlCache.findCurrentIndex(list);
        if (index >= 0) {
            this.fragment.onVideoEvent((MediaItem) list.get(index));
        }
    }
}
