/*
 * Runs delayed UI work for PlayerControllerFragment by message code. 1002 clears the seeking flag,
 * 1003 hides the volume bar, and 1001 hides the visible controls. Unknown codes are ignored.
 */
package cn.drarito.mobile.tv.playback;

import android.os.Handler;
import android.os.Message;
import android.view.View;

@SuppressWarnings("ucd")
class PlayerMessageHandler extends Handler {
  final PlayerControllerFragment player;
  PlayerMessageHandler(PlayerControllerFragment fragment){
this.player=fragment;
  }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1002: // seek finished
                player.seeking = false;
                break;
            case 1003: // hide the volume bar
                player.volumeSeekBar.setVisibility(View.GONE);
                break;
            case 1001: // auto-hide the controls
                if (player.isControllerVisible()) {
                    // While the push manager is connected, the controls stay on screen.
                    if (!player.getPushManager().isConnected())
                        player.toggleControls();
                }
        }
    }
}
