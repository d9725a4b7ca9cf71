/*
 * Single-method callback interface; implementers react in onRefresh.
 */
package cn.drarito.ad.request;

/**
 * 服务器地址变更后的回调
 * 
 */
public interface AdRefreshListener {

	void onRefresh();
}
