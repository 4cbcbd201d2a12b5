/*
 * Turns positioning text lines into an HPLOCFormatNmeaResult and writes a compact log of fixes and
 * satellites. cnv_ParseBDData reads comma-separated RMC, GGA and GSV sentences, while
 * cnv_ParseAndroidGPS reads back the "#RMC", "#GPGSV" and "#BDGSV" lines that cnv_WriteLocData
 * produces. Both sides use one satellite item array in which GPS entries take the first slots and
 * BD entries follow, so the GPS count must be set before BD entries are placed. Log writes append
 * to the file named by initAndroidLogFilePath and are serialized on a shared lock.
 */
package com.belbetra.cc.debug;

import android.text.TextUtils;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPDefine.HPSysTime;
import hmi.packages.HPLocAPI.HPLOCFormatNmeaResult;
import hmi.packages.HPLocAPI.HPLocData;
import hmi.packages.HPLocAPI.HPLocGpsData;
import hmi.packages.HPLocAPI.HPLocGpsMsgParams;
import hmi.packages.HPLocAPI.HPLocGpsSatellite;
import hmi.packages.HPLocAPI.HPLocGpsSatelliteItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class
CldAndRoidLogFormatParse {
	
	static String strLogFilePath = " ";
	static final Object lock = new Object();

	//解析#RMC格式: 有效标志,X,Y,Z,GPS时间,移动角度,地面速度,年,月,日
	static int Pick_AndRoidRMC_INFO(String in_pGPSData,HPLOCFormatNmeaResult out_pData)
	{
		// Reads a "#RMC" log line: field 1 status, then integer X, Y, Z, GPS time HHmmss, course,
		// speed, year, month and day. Returns 2 for any status other than "V" and 1 for "V" or a
		// missing status. Numbers go through Integer.valueOf with no catch, so a non-numeric field
		// throws to the caller.
		int lResult= 1;
        //收到的数据为字符串，需要解析，根据分隔符","在解析
		HPLocGpsData mGpsData = out_pData.getRawPosition();
		HPSysTime dateTime = out_pData.getLocalDateTime();
		String strBuffer = in_pGPSData;
		String[] strSplit = strBuffer.split(",");
            int idx = 1;
            if(strSplit.length  > idx)
            {	         
		         if (strSplit[idx].equalsIgnoreCase("V"))
	             {
         	          	lResult= 1;//无效
      	          		mGpsData.setValidateDataStatus(8); 
	             }
	             else
	             {
         	                lResult= 2;//有效
         	                mGpsData.setValidateDataStatus(1); 	             	
	             }
            }
            idx = idx + 1;
            if(strSplit.length  > idx)
            {            //x
	            mGpsData.setX(Integer.valueOf(strSplit[idx]));
	            mGpsData.setOriginX(Integer.valueOf(strSplit[idx]));  
            }
            idx = idx + 1;
            if(strSplit.length  > idx)
            {           //y
	            mGpsData.setY(Integer.valueOf(strSplit[idx]));
	            mGpsData.setOriginY(Integer.valueOf(strSplit[idx]));
            }
            
            idx = idx + 1;
            if(strSplit.length  > idx)
            {           //z
            	mGpsData.setZ(Integer.valueOf(strSplit[idx]));
            	mGpsData.setOriginZ(Integer.valueOf(strSplit[idx]));
            }
            
            idx = idx + 1;
            if(strSplit.length  > idx)
            {           //GPS时间，格式HHmmSS
        		mGpsData.setGPSTime(Integer.valueOf(strSplit[idx]));
            }
            idx = idx + 1;
            if(strSplit.length  > idx)
            {           //COG   移动角度
            	 mGpsData.setGPSCourse(Integer.valueOf(strSplit[idx]));
            }
           	idx = idx + 1;
           	
            if(strSplit.length  > idx)
            {           //Groundspeed  地面速度
            	
            	 mGpsData.setGPSSpeed(Integer.valueOf(strSplit[idx]));
            }
            idx = idx + 1;
            if(strSplit.length  > idx)
            {           //GPRMCDATE日期
            	dateTime.setYear(Integer.valueOf(strSplit[idx]));
            }
            idx = idx + 1;
            if(strSplit.length  > idx)
            {           //GPRMCDATE日期
            	dateTime.setMonth(Integer.valueOf(strSplit[idx]));
            }
            idx = idx + 1;
            if(strSplit.length  > idx)
            {           //GPRMCDATE日期
            	dateTime.setDay(Integer.valueOf(strSplit[idx]));
            }
            idx = idx + 1;
            //GPST时间，转为东八区时间
			long lTime = mGpsData.getGPSTime();
			// The hour comes from the time just stored in mGpsData, so a missing time field reuses
			// the stored value; e.g. 163000 gives hour (16+8)%24 = 0, minute 30, second 0.
			int iDay = (int) ((lTime / 10000) % 24);
			iDay = ((iDay + 8) % 24 );
			dateTime.setHour(iDay);
			lTime = lTime % 10000;
			dateTime.setMinute((int)(( lTime / 100 ) % 60) );
			dateTime.setSecond((int)(( lTime % 100 ) % 60 ));

		return lResult;
	}
	
	static int Pick_BDRMC_INFO(String in_pGPSData,HPLOCFormatNmeaResult out_pData)
	{
		// Field order: 1 time, 2 status, 3 latitude, 5 longitude, 7 speed, 8 course, 9 date
		// ddmmyy. An exception is printed and ends parsing, keeping the fields already stored; the
		// result is 2 only when the status is "A".
		int lResult= 1;
        //收到的数据为字符串，需要解析，根据分隔符","在解析
		float fTime = 0.0f;
		int lTime =0;
		int nMT = 0;	
		int Temp = 0;
		
		HPLocGpsData mGpsData = out_pData.getRawPosition();
		HPSysTime dateTime = out_pData.getLocalDateTime();

		String strBuffer = in_pGPSData;
		String[] strSplit = strBuffer.split(",");

	   try
	   { //UTCTime格式 HHmmSS，转为东八区时间
			int idx = 1;
		    if(   (strSplit.length  >= idx)  && (strSplit[idx].length()>0))
			{
				// The fraction is dropped before splitting HHmmss; e.g. "163000.00" gives hour 0,
				// minute 30, second 0.
				fTime=Float.valueOf(strSplit[idx]);
				lTime=(int)fTime;
				mGpsData.setGPSTime(lTime);
	            nMT = lTime /10000;
	            nMT %= 24 ;
	            dateTime.setHour((nMT+8)%24);
	            lTime=lTime%10000;
	            dateTime.setMinute(( lTime / 100 ) % 60 );
	            lTime=lTime%100;
	            dateTime.setSecond(( lTime / 1 ) % 60);
			}
		    idx = idx + 1;
		    //定位状态: A-有效; V-无效
	        if((strSplit.length  >= idx)  && (strSplit[idx].length()>0))
	        {
		         if (strSplit[idx].equalsIgnoreCase("A"))
		         {
	      	          	lResult= 2;//有效
	      	          	mGpsData.setValidateDataStatus(1);      	          			 
		         }
		         else
		         {
	      	          	lResult= 1;//无效
	      	          	mGpsData.setValidateDataStatus(8);
		         }
	        }
	        
	        idx = idx + 1;
	        //纬度
	        if((strSplit.length  >= idx)  && (strSplit[idx].length() > 0))
	        {
				// The integer part divided by 100 gives degrees and the rest is minutes; e.g.
				// "3012.5" gives 30*3600000 + 12.5*60000 = 108750000.
				fTime=Float.valueOf(strSplit[idx]); //ddmm.mmmmmm
				Temp=(int)fTime;
				int HY = Temp /100;          
				int Y=(int)(HY*3600*1000 + (fTime-HY*100)*60000);	//度分换算为毫秒
				mGpsData.setY(Y);
				mGpsData.setOriginY(Y);
	        }
	        
	        // The hemisphere field is stepped over without being read.
	        idx = idx + 1;                  //纬半球
	        idx = idx + 1;                  //经度
	        
	        if((strSplit.length  >= idx) && (strSplit[idx].length()>0))
	        {   
				fTime=Float.valueOf(strSplit[idx]); //dddmm.mmmmmm
				Temp=(int)fTime;
				int HX = Temp /100;          
				int X=(int)(HX*3600*1000 + (fTime-HX*100)*60000);	//度分换算为毫秒
				mGpsData.setX(X);
				mGpsData.setOriginX(X);
	        }
	        idx = idx + 1;                   //经半球
	        idx = idx + 1;                 //地面速度
	        
	        if( ( (strSplit.length  >= idx)) && (strSplit[idx].length() > 0)){
				fTime=Float.valueOf(strSplit[idx]);
				// e.g. 1.0 gives 1.0*3.6*3600/1.852, about 6997.8, truncated to 6997.
				int  iSpeed  = (int)( fTime * 3.6 *3600/  1.852);
				
	            mGpsData.setGPSSpeed(iSpeed);
	        }
	        
	        idx = idx + 1;                   //COG移动角度
	        if( (strSplit.length  >= idx)  && (strSplit[idx].length() > 0)  ){
				fTime=Float.valueOf(strSplit[idx]);
	            mGpsData.setGPSCourse((int)fTime);
	        }
	        idx = idx + 1;                 //GPRMCDATE    日期
	        if((strSplit.length  >= idx)  && (strSplit[idx].length() > 0)  ){       //提取年月日
		          	// For ddmmyy, %100 gives yy (stored plus 2000), /100%100 gives mm and /10000
		          	// gives dd.
		          	dateTime.setYear(Integer.valueOf(strSplit[idx]) % 100 + 2000);        
		          	dateTime.setMonth(Integer.valueOf(strSplit[idx]) / 100 % 100);        
		          	dateTime.setDay(Integer.valueOf(strSplit[idx]) / 10000);
		 }
	   }
	   catch(Exception e){
		   	e.printStackTrace();
	   }
		return lResult;
	}
	
	static void Pick_BDGSV_INFO(String in_pGSV , HPLOCFormatNmeaResult out_pData)
	{
		//每颗卫星4个字段: 1卫星PRN码  2卫星仰角（0~90度）  3卫星方位角（0~359度） 4信噪比(0~99dB)
		int i , k;
		// Field 2 is the message number, field 3 the total satellites, then four fields per
		// satellite from field 4. BD entries start at the GPS count read here, so GPS satellites
		// must already be stored.
		String[] strSplit = null;

		HPLocGpsSatellite locSatellite = out_pData.getSatellite();
		HPLocGpsSatelliteItem [] items = locSatellite.getItems();
		int idx = 2;
		int iCount = 0;
		int iStart = 0;
		int iOffsetItems = 0;
		HPLocGpsData mGpsData = out_pData.getRawPosition();

		strSplit = in_pGSV.split(",");

        //本句序号
        if    (  (strSplit.length  > idx) )
        {
           iStart=Integer.valueOf(strSplit[idx]);
        }
        idx = idx + 1;
        
        //卫星总数
        if    (  (strSplit.length  > idx) )
        {
           iCount=Integer.valueOf(strSplit[idx]);
        }
        idx = idx + 1;
        
        //第一句时初始化属性值
		iOffsetItems = locSatellite.getSatellitesInView();
		// Only the first message clamps the total to the slots left after the GPS entries and
		// records it as the BD count; later messages leave the counts alone.
		if (iStart == 1)
		{
			iCount = clampCount(iCount, items.length - iOffsetItems);

			locSatellite.setBDValid(1);
			locSatellite.setBDIndex(iCount);
			locSatellite.setBDSatellitesInView(iCount);
		}
   
        //每句4颗卫星信息,此处算的是本句卫星开始的位置
        i = (iStart-1) * 4;   
        // Message n covers slots 4(n-1) onward; e.g. total 10 and message 3 give i = 8 and 2
        // satellites. A missing or zero message number makes i negative and the count 0.
        if (i + 4 <= iCount)
        {
            iCount = 4;
        }
        else
        {
        	iCount = iCount - i ;
        }
        if (i < 0)
        {
        	iCount = 0;
        }
        // Also limited to the slots left after i and to the whole four-field groups present,
        // (length-4)/4, so the index reads below stay in range.
        iCount = clampCount(iCount, Math.min(items.length - i - iOffsetItems, (strSplit.length - 4) / 4));
     
		int lSchemeGpsBDSqlitNum = CldConfig.getIns().getGpsBDSqlitID();

        for (k = 0; k < iCount; k++)//最大信息条数为4
        {
            //卫星ID
            if    (  (strSplit[k*4+4].length()>0) )
            {
                // Empty fields leave the slot's earlier value. IDs below the split value get it
                // added, e.g. with split value S, ID 5 is stored as 5+S.
                int lSatelliteID = Integer.valueOf(strSplit[k*4+4]);
                
                //北斗卫星ID加上分割值，与GPS卫星区分
				if (lSatelliteID < lSchemeGpsBDSqlitNum)
			    {
	                lSatelliteID += lSchemeGpsBDSqlitNum;
			    }
                
                
                items[i + k + iOffsetItems ].setSatelliteID(lSatelliteID);
            }

            //卫星仰角
            if    (  (strSplit[k*4+5].length()>0) )
            {
          		items[i + k + iOffsetItems ].setAngleOfElevation(Integer.valueOf(strSplit[k*4+5]));
            }
            
            //卫星方位角
            if    (  (strSplit[k*4+6].length()>0) )
            {
	             items[i + k + iOffsetItems ].setAzimuth(Integer.valueOf(strSplit[k*4+6]));
            }
       
            if   ( k == (iCount - 1))          //最后一颗卫星的信噪比后带有校验位
            {
            	 // The last satellite's field is used only when longer than five characters, with
            	 // its final five dropped; status is set true only when a signal value is stored.
            	 if    (  (strSplit[k*4+7].length()>5) )
                 {

                    String strTemp = strSplit[k*4+7].substring(0, strSplit[k*4+7].length() - 5);	//* 卫星信号值  + *校验位	

                    items[i + k + iOffsetItems ].setNSRate(Integer.valueOf(strTemp));

                    items[i + k + iOffsetItems ].setStatus(true);
                   
                }
                
            }
            else
            {
            	 if    (  (strSplit[k*4+7].length()>0) )
                 {
                    items[i + k + iOffsetItems ].setNSRate(Integer.valueOf(strSplit[k*4+7]));

                    items[i + k + iOffsetItems ].setStatus(true);
                }
                
            }
            
            
        }
        
	    //加入总卫星数量
		mGpsData.setSatelliteNum( locSatellite.getSatellitesInView() + locSatellite.getBDSatellitesInView());
	
	}
	
	//解析GSV格式卫星数据: 卫星数,(卫星ID,仰角,方位角,信噪比)...
	static void Pick_AndRoidGSV_INFO(String in_pGSV , HPLOCFormatNmeaResult out_pData,boolean bIsNmeaFormat)
	{
		// Reads "#GPGSV,n,..." or "#BDGSV,n,..." lines as cnv_WriteLocData writes them: field 1
		// count, then ID, elevation, azimuth and signal per satellite from field 2. GPS lines fill
		// slots from 0 and set the GPS counts; BD lines start after the current GPS count and set
		// the BD counts, so the GPS line must come first.
		int k;
		int iCount = 0;
		int iOffsetItems = 0;
		HPLocGpsData mGpsData = out_pData.getRawPosition();
		HPLocGpsSatellite locSatellite = out_pData.getSatellite();
		HPLocGpsSatelliteItem [] items = locSatellite.getItems();
		int idx = 1;
		String [] strSplit = in_pGSV.split(",");
		if(  (strSplit.length  > idx) )
		{
				 iCount=Integer.valueOf(strSplit[idx]);
		} 
		 idx = idx + 1; 
		 iOffsetItems = bIsNmeaFormat ? 0 : locSatellite.getSatellitesInView();
		 // String.split drops trailing empty strings, so "#GPGSV,2," plus eight values and a final
		 // comma yields 10 parts and (10-2)/4 = 2 groups.
		 iCount = clampCount(iCount, Math.min(items.length - iOffsetItems, (strSplit.length - 2) / 4));
		 if(!bIsNmeaFormat)
		 {
			 iOffsetItems = locSatellite.getSatellitesInView();
			 locSatellite.setBDValid(1);
	         locSatellite.setBDIndex(iCount);
	         locSatellite.setBDSatellitesInView(iCount);
		 }
		 else
		 {
			 iOffsetItems = 0;
			 locSatellite.setValid(1);
		     locSatellite.setIndex(iCount);
		     locSatellite.setSatellitesInView(iCount);
		 }
		  for (k = 0; k < iCount; k++)
		  {
				items[iOffsetItems + k ].setSatelliteID(Integer.valueOf(strSplit[k*4+2]));
				items[iOffsetItems + k ].setAngleOfElevation(Integer.valueOf(strSplit[k*4+3]));
				items[iOffsetItems + k ].setAzimuth(Integer.valueOf(strSplit[k*4+4]));
				items[iOffsetItems + k ].setNSRate(Integer.valueOf(strSplit[k*4+5]));
				items[iOffsetItems + k ].setStatus(true);
		  }
		  mGpsData.setSatelliteNum( locSatellite.getBDSatellitesInView() + locSatellite.getSatellitesInView());
	}
	
	private static int clampCount(int count, int maxCount)
	{
		// Bounds count to 0..maxCount, and a negative maxCount gives 0; e.g. (7, 3) gives 3 and
		// (5, -2) gives 0.
		return Math.max(0, Math.min(count, maxCount));
	}

	//处理安卓板GPS原始数据
	public static int cnv_ParseAndroidGPS(String in_pGPSData , HPLOCFormatNmeaResult out_pData)
	{
		// Returns 1 for an invalid RMC, 2 for a valid one and 6 for satellite lines; a line
		// without "RMC" or "GPGSV" is taken as a BD satellite line.
		int ret  = 6;
		String RMCToken = "RMC";
		if(in_pGPSData.contains(RMCToken))
		{
			if(Pick_AndRoidRMC_INFO(in_pGPSData,out_pData) == 1)
			{
				ret = 1;
			}
			else
				ret = 2;
		}
		else
		{
			String GPGsvToken = "GPGSV";
			if(in_pGPSData.contains(GPGsvToken))
			 {
				Pick_AndRoidGSV_INFO(in_pGPSData,out_pData,true);
			 }
			else
			 {
				Pick_AndRoidGSV_INFO(in_pGPSData,out_pData,false);
			 }
		}
		return ret;
		
	}

	public static int cnv_ParseBDData(String in_pGPSData , HPLOCFormatNmeaResult out_pData)
	{
		// Tokens are checked with contains in the order RMC, GGA, GSV; only RMC changes the result
		// from 6.
		int ret  = 6;
		String RMCToken = "RMC";
		String GSVToken = "GSV";
		String GGAToken = "GGA";
		if(in_pGPSData.contains(RMCToken))
		{
			if(Pick_BDRMC_INFO(in_pGPSData,out_pData) == 1)
			{
				ret = 1;
			}
			else
				ret = 2;
		}
		else if(in_pGPSData.contains(GGAToken)){
			String[] strBuffer = in_pGPSData.split(",");
			int idx = 7;
			HPLocGpsData mGpsData = out_pData.getRawPosition();
			try {                                                
				// Field 7 is the satellite count and field 9 the altitude, truncated into OriginZ
				// only; Z is left as is, and a bad number is printed and skipped.
				if  ( (strBuffer.length  >= idx) && (strBuffer[idx].length()>0))
				{
					mGpsData.setSatelliteNum(Integer.valueOf(strBuffer[idx]));
				}	

				if  ( (strBuffer.length  >= 9) && (strBuffer[9].length()>0))
				{
					Float fZ = Float.valueOf(strBuffer[9]);
					mGpsData.setOriginZ((int) fZ.floatValue());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
	
		}
		else if(in_pGPSData.contains(GSVToken))
		{
			Pick_BDGSV_INFO(in_pGPSData,out_pData);
		}
		
		return ret;
		
	}
	
   public static void cnv_WriteLocData(HPLocData inLocData,HPLocGpsSatellite mLocGpsSatellite)
   {
       String strLog="";
       // Builds lines only while GPS logging is on, in the form cnv_ParseAndroidGPS reads back;
       // nothing is written when both arguments are null.
       if(CldAppEngMode.isGpsLog())
       {
    	   	String strTmp="";

		   if(mLocGpsSatellite != null)
		   {
				int lSatellitesInView = mLocGpsSatellite.getSatellitesInView();
				int lBDSatellitesInView = mLocGpsSatellite.getBDSatellitesInView();
				if(lSatellitesInView > 0)
				{
					HPLocGpsSatelliteItem[] items= mLocGpsSatellite.getItems();
					strLog+=String.format("#GPGSV,%d,",lSatellitesInView);
					for(int i=0;i<(lSatellitesInView);++i)
					{
		                            strTmp=String.format("%d,%d,%d,%d,",items[i].getSatelliteID(),items[i].getAngleOfElevation(),items[i].getAzimuth(),items[i].getNSRate());
		                            strLog+=strTmp;
					}
					strLog+="\n";
				}
				if(lBDSatellitesInView > 0)
				{
					HPLocGpsSatelliteItem [] items = mLocGpsSatellite.getItems();
					strLog+=String.format("#BDGSV,%d,",lBDSatellitesInView);
					for(int i=0;i<(lBDSatellitesInView);++i)
					{
		                            // BD entries are read after the GPS entries in items.
		                            strTmp=String.format("%d,%d,%d,%d,",items[i + lSatellitesInView ].getSatelliteID(),items[i + lSatellitesInView].getAngleOfElevation(),items[i + lSatellitesInView ].getAzimuth(),items[i + lSatellitesInView].getNSRate());
		                            strLog+=strTmp;
					}
					strLog+="\n";
				}
			}

			if(inLocData != null )
		   {
				HPLocGpsMsgParams locGpsMsgParams =  inLocData.getMsgParams().getGpsMsgParam();
				if (locGpsMsgParams != null)
				{
					// Adds 16 hours to HHmmss modulo a day; e.g. (093000 + 160000) % 240000 =
					// 013000.
					int lGPSTime = (locGpsMsgParams.getLocator().getGPSTime() + 160000) % 240000;
                    // Status is "A" when getGPRMC is non-zero; the last field, valid satellites,
                    // comes after the day and is not read by Pick_AndRoidRMC_INFO.
                    strLog+=String.format("#RMC,%s,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,\n",
	                        (inLocData.getGPRMC()!=0?"A":"V"),
	                        locGpsMsgParams.getLocator().getX(),
	                        locGpsMsgParams.getLocator().getY(),
	                        locGpsMsgParams.getLocator().getZ(),
	                        lGPSTime,	
	                        locGpsMsgParams.getLocator().getGPSCourse(),
	                        locGpsMsgParams.getLocator().getGPSSpeed(),
	                        inLocData.getLocalDateTime().getYear(),
	                        inLocData.getLocalDateTime().getMonth(),
	                        inLocData.getLocalDateTime().getDay(),
	                        inLocData.getValidSatellites());
				}
			}
			cnv_WriteAndroidLog(strLog);
        }
	}

   static void cnv_WriteAndroidLog(String strLog)
	{
		// strLogFilePath starts as one space, which TextUtils.isEmpty does not treat as empty;
		// initAndroidLogFilePath sets the file under the app path.
		if(TextUtils.isEmpty(strLogFilePath)){
			return;
		}
		if(!TextUtils.isEmpty(strLog) ){
			// Each call opens the file in append mode, writes and closes it; the lock keeps
			// appends from different threads from interleaving.
			synchronized (lock) {	
				try {
					File logFile=new File(strLogFilePath);
					if(!logFile.exists()){
						logFile.createNewFile();
					}
					FileOutputStream fout = new FileOutputStream(logFile, true);
					byte b[] = strLog.getBytes();
					int len = b.length;
					fout.write(b, 0, len);
					// The text is non-empty here, so the last byte exists; "\r\n" is added only
					// when the text does not already end with a newline.
					if (b[len - 1] != '\n') {
						b = "\r\n".getBytes();
						len = b.length;
						fout.write(b, 0, len);
					}
					fout.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

   /**
    * 生成安卓GPS定位数据日志文件路径
    */
   public static void initAndroidLogFilePath(){
		Calendar calendar = new GregorianCalendar();		
		// Calendar.MONTH is zero-based, hence +1; month, day, hour, minute and second are each
		// zero-padded to two digits.
		String strFileName=String.format("ANDROID_GPS_%02d%02d%02d%02d%02d.log",calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DATE),calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),calendar.get(Calendar.SECOND));

		strLogFilePath=CldNvBaseEnv.getAppPath()+File.separator+strFileName;
   }

}
