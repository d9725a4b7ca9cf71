/*
 * Receives the user info HTTP reply, parses it with UserInfoXmlHandler into a new UserProfile on
 * the request, and reports success or failure to the request's listener.
 */
package cn.drarito.api.request2;

import android.util.Xml;

import cn.drarito.timeout.HttpRequest;
import cn.drarito.c.c.a.a.model.UserProfile;

import org.xml.sax.SAXException;

class UserInfoResponseHandler extends HttpRequest {

    final UserInfoRequest owner;

    UserInfoResponseHandler(UserInfoRequest owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String response) {

        try {
            owner.userInfo = new UserProfile();
            UserInfoXmlHandler handler = new UserInfoXmlHandler(this);
            // A non-zero ErrorCode in the reply throws SAXException from the handler, which lands
            // in the catch below.
            Xml.parse(response, handler);
            owner.getListener().onSuccess(owner);

        } catch (SAXException e) {
            owner.userInfo = null;
            owner.getListener().onError2(owner, e);
        }

    }

    @Override
    public void onFailure(Throwable error, String content) {
        // A transport failure passes the error through unchanged and leaves userInfo as it was.
        owner.getListener().onError2(owner, error);
    }

}
