/*
 * Turns Chinese text into upper-case pinyin, either full syllables or first letters, by asking
 * pinyin4j one char at a time. Chars with no pinyin reading, such as digits or Latin letters, are
 * kept as they are, though first-letter mode upper-cases them. initPinyin separately loads a
 * polyphone table from the assets file into the static map.
 */
package com.pingan.eztpro.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinYinUtil {
	
    // Chinese characters from the polyphone dictionary, keyed by pinyin
    private static Map<String, List<String>> pinyinMap = new HashMap<String, List<String>>();
    public static String hanziToPinyin(char str){
    	String pinyinStr = "";
    	try {
    		String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(str);
    		if(pinyinArray==null){
    			pinyinStr = pinyinStr + str;
    		}else{
    			// pinyin4j's default format ends each reading with a tone digit, which is cut off
    			// here. Only the first reading of a polyphone is used, e.g. zhong1 becomes ZHONG.
    			pinyinStr = pinyinArray[0].substring(0, pinyinArray[0].length()-1).toUpperCase();
    		}
    		
    	} catch (Exception e) {
    		pinyinStr = pinyinStr + str;
		}

		return pinyinStr;
    }
    
    public static String hanziToPinyin(String str){
    	StringBuffer pinyin = new StringBuffer();
    	for(int i=0; i<str.length(); i++){
    		pinyin.append(hanziToPinyin(str.charAt(i)));
    	}
    	return pinyin.toString();
    }
    
    public static String hanziToPinyinFirst(char str){
    	String hanziToPinyin = "";
    	try {
    		// Takes the first letter of the converted text. If that text is empty, substring
    		// throws and the original char is returned instead.
    		hanziToPinyin = hanziToPinyin(str).substring(0, 1).toUpperCase();
    	} catch (Exception e) {
    		hanziToPinyin = "" + str;
    	}
    	return hanziToPinyin;
    }
    
    public static String hanziToPinyinFirst(String str){
    	StringBuffer pinyinFirst = new StringBuffer();
    	for(int i=0; i<str.length(); i++){
    		pinyinFirst.append(hanziToPinyinFirst(str.charAt(i)));
    	}
    	return pinyinFirst.toString();
    }
    
    /**
	 * 加载多音字库
	 */
	public static void initPinyin(Context context) {
		InputStream file;
		BufferedReader reader = null;
		try {
			file = context.getAssets().open("duoyinzi_dic.txt");
			reader = new BufferedReader(
					new InputStreamReader(file));
			try {
				String line = null;
				while ((line = reader.readLine())!=null) {
					if (line!=null) {
						// Each line holds the pinyin, then '#', then space-separated characters. A
						// later line with the same pinyin replaces the earlier list.
						String[] arry = line.split("#");
						String py = arry[0];
						String ch = arry[1];
						if(ch!=null) {
							String[] chi = ch.split(" ");
							// Arrays.asList gives a fixed-size list backed by the split array, so
							// add or remove on it throws.
							List<String> list = Arrays.asList(chi);
							pinyinMap.put(py, list);
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
}
