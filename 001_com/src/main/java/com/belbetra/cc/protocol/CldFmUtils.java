/*
 * Finds the FM stations for the district the map reports and sends them out through ProtocolUtils.
 * recallOnChangeDistrict turns a district ID into a parent ID and skips repeats. fmParamGetItem
 * caches results by that ID, and fmParamGetItemInner binary-searches the city table of NAVIFM.CLD
 * in the app path and decodes up to two station records. The caches, the district IDs and the
 * items list are static and shared. The returned list is items itself, and items is created only
 * by getInstance, so lookups need an instance obtained from there.
 */
package com.belbetra.cc.protocol;

import android.text.TextUtils;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.utils.CldSerializer;

import hmi.mapctrls.HPMapAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPOSEXAPI;
import hmi.packages.HPPOISearchAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CldFmUtils {
  
	/**
	 * Result of the latest file lookup; it may be null.
	 */
	private static List<NaviFmItem>     lastItem = null;
	/**
	 * Refilled on every successful read, so callers holding a returned list see it change.
	 */
	private static List<NaviFmItem>     items = null;
	/**
	 * City ID of lastItem. Starting at -1 makes the first lookup of any other ID read the file.
	 */
	private static int                  lastCityID = -1;

	/**
	 * Parent district of the last notification, or -1 after a notification that carried -1.
	 */
	public  static int lCurrentFMDictrictID;
	private static final String NAVI_FM_FILENAME = "NAVIFM.CLD";
	/**
	 * Set to the current ID only when a lookup finds nothing. Later notices for that same district
	 * then return early.
	 */
	public static int lLastFMDistrictID;
	
	private static CldFmUtils mInstance = null;
	
	/**
	 * Double-checked creation. The inner check keeps two threads from both building an instance
	 * and its list.
	 */
	public static CldFmUtils getInstance() {
		if(mInstance == null) {
			synchronized(CldFmUtils.class) {
				if(mInstance == null) {
					mInstance = new CldFmUtils();
					if(items==null)
						items=new ArrayList<NaviFmItem>();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Fields of the 60-byte file header: a 36-byte flag string, then six 4-byte ints. The lookup
	 * uses only cityStart and cityNumber.
	 */
	public class NaviFmParamHeader
	{
		 private String         flag;            /* 包头标识 */
		 private int            reverse;
		 private int            filelength;      /* 数据文件长度 */
		 private int            version;         /* 版本号 */
		 private int            cityLength;      /* 描述城市信息的结构体的长度 */
		 private int            cityStart;       /* 描述城市信息的结构体起始偏移量 */
		 private int            cityNumber;      /* 城市个数 */
		
		 public void setFlag(String flag) {
		  	if(!TextUtils.isEmpty(flag)) {
		  		this.flag = flag;
		  	}
		 }

		 public String getFlag() {
		  	return flag;
		 }

		 public void setReverse(int reverse) {
		  	this.reverse = reverse;
		 }

		 public int getReverse() {
		  	return reverse;
		 }

		 public void setFilelength(int filelength) {
		  	this.filelength = filelength;
		 }

		 public int getFilelength() {
		  	return filelength;
		 }

		 public void setVersion(int version) {
		  	this.version = version;
		 }

		 public int getVersion() {
		  	return version;
		 }

		 public void setCityLength(int cityLength) {
		  	this.cityLength = cityLength;
		 }

		 public int getCityLength() {
		  	return cityLength;
		 }

		 public void setCityStart(int cityStart) {
		  	this.cityStart = cityStart;
		 }

		 public int getCityStart() {
		  	return cityStart;
		 }

		 public void setCityNumber(int cityNumber) {
		  	this.cityNumber = cityNumber;
		 }

		 public int getCityNumber() {
		  	return cityNumber;
		 }

	 }
	
	/**
	 * One 12-byte city record: city ID, station count and offset of the first station, each a
	 * 4-byte int.
	 */
	public class NaviFmCityParam
	{
		private int            cityID;          /* 城市代码 */
		private int            fmNumber;        /* 该城市拥有的电台个数 */
		private int            fmStart;         /* 电台信息的起始偏移量 */

		public void setCityID(int cityID) {
		  	this.cityID = cityID;
		}

		public int getCityID() {
		  	return cityID;
		}

		public void setFmNumber(int fmNumber) {
		  	this.fmNumber = fmNumber;
		}

		public int getFmNumber() {
		  	return fmNumber;
		}

		public void setFmStart(int fmStart) {
		  	this.fmStart = fmStart;
		}

		public int getFmStart() {
		  	return fmStart;
		}	
	}
	
	/**
	 * One 172-byte station record: three 4-byte ints at offsets 0, 4 and 8, then 40-byte strings
	 * at 12, 52, 92 and 132.
	 */
	public class NaviFmItem
	{
		private int            provinceID;          /* 省份ID */
		private int            cityID;              /* 城市ID */
		private int            frequecy;            /* 频率信息 */
		private String         cityName;                /* 城市信息 */
		private String         fm ;            /* FM频点的字符串形式 */
		private String         fmName;      /* 主频率电台名称 */
		private String         fmShortName ;        /* 显示在广播界面上的主频率电台名称简写 */
		
		public void setProvinceID(int provinceID) {
		  	this.provinceID = provinceID;
		}
		
		public int getProvinceID() {
		  	return provinceID;
		}
		
		public void setCityID(int cityID) {
		  	this.cityID = cityID;
		}
		
		public int getCityID() {
		  	return cityID;
		}
		
		public void setFrequecy(int frequecy) {
		  	this.frequecy = frequecy;
		}
		
		public int getFrequecy() {
		  	return frequecy;
		}
		
		/**
		 * Like the other string setters, this skips an empty value, so a blank field in the file
		 * stays null.
		 */
		public void setCityName(String cityName) {
		  	if(!TextUtils.isEmpty(cityName)) {
		  		this.cityName = cityName;
		  	}
		}
		
		public String getCityName() {
		  	return cityName;
		}
		
		public void setFm(String fm) {
		  	if(!TextUtils.isEmpty(fm)) {
		  		this.fm = fm;
		  	}
		}
		
		public String getFm() {
		  	return fm;
		}
		
		public void setFmName(String fmName) {
			if(!TextUtils.isEmpty(fmName)) {
				this.fmName = fmName;
			}
		}
		
		public String getFmName() {
			return fmName;
		}
		
		public void setFmShortName(String fmShortName) {
			if(!TextUtils.isEmpty(fmShortName)) {
				this.fmShortName = fmShortName;
			}
		}
		
		public String getFmShortName() {
			return fmShortName;
		}
	}
		
	/**
	 * Reads two bytes per char, taking the first byte as the low byte, and stops at the first zero
	 * char. For example, bytes 0x41 0x00 0x42 0x00 0x00 0x00 give "AB". Callers pass even lengths
	 * (36 or 40), so ii + 1 stays in range.
	 */
	private static String BigEndianByteBufToString ( byte[] in_buffer )
	{
		StringBuilder sb=new StringBuilder();
		for(int ii = 0; ii < in_buffer.length; ii += 2)
		{
			char tmp = (char) ( ( in_buffer[ii] & 0xFF ) | ( ( in_buffer[ii + 1] & 0xFF ) << 8 ) );
			if(tmp == 0x0000) {
				break;
			}
			sb.append(tmp);
		}
		return sb.toString();
	}
	
	/**
	 * Returns null if the file is missing, the header or a record is short, or no city matches. On
	 * success the shared items list is refilled with the stations, and that list is returned.
	 */
	private List<NaviFmItem> fmParamGetItemInner(int in_cityID)
	{
		HPOSEXAPI osexAPI = CldNvBaseEnv.getHpSysEnv().getOSEXAPI();
		String   fmFilePath = CldNaviCtx.getAppPath()+ File.separator+NAVI_FM_FILENAME;
		NaviFmParamHeader header=new NaviFmParamHeader();
		NaviFmCityParam city=new NaviFmCityParam();
		
		// Record sizes in bytes: 12 is three ints, 60 is the 36-byte flag plus six ints, and 172
		// is three ints plus four 40-byte strings.
		int sizeofCity = 12;
		int sizeofHeader = 60;
		int sizeofItem = 172;
		int left = 0;
		int right = 0;
		int pos = 0;
		int mid = 0;
		int nRead = 0;
		
		// If the file cannot be opened, the lookup gives null.
		HPDefine.HPFile fp = osexAPI.openFile(fmFilePath, "rb");
		if( fp == null)
		{
			return null;
		}
		
		byte []buffer = new byte[sizeofHeader];
		Arrays.fill(buffer, (byte) 0);
		// The result is compared with the record count asked for, so 1 means a full 60-byte header
		// was read.
		nRead = osexAPI.readFile(buffer, sizeofHeader, 1, fp);
		
		if(1 == nRead)
		{
			String sTemp;
			int header_pointer = 0;
			
			// Header layout: the flag at bytes 0-35, then reverse, filelength, version,
			// cityLength, cityStart and cityNumber at offsets 36, 40, 44, 48, 52 and 56.
			sTemp = BigEndianByteBufToString(Arrays.copyOfRange(buffer, header_pointer, header_pointer + 36));
			header_pointer += 36;
			header.setFlag(sTemp);
			header.setReverse(CldSerializer.bytesToInt(buffer, header_pointer));
			header_pointer += 4;
			header.setFilelength(CldSerializer.bytesToInt(buffer, header_pointer));
			header_pointer += 4;
			header.setVersion(CldSerializer.bytesToInt(buffer, header_pointer));
			header_pointer += 4;
			header.setCityLength(CldSerializer.bytesToInt(buffer, header_pointer));
			header_pointer += 4;
			header.setCityStart(CldSerializer.bytesToInt(buffer, header_pointer));
			header_pointer += 4;
			
			header.setCityNumber(CldSerializer.bytesToInt(buffer, header_pointer));

			// 按城市ID二分查找
			right = header.getCityNumber();
			// Binary search over indices 0 to cityNumber inclusive, which needs the city records
			// sorted by ascending ID. For example, with cityNumber 4 the first mid is 2; if that
			// ID is larger, right becomes 1 and the next mid is 0.
			while(left <= right)
			{
				mid = (left + right) >> 1;
				// For example, cityStart 60 and mid 2 give offset 84.
				pos = header.getCityStart() + mid * sizeofCity;
				osexAPI.seekFile(fp, pos, 0);		
				
				byte []bufferCity = new byte[sizeofCity];
				nRead = osexAPI.readFile(bufferCity, sizeofCity, 1, fp);
				// A short read closes the file and gives null.
				if(1 != nRead)
				{
					osexAPI.closeFile(fp);
					return null;
				}
				city.setCityID(CldSerializer.bytesToInt(bufferCity, 0));
				city.setFmNumber(CldSerializer.bytesToInt(bufferCity, 4));
				city.setFmStart(CldSerializer.bytesToInt(bufferCity, 8));		
				
				if(city.getCityID() == in_cityID)
				{
					// At most the first two stations of a city are read. A city with none reads
					// zero records and gives null.
					int cycleTimes = 1;
					NaviFmItem itemTemp0 = null;
					// cycleTimes is min(fmNumber, 2): a city with 5 stations reads 2, and one with
					// a single station reads 1.
					if(city.getFmNumber() < 2)
						cycleTimes = city.getFmNumber();
					else
						cycleTimes = 2;

					osexAPI.seekFile(fp, city.getFmStart(), 0);
					byte []bufferItem = new byte[sizeofItem * 2];
					nRead = osexAPI.readFile(bufferItem, sizeofItem, cycleTimes, fp);
					// The file is closed before decoding, so every return from this point on
					// leaves it closed.
					osexAPI.closeFile(fp);
					
					// All requested records must arrive. If two were asked for and only one came
					// back, the result is null.
					if(nRead == cycleTimes && nRead > 0)
					{								
							itemTemp0 = new NaviFmItem();
							int buf_ii_Item = 0;						
							itemTemp0.setProvinceID(CldSerializer.bytesToInt(bufferItem, buf_ii_Item));
							
							buf_ii_Item += 4;
							itemTemp0.setCityID(CldSerializer.bytesToInt(bufferItem, buf_ii_Item));
							
							buf_ii_Item += 4;
							itemTemp0.setFrequecy(CldSerializer.bytesToInt(bufferItem, buf_ii_Item));
							
							buf_ii_Item += 4;
							sTemp = BigEndianByteBufToString(Arrays.copyOfRange(bufferItem, buf_ii_Item, buf_ii_Item + 40));
							itemTemp0.setCityName(sTemp);
							
							buf_ii_Item += 40;
							sTemp = BigEndianByteBufToString(Arrays.copyOfRange(bufferItem, buf_ii_Item , buf_ii_Item + 40));
							itemTemp0.setFm(sTemp);
							
							buf_ii_Item += 40;
							sTemp = BigEndianByteBufToString(Arrays.copyOfRange(bufferItem, buf_ii_Item , buf_ii_Item + 40));
							itemTemp0.setFmName(sTemp);
							
							buf_ii_Item += 40;
							sTemp = BigEndianByteBufToString(Arrays.copyOfRange(bufferItem, buf_ii_Item , buf_ii_Item + 40));
							itemTemp0.setFmShortName(sTemp);
							
							// 去掉简称末尾的空格
							int tmpLen = TextUtils.isEmpty(itemTemp0.getFmShortName()) ? 0 : itemTemp0.getFmShortName().length();
							// Drops a single trailing space only. An empty short name is left
							// as it is.
							if(tmpLen > 0 && itemTemp0.getFmShortName().charAt(tmpLen-1) == 0x20)
							{
								itemTemp0.setFmShortName(itemTemp0.getFmShortName().substring(0, tmpLen-1));
							}
							// items is cleared only here, so a failed lookup leaves the previous
							// stations in it.
							items.clear();
							items.add(itemTemp0);
							
							if(2 == cycleTimes)
							{
								NaviFmItem itemTemp1  = new NaviFmItem();
								
								// The second record starts right after the first, at sizeofItem,
								// and uses the same offsets.
								buf_ii_Item = 172;						
								itemTemp1.setProvinceID(CldSerializer.bytesToInt(bufferItem, buf_ii_Item));
								
								buf_ii_Item += 4;
								itemTemp1.setCityID(CldSerializer.bytesToInt(bufferItem, buf_ii_Item));
								
								buf_ii_Item += 4;
								itemTemp1.setFrequecy(CldSerializer.bytesToInt(bufferItem, buf_ii_Item));
								
								buf_ii_Item += 4;
								sTemp = BigEndianByteBufToString(Arrays.copyOfRange(bufferItem, buf_ii_Item , buf_ii_Item + 40));
								itemTemp1.setCityName(sTemp);
								
								buf_ii_Item += 40;
								sTemp = BigEndianByteBufToString(Arrays.copyOfRange(bufferItem, buf_ii_Item , buf_ii_Item + 40));
								itemTemp1.setFm(sTemp);
								
								buf_ii_Item += 40;
								sTemp = BigEndianByteBufToString(Arrays.copyOfRange(bufferItem, buf_ii_Item , buf_ii_Item + 40));
								itemTemp1.setFmName(sTemp);
								
								buf_ii_Item += 40;
								sTemp = BigEndianByteBufToString(Arrays.copyOfRange(bufferItem, buf_ii_Item , buf_ii_Item + 40));
								itemTemp1.setFmShortName(sTemp);
								
								tmpLen = TextUtils.isEmpty(itemTemp1.getFmShortName()) ? 0 : itemTemp1.getFmShortName().length();
								if(tmpLen > 0 && itemTemp1.getFmShortName().charAt(tmpLen-1) == 0x20)
								{
									itemTemp1.setFmShortName(itemTemp1.getFmShortName().substring(0, tmpLen-1));
								}	
								items.add(itemTemp1);
							}							
						return items;
					}
					else
					{
						return null;
					}										
				}
				else if(city.getCityID() > in_cityID)
				{
					right = mid - 1;
				}
				else
					left = mid + 1;
			}
					
			// No city record matched the ID.
			osexAPI.closeFile(fp);
			return null; 
			}
			else
			{
				// The header was short: close the file and fall through to null.
				osexAPI.closeFile(fp);
			}
		
		return null;	
	}
	
	/**
	 * Reads the file only when the city ID changes. A null result is cached too, so a repeat
	 * request for the same ID returns null without rereading.
	 */
	private List<NaviFmItem> fmParamGetItem(int in_cityID)
	{	        
        if(lastCityID!=in_cityID)
        {
        	lastItem=fmParamGetItemInner(in_cityID);
        	
        	lastCityID=in_cityID;
        }
        
        if(lastItem == null || lastItem.size() == 0)
        {
        	lLastFMDistrictID = lCurrentFMDictrictID;
        }
		return lastItem;
	}
	
	/**
	 * True only for 10000, 20000, 30000, 40000, 852000 and 853000.
	 */
	private boolean isSpecialDitrictID(int districtId)
	{
        if(districtId == 10000)
        {
        	return true;
        }

        if(districtId == 20000)
        {
        	return true;
        }
        if(districtId == 30000)
        {
        	return true;
        }
        if(districtId == 40000)
        {
        	return true;
        }
        if(districtId == 852000)
        {
        	return true;
        }
        if(districtId == 853000)
        {
        	return true;
        }

        return false;
	}
	
	private int getFmDistrictId(int districtId)
	{
		int parrentDistrictID = districtId;
		HPPOISearchAPI pPoiSearch =  CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();
		
		// IDs from 50000 up to 851999 are rounded down to a multiple of 100, so 110105 gives
		// 110100. Any other ID is replaced by the one POI search returns from getUpLevelDistrictID
		// with argument 1.
		if(parrentDistrictID >= 50000 && parrentDistrictID < 852000)
		{
			parrentDistrictID = parrentDistrictID/100*100;
		}
		else
		{
			HPDefine.HPLongResult sLongResult0 = new HPDefine.HPLongResult();
			pPoiSearch.getUpLevelDistrictID(parrentDistrictID, 1, sLongResult0);
			parrentDistrictID = sLongResult0.getData();
		}
		
		return parrentDistrictID;
	}
	
	/**
	 * 收音机查询数据
	 * @param ntfParamsDistrict 区域变化通知参数
	 */
    public void recallOnChangeDistrict(HPMapAPI.HPMapNTFParamsDistrict ntfParamsDistrict)
    {
		if (ntfParamsDistrict == null) {
			return;
		}
 		// A -1 district resets only the current ID, not lLastFMDistrictID. Returning afterwards to
 		// a district that found nothing still stops at the next check.
 		if (-1 == ntfParamsDistrict.getDistrictID())
 		{
 			lCurrentFMDictrictID = -1;
 			return;
 		}
 		 
		lCurrentFMDictrictID = getFmDistrictId(ntfParamsDistrict.getDistrictID());
		// Same district as the last empty lookup, so there is nothing to resend.
		if (lLastFMDistrictID == lCurrentFMDictrictID) {
			return;
		}
		List<NaviFmItem> naviFmItems = fmParamGetItem(lCurrentFMDictrictID);
		// Null means the file had no stations for the ID or could not be read; nothing is sent in
		// that case.
		if (naviFmItems != null) {
			ProtocolUtils.getInstance().sendFMInfo(naviFmItems);
		}
	}
}
