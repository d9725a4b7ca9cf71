/*
 * Names two int constants with consecutive values, 2131034112 and 2131034113.
 */
package cn.drarito.mobile.tv;

public final class RawRes {

    public final static int beep = 2131034112;
    public static final int realm_properties = 2131034113;

}
