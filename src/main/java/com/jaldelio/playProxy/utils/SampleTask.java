/*
 * Timer task that polls a NativeSocketDrm on each tick and writes its results back into that
 * object's fields. It pulls samples into the shared sampleBuffer, parses the native info JSON into
 * speed, loss, delay and error fields, and passes the buffer to onReceive. It then counts how long
 * no data has arrived and logs error "2101" once that time passes a configured limit.
 */
package com.jaldelio.playProxy.utils;

import android.util.Log;

import com.jaldelio.playProxy.PlayProxyConfig;

import java.util.TimerTask;

import org.json.JSONObject;

class SampleTask extends TimerTask {

        private static final String TAG = "m3u8";

        final NativeSocketDrm drm;

        SampleTask(NativeSocketDrm ctx) {
            this.drm = ctx;
        }

        @Override
        public void run() {
            int sampleCount = drm.getMCSamples(drm.sampleBuffer);
            // The count returned by getMCSamples is added to the running total.
            drm.receivedBytes += sampleCount;
            Log.v(TAG, String.format("getMCSamples: %d", sampleCount));

            drm.mcInfo = drm.getMCInfo();
            Log.v(TAG, String.format("getMCInfo: %s", drm.mcInfo));
            try {
                // If a key is missing or mistyped, the fields set before it keep their new values
                // and the ones after it keep the previous tick's values; the tick still goes on.
                JSONObject json = new JSONObject(drm.mcInfo);
                drm.downloadSpeed = json.getInt("DownloadSpeed");
                drm.currentLostRate = (float) json.getDouble("CurrentLostRate");
                drm.maxLostRate = (float) json.getDouble("MaxLostRate");
                drm.avgLostRate = (float) json.getDouble("AvgLostRate");
                drm.mcDelayTime = json.getInt("MCDelayTime");
                drm.liveServerTime = json.getInt("LiveServerTime");
                drm.errorType = json.getInt("ErrorType");
                drm.errorNo = json.getInt("ErrorNo");
            } catch (Exception e) {
                Log.w(TAG, "parse json failed(from so): " + e.toString());
            }

            // onReceive is called on every tick, even when sampleCount is zero or negative.
            drm.onReceive(drm.sampleBuffer, sampleCount);

            // Any data resets the silence timer; otherwise it grows by one interval, so with a 100
            // ms interval five empty ticks give 500.
            if (sampleCount > 0) {
                drm.silentMs = 0;
            } else {
                drm.silentMs += drm.sampleIntervalMs;
            }

            // silentMs is not reset after logging, so the error is logged again on each later
            // empty tick.
            if (drm.silentMs > PlayProxyConfig.socketBufferCount) {
                Logger.error("m3u8_err_throw", "2101");
            }
        }
    }
