/*
 * Lazily created singleton list of activities that can finish every tracked activity or all but
 * one. put keeps duplicates, and remove drops only the first match.
 */
package com.pingan.eztpro.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生页面（FcBaseFragmentActivity）管理器
 */
public class MFragmentActivitymanager {
	private static MFragmentActivitymanager instance;
	private List<Activity> activities = new ArrayList<Activity>();

	private MFragmentActivitymanager() {

	}

	public static MFragmentActivitymanager getInstance() {
		if (instance == null) {
			instance = new MFragmentActivitymanager();
		}
		return instance;
	}

	public void put(Activity activity) {
		activities.add(activity);
	}

	public void remove(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭所有页面
	 */
	public void removeAll() {
		// Iterating a copy means changes to the list during finish can't throw
		// ConcurrentModificationException here.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	/**
	 * 关闭除 activity 以外的所有页面
	 */
	public void removeAllElse(Activity activity) {
		// The copy is required because entries leave the live list inside this loop. The check is
		// by reference, so passing an untracked activity finishes every entry.
		for (Activity a : new ArrayList<Activity>(activities)) {
			if (a != activity) {
				a.finish();
				activities.remove(a);
			}
		}
	}
}
