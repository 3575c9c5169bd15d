/*
 * Thin wrapper that performs a GET through Jsoup with a 10 second timeout.
 */
package com.veltelix.family.cookbook.util;

import java.io.IOException;

import org.jsoup.Jsoup;

/**
 * Fetches a page as text for ZdpHttpUtils to parse. Jsoup takes the charset from the response
 * header or the page's meta tag, so GBK pages come back as readable text.
 */
public class ZdpApiClient {

	private static final int TIMEOUT = 10000;

	public static String http_get(String url) throws IOException {
		// Returns the parsed document serialised back to HTML, not the raw bytes; timeouts and
		// HTTP errors surface as IOException.
		return Jsoup.connect(url).timeout(TIMEOUT).get().outerHtml();
	}
}
