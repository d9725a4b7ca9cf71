/*
 * Base class for API calls that builds the shared query parameters, issues a GET through the SDK
 * client and turns the body into a JSONObject for subclasses via onJsonResult. Requests for the
 * same URL share one network call through pendingRequests, keyed by getUrl(). Cacheable responses
 * are written to OfflineCache under a key built from getEndpoint() and the id/date params, and
 * useLocalData reads that same key when the network fails or the cache mode is not ONLINE.
 * Requests whose path matches the SDK or AAA/EPG domains also report online or offline state on
 * each response.
 */
package cn.drarito.api.request;

import android.util.Base64;
import android.util.Log;

import cn.drarito.api.request3.ViewHistoryRequest;
import cn.drarito.device.DebugChecker;
import cn.drarito.player.error.PlayerException;
import cn.drarito.sdk.ItvSdk;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.timeout.HttpRequest;
import com.loopj.android.http.RequestParams;
import cn.drarito.timeout.QueryBuilder;
import cn.drarito.util.StringUtils;

import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 所有API调用的基类
 */
public abstract class BaseRequest extends HttpRequest implements RequestTag {
	/**
	 * Maps a URL to a synchronized set of the requests waiting on it; only the request that
	 * creates the set sends the GET, later ones for that URL just join it.
	 */
	protected static Map pendingRequests = Collections.synchronizedMap(new HashMap());
	/**
	 * Returned by getListener when execute got no listener, so callbacks can call it without a
	 * null check.
	 */
	private static final RequestListener noOpListener = new NoOpListener();

	/**
	 * 接口url的路径
	 */
	public abstract String getPath();

	/**
	 * The URL that execute requests and uses as the pendingRequests key; an empty value fails at
	 * once.
	 */
	public abstract String getUrl();

	/**
	 * Name used in cache keys and in the ServerTime, Play and offline-agreement checks.
	 */
	public abstract String getEndpoint();

	public QueryBuilder getHttpClient() {
		return ItvSdk.getHttpClient();
	}

	/**
	 * Builds a new map on each call; oid and checkkey are added only when their config values are
	 * non-empty, and id/date, read later for cache keys, come only from subclass overrides.
	 */
	public Map getParams() {
		Map params = new HashMap();
		params.put("tz", ItvSdk.getTimeZoneOffset());
		params.put("lg", ItvSdk.getLanguageName());
		params.put("version", ItvSdk.getAppVersion());
		params.put("pt", ItvSdk.getStbFlag());
		params.put("dt", ItvSdk.getProductId());
		// app identity
		params.put("identity", ItvSdk.getAppKey());

		String nodeId = ConfigCache.getValue("cn.drarito.api.config.parm.NODE_ID");
		if (!StringUtils.isEmpty(nodeId))
			params.put("oid", nodeId);

		String checkKey = ConfigCache.getValue("cn.drarito.api.config.auth.CHECK_KEY");
		if (!StringUtils.isEmpty(checkKey))
			params.put("checkkey", checkKey);

		return params;
	}

	protected RequestListener getListener() {
		return (listener == null ? noOpListener : listener);
	}

	protected RequestListener listener = null;

	/**
	 * Removes checkkey from the caller's map, Base64-encodes the remaining params as one query
	 * string and returns baseUrl with just data and checkkey.
	 */
	public final String buildSignedUrl(String baseUrl, Map params) {
		try {
			String data = "";
			String checkKey = (String) params.remove("checkkey");
			data = QueryBuilder.buildUrl("", new RequestParams(params));
			// Drops the first character of the built query and any line breaks so only the
			// key=value pairs get encoded.
			data = data.substring(1).replace("\r", "")
					.replace("\n", "").trim();

			params = new HashMap();
			// Base64.DEFAULT wraps its output with newlines, which would break the URL, so they
			// are stripped.
			params.put("data", Base64.encodeToString(data.getBytes("UTF-8"), Base64.DEFAULT)
					.replace("\r", "").replace("\n", "").trim());

			if (!StringUtils.isEmpty(checkKey)) {
				params.put("checkkey", checkKey);
			}
		} catch (Exception e) {
			if (DebugChecker.isDebuggable()) {
				Log.e(BaseRequest.class.getSimpleName(), e.getMessage(), e);
			}
		}

		return QueryBuilder.buildUrl(baseUrl, new RequestParams(params));
	}

