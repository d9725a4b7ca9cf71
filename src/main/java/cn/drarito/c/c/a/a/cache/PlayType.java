package cn.drarito.c.c.a.a.cache;

/**
 * 播放类型
 */
public enum PlayType {

	/**
	 * 默认
	 */
	DEFAULT("Default", 1),
	
	/**
	 * 回看
	 */
	PLAYBACK("PlayBack", 2),
	
	/**
	 * 时移
	 */
	TIMESHIFT("TimeShift", 3);
	
	public final String label;
	//1 - 默认  2 -回放，3 - 时移
	public final int typeCode;

	private PlayType(String label, int code) {
		this.label = label;
		this.typeCode = code;
	}
}
