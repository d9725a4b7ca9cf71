/*
 * Remote control screen that lays out the remote's buttons and routes every tap through one shared
 * RemoteClickListener. That listener calls back into sendRemoteKey for key codes or
 * sendRemoteCommand for text commands, and both pass the value as a string to the host's
 * dispatchCommand, tagged with type 1 or 2. Both casts require the host activity to be a
 * RemoteControlActivity; any other host throws ClassCastException on the first tap. String.valueOf
 * turns a null command into the text "null".
 */
package cn.drarito.mobile.tv.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.activity.RemoteControlActivity;

public class RemoteControlFragment extends Fragment {
    /**
     * Created with the fragment, so it binds to the looper of the thread that constructs it.
     */
    Handler handler = new Handler();
    /**
     * One listener serves all buttons and tells them apart by view id; the owner-mode constructor
     * is used so the key branches apply rather than the home-screen branch.
     */
    View.OnClickListener clickListener = new RemoteClickListener(this);

    // command type 1: key event
    void sendRemoteKey(int action) {
        ((RemoteControlActivity) getActivity()).dispatchCommand(
                1,
                String.valueOf(action));
    }

    // command type 2: text command
    void sendRemoteCommand(String command) {
        ((RemoteControlActivity) getActivity()).dispatchCommand(
                2,
                String.valueOf(command));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        ViewGroup view = (ViewGroup) inflater.inflate(LayoutRes.fragment_remote, container, false);

        // Each button registered here needs a matching branch in RemoteClickListener.onClick, or
        // its taps do nothing; adding a button means editing both places.
        view.findViewById(ViewIds.remote_home_btn).setOnClickListener(
                clickListener);
        view.findViewById(ViewIds.remote_up_btn).setOnClickListener(
                clickListener);
        view.findViewById(ViewIds.remote_power_btn).setOnClickListener(
                clickListener);
        view.findViewById(ViewIds.remote_left_btn).setOnClickListener(
                clickListener);
        view.findViewById(ViewIds.remote_ok_btn).setOnClickListener(
                clickListener);
        view.findViewById(ViewIds.remote_right_btn).setOnClickListener(
                clickListener);
        view.findViewById(ViewIds.remote_down_btn).setOnClickListener(
                clickListener);
        view.findViewById(ViewIds.remote_volup_btn)
                .setOnClickListener(clickListener);
        view.findViewById(ViewIds.remote_back_btn)
                .setOnClickListener(clickListener);
        view.findViewById(ViewIds.remote_channelup_btn).setOnClickListener(
                clickListener);
        view.findViewById(ViewIds.remote_epg_btn)
                .setOnClickListener(clickListener);
        view.findViewById(ViewIds.remote_voldown_btn).setOnClickListener(
                clickListener);
        view.findViewById(ViewIds.remote_menu_btn).setOnClickListener(
                clickListener);
        view.findViewById(ViewIds.remote_channeldown_btn).setOnClickListener(
                clickListener);
        view.findViewById(ViewIds.remote_num1_btn).setOnClickListener(
                clickListener);
        view.findViewById(ViewIds.remote_num2_btn).setOnClickListener(
                clickListener);
        view.findViewById(ViewIds.remote_num3_btn).setOnClickListener(
                clickListener);
        view.findViewById(ViewIds.remote_num4_btn).setOnClickListener(
                clickListener);
        view.findViewById(ViewIds.remote_num5_btn).setOnClickListener(
                clickListener);
        view.findViewById(ViewIds.remote_num6_btn).setOnClickListener(
                clickListener);
        view.findViewById(ViewIds.remote_num7_btn).setOnClickListener(
                clickListener);
        view.findViewById(ViewIds.remote_num8_btn).setOnClickListener(
                clickListener);
        view.findViewById(ViewIds.remote_num9_btn).setOnClickListener(
                clickListener);
        view.findViewById(ViewIds.remote_numdot_btn).setOnClickListener(
                clickListener);
        view.findViewById(ViewIds.remote_num0_btn)
                .setOnClickListener(clickListener);
        view.findViewById(ViewIds.remote_numdel_btn).setOnClickListener(
                clickListener);

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
    }


}
