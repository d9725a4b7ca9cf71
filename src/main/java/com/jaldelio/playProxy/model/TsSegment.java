package com.jaldelio.playProxy.model;

/**
 * One ts segment of a media playlist.
 */
public class TsSegment {
    /** media sequence number */
    public int seqId;
    /** duration in ms */
    public int duration;
    /** the number in the segment name (_<10 digits>_), 0 when there is none */
    public int name;
    /** start time in seconds taken from the segment name, 0 when there is none */
    public int timestamp;
    public String url;
    /**
     * Stored as handed to PlaybackSource.addSegment, without a copy.
     */
    public byte[] aesKey;
    public byte[] aesIv;
}
