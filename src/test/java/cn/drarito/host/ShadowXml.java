/*
 * Robolectric shadow for android.util.Xml.parse(String, ContentHandler): it runs the string
 * through a namespace-aware SAX parser from the JDK and sends the parser's events to the given
 * handler.
 */
package cn.drarito.host;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/** Robolectric has no native expat for android.util.Xml.parse: the JDK's SAX parser does that part of the host. */
@Implements(android.util.Xml.class)
public class ShadowXml {

    @Implementation
    public static void parse(String xml, ContentHandler handler) throws SAXException {
        try {
            // Naming the JDK's own factory class picks that parser rather than whichever SAX
            // implementation a plain newInstance() would find on the classpath.
            SAXParserFactory factory = SAXParserFactory.newInstance(
                    "com.sun.org.apache.xerces.internal.jaxp.SAXParserFactoryImpl", null);
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(handler);
            reader.parse(new InputSource(new StringReader(xml)));
        } catch (SAXException e) {
            throw e;
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
}
