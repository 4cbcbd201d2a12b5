/*
 * Test helpers that drive the navigation app from inside itself. Two methods build broadcast
 * Intents with the same action, a KEY_TYPE code and fixed extras, and send them through the
 * application context. One method copies the files from a storage card's NaviOne folder into the
 * app directory, and one logs the current time to the millisecond. The methods share no state and
 * can be called in any order.
 */
package com.belbetra.cc.protocol.test;

import android.content.Intent;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.device.CldPhoneStorage;
import com.belbetra.file.CldFile;
import com.belbetra.log.CldLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CldProtocolTestApi {

	/**
	 * 直接搜索接口
	 */
	public static void testSearchApi() {
		// The receiver reads each value by its extra key, so these key strings and the value types
		// (double coordinates, int counts) must match what it expects.
		Intent in = new Intent();
		in.setAction("CLDNAVI_STANDARD_BROADCAST_RECV");
		in.putExtra("KEY_TYPE", 10023);
		in.putExtra("EXTRA_KEYWORD", "市民中心广场管理处");
		in.putExtra("EXTRA_MYLOCLAT", 22.53983444);
		in.putExtra("EXTRA_MYLOCLON", 114.0544181);
		in.putExtra("EXTRA_DEV", 0);
		in.putExtra("EXTRA_SEARCHTYPE", 0);
		in.putExtra("EXTRA_MAXCOUNT", 10);
		CldNaviCtx.getAppContext().sendBroadcast(in);
	}

	/**
	 * 带途经点算路接口
	 */
	public static void testNaviWithPassApi(int passCnt) {
		// Index 0 always holds the destination (poiType 1); passCnt adds pass points (poiType 2)
		// at indexes 1 and 2 with subIndex 0 and 1. For example, passCnt 1 gives a two-element
		// array, 0 or less gives only the destination, and anything above 2 behaves like 2.
		JSONArray jsonArray = new JSONArray();
		try {
			// 目的地
			JSONObject jsonObject1 = new JSONObject();
			jsonObject1.put("poiName", "广州国际金融中心西塔");
			jsonObject1.put("latitude", 23.11960611);
			jsonObject1.put("longitude", 113.3179772);
			jsonObject1.put("dev", 0);
			jsonObject1.put("poiType", 1);
			jsonObject1.put("subIndex", 0);
			jsonArray.put(0, jsonObject1);
			if(passCnt >= 1){
				// 第一通过点
				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("poiName", "市民中心广场管理处");
				jsonObject2.put("latitude", 22.53983444);
				jsonObject2.put("longitude", 114.0544181);
				jsonObject2.put("dev", 0);
				jsonObject2.put("poiType", 2);
				jsonObject2.put("subIndex", 0);
				jsonArray.put(1, jsonObject2);
			}
			if(passCnt >= 2){
				// 第二通过点
				JSONObject jsonObject3 = new JSONObject();
				jsonObject3.put("poiName", "赛格广场");
				jsonObject3.put("latitude", 39.98495611);
				jsonObject3.put("longitude", 116.3928039);
				jsonObject3.put("dev", 0);
				jsonObject3.put("poiType", 2);
				jsonObject3.put("subIndex", 1);
				jsonArray.put(2, jsonObject3);
			}
		} catch (JSONException e) {
			// The Intent below is still sent, carrying whatever elements were added before the
			// exception.
			e.printStackTrace();
		}
		Intent in = new Intent();
		in.setAction("CLDNAVI_STANDARD_BROADCAST_RECV");
		in.putExtra("KEY_TYPE", 10032);
		// The point list travels as one JSON string, not as structured extras.
		in.putExtra("EXTRA_POI_DATA", jsonArray.toString());
		in.putExtra("EXTRA_M", 0);
		CldNaviCtx.getAppContext().sendBroadcast(in);
	}

	/**
	 * 从外置SD卡拷贝文件到本地文件夹
	 */
	public static void testCopyFileFromExternalSdCard() {
		CldPhoneStorage storage = CldPhoneStorage.getInstance();
		// Returns early when no card paths are reported, and only the second entry in the list is
		// used as the source root.
		List<String> cards = storage.getStorageCardPaths();
		if (cards == null || cards.size() == 0) {
			return;
		}
		ArrayList<File> fileList = new ArrayList<File>();
		String dstPath = CldNaviCtx.getAppPath();
		String srcPath = "";
		if (cards.size() > 1) {
			srcPath = cards.get(1) + File.separator + "NaviOne";
		}
		File[] allFiles = new File(srcPath).listFiles();
		if (allFiles == null) {
			return;
		}
		// Only regular files directly inside the folder are collected; subfolders are neither
		// copied nor walked.
		for (int i = 0, l = allFiles.length; i < l; i++) {
			File file = allFiles[i];
			if (file != null && file.isFile()) {
				fileList.add(file);
			}
		}
		if (fileList.size() > 0) {
			try {
				for (File file : fileList) {
					file.getAbsolutePath();
					String dstFileName = dstPath + File.separator + file.getName();
					// A destination file that already exists is left untouched, so a rerun copies
					// only names not yet present.
					if (!CldFile.isExist(dstFileName)) {
						InputStream is = new FileInputStream(file);
						FileOutputStream fos = new FileOutputStream(new File(dstFileName));
						byte[] buffer = new byte[1024];
						int byteCount = 0;
						// Copies in 1024-byte chunks until read returns -1 at end of stream.
						while ((byteCount = is.read(buffer)) != -1) {
							fos.write(buffer, 0, byteCount);// 将读到的内容写入到输出流当中,有多少写多少
						}
						fos.flush();// 刷新缓冲区
						is.close();
						fos.close();
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the current time as year/month/day hour:minute:second:millisecond under the tag
	 * "Tester".
	 */
	public static void testPrintTimeApi() {
		String vUpdateTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS").format(new Date());
		CldLog.f("Tester", "UpdateTime: " + vUpdateTime);
	}
}
