/*
 * Finishes the COD loading chain after its parent has loaded a catalog node's group programs. On
 * success it plays the loaded Folder through playVideo, using the parent's saved context, extras,
 * seek time and report callback. On failure it sends a PlayerException through the data holder.
 */
package cn.drarito.player.manager;

import android.util.Log;

import cn.drarito.device.DebugChecker;
import cn.drarito.c.c.a.a.cache.LoadCallbackBase;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.player.error.PlayerException;

import org.apache.http.client.HttpResponseException;

/**
 *  加载节目后的播放回调
 */
 class InnerPlayRequestCallback extends LoadCallbackBase {
     final ProgramPlayRequestCallback parent;

     InnerPlayRequestCallback(ProgramPlayRequestCallback parent) {
         this.parent = parent;
     }

     @Override
     public void onSuccess(Object data) {
         this.parent.owner2.playVideo(this.parent.context, this.parent.extras, (Folder)data, this.parent.playIndex, this.parent.callback);
     }

     @Override
     public void onError(Throwable error) {
         if(DebugChecker.isDebuggable()) {
             Log.e(BaseVideoManager.class.getSimpleName(), error.getMessage(), error);
         }

         // Stays 1 when the error has no HTTP status; an HttpResponseException with status 404
         // gives 404 instead.
         int statusCode = 1;
         if (error instanceof HttpResponseException) {
             statusCode = ((HttpResponseException)error).getStatusCode();
         }

         PlayerException exception = PlayerException.create(651, this.getRetryCount(), statusCode);
         this.parent.owner2.getDataHolder().dispatchInfo(exception);
     }
 }
