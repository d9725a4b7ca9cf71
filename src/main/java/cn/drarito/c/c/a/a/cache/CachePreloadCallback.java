/*
 * Stores play URL responses in the manager's info cache. A response with an outsite URI is stored
 * under its sid for the playback type, and otherwise under its id. A response with only a path2
 * value is stored, by id first and then by sid, only when both the main and backup URLs are set.
 * On an error with any result code other than 651, the id and sid entries are both set to null.
 */
package cn.drarito.c.c.a.a.cache;

import cn.drarito.util.StringUtils;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request3.PlayRequest;

class CachePreloadCallback implements RequestListener {
	
	final PlayUrlManager manager;

	CachePreloadCallback(PlayUrlManager manager) {
		this.manager = manager;
	}

	@Override
	public void onSuccess(RequestTag tag) {
		PlayRequest request = (PlayRequest) tag;
		if (!StringUtils.isEmpty(request.getOutsiteUri())) {
			PlayInfo u = new PlayInfo(request);
			if (!StringUtils.isEmpty(request.getSid()) && manager.playType == PlayType.PLAYBACK.typeCode) {
				manager.cacheInfo(request.getSid(), u);
			} else if (!StringUtils.isEmpty(request.getId())) {
				manager.cacheInfo(request.getId(), u);
			}
		} else if (!StringUtils.isEmpty(request.getPath2())) {
			PlayInfo u = new PlayInfo(request);
			
			if((!StringUtils.isEmpty(u.getPlayUrl()))&&(!StringUtils.isEmpty(u.getBackupUrl()))){
				if (!StringUtils.isEmpty(request.getId())) {
					manager.cacheInfo(request.getId(), u);
				} else if (!StringUtils.isEmpty(request.getSid())) {
					manager.cacheInfo(request.getSid(), u);
				}
			}
		}
	}

	@Override
	public void onError2(RequestTag tag, Throwable e) {
		PlayRequest request = (PlayRequest) tag;
		if (request.getResultCode() != 651) {
			manager.cacheInfo(request.getId(), null);
			manager.cacheInfo(request.getSid(), null);
		}
	}

}
