/*
 * Routes clicks on the remote control screen by view id. The screen's back image simulates a local
 * back key, and the menu, home and back buttons send type 1 key commands to the device. The two
 * tip overlays hide themselves, and the more button either checks login or asks to connect. Clicks
 * on any other view do nothing.
 */
package cn.drarito.mobile.tv.activity;

import android.view.View;

import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.common.Codes;

class RemoteControlClickListener implements View.OnClickListener {
    final RemoteControlActivity activity;

    RemoteControlClickListener(RemoteControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 返回键
        if (v.getId() == ViewIds.remoteControl_back_img) {
            //模拟back事件
            new BackKeyThread(this).start();
        } else if (v.getId() == ViewIds.remote_control_mouse_menu_btn) {
            // 菜单键
            activity.dispatchCommand(1, String.valueOf(Codes.code139));
        } else if (v.getId() == ViewIds.remote_control_mouse_home_btn) {
            // 首页/HOME键
            activity.dispatchCommand(1, String.valueOf(Codes.code172));
        } else if (v.getId() == ViewIds.remote_control_mouse_back_btn) {
            // 遥控返回键
            activity.dispatchCommand(1, String.valueOf(Codes.code1));
        } else if (v.getId() == ViewIds.remote_control_mouse_tip_lay) {
            // 手势提示
            activity.findViewById(ViewIds.remote_control_mouse_tip_lay).setVisibility(View.GONE);
        } else if (v.getId() == ViewIds.remote_control_keyboard_tip_lay) {
            // 键盘提示
            activity.findViewById(ViewIds.remote_control_keyboard_tip_lay).setVisibility(View.GONE);
        } else if (v.getId() == ViewIds.remote_control_choose_more) {
            // Login is checked only with a live connection; otherwise the connect dialog is shown
            // first.
            if (activity.getManager().isConnected()) {
                activity.checkLogin();
            } else {
                activity.showConnectDialog();
            }
        }
    }
}
