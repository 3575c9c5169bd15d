/*
 * Scrapes recipe and article pages with Jsoup. GetInfo and getJokeDetail download a URL
 * themselves, while GetCookBooklInfo and GetCookBookDetialInfo take their argument as HTML markup
 * through Jsoup.parse and download nothing. GetInfo fills the static arrays, which every instance
 * shares and each call replaces, and returns them in a map. The two cookbook methods turn page
 * parts into ZdpCookBookInof list items or ordered ZdpCookDetailInof rows, each row holding either
 * text or an image URL.
 */
package com.veltelix.family.cookbook.util;

import com.veltelix.family.cookbook.data.ZdpCookBookInof;
import com.veltelix.family.cookbook.data.ZdpCookDetailInof;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ZdpHttpUtils {
	/**
	 * GetInfo replaces these arrays on each call with new arrays sized by the span count, and the
	 * returned map holds the same array objects.
	 */
	public static String[] TITLE = null;
	public static String[] NUM = null;
	public static String[] TIME = null;
	public static String[] LINK = null;
	public static String[] TEXT = null;
	public static String[] INFO = null;
	/**
	 * Replaced on each GetInfo call that reaches the end of the method.
	 */
	Map<String, String[]> map;
	/**
	 * Class of the element whose anchors, spans and i tags GetInfo reads.
	 */
	public static final String MAIN_CLASS = "list_title";
	/**
	 * Id of the element whose HTML getJokeDetail returns.
	 */
	public static final String DATESTRING_ID = "text110";

	/**
	 * Fetches the page with a 4 s timeout and reads the first element of class MAIN_CLASS. On an
	 * IOException or a page without that element the map is empty, so the page gives no rows.
	 */
	public Map<String, String[]> GetInfo(String path) {
		try {
			Document document = Jsoup.connect(path).timeout(4000).get();
			Element contents = document.getElementsByClass(MAIN_CLASS).first();
			if (contents == null)
				return new HashMap<String, String[]>();

			Elements links = contents.getElementsByTag("a");

			Elements browse = contents.getElementsByTag("span");
			// The arrays are sized by spans, but the loop below writes one index per link and
			// reads span and i at that same index. A page needs at least as many spans and i
			// elements as links, or an IndexOutOfBounds error escapes, because only IOException is
			// caught.
			TITLE = new String[browse.toArray().length];
			TIME = new String[browse.toArray().length];
			NUM = new String[browse.toArray().length];
			LINK = new String[browse.toArray().length];
			TEXT = new String[browse.toArray().length];

			Elements timeTemp = contents.getElementsByTag("i");

			// With no anchors the arrays stay all null. For example, three spans and no links give
			// four arrays of three nulls each.
			if (contents.select("a").size() > 0) {
				int i = 0;
				for (Element link : links) {
					// "abs:href" resolves the href against the page's base URI, so relative links
					// come back absolute.
					String linkHref = link.attr("abs:href");
					String linkText = link.text();
					TITLE[i] = linkText;
					LINK[i] = linkHref;
					TIME[i] = timeTemp.get(i).text();
					NUM[i] = browse.get(i).text();
					i++;
				}

			}
		} catch (IOException e) {
			e.printStackTrace();
			return new HashMap<String, String[]>();
		}

		// Callers read this map by the keys "title", "num", "time" and "link".
		map = new HashMap<String, String[]>();
		map.put("title", TITLE);
		map.put("num", NUM);
		map.put("time", TIME);
		map.put("link", LINK);

		return map;

	}

	/**
	 * Returns the element's HTML as a string. If the id is missing, "" + null gives the text
	 * "null", and on IOException the result is null.
	 */
	public String getJokeDetail(String link) {
		Element contents = null;
		String textString = null;
		try {
			Document document = Jsoup.connect(link).timeout(4000).get();
			contents = document.getElementById(DATESTRING_ID);
			textString = "" + contents;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return textString;
	}

	/**
	 * Returns null when there is no c_conlist element, and otherwise a list that may be empty.
	 * Each anchor must contain an img, because its src gives the image and its alt gives the
	 * title. An anchor without one throws inside the try, is logged and skipped. The href is kept
	 * as written, so it may be relative.
	 */
	public ArrayList<ZdpCookBookInof> GetCookBooklInfo(String url)
			throws IOException {

		Document doc = Jsoup.parse(url);

		Element contents = doc.getElementsByClass("c_conlist").first();
		if (contents == null) {
			return null;
		}
		Elements items = contents.getElementsByTag("a");

		ArrayList<ZdpCookBookInof> cookInfos = new ArrayList<ZdpCookBookInof>();
		for (Element element : items) {
			try {
				String linkString = element.attr("href");
				Elements nodeimg = element.getElementsByTag("img");
				String imageUrlString = nodeimg.get(0).attr("src");
				// Same list as nodeimg: the title is the alt of that first image.
				Elements nodetitle = element.getElementsByTag("img");
				String titleString = nodetitle.get(0).attr("alt");
				ZdpCookBookInof cookInfo = new ZdpCookBookInof();
				cookInfo.setmImageUr(imageUrlString);
				cookInfo.setmLink(linkString);
				cookInfo.setmTitle(titleString);
				cookInfos.add(cookInfo);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		return cookInfos;
	}

	/**
	 * Tries the cp-show-main layout first and falls back to the content layout. It returns null
	 * when neither container exists. Rows with mIsText false hold image URLs.
	 */
	public Object GetCookBookDetialInfo(String url) throws IOException {
		ArrayList<ZdpCookDetailInof> cookDetailInofs = new ArrayList<ZdpCookDetailInof>();
		Document doc = Jsoup.parse(url);

		Element contents = doc.getElementsByClass("cp-show-main").first();

		if (contents != null) {
			Elements nodeh1 = contents.getElementsByTag("h1");
			ZdpCookDetailInof cookInfo = new ZdpCookDetailInof();
			// This layout needs an h1, an img and a cp-show-intro. get(0) on an empty list throws,
			// and the error is not caught here.
			String text = nodeh1.get(0).text();
			cookInfo.setmIsText(true);
			cookInfo.setText(text);
			cookDetailInofs.add(cookInfo);

			ZdpCookDetailInof cookInfoimg = new ZdpCookDetailInof();
			Elements nodeimg = contents.getElementsByTag("img");
			String textimg = nodeimg.get(0).attr("src");
			cookInfoimg.setmIsText(false);
			cookInfoimg.setText(textimg);
			cookDetailInofs.add(cookInfoimg);

			ZdpCookDetailInof cookshowintro = new ZdpCookDetailInof();
			Elements showintro = contents.getElementsByClass("cp-show-intro");
			String textintro = showintro.get(0).text();
			cookshowintro.setmIsText(true);
			// Text rows in the body are indented with a tab and five spaces.
			cookshowintro.setText("\t     " + textintro);
			cookDetailInofs.add(cookshowintro);

			ZdpCookDetailInof separator = new ZdpCookDetailInof();
			separator.setmIsText(true);
			separator.setText("=========================");
			cookDetailInofs.add(separator);

			// Rows come from every table in the document, not only from contents. Each th and then
			// each td becomes its own row, so a tr with one header and two cells adds three rows
			// in that order.
			Elements trs = doc.select("table").select("tr");
			String text1;
			for (Element tr : trs) {
				Elements ths = tr.select("th");
				for (Element th : ths) {
					ZdpCookDetailInof cookInfo_table = new ZdpCookDetailInof();
					text1 = th.text();
					cookInfo_table.setmIsText(true);
					cookInfo_table.setText("\t     " + text1);
					cookDetailInofs.add(cookInfo_table);
				}

				Elements tds = tr.select("td");
				for (Element td : tds) {
					ZdpCookDetailInof cookInfo_table = new ZdpCookDetailInof();
					text1 = td.text();
					cookInfo_table.setmIsText(true);
					cookInfo_table.setText("\t     " + text1);
					cookDetailInofs.add(cookInfo_table);
				}

			}

			Elements maint1 = contents.getElementsByClass("cp-show-main-t1");
			// Section 0 gets every step item in contents, each as a text row plus its first image,
			// and each item must hold an img. Section 1 gets the first p of each trick. Later
			// sections add only a separator and their heading.
			for (int i = 0; i < maint1.size(); i++) {

				ZdpCookDetailInof sectionSeparator = new ZdpCookDetailInof();
				sectionSeparator.setmIsText(true);
				sectionSeparator.setText("=========================");
				cookDetailInofs.add(sectionSeparator);

				ZdpCookDetailInof cookInfoh2 = new ZdpCookDetailInof();
				Elements nodeh2 = maint1.get(i).getElementsByTag("h2");
				text1 = nodeh2.get(0).text();
				cookInfoh2.setmIsText(true);
				cookInfoh2.setText(text1 + " : ");
				cookDetailInofs.add(cookInfoh2);

				if (i == 0) {
					Elements mainstepitem = contents
							.getElementsByClass("cp-show-main-step-item");
					for (Element stepItem : mainstepitem) {
						ZdpCookDetailInof cookInfo_mainstepitem = new ZdpCookDetailInof();
						text1 = stepItem.text();
						cookInfo_mainstepitem.setmIsText(true);
						cookInfo_mainstepitem.setText("\t     " + text1);
						cookDetailInofs.add(cookInfo_mainstepitem);

						ZdpCookDetailInof cookInfo_mainstepitem2 = new ZdpCookDetailInof();
						Elements img = stepItem.getElementsByTag("img");
						text1 = img.get(0).attr("src");
						cookInfo_mainstepitem2.setmIsText(false);
						cookInfo_mainstepitem2.setText(text1);
						cookDetailInofs.add(cookInfo_mainstepitem2);
					}
				} else if (i == 1) {
					Elements maintrick = contents
							.getElementsByClass("cp-show-main-trick");
					for (Element trick : maintrick) {
						ZdpCookDetailInof cookInfo_p = new ZdpCookDetailInof();
						Elements nodep = trick.getElementsByTag("p");
						text1 = nodep.get(0).text();
						cookInfo_p.setmIsText(true);
						cookInfo_p.setText("\t     " + text1);
						cookDetailInofs.add(cookInfo_p);
					}
				}

			}
			return cookDetailInofs;
		} else if (contents == null) {
			contents = doc.getElementsByClass("content").first();
			if (contents != null) {
				Elements nodesh = contents.getElementsByTag("h2");
				for (int i = 0; i < nodesh.size(); i++) {
					ZdpCookDetailInof cookInfo = new ZdpCookDetailInof();
					if (nodesh.get(i).getElementsByTag("img").size() > 0) {
						String textimg = nodesh.get(i).getElementsByTag("img")
								.get(0).attr("src");
						cookInfo.setmIsText(false);
						cookInfo.setText(textimg);
					} else {
						String text1 = "" + nodesh.get(i).text();
						cookInfo.setmIsText(true);
						cookInfo.setText(text1);
					}
					cookDetailInofs.add(cookInfo);
				}

				Elements nodes = contents.getElementsByTag("p");
				ZdpCookDetailInof cookInfo;

				for (int i = 0; i < nodes.size(); i++) {
					cookInfo = new ZdpCookDetailInof();
					if (nodes.get(i).getElementsByTag("img").size() > 0) {
						String textimg = nodes.get(i).getElementsByTag("img")
								.get(0).attr("src");
						cookInfo.setmIsText(false);
						cookInfo.setText(textimg);
					} else {
						String text1 = "" + nodes.get(i).text();
						cookInfo.setmIsText(true);
						cookInfo.setText(text1);
					}
					cookDetailInofs.add(cookInfo);
				}

				Elements nodesCenter = contents.getElementsByTag("center");
				for (int i = 0; i < nodesCenter.size(); i++) {
					cookInfo = new ZdpCookDetailInof();
					if (nodesCenter.get(i).getElementsByTag("img").size() > 0) {
						String textimg = nodesCenter.get(i)
								.getElementsByTag("img").get(0).attr("src");
						cookInfo.setmIsText(false);
						cookInfo.setText(textimg);
					} else {
						String text1 = "" + nodesCenter.get(i).text();
						cookInfo.setmIsText(true);
						cookInfo.setText(text1);
					}
					cookDetailInofs.add(cookInfo);
				}

				return cookDetailInofs;
			}
		}
		// Neither container was found.
		return null;
	}
}
