package com.jaldelio.playProxy.model;

import java.util.concurrent.ConcurrentSkipListMap;

/**
 * One variant (media playlist) of a playback source.
 */
public class Variant {
    /**
     * Changes when addVariant is called again with the same url.
     */
    public int bitrate;
    public String url;
    /** text of the media playlist last requested */
    public String content;
    /** segments by media sequence number */
    public final ConcurrentSkipListMap<Integer, TsSegment> segments = new ConcurrentSkipListMap<Integer, TsSegment>();

    /**
     * Package-private: PlaybackSource.addVariant creates variants.
     */
    Variant(int bitrate, String url) {
        this.bitrate = bitrate;
        this.url = url;
    }
}
