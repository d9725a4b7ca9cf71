/*
 * Requests a single variant's playlist and then parses it into the shared
 * PlayProxyConfig.playbackSource. Failures are only logged as warnings, and unlike the poll tasks,
 * the source is not marked failed.
 */
package com.jaldelio.playProxy;

import com.jaldelio.playProxy.model.Variant;
import com.jaldelio.playProxy.utils.Logger;

class OnDemandTask implements Runnable {
    private final Variant variant;

    OnDemandTask(Variant v) {
        this.variant = v;
    }

    @Override
    public void run(){
        try {
            Logger.info("m3u8", String.format("request bitrate:%d", variant.bitrate));
            M3u8Manager.requestVariant(variant);
            M3u8Manager.parsePlaylist(PlayProxyConfig.playbackSource, variant);
        } catch (Exception ex) {
            Logger.warn("m3u8", "m3u8OnDemand thread failed: " + ex.toString());
        }
    }
}
