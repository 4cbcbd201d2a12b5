/*
 * Value holder for one launchable activity, with no setters. The constructor stores the fields as
 * given, and containAliasName matches a spoken name against the alias list, ignoring case.
 */
package com.almefen.robot.apps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * One launchable activity found by AppsManager: its running index, label, spoken alias names,
 * package and activity class, and icon (may be null).
 */
public class AppInfo {
	private int mId;
	private String mAppName;
	private List<String> mAliasNames;
	private String mPackageName;
	private String mClassName;
	private Drawable mIcon;

	public AppInfo(int id, String appName, List<String> aliasNames,
			String packageName, String className, Drawable icon) {
		mId = id;
		mAppName = appName;
		// A null alias list becomes an empty one, so containAliasName can loop without a null
		// check and simply returns false.
		mAliasNames = (aliasNames != null) ? aliasNames : new ArrayList<String>();
		mPackageName = packageName;
		mClassName = className;
		mIcon = icon;
	}

	public int getId() {
		return mId;
	}

	public String getAppName() {
		return mAppName;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public String getClassName() {
		return mClassName;
	}

	public Drawable getIcon() {
		return mIcon;
	}

	/**
	 * True when name equals one of the alias names, ignoring case.
	 */
	public boolean containAliasName(String name) {
		if (name == null) {
			return false;
		}
		for (String alias : mAliasNames) {
			// Null entries in the alias list are skipped, never matched.
			if (alias != null && alias.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}
}
