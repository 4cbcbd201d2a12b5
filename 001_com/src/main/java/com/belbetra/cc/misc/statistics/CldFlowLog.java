/*
 * Appends diagnostic text to log files and manages the folders they sit in, all behind one static
 * switch that starts off. The flow listeners in this package build their paths from
 * strCurrDirName, so setCurrDirName should run before they log if records are to land in a chosen
 * subfolder. Writes are serialized per file name through a shared map of lock objects, and
 * logBackupOldlogFile moves existing files aside into a time-stamped folder.
 */
package com.belbetra.cc.misc.statistics;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class CldFlowLog {
	/**
	 * Gate for every write here; while false, both logToFile overloads return at once without
	 * touching the disk.
	 */
	private static boolean m_bLogCat = false;
	
	/**
	 * Stays "Tmp" until setCurrDirName gets a non-empty name or is asked for a time string.
	 */
	public static String strCurrDirName = "Tmp";
	/**
	 * With bUseTimeStr the given name is replaced by a four-digit year followed by two-digit
	 * month, day, hour, minute and second, in the form yyyyMMdd_HHmmss. The folder is made with
	 * mkdir, so only the last level is created and in_StrOriDir must already exist.
	 */
	public static void setCurrDirName(String in_StrOriDir, boolean bUseTimeStr,String in_StrName){
		if (bUseTimeStr){
			Calendar calendar = new GregorianCalendar();
			String strNameOfBackupDir = String.format("%02d%02d%02d_%02d%02d%02d", 
					calendar.get(Calendar.YEAR)
					,calendar.get(Calendar.MONTH) + 1
					,calendar.get(Calendar.DAY_OF_MONTH)
					,calendar.get(Calendar.HOUR_OF_DAY)
					,calendar.get(Calendar.MINUTE)
					,calendar.get(Calendar.SECOND)
					);			
			in_StrName = strNameOfBackupDir;
		}
		// An empty or null name keeps the previous folder name rather than clearing it.
		if (!TextUtils.isEmpty(in_StrName))
			strCurrDirName = in_StrName;
		
		File fileDestDir = new File(in_StrOriDir+File.separator+strCurrDirName);			       							
        try{                        
        	if (!fileDestDir.exists())
        	{ // 目录不存在
        		if (!fileDestDir.isDirectory()){
        			fileDestDir.mkdir();
        		}
        	}                                                                                              
        }catch(Exception ex){
        	ex.printStackTrace();                                
        }
	}
	static final Map<String,Object> mFileLockMap = new HashMap<String,Object>();
	/**
	 * Returns true only after the bytes are appended; returns false when logging is off, when
	 * length is below 1, or when an exception is thrown, which is printed. Writes to one path are
	 * serialized, while different paths can write at once.
	 */
	public static  boolean logToFile(String fileName,byte []buffer,int length,boolean logTime){
		boolean result = false;
		if(!m_bLogCat || length < 1)
			return result;
		// one lock object per log file
		Object lock;
		// Looking up and inserting under the map's own monitor makes every caller for one path
		// share the same lock object.
		synchronized (mFileLockMap) {
			lock = mFileLockMap.get(fileName);
			if(lock == null)
			{
				lock = new Object();
				mFileLockMap.put(fileName, lock);
			}
		}
		synchronized (lock) {
			try{
				File logFile = new File(fileName);
				if(!logFile.exists()){
					logFile.createNewFile();
				}				
				FileOutputStream fout = new FileOutputStream(logFile, true);
				if(logTime)
				{
					Calendar calendar = new GregorianCalendar();
					String outPut = String.format("%02d-%02d %02d:%02d:%02d ", 
							calendar.get(Calendar.MONTH) + 1,//月份
							calendar.get(Calendar.DAY_OF_MONTH),//日
							calendar.get(Calendar.HOUR_OF_DAY),//小时
							calendar.get(Calendar.MINUTE),//分
							calendar.get(Calendar.SECOND)//秒
							);
					fout.write(outPut.getBytes());
				}//if logTime
				fout.write(buffer,0,length);//写入log内容
				// A message that already ends in '\n' gets no extra "\r\n".
				if(buffer[length-1] != '\n')//追加换行符
					fout.write("\r\n".getBytes());
				fout.close();
				result = true;
			}
			catch(Exception ee){
				ee.printStackTrace();
			}			
		}
		return result;
	}	
	/**
	 * Converts with the platform default charset and always adds a time prefix; an empty message
	 * gives length 0, so nothing is written.
	 */
	public static void logToFile(String fileName,String msg) {
		if(m_bLogCat){
			byte []tmp = msg.getBytes();
			logToFile(fileName,tmp,tmp.length,true);
			
		}
	}

    /**
     * Moves the files directly inside in_BackupDir into a new subfolder named by month, day and
     * time, in the form "MM-dd HH时mm分ss秒 " with a trailing space. Subfolders, including the new
     * one, stay put because only regular files are renamed.
     */
    public static void logBackupOldlogFile(String in_BackupDir) {
        if (TextUtils.isEmpty(in_BackupDir)) {
            return;
        }

        Calendar calendar = new GregorianCalendar();
        String strNameOfBackupDir = String.format("%02d-%02d %02d时%02d分%02d秒 "
        		,calendar.get(Calendar.MONTH) + 1//月份
        		,calendar.get(Calendar.DAY_OF_MONTH)//日
        		,calendar.get(Calendar.HOUR_OF_DAY)//小时
        		,calendar.get(Calendar.MINUTE)//分
        		,calendar.get(Calendar.SECOND)//秒
        		);
        File fileDestDir = new File(in_BackupDir+File.separator+strNameOfBackupDir);
        try{                        
        	if (!fileDestDir.exists()){ // 目录不存在
        		if (!fileDestDir.isDirectory()){
        			fileDestDir.mkdir();
        		}
        	}                                                                                              
        }catch(Exception ex){
        	ex.printStackTrace();
        	return;                                
        }
        
        File fileScrDir = new File(in_BackupDir);
        String []strFileNameList = fileScrDir.list();
        if (strFileNameList == null) {
            return;
        }
        for (String fname : strFileNameList){
            File fileScr = new File(in_BackupDir+File.separator+fname);
            if (fileScr.exists() && fileScr.isFile()){
            	fileScr.renameTo(new File(in_BackupDir+File.separator+strNameOfBackupDir,fname));    	
            }
        }
        
    }        	
	public static boolean isLogOpen() {
		return m_bLogCat;
	} 
    public static void setLogFile(boolean in_OnOff) {
      m_bLogCat = in_OnOff;
    }         
}
