/*
 * Maps playback stream types to the numeric values 1, 8 and 9.
 */
package cn.drarito.player.types;

/**
 * 这个是播放的流类型：目前有如下三个
 * 
 * @see #TYPE_HLS
 * @see #TYPE_MULTI
 * @see #TYPE_HLS_MULTI
 */
public enum StreamType {

    /**
     * HLS协议
     */
    TYPE_HLS(1),

    TYPE_MULTI(8),

    TYPE_HLS_MULTI(9);

    private int value;

    private StreamType(int value) {
        this.value = value;
    }

    /**
     * 按数值查找流类型，未知数值时返回 {@link #TYPE_HLS}
     */
    public static StreamType fromValue(int value) {
        // Compares against 1, 8 and 9 in order, so for example 9 gives TYPE_HLS_MULTI and 2 gives
        // TYPE_HLS.
        return value == TYPE_HLS.getValue() ? TYPE_HLS : (value == TYPE_MULTI.getValue() ? TYPE_MULTI : (value == TYPE_HLS_MULTI.getValue() ? TYPE_HLS_MULTI : TYPE_HLS));

    }

    public int getValue() {
        return value;
    }
}
