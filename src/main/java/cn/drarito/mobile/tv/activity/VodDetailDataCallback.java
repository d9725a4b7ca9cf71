/*
 * Casts the loaded object to Folder and shows its description. A null result leaves the text
 * unchanged, and the other events use the empty base handlers.
 */
package cn.drarito.mobile.tv.activity;

import cn.drarito.c.c.a.a.cache.LoadCallbackBase;
import cn.drarito.c.c.a.a.model.Folder;

/** 内容详情加载完成后显示简介 */
class VodDetailDataCallback extends LoadCallbackBase {
	final VODDetailActivity activity;

	VodDetailDataCallback(VODDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object obj) {
		if (obj != null) {
			activity.descContent.setText(((Folder) obj).getDescription());
		}
	}
}
