/*
 * Pull-parses the category XML into titles, each collecting the item elements that follow it until
 * the next title starts.
 */
package com.veltelix.family.cookbook.data;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the categories of assets/cookbook.xml: each title element (name, url) holds item
 * elements (name, url) for its sub-types.
 */
public class ZdpCookTypeParse {

	public static ArrayList<ZdpTitleInfo> parse(InputStream is) throws Exception {
		ArrayList<ZdpTitleInfo> titleInfos = new ArrayList<ZdpTitleInfo>();
		ZdpTitleInfo titleInfo = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				if ("title".equals(parser.getName())) {
					titleInfo = new ZdpTitleInfo();
					titleInfo.setName(parser.getAttributeValue(null, "name"));
					titleInfo.setUrl(parser.getAttributeValue(null, "url"));
					titleInfos.add(titleInfo);
				} else if ("item".equals(parser.getName()) && titleInfo != null) {
					// Items go to the most recent title, so grouping follows document order rather
					// than element nesting.
					titleInfo.getItemInfos().add(new ZdpItemInfo(parser.getAttributeValue(null, "name"),
							parser.getAttributeValue(null, "url")));
				}
			}
			eventType = parser.next();
		}
		// The stream is closed only when the whole document parsed without error.
		is.close();
		return titleInfos;
	}
}
