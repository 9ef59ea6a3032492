/*
 * Voice message that adds a duration in seconds to the url and local path of ChatMessageNetData.
 * toJson and fromJson carry it as a totalTime key in the same JSON, and setting it calls encode to
 * rebuild the stored content at once.
 */
package com.pingan.paimkit.module.chat.bean.message;

import org.json.JSONObject;

/**
 * 语音消息（contentType 2），另有时长（秒）
 */
public class ChatMessageAudio extends ChatMessageNetData {

	private static final long serialVersionUID = 1L;

	private int mTotalTime;

	public ChatMessageAudio() {
		super(2);
	}

	public int getmTotalTime() {
		return mTotalTime;
	}

	public void setmTotalTime(int totalTime) {
		mTotalTime = totalTime;
		encode();
	}

	@Override
	protected JSONObject toJson() throws Exception {
		JSONObject json = super.toJson();
		json.put("totalTime", mTotalTime);
		return json;
	}

	@Override
	protected void fromJson(JSONObject json) {
		super.fromJson(json);
		// A missing totalTime reads as 0. super.fromJson has already filled url and local.
		mTotalTime = json.optInt("totalTime", 0);
	}
}
