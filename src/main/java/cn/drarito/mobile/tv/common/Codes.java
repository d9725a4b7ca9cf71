/*
 * Holds public static int fields, each set to the number in its own name. None is final, so any
 * code can reassign them at runtime. Because they are not compile-time constants, a new value is
 * seen by every reader.
 */
package cn.drarito.mobile.tv.common;

/**
 * Callers read these by name; the shown code gives no meaning for any value.
 */
public class Codes {

	public static int code172 = 172;	
	public static int code103 = 103;
	public static int code116 = 116;
	public static int code105 = 105;
	public static int code28 = 28;
	public static int code106 = 106;
	public static int code108 = 108;
	public static int code115 = 115;
	public static int code1 = 1;
	public static int code114 = 114;
	public static int code139 = 139;
	public static int code402 = 402;
	public static int code403 = 403;
	
	public static int code2 = 2;
	public static int code3 = 3;
	public static int code4 = 4;
	public static int code5 = 5;
	public static int code6 = 6;
	public static int code7 = 7;
	public static int code8 = 8;
	public static int code9 = 9;
	public static int code10 = 10;
	public static int code52 = 52;
	public static int code11 = 11;
	public static int code14 = 14;
	public static int code272 = 272;
}
