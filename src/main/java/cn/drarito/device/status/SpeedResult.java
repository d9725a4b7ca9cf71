/*
 * Holds one measurement's DNS, connect and first-byte times as longs, plus a buffer count, a speed
 * and an IP. bufferCount, speed and ip have no setter here and keep their defaults of 0, 0 and
 * null.
 */
package cn.drarito.device.status;

/**
 * 测速结果
 */
public class SpeedResult {
    private long dnsTime;
    private long connectTime;
    private long firstByteTime;
    private int bufferCount;
    private int speed;
    private String ip;

    public long getDnsTime() {
        return dnsTime;
    }

    public void setDnsTime( long dnsTime ) {
        this.dnsTime = dnsTime;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public void setConnectTime( long connectTime ) {
        this.connectTime = connectTime;
    }

    public long getFirstByteTime() {
        return firstByteTime;
    }

    public void setFirstByteTime( long firstByteTime ) {
        this.firstByteTime = firstByteTime;
    }

    public int getBufferCount() {
        return bufferCount;
    }

    public int getSpeed() {
        return speed;
    }

    public String getIp() {
        return ip;
    }
}
