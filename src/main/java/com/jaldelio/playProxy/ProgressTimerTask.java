/*
 * Runs every second from MediaPlayerPlus's timer and reports queued status codes as info 74238
 * once playback reaches each code's position.
 */
package com.jaldelio.playProxy;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final MediaPlayerPlus player;

    ProgressTimerTask(MediaPlayerPlus player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (PlayProxyConfig.statusCodes != null && PlayProxyConfig.statusCodes.size() > 0) {
            // Only the first entry is checked per tick, so at most one is consumed per second; key
            // 5000 with value 2 fires once the raw position is 5000 or more, or while it is 0.
            int key = PlayProxyConfig.statusCodes.keyAt(0);
            int value = PlayProxyConfig.statusCodes.valueAt(0);
            if (this.player.getRawPosition() == 0 || this.player.getRawPosition() >= key) {
                // An unchanged value is consumed without a callback.
                if (this.player.lastProgress != value) {
                    this.player.handleInfo(this.player, 74238, value);
                }
                this.player.lastProgress = value;
                try {
                    PlayProxyConfig.statusCodes.removeAt(0);
                } catch (Exception ignored) {
                }
            }
        }
    }
}
