/*
 * Receives the view-history query made by LinkVodAdapter, adds the folder id of each returned
 * history entry to its seenIds, then refreshes so those episodes are recolored; errors are
 * ignored.
 */
package cn.drarito.mobile.tv.adapter;

import cn.drarito.c.c.a.a.model.Playback;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request3.ViewHistoryRequest;

import java.util.Iterator;
import java.util.List;

class SeenIdsCallback implements RequestListener {
	final LinkVodAdapter adapter;
	
	SeenIdsCallback(LinkVodAdapter adapter){
		this.adapter = adapter;
	}
	@Override
	public void onSuccess(RequestTag tag) {
		ViewHistoryRequest r = (ViewHistoryRequest) tag;
		Playback p= r.getViewHistory();
    	// A missing history record, or one whose length is -1, stops here without marking
    	// anything.
    	if(p == null || p.getLength() == -1){
    		return;
    	}
    	List l = r.getHistories();
		if(l == null){
			return ;
		}
		Iterator it = l.iterator();
		while(it.hasNext()){
			Playback pb = (Playback) it.next();
			adapter.seenIds.add(pb.getFolder().getId());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onError2(RequestTag err, Throwable e) {
	}

}
