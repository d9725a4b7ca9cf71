/*
 * SAX handler that maps each non-blank element of the price reply onto the PlayRequest the
 * callback prepared, using that class's setters as they stand; e.g. OrderPrice goes through
 * setErrorMessage and Currency through setIp. OrderStatus also picks a priority from the status
 * and the configured order URLs. A nonzero ErrorCode is copied to the request's result code.
 */
package cn.drarito.api.request2;

import cn.drarito.util.StringUtils;
import cn.drarito.sdk.cache.ConfigCache;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析计费策略请求的返回结果
 */
class ProgramPriceXmlHandler extends DefaultHandler {
	final ProgramPriceCallback callback;
	private StringBuffer text = new StringBuffer();

	ProgramPriceXmlHandler(ProgramPriceCallback owner) {
		this.callback = owner;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(new String(ch, start, length));
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String s = text.toString().trim();
		if (!StringUtils.isEmpty(s)) {
			// Status 1 gives priority 2 with a single-order URL and 1 without one; status -1 gives
			// 3 only with a package-order URL; any other case leaves the priority unchanged. The
			// status itself is always stored through setErrorCode.
			if ("OrderStatus".equals(localName)) {
				int status = StringUtils.parseIntOrZero(s);
				if (status == 1 && !StringUtils.isEmpty(ConfigCache.getValue("cn.drarito.api.config.parm.SINGLE_ORDER_URL"))) {
					callback.request.price.setPriority(2);
				} else if (status == -1 && !StringUtils.isEmpty(ConfigCache.getValue("cn.drarito.api.config.parm.PACKAGE_ORDER_URL"))) {
					callback.request.price.setPriority(3);
				} else if(status == 1 && StringUtils.isEmpty(ConfigCache.getValue("cn.drarito.api.config.parm.SINGLE_ORDER_URL"))){
					callback.request.price.setPriority(1);
				}
				callback.request.price.setErrorCode(status);
			} else if ("OrderPrice".equals(localName)) {
				callback.request.price.setErrorMessage(s);
			} else if ("UserPrice".equals(localName)) {
				callback.request.price.setServerTime(s);
			} else if ("Days".equals(localName)) {
				if (!StringUtils.isEmpty(s)) {
					// Non-numeric Days text makes Integer.valueOf throw NumberFormatException,
					// which the callback's catch turns into result code 6.
					callback.request.price.setRetryCount(Integer.valueOf(s));
				}
			} else if ("ExpirationTime".equals(localName)) {//到期时间
				callback.request.price.setStreamUrl(s);
			} else if ("Description".equals(localName)) {//计费简介
				callback.request.price.setToken(s);
			} else if ("Currency".equals(localName)) {
				callback.request.price.setIp(s);
			} else if ("ErrorCode".equals(localName)) {
				// Only a nonzero code is written, so the default of 0 remains unless the server
				// reports an error.
				if (StringUtils.parseIntOrZero(s) != 0)
					callback.request.resultCode = StringUtils.parseIntOrZero(s);
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text = new StringBuffer();
	}
}
