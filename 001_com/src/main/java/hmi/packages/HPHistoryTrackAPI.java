/*
 * Java front end for a native store of recorded tracks: each public method passes its arguments to
 * a private native method and returns that method's int result, leaving storage and meaning to
 * native code. Tracks cross the boundary as HPHistoryTrackItem objects, which native getItem fills
 * and SetItem and add read. setRecApi hands a name-conflict callback object to native code.
 * Package, ADU and version methods pass buffers and counts through HPDefine result holders rather
 * than return values.
 */
package hmi.packages;

public class HPHistoryTrackAPI 
{
	/**
	 * Implemented by the caller and passed to native code through setRecApi. It receives a
	 * clashing name and an index, and returns a boolean.
	 */
	public static interface HPModifyNameAndContinueInterface
	{
		boolean OnModifyNameAndContinue(String in_puiTheSameName, int lIndex);
	}
	
	/**
	 * Holder with no constructor, so the name and point array stay null until set or filled by
	 * getItem.
	 */
	public static class HPHistoryTrackItem
	{
		private String uiName;
		/**
		 * Stored as Object and cast to HPWPoint[] on read; setwPointArray accepts only that type,
		 * so the cast holds for values set from Java.
		 */
		private Object wPointArray;
		/**
		 * Kept separately from the point array's length; this class never syncs the two.
		 */
		private int iNum;
		/**
		 * The key is an int here, whereas the position item uses a long; getIndexByKey takes the
		 * same int.
		 */
		private int ulKey;
		private boolean blModified;
		private boolean blRecording;
		private boolean blDisplayed;
		
		public String getName() 
		{
			return uiName;
		}
		public void setName(String uiName) 
		{
			this.uiName = uiName;
		}
		
		public int getNum() 
		{
			return iNum;
		}
		public void setNum(int iNum) 
		{
			this.iNum = iNum;
		}
		
		public int getKey() 
		{
			return ulKey;
		}
		public void setKey(int ulKey) 
		{
			this.ulKey = ulKey;
		}
		
		public HPDefine.HPWPoint[] getwPointArray() 
		{
			return (HPDefine.HPWPoint[]) wPointArray;
		}

		public void setwPointArray(HPDefine.HPWPoint[] wPointArray) 
		{
			this.wPointArray = wPointArray;
		}
		
		public boolean isBlModified() 
		{
			return blModified;
		}

		public void setBlModified(boolean blModified) 
		{
			this.blModified = blModified;
		}

		public boolean isRecording()
		{
			return blRecording;
		}
		public void setRecording(boolean blRecording) 
		{
			this.blRecording = blRecording;
		}
		
		public boolean isDisplayed() 
		{
			return blDisplayed;
		}
		public void setDisplayed(boolean blDisplayed) 
		{
			this.blDisplayed = blDisplayed;
		}
		
	}
	
	public int start() 
	{
		return hpStart();
	}
	
	/**
	 * Passes a single point per call; batching is left entirely to the caller.
	 */
	public int append(HPDefine.HPWPoint in_wpPoint)
	{
		return hpAppend(in_wpPoint);
	}
	
	public int stop(String in_puiName) 
	{
		return hpStop(in_puiName) ;
	}
	
	/**
	 * The callback is handed over as a plain Object, and nothing here checks it or keeps a
	 * reference.
	 */
	public void setRecApi(HPModifyNameAndContinueInterface ReCModifyNameAndContinue) 
	{
		hpSetRecApi(ReCModifyNameAndContinue);
	}
	
	public int delete(int iIndex)
	{
		return hpDelete(iIndex);
	}
	
	public int getCount()
	{
		return hpGetCount();
	}
	
	public int isSameName(String in_puiName)
	{
		return hpIsSameName(in_puiName);
	}
	
	public int getItem(int iIndex, HPHistoryTrackItem out_pHistoryTrack)
	{
		return hpGetItem(iIndex, out_pHistoryTrack);
	}
	
	public int SetItem(int iIndex, HPHistoryTrackItem in_pHistoryTrack)
	{
		return hpSetItem(iIndex, in_pHistoryTrack);		
	}
	
	public int save()
	{
		return hpSave();
	}
	
	public int navigate(int iIndex) 
	{
		return hpNavigate(iIndex);
	}
	
	public int stopNavigation()
	{
		return hpStopNavigation();
	}
	
	public int setImportedFileName(String in_sFileName)
	{
		return hpSetImportedFileName(in_sFileName);
	}
	
	public int getCountByImportedFile() 
	{
		return hpGetCountByImportedFile();
	}
	
