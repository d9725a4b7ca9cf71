/*
 * onResponse does nothing, and onTimeout shows a long toast with the no_stb string, so only a
 * missing reply is reported.
 */
package cn.drarito.mobile.tv.activity;

import android.widget.Toast;

import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.download.RemoteControlCallback;

/** 通过MQTT推送到机顶盒的回执 */
class VodDetailCallback implements RemoteControlCallback {
	final VODDetailActivity activity;

	VodDetailCallback(VODDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse() {
	}

	@Override
	public void onTimeout() {
		Toast.makeText(activity, activity.getString(StringResources.no_stb), Toast.LENGTH_LONG).show();
	}
}
