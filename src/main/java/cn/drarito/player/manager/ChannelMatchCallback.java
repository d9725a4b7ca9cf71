/*
 * When a catalog loads, scans the returned node's direct children and loads the group of every
 * child whose node id equals the owning request's channel catalog id.
 */
package cn.drarito.player.manager;

import cn.drarito.c.c.a.a.cache.GroupCache;
import cn.drarito.c.c.a.a.cache.LoadCallbackBase;
import cn.drarito.c.c.a.a.model.CatalogNode;

import java.util.List;

class ChannelMatchCallback extends LoadCallbackBase {

	final PlayRequest owner;

	ChannelMatchCallback(PlayRequest playController) {
		this.owner = playController;
	}

	@Override
	public void onSuccess(Object data) {
		CatalogNode node = (CatalogNode) data;
		// A null node, or one with no children, stops here and nothing is loaded.
		if (node == null || node.getChildren().size() == 0) {
			return;
		}
		for (CatalogNode n : (List<CatalogNode>) node.getChildren()) {
			if (owner.channelInfo.getCatalogId().equals(n.getNodeId())) {
				GroupCache.loadGroup(n, new ChannelLoadCallback(this));
			}
		}
	}

}
