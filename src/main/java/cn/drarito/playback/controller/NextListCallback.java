/*
 * Updates the live player's current program with the next loaded program; player errors are
 * forwarded to the player, while other failures clear the program and are logged only in
 * debuggable builds.
 */
package cn.drarito.playback.controller;

import android.util.Log;

import cn.drarito.device.DebugChecker;
import cn.drarito.c.c.a.a.cache.LoadCallbackBase;
import cn.drarito.c.c.a.a.model.Program;
import cn.drarito.player.error.PlayerException;

class NextListCallback extends LoadCallbackBase {

    final LivePlayer owner;

    NextListCallback(LivePlayer livePlayer) {
        this.owner = livePlayer;
    }

    @Override
    public void onSuccess(Object result) {
        Program program = (Program) result;
        if (DebugChecker.isDebuggable()) {
            Log.d(LivePlayer.class.getSimpleName(), "更新下一条节目单 -> " + program.getId());
        }
        owner.setCurrentProgram(program);
    }

    @Override
    public void onError(Throwable error) {
        // Only PlayerException failures reach the player's error handler, and the current program
        // is left unchanged in that branch.
        if (error instanceof PlayerException) {
            owner.onError((PlayerException) error);
        } else {
            owner.setCurrentProgram(null);
            if (DebugChecker.isDebuggable()) {
                Log.e(LivePlayer.class.getSimpleName(), error.getMessage(), error);
            }
        }
    }

}
