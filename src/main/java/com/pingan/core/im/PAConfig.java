/*
 * Loads settings from an XML resource, named by configName, into static maps that the getters
 * read. init walks the resource with a pull parser and runs only once, guarded by IS_INIT.
 * reSetConfigTAG changes the section selector and clears that guard, so init runs again. A
 * CONFIG_TAG element picks which TAG sections count, and an element marked type="list" collects
 * its ITEM children as maps. The maps are never cleared, so a reload only overwrites the keys it
 * meets again.
 */
package com.pingan.core.im;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.XmlResourceParser;

import com.pingan.core.im.log.PALog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public class PAConfig {

	protected static final String TAG = PAConfig.class.getSimpleName();
	
	public static String configName="config_pa";

	/**
	 * Set before the resource lookup, so even a failed lookup blocks later init calls until
	 * reSetConfigTAG clears it.
	 */
	private static boolean IS_INIT = false;

	private static HashMap<String, String> configMap = new HashMap<String, String>();
	
	private static HashMap<String, ArrayList<HashMap<String, String>>> listMap =
			 new HashMap<String, ArrayList<HashMap<String, String>>>();

	/**
	 * When set, overrides the value attribute of CONFIG_TAG in the XML.
	 */
	private static String configTAG = null;
	
	@SuppressLint("NewApi")
	public static void init(Context context) {

		if (context == null) {
			PALog.e(TAG, "初始化config	context为null无法初始化");
			return;
		}
		if (IS_INIT) {
			PALog.w(TAG, "初始化config	已经初始化完毕，无需再次初始化");
			return;
		}
		PALog.i(TAG, "初始化config	开始");
		IS_INIT = true;

		int configID = context.getResources().getIdentifier(configName,
				"xml", context.getPackageName());

		if (configID == 0) {
			PALog.e(TAG, "初始化config   没有在项目中找到"+configName+".xml 文件");
			return;
		}

		String strNode;

		// Empty until CONFIG_TAG is read, so TAG sections with a non-blank name placed before it
		// never match.
		String configTag = "";

		boolean flagTag = false;
		// An element is stored when it is inside the TAG whose name matches (flagTag) or outside
		// every TAG (isConfigInTag false).
		boolean isConfigInTag = false;
		

	    boolean isListTag =false;
	    boolean isListItemTag =false;
	    String currentListTag="";
	    
	    String property;
		
	    ArrayList<HashMap<String, String>> currentList = null;
	    HashMap<String, String> currentItem = null;
		
	
		XmlResourceParser xmlParser = context.getResources().getXml(configID);
		// -1 matches no parser event, so the first pass only advances the parser.
		int eventCode = -1;
		while (eventCode != XmlResourceParser.END_DOCUMENT) {
			if (eventCode == XmlResourceParser.START_TAG) {

				strNode = xmlParser.getName();

				if (strNode.equalsIgnoreCase("CONFIG_TAG")) {
					String value=xmlParser.getAttributeValue(null, "value");
					if(configTAG==null){
						if (value != null && !"".equals(value.trim())) {
							configTag = value;
							configMap.put(strNode, value);
						}
					}
					else{
						configTag = configTAG;
						configMap.put(strNode, configTAG);
					}
					
				} else if (strNode.equalsIgnoreCase("TAG")) {
					isConfigInTag = true;
					String name = xmlParser.getAttributeValue(null, "name");
					if (name != null && configTag.equals(name.trim())) {
						flagTag = true;
					}
				} else if (flagTag
						|| (!flagTag && !isConfigInTag)) {
					
					property = xmlParser.getAttributeValue(null, "value");
					String type=xmlParser.getAttributeValue(null, "type");
					
					
		            // The list is registered at once, so an empty list element still yields an
		            // empty list, and a repeated list name replaces the earlier list.
		            if(type!=null && "list".equalsIgnoreCase(type.trim())){
		            	isListTag =true;
		            	currentListTag= strNode;
		            	currentList = new ArrayList<HashMap<String,String>>();
		            	listMap.put(currentListTag, currentList);
		            }
		            
		            // Inside a list, ITEM opens a new map, and other children fill it only while
		            // an item is open. The list element's own value is dropped.
		            if(isListTag){
		            	if(strNode.equalsIgnoreCase("ITEM")){
		            		isListItemTag=true;
		            		currentItem = new HashMap<String, String>();
		            		currentList.add(currentItem);
		            	}
		            	else{
		            		if(isListItemTag&&property!=null&&!"".equals(property.trim())){
		            			currentItem.put(strNode, property);
		            		}
		            	}
		            	
		            }
		            else{
		            	
		            	// Keys keep the element name's case as written, though the tag checks
		            	// ignore case.
		            	if(property!=null&&!"".equals(property.trim())){
							configMap.put(strNode, property);
						}
		            }
					
				}

			}
			else if (eventCode == XmlResourceParser.END_TAG) {
				strNode = xmlParser.getName();
				if (strNode.equalsIgnoreCase("TAG")) {
					isConfigInTag = false;
					flagTag = false;
				}
				
				else if( strNode.equalsIgnoreCase(currentListTag)){
					isListTag=false;
				}
				else if(isListTag&&strNode.equalsIgnoreCase("ITEM")){
					isListItemTag=false;
				}
				
			}

			try {
				eventCode = xmlParser.next();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		
		xmlParser.close();
		PALog.i(TAG, "初始化config	结束");
	}
	
	
	/**
	 * 获取所有的配置信息
	 */
	public static HashMap<String, String> getConfigMap() {
		// Returns the live static map, so changes a caller makes are seen by getConfig.
		return configMap;
	}
	
	/**
	 * 根据KEY 获取值
	 */
	public static String getConfig(String key) {
		return configMap.get(key);
	}
	
	/**
	 * 根据KEY 获取列表
	 */
	public static ArrayList<HashMap<String, String>> getList(String key) {
		// Returns null for a name that never carried type="list".
		return listMap.get(key);
	}
	
	
	
	
	/**
	 * 获取当前config的TAG
	 */
	public static String getConfigTAG(){
		return configTAG;
	}
	
	/**
	 * 加载新的TAG配置,需要先重置标志位IS_INIT=false;
	 */
	public static void reSetConfigTAG(Context context,String configTAG){
		PAConfig.configTAG = configTAG;
		// Clearing the guard is required, because otherwise init returns at once. Passing null
		// returns to the XML's own CONFIG_TAG value.
		IS_INIT=false;
		init(context);
	}

}
