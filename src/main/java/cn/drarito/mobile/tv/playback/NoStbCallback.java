/*
 * Reacts to a remote-control push attempt from the player. On a response it hides the end-time,
 * play and link-VOD rows and the volume bar, then switches the player to its pushed state. On
 * timeout it shows a long no_stb toast while the fragment is attached.
 */
package cn.drarito.mobile.tv.playback;

import android.view.View;
import android.widget.Toast;

import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.download.RemoteControlCallback;

@SuppressWarnings("ucd")
class NoStbCallback implements RemoteControlCallback {
final PlayerControllerFragment player;
    NoStbCallback(PlayerControllerFragment p){
player=p;
    }
    @Override
    public void onResponse() {
        ((View)player.endTimeText.getParent()).setVisibility(View.GONE);
        ((View)player.playButton.getParent()).setVisibility(View.GONE);
        ((View)player.linkVodButton.getParent()).setVisibility(View.GONE);
        player.volumeSeekBar.setVisibility(View.GONE);
        player.showPushedState();
    }

    @Override
    public void onTimeout() {
        if (player.getActivity() != null) {
            Toast.makeText(player.activity, player.activity.getString(StringResources.no_stb), Toast.LENGTH_LONG).show();
        }
    }
}
