/*
 * Names fifty-six int constants, grouped loosely by screen area. Together they cover every value
 * from 2131165184 to 2131165239 exactly once. They are declared in name order, not value order.
 * Because they are compile-time constants, each class that reads them gets its own copy of the
 * values. A changed number therefore only applies after those classes are recompiled.
 */
package cn.drarito.mobile.tv;

public final class DimenRes {

    public final static int activity_horizontal_margin = 2131165184;
    public final static int activity_vertical_margin = 2131165185;

    public final static int alphabet_size = 2131165186; // 提示英文字母大小

    /**
     * back holds 2131165194, which falls between rb_txtsize (2131165193) and logo_max_width
     * (2131165195), both declared further down.
     */
    public final static int back = 2131165194;

    /**
     * Width and height pairs are not ordered the same way. Here the width (2131165207) is one
     * below the height, while ch_play_img_size_h below is one below its _w partner.
     */
    public final static int ch_de_fav_height = 2131165208;
    public final static int ch_de_fav_width = 2131165207;
    public final static int ch_de_play_marginleft = 2131165209;

    public final static int ch_detail_banner_h = 2131165205; // 频道详情高度
    public final static int ch_detail_name_size = 2131165206; // 频道详情名称大小
    public final static int ch_img_banner_height = 2131165197;
    public final static int ch_img_banner_width = 2131165196;
    public final static int ch_name_size = 2131165201;
    public final static int ch_play_img_size_h = 2131165202;
    public final static int ch_play_img_size_w = 2131165203;

    public final static int channel_horizontal_height = 2131165210; // 横向频道列表布局高度

    public final static int history_item_imgsize = 2131165236; // 历史记录栏目图片大小
    public final static int history_item_paddingleft = 2131165229;
    public final static int history_item_paddingright = 2131165231;
    public final static int history_item_paddingtop = 2131165230;
    public final static int history_item_txtsize = 2131165234;
    public final static int history_item_txtsize_new = 2131165235;
    public final static int history_list_del = 2131165233; // 历史记录删除界面txt大小
    public final static int history_list_height = 2131165228; // 历史记录栏目高度
    public final static int history_list_total = 2131165232;

    public final static int list_item_paddingLeft = 2131165198; // 列表图片与左边间距
    public final static int list_item_paddingRight = 2131165199; // 列表图图片与右边间距
    public final static int list_item_paddingTop = 2131165200;
    /**
     * loading_view_width (2131165221) is one below loading_view_height in value, the reverse of
     * how they are listed.
     */
    public final static int loading_view_height = 2131165222; // 加载界面高
    public final static int loading_view_width = 2131165221; // 加载界面宽
    public final static int login_pop_height = 2131165238;
    public final static int login_pop_width = 2131165237;
    public final static int logo_max_width = 2131165195; // 台标最大宽度
    public final static int myitv_item_height = 2131165227;
    public final static int myitv_item_imgsize = 2131165224;
    public final static int myitv_item_paddingleft = 2131165225;
    public final static int myitv_item_title = 2131165226;
    public final static int myitv_view_interval = 2131165223;
    public final static int pc_mid_menu_item_text_size = 2131165239;
    public final static int rb_height = 2131165192;
    public final static int rb_paddingleft = 2131165190;
    public final static int rb_paddingright = 2131165191;
    public final static int rb_txtsize = 2131165193;
    /**
     * The schedule_item entries run in value order paddingleft 2131165211, paddingTop 2131165212,
     * name 2131165213, time 2131165214. This differs from the alphabetical order used here.
     */
    public final static int schedule_item_name = 2131165213;
    public final static int schedule_item_paddingTop = 2131165212;
    public final static int schedule_item_paddingleft = 2131165211;
    public final static int schedule_item_time = 2131165214;
    public final static int search_img_banner_height = 2131165220; // 搜索条目高
    public final static int search_img_banner_width = 2131165219; // 搜索条目宽
    public final static int title_height = 2131165189;
    public final static int title_size = 2131165204;
    /**
     * These two take 2131165187 and 2131165188, right after alphabet_size (2131165186), so their
     * values belong near the start of the range despite being listed near the end.
     */
    public final static int umeng_socialize_pad_window_height = 2131165187;
    public final static int umeng_socialize_pad_window_width = 2131165188;
    public final static int vod_detail_banner_h = 2131165217; // 点播详情布局高度
    public final static int vod_detail_img_banner_h = 2131165218; // 点播详情图片高度
    public final static int vod_img_banner_height = 2131165216; // 点播图片高度
    public final static int vod_img_banner_width = 2131165215; // 点播图片宽度

}
