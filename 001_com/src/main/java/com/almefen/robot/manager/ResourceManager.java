/*
 * Maps resource ids to field names by reflecting over the given classes, then parses the string
 * XML files under the "values*" subfolders of a directory on a background HandlerThread into one
 * name-to-StringEntity map per folder. A lookup goes from id to field name to entity. It tries the
 * folder for the current locale ("values-<language>-r<COUNTRY>") first, then "values", then the
 * app's own Android resources. getString formats the entity with String.format when the arguments
 * match the wildcards in order and type; otherwise it fills each wildcard with the first argument
 * of a matching class. destory quits the thread and empties both maps so initResources can run
 * again.
 */
package com.almefen.robot.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.IllegalFormatException;
import java.util.regex.Matcher;

import org.xmlpull.v1.XmlPullParser;

public class ResourceManager {
	private final String TAG = "ResourceManager_Robot";
	
	/**
	 * Held by the parse task for the whole directory scan.
	 */
	private static Object mLock = new Object();
	private static ResourceManager mInstance = null;
	private Context mContext;
	private Class<?>[] mResClasses;
	private File mResourcePath;
	/**
	 * Resource id value to the name of the static field holding it; filled on the caller's thread
	 * inside initResources.
	 */
	private Map<Integer,String> mResourceIds = null;
	/**
	 * Folder name, e.g. "values" or "values-en-rUS", to a map of string name to parsed entity.
	 */
	private Map<String, Map<String,StringEntity>> mResourceStrings = null;
	
	private Looper mLooper;
	private Handler mHandler;
	/**
	 * Makes repeated initResources calls no-ops until destory clears it.
	 */
	private boolean mInitlized = false;
	/**
	 * Lazy singleton. initResources starts the background parsing thread.
	 */
	public static ResourceManager getInstance() {
		if(mInstance == null) {
			mInstance = new ResourceManager();
		}
		return mInstance;
	}
	
	private ResourceManager() {
		mResourceIds = new HashMap<Integer, String>(256);
		mResourceStrings = new HashMap<String, Map<String,StringEntity>>(4);
	}
	
	/**
	 * The id scan finishes before this returns, but the XML parse is only queued. Until the parse
	 * has filled mResourceStrings, lookups of known ids fall back to mContext's resources.
	 */
	public void initResources(Context context, Class<?>[] resClasses,
			File resPath) {
		if (!mInitlized) {
			mContext = context;
			mResClasses = resClasses;
			mResourcePath = resPath;
			parserResrouceId();
			// The XML files are parsed on this low-priority thread, not on the caller's. It is
			// started here, so a new init after destory() starts it again.
			if (mLooper == null) {
				HandlerThread ht = new HandlerThread("resource_robot_thread",
						Thread.MIN_PRIORITY);
				ht.start();
				mLooper = ht.getLooper();
				mHandler = new Handler(mLooper);
			}
			// A zero delay still queues the task on the looper rather than running it here.
			mHandler.postDelayed(mParserResTask, 0);
			mInitlized = true;
		}
	}

	public boolean isInilized() {
		return mInitlized;
	}

