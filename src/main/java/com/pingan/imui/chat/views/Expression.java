/*
 * Holds a fixed table that pairs each bracketed escape text with its emoji drawable, and serves it
 * two ways. getEmojiResId looks text up in a map built lazily from the table on first use.
 * getExpressFaces walks the table in order to build the panel list, inserting a delete key after
 * each full page and after the last emoji. Both read the same table, so an added row shows up in
 * lookups and in the panel alike.
 */
package com.pingan.imui.chat.views;

import com.pingan.eztpro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情表：转义字符（如[微笑]）与表情图片的对应关系
 */
public class Expression {

	/** 表情类型：普通表情 */
	public static final int FLAG_EMOJI = 0;
	/** 表情类型：删除键 */
	public static final int FLAG_DELETE = 1;

	/**
	 * Each row is {escape text, drawable id}. Row order is panel order, and texts must stay
	 * distinct, because the map keeps only the last row for a repeated key.
	 */
	private static final Object[][] EMOJIS = {
			{ "[微笑]", R.drawable.chat_emoji_01 },
			{ "[撇嘴]", R.drawable.chat_emoji_02 },
			{ "[色]", R.drawable.chat_emoji_03 },
			{ "[发呆]", R.drawable.chat_emoji_04 },
			{ "[得意]", R.drawable.chat_emoji_05 },
			{ "[流泪]", R.drawable.chat_emoji_06 },
			{ "[害羞]", R.drawable.chat_emoji_07 },
			{ "[闭嘴]", R.drawable.chat_emoji_08 },
			{ "[睡]", R.drawable.chat_emoji_09 },
			{ "[大哭]", R.drawable.chat_emoji_10 },
			{ "[尴尬]", R.drawable.chat_emoji_11 },
			{ "[发怒]", R.drawable.chat_emoji_12 },
			{ "[调皮]", R.drawable.chat_emoji_13 },
			{ "[呲牙]", R.drawable.chat_emoji_14 },
			{ "[惊讶]", R.drawable.chat_emoji_15 },
			{ "[难过]", R.drawable.chat_emoji_16 },
			{ "[酷]", R.drawable.chat_emoji_17 },
			{ "[冷汗]", R.drawable.chat_emoji_18 },
			{ "[抓狂]", R.drawable.chat_emoji_19 },
			{ "[吐]", R.drawable.chat_emoji_20 },
			{ "[偷笑]", R.drawable.chat_emoji_21 },
			{ "[可爱]", R.drawable.chat_emoji_22 },
			{ "[白眼]", R.drawable.chat_emoji_23 },
			{ "[傲慢]", R.drawable.chat_emoji_24 },
			{ "[饥饿]", R.drawable.chat_emoji_25 },
			{ "[困]", R.drawable.chat_emoji_26 },
			{ "[惊恐]", R.drawable.chat_emoji_27 },
			{ "[流汗]", R.drawable.chat_emoji_28 },
			{ "[憨笑]", R.drawable.chat_emoji_29 },
			{ "[大兵]", R.drawable.chat_emoji_30 },
			{ "[奋斗]", R.drawable.chat_emoji_31 },
			{ "[咒骂]", R.drawable.chat_emoji_32 },
			{ "[疑问]", R.drawable.chat_emoji_33 },
			{ "[嘘]", R.drawable.chat_emoji_34 },
			{ "[晕]", R.drawable.chat_emoji_35 },
			{ "[折磨]", R.drawable.chat_emoji_36 },
			{ "[衰]", R.drawable.chat_emoji_37 },
			{ "[骷髅]", R.drawable.chat_emoji_38 },
			{ "[敲打]", R.drawable.chat_emoji_39 },
			{ "[再见]", R.drawable.chat_emoji_40 },
	};

	private static Map<String, Integer> emojiMap;

	/**
	 * Synchronized so two threads arriving on first use cannot both build the map or read it half
	 * filled.
	 */
	private static synchronized Map<String, Integer> getEmojiMap() {
		if (emojiMap == null) {
			emojiMap = new HashMap<String, Integer>();
			for (Object[] emoji : EMOJIS) {
				emojiMap.put((String) emoji[0], (Integer) emoji[1]);
			}
		}
		return emojiMap;
	}

	/**
	 * 转义字符对应的表情图片资源id，不是表情时返回-1
	 */
	public static int getEmojiResId(String faceName) {
		Integer resId = getEmojiMap().get(faceName);
		// Text not in the table, including null, gives -1.
		return resId == null ? -1 : resId.intValue();
	}

	/**
	 * 表情面板的数据：每页ExpressFace.faceCountForPage个表情，页末是删除键
	 */
	public static List<ExpressFace> getExpressFaces() {
		List<ExpressFace> list = new ArrayList<ExpressFace>();
		for (int i = 0; i < EMOJIS.length; i++) {
			list.add(new ExpressFace((String) EMOJIS[i][0], (Integer) EMOJIS[i][1], FLAG_EMOJI));
			// If faceCountForPage were 20, delete keys would follow indexes 19 and 39. With 18
			// they follow 17, 35 and the last index 39, so a short final page also ends in a
			// delete key.
			if ((i + 1) % ExpressFace.faceCountForPage == 0 || i == EMOJIS.length - 1) {
				list.add(new ExpressFace("", R.drawable.chat_emoji_delete, FLAG_DELETE));
			}
		}
		return list;
	}
}
