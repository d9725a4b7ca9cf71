/*
 * Asks the Play endpoint for a playback address and splits the reply into main domain, spare
 * domain and path, or an outside URI, which the getters expose after onSuccess. Results and
 * failures share the inherited errorCode: onJsonResult stores the ResultCode there, onFailure
 * stores the HTTP status, and getResultCode returns it. Each constructor argument becomes a param
 * only when set.
 */
package cn.drarito.api.request3;

import android.util.Log;

import cn.drarito.util.StringUtils;
import cn.drarito.util.UrlUtils;
import cn.drarito.player.error.PlayerException;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.StatsRequest;

import java.util.Map;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

/**
 * 取播放地址
 * 
 * 
 */
public class PlayRequest extends StatsRequest {

    private String aspect;

    private String id = null;

    private String sid = null;

    private String mainDomain = null;

    private String spareDomain = null;

    private String path = null;

    /**
     * When true, the request carries type=1.
     */
    private boolean typeOne = false;

    private String codId = null;

    private String outsiteUri = null;

    /**
     * Sent as pk only when positive.
     */
    private int pk = 0;

    private boolean hlsPlayDrm = false;
    private boolean multPlayDrm = false;

    public PlayRequest(String id, String sid, boolean typeOne, String codId, int pk) {
        this.id = id;
        this.sid = sid;
        this.typeOne = typeOne;
        this.codId = codId;
        this.pk = pk;
    }

    @Override
    public void execute(RequestListener listener) {
        super.execute(listener);

        Log.i("itvapp", "play request");
    }

    @Override
    public void onFailure(Throwable ex, String content) {
        // Clearing path makes getPath2 return null after a failure. errorCode takes the HTTP
        // status only for an HttpResponseException and otherwise keeps its earlier value. The
        // listener sees a PlayerException instead of the raw throwable.
        path = null;
        if (ex instanceof HttpResponseException) errorCode = ((HttpResponseException) ex)
                .getStatusCode();
        super.onFailure(PlayerException.create(651, getMaxRetries(), errorCode),
                content);
    }

    @Override
    public void onJsonResult(JSONObject json) {
        errorCode = json.optInt("ResultCode");
        if (errorCode != 0) {
            PlayerException error = PlayerException.create(651,
                    getMaxRetries(), errorCode);
            getListener().onError2(this, error);
            return;
        }
        // The reply's own domains take priority; the PlayURI parsing below runs only when
        // MainDomain is empty.
        mainDomain = UrlUtils.normalizeUrl(StringUtils.nullIfLiteral(json.optString("MainDomain")));
        spareDomain = UrlUtils.normalizeUrl(StringUtils.nullIfLiteral(json.optString("SpareDomain")));
        path = StringUtils.nullIfLiteral(json.optString("Path"));
        outsiteUri = StringUtils.nullIfLiteral(json.optString("OutsiteURI"));
        // Each DRM flag is true only for the exact value 1; a missing key reads as 0.
        hlsPlayDrm = json.optInt("HlsPlayDrm") == 1;
        multPlayDrm = json.optInt("MultPlayDrm") == 1;

        if (StringUtils.isEmpty(mainDomain)) {
            // 从完整播放地址中取出域名和路径
            mainDomain = UrlUtils.normalizeUrl(UrlUtils.extractHost(StringUtils.nullIfLiteral(json
                    .optString("PlayURI"))));
            spareDomain = UrlUtils.normalizeUrl(UrlUtils.extractHost(StringUtils.nullIfLiteral(json
                    .optString("SparePlayURI"))));

            String url = StringUtils.nullIfLiteral(json.optString("PlayURI"));
            if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(mainDomain)) {
                // path is everything after the first occurrence of mainDomain in PlayURI; e.g. a
                // PlayURI made of that host followed by /live/a.m3u8 gives /live/a.m3u8.
                path = url.substring(url.indexOf(mainDomain) + mainDomain.length()); // 去掉域名部分
            }
        }

        // The reply is usable if it has both a domain and a path, or an outside URI. Otherwise
        // errorCode becomes 651, onError2 gets a NullPointerException, and aspect is left unread.
        if ((StringUtils.isEmpty(mainDomain) || StringUtils.isEmpty(path))
                && StringUtils.isEmpty(outsiteUri)) {
            errorCode = 651;
            getListener().onError2(this, new NullPointerException("Url is null"));
            return;
        }
        aspect = StringUtils.nullIfLiteral(json.optString("Aspect"));

        getListener().onSuccess(this);
    }

    @Override
    public Map getParams() {
        Map map = super.getParams();
        // Blank ids are left out rather than sent empty.
        if (!StringUtils.isEmpty(this.sid)) map.put("sid", this.sid);
        if (!StringUtils.isEmpty(this.id)) map.put("id", this.id);
        if (!StringUtils.isEmpty(this.codId)) map.put("codid", this.codId);
        if (this.typeOne) map.put("type", "1");
        if (this.pk > 0) map.put("pk", String.valueOf(pk));
        return map;
    }

    @Override
    public String getEndpoint() {
        return "Play";
    }

    public String getId() {
        return this.id;
    }

    public String getSid() {
        return this.sid;
    }

    public String getAspect() {
        return this.aspect;
    }

    public int getResultCode() {
        return this.errorCode;
    }

    public String getMainDomain() {
        return this.mainDomain;
    }

    public String getSpareDomain() {
        return this.spareDomain;
    }

    public String getPath2() {
        return this.path;
    }

    public String getOutsiteUri() {
        return outsiteUri;
    }

    public boolean isHlsPlayDrm() {
        return this.hlsPlayDrm;
    }
    
    public boolean isMultPlayDrm() {
        return this.multPlayDrm;
    }

}