	/**
	 * Each "values*" subdirectory gets its own map, and every file in it whose name starts with
	 * "string" is parsed into that map. An exception from one file is printed and the loop moves
	 * on to the next file.
	 */
	private Runnable mParserResTask = new Runnable() {
		public void run() {
			synchronized (mLock) {
				if (mResourcePath == null
						|| !mResourcePath.exists()
						|| !mResourcePath.isDirectory()) {
					return;
				}
				File[] values_folders = mResourcePath.listFiles();
				for (File folder : values_folders) {
					if (folder.isDirectory()
							&& folder.getName().startsWith("values")) {
						Map<String, StringEntity> stringEntitys = new HashMap<String, StringEntity>(
								128);
						// The map is registered even if no file in the folder yields entries, so
						// an empty locale folder still lets lookups fall through to "values".
						mResourceStrings.put(folder.getName(), stringEntitys);
						File[] string_files = folder.listFiles();
						for (File file : string_files) {
							if (file.isFile()
									&& file.getName().startsWith("string")) {
								try {
									InputStream stringStream = new FileInputStream(
											file);
									parserResString(stringStream, stringEntitys);
									stringStream.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}
	};
	
	/**
	 * Returns "" when the id was not among the reflected fields.
	 */
	public String getString(int resId, Object...args) {
		StringEntity string_entity = getFormattedStringEntity(resId, args);
		return string_entity != null ? string_entity.string : "";
	}
	
	/**
	 * Unknown ids count as speakable (true).
	 */
	public boolean isTts(int resId) {
		StringEntity string_entity = getStringEntity(resId);
		return string_entity != null ? string_entity.tts : true;
	}
	
	/**
	 * Example: pattern "Go %s in %d m" with args ("left", 5) fits, so String.format gives "Go left
	 * in 5 m". With args (5, "left") it does not fit, so %s takes "left" and %d takes 5, giving
	 * the same text. A wildcard with no matching argument becomes "". The entity is a fresh copy,
	 * so the cached one is not changed.
	 */
	public StringEntity getFormattedStringEntity(int resId, Object...args) {
		StringEntity string_entity = getStringEntity(resId);
		if (string_entity != null) {
			List<String> wildcards = countWildcards(string_entity.string);
			if (!fit(wildcards, args)) {
				// The arguments are copied into a list so each one used is removed and can fill
				// only one wildcard.
				List<Object> list_args = new LinkedList<Object>();
				for (Object object : args) {
					list_args.add(object);
				}
				for (int i = 0; i < wildcards.size(); ++i) {
					if (wildcards.get(i).equals("%s")) {
						Object compatible_obj = findFirstCompatible(list_args,
								new Class<?>[] { String.class });
						// quoteReplacement keeps any '$' or '\' in the argument literal, since
						// replaceFirst would otherwise read them as group references.
						string_entity.string = string_entity.string
								.replaceFirst(wildcards.get(i), compatible_obj != null? Matcher.quoteReplacement(compatible_obj.toString()):"");
					}
					else if (wildcards.get(i).equals("%d")) {
						Object compatible_obj = findFirstCompatible(list_args,
								new Class<?>[] { Integer.class, Float.class });
						string_entity.string = string_entity.string
								.replaceFirst(wildcards.get(i), compatible_obj != null? compatible_obj.toString():"");
					}
					else if (wildcards.get(i).equals("%f")) {
						Object compatible_obj = findFirstCompatible(list_args,
								new Class<?>[] { Integer.class, Float.class });
						string_entity.string = string_entity.string
								.replaceFirst(wildcards.get(i), compatible_obj != null? compatible_obj.toString():"");
					}
					else {
						string_entity.string = string_entity.string
								.replaceFirst(wildcards.get(i), "");
					}
				}
			}
			else {
				try {
					// If formatting fails, the entity keeps its raw pattern and a warning is
					// logged.
					string_entity.string = String.format(string_entity.string, args);
				} catch (IllegalFormatException e) {
					Log.w(TAG, "format failed: " + e);
				}
			}
		}
		return string_entity;
	}
	
	/**
	 * Records each '%' followed by s, d or f, in order. Example: "%d%% at %s" gives ["%d", "%s"].
	 * The "%%" adds nothing, and a trailing '%' is skipped by the length check.
	 */
	private List<String> countWildcards(String pattern_str) {
		List<String> wildcards = new ArrayList<String>();
		int start_pos = pattern_str.indexOf('%', 0);
		while (start_pos != -1) {
			if (start_pos < pattern_str.length() - 1) {
				String token = pattern_str.substring(start_pos + 1,
						start_pos + 2);
				if (token.equals("s") || token.equals("d")
						|| token.equals("f")) {
					wildcards.add("%" + token);
				}
			}
			start_pos = pattern_str.indexOf('%', start_pos + 1);
		}
		return wildcards;
	}
	
	/**
	 * Classes must match exactly, so Long or Double arguments never match. The first match is
	 * removed from the list and returned; null means none matched.
	 */
	private Object findFirstCompatible(List<Object> list_args,
			Class<?>[] patterns) {
		for (int i = 0; i < list_args.size(); ++i) {
			Class<?> cls = list_args.get(i).getClass();
			for (Class<?> iterate : patterns) {
				if (cls == iterate) {
					return list_args.remove(i);
				}
			}
		}
		return null;
	}
	
	/**
	 * No wildcards always fits. Wildcards with no args never fit. Otherwise the counts must be
	 * equal, %d accepts only Integer and %f accepts only Float.
	 */
	private boolean fit(List<String> wildcards, Object... args) {
		if (wildcards == null || wildcards.size() <= 0) {
			return true;
		}
		if (args == null || args.length <= 0) {
			return false;
		}
		if (wildcards.size() == args.length) {
			for (int i = 0; i < args.length; ++i) {
				if ((wildcards.get(i).equals("%s") && !(args[i] instanceof String))
						|| (wildcards.get(i).equals("%d")
								&& !(args[i] instanceof Integer))
						|| (wildcards.get(i).equals("%f")
								&& !(args[i] instanceof Float))) {
					return false;
				}
			}
		}
		else {
			return false;
		}
		return true;
	}
	
	/**
	 * The folder name comes from the default locale on every call, e.g. zh_CN gives
	 * "values-zh-rCN". If neither folder has the name, the text comes from mContext's resources
	 * with formatted and tts set to true. The result is null only for ids not found by the
	 * reflection scan.
	 */
	public StringEntity getStringEntity(int resId) {
		StringEntity result = null;
		String dest_folder = "values-" + Locale.getDefault().getLanguage() + "-r"
				+ Locale.getDefault().getCountry();
		if(mResourceIds.containsKey(resId)) {
			String string_name = mResourceIds.get(resId);
			if(mResourceStrings.containsKey(dest_folder)) {
				result = getStringEntity(mResourceStrings.get(dest_folder), string_name);
				if(result == null && mResourceStrings.containsKey("values")) {
					result = getStringEntity(mResourceStrings.get("values"), string_name);
				}
			}
			else if(mResourceStrings.containsKey("values")) {
				result = getStringEntity(mResourceStrings.get("values"), string_name);
			}
			if(result == null) {
				result = new StringEntity(string_name, mContext.getResources().getString(resId), true, true);
			}
		}
		return result;
	}
	
	/**
	 * Returns a copy so formatting never alters the stored entity.
	 */
	private StringEntity getStringEntity(Map<String,StringEntity> strings, String key) {
		if(strings != null && strings.containsKey(key)) {
			return new StringEntity(strings.get(key));
		}
		return null;
	}
	
	/**
	 * Each static field's int value is keyed to the field's name; when two fields share a value,
	 * the later one wins. If getInt throws, the stack trace is printed and the whole scan stops,
	 * keeping only the ids read so far.
	 */
	private void parserResrouceId() {
		for (Class<?> cls : mResClasses) {
			final Field[] fds = cls.getDeclaredFields();
			for (int i = 0, len = fds.length; i < len; i++) {
				if (Modifier.isStatic(fds[i].getModifiers())) {
					final boolean flag = fds[i].isAccessible();
					try {
						mResourceIds.put(fds[i].getInt(null),
								fds[i].getName());
					} catch (Exception ex) {
						ex.printStackTrace();
						return;
					}
					fds[i].setAccessible(true);
					fds[i].setAccessible(flag);
				}
			}
		}
		Log.d(TAG, "load resource id size: " + mResourceIds.size());
	}
	
	/**
	 * For each <string> start tag, reads the name, formatted and tts attributes, then moves one
	 * event forward to read the text. Entries with an empty name or empty text are skipped. A
	 * later entry with the same name replaces an earlier one, also across files of the same
	 * folder. Any exception ends this file's parse silently, keeping the entries already stored.
	 */
	private void parserResString(InputStream stringStream, Map<String, StringEntity> stringEntitys)  {
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(stringStream, "utf-8");
			int event = xmlPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.END_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (xmlPullParser.getName().equals("string")) {
						int count = xmlPullParser.getAttributeCount();
						StringEntity stringEntity = new StringEntity();
						for (int i = 0; i < count; ++i) {
							final String attr_name = xmlPullParser
									.getAttributeName(i);
							final String attr_value = xmlPullParser
									.getAttributeValue(i);
							xmlPullParser.getAttributeType(i);
							if (attr_name.equals("name")) {
								stringEntity.name = attr_value;
							}
							else if (attr_name.equals("formatted")) {
								stringEntity.formatted = attr_value
										.equals("true");
							}
							else if (attr_name.equals("tts")) {
								stringEntity.tts = attr_value.equals("true");
							}
							else {
								Log.d(TAG, "unkonw attr name: " + attr_name
										+ ", attr value: " + attr_value);
							}
						}
						// move to the text content of the element
						xmlPullParser.next();
						if (stringEntity != null) {
							if (stringEntity.name.equals("")) {
								break;
							}
							final String string = xmlPullParser.getText();
							if (string == null || string.equals("")) {
								break;
							}
							stringEntity.string = string;
							stringEntitys.put(stringEntity.name,
									stringEntity);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				event = xmlPullParser.next();
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * Quitting the looper ends the thread. mLooper is nulled so the next initResources creates a
	 * new thread.
	 */
	public void destory() {
		if (mLooper != null) {
			mLooper.quit();
			mLooper = null;
		}
		if (mResourceIds != null) {
			mResourceIds.clear();
		}
		if (mResourceStrings != null) {
			Set<String> folder_names = mResourceStrings.keySet();
			for (String folder_name : folder_names) {
				mResourceStrings.get(folder_name).clear();
			}
			mResourceStrings.clear();
		}
		mInitlized = false;
	}
	/**
	 * Mutable holder for one string. formatted and tts stay true when the XML omits them.
	 */
	public static class StringEntity {
		public String name;
		public String string;
		public boolean formatted = true;
		public boolean tts = true;
		
		public StringEntity() {
			
		}
		
		public StringEntity(StringEntity string_entity) {
			name = string_entity.name;
			string = string_entity.string;
			formatted = string_entity.formatted;
			tts = string_entity.tts;
		}
		
		public StringEntity(String name, String string, boolean formatted,
				boolean tts) {
			this.name = name;
			this.string = string;
			this.formatted = formatted;
			this.tts = tts;
		}
	}
}
