/*
 * On any click, reads the ROOT_LIVE_ID config value and asks ProgramCache to load that program,
 * reporting to the ChannelFragment's channelListener.
 */
package cn.drarito.mobile.tv.fragment;

import android.view.View;

import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.cache.ProgramCache;

class LiveClickListener implements View.OnClickListener {
	final ChannelFragment fragment;

	LiveClickListener(ChannelFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		ProgramCache.loadProgram(ConfigCache.getValue("cn.drarito.api.config.parm.ROOT_LIVE_ID"),
				fragment.channelListener);
	}
}
