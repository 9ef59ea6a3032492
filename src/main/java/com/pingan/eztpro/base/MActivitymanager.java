/*
 * Keeps one process-wide list of activities. The single instance is created on the first
 * getInstance call, put appends, and remove drops the first equal entry.
 */
package com.pingan.eztpro.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * FcBaseActivity 页面管理器
 */
public class MActivitymanager {
	private static MActivitymanager instance;
	private List<Activity> activities = new ArrayList<Activity>();

	private MActivitymanager() {

	}

	public static MActivitymanager getInstance() {
		if (instance == null) {
			instance = new MActivitymanager();
		}
		return instance;
	}

	public void put(Activity activity) {
		activities.add(activity);
	}

	public void remove(Activity activity) {
		activities.remove(activity);
	}
}
