/*
 * Handles the result of one of the two requests started by AllChannelCache.loadAllChannels, chosen
 * by mode. A successful response replaces the cached channel list or the authentication map only
 * when it carries data, so an empty reply keeps the previous contents. Whichever callback finishes
 * last, by success or error, resets the loading flag and tells the listener the load is over.
 */
package cn.drarito.c.c.a.a.cache;

import android.util.Log;

import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request2.ProgramAuthenticateRequest;
import cn.drarito.api.request3.ChannelListRequest;

import java.util.List;
import java.util.Map;

class AllChannelLoadCallback implements RequestListener {
    private LoadListener listener = null;
    // 1 = channel list, 2 = program authentication
    private int mode;

    public AllChannelLoadCallback(LoadListener listener2, int type) {
        this.listener = listener2;
        this.mode = type;
    }

    @Override
    public void onSuccess(RequestTag request) {
        // Mode 1 refills the existing list in place, so lists already obtained from getChannels
        // see the new channels.
        if (this.mode == 1) {
            List channels = ((ChannelListRequest) request).getChannels();
            if (channels != null && !channels.isEmpty()) {
                Log.i("itvapp", "AllChannel not empty，update AllChannel");
                AllChannelCache.cachedChannels.clear();
                AllChannelCache.cachedChannels.addAll(channels);
                Log.i("itvapp", "AllChannel add cache success");
            }
        } else if (this.mode == 2) {
            Map temp = ((ProgramAuthenticateRequest) request).getResults();
            if (!temp.isEmpty()) {
                // Mode 2 swaps in the returned map object instead of copying it, so a map obtained
                // earlier from getAuthMap keeps the old entries.
                AllChannelCache.authMap = temp;
                Log.i("itvapp", "ProgramAuthenticate request not empty，update AUTHS");
            } else {
                Log.i("itvapp", "ProgramAuthenticate request empty,not update AUTHS");
            }
        }
        // Either request may finish first; returning here leaves the final notification to
        // whichever finishes second.
        if (!AllChannelCache.requestDone()) {
            return;
        }
        AllChannelCache.loading = false;
        // onSuccess receives this callback, not the loaded data; callers read the result from
        // AllChannelCache.
        this.listener.onSuccess(this);
        this.listener.onFinish();
    }

    @Override
    public void onError2(RequestTag tag, Throwable error) {
        // Each failing request reports its error at once, so a listener can get onError once or
        // twice before its single onFinish.
        this.listener.onError(error);
        if (!AllChannelCache.requestDone()) {
            return;
        }
        AllChannelCache.loading = false;
        this.listener.onFinish();
    }
}
