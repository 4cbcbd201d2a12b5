package hmi.packages;

/**
 * 该类提供了地址簿的查询，更改等等一系列功能
 *
 */
public class HPAddressBookAPI
{
	/**
	 * 重置Native环境
	 */
	public int reInit()
	{
		return hpReInit();
	}
	/**
	 * 重载环境
	 */
	public int reload()
	{
		return hpReload();
	}
	/**
	 * 恢复
	 */
	public int recover()
	{
		return hpRecover();
	}

	public int update(Object pbADUData, int lBytes)
	{
		return hpUpdate(pbADUData,lBytes);
	}
	
	public int getVersionNo(HPDefine.HPLongResult puiVersionNo,String puiDBName,int lNameSize)
	{
		return hpGetVersionNo(puiVersionNo,puiDBName,lNameSize);
	}
	
	public int sizeofADUData()
	{
		return hpSizeofADUData();
	}
	
	public int getADUData(long ulVersionNo,String puiDBName,HPDefine.HPPointer pbADUData,HPDefine.HPLongResult piBytes)
	{
		return hpGetADUData(ulVersionNo,puiDBName,pbADUData,piBytes);
	}

	public int setUploadingState(boolean blOk)
	{
		return hpSetUploadingState(blOk);
	}
	
	/**
	 * Takes an HPLPoint, unlike isSamePosition and search, which take an HPWPoint.
	 */
	public int isSameItem(String puiName,HPDefine.HPLPoint wPoint)
	{
		return hpIsSameItem(puiName,wPoint);
	}
	
	/**
	 * The key is an int here, while getGroupInfo hands group keys back through an HPLong64Result.
	 */
	public int getItemIndexByKey(int ulKey)
	{
		return hpGetItemIndexByKey(ulKey);
	}
	
	public int getGroupIndexByKey(int ulKey)
	{
		return hpGetGroupIndexByKey(ulKey);
	}
	/**
	 * 获得语音条数
	 * @return 总共的语音条数
	 */
	public int getVoiceCount()
	{
		return hpGetVoiceCount();
	}
	
	/**
	 * 获取指定语音的信息
	 * @param lIndex 语音索引
	 * @param lpVoiceID 语音ID
	 * @param puiVoiceName 语音名称
	 * @param lWords 语音名称字数
	 */
	public int getVoiceInfo(int lIndex,HPDefine.HPLongResult lpVoiceID,HPDefine.HPStringResult puiVoiceName,int lWords)
	{
		return hpGetVoiceInfo(lIndex,lpVoiceID,puiVoiceName,lWords);
	}
	
	/**
	 * Check whether two address book items have the same position.
	 * @param wpPoint Position of current item
	 * 
	 * @param iIndex Visible index of existed item
	 */
	public int isSamePosition(HPDefine.HPWPoint wpPoint,int iIndex)
	{
		return hpIsSamePosition(wpPoint,iIndex);
	}
	
	/**
	 * Check whether two address book items have the same name.
	 * @param puiName Name of current item
	 * 
     * @param iIndex Visible index of existed item
	 */
	public int isSameName(String puiName,int iIndex)
	{
		return hpIsSameName(puiName,iIndex);
	}
	
	/**
	 * Add one address book item to the book.
     * @param pAddressBookItem Information of new address book item
	 */
	public int add(HPAddressBookItem pAddressBookItem)
	{
		return hpAdd(pAddressBookItem);
	}
	
	/**
	 * Search address book item through keywords.
     * @param iGroupIndex Visible index of the group to be searched
     * @param puiStr Keywords of searched item
	 * @param eStrType String type of the groups
	 * @param wpCenter Search center
	 */
	public int search(int iGroupIndex,String puiStr,int eStrType,HPDefine.HPWPoint wpCenter)
	{
		return hpSearch(iGroupIndex,puiStr,eStrType,wpCenter);
	}

	/**
	 * Get number of address book items belong to current group. 
     * @param blTotal Flag of get number of address book items in all groups  
	 */
	public int getResultNum(boolean blTotal)
	{
		return hpGetResultNum(blTotal);
	}
	
	/** 
	 * Get the maximum search result number 
	 */
	public int getMaxNum()
	{
		return hpGetMaxNum();
	}
	
	/**
	 * Sort address book item by type.	
	 * @param eSortedType Sort type
	 * @param blBaseDTASC Based on distance(area) to center position or not
	 */
	public int sort(int eSortedType,boolean blBaseDTASC)
	{
		return hpSort(eSortedType,blBaseDTASC);
	}
	
