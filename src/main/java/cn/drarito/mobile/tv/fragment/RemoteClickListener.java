/*
 * Click handler with two modes picked by which constructor built it. Built for the home fragment,
 * every click opens RemoteControlActivity. Built for RemoteControlFragment, it maps each remote
 * button's view id to a key code sent with sendRemoteKey, sends EPG as a text command, and asks
 * for confirmation before the power key.
 */
package cn.drarito.mobile.tv.fragment;

import android.content.Intent;
import android.view.View;

import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.activity.RemoteControlActivity;
import cn.drarito.mobile.tv.common.Codes;
import cn.drarito.mobile.tv.widget.MessageDialog;

class RemoteClickListener implements View.OnClickListener {
    /**
     * Null when built for the home screen.
     */
    final RemoteControlFragment owner;
    // the home screen's "open remote" button
    final HomeFragment home;

    RemoteClickListener(RemoteControlFragment owner) {
        this.owner = owner;
        // Exactly one of owner and home is non-null, and onClick tests home to pick the mode.
        this.home = null;
    }

    RemoteClickListener(HomeFragment fragment) {
        this.owner = null;
        this.home = fragment;
    }

    @Override
    public void onClick(View v) {
        // In home mode the view id is never checked: any click opens the remote screen.
        if (home != null) {
            Intent it = new Intent(home.getActivity(),RemoteControlActivity.class);
            home.startActivity(it);
        } else if (v.getId() == ViewIds.remote_home_btn) {
            owner.sendRemoteKey(Codes.code172);
        } else if (v.getId() == ViewIds.remote_up_btn) {
            owner.sendRemoteKey(Codes.code103);
        } else if (v.getId() == ViewIds.remote_power_btn) {
            // Power is the only key that asks first; PowerConfirmListener gets this listener and
            // sends the key through its owner only on OK, which is safe because this branch runs
            // only in owner mode.
            MessageDialog dialog = new MessageDialog(owner.getActivity(), new PowerConfirmListener(this));
            dialog.setContentText(owner.getActivity().getString(StringResources.remote_control_power_tip_txt));
            dialog.show();
        } else if (v.getId() == ViewIds.remote_left_btn) {
            owner.sendRemoteKey(Codes.code105);
        } else if (v.getId() == ViewIds.remote_ok_btn) {
            owner.sendRemoteKey(Codes.code28);
        } else if (v.getId() == ViewIds.remote_right_btn) {
            owner.sendRemoteKey(Codes.code106);
        } else if (v.getId() == ViewIds.remote_down_btn) {
            owner.sendRemoteKey(Codes.code108);
        } else if (v.getId() == ViewIds.remote_volup_btn) {
            owner.sendRemoteKey(Codes.code115);
        } else if (v.getId() == ViewIds.remote_back_btn) {
            owner.sendRemoteKey(Codes.code1);
        } else if (v.getId() == ViewIds.remote_channelup_btn) {
            owner.sendRemoteKey(Codes.code402);
        } else if (v.getId() == ViewIds.remote_epg_btn) {
            // EPG is the one button sent as a text command instead of a key code.
            owner.sendRemoteCommand("epg");
        } else if (v.getId() == ViewIds.remote_voldown_btn) {
            owner.sendRemoteKey(Codes.code114);
        } else if (v.getId() == ViewIds.remote_menu_btn) {
            owner.sendRemoteKey(Codes.code139);
        } else if (v.getId() == ViewIds.remote_channeldown_btn) {
            owner.sendRemoteKey(Codes.code403);
        } else if (v.getId() == ViewIds.remote_num1_btn) {
            // Digit buttons map to consecutive codes: 1 sends code2 up through 9 sending code10,
            // and 0 sends code11 after them.
            owner.sendRemoteKey(Codes.code2);
        } else if (v.getId() == ViewIds.remote_num2_btn) {
            owner.sendRemoteKey(Codes.code3);
        } else if (v.getId() == ViewIds.remote_num3_btn) {
            owner.sendRemoteKey(Codes.code4);
        } else if (v.getId() == ViewIds.remote_num4_btn) {
            owner.sendRemoteKey(Codes.code5);
        } else if (v.getId() == ViewIds.remote_num5_btn) {
            owner.sendRemoteKey(Codes.code6);
        } else if (v.getId() == ViewIds.remote_num6_btn) {
            owner.sendRemoteKey(Codes.code7);
        } else if (v.getId() == ViewIds.remote_num7_btn) {
            owner.sendRemoteKey(Codes.code8);
        } else if (v.getId() == ViewIds.remote_num8_btn) {
            owner.sendRemoteKey(Codes.code9);
        } else if (v.getId() == ViewIds.remote_num9_btn) {
            owner.sendRemoteKey(Codes.code10);
        } else if (v.getId() == ViewIds.remote_numdot_btn) {
            owner.sendRemoteKey(Codes.code52);
        } else if (v.getId() == ViewIds.remote_num0_btn) {
            owner.sendRemoteKey(Codes.code11);
        } else if (v.getId() == ViewIds.remote_numdel_btn) {
            // An id matching none of the branches is dropped silently.
            owner.sendRemoteKey(Codes.code14);
        }
    }
}
