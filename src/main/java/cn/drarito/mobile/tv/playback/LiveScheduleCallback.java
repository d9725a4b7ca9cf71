/*
 * Takes a loaded live schedule and finds the program airing now. It writes a title for that
 * program to the fragment's title text, then passes the program to the fragment's video event
 * handler. A blocked program still reaches the handler, but the title is left unchanged.
 */
package cn.drarito.mobile.tv.playback;

import cn.drarito.c.c.a.a.cache.LoadCallbackBase;
import cn.drarito.c.c.a.a.cache.PlayUrlCache;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.Program;

import java.util.List;

class LiveScheduleCallback extends LoadCallbackBase {
    final LivePlayerFragment fragment;

    LiveScheduleCallback(LivePlayerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result) {
        List list = (List) result;
        int index = PlayUrlCache.findCurrentIndex(list);
        // A negative index means no current program was found, and then nothing is updated.
        if (index >= 0) {
            Program current = (Program) list.get(index);
            if (!current.isBlocked()) {
                // When the current program is not live, the search walks backward from the entry
                // before it and stops at the first live one. The title still names the current
                // program.
                if (!current.isLive()) {
                    index--;
                    // Look back for the nearest playable program
                    for (; index > 0; index--) {
                        Program previous = (Program) list.get(index);
                        if (previous.isLive()) {
                            Folder channel = previous.getParent();
                            if (channel != null) {
                                fragment.titleText.setText("[" + channel.getNumber() + "]" + channel.getName() + "-" + current.getName());
                                break;
                            }
                            fragment.titleText.setText(current.getName());
                            break;
                        }
                    }
                } else {
                    Folder channel = current.getParent();
                    // With a parent channel the title reads like [5]Name-Program; without one it
                    // is just the program name.
                    if (channel != null) {
                        fragment.titleText.setText("[" + channel.getNumber() + "]" + channel.getName() + "-" + current.getName());
                    } else {
                        fragment.titleText.setText(current.getName());
                    }
                }
            }
            fragment.onVideoEvent(current);
        }
    }
}
