/*
 * Builds the personal-area screen: a login/register header that reflects whether a user id is
 * cached, and a one-group menu of history, favorites, settings and web pages chosen by config
 * flags. Protected actions run in two steps. showVerifyPasswordDialog stores a menuMode before
 * asking for the current password, and applyMenuAction later dispatches on that stored mode to
 * change the password or switch public parental control on or off. Views are bound once in
 * onCreateView, and the header is refreshed again on every resume.
 */
package cn.drarito.mobile.tv.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.drarito.mobile.tv.AppConfig;
import cn.drarito.mobile.tv.DrawableResources;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.activity.FavoriteActivity;
import cn.drarito.mobile.tv.activity.ViewHistoryActivity;
import cn.drarito.mobile.tv.activity.WebFrameActivity;
import cn.drarito.mobile.tv.download.DialogFactory;
import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.util.StringUtils;
import cn.drarito.mobile.tv.download.UpdateTrigger;
import cn.drarito.mobile.tv.download.VersionUpdate;
import cn.drarito.mobile.tv.widget.LoginDialog;
import cn.drarito.mobile.tv.widget.MessageDialog;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.api.request2.ChangePasswordRequest;

import java.util.ArrayList;
import java.util.List;

public class MyTvFragment extends Fragment
{
  Context context;
  /**
   * Incremented by MyTvLogoClickListener. The first tap of a run schedules a reset task five
   * seconds later.
   */
  int clickCount = 0;
  private View.OnClickListener clickListener = new MyTvClickListener(this);
  private LoginDialog loadingDialog;
  private LinearLayout nameGroup;
  private TextView nameView;
  private FrameLayout loginGroup;
  private FrameLayout registerGroup;
  private TextView logoView;
  private ImageView profileImage;
  private ListView menuList;
  private ConfigAdapter adapter;
  /**
   * Pending protected action: 1 changes the password, 2 turns public parental control on, 3 turns
   * it off, and any other value does nothing.
   */
  private int menuMode = 0;
  /**
   * The outer list holds menu groups, and loadMenu always builds exactly one.
   */
  List<List<ConfigItem>> menuGroups = new ArrayList<List<ConfigItem>>();
  private ImageView portraitView;

  /**
   * Acts on the mode stored by showVerifyPasswordDialog, so that call must come first. Modes 2 and
   * 3 notify the adapter so the list redraws with the new parental setting.
   */
  final void applyMenuAction()
  {
    switch (this.menuMode) {
    case 1:
      showChangePasswordDialog();
      break;
    case 2:
      ParentalStore.getInstance(this.context).setPublicParental(true);
      this.adapter.notifyDataSetChanged();
      break;
    case 3:
      ParentalStore.getInstance(this.context).setPublicParental(false);
      this.adapter.notifyDataSetChanged();
      break;
    default:
      break;
    }
  }

  /**
   * Stores the requested action before the dialog opens. The dialog asks only for the old password
   * and cannot be cancelled or dismissed with back.
   */
  void showVerifyPasswordDialog(int paramInt)
  {
    this.menuMode = paramInt;
    MessageDialog localMessageDialog = DialogFactory.createMessageDialog(getActivity(), new PasswordCheckListener(this));
    localMessageDialog.showOldPasswordField();
    localMessageDialog.setDismissOnBack(false);
    localMessageDialog.setCancelable(false);
    localMessageDialog.setTitleText(getString(StringResources.verify_password_title));
    localMessageDialog.show();
  }

  // Lets the separate listener classes reach the private password helpers.
  static void access$1000(MyTvFragment paramMyTvFragment, int paramInt) {
    paramMyTvFragment.showVerifyPasswordDialog(paramInt);
  }

  static void access$1100(MyTvFragment paramMyTvFragment, String paramString) {
    paramMyTvFragment.verifyPassword(paramString);
  }

