/*
 * Turns proxy events into player state, retries and listener callbacks. Each event first goes to
 * the player's event listener; code 6 headers mark errors, and code 4 headers carry info values
 * parsed from the body.
 */
package com.jaldelio.playProxy;

import com.jaldelio.playProxy.utils.Logger;
import com.jaldelio.playProxy.utils.ProxyEventListener;

class ProxyEventHandler implements ProxyEventListener {
    final MediaPlayerPlus player;

    ProxyEventHandler(MediaPlayerPlus player) {
        this.player = player;
    }

    @Override
    public void onEvent(int eventCode, String messageHeader, String messageBody) {
        this.player.dispatchEvent(eventCode, messageHeader, messageBody);
        if (eventCode == 6) {
            // HTTP and UDP errors only set prepared, which ends prepareSource's wait with an
            // IOException.
            if (messageHeader == "m3u8_err_http") {
                this.player.prepared = true;
            } else if (messageHeader == "m3u8_err_udp") {
                this.player.prepared = true;
            } else if (messageHeader == "m3u8_err_throw") {
                this.player.prepared = true;
                this.player.handleError(this.player, 74438, Integer.parseInt(messageBody, 10));
            } else if (messageHeader == "errorCodePlayer") {
                // Up to three retries: counts 0, 1 and 2 step up and retry; at 3 the error goes to
                // the error listener with code 74438.
                if (this.player.retryCount < 3) {
                    this.player.retryCount++;
                    Logger.info("", String.format("retry on media player level: %d", this.player.retryCount));
                    this.player.retryPlayback();
                } else {
                    this.player.prepared = true;
                    this.player.handleError(this.player, 74438, Integer.parseInt(messageBody, 10));
                }
            } else if (messageHeader == "errorCodeBackupChannelSwitch") {
                // A channel switch always retries with no cap here, but it raises the count that
                // limits errorCodePlayer retries.
                this.player.retryCount++;
                Logger.info("", String.format("normal channel and backup channel is switched, retry on media player level"));
                this.player.retryPlayback();
            }
        } else if (eventCode == 4) {
            // debugEnabled makes BufferEnd report once per source; prepareSource clears it.
            if (messageHeader == "m3u8_info_throw_BufferEnd" && !PlayProxyConfig.debugEnabled) {
                PlayProxyConfig.debugEnabled = true;
                this.player.handleInfo(this.player, 74138, 0);
            } else if (messageHeader == "m3u8_info_throw_MultiDelay") {
                this.player.handleInfo(this.player, 74038, Integer.parseInt(messageBody));
            } else if (messageHeader == "m3u8_info_throw_TsTimestamp") {
                if (this.player.firstTsTimestamp == -1) {
                    this.player.firstTsTimestamp = Integer.parseInt(messageBody);
                }
                this.player.handleInfo(this.player, 73938, Integer.parseInt(messageBody));
                // Extra is (current - first) * 1000, e.g. first 100 and current 105 give 5000.
                this.player.handleInfo(this.player, 73838, (Integer.parseInt(messageBody) - this.player.firstTsTimestamp) * 1000);
            }
        }
    }
}
