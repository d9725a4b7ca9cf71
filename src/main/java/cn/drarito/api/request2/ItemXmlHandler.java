/*
 * Builds ScheduleItem objects from a SAX-parsed response. startElement opens a fresh text buffer
 * and starts a new item on each Item tag, characters fills the buffer, and endElement copies each
 * child element's trimmed text onto the current item. A closing Item adds the item to the owner's
 * packages list. A closing Response calls the owner's listener only when the ErrorCode element
 * held "0", so child elements must appear inside an open Item.
 */
package cn.drarito.api.request2;

import cn.drarito.device.time.DateFormats;
import cn.drarito.device.time.ServerClock;
import cn.drarito.util.StringUtils;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.model.ScheduleItem;

import java.text.ParseException;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Implements a SAX XML parser to parse the response. This handler is used by
 * {@link XmlCallback}.
 */
class ItemXmlHandler extends DefaultHandler {

	final XmlCallback parent;

	/**
	 * Recreated at every start tag, so it holds only the text read since the most recently opened
	 * element.
	 */
	private StringBuffer text;
	private ScheduleItem currentItem = null;
	private String errorCode;

	ItemXmlHandler(XmlCallback parent) {
		this.parent = parent;
	}

	@Override
	public void characters(final char[] ch, final int start, final int length) {
		text.append(new String(ch, start, length));
	}

	@Override
	public void endElement(final String uri, final String localName,
			final String name) {
		final String value = text.toString().trim();
		// Empty values are ignored, but closing Item and Response tags must still run so the item
		// is stored and the result is reported.
		if (StringUtils.isEmpty(value) && !"Item".equals(localName)
				&& !"Response".equals(localName)) {
			return;
		}
		if ("Num".equals(localName)) {
			currentItem.setSortOrder(Integer.valueOf(value));

		} else if ("logo".equals(localName)) {
			currentItem.setTitle(value);
		} else if ("picture".equals(localName)) {
			currentItem.setSubtitle(value);
		} else if ("Name".equals(localName)) {
			currentItem.setDescription(value);
		} else if ("CreatTime".equals(localName)) {
			try {
				currentItem.setStartTime(DateFormats.date().parse(value));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if ("ExpirationTime".equals(localName)) {
			try {
				currentItem.setEndTime(DateFormats.date().parse(value));
				// flag items that expire before the owner's reference date but have not expired yet
				if(ConfigCache.getIntValue("cn.drarito.api.config.parm.PACKAGE_TIPS_CONDITION", 2)==2
						&&currentItem.getEndTime().before(parent.owner.calendar.getTime())
						&&currentItem.getEndTime().after(ServerClock.getServerDate())){
					currentItem.setLive(true);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		} else if ("Money".equals(localName)) {
			currentItem.setCategory(value);
		} else if ("Status".equals(localName)) {
			currentItem.setTagline(value);
		} else if ("Item".equals(localName)) {
			parent.owner.packages.add(currentItem);
		} else if ("ErrorCode".equals(localName)) {
			errorCode = value;
		} else if ("Response".equals(localName)) {
			// If no ErrorCode element was seen, errorCode stays null and the listener is not
			// called.
			if ("0".equals(errorCode)) {
				parent.owner.getListener().onSuccess(parent.owner);
			}
		}
	}

	@Override
	public void startElement(final String uri, final String localName,
			final String name, final Attributes attributes) {
		text = new StringBuffer();
		if ("Item".equals(localName)) {
			currentItem = new ScheduleItem();
		}
	}
}
