/*
 * Holds sixteen named int constants that come in in/out pairs, with values running one by one from
 * 2130968576 to 2130968591 in declaration order, so each value is unique.
 */
package cn.drarito.mobile.tv;

public final class AnimRes {

    public final static int bottom_in = 2130968576;
    public final static int bottom_out = 2130968577;
    public final static int fade_in = 2130968578;
    public final static int fade_out = 2130968579;
    public final static int sliding_left_in = 2130968580;
    public final static int sliding_left_out = 2130968581;
    public final static int sliding_right_in = 2130968582;
    public final static int sliding_right_out = 2130968583;
    public final static int top_in = 2130968584;
    public final static int top_out = 2130968585;

    /**
     * The second block continues the same sequence from 2130968586, so a new entry in either block
     * must take a value outside 2130968576–2130968591 to stay unique.
     */
    public static final int umeng_socialize_fade_in = 2130968586;
    public static final int umeng_socialize_fade_out = 2130968587;
    public static final int umeng_socialize_shareboard_animation_in = 2130968588;
    public static final int umeng_socialize_shareboard_animation_out = 2130968589;
    public static final int umeng_socialize_slide_in_from_bottom = 2130968590;
    public static final int umeng_socialize_slide_out_from_bottom = 2130968591;
}
