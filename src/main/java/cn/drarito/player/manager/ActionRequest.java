/*
 * Sends one play-statistics report to the configured report domain's "playaction" endpoint. It
 * merges the caller's field map over the base request parameters and logs that map when the device
 * is debuggable.
 */
package cn.drarito.player.manager;

import android.util.Log;

import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.api.request.StatsRequest;
import cn.drarito.device.DebugChecker;

import java.util.Map;

class ActionRequest extends StatsRequest {

    final PlayReporter reporter;

    ActionRequest(final PlayReporter r, final Map data) {
        reporter = r;
        extraParams = data;
        if (DebugChecker.isDebuggable()) {
            Log.d(PlayReporter.class.getSimpleName(), "===data===" + data);
        }
    }

    Map extraParams = null;

    @Override
    public String getPath() {
        return ConfigCache.getReportDomain();
    }

    @Override
    public Map getParams() {
        Map params = super.getParams();
        if (extraParams != null && extraParams.size() > 0) {
            // Extra fields override base parameters with the same key; a null or empty map leaves
            // the base set unchanged.
            params.putAll(extraParams);
        }

        return params;
    }

    @Override
    public String getEndpoint() {
        return "playaction";
    }

}
