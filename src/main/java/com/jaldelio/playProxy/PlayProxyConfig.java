/*
 * Holds the proxy's process-wide settings and runtime counters as public static fields, and the
 * static block gives each one its starting value. applyUserToken stores a user token and derives
 * its two encrypted forms. It does this with keys that are Base64-decoded from LocalKeyParser's
 * native methods on the first call.
 */
package com.jaldelio.playProxy;

import android.content.Context;
import android.util.Base64;
import android.util.SparseIntArray;

import com.jaldelio.playProxy.model.PlaybackSource;
import com.jaldelio.playProxy.utils.CryptoUtils;
import com.jaldelio.playProxy.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Configuration
 */
public class PlayProxyConfig {
    public static Context appContext;
    public static String version;
    public static String userAgent;
    public static String userToken;
    public static String encryptedHttpToken;
    public static String encryptedHttpsToken;
    public static String unavailableText;
    public static int lastSpeed;
    public static int averageSpeed;
    public static int lastSample;
    public static Map connections;
    public static int connectTimeout;
    public static int connectRetries;
    public static int readTimeout;
    public static int readRetries;
    public static int maxBufferSize;
    public static int chunkSize;
    public static boolean debugEnabled;
    public static int socketBufferCount;
    public static float lossThreshold;
    public static int maxCacheSize;
    public static String bindAddress;
    public static int bindTimeout;
    public static boolean useHttps;
    public static boolean proxyEnabled;
    public static int retryCount;
    public static int seekCount;
    public static PlaybackSource playbackSource;
    public static float speedFactor;

    public static SparseIntArray statusCodes;

    static {
        version = "100.20170704b";
        userAgent = "uitv android play proxy";
        userToken = "play proxy userToken";
        // Both encrypted-token fields keep these texts until applyUserToken overwrites them.
        encryptedHttpToken = "play proxy userToken http encrypted";
        encryptedHttpsToken = "play proxy userToken https encrypted";
        unavailableText = "unavailable";
        lastSpeed = 0;
        averageSpeed = 0;
        lastSample = 0;
        connections = new HashMap();
        connectTimeout = 3000;
        connectRetries = 2;
        readTimeout = 3000;
        readRetries = 2;
        // 1024 * 1024 = 1,048,576, which is 5.12 times chunkSize's 204,800.
        maxBufferSize = 1024 * 1024;
        chunkSize = 200 * 1024;
        debugEnabled = false;
        socketBufferCount = 1000;
        lossThreshold = 0.3f;
        // Decimal million, 1,000,000, unlike the power-of-two sizes above.
        maxCacheSize = 1 * 1000 * 1000;
        bindAddress = "0.0.0.0";
        bindTimeout = 5000;
        useHttps = false;
        proxyEnabled = false;
        retryCount = 0;
        seekCount = 0;
        playbackSource = null;
        speedFactor = 1.3f;
        statusCodes = new SparseIntArray();
    }

    public PlayProxyConfig() {
    }

    /**
     * null means the keys have not been loaded yet.
     */
    private static byte[] keyHttp;
    private static byte[] keyHttps;

    /**
     * Stores value and encrypts it once with keyHttp and once with keyHttps, so callers read the
     * results from encryptedHttpToken and encryptedHttpsToken.
     */
    public static void applyUserToken(String value) {
        // Only keyHttp is checked. If loading fails and leaves it null, the next call tries again.
        if(keyHttp == null){
            try{
                LocalKeyParser parser = new LocalKeyParser();
                keyHttp = Base64.decode(parser.getKeyHttp(), Base64.DEFAULT);
                keyHttps = Base64.decode(parser.getKeyHttps(), Base64.DEFAULT);
            }
            catch(Exception | UnsatisfiedLinkError ex){
                Logger.error("m3u8", "load key failed from so: " + ex.toString());
            }
        }

        // These assignments run even when key loading failed above.
        userToken = value;
        encryptedHttpToken = CryptoUtils.encryptDesEde(value, keyHttp);
        encryptedHttpsToken = CryptoUtils.encryptDesEde(value, keyHttps);
    }
}
