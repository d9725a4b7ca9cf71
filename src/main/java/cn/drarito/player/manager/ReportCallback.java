/*
 * A player callback that relays start and stop to the owning PlayRequest. The constructor used
 * decides, through usesData, whether the start position comes from a Playback or a ProgramItem.
 * onStart hands the owner's session, target, folder, that position and options to the source
 * handler, and onStop stops the owner.
 */
package cn.drarito.player.manager;

import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.Playback;
import cn.drarito.c.c.a.a.model.ProgramItem;
import cn.drarito.c.c.d.c.callback.PlayerCallback;

class ReportCallback implements PlayerCallback {

	final PlayRequest owner;
	private Folder playItem = null;
	private Playback param = null;
	private ProgramItem data = null;
	private boolean usesData = false;

	ReportCallback(PlayRequest playController, Folder folder,
			Playback p) {
		owner = playController;
		usesData = false;
		playItem = folder;
		param = p;
	}

	ReportCallback(PlayRequest playController, Folder folder,
			ProgramItem item) {
		owner = playController;
		usesData = true;
		playItem = folder;
		data = item;
	}

	@Override
	public void onStart() {
		if (usesData) {
			owner.sourceHandler.playVideo(owner.playSession, owner.playTarget,
					playItem, data.getPosition(), owner.options);
		} else {
			owner.sourceHandler.playVideo(owner.playSession, owner.playTarget,
					playItem, param.getPosition(), owner.options);
		}
	}

	@Override
	public void onStop() {
		owner.stop();
	}

}
