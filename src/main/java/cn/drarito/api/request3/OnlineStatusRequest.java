/*
 * Reports playback quality. getParams copies the fields of the OnlineStatus given to the
 * constructor into query params, and getPath sends the request to the report domain held by
 * ConfigCache, at endpoint onlineStatus. The reply's ResultCode alone decides between onSuccess
 * and onError2.
 */
package cn.drarito.api.request3;

import cn.drarito.player.error.PlayerException;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.model.OnlineStatus;
import cn.drarito.api.request.StatsRequest;

import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 上报播放质量
 * 
 * 
 */
public class OnlineStatusRequest extends StatsRequest {

    private Random random = new Random();

    private OnlineStatus stats;

    /**
     * 构造方法
     * 
     * @param stats
     *            上报的播放质量
     */
    public OnlineStatusRequest(OnlineStatus stats) {
        this.stats = stats;
    }

    @Override
    public void onJsonResult(JSONObject json) {
        int errorCode = json.optInt("ResultCode");
        if (errorCode != 0) {
            PlayerException error = PlayerException.create(651,
                    getMaxRetries(), errorCode);
            getListener().onError2(this, error);
            return;
        }

        getListener().onSuccess(this);
    }

    @Override
    public String getPath() {
        return ConfigCache.getReportDomain();
    }

    @Override
    public Map getParams() {
        Map map = super.getParams();
        // With no stats, only the base params are sent.
        if (stats != null) {
            // ds is sent only when the play strategy is 0, while ps is sent whenever stats is
            // present.
            if ( stats.getPlayStrategy() == 0 ) {
                map.put("ds", String.valueOf(stats.getDataSource()));
            }
            map.put("us", String.valueOf(stats.getRetryTimes()));
            map.put("mins", String.valueOf(stats.getErrorCount()));
            map.put("maxs", String.valueOf(stats.getSegmentCount()));
            map.put("domain", stats.getDomain());
            map.put("st", stats.getStatus());
            map.put("ps", String.valueOf(stats.getPlayStrategy()));
            // A new random int each time getParams runs, so two builds of the same report differ.
            map.put("random", String.valueOf(random.nextInt()));
            map.put("pid", stats.getProgramId());
            map.put("rate", String.valueOf(stats.getRate()));
            map.put("lr", stats.getLoadRate());
            map.put("maxlr", stats.getMaxLoadRate());
            map.put("avglr", stats.getAvgLoadRate());
            // Yields the same text as String.valueOf of the multiplier.
            map.put("dmult", new StringBuilder(String.valueOf(stats.getDownloadMultiplier())).toString());
            // scnid is omitted for a scene id of 0 or below.
            if (stats.getSceneId() > 0)
                map.put("scnid", String.valueOf(stats.getSceneId()));
            
            // Connect, first-byte and DNS times go out under the keys C, F and D.
            map.put("C", String.valueOf(stats.getConnectTime()));
            map.put("F", String.valueOf(stats.getFirstByteTime()));
            map.put("D", String.valueOf(stats.getDnsTime()));
        }
        return map;
    }

    @Override
    public String getEndpoint() {
        return "onlineStatus";
    }
}