	/**
	 * Get sort type after sorted 
	 */
	public int getSortedType()
	{
		return hpGetSortedType();
	}
	
	/**
	 * Delete item from address book.
	 * @param iIndex Index of address book item to be deleted
	 */
	public int delete(int iIndex)
	{
		return hpDelete(iIndex);
	}
	
	/**
	 * Get real index of address book item. 
	 * Returns the real index of iIndex 
	 * @param iIndex Visible index of address book item
	 */
	public int getRealIndex(int iIndex)
	{
		return hpGetRealIndex(iIndex);
	}
	
	/**
	 * Get details of an address book item.
	 * @param iIndex Visbile index of address book item
	 * @param pAddressBook Detailed information of the item to be returned
	 */
	public int getItem(int iIndex,HPAddressBookItem pAddressBook)
	{
			return hpGetItem(iIndex,pAddressBook);
	}
	
	/**
	 * Set details of an address book item. 
	 * @param iIndex Visbile index of address book item
	 * @param pAddressBook Information of address book item
	 */
	public int setItem(int iIndex,HPAddressBookItem pAddressBook)
	{
		return hpSetItem(iIndex,pAddressBook);
	}
	
	/**
	 * Delete all items of a group. 
	 * @param iGroupIndex Visible index of the group 
	 * 
	 * @param blDeleteGroup Flag of delete existed groups or not 
	 */
	public int deleteAll(int iGroupIndex,int blDeleteGroup)
	{
		// blDeleteGroup is an int, not a boolean as in getResultNum and sort.
		return hpDeleteAll(iGroupIndex,blDeleteGroup);
	}
	
	/**
	 * Initialize groups.
	 */
	public int initGroup()
	{
		return hpInitGroup();
	}

	/**
	 * Check whether groups have the same name.
	 * @param puiName Name of group to be checked
	 */
	public int isSameGroupName(String puiName)
	{
		return hpIsSameGroupName(puiName);
	}
	
	/**
	 * Add a new group.
	 * @param puiName Name of group
	 * @param piExistedIndex Visible index of group with the same name
	 */
	public int addGroup(String puiName,HPDefine.HPLongResult piExistedIndex)
	{
		return hpAddGroup(puiName,piExistedIndex);
	}
	
	/**
	 * Get number of existed groups.
	 */
	public int getGroupCount()
	{
		return hpGetGroupCount();
	}
	
	/**
	 * Get the maximum search result number of group.
	 */
	public int getGroupMaxNum()
	{
		return hpGetGroupMaxNum();
	}

	/**
	 * Search groups through keywords.
	 * @param puiStr Keywords of groups to be searched.
	 * @param eStrType String type of the group
	 */
	public int searchGroup(String puiStr,int eStrType)
	{
		return hpSearchGroup(puiStr,eStrType);
	}

	/**
	 * Get number of search results.
	 */
	public int getGroupResultNum()
	{
		return hpGetGroupResultNum();
	}

	/**
	 * Get information of a group.
	 * @param iIndex Visbile index of the group
	 * @param puiName Name of the group
	 * @param lWords Word number of the name
	 * @param pulKey Key of the group
	 */
	public int getGroupInfo(int iIndex,HPDefine.HPStringResult puiName,int lWords,HPDefine.HPLong64Result pulKey)
	{
		return hpGetGroupInfo(iIndex,puiName,lWords,pulKey);
	}

	/**
	 * Get order No. of a group.
	 * @param iIndex Visible index of the group
	 * @param lpNo Order No of the group
	 */
	public int getGroupNo(int iIndex,HPDefine.HPIntResult lpNo)
	{
		return hpGetGroupNo(iIndex,lpNo);
	}
	
	/**
	 * Set order No. of a group.
	 * @param iIndex Visible index of the group
	 * @param lNo Order No.
	 */
	public int setGroupNo(int iIndex,int lNo)
	{
		return hpSetGroupNo(iIndex,lNo);
	}
	
	/**
	 * Get real index of a group
	 * @param iIndex Visible index of the group
	 */
	public int getRealGroupIndex(int iIndex)
	{
		return hpGetRealGroupIndex(iIndex);
	}
	
