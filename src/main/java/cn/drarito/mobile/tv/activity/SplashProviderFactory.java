/*
 * Supplies the players used for playback: a new HLS player as main, a new multicast player as
 * backup, and null for the third player.
 */
package cn.drarito.mobile.tv.activity;

import cn.drarito.mobile.tv.player.HlsPlayer;
import cn.drarito.mobile.tv.player.MulticastPlayer;
import cn.drarito.c.c.d.player.Player;
import cn.drarito.c.c.d.player.PlayerSet;

/** 播放器提供 */
class SplashProviderFactory implements PlayerSet {

    final SplashActivity activity;

    SplashProviderFactory(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public Player getMainPlayer() {
        return new HlsPlayer();
    }

    @Override
    public Player getBackupPlayer() {
        return new MulticastPlayer();
    }

    @Override
    public Player getThirdPlayer() {
        return null;
    }
}
