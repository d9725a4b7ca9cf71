/*
 * Base for requests that build their own HTTP call: each subclass implements execute, and
 * setListener both stores the callback and starts that call. getCommonParams assembles the query
 * parameters shared by these requests from ItvSdk and ConfigCache. getListener returns a
 * do-nothing listener when none was set, so callbacks never need a null check.
 */
package cn.drarito.api.request2;

import cn.drarito.util.StringUtils;
import cn.drarito.sdk.ItvSdk;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.timeout.QueryBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装所有HTTP的请求
 */
public abstract class BaseRequest implements RequestTag {
	private static final RequestListener NO_OP_LISTENER = new EmptyCallback();

	private RequestListener listener = null;

	protected abstract void execute();

	public QueryBuilder getHttpClient() {
		return ItvSdk.getHttpClient();
	}

	/**
	 * Calling this again sends the request again, since execute runs on every call.
	 */
	public void setListener(RequestListener listener) {
		this.listener = listener;
		execute();
	}

	public String getBasePath() {
		return ConfigCache.getAaaDomain();
	}

	@SuppressWarnings("rawtypes")
	public Map getCommonParams() {
		Map<Object, Object> params = new HashMap<Object, Object>();

		// identity
		params.put("identity", ItvSdk.getAppKey());
		// timezoneOffset
		params.put("tz", ItvSdk.getTimeZoneOffset());
		// language
		params.put("lg", ItvSdk.getLanguageName());
		// version
		params.put("version", ItvSdk.getAppVersion());
		// stbFlag
		params.put("pt", ItvSdk.getStbFlag());
		// productId
		params.put("dt", ItvSdk.getProductId());
		// Devid is only sent when the STB flag is exactly "1".
		if ("1".equals(ItvSdk.getStbFlag())) {
			params.put("Devid", ItvSdk.getAppChannel());
		}

		//NodeId
		String nodeId = ConfigCache.getValue("cn.drarito.api.config.parm.NODE_ID");
		// Node id and check key are added only when ConfigCache holds a non-empty value for them.
		if (!StringUtils.isEmpty(nodeId)) {
			params.put("oid", nodeId);
		}

		//checkkey
		String checkKey = ConfigCache.getValue("cn.drarito.api.config.auth.CHECK_KEY");
		if (!StringUtils.isEmpty(checkKey)) {
			params.put("checkkey", checkKey);
		}

		return params;
	}

	protected RequestListener getListener() {
		return listener == null ? NO_OP_LISTENER : listener;
	}

	/**
	 * Fixed at 3; the price callback passes it into the PlayerException it builds.
	 */
	protected int getRetryCount() {
		return 3;
	}

}
