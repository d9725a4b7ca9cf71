/*
 * Builds signed URLs under the EPG domain's api/ path, adding SDK and user-state parameters to
 * every request, and sets errorCode to 999 when a request fails.
 */
package cn.drarito.api.request;

import cn.drarito.sdk.ItvSdk;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.util.StringUtils;

import java.util.Map;

/**
 * 聚合API请求 
 */
public abstract class StatsRequest extends BaseRequest{
	/**
	 * 错误码（999网络异常）
	 */
	protected int errorCode = 0;
	
	@Override
	public abstract String getEndpoint();

	@Override
	public String getPath() {
		return ConfigCache.getEpgDomain();
	}

	@Override
	public Map getParams() {
		Map params = super.getParams();
		// The user token is sent as u, and boolean settings are sent as "1" or "0".
		params.put("mc", String.valueOf(ItvSdk.getSourceType()));
		params.put("u", ConfigCache.getUserToken());
		params.put("ec", String.valueOf(ItvSdk.isLogEnabled() ? "1" : "0"));
		params.put("hs", String.valueOf(ItvSdk.getRetryCount()));
		params.put("cc", ItvSdk.isUpdateEnabled()? "1": "0");
		return params;
	}
	
	@Override
	public String getUrl() {
		String path = getPath();
		Map params = getParams();
		// Returns null when the domain or params are missing. Otherwise, domain D/ and endpoint x
		// yield D/api/x before signing.
		if (params == null || params.isEmpty() || StringUtils.isEmpty(path)) {
			return null;
		}

		return super.buildSignedUrl(path + "api/" + getEndpoint(), params);
	}
	
	protected int getMaxRetries() {
		return 2;
	}
	
	@Override
	public void onFailure(Throwable e, String result) {
		super.onFailure(e, result);
		// Set after the superclass handler has run, and this class never clears it.
		errorCode = 999;
	}
	
}
