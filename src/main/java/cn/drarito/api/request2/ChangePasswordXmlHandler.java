/*
 * SAX handler for the password-change reply. Text is collected between an element's start and end,
 * and when an ErrorCode element ends with non-blank text, that text is stored on the request and
 * success is reported to its listener. If the reply has no non-blank ErrorCode, no listener method
 * is called.
 */
package cn.drarito.api.request2;

import cn.drarito.util.StringUtils;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析修改密码的返回结果
 */
class ChangePasswordXmlHandler extends DefaultHandler {
	final ChangePasswordCallback callback;
	private StringBuffer text = new StringBuffer();

	ChangePasswordXmlHandler(ChangePasswordCallback owner) {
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
				callback.owner.errorCode = s;
				callback.owner.getListener().onSuccess(callback.owner);
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// A fresh buffer at each start tag keeps text from earlier elements out of the next one.
		text = new StringBuffer();
	}
}
