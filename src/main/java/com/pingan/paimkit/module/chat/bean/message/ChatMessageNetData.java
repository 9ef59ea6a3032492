/*
 * Message that carries a file. The download url and local path are kept as fields and mirrored
 * into msgContent as JSON. Each setter calls encode so the stored text always matches, and decode
 * fills the fields back from that text. The display label is chosen by content type.
 */
package com.pingan.paimkit.module.chat.bean.message;

import org.json.JSONObject;

/**
 * 带文件的消息（图片1、语音2、视频3）：本地路径和下载地址，
 * 内容存成 {"url":..,"local":..}
 */
public class ChatMessageNetData extends BaseChatMessage {

	private static final long serialVersionUID = 1L;

	private String mLocalPath;
	private String mUrlPath;

	public ChatMessageNetData(int contentType) {
		super(contentType);
	}

	public String getmLocalPath() {
		return mLocalPath;
	}

	public void setmLocalPath(String localPath) {
		mLocalPath = localPath;
		// The call to encode keeps msgContent current, so a message saved right after a setter
		// call holds the new path.
		encode();
	}

	public String getmUrlPath() {
		return mUrlPath;
	}

	public void setmUrlPath(String urlPath) {
		mUrlPath = urlPath;
		encode();
	}

	protected JSONObject toJson() throws Exception {
		JSONObject json = new JSONObject();
		json.put("url", mUrlPath == null ? "" : mUrlPath);
		json.put("local", mLocalPath == null ? "" : mLocalPath);
		return json;
	}

	protected void fromJson(JSONObject json) {
		mUrlPath = json.optString("url", "");
		mLocalPath = json.optString("local", "");
	}

	@Override
	public String encode() {
		try {
			// toJson is overridable, so subclasses such as the audio message add keys here. On an
			// exception msgContent keeps its previous text, and that text is returned.
			setMsgContent(toJson().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getMsgContent();
	}

	@Override
	public void decode(String content) {
		super.decode(content);
		if (content == null) {
			return;
		}
		try {
			// Valid JSON fills both fields, with missing keys read as "". Plain text such as a
			// bare address becomes the url, and the local path keeps its previous value.
			fromJson(new JSONObject(content));
		} catch (Exception e) {
			// 旧数据只有地址
			mUrlPath = content;
		}
	}

	@Override
	public String getShowContent() {
		// Type 3 and any other unlisted type show the video label.
		switch (getMsgContentType()) {
		case 1:
			return "[图片]";
		case 2:
			return "[语音]";
		default:
			return "[视频]";
		}
	}
}
