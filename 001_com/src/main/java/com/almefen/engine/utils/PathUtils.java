/*
 * Path constants: an asset prefix that model file names are appended to, and a folder name created
 * under the app files directory.
 */
package com.almefen.engine.utils;

public class PathUtils {
    public static final String ASSET_PATH_YZS = "engine/yunzhisheng/";
    public static final String ASSET_PATH_YZS_ALAIS_FILE = "engine/yunzhisheng/yzs_alais_replace.txt";
	
	public static final String VOICE_ROBOT_FOLDER="voicerobot";
	public static final String VOICE_ROBOT_RECORD_FOLDER=VOICE_ROBOT_FOLDER+"/record/";
}
