/*
 * Receives the HTTP reply of a password change and hands the body to an XML handler that fills in
 * the owner's error code; parse errors and transport failures both reach the owner's listener
 * through onError2.
 */
package cn.drarito.api.request2;

import android.util.Xml;

import cn.drarito.timeout.HttpRequest;

import org.xml.sax.SAXException;

/**
 * XML处理
 */
class ChangePasswordCallback extends HttpRequest {
	final ChangePasswordRequest owner;

	ChangePasswordCallback(ChangePasswordRequest owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(String content) {
		try {
			Xml.parse(content, new ChangePasswordXmlHandler(this));
		} catch (SAXException e) {
			owner.getListener().onError2(owner, e);
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		owner.getListener().onError2(owner, error);
	}
}