	/**
	 * Rename group
	 * @param iGroupIndex Visible index of the group
	 * @param puiNewName New name of group
	 */
	public int renameGroup(int iGroupIndex,String puiNewName)
	{
		return hpRenameGroup(iGroupIndex,puiNewName);
	}
	
	/**
	 * Move address book items from one group to the other group.
	 * @param iOldGroupIndex Visible index of old group
     * @param iNewGroupIndex Visible index of new group 	
	 */
	public int moveGroup(int iOldGroupIndex,int iNewGroupIndex)
	{
		return hpMoveGroup(iOldGroupIndex,iNewGroupIndex);
	}
	
	/**
	 * Rearrange order number of groups.
	 * @param puiName Names of rearranged groups
	 * @param lNum Number of rearranged groups
	 */
	public int arrangeGroup(HPDefine.HPStringArrayIn puiName,int lNum)
	{
		return hpArrangeGroup(puiName,lNum);
	}
	
	/**
	 * Delete a group.
	 * @param iGroupIndex Visible index of the group
	 */
	public int deleteGroup(int iGroupIndex)
	{
		return hpDeleteGroup(iGroupIndex);
	}
	
	/**
	 * Save address book.
	 */
	public int save()
	{
		return hpSave();
	}

	/**
	 * Set name of the imported file
	 * @param sFileName Name of the file
	 */
	public int setImportedFileName(String sFileName)
	{
		return hpSetImportedFileName(sFileName);
	}
	
	/**
	 * Get number of imported items.
	 */
	public int getCountByImportedFile()
	{
		return hpGetCountByImportedFile();
	}
	
	/**
	 * Get number of imported groups.
	 */
	public int getGroupCountByImportedFile()
	{
		return hpGetGroupCountByImportedFile();
	}

	/**
	 * Get imported item.
	 * @param blGroup Flag of group or item
	 * @param iIndex Index of group or item
	 * @param pAddressBook Imported address book item
	 */
	public int getItemByImportedFile(int blGroup,int iIndex,HPAddressBookItem pAddressBook)
	{
		// blGroup is an int flag, not a boolean.
		return hpGetItemByImportedFile(blGroup,iIndex,pAddressBook);
	}

	/**
	 * 从导入的地址簿文件获得组名
	 * @param iIndex Visibile index of group 
	 * @param puiName Name of group
	 * @param lWords Word number of the name 
	 */
	public int getGroupNameByImportedFile(int iIndex,HPDefine.HPStringResult puiName,int lWords)
	{
		return hpGetGroupNameByImportedFile(iIndex,puiName,lWords);
	}
	
	/**
	 * Export address book.
	 * @param sFileName Path and name of exported address book
	 */
	public int export(String sFileName)
	{
		return hpExport(sFileName);
	}
	
	/**
	 * Synchronize address book with package data.
	 * @param pPackage Address of data
     * @param lBytes Length of data
	 */
	public int sync(byte[] pPackage,int lBytes)
	{
		return hpSync(pPackage,lBytes);
	}
	
	/**
	 * Get length of the package.
	 */
	public int getPackageSize()
	{
		return hpGetPackageSize();
	}

	/**
	 * Get package data of address book.
	 * @param pPackage Address of data
	 * @param lpBytes Length of data
	 * @param pulCrc32 Check code for data integrality
	 */
	public int getPackageData(byte[] pPackage,HPDefine.HPIntResult lpBytes,HPDefine.HPLong64Result pulCrc32)
	{
		// A Java array's length is fixed, so the native side cannot grow pPackage. Size it
		// beforehand, for example from getPackageSize.
		return hpGetPackageData(pPackage,lpBytes,pulCrc32);
	}
	
	/**
	 * Add rectangle of a drawn point.
	 * @param lIndex Index of drawn point inside the drawing region 
	 * @param lpRect Drawn rectangle
	 */
    public int addDrawingRect(int lIndex, HPDefine.HPLRect lpRect)
	{
		return hpAddDrawingRect(lIndex,lpRect);
	}

	/**
	 * Get point's address book item and rectangle.
	 * @param ptPoint Point coordinate
	 * @param ptItem Searched address book item
	 * @param ptRect Rectangle
	 */
	public int pointInDrewRect(HPDefine.HPLPoint ptPoint, HPAddressBookItem ptItem, HPDefine.HPLRect ptRect)
	{
		return hpPointInDrewRect(ptPoint,ptItem,ptRect);
	}
	
