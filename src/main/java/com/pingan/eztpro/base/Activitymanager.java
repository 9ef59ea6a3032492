/*
 * Singleton registry that keeps activities in a lazily created static map keyed by URL, so one
 * page can be finished by its key or all but one closed. put must run before remove or toTop,
 * because both use the map directly.
 */
package com.pingan.eztpro.base;

import android.app.Activity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Activitymanager {
	private static Activitymanager instance;
	private static Map<String, Activity> webs;

	private Activitymanager() {

	}

	public static Activitymanager getInstance() {
		if (instance == null) {
			instance = new Activitymanager();
		}
		return instance;
	}

	public void put(String url,Activity activity) {
		if (webs == null)
			webs = new HashMap<String, Activity>();

		webs.put(url,activity);
	}

	public void remove(String url) {
		webs.get(url).finish();
		webs.remove(url);
	}

	/**
	 * Iterator.remove drops entries during the loop without a ConcurrentModificationException.
	 */
	public void toTop(String url){
		Iterator<Map.Entry<String, Activity>> it = webs.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, Activity> entry = it.next();
			String key = entry.getKey();
			if(!key.equals(url)){
				Activity a = entry.getValue();
			    a.finish();
			    it.remove();
			}
		}
	}
}
