/*
 * Plain public-field record of a promoted app with a reflection-based JSON mapping. getInfo writes
 * every public field under its own name. fromJson sets the fields back, reading int fields with
 * getInt and all others as strings.
 */
package com.veltelix.family.cookbook.download;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * One promoted app. The JSON form uses the field names as keys; it is what getInfo() hands to
 * zdpMyMediaActivity and what fromJson() reads back (also the stored promotion, see
 * AppUtils.getAppInfo, and the promotion server's list items).
 */
public class AppInfo {
	public int id;
	public String name;
	public String url;
	public String fileName;
	public String packageName;
	public String md5;
	/** in KB */
	public int size;
	public int tag;
	public String thumbUrl;
	public String title;
	public String subtitle;
	public String summary;
	public String description;
	public String type;
	public String version;
	public String iconUrl;
	/** separated by ";" */
	public String screenshotUrls;
	public int panelType;
	public int displayMode;
	public int hasMore;
	public int installState;
	public int downloadState;
	public int requestState;
	public int layoutType;
	public int voiceAutoPlay;
	public int voiceLoop;
	public String resourceFolder;

	public String getInfo() {
		JSONObject json = new JSONObject();
		try {
			// getFields lists public fields only, so any new public field joins the JSON form
			// automatically.
			for (Field f : AppInfo.class.getFields()) {
				// JSONObject.put removes the key for a null value, so null string fields are left
				// out.
				json.put(f.getName(), f.get(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Missing keys keep the field's default. Returns null when the text is no JSON object.
	 */
	public static AppInfo fromJson(String text) {
		try {
			JSONObject json = new JSONObject(text);
			AppInfo info = new AppInfo();
			for (Field f : AppInfo.class.getFields()) {
				if (!json.has(f.getName()))
					continue;
				if (f.getType() == int.class)
					f.setInt(info, json.getInt(f.getName()));
				else
					f.set(info, json.getString(f.getName()));
			}
			return info;
		} catch (Exception e) {
			// One bad key, such as text where an int is expected, discards the whole object.
			return null;
		}
	}
}
