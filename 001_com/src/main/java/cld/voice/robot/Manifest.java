/*
 * Holds the permission name strings used by the voice robot as constants, grouped in a nested
 * permission class for reference from code.
 */
package cld.voice.robot;

public final class Manifest {
	public static final class permission {
		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
		public static final String ROBOT_SERVICE = "android.permission.ROBOT_SERVICE";
		public static final String RECOG_SERVICE = "android.permission.RECOG_SERVICE";
		public static final String TTS_SERVICE = "android.permission.TTS_SERVICE";
	}
}
