/*
 * Callback for a PackageListRequest: the response body is SAX-parsed by an ItemXmlHandler that
 * holds this callback, and parse errors and transport failures both reach the owner's listener
 * through onError2.
 */
package cn.drarito.api.request2;

import android.util.Xml;

import cn.drarito.timeout.HttpRequest;

import org.xml.sax.SAXException;

/**
 * Parses the response.
 */
class XmlCallback extends HttpRequest {

	final PackageListRequest owner;

	XmlCallback(PackageListRequest r) {
		this.owner = r;
	}

	@Override
	public void onSuccess(final String responseMessage) {
		try {
			Xml.parse(responseMessage, new ItemXmlHandler(this));
		} catch (final SAXException e) {
			owner.getListener().onError2(owner, e);
		}
	}

	@Override
	public void onFailure(Throwable throwable, String message) {
		owner.getListener().onError2(owner, throwable);
	}
}
