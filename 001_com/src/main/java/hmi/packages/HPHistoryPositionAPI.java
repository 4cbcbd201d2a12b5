/*
 * Java front end for a native store of history positions: each public method passes its arguments
 * unchanged to a private native method and returns that method's int result. Storage, ordering and
 * the meaning of the result codes are all handled natively. Items cross the boundary as
 * HPHistoryPositionItem objects, which native getItem fills and addItem reads. Types and sources
 * are plain int constants held in the two nested classes.
 */
package hmi.packages;

public class HPHistoryPositionAPI
{
	/**
	 * Int codes rather than an enum, passed to setType and add; nothing here checks the range.
	 */
	public static final class HPHistoryPositionType 
	{
		public static final int eHistoryPositionType_None = 0;
		public static final int eHistoryPositionType_Started = 1;
		public static final int eHistoryPositionType_Passed = 2;
		public static final int eHistoryPositionType_Destination = 3;	
	}
	
	public static final class HPSourceType
	{
		public static final int eHPSourceType_None = 0;
		public static final int eHPSourceType_Default = 1;
		public static final int eHPSourceType_PTT = 2;
		public static final int eHPSourceType_Shared = 3;
		/**
		 * Has the same value as eHPSourceType_Shared, so a source type of 3 matches both constants
		 * and the two cannot be told apart.
		 */
		public static final int eHPSourceType_KShared = 3;
		public static final int eHPSourceType_AirShared = 4;
	}
	
	/**
	 * Mutable holder that native getItem fills in place and addItem reads; the setters do no
	 * validation.
	 */
	public static final class HPHistoryPositionItem
	{
		private int eType;
		/**
		 * Declared as Object, but the constructor and setPoint store only HPWPoint, so getPoint's
		 * cast holds for any value set from Java.
		 */
		private Object wPoint;
		private String uiName;
		private long ulKey;
		private int b15PassedIndex;
		private String sLocalModifyDateTime;
		private boolean blModified;
		private int eSourceType;
		private String wsSourceName;
		
		/**
		 * Starts with an empty point, so a fresh item's getPoint returns a usable object rather
		 * than null.
		 */
		public HPHistoryPositionItem()
		{
			wPoint = new HPDefine.HPWPoint();
		}
		
		public int getType()
		{
			return this.eType;
		}
		public void setType(int eType)
		{
			this.eType = eType;
		}
		
		public HPDefine.HPWPoint getPoint()
		{
			return (HPDefine.HPWPoint) this.wPoint;
		}
		public void setPoint(HPDefine.HPWPoint wPoint)
		{
			this.wPoint = wPoint;
		}
		
		public String getName()
		{
			return this.uiName;
		}
		public void setName(String uiName)
		{
			this.uiName = uiName;
		}
		
		public long getKey()
		{
			return this.ulKey;
		}
		public void setKey(long ulKey)
		{
			this.ulKey = ulKey;
		}
		
		public int getPassedIndex()
		{
			return this.b15PassedIndex;
		}
		public void setPassedIndex(int b15PassedIndex)
		{
			this.b15PassedIndex = b15PassedIndex;
		}
		
		public String getsLocalModifyDateTime()
		{
			return this.sLocalModifyDateTime;
		}
		public void setsLocalModifyDateTime(String sLocalModifyDateTime)
		{
			this.sLocalModifyDateTime = sLocalModifyDateTime;
		}
		
		public boolean isBlModified()
		{
			return this.blModified;
		}
		public void setBlModified(boolean blModified)
		{
			this.blModified = blModified;
		}
		
		public int getSourceType()
		{
			return this.eSourceType;
		}
		public void setSourceType(int eSourceType)
		{
			this.eSourceType = eSourceType;
		}
		
		public String getWsSourceName()
		{
			return this.wsSourceName;
		}
		public void setWsSourceName(String wsSourceName)
		{
			this.wsSourceName = wsSourceName;
		}
		
	}

	/**
	 * The point is widened to Object for the native call; the typed parameter is what restricts
	 * callers to HPWPoint.
	 */
	public int add(int eType, String in_puiName, int lIndex, HPDefine.HPWPoint in_wPoint)
	{
		return hpAdd(eType, in_puiName, lIndex, in_wPoint);
	}

	public int getCount() 
	{
		return hpGetCount();
	}
	
	public int delete(int iIndex)
	{
		return hpDelete(iIndex);
	}
	
	public int save()
	{
		return hpSave();
	}
	
	/**
	 * out_pHisPos is filled in place rather than returned, so the caller supplies the item and can
	 * reuse it across indices.
	 */
	public int getItem(int iIndex, HPHistoryPositionItem out_pHisPos)
	{
		return hpGetItem(iIndex, out_pHisPos);
	}
	
	/**
	 * The byte count is passed separately from the array, so native code uses lBytes and not the
	 * array length.
	 */
	public int sync(byte []in_pPackage, int lBytes)
	{
		return hpSync(in_pPackage, lBytes);
	}
	
	public int getPackageSize()
	{
		return hpGetPackageSize();
	}
	
	/**
	 * Results come back through the HPIntResult and HPLongResult holders, while the int return
	 * carries the native status.
	 */
	public int getPackageData(Object out_pPackage, HPDefine.HPIntResult in_out_lpBytes, HPDefine.HPLongResult out_pulCrc32)
	{
		return hpGetPackageData(out_pPackage, in_out_lpBytes, out_pulCrc32);
	}
	
	public int reInit()
	{	
		return hpReInit();
	}
	
	public int reload()
	{
		return hpReload();
	}
	
	public int addItem(HPHistoryPositionItem in_ptItem)
	{
		return hpAddItem(in_ptItem);
	}
	
	/**
	 * Like the other setters here, it forwards a boolean flag and leaves all behaviour to native
	 * code.
	 */
	public int setSameItemTopmost(boolean blTopmost)
	{
		return hpSetSameItemTopmost(blTopmost);
	}
	
	public int update(Object in_pbADUData, int lBytes)
	{
		return hpUpdate(in_pbADUData, lBytes);
	}
	
	public int modifySameItemSourceType(boolean blModify)
	{
		return hpModifySameItemSourceType(blModify);
	}
	
	public int switchAdding(boolean blAdding)
	{
		return hpSwitchAdding(blAdding);
	}
	
	/**
	 * The native signatures take Object wherever the public wrappers take typed values; the
	 * wrappers are the only place Java types are enforced.
	 */
	private native int hpAdd(int eType, String in_puiName, int lIndex, Object in_wPoint);
	private native int hpGetCount();
	private native int hpDelete(int iIndex);
	private native int hpSave();
	private native int hpGetItem(int iIndex, Object out_pHisPos);
	private native int hpSync(Object in_pPackage, int lBytes);
	private native int hpGetPackageSize();
	private native int hpGetPackageData(Object out_pPackage, Object in_out_lpBytes, Object out_pulCrc32);
	private native int hpReInit();
	private native int hpReload();
	private native int hpAddItem(Object in_ptItem);
	private native int hpSetSameItemTopmost(boolean blTopmost);
	private native int hpUpdate(Object in_pbADUData, int lBytes);
	private native int hpModifySameItemSourceType(boolean blModify);
	private native int hpSwitchAdding(boolean blAdding);
	
}
