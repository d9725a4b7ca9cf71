/*
 * Holds two mutable public static ints, each equal to the number in its name.
 */
package cn.drarito.mobile.tv.common;

public class StatusCodes {

	public static int code101 = 101;
	public static int code102 = 102;
}
