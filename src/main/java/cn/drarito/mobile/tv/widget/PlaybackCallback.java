/*
 * Callbacks for playback events: play, pause, stop, reset, and a fullscreen change with its new
 * state.
 */
package cn.drarito.mobile.tv.widget;

public interface PlaybackCallback {

  public abstract void onPlay();

  public abstract void onFullscreenChanged(boolean fullscreen);

  public abstract void onPause();

  public abstract void onStop();

  public abstract void onReset();
}
