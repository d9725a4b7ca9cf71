/*
 * Sets the live player's current program from a loaded program list, picking the entry the
 * play-URL cache reports as current, and clears it when none is found or loading fails.
 */
package cn.drarito.playback.controller;

import android.util.Log;

import cn.drarito.device.DebugChecker;
import cn.drarito.c.c.a.a.cache.LoadCallbackBase;
import cn.drarito.c.c.a.a.cache.PlayUrlCache;
import cn.drarito.c.c.a.a.model.Program;

import java.util.List;

class ListCallback extends LoadCallbackBase {

    final LivePlayer owner;

    ListCallback(LivePlayer livePlayer) {
        this.owner = livePlayer;
    }

    @Override
    public void onSuccess(Object result) {
        List<Program> programs = (List<Program>) result;
        int index = PlayUrlCache.findCurrentIndex(programs);
        // A negative index means no current entry, so the program is cleared rather than looked up
        // in the list.
        if (index >= 0) {
            owner.setCurrentProgram(programs.get(index));
        } else {
            owner.setCurrentProgram(null);
        }
    }

    @Override
    public void onError(Throwable error) {
        owner.setCurrentProgram(null);
        if (DebugChecker.isDebuggable()) {
            Log.e("itvapp", error.getMessage(), error);
        }
    }

}
