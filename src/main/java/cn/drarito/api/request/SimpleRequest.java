/*
 * Builds signed request URLs against the AAA domain, adding rpf=json to every request and, when
 * the STB flag is "1", Devid set to the app channel.
 */
package cn.drarito.api.request;

import cn.drarito.sdk.ItvSdk;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.util.StringUtils;

import java.util.Map;

/**
 * 简单API请求
 */
public abstract class SimpleRequest extends BaseRequest {
	@Override
	public abstract String getEndpoint();

	@Override
	public String getPath() {
		return ConfigCache.getAaaDomain();
	}

	@Override
	public Map getParams() {
		Map params = super.getParams();

		if ("1".equals(ItvSdk.getStbFlag())) {
			params.put("Devid", ItvSdk.getAppChannel());
		}

		params.put("rpf", "json");

		return params;
	}

	@Override
	public String getUrl() {
		String path = getPath();
		Map params = getParams();
		// Returns null instead of a URL when the domain is empty or there are no params. The
		// endpoint is appended directly to the domain, so it must supply any separator.
		if (params == null || params.isEmpty() || StringUtils.isEmpty(path)) {
			return null;
		}

		return super.buildSignedUrl(path + getEndpoint(), params);
	}
}
