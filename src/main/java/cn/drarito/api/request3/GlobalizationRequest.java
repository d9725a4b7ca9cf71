/*
 * Requests the Globalization endpoint, optionally for a given version. When the ResultCode is 0,
 * it keeps the whole JSON reply for getResult.
 */
package cn.drarito.api.request3;

import cn.drarito.util.StringUtils;
import cn.drarito.player.error.PlayerException;
import cn.drarito.api.request.StatsRequest;

import java.util.Map;

import org.json.JSONObject;

public class GlobalizationRequest extends StatsRequest {
    private JSONObject result;
    private String version;

    public GlobalizationRequest(String version) {
        this.version = version;
    }

    @Override
    public void onFailure(Throwable ex, String content) {
        super.onFailure(ex, content);
    }

    @Override
    public void onJsonResult(JSONObject json) {
        // The base handler runs before the ResultCode check.
        super.onJsonResult(json);

        // A null reply calls neither onSuccess nor onError2, and result stays null.
        if (json != null) {
            int errorCode = json.optInt("ResultCode");
            if (errorCode == 0) {
                result = json;
                getListener().onSuccess(this);
            } else {
                getListener().onError2(this, PlayerException.create(651, getMaxRetries(), errorCode));
            }
        }
    }

    @Override
    public Map getParams() {
        Map map = super.getParams();
        // ver is sent only for a non-empty version.
        if (!StringUtils.isEmpty(version)) {
            map.put("ver", version);
        }
        return map;
    }

    @Override
    public String getEndpoint() {
        return "Globalization";
    }

    public JSONObject getResult() {
        return result;
    }
}
