/*
 * Holds a contact card's jid, hid, nickname and album, and builds a card from an XML payload.
 * fromXml walks the document with a pull parser and copies the text of any element with one of
 * those four names, at any depth, into a new card. Any exception while parsing is logged and makes
 * the result null.
 */
package com.pingan.imui.chat.beans;

import android.text.TextUtils;

import com.pingan.core.im.log.PALog;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Vcard数据封装
 * 
 */
public class VCard {
	private static final String TAG = VCard.class.getSimpleName();

	private String jid;
	private String hid;
	private String nickname;
	private String album;

	/**
	 * @return the jid
	 */
	public String getJid() {
		return jid;
	}

	/**
	 * @param jid
	 *            the jid to set
	 */
	public void setJid(String jid) {
		this.jid = jid;
	}

	/**
	 * @return the hid
	 */
	public String getHid() {
		return hid;
	}

	/**
	 * @param hid
	 *            the hid to set
	 */
	public void setHid(String hid) {
		this.hid = hid;
	}

	/**
	 * @return the nickname
	 */
	public String getNickname() {
		return nickname;
	}

	/**
	 * @param nickname
	 *            the nickname to set
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * @return the album
	 */
	public String getAlbum() {
		return album;
	}

	/**
	 * @param album
	 *            the album to set
	 */
	public void setAlbum(String album) {
		this.album = album;
	}

	/**
	 * A repeated tag overwrites the earlier value, and empty or missing text leaves the field
	 * null. For example, "<vcard><jid>a</jid><jid/></vcard>" gives jid "a".
	 */
	public static VCard fromXml(String xmlPayload) {
		VCard vCard = null;
		try {

			vCard = new VCard();

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();
			pullParser.setInput(new StringReader(xmlPayload));

			// Starting at START_DOCUMENT makes the first pass fall to the default case and call
			// next, which moves to the first real event.
			int eventType = XmlPullParser.START_DOCUMENT;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tag = pullParser.getName();

					if ("jid".equals(tag)) {

						String jid = parserContent(pullParser);
						
						if(!TextUtils.isEmpty(jid)){
							vCard.setJid(jid);
						}

					} else if ("hid".equals(tag)) {

						String hid = parserContent(pullParser);
						if(!TextUtils.isEmpty(hid)){
							vCard.setHid(hid);
						}

					} else if ("nickname".equals(tag)) {

						String nickname = parserContent(pullParser);
						if(!TextUtils.isEmpty(nickname)){
							vCard.setNickname(nickname);
						}

					} else if ("album".equals(tag)) {

						String album = parserContent(pullParser);
						if(!TextUtils.isEmpty(album)){
							vCard.setAlbum(album);
						}

					}

					break;

				default:
					break;
				}

				eventType = pullParser.next();
			}
		} catch (Exception e) {
			PALog.w(TAG, PALog.getExceptionAllinformation(e));
			vCard = null;
		}
		return vCard;
	}

	/**
	 * Advances exactly one event and returns its text only when it is a text event, so an element
	 * whose first content is a child tag yields null.
	 */
	private static String parserContent(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		int contentType = parser.next();
		if (contentType == XmlPullParser.TEXT) {
			return parser.getText();
		}
		return null;
	}

	@Override
	public String toString() {
		// Lists all four fields and prints null for any that are unset.
		return "VCard [jid=" + jid + ", hid=" + hid + ", nickname=" + nickname
				+ ", album=" + album + "]";
	}

}
