/*
 * Maps color names to fixed int values that other code reads by name. The sixty-six constants,
 * fifty-three in the first block and thirteen in the second, fill every value from 2131296256 to
 * 2131296321 exactly once, with no gaps. They are declared in name order, not value order. Each is
 * a static final int set from a literal, so code that reads one gets the number copied in at
 * compile time. A changed value only takes effect after every class that uses it is recompiled.
 */
package cn.drarito.mobile.tv;

public final class ColorRes {

    /**
     * The first block spans 2131296269 to 2131296321. Its lowest value belongs to detail_bg and
     * its highest to skyblue_white, yet neither sits at an end of the list.
     */
    public final static int autocomple_txt_color = 2131296279;
    public final static int black = 2131296273; // 黑色
    public final static int bg_color = 2131296290;
    public final static int contents_text = 2131296291;
    public final static int detail_bg = 2131296269; // 详情背景色
    public final static int encode_view = 2131296292;
    public final static int gray = 2131296280; // 灰色
    public final static int gray_white = 2131296319;
    public final static int grgray = 2131296315;
    public final static int header = 2131296314;
    public final static int help_button_view = 2131296293;
    public final static int help_view = 2131296294;
    public final static int home_group_bg = 2131296278; // 组名背景
    public final static int list_bg = 2131296270;
    public final static int list_bg_a = 2131296317;
    public final static int loading_bg = 2131296274; // 加载背景色
    public final static int myprofile_back_bg = 2131296289;
    public final static int package_click_txt = 2131296286;
    public final static int package_list_bg = 2131296288;
    public final static int package_name = 2131296285;
    public final static int package_title_bg = 2131296287;
    public final static int play_start_time_color = 2131296282;
    public final static int player_loading_txt_color = 2131296318; // 缓冲txt颜色
    public final static int possible_result_points = 2131296295;
    public final static int push_pic_select_bg = 2131296316; // 手机推送选中背景色
    public final static int result_image_border = 2131296296;
    public final static int result_minor_text = 2131296297;
    public final static int result_points = 2131296298;
    public final static int result_text = 2131296299;
    public final static int result_view = 2131296300;
    public final static int sbc_header_text = 2131296301;
    public final static int sbc_header_view = 2131296302;
    /**
     * sbc_layout_view (2131296304) is declared before sbc_list_item (2131296303), so lines that
     * sit next to each other in the source need not be next to each other in value. Check the
     * whole range before reusing a number.
     */
    public final static int sbc_layout_view = 2131296304;
    public final static int sbc_list_item = 2131296303;
    public final static int sbc_page_number_text = 2131296305;
    public final static int sbc_snippet_text = 2131296306;
    public final static int scedule_item_back = 2131296284; // 赛程回看颜色
    public final static int scedule_item_living = 2131296283; // 赛程直播中颜色
    public final static int service_background = 2131296276;
    public final static int share_text = 2131296307;
    public final static int share_view = 2131296308;
    public final static int sky_blue = 2131296275; // 天蓝色
    public final static int sky_blue_gray = 2131296277;
    public final static int skyblue_gray = 2131296320;
    public final static int skyblue_white = 2131296321;
    /**
     * status_text is one above status_view, the reverse of their declaration order.
     */
    public final static int status_text = 2131296310;
    public final static int status_view = 2131296309;
    public final static int transparent = 2131296271; // 透明
    public final static int username_txt = 2131296281;
    public final static int viewfinder_frame = 2131296311;
    public final static int viewfinder_laser = 2131296312;
    public final static int viewfinder_mask = 2131296313;
    public final static int white = 2131296272; // 白色

    /**
     * The second block holds the lowest values, 2131296256 to 2131296268, all below the first
     * block. A color added to either block needs a number outside 2131296256–2131296321 to stay
     * unique.
     */
    public final static int umeng_socialize_color_group = 2131296257;
    public final static int umeng_socialize_comments_bg = 2131296256;
    public final static int umeng_socialize_divider = 2131296260;
    public final static int umeng_socialize_edit_bg = 2131296267;
    public final static int umeng_socialize_grid_divider_line = 2131296268;
    public final static int umeng_socialize_list_item_bgcolor = 2131296259;
    public final static int umeng_socialize_list_item_textcolor = 2131296258;
    public final static int umeng_socialize_text_friends_list = 2131296263;
    public final static int umeng_socialize_text_share_content = 2131296264;
    public final static int umeng_socialize_text_time = 2131296261;
    public final static int umeng_socialize_text_title = 2131296262;
    public final static int umeng_socialize_text_ucenter = 2131296266;
    public final static int umeng_socialize_ucenter_bg = 2131296265;

}
