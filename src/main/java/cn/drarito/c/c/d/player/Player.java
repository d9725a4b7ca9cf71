package cn.drarito.c.c.d.player;

import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceView;

import cn.drarito.c.c.a.a.model.PlayStatus;
import cn.drarito.player.types.PlayerState;

public interface Player {
	
	/**
	 * Get Player Duration.
	 */
	public int getDuration();
	
	/**
	 * seekTo Player 
	 */
	public void seekTo(int time);
	
	/**
	 * Player Necessary condition
	 */
	public void prepare(Context context, Bundle bundle, int playMode, int startTime);
	
	/**
	 * Set the surface view of the player (null detaches it).
	 */
	public void start2(Context context, Bundle bundle, SurfaceView surfaceView);
	
	/**
	 * Delayed load PlayInfo.
	 */
	public void delayedLoad(Bundle bundle, int delaySeconds);
	
	/**
	 * Get Player Current Position.
	 */
	public int getPosition();
	
	
	/**
	 * Set the sub mode.
	 */
	public void setLoadingFlag(int mode);
	
	/**
	 * Indicates the current buffered percentage of a stream that is being streamed.
	 */
	public int getBufferPercent();

	/**
	 * Get Player Current Status.
	 */
	public PlayerState getStatus();
	
	/**
	 * Stop Player
	 */
	public void stop2();

    public void release2();

	/**
	 * Pause Player
	 */
	public void pause();
	
	/**
	 * Resume from pause
	 */
	public void resume();
	
	
	public PlayStatus getStatistics();

    public int getVideoType();

    public boolean isReady();

    public void reconnect();

}
