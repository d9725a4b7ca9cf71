/*
 * SAX handler for the order reply that copies ErrorCode text into the request's result code and
 * ErrorMsg text into its error message, ignoring blank elements. It never calls the listener;
 * OrderProgramCallback does that once parsing ends.
 */
package cn.drarito.api.request2;

import cn.drarito.util.StringUtils;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析订购请求的返回结果
 */
class OrderProgramXmlHandler extends DefaultHandler {
	final OrderProgramCallback callback;
	private StringBuffer text = new StringBuffer();

	OrderProgramXmlHandler(OrderProgramCallback owner) {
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
			if ("ErrorCode".equals(localName)) {
				callback.request.resultCode = StringUtils.parseIntOrZero(s);
			} else if ("ErrorMsg".equals(localName)) {
				callback.request.errorMessage = s;
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// A fresh buffer at each start tag means an end tag sees only the text written since the
		// last start tag.
		text = new StringBuffer();
	}
}