	/**
	 * Hit test.
	 *
	 * @param	in_ptPoint			point coordinate
	 * @param	out_lpDrewIndices	searched indices
	 * @param	out_ptRects			rectangle
	 * @param	lNum				max number
	 */
	public int hittest(HPDefine.HPLPoint in_ptPoint,HPDefine.HPLongResult[] out_lpDrewIndices,HPDefine.HPLRect[] out_ptRects,int  lNum)
	{
		return hpHittest(in_ptPoint,out_lpDrewIndices,out_ptRects,lNum);
	}

	//---------------------------------------JNI----------------------------------------------//
	
	private native int hpAdd(Object pAddressBookItem);
	/**
	 * Each JNI symbol is built from the package, class and method name. Renaming any of them
	 * breaks the link at call time with UnsatisfiedLinkError, unless the library registers the
	 * methods explicitly. Parameters are typed Object here, so the public wrappers above are the
	 * only place argument types are checked.
	 */
	private native int hpAddDrawingRect(int lIndex,Object lpRect);
	private native int hpAddGroup(String puiName,Object piExistedIndex);
	private native int hpArrangeGroup(Object puiName,int lNum);
	private native int hpDelete(int iIndex);
	private native int hpDeleteAll(int iGroupIndex,int blDeleteGroup);
	private native int hpDeleteGroup(int iGroupIndex);
	private native int hpExport(String sFileName);
	private native int hpGetADUData(long  ulVersionNo,String puiDBName,Object pbADUData,Object piBytes);
	private native int hpGetCountByImportedFile();
	private native int hpGetGroupCount();
	private native int hpGetGroupCountByImportedFile();
	private native int hpGetGroupIndexByKey(int ulKey);
	private native int hpGetGroupInfo(int iIndex,Object puiName,int lWords,Object pulKey);
	private native int hpGetGroupMaxNum();
	private native int hpGetGroupNameByImportedFile(int iIndex,Object puiName,int lWords);
	private native int hpGetGroupNo(int iIndex,Object lpNo);
	private native int hpGetGroupResultNum();
	private native int hpGetItem(int iIndex,Object pAddressBookItem);
	private native int hpGetItemByImportedFile(int blGroup,int iIndex,Object pAddressBook);
	private native int hpGetItemIndexByKey(int ulKey);
	private native int hpGetMaxNum();
	private native int hpGetPackageData(Object pPackage,Object lpBytes,Object pulCrc32);
	private native int hpGetPackageSize() ;
	private native int hpGetRealGroupIndex(int iIndex);
	private native int hpGetRealIndex(int iIndex);
	private native int hpGetResultNum(boolean blTotal);
	private native int hpGetSortedType();
	private native int hpGetVersionNo(Object puiVersionNo,Object puiDBName,int lNameSize);
	private native int hpGetVoiceCount();
	private native int hpGetVoiceInfo(int lIndex,Object lpVoiceID,Object puiVoiceName,int lWords) ;
	private native int hpHittest(Object ptPoint,Object out_lpDrewIndices,Object ptRects, int lNum);
	private native int hpInitGroup() ;
	private native int hpIsSameGroupName(String puiName) ;
	private native int hpIsSameItem(String puiName, Object wPoint);
	private native int hpIsSameName(String puiName, int iIndex) ;
	private native int hpIsSamePosition(Object wpPoint, int iIndex) ;
	private native int hpMoveGroup(int iOldGroupIndex,int iNewGroupIndex) ;
	private native int hpPointInDrewRect(Object ptPoint, Object ptItem, Object ptRect);
	private native int hpReInit() ;
	private native int hpRecover() ;
	private native int hpReload();
	private native int hpRenameGroup(int iGroupIndex,String puiNewName) ;
	private native int hpSave() ;
	private native int hpSearch(int iGroupIndex,String puiStr,int eStrType,Object wpCenter) ;
	private native int hpSearchGroup(String puiStr,int eStrType) ;
	private native int hpSetGroupNo(int iIndex,int lNo) ;
	private native int hpSetImportedFileName(String sFileName);
	private native int hpSetItem(int iIndex,Object pAddressBook) ;
	private native int hpSetUploadingState(boolean blOk);
	private native int hpSizeofADUData();
	private native int hpSort(int eSortedType,boolean blBaseDTASC) ;
	private native int hpSync(Object pPackage,int lBytes) ;
	private native int hpUpdate(Object pbADUData, int lBytes);

