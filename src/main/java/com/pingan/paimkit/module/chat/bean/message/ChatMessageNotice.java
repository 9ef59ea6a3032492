/*
 * System notice message that keeps plain text and an optional command. With a command, encode
 * stores a JSON object holding both. Without one, it stores the plain text alone. decode reverses
 * this and treats text not starting with "{" as plain text. getMsgContent and getShowContent both
 * return the plain text.
 */
package com.pingan.paimkit.module.chat.bean.message;

import org.json.JSONObject;

/**
 * 系统通知消息（contentType -1），如群成员变动、群名称/头像修改。
 * mCommand记录通知类型（KICK_ROOM、JOIN_ROOM、UPDATE_ROOM_NAME、UPDATE_ROOM_IMG）。
 */
public class ChatMessageNotice extends BaseChatMessage {

	private static final long serialVersionUID = 1L;

	private String mCommand;
	private String mText;

	public ChatMessageNotice() {
		super(-1);
	}

	public String getmCommand() {
		return mCommand;
	}

	public void setmCommand(String command) {
		mCommand = command;
		encode();
	}

	@Override
	public void setMsgContent(String msgContent) {
		// Keeps the plain text in mText as well, so encode can rebuild the JSON form from it once
		// a command is set.
		mText = msgContent;
		super.setMsgContent(msgContent);
	}

	@Override
	public String getMsgContent() {
		// Callers get the plain text, not the JSON that encode stored. super.getMsgContent gives
		// the stored form.
		return mText;
	}

	/**
	 * 有命令时存成 {"command":..,"text":..}，否则只存文字
	 */
	@Override
	public String encode() {
		if (mCommand == null) {
			super.setMsgContent(mText);
		} else {
			try {
				JSONObject json = new JSONObject();
				json.put("command", mCommand);
				json.put("text", mText == null ? "" : mText);
				super.setMsgContent(json.toString());
			} catch (Exception e) {
				super.setMsgContent(mText);
			}
		}
		return super.getMsgContent();
	}

	@Override
	public void decode(String content) {
		super.decode(content);
		mText = content;
		// Only text starting with "{" is parsed. Text like "{oops" that fails to parse stays as
		// plain text.
		if (content != null && content.startsWith("{")) {
			try {
				JSONObject json = new JSONObject(content);
				// The null fallback leaves mCommand null when the key is absent, so a later encode
				// stores plain text again.
				mCommand = json.optString("command", null);
				mText = json.optString("text", "");
			} catch (Exception e) {
				mText = content;
			}
		}
	}

	@Override
	public String getShowContent() {
		return mText == null ? "" : mText;
	}
}
