/*
 * Constants shared by the promotion code: the charset for URL encoding and stored or fetched text,
 * storage folder names, page URL parts and bundle keys.
 */
package com.veltelix.family.cookbook.download;

public class ConfigKeys {
	/**
	 * Both ApiClient's encoding and AppUtils' file decoding use this charset, so server replies
	 * and stored files must be UTF-8.
	 */
	public static final String CHARSET = "UTF-8";

	/**
	 * Storage root of the promotion, below the external storage directory: the stored promotion,
	 * the skin pictures under "ui/", one folder per app id (its APK, its cached pictures, its
	 * resources).
	 */
	public static final String rootDir = "CookPromo/";

	/** Skin folder under rootDir/ui/ */
	public static final String uiStyleName = "default";

	/** The app id and "&post.dpi=..." go between prefix and suffix. */
	public static final String pageUrlPrefix = "http://promo.veltelix.com/app/page?post.id=";
	/**
	 * A full page URL is prefix, then the id, then "&post.dpi=240", then this suffix.
	 */
	public static final String pageUrlSuffix = "&post.sdk=1.1.8";

	/** Keys of the download state bundles that DownloadReporter sends to DownloadPanel. */
	public static final String KEY_ID = "app_id";
	public static final String KEY_PROGRESS = "progress";
	public static final String KEY_COMPLETED = "completed";
	public static final String KEY_FAILED = "failed";
}
