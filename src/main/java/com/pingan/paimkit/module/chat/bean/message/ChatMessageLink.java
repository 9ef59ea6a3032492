/*
 * Link message whose title, description, image and url are only read from stored JSON text by
 * decode. It has no setters and inherits encode, which returns the stored text unchanged. Types 13
 * and 14 reuse it through the protected constructor.
 */
package com.pingan.paimkit.module.chat.bean.message;

import org.json.JSONObject;

/**
 * 链接消息（contentType 7）：标题、描述、图片、地址，内容存成JSON
 */
public class ChatMessageLink extends BaseChatMessage {

	private static final long serialVersionUID = 1L;

	private String mTitle;
	private String mDesc;
	private String mAlbum;
	private String mUrl;

	public ChatMessageLink() {
		super(7);
	}

	protected ChatMessageLink(int contentType) {
		super(contentType);
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDesc() {
		return mDesc;
	}

	public String getAlbum() {
		return mAlbum;
	}

	public String getUrl() {
		return mUrl;
	}

	@Override
	public void decode(String content) {
		super.decode(content);
		if (content == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(content);
			// Missing keys become "" rather than null.
			mTitle = json.optString("title", "");
			mDesc = json.optString("desc", "");
			mAlbum = json.optString("album", "");
			mUrl = json.optString("url", "");
		} catch (Exception e) {
			// Text that isn't JSON is taken as the url, and the other fields keep their previous
			// values.
			mUrl = content;
		}
	}

	@Override
	public String getShowContent() {
		// The title is filled only by decode, so a message that was never decoded shows just the
		// "[链接]" prefix.
		return "[链接]" + (mTitle == null ? "" : mTitle);
	}
}
