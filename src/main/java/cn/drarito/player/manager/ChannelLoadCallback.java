/*
 * Finds among the loaded folders the one whose id equals the COD history's content id and hands it
 * to the continue-play listener; with no match the request plays from the start.
 */
package cn.drarito.player.manager;

import cn.drarito.c.c.a.a.cache.LoadCallbackBase;
import cn.drarito.c.c.a.a.model.Folder;

import java.util.List;

class ChannelLoadCallback extends LoadCallbackBase {

	final ChannelMatchCallback owner;

	ChannelLoadCallback(ChannelMatchCallback channelMatchCallback) {
		this.owner = channelMatchCallback;
	}

	@Override
	public void onSuccess(Object data) {
		PlayRequest request = owner.owner;
		for (Folder f : (List<Folder>) data) {
			if (f.getId().equals(request.channelInfo.getContentId())) {
				request.listener.notifyEvent(request.channelInfo, new ReportCallback(request, f, request.channelInfo));
				return;
			}
		}
		request.stop();
	}

}