	/**
	 * 地址簿分组索引
	 *
	 */
	public static final class HPABGroupIndex
	{
		/**
		 * 休闲娱乐
		 */
		public static final int eABGroupIndex_BeerAndSkittles = 0;
		/**
		 * 加油站和停车场
		 */
		public static final int eABGroupIndex_GasAndPark = 1;
		
	}
		
	/**
	 * Instances cross the native calls as plain Object references, so field types are not checked
	 * across that boundary. wPoint and iGroupIndex are declared Object and narrowed by their
	 * getters.
	 */
	public static class HPAddressBookItem
	{
		/**
		 * Coordinate of address book item.
		 */
		private Object wPoint = new HPDefine.HPWPoint();
		/**
		 * Name of address book item.
		 */
		private String  uiName;
		/**
		 * Phone of address book item.
		 */
		private String  uiPhone;
		/**
		 * Address of address book item.
		 */
		private String  uiAddress;
		/**
		 * Custom info of address book item.
		 */
		private String  uiCustomContent;
		/**
		 * Poi type of address book item.
		 */
		private int lTypeCode;
		/**
		 * Username of the address book item.
		 */
		private String  uiUserName;
		/**
		 * Voice index.
		 */
		private short b7VoiceIndex;
		/**
		 * Group number of the item.
		 */
		private short b10GroupNum;
		/**
		 * Group index of the item.
		 */
		private Object iGroupIndex;
		/**
		 * If the item is custom.
		 */
		private boolean blCustom;
		/**
		 * If the item has been modified.
		 */
		private boolean blModified = false;
		/**
		 * Key of address book. 
		 */
		private int ulKey = 0;
		
		/**
		 * The cast holds for values stored through setPoint. Any other type in the field throws
		 * ClassCastException.
		 */
		public HPDefine.HPWPoint getPoint() {
			return (HPDefine.HPWPoint) wPoint;
		}
		public void setPoint(HPDefine.HPWPoint wPoint) {
			this.wPoint = wPoint;
		}
		public String getName() {
			return uiName;
		}
		public void setName(String uiName) {
			this.uiName = uiName;
		}
		/**
		 * The int field is widened to long, so the value is unchanged.
		 */
		public long getTypeCode() {
			return lTypeCode;
		}
		public void setTypeCode(int lTypeCode) {
			this.lTypeCode = lTypeCode;
		}

		public short getVoiceIndex()
		{
			return this.b7VoiceIndex;
		}
		/**
		 * Narrowed to short: values outside -32768..32767 wrap, for example 40000 becomes -25536.
		 */
		public void setVoiceIndex(int b7VoiceIndex)
		{
			this.b7VoiceIndex = (short) b7VoiceIndex;

		}

		public String getUserName() {
			return uiUserName;
		}
		public void setUserName(String uiUserName) {
			this.uiUserName = uiUserName;
		}
		
		public String getPhone() {
			return uiPhone;
		}
		public void setPhone(String uiPhone) {
			this.uiPhone = uiPhone;
		}

		public String getAddress() {
			return uiAddress;
		}
		public void setAddress(String uiAddress) {
			this.uiAddress = uiAddress;
		}

		public int getKey() {
			return ulKey;
		}
		public void setKey(int ulKey) {
			this.ulKey = ulKey;
		}
		
		public boolean isCustom() {
			return blCustom;
		}
		public void setCustom(boolean blCustom) {
			this.blCustom = blCustom;
		}
		public boolean isModified() {
			return blModified;
		}
		public void setModified(boolean blModified) {
			this.blModified = blModified;
		}
		
		
		public int getGroupNum()
		{
			return b10GroupNum;
		}

		/**
		 * The same short narrowing applies. getGroupNum widens back to int, so a wrapped value
		 * comes back negative.
		 */
		public void setB10GroupNum(int b10GroupNum)
		{
			this.b10GroupNum = (short) b10GroupNum;

		}

		public String getCustomContent() {
			return uiCustomContent;
		}
		public void setCustomContent(String uiCustomContent) {
			this.uiCustomContent = uiCustomContent;
		}

		/**
		 * Returns null until setGroupIndex is called. Any type other than short[] in the field
		 * throws ClassCastException.
		 */
		public short[] getGroupIndex() {
			return (short[]) iGroupIndex;
		}
		public void setGroupIndex(short[] iGroupIndex) {
			this.iGroupIndex = iGroupIndex;
		}

	}
}
