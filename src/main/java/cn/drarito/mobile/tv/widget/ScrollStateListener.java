/*
 * Callback that receives the new ScrollState whenever the scroll state changes.
 */
package cn.drarito.mobile.tv.widget;

/**
 * 滚动状态监听器
 */
public interface ScrollStateListener {
    void onScrollStateChanged(ScrollState scrollState);
}
