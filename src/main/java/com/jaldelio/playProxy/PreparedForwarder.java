/*
 * Forwards the base player's prepared callback to MediaPlayerPlus, marking it prepared before the
 * user listener runs so positions include the real playback time.
 */
package com.jaldelio.playProxy;

import android.media.MediaPlayer;

import com.jaldelio.playProxy.utils.Logger;

class PreparedForwarder implements MediaPlayer.OnPreparedListener {
    final MediaPlayerPlus player;

    PreparedForwarder(MediaPlayerPlus player) {
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Logger.debug("", String.format("mediaPlayer onPrepared, pushed bytes: %d", M3u8Proxy.getInstance().getSeekTime()));
        this.player.prepared = true;
        this.player.notifyPrepared(mediaPlayer);
    }
}