  /**
   * Reached only through mode 1 of applyMenuAction. It shows both password fields and hands the
   * entries to NewPasswordListener.
   */
  private void showChangePasswordDialog() {
    MessageDialog localMessageDialog = DialogFactory.createMessageDialog(getActivity(), new NewPasswordListener(this));
    localMessageDialog.showBothPasswordFields();
    localMessageDialog.setDismissOnBack(false);
    localMessageDialog.setCancelable(false);
    localMessageDialog.setTitleText(getString(StringResources.change_password_title));
    localMessageDialog.show();
  }

  /**
   * Passes the stored password from the config cache together with the given string to
   * ChangePasswordRequest. PasswordChangeCallback receives the outcome.
   */
  void verifyPassword(String paramString) {
    new ChangePasswordRequest(getActivity(), ConfigCache.getValue("cn.drarito.api.config.auth.USER_PWD"), paramString).setListener(new PasswordChangeCallback(this));
  }

  public void bindViews(View paramView)
  {
    // The context is the hosting activity, so binding must happen while the fragment is attached.
    this.context = getActivity();
    this.logoView = ((TextView)paramView.findViewById(ViewIds.mytv_logo));
    this.logoView.setOnClickListener(new MyTvLogoClickListener(this));
    this.menuList = ((ListView)paramView.findViewById(ViewIds.config_list));
    this.adapter = new ConfigAdapter(this, this.context);
    this.menuList.setAdapter(this.adapter);
    this.menuList.setOnItemClickListener(new ConfigItemClickListener(this));
    this.loginGroup = ((FrameLayout)paramView.findViewById(ViewIds.myitv_login_group_login));
    this.registerGroup = ((FrameLayout)paramView.findViewById(ViewIds.myitv_login_group_register));
    this.nameView = ((TextView)paramView.findViewById(ViewIds.myitv_login_name_txt));
    this.profileImage = ((ImageView)paramView.findViewById(ViewIds.myitv_login_myprofile_img));
    this.nameGroup = ((LinearLayout)paramView.findViewById(ViewIds.myitv_login_name_group));
    this.portraitView = ((ImageView)paramView.findViewById(ViewIds.myitv_login_group_portrait));

    // Login, register and the profile image share one listener.
    this.loginGroup.setOnClickListener(this.clickListener);
    this.registerGroup.setOnClickListener(this.clickListener);
    this.profileImage.setOnClickListener(this.clickListener);
    // Both calls rely on the views and adapter assigned above, so they must come last.
    refreshLoginState();
    loadMenu();
  }

  final void showLoginDialog() {
    this.loadingDialog = DialogFactory.createLoginDialog(getActivity(), new OperationCallback(this), false);
    this.loadingDialog.show();
  }

  protected void openSettings()
  {
    // Any exception from the update check is printed and swallowed.
    try {
      new VersionUpdate(this.context).checkUpdate(UpdateTrigger.SETTING, new ExitListener(this));
    }
    catch (Exception localException) {
      localException.printStackTrace();
    }
  }

