package com.pingan.imui.publicAccount;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One public-account menu button. type is "list" (opens sub_button), "click"/"message" (sends key
 * as a menu event) or "view"/"link" (opens url).
 */
public class PublicButton {
	private String type;
	private String name;
	private String key;
	private String url;
	private List<PublicButton> sub_button;

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public String getUrl() {
		return url;
	}

	public List<PublicButton> getSub_button() {
		return sub_button;
	}

	@Override
	public String toString() {
		return "PublicButton [type=" + type + ", name=" + name + ", key=" + key + ", url=" + url
				+ ", sub_button=" + sub_button + "]";
	}

	/**
	 * Reads type, name, key, url and, when present, the sub_button array (elements that are not
	 * JSON objects are skipped). Missing fields stay empty.
	 */
	public static PublicButton parser(JSONObject object) {
		PublicButton pButton = new PublicButton();
		pButton.type = object.optString("type");
		pButton.name = object.optString("name");
		pButton.key = object.optString("key");
		pButton.url = object.optString("url");
		JSONArray subs = object.optJSONArray("sub_button");
		if (subs != null) {
			pButton.sub_button = new ArrayList<PublicButton>();
			for (int i = 0; i < subs.length(); i++) {
				JSONObject sub = subs.optJSONObject(i);
				if (sub != null) {
					pButton.sub_button.add(parser(sub));
				}
			}
		}
		return pButton;
	}
}
