package cn.drarito.player.manager;

/**
 * 播放事件类型。
 */
public enum PlayAction {
	/**开始播放事件*/
	start,
	/**播放中定时上报事件*/
	play,
	/**停止播放事件*/
	stop,
	/**定位播放事件*/
	seek,
	/**暂停事件*/
	pause,
	/**恢复播放事件*/
	resume;
}