  public void loadMenu()
  {
    // Clearing first keeps repeated calls from stacking duplicate groups.
    this.menuGroups.clear();
    List localList = new ArrayList();
    ConfigItem localConfigItem = new ConfigItem(this);
    localConfigItem = new ConfigItem(this);
    // In this list every type 1 item carries an intent to launch, and every type 2 item has none.
    localConfigItem.type = 1;
    localConfigItem.titleRes = StringResources.title_viewhistory;
    localConfigItem.iconRes = DrawableResources.mytv_viewhistory;
    localConfigItem.intent = new Intent(this.context, ViewHistoryActivity.class);
    localList.add(localConfigItem);
    localConfigItem = new ConfigItem(this);
    localConfigItem.type = 1;
    localConfigItem.titleRes = StringResources.mytv_myfav;
    localConfigItem.iconRes = DrawableResources.mytv_fav;
    localConfigItem.intent = new Intent(this.context, FavoriteActivity.class);
    localList.add(localConfigItem);
    // The package entry appears only when an order URL is configured, and it opens
    // WebFrameActivity with action 1.
    if (!StringUtils.isEmpty(ConfigCache.getValue("cn.drarito.api.config.parm.PACKAGE_ORDER_URL"))) {
      localConfigItem = new ConfigItem(this);
      localConfigItem.type = 1;
      localConfigItem.titleRes = StringResources.title_package;
      localConfigItem.iconRes = DrawableResources.mytv_subscribe;
      localConfigItem.intent = new Intent(this.context, WebFrameActivity.class);
      localConfigItem.intent.putExtra("action", 1);
      localList.add(localConfigItem);
    }
    localConfigItem = new ConfigItem(this);
    localConfigItem.type = 2;
    localConfigItem.titleRes = StringResources.language;
    localConfigItem.iconRes = DrawableResources.mytv_language;
    localList.add(localConfigItem);
    // The parental and change-password rows depend on AppConfig flags. With the package and about
    // entries also optional, the menu holds between 4 and 8 items.
    if (AppConfig.parentalOnoff) {
      localConfigItem = new ConfigItem(this);
      localConfigItem.type = 2;
      localConfigItem.titleRes = StringResources.mytv_parental_txt;
      localConfigItem.iconRes = DrawableResources.mytv_parental;
      localList.add(localConfigItem);
    }
    if (AppConfig.changePasswordOnoff) {
      localConfigItem = new ConfigItem(this);
      localConfigItem.type = 2;
      localConfigItem.titleRes = StringResources.mytv_change_password;
      localConfigItem.iconRes = DrawableResources.mytv_password;
      localList.add(localConfigItem);
    }
    localConfigItem = new ConfigItem(this);
    localConfigItem.type = 2;
    localConfigItem.titleRes = StringResources.updade;
    localConfigItem.iconRes = DrawableResources.mytv_update;
    localList.add(localConfigItem);
    // The about entry needs both the display flag and a non-empty EPG domain, and it opens
    // WebFrameActivity with action 5.
    if ((AppConfig.aboutDisplay) && (!StringUtils.isEmpty(ConfigCache.getEpgDomain()))) {
      localConfigItem = new ConfigItem(this);
      localConfigItem.type = 1;
      localConfigItem.titleRes = StringResources.title_about;
      localConfigItem.iconRes = DrawableResources.mytv_about;
      localConfigItem.intent = new Intent(this.context, WebFrameActivity.class);
      localConfigItem.intent.putExtra("action", 5);
      localList.add(localConfigItem);
    }
    this.menuGroups.add(localList);
    // The adapter is notified only after the new group is in place.
    this.adapter.notifyDataSetChanged();
  }

  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View localView = paramLayoutInflater.inflate(LayoutRes.myitv_layout, paramViewGroup, false);
    bindViews(localView);
    return localView;
  }

  public void onResume() {
    // Runs on every resume, so a login or logout finished elsewhere shows up here.
    refreshLoginState();
    super.onResume();
  }

  public void refreshLoginState()
  {
    if (ConfigCache.hasUserId()) {
      // 8 and 0 are View.GONE and View.VISIBLE.
      this.loginGroup.setVisibility(8);
      this.registerGroup.setVisibility(8);
      this.nameGroup.setVisibility(0);
      this.portraitView.setBackgroundResource(DrawableResources.login_portrait_1);
      // The cached user id is shown as the display name.
      this.nameView.setText(ConfigCache.getValue("cn.drarito.api.config.auth.USER_ID"));
    } else {
      this.loginGroup.setVisibility(0);
      this.registerGroup.setVisibility(0);
      this.nameGroup.setVisibility(8);
      this.portraitView.setBackgroundResource(DrawableResources.login_portrait_3);
      // Without a register domain, the register button is hidden and another portrait replaces the
      // one set just above.
      if (StringUtils.isEmpty(ConfigCache.getRegisterDomain())) {
        this.registerGroup.setVisibility(8);
        this.portraitView.setBackgroundResource(DrawableResources.login_portrait_2);
      }
    }
  }
}
