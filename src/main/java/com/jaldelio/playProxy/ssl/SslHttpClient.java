package com.jaldelio.playProxy.ssl;

import com.jaldelio.playProxy.utils.HttpUtils;

/**
 * Key requests to https key servers (HttpsURLConnection with the platform's trust store).
 */
public class SslHttpClient {

    public static void cancelAll() {
        HttpUtils.cancelAll();
    }

    /**
     * @param token encrypted user token for https
     * @return the key bytes
     */
    public static byte[] getKey(String url, String token, int timeout, int retries) {
        return HttpUtils.getKey(url, token, timeout, retries);
    }
}