	/**
	 * lWords is passed alongside the name to the native call and is not checked here.
	 */
	public int getNameByImportedFile(int iIndex, String out_puiName, int lWords) 
	{
		return hpGetNameByImportedFile(iIndex, out_puiName, lWords);
	}
	
	public int addByImportedFile(int iIndex)
	{
		return hpAddByImportedFile(iIndex);
	}
	
	public int export(String in_sFileName) 
	{
		return hpExport(in_sFileName);
	}
	
	/**
	 * As with the position API, the byte count travels separately from the array.
	 */
	public int sync(byte[] in_pPackage, int lBytes)
	{
		return hpSync(in_pPackage, lBytes);
	}
	
	public int getPackageSize()
	{
		return hpGetPackageSize();
	}
	
	/**
	 * The CRC comes back through HPLong64Result, while the position API uses HPLongResult for the
	 * same argument.
	 */
	public int getPackageData(byte[] out_pPackage, HPDefine.HPIntResult in_out_lpBytes, HPDefine.HPLong64Result out_pulCrc32)
	{
		return hpGetPackageData(out_pPackage, in_out_lpBytes, out_pulCrc32);
	}
	
	public  int reInit()
	{	
		return hpReInit();
	}
	
	public  int reload()
	{
		return hpReload();
	}
	
	public  int update(Object in_pbADUData,  int lBytes)
	{
		return hpUpdate(in_pbADUData,lBytes);
	}
	
	public  int add(HPHistoryTrackItem in_ptItem)
	{
		return hpAdd(in_ptItem);
	}
	
	/**
	 * The version number is written into out_pulVersionNo, and the int return carries only the
	 * native status.
	 */
	public  int getVersionNo(HPDefine.HPLongResult out_pulVersionNo, String in_out_sEmptyString, int lWords)
	{
		return hpGetVersionNo(out_pulVersionNo, in_out_sEmptyString, lWords);
	}
	
	public  int sizeofADUData()
	{
		return hpSizeofADUData();
	}
	
	/**
	 * The data and its byte count come back through the HPPointer and HPLongResult holders the
	 * caller supplies.
	 */
	public  int getADUData(long ulVersionNo, String in_out_sEmptyString, HPDefine.HPPointer out_pbADUData, 
			HPDefine.HPLongResult in_out_lpBytes)
	{
		return hpGetADUData(ulVersionNo, in_out_sEmptyString, out_pbADUData, in_out_lpBytes);
	}
	
	public  int setUploadingState(boolean blOk)
	{
		return hpSetUploadingState(blOk);
	}
	
	public  int getIndexByKey(int ulKey)
	{
		return hpGetIndexByKey(ulKey);
	}
	
	/**
	 * The interval is passed to native code unchanged, with no range check on the Java side.
	 */
	public  int setPointInterval(int lInterval)
	{
		return hpSetPointInterval(lInterval);
	}
	
	/**
	 * All native entry points take Object where the wrappers take typed values, so type checks
	 * happen only in the public methods.
	 */
	private native int hpStart();
	private native int hpAppend(Object in_wpPoint);
	private native int hpStop(String in_puiName);
	private native void hpSetRecApi(Object ReCModifyNameAndContinue);
	private native int hpDelete(int iIndex);
	private native int hpGetCount();
	private native int hpIsSameName(String in_puiName);
	private native int hpGetItem(int iIndex, Object out_pHistoryTrack);
	private native int hpSetItem(int iIndex, Object in_pHistoryTrack);
	private native int hpSave();
	private native int hpNavigate(int iIndex);
	private native int hpStopNavigation();
	private native int hpSetImportedFileName(String in_sFileName);
	private native int hpGetCountByImportedFile();
	private native int hpGetNameByImportedFile(int iIndex, String out_puiName, int lWords);
	private native int hpAddByImportedFile(int iIndex);
	private native int hpExport(String in_sFileName);
	private  native int hpSync(Object in_pPackage, int lBytes);
	private  native int hpGetPackageSize();
	private  native int hpGetPackageData(Object out_pPackage, Object in_out_lpBytes, Object out_pulCrc32);
	private  native int hpReInit();
	private  native int hpReload();
	private  native int hpUpdate(Object in_pbADUData, int lBytes);
	private  native int hpAdd(Object in_ptItem);
	private  native int hpGetVersionNo(Object out_pulVersionNo, Object in_out_sEmptyString, int lWords);
	private  native int hpSizeofADUData();
	private  native int hpGetADUData(long ulVersionNo, String in_out_sEmptyString, 
			Object out_pbADUData, Object in_out_lpBytes);
	private native int hpSetUploadingState(boolean blOk);
	private native int hpGetIndexByKey(int ulKey);
	private native int hpSetPointInterval(int lInterval);
	
}
