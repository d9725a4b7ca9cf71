/*
 * Results of a sent remote control command: timed out, or answered.
 */
package cn.drarito.mobile.tv.download;

public interface RemoteControlCallback {
    /**
     * 超时回调
     */
    public void onTimeout();
    
    /**
     * 收到响应回调
     */
    public void onResponse();
}
