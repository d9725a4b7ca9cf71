/*
 * Holds integer identifiers named after themes and dialog, popup and text styles, as public static
 * final fields with no behavior. The 31 values are distinct and fill 0x7f060000 through
 * 0x7f06001e, though not in declaration order.
 */
package cn.drarito.mobile.tv;

public final class StyleResources
{
  public static final int AppBaseTheme = 0x7f060000;

  public static final int AppTheme = 0x7f060001;

  public static final int umeng_socialize_action_bar_itemlayout = 0x7f060003;

  public static final int umeng_socialize_action_bar_item_im = 0x7f060004;

  public static final int umeng_socialize_action_bar_item_tv = 0x7f060005;

  public static final int umeng_socialize_popup_dialog_anim = 0x7f060006;

  public static final int umeng_socialize_popup_dialog = 0x7f060007;

  public static final int umeng_socialize_dialog_animations = 0x7f060008;

  public static final int umeng_socialize_dialog_anim_fade = 0x7f060009;

  public static final int umeng_socialize_shareboard_animation = 0x7f06000a;

  public static final int Theme_UMDialog = 0x7f06000b;

  public static final int Theme_UMDefault = 0x7f06000c;

  public static final int umeng_socialize_divider = 0x7f06000d;

  public static final int main_tab_btn_style = 0x7f060010;

  public static final int hscrool_item_style = 0x7f060011;

  /**
   * From here on the values are out of numeric order, so check any new value against the whole
   * list for collisions.
   */
  public static final int pc_mid_menu_textview = 0x7f060016;

  public static final int ThemeActivity = 0x7f060015;

  public static final int AnimationActivity = 0x7f060014;

  public static final int remote_num_style = 0x7f060019;

  public static final int remote_vol_style = 0x7f060018;

  public static final int speed_test_txt_value_style = 0x7f06001d;

  public static final int speed_test_txt_name_style = 0x7f06001c;

  public static final int myprofile_textview_style = 0x7f060017;

  public static final int speed_test_layout_style = 0x7f06001b;

  public static final int share_btn_style = 0x7f06001a;

  public static final int speed_test_txt_split_line_style = 0x7f06001e;

  /**
   * Without an initializer this field, like login_dialog_style, is no compile-time constant: other
   * classes read it at run time rather than inlining it, and it cannot be a switch case label.
   */
  public static final int NoTitleDialog;

  public static final int login_dialog_style;

  public static final int umeng_socialize_edit_padding = 0x7f06000f;
  
    public static final int ACPLDialog = 0x7f060002;
    public static final int umeng_socialize_list_item = 0x7f06000e;

  /**
   * Runs once at class initialization and gives both blank finals their only assignment.
   */
  static
  {
    NoTitleDialog = 0x7f060013;
    login_dialog_style = 0x7f060012;
  }
}
