/*
 * Receives every proxy event MediaPlayerPlus forwards through dispatchEvent.
 */
package com.jaldelio.playProxy;

/**
 * MediaPlayerPlus 代理监听
 */
public interface PlayerEventListener {
    void onPlayerEvent(int errorCode, String playerMessageHeader, String playerMessageBody);
}
