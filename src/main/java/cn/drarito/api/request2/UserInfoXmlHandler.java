/*
 * SAX handler that copies the text of the user info reply's elements into the UserProfile held by
 * the request, reached through the response handler. Text is collected from a start tag to the
 * next end tag, and a non-zero ErrorCode stops the parse.
 */
package cn.drarito.api.request2;

import cn.drarito.util.StringUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class UserInfoXmlHandler extends DefaultHandler {

    final UserInfoResponseHandler owner;

    /**
     * Reset at each start tag and read at each end tag; characters may arrive in several chunks,
     * so they are appended.
     */
    private StringBuffer text = new StringBuffer();

    UserInfoXmlHandler(UserInfoResponseHandler owner) {
        this.owner = owner;
    }

    @Override
    public void characters(char[] buffer, int start, int length) {
        text.append(new String(buffer, start, length));
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String value = text.toString().trim();
        // Blank or whitespace-only elements are skipped, so they never overwrite a field with an
        // empty value.
        if (StringUtils.isEmpty(value)) return;

        if ("UserId".equals(localName)) {
            owner.owner.userInfo.setUserId(value);
        } else if ("UserName".equals(localName)) {
            owner.owner.userInfo.setNickname(value);
        } else if ("Avatar".equals(localName)) {
            owner.owner.userInfo.setAvatar(value);
        } else if ("MobilePhone".equals(localName)) {
            owner.owner.userInfo.setRegion(value);
        } else if ("HomePhone".equals(localName)) {
            owner.owner.userInfo.setPhone(value);
        } else if ("Email".equals(localName)) {
            owner.owner.userInfo.setEmail(value);
        } else if ("ZipCode".equals(localName)) {
            owner.owner.userInfo.setSex(value);
        } else if ("Address".equals(localName)) {
            // 临时把地址字段备注为生日
            owner.owner.userInfo.setBirthday(value);
        } else if ("ErrorCode".equals(localName) && StringUtils.parseIntOrZero(value) != 0) {
            // Thrown to stop the parse; UserInfoResponseHandler then sets userInfo to null and
            // reports the error.
            throw new SAXException("ErrorCode : " + value); // end document here
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text = new StringBuffer();
    }

}
