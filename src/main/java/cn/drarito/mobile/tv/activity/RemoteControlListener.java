/*
 * Handles replies from the remote channel. A response sets useMapCallback, which
 * RemoteControlTouchListener clears again on finger up, and notifies an open voice search
 * fragment. A timeout reopens the connect dialog.
 */
package cn.drarito.mobile.tv.activity;

import cn.drarito.mobile.tv.fragment.VoiceSearchFragment;
import cn.drarito.mobile.tv.download.RemoteControlCallback;

class RemoteControlListener implements RemoteControlCallback {
    final RemoteControlActivity activity;

    RemoteControlListener(RemoteControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse() {
        activity.useMapCallback = true;
        //语音搜索，切换到电视端搜索
        if (activity.currentFragment instanceof VoiceSearchFragment) {
            ((VoiceSearchFragment) activity.currentFragment).showSwitchedMessage();
        }
    }

    @Override
    public void onTimeout() {
        activity.showConnectDialog();
    }
}
