/*
 * Holds one mutable public static int equal to the number in its name.
 */
package cn.drarito.mobile.tv.common;

public class ExtraCodes {

	public static int code1001 = 1001;
}
