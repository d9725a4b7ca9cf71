/*
 * Receives the play URL resolved for a VOD item, tags it with a channel for DRM, publishes the
 * video info, and asks the controller to play it from the stored position.
 */
package cn.drarito.playback.controller;

import cn.drarito.c.c.a.a.cache.PlayCallback;
import cn.drarito.c.c.a.a.cache.PlayInfo;
import cn.drarito.c.c.a.a.model.MediaItem;
import cn.drarito.c.c.a.a.model.Program;
import cn.drarito.player.error.PlayerException;

class VodPlayCallback implements PlayCallback {
	
	final VodController controller;

	private MediaItem item;
	/**
	 * 播放位置
	 */
	private int position;
	
	private boolean forceLoad;
	
	VodPlayCallback(VodController controller, MediaItem item, int position, boolean forceLoad) {
		this.controller = controller;
		this.item = item;
		this.position = position;
		this.forceLoad = forceLoad;
	}

	@Override
	public void onPlayUrl(PlayInfo playInfo) {
		
		controller.autoPlayed = false;
		
		// 回传频道ID
		if(item.getChannel() != null) {
			// The item's own channel comes first. A Program with no channel falls back to its
			// parent's channel, and otherwise the DRM info is left as it arrived.
			playInfo.setDrmInfo(item.getChannel());
		} else if(item instanceof Program && item.getParent() != null) {
			playInfo.setDrmInfo(item.getParent().getChannel());
		}

		controller.getStatusHolder().dispatchVideoInfo(item, playInfo);
		controller.playUrl(playInfo, position, forceLoad);
	}

	@Override
	public void onError(PlayerException error) {
		
		// Errors are dropped when no item is set.
		if(item != null) {
			controller.onError(error);
		}
	}
}
