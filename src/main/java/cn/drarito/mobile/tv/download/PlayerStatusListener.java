/*
 * Callbacks for a set-top box connection and its playback state: connect and disconnect, volume,
 * progress and each play-state change.
 */
package cn.drarito.mobile.tv.download;

/**
 * 机顶盒连接与播放状态的回调(由 RemoteController 在主线程中调用)
 */
public interface PlayerStatusListener {

	public void onConnected();

	public void onDisconnected();

	public void onVolumeChanged(int vol);

	public void onProgress(int position, int available, int duration);

	public void onPlay();

	public void onPause();

	public void onResume();

	public void onComplete();

	public void onStop();

	public void onEnd();
}