	@Override
	public void onSuccess(int code, Header[] headers, String result) {
		// Only 2xx counts as success; any other code goes to onFailure, which may still answer
		// from cache.
		if (code < 300 && code >= 200) {
			JSONObject json = null;
			try {
				if (!StringUtils.isEmpty(result)) {
					json = new JSONObject(result);
				}
			} catch (Exception e) {
			}
			if (json != null) {
				// A successful reply from one of these domain paths posts the online state for
				// this endpoint.
				if(!StringUtils.isEmpty(getPath()) && 
						(getPath().equals(ItvSdk.getEncryptedId()) 
							|| getPath().equals(ConfigCache.getAaaDomain())  
							|| getPath().equals(ConfigCache.getEpgDomain()))){
					OfflineCache.postOfflineState(false, getEndpoint());
				}
				// Cache key: endpoint&id, plus &date when present, else endpoint, plus &filter for
				// view history; e.g. endpoint Play with id 42 gives Play&42. useLocalData builds
				// the same key, so both must change together.
				if(OfflineCache.isApiCacheable(getEndpoint())){
					//获取缓存的KEY值(加入id、date)
					String id = (String) getParams().get("id");
					String cachedKey = "";
					if(!StringUtils.isEmpty(id)){
						cachedKey = getEndpoint()+"&"+id;
						String date = (String) getParams().get("date");
						if(!StringUtils.isEmpty(date)){
							cachedKey += "&" + date;
						}
					}else {
						cachedKey = getEndpoint();
						//最近播放的key添加过滤条件
						if(this instanceof ViewHistoryRequest){
							String filter = ((ViewHistoryRequest)this).getFilterValue();
							cachedKey += "&" +filter;
						}
					}
					//存储Api缓存数据
					if (OfflineCache.getInstance() != null) {
						OfflineCache.getInstance().put(cachedKey, result);
					}
				}
				
				onJsonResult(json);
			} else {
				// An empty or unparseable body is treated as a failure, so the cache fallback in
				// onFailure applies.
				String msg = "json format error : " + result;
				onFailure(new IllegalStateException(msg), msg);
			}
		} else {
			String msg = "http response code error : " + code;
			onFailure(new IllegalStateException(msg), msg);
		}
	}

	public void execute(RequestListener listener) {
		this.listener = listener;

		if (getHttpClient() == null) {
			onFailure(new NullPointerException("Http Client is null"), "Http Client is null");
			return;
		}

		String url = getUrl();
		if (StringUtils.isEmpty(url)) {
			onFailure(new UnknownHostException("Url is null"), "Url is null");
			return;
		}

		if (DebugChecker.isDebuggable()) {
			Log.d(BaseRequest.class.getSimpleName(), "===Request===" + url);
		}

		// SynchronizedSet 对象同步处理由JDK完成
		Set pending = (Set) pendingRequests.get(url);
		boolean localHandled = false;
		// 判断是否获取日期数据
		if(!"ServerTime".equals(getEndpoint())){
			if(OfflineCache.getMode() != CacheMode.ONLINE){
				Log.i("itvapp", "AbsRequest useLocalData");
				localHandled = useLocalData();
			}
		}
		// In OFFLINE mode no request is sent: Play gets a player error, and other endpoints get an
		// error only if useLocalData did not already answer.
		if (!"ServerTime".equals(getEndpoint()) && OfflineCache.getMode() == CacheMode.OFFLINE) {
			if("Play".equals(getEndpoint()) 
					&& OfflineCache.getMode() == CacheMode.OFFLINE){
				getListener().onError2(this, PlayerException.create(651, 2, 0));
			} else if (!localHandled) {
				getListener().onError2(this, new Exception("no cache or online"));
			}
			return;
		} else if (pending == null) {
			pending = Collections.synchronizedSet(new HashSet());
			pendingRequests.put(url, pending);
			pending.add(this);

			QueryBuilder httpClient = getHttpClient();
			httpClient.get(url, new RequestDispatcher(url));
		} else {
			// A request for this URL is already in flight, so this one joins its set instead of
			// sending a second GET.
			pending.add(this);
		}
	}

