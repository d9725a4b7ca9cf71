/*
 * Adds a second load step for COD folders: the first result is treated as a CatalogNode, and its
 * group programs are loaded before anything plays. Errors use the inherited handler.
 */
package cn.drarito.player.manager;

import android.content.Context;
import android.os.Bundle;

import cn.drarito.c.c.a.a.cache.VideoCache;
import cn.drarito.c.c.a.a.model.CatalogNode;

 class ProgramPlayRequestCallback extends PlayRequestCallback{

     final BaseVideoManager owner2;

     ProgramPlayRequestCallback(BaseVideoManager owner, Context context, Bundle extras, int playIndex, PlaySource callback) {
         super(owner, context, extras, playIndex, callback);
         this.owner2 = owner;
     }

     @Override
     public void onSuccess(Object data) {
         VideoCache.loadGroupPrograms((CatalogNode) data, new InnerPlayRequestCallback(this));
     }
 }
