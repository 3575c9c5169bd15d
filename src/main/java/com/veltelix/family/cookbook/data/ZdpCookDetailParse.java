/*
 * Pull-parses a saved recipe XML stream into a flat list of detail entries, one per textItem or
 * imageItem start tag. Every other element and all nesting are ignored, so list order is document
 * order.
 */
package com.veltelix.family.cookbook.data;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads back a recipe saved by ZdpCookBookDetailActivity.saveToXml: CookBook/items holding
 * textItem (text attribute) and imageItem (image attribute, a local path), in display order.
 */
public class ZdpCookDetailParse {

	public static ArrayList<ZdpCookDetailInof> parse(InputStream is) throws Exception {
		ArrayList<ZdpCookDetailInof> detailInofs = new ArrayList<ZdpCookDetailInof>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				if ("textItem".equals(parser.getName())) {
					ZdpCookDetailInof info = new ZdpCookDetailInof();
					info.setmIsText(true);
					// A missing text attribute gives null text.
					info.setText(parser.getAttributeValue(null, "text"));
					detailInofs.add(info);
				} else if ("imageItem".equals(parser.getName())) {
					ZdpCookDetailInof info = new ZdpCookDetailInof();
					info.setmIsText(false);
					// The image path is stored in the text field too; the isText flag tells
					// readers to treat it as a path.
					info.setText(parser.getAttributeValue(null, "image"));
					detailInofs.add(info);
				}
			}
			eventType = parser.next();
		}
		// The stream is closed only when parsing succeeds; if it throws, the stream is left for
		// the caller.
		is.close();
		return detailInofs;
	}
}