	@Override
	public void onFailure(Throwable error, String msg) {
		if(!StringUtils.isEmpty(getPath()) && 
				(getPath().equals(ItvSdk.getEncryptedId()) 
					|| getPath().equals(ConfigCache.getAaaDomain())  
					|| getPath().equals(ConfigCache.getEpgDomain()))){
			OfflineCache.postOfflineState(true, getEndpoint());
		}
		//判断是否有缓存文件(利用本地缓存数据)
		Log.i("itvapp", "onFailure useLocalData");
		// The listener gets the original error only when useLocalData returns false; otherwise it
		// has already answered.
		if(!useLocalData()){
			getListener().onError2(this, error);
		}
	}

	/**
	 * Returns true whenever it has already told the listener, with cached JSON or an error; it
	 * returns false only for the listed auth, config and Play endpoints.
	 */
	protected boolean useLocalData() {
		Log.i("itvapp", "useLocalData start");
		boolean useSuccess = false;
		if(OfflineCache.getInstance() != null 
				&& OfflineCache.isApiCacheable(getEndpoint())){
			//获取缓存的KEY值(加入id、date)
			String id = (String) getParams().get("id");
			String cachedKey = "";
			if(!StringUtils.isEmpty(id)){
				cachedKey = getEndpoint()+"&"+id;
				String date = (String) getParams().get("date");
				if(!StringUtils.isEmpty(date)){
					cachedKey += "&" + date;
				}
			}else {
				cachedKey = getEndpoint();
				//最近播放的key添加过滤条件
				if(this instanceof ViewHistoryRequest){
					String filter = ((ViewHistoryRequest)this).getFilterValue();
					cachedKey += "&" +filter;
				}
			}

			String cachedString = OfflineCache.getInstance().get(cachedKey);
			JSONObject cachedJSON = null;
			try {
				if (!StringUtils.isEmpty(cachedString)) {
					Log.i("itvapp", "use offline cache!");
					cachedJSON = new JSONObject(cachedString);
				}
			} catch (Exception e) {
			}
			if (cachedJSON != null) {
				Log.i("itvapp", "useLocalData onSuccess");
				onJsonResult(cachedJSON);
			}else{
				Log.i("itvapp", "useLocalData failure");
				getListener().onError2(this, new Exception("no cache or online"));
			}
			// True even on a cache miss, because the error was already sent to the listener.
			useSuccess =true;
		}else if("HUserCenterController.ashx".equals(getEndpoint())
				|| "HAuthenticate.ashx".equals(getEndpoint())
					||"Config".equals(getEndpoint())
						||"HLoginStatusHeartbeat.ashx".equals(getEndpoint())
							||"Play".equals(getEndpoint())
								||"ModelAuthenticate.ashx".equals(getEndpoint())){
			// These endpoints have no offline use, so the caller reports the real failure.
			useSuccess = false;
		}else {
			Log.i("itvapp", "useLocalData failure 2");
			getListener().onError2(this, new Exception("not offline agreement!"));
			useSuccess = true;
		}
		
		return useSuccess;
	}
	
	/**
	 * Default does nothing; subclasses override it to read both live and cached JSON.
	 */
	public void onJsonResult(JSONObject data) {
	}
}
