package com.jaldelio.playProxy.model;

import android.util.SparseIntArray;

import com.jaldelio.playProxy.PlayProxyConfig;
import com.jaldelio.playProxy.speed.PlayLevel;

import java.util.ArrayList;

/**
 * The hls source being played: its variants and their segments, filled by the m3u8 manager
 * and read by the proxy server.
 */
public class PlaybackSource {
    public String url;
    public PlayLevel level;
    public boolean isHttps = false;
    /** the segments were requested at least once */
    public volatile boolean ready = false;
    /** the playlist carries #EXT-X-ENDLIST */
    public volatile boolean ended = false;
    public volatile boolean failed = false;
    /** duration of the longest variant, ms */
    public int totalDuration = 0;
    /** when the player last requested the playlist (elapsedRealtime) */
    public long lastAccessTime = 0;
    /** seqId of the segment last served */
    public int lastPosition = 0;

    /**
     * Guarded by this object's lock. pickVariant scans from the end, so it yields the highest
     * sustained bitrate only if variants were added lowest first.
     */
    private final ArrayList<Variant> variants = new ArrayList<Variant>();

    public PlaybackSource(String url, PlayLevel level) {
        this.url = url;
        this.level = level;
    }

    public synchronized ArrayList<Variant> getVariants() {
        return new ArrayList<Variant>(variants);
    }

    /**
     * adds a variant, once for each url
     */
    public synchronized void addVariant(int bitrate, String url) {
        // An url already present only gets its bitrate updated; its position and segments stay.
        for (Variant v : variants) {
            if (v.url.equals(url)) {
                v.bitrate = bitrate;
                return;
            }
        }
        variants.add(new Variant(bitrate, url));
    }

    /**
     * adds (or replaces) the segment seq of a variant
     *
     * @param ms     duration
     * @param seqNum number in the segment name, its start time in seconds
     */
    public void addSegment(Variant variant, int seq, int ms, int seqNum, String url, byte[] key, byte[] iv) {
        // Not synchronized: it relies on the variant's concurrent map. name and timestamp both
        // take seqNum.
        TsSegment segment = new TsSegment();
        segment.seqId = seq;
        segment.duration = ms;
        segment.name = seqNum;
        segment.timestamp = seqNum;
        segment.url = url;
        segment.aesKey = key;
        segment.aesIv = iv;
        // A segment already stored under the same seq is replaced.
        variant.segments.put(seq, segment);
    }

    public synchronized ArrayList<TsSegment> getSegments() {
        ArrayList<TsSegment> list = new ArrayList<TsSegment>();
        for (Variant v : variants) {
            // Segments from every variant, so one seq can appear once per variant.
            list.addAll(v.segments.values());
        }
        return list;
    }

    public synchronized void reset() {
        // url, level, isHttps and lastAccessTime are kept.
        variants.clear();
        ready = false;
        ended = false;
        failed = false;
        totalDuration = 0;
        lastPosition = 0;
    }

    /**
     * @param speed average speed, bytes/s
     * @return whether the variant for this speed has its segments
     */
    public synchronized boolean isAvailable(int speed) {
        // Checks only the picked variant, not the fallback that getSegment also tries. No variants
        // gives false.
        Variant v = pickVariant(speed);
        return v != null && v.segments.size() > 0;
    }

    /**
     * @param seqId media sequence number
     * @param speed average speed, bytes/s
     * @return the segment from the variant this speed sustains, or from any variant that has it
     */
    public synchronized TsSegment getSegment(int seqId, int speed) {
        TsSegment segment = null;
        Variant v = pickVariant(speed);
        if (v != null) {
            segment = v.segments.get(seqId);
        }
        // If the picked variant lacks the seq, variants are tried in list order.
        for (int x = 0; segment == null && x < variants.size(); ++x) {
            segment = variants.get(x).segments.get(seqId);
        }
        if (segment != null) {
            // lastPosition moves only when a segment is found.
            lastPosition = seqId;
        }
        return segment;
    }

    /**
     * @return durations (ms) by media sequence number, in order
     */
    public synchronized SparseIntArray getSegmentDurations() {
        SparseIntArray durations = new SparseIntArray();
        for (Variant v : variants) {
            for (TsSegment segment : v.segments.values()) {
                // The first variant holding a seq gives its duration. SparseIntArray keeps the
                // keys sorted.
                if (durations.indexOfKey(segment.seqId) < 0) {
                    durations.put(segment.seqId, segment.duration);
                }
            }
        }
        return durations;
    }

    // The highest bitrate the speed sustains, as M3u8Manager.startOnDemand picks it; the first otherwise
    private Variant pickVariant(int speed) {
        for (int x = variants.size() - 1; x > -1; --x) {
            Variant v = variants.get(x);
            // speed*8 is bits/s. Example: 250000 B/s is 2,000,000 bit/s, and a variant qualifies
            // while bitrate × speedFactor is strictly below that.
            if ((speed * 8) > (v.bitrate * PlayProxyConfig.speedFactor)) {
                return v;
            }
        }
        // If no variant is sustained, the first one is used; with none at all, null.
        return variants.size() > 0 ? variants.get(0) : null;
    }
}
