/*
 * Reads a text file of map display settings into tables held by one shared instance. Each line not
 * starting with # is split on commas. Its first letter routes it to one of four 17-slot arrays
 * indexed by scale, or to a list of hide entries. loadMapExpConfig has to run before the getters
 * return filled data. The getters hand back the arrays themselves, with null in every slot the
 * file did not set.
 */
package com.belbetra.cc.config.mapexp;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

/**
 *	功能：	读取mapexp配置文件
 */
public class MapExpConfigLoader{
	
	File configFile;
	/**
	 * Created on the first getInstatnce call and then reused, so every caller reads and fills the
	 * same tables.
	 */
	static MapExpConfigLoader instatnce;
	String configFilePath;
	
	/**
	 * The tables below are indexed directly by the scale read from a line, so usable scales are 0
	 * to 16. A scale of 17 or more throws, and the catch at the end of loading then stops reading
	 * the file.
	 */
	static final int MAX_SCAL_INDEX_VALUE = 17;
	MapExpControlParam.FloorControlBean [] mFloorControlParmas = new MapExpControlParam.FloorControlBean[MAX_SCAL_INDEX_VALUE];
	MapExpControlParam.PoiDensityControlBean [] mPoiDensityControlParmas = new MapExpControlParam.PoiDensityControlBean[MAX_SCAL_INDEX_VALUE];
	MapExpControlParam.RouteMarkDesityControlBean [] mRouteMarkDesityControlParmas= new MapExpControlParam.RouteMarkDesityControlBean[MAX_SCAL_INDEX_VALUE];
	MapExpControlParam.SamePoiControlBean [] mSamePoiControlParmas= new MapExpControlParam.SamePoiControlBean[MAX_SCAL_INDEX_VALUE];
	/**
	 * Entries are only ever appended, so a second load keeps the first load's hide entries as
	 * well.
	 */
	ArrayList<MapExpControlParam.PoiHideControlBean> mPoiHideControlParms= new ArrayList<>();
	
	public static MapExpConfigLoader getInstatnce(){
		if(instatnce == null){
			instatnce = new MapExpConfigLoader();
		}
		return instatnce;
	}
	
	/**
	 * 读取mapexp配置参数
	 * @param context
	 * @param configFilePath
	 */
	public void loadMapExpConfig(Context context,String configFilePath){
		this.configFilePath = configFilePath;
		configFile = new File(configFilePath);
		File file = new File(configFilePath);
		// A missing file only logs and returns, leaving whatever an earlier load stored.
		if (!file.exists()) {
			String text = configFilePath + "文件不存在";
			Log.e("loadMapExpConfig", text);
			return;
		}

		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String strLine;
			while ((strLine = br.readLine()) != null) {
				if (strLine.startsWith("#")) {
					continue;
				} else {
					// Spaces and tabs are stripped before splitting. For example, "D, 5, 30"
					// becomes "D,5,30" and splits into D, 5 and 30, so the line stores density 30
					// in slot 5 of the density table.
					strLine = strLine.replaceAll(" ", "").replace("\t", "");
					strLine = strLine.trim();
					String[] data = strLine.split(",");
					// 没有半角逗号时尝试全角逗号分隔
					if (data.length <= 1) {
						data = strLine.split("，");
					}
					if (data.length == 0) {
						continue;
					}
				
					// The first letter picks the table, and field 1 is the scale. A non-numeric or
					// missing field throws, and the catch prints the trace and skips every later
					// line while keeping the entries already stored.
					if (strLine.startsWith("D")) {
						int scal=Integer.parseInt(data[1]);
						mPoiDensityControlParmas[scal] = new MapExpControlParam.PoiDensityControlBean();
						mPoiDensityControlParmas[scal].density = Integer.parseInt(data[2]);
						mPoiDensityControlParmas[scal].scal = scal;
					} else if (strLine.startsWith("S")) {
						int scal=Integer.parseInt(data[1]);
						// A negative second field skips the line before it is used as an array
						// index.
						if(scal<0)
							continue;
						mSamePoiControlParmas[scal] = new MapExpControlParam.SamePoiControlBean();
						// S lines carry the scale, kind code, density and district name in fields
						// 1 to 4.
						mSamePoiControlParmas[scal].poiDistrictName = data[4];
						mSamePoiControlParmas[scal].density = Integer.parseInt(data[3]);
						mSamePoiControlParmas[scal].scal = Integer.parseInt(data[1]);
						mSamePoiControlParmas[scal].kindCode= Integer.parseInt(data[2]);
					} else if (strLine.startsWith("F")) {
						int scal=Integer.parseInt(data[1]);
						mFloorControlParmas[scal] = new MapExpControlParam.FloorControlBean();
						mFloorControlParmas[scal].floorHeight = Integer.parseInt(data[2]);
						mFloorControlParmas[scal].scal = Integer.parseInt(data[1]);
					}else if (strLine.startsWith("R")) {
						int scal=Integer.parseInt(data[1]);
						mRouteMarkDesityControlParmas[scal]= new MapExpControlParam.RouteMarkDesityControlBean();
						mRouteMarkDesityControlParmas[scal].density = Integer.parseInt(data[2]);
						mRouteMarkDesityControlParmas[scal].scal= Integer.parseInt(data[1]);
					} else if (strLine.startsWith("H")) {
						// H lines ignore field 1 and take field 2 as the type code.
						MapExpControlParam.PoiHideControlBean ph= new MapExpControlParam.PoiHideControlBean();
						ph.typeCode=Integer.parseInt(data[2]);
						mPoiHideControlParms.add(ph);
					}
				}

			}
		br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public MapExpControlParam.FloorControlBean [] getFloorControlParmas(){
		return mFloorControlParmas;
	}
	
	public MapExpControlParam.PoiDensityControlBean [] getPoiDensityControlParmas(){
		return mPoiDensityControlParmas;
	}
	
	public MapExpControlParam.RouteMarkDesityControlBean [] getRouteMarkDesityControlParmas(){
		return mRouteMarkDesityControlParmas;
	}
	
	public  MapExpControlParam.SamePoiControlBean [] getSamePoiControlParmas(){
		return mSamePoiControlParmas;
	}
}
