/*
 * Restarts playback of a reloaded folder through the player facade, or reports the load failure to
 * the owning on-demand player as error 651.
 */
package cn.drarito.playback.controller;

import cn.drarito.c.c.a.a.cache.LoadCallbackBase;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.player.error.PlayerException;
import cn.drarito.player.manager.PlayerFacade;
import cn.drarito.player.manager.PlaySource;

import org.apache.http.client.HttpResponseException;

class ConfirmCallback extends LoadCallbackBase {

    final VodPlayer owner;

    ConfirmCallback(VodPlayer player) {
        this.owner = player;
    }

    @Override
    public void onSuccess(Object result) {
        // 重新加载后进行播放
        Folder folder = (Folder) result;
        // Clears the confirm-callback entry from the arguments bundle before that same bundle is
        // passed on to playItem.
        owner.arguments.putSerializable("PLAY_CONFIRM_CALLBACK", null);
        PlayerFacade.getInstance().playItem(owner.context, owner.arguments, folder, PlaySource.ACTIVE);
    }

    @Override
    public void onError(Throwable error) {
        if (error instanceof HttpResponseException) {
            HttpResponseException httpError = (HttpResponseException) error;
            // The retry count becomes the digest and the HTTP status the detail, so retry 2 with
            // status 404 yields detail code 200404.
            PlayerException playerError = PlayerException.create(651, this.getRetryCount(), httpError.getStatusCode());
            owner.onError(playerError);
        } else {
            PlayerException playerError = PlayerException.create(651, this.getRetryCount(), 1);
            owner.onError(playerError);
        }
    }

    @Override
    public void onStart() {
        // Dispatches status 0 on the owner's holder as the load begins.
        owner.getStatusHolder().dispatchInt(0);
    }
}
