/*
 * Keeps favorite points in the native address book reached through CldNvBaseEnv's HPSysEnv. An
 * instance stands for one point (name, point, address) and finds its slot by scanning the book,
 * while the static methods list, page, group, rename and delete entries. Most operations first
 * call search(...) to fill the book's result set, often sort it, and then read or write by
 * position with getItem/setItem, so a position is valid only for the search and sort that produced
 * it. Writes are followed by save(), and several then ask CldFavoritesSync to sync addresses.
 * Paging state lives in the static cldAddrFavoritesOption, which getAll(option) sets and previous,
 * next, getPageCapacity and getCurrentPage read.
 */
package com.belbetra.nv.favorites;

import android.content.Context;
import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.CldSearchUtils;
import com.belbetra.nv.api.search.exception.IllegalPageNumberException;
import com.belbetra.nv.api.search.poi.CldPoiResult;
import com.belbetra.nv.api.search.poi.OnPoiSearchListener;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.favorites.CldFavorites.SynchType;
import com.belbetra.nv.history.PoiSearchHistory;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.util.StringUtil;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.search.bean.Common.GeoPoint;
import com.belbetra.ols.search.bean.Spec.PoiSpec;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPAddressBookAPI;
import hmi.packages.HPAddressBookAPI.HPAddressBookItem;
import hmi.packages.HPDefine.HPStringResult;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CldAddrFavorites {
	/**
	 * Group index passed to search for the default group; getGroupListHaveData lists it after the
	 * numbered groups, saveGroupSelect strips it from a group list, and deletePoiFromGroup deletes
	 * an ungrouped entry only for this group. It shares the value -2 with
	 * TYPE_CODE_CHARGE_STATION, but one is a group index and the other an item type code.
	 */
	public static final int defaultGroup=-2;
	/**
	 * 收藏点的名称
	 */
	String name;
	/**
	 * 收藏点的经纬度
	 */
	HPWPoint point;
	/**
	 * 地址
	 */
	String address;
	
	/**
	 * 收藏点在地址簿中对应的index
	 */
	int realIndex;
	
	/**
	 * 增加地址簿失败时的描述信息
	 */
	String addFailedReason;
	
	/**
	 * Both fields are filled when the instance is created, so every instance method works on the
	 * API object fetched at that moment; the static methods fetch their own each call.
	 */
	HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
	HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
	
	
	/**
	 * In calcRealIndex a stored name of exactly this length also matches any longer name that
	 * contains it.
	 */
	private static final int MAXIMUM_LENGTH_ADDRBOOK_NAME = 19;
	
	/**
	 * 收藏为充电站的地址簿条目的类型码（普通收藏点为 -1）
	 */
	private static final int TYPE_CODE_CHARGE_STATION = -2;
	

	/**
	 * 分页参数
	 */
	static CldAddrFavoritesOption cldAddrFavoritesOption= null;
	
	/**
	 * 初始化一个收藏点
	 * @param addressName 收藏点的名称
	 * @param point 收藏点的经纬度
	 * @param address 地址
	 */
	public CldAddrFavorites(String addressName, HPWPoint point, String address){
		// Only name and point are required; a null address is stored as "" by add().
		if(addressName==null || point==null){
			throw new NullPointerException("the parameter addressName or point can not be null ,please check");
		}
		
		this.name=addressName;
		this.point=point;
		this.address=address;
		// realIndex reflects the book as it is now, and computing it runs a search that replaces
		// the book's current result set.
		realIndex=calcRealIndex();
	}
	
	/**
	 * 初始化一个收藏点
	 * @param poi 含有名称，经纬度，地址信息
	 */
	public CldAddrFavorites(PoiSpec poi){
		if(poi==null){
			throw new NullPointerException("the parameter poi  can not be null ,please check");
		}
		
		// The PoiSpec coordinates are copied into a new HPWPoint rather than sharing the spec's
		// object.
		this.name=poi.getName();
		this.point=new HPWPoint();
		this.point.setX(poi.getXy().getX());
		this.point.setY(poi.getXy().getY());
		this.address=poi.getAddress();
		realIndex=calcRealIndex();
	}
	
	/**
	 * 添加收藏点
	 * @return true--添加成功  false---添加失败 用getAddFailedReason()取得失败原因
	 */
	public boolean add(){
		// Checks run in order: capacity, then the duplicate test through realIndex, then the
		// write; addFailedReason is set only by the first two, so a non-zero add result returns
		// false with the reason left as it was.
		boolean isAdded=false;
		// getResultNum(true) counts the result set of the most recent search on the shared API,
		// normally the one calcRealIndex ran.
		int addressCount = addressBookApi.getResultNum(true);
		if(addressCount >= addressBookApi.getMaxNum() ){
			addFailedReason =  CldNvBaseEnv.getAppContext().getString(R.string.addr_full);
			return isAdded;
		}
		
		if(existed()){
			addFailedReason =  CldNvBaseEnv.getAppContext().getString(R.string.addr_existed);
			return isAdded;
		}
		
		// A new entry gets type code -1 (plain favorite), voice index 0, no group count and the
		// group array {-1}.
		HPAddressBookItem item=new HPAddressBookItem();
		item.setName(name);
		item.setPoint(point);
		item.setTypeCode(-1);
		item.setVoiceIndex(0);
		item.setB10GroupNum(0);
		item.setGroupIndex(new short[]{-1});
		if(!TextUtils.isEmpty(address)){
			item.setAddress(address);
		}else{
			item.setAddress("");
		}
		int result = addressBookApi.add(item);
		// save() runs whatever add returned; on success the book is scanned again so realIndex
		// points at the new entry.
		addressBookApi.save();
		if(result==0){
			realIndex=calcRealIndex();
			isAdded=true;
		}
		return isAdded;
	}
	
	
	/**
	 * 删除收藏点
	 * @return true--删除成功  false---不存在
	 */
	public boolean delete(){
		// realIndex is a position in calcRealIndex's search order, so this assumes no other search
		// or sort has changed that order since.
		boolean isDeleted=false;
		if(existed()){
			int result =addressBookApi.delete(realIndex);
			if(result >= 0){
				isDeleted=true;
				addressBookApi.save();
				realIndex=-1; //删除后，将收藏点在地址簿中对应的index赋为-1
			}
		}
		return isDeleted;
	}
	
	/**
	 * 取得失败原因
	 */
	public String getAddFailedReason(){
		return addFailedReason;
	}
	
	/**
	 * 取得真实数据index
	 */
	public int getRealIndex(){
		return realIndex;
	}
	
	/**
	 * 收藏点是否已存在于地址簿中
	 * @return true---已存在 false---不存在
	 */
	public boolean existed(){
		// -1 is the not-found sentinel from calcRealIndex and the value delete() leaves behind.
		return (realIndex !=-1);
	}
	
	/**
	 * 计算收藏点在地址簿中对应的index
	 * @return -1---没有找到 其他根据对应的index
	 */
	private int calcRealIndex(){
		// Scans the result of search(-3, ...) and returns the first position whose point and name
		// both match, or -1. Points are compared through their cld2Kcode strings, not their raw
		// x/y values.
		HPAddressBookItem tmpItem=new HPAddressBookItem();
		String kcode=CldCoordinateConvert.cld2Kcode(sysEnv, point); 
		addressBookApi.search(-3, null, 0, null);
		int resultCount= addressBookApi.getResultNum(true);
		for (int i=0;i<resultCount;i++) {
			addressBookApi.getItem(i, tmpItem);
			String kcode1=CldCoordinateConvert.cld2Kcode(sysEnv, tmpItem.getPoint()); 
			// Names match when equal, or when the stored name is exactly 19 characters and this
			// name contains it; for a 25-character name whose first 19 characters are what the
			// book holds, the second test matches.
			if(StringUtil.equal(kcode, kcode1) && (StringUtil.equal(this.name, tmpItem.getName()) || ( MAXIMUM_LENGTH_ADDRBOOK_NAME==tmpItem.getName().length() && !TextUtils.isEmpty(this.name) && this.name.contains(tmpItem.getName()) ))){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 取得收藏点列表
	 * 
	 */
	public static  List<PoiSpec> getAll(){
		// A null filter keeps every entry, charge stations included.
		return getAllByType(null);
	}

	/**
	 * chargeStation: true only the charge stations, false all but them, null every entry
	 */
	private static List<PoiSpec> getAllByType(Boolean chargeStation){
		// Builds a PoiSpec for each entry of search(-3, ...), with null name or address turned
		// into "", x/y cast to int and the distance from CldSearchUtils.distanceToMapCenter
		// truncated to int.
		List<PoiSpec> list = new ArrayList<PoiSpec>();
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
		addressBookApi.search(-3, null, 0, null);
		int allCount = addressBookApi.getResultNum(true);
		for (int i=0;i<allCount;i++) {
			HPAddressBookItem item = new HPAddressBookItem();
			PoiSpec.Builder poiSpecBuilder=PoiSpec.newBuilder();
			GeoPoint.Builder geo = GeoPoint.newBuilder();
			addressBookApi.getItem(i, item);
			// With chargeStation true, an entry of type -1 gives (false) != true, so it is
			// skipped; with false, only entries of type -2 are skipped.
			if(chargeStation != null && (item.getTypeCode() == TYPE_CODE_CHARGE_STATION) != chargeStation){
				continue;
			}
			if(item.getName()==null){
				poiSpecBuilder.setName("");
			}else{
				poiSpecBuilder.setName(item.getName());
			}
			
			if(item.getAddress()==null){
				poiSpecBuilder.setAddress("");
			}else{
				poiSpecBuilder.setAddress(item.getAddress());
			}
			
			geo.setX((int) item.getPoint().getX());
			geo.setY((int) item.getPoint().getY());
			poiSpecBuilder.setXy(geo);
			float dis =  CldSearchUtils.distanceToMapCenter(item.getPoint());
			poiSpecBuilder.setDistance((int) dis);
			list.add(poiSpecBuilder.build());
		}
		return list;
	}

	/**
	 * 收藏为充电站：与 add() 相同地加入地址簿，再把条目标为充电站
	 * @return true--添加成功  false---添加失败 用getAddFailedReason()取得失败原因
	 */
	public boolean collectToCs(){
		// If add() fails nothing is written and its failure reason stands; on success the entry is
		// saved twice, once as a plain favorite and once with the new type.
		if(!add()){
			return false;
		}
		// add() has just searched the book again, so realIndex addresses the new entry.
		HPAddressBookItem item=new HPAddressBookItem();
		// Reads the stored item and changes only its type code, so the fields add() wrote are kept
		// when it is written back.
		addressBookApi.getItem(realIndex, item);
		item.setTypeCode(TYPE_CODE_CHARGE_STATION);
		addressBookApi.setItem(realIndex, item);
		addressBookApi.save();
		return true;
	}
	
	/**
	 * 取得收藏的充电站列表
	 */
	public static List<PoiSpec> getAllCs(){
		return getAllByType(true);
	}
	
	/**
	 * 取得收藏点列表（不含充电站）
	 */
	public static List<PoiSpec> getAllAddress(){
		return getAllByType(false);
	}
	
	/**
	 * 是否存在地址名称
	 * @param addressName
	 * @return
	 */
	public static boolean isExsitAddressName(String addressName){
		// Asks isSameName with -1 against the API's current state without a preceding search; any
		// index >= 0 counts as a match.
		boolean isExsit = false;
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
		int isNullIndex = addressBookApi.isSameName(addressName ,-1); 
		if(isNullIndex>=0){
			isExsit = true;
		}else{
			isExsit = false;
		}
		return isExsit;
	}
	
	
	
	/**
	 * 取得收藏点列表
	 * 
	 */
	public static  List<PoiSearchHistory> getAllEx(){
		// Same walk as getAllByType with no filter, but into PoiSearchHistory: poi id is "0",
		// saveTime is the loop position so the book order is kept, and isSearchHistory is false.
		List<PoiSearchHistory> list = new ArrayList<PoiSearchHistory>();
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
		addressBookApi.search(-3, null, 0, null);
		int allCount = addressBookApi.getResultNum(true);
		for (int i=0;i<allCount;i++) {
			PoiSearchHistory poiSearchHistory=new PoiSearchHistory();
			HPAddressBookItem item = new HPAddressBookItem();
			addressBookApi.getItem(i, item);
			if(item.getName()==null){
				poiSearchHistory.setPoiName("");
			}else{
				poiSearchHistory.setPoiName(item.getName());
			}
			
			if(item.getAddress()==null){
				poiSearchHistory.setAddress("");
			}else{
				poiSearchHistory.setAddress(item.getAddress());
			}
			
			poiSearchHistory.setPoiX((int) item.getPoint().getX());
			poiSearchHistory.setPoiY((int) item.getPoint().getY());
			poiSearchHistory.setPoiId(String.valueOf(0));
			poiSearchHistory.setSaveTime(i);
			poiSearchHistory.setIsSearchHistory(false);
			list.add(poiSearchHistory);
		}
		return list;
	}
	

	/**
	 * 取得收藏点列表
	 * @return
	 */
	public static  List<PoiSpec> getAll(CldAddrFavoritesOption option){
		// The option is stored in the shared static field before paging, so later previous/next
		// calls start from it.
		if(option==null){
			throw new NullPointerException("option can not be null ,please check");
		}
		List<PoiSpec> resultList = Collections.emptyList();
		cldAddrFavoritesOption = option;
		List<PoiSpec> list =getAll(); 
		
		// Example: pageNum 2 and capacity 10 give 20..30; with 25 entries endIndex clamps to 25
		// and 5 items come back, with 20 entries beginIndex is not below the size and the
		// immutable empty list is returned.
		int beginIndex = option.pageNum*option.pageCapacity;
		int endIndex = beginIndex + option.pageCapacity;
		if (list.size() < endIndex) {
			endIndex = list.size();
		}
		if(beginIndex < list.size()){
			// subList is a view of the freshly built list, not a copy.
			resultList = list.subList(beginIndex, endIndex);
		}
		return resultList;
	}
	
	
	/**
	 * 取得地址簿中的地址总数
	 * @return
	 */
	public static int getTotalCount(){
		 // Returns the result count of search(-3, ...), the same walk the list methods use.
		 ArrayList<PoiSpec> list =new ArrayList<PoiSpec>();
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
		addressBookApi.search(-3, null, 0, null);
		int allCount = addressBookApi.getResultNum(true);
		return allCount;
	}
	
	/**
	 * 取得分页时每页的容量
	 */
	public static int getPageCapacity(){
		// Throws until getAll(option) has stored an option.
		if(null== cldAddrFavoritesOption){
			throw new NullPointerException("please guarantee in CldAddrFavorites the field cldAddrFavoritesOption not be null");
		}
		return cldAddrFavoritesOption.pageCapacity;
	}
	
	/**
	 * 取得当前页数
	 */
	public static int getCurrentPage(){
		if(null== cldAddrFavoritesOption){
			throw new NullPointerException("please guarantee in CldAddrFavorites the field cldAddrFavoritesOption not be null");
		}
		return cldAddrFavoritesOption.pageNum;
	}
	
	/**
	 * 取得上一页
	 */
	public static void previous(OnPoiSearchListener listner){
		// Works on a copy, so a first-page error leaves the stored option unchanged;
		// getAll(option) then stores the decremented copy. The listener is called synchronously
		// with a null first argument.
		if(null== cldAddrFavoritesOption){
			throw new NullPointerException("please guarantee the field cldAddrFavoritesOption not be null");
		}
		
		CldAddrFavoritesOption option=cldAddrFavoritesOption.copy();
		if(option.pageNum <1){
			throw new IllegalPageNumberException("current page number is already 0 (the first page),please check");
		}
		option.pageNum--;
		List<PoiSpec> list = getAll(option);
		CldPoiResult result = new CldPoiResult();
		result.setPoiList(list);
		listner.onSearchSucess(null, result);
	}
	
	/**
	 * 取得下一页
	 */
	public static void next(OnPoiSearchListener listner){
		// No upper bound is checked; a page past the end yields an empty list and still becomes
		// the stored page.
		if(null== cldAddrFavoritesOption){
			throw new NullPointerException("please guarantee the field cldAddrFavoritesOption not be null");
		}
		
		CldAddrFavoritesOption option= cldAddrFavoritesOption.copy();
		option.pageNum++;
		List<PoiSpec> list = getAll(option);
		CldPoiResult result = new CldPoiResult();
		result.setPoiList(list);
		listner.onSearchSucess(null, result);
	}
	
	/**
	 * 获取地址簿的地址总数
	 * @return
	 */
	public static int getAddressCount(){
		// Returns the value search(-1, "", 0, null) gives back, not getResultNum.
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
		int allCount = addressBookApi.search(-1, "", 0, null);
		return allCount;
	}
	/**
	 * 根据组ID  和排序方式 取得组下所有收藏点列表
	 * 
	 */
	public static  GroupIndexData getGroupData(int groupIndex,int sortType,String poiAddress){
		// Searches the group with the caller's sortType and reads items in that order; the group
		// name comes from the book unless poiAddress is non-empty, which replaces it.
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
		
		int allCount = addressBookApi.search(groupIndex, "", sortType, null);
		HPStringResult groupname=new HPStringResult();
		addressBookApi.getGroupInfo(groupIndex, groupname,31,null);
		GroupIndexData groupData = new GroupIndexData();
		ArrayList<HPAddressBookItemBean> list =groupData.getAddressList();
		
		if(TextUtils.isEmpty(poiAddress)){
			groupData.setGroupName(groupname.getArrayList());
		}else{
			groupData.setGroupName(poiAddress);
		}
		
		for (int i=0;i<allCount;i++) {
			HPAddressBookItem item=new HPAddressBookItem();
			HPAddressBookItemBean bean = new HPAddressBookItemBean();
			addressBookApi.getItem(i, item);
			bean.setAddressName(item.getName());
			bean.setAddr(item.getAddress());
			bean.setAddressPointX(item.getPoint().getX());
			bean.setAddressPointY(item.getPoint().getY());
			list.add(bean);
		}
		return groupData;
	}
	
	/**
	 * 修改真实地址名称
	 * @param oldAddress
	 * @param newAddress
	 */
	public static void renameAddress(String oldAddress, String newAddress){
		// Searches and sorts with sort(0, true) before isSameName, so the position it returns is
		// valid for getItem/setItem in that same order; only the name is changed, then the book is
		// saved and an address sync is requested.
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
		addressBookApi.search(-1, "", 0, null);
		addressBookApi.sort(0, true);
		HPAddressBookItem out_pAddressBook = new HPAddressBookItem();
		int positon = addressBookApi.isSameName(oldAddress ,-1);
		addressBookApi.getItem(positon, out_pAddressBook);
		out_pAddressBook.setName(newAddress);
		addressBookApi.setItem(positon, out_pAddressBook);
		addressBookApi.save();
		CldFavoritesSync.getInstance().autoSync(SynchType.SYNCH_ADDRESS);
	}
	
	/**
	 * 重命名分组名称
	 * @param groupIndex 组ID
	 * @param newGroupName 新的名称
	 */
	public static void renameGroup(int groupIndex, String newGroupName){
		// Saves the rename and then requests an address sync.
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
		addressBookApi.renameGroup(groupIndex, newGroupName);
		addressBookApi.save();
		CldFavoritesSync.getInstance().autoSync(SynchType.SYNCH_ADDRESS);
	}
	
	/**
	 * 删除分组
	 * @param groupIndex 组ID
	 */
	public static void deleteGroup(int groupIndex){
		// Calls neither save() nor a sync, so the change is persisted only by a later save.
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
		addressBookApi.deleteGroup(groupIndex);
	}
	
	/**
	 * 获取有地址数据的分组列表
	 * @return
	 */
	public static ArrayList<Integer> getGroupListHaveData(){
		// Numbered groups 0..count-1 are added when their search count is positive, and
		// defaultGroup is appended last; groups 0 and 2 plus the default group with entries give
		// [0, 2, -2].
		ArrayList<Integer> allCount = new ArrayList<Integer>();
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
		int groups = addressBookApi.getGroupCount();
		CldLog.p("获取到的显示的组");
		for (int i = 0; i < groups; i++) {
			int count=addressBookApi.search(i, "", 0, null);
			if(count>0){
				allCount.add(i);
				CldLog.p("获取到的显示的组  i ="+i);
			}
		}
		int count=addressBookApi.search(defaultGroup, "", 0, null);
		if(count>0){
			allCount.add(defaultGroup);
			CldLog.p("获取到的显示的组 defaultGroup ="+defaultGroup);
		}
		return allCount;
	}
	/**
	 * 获取上次同步的时间 
	 * @return 上次同步的时间 
	 */
	public static String getSynchTime(Context mCtx){
		// The key is the login name followed by "synchTime", and the default is the synchInfor
		// string; a null or empty stored value gives "".
		String synchTime ="";
		String userName =CldKAccountAPI.getInstance().getLoginName();
		String defaultInfor = mCtx.getResources().getString(R.string.synchInfor);
		String synchTime_  = CldSetting.getString(userName+"synchTime", defaultInfor);
		if(null ==synchTime_ || synchTime_.length()<=0){
			
		}else{
			synchTime = synchTime_;
		}
		return synchTime;
	}
	
	
	/**
	 * Defaults are page 0 and 10 items per page. copy() gives an independent object so
	 * previous/next can change the page before getAll stores it.
	 */
	public static class CldAddrFavoritesOption {
		/**
		 * 当前页索引
		 */
		public int pageNum=0;
		/**
		 * 分页时,每页的容量
		 */
		public int pageCapacity=10;
		
		
		public CldAddrFavoritesOption copy(){
			CldAddrFavoritesOption option= new CldAddrFavoritesOption();
			option.pageNum=this.pageNum;
			option.pageCapacity=this.pageCapacity;
			return option;
		}
	}
	
	/**
	 * 是否存在分组后的地址
	 */
	public static boolean isGroupedAddress(){
		// True as soon as one numbered group has entries; defaultGroup is not checked.
		boolean isGroup = false;
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
		int collectGroups = addressBookApi.getGroupCount();
		for (int i = 0; i < collectGroups; i++) {
			int count = addressBookApi.search(i, "", 0, null);
			if (count > 0) {
				isGroup = true;
				break;
			}
		}
		return isGroup;
	}
	/**
	 * 清除地址簿中的poi点，保存分组名称
	 */
	public static void cleanAddressPoi(boolean isSynch) {
		// For each group the search count is taken and delete(0) is repeated that many times,
		// relying on later results moving up after each removal; the default group follows, then
		// one save. Group names are kept.
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();

		int collectGroups = addressBookApi.getGroupCount();
		for (int i = 0; i < collectGroups; i++) {
			int count = addressBookApi.search(i, "", 0, null);
			for (int j = 0; j < count; j++) {
				addressBookApi.delete(0);
			}
		}
		int count = addressBookApi.search(defaultGroup, "", 0, null);
		for (int j = 0; j < count; j++) {
			addressBookApi.delete(0);
		}
		addressBookApi.save();
		if(isSynch){
			// Sync is requested only when isSynch is true.
			CldFavoritesSync.getInstance().autoSync(SynchType.SYNCH_ADDRESS);	
		}
	}
	/**
	 * 清除所有地址簿
	 */
	public static void cleanAddress() {
		// Entries go first, and their sync is requested before clearGroupNames removes and saves
		// the groups.
		cleanAddressPoi(true);
		clearGroupNames();
	}
	/**
	 * 清除地址簿中的所有分组
	 */
	private static void clearGroupNames(){
		// Removes index 2 once per group above 1, keeping groups 0 and 1; with 5 groups the loop
		// runs for i = 2, 3, 4 and deletes index 2 three times, while fewer than 3 groups delete
		// none.
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
		int collectGroups = addressBookApi.getGroupCount();
		for (int i = 2; i < collectGroups; i++) {
			addressBookApi.deleteGroup(2);
		}
		addressBookApi.save();
	}
	/**根据选中的List<AddressToDelete>，重新格式化Map<Integer, List<Integer>>数据
	 * @param selectList
	 * @return
	 */
	private static Map<Integer, List<Integer>> formalAddressToDeleted(List<AddressToDelete> selectList) {
		
		// Gathers the selected positions by group and drops repeats; [(0,3), (0,1), (0,3), (-2,2)]
		// gives {0: [3, 1], -2: [2]}. HashMap iteration order is unspecified, so groups are
		// processed in no set order.
		Map<Integer, List<Integer>> mapSelect = new HashMap<Integer, List<Integer>>();
		for (int i = 0; i < selectList.size(); i++) {
			AddressToDelete mAddressToDelete = selectList.get(i);
			int group = mAddressToDelete.getGroup();
			int child = mAddressToDelete.getChild();
			Integer group_ = new Integer(group);
			Integer child_ = new Integer(child);

			if (mapSelect.containsKey(group_)) {
				List<Integer> childList = mapSelect.get(group_);
				if (!childList.contains(child_)) {
					childList.add(child_);
				}
			} else {
				List<Integer> childList = new ArrayList<Integer>();
				childList.add(child_);
				mapSelect.put(group_, childList);
			}
		}
		return mapSelect;
	}
	
	/**
	 * One selected row: a group index and the row's position within that group's listing.
	 */
	public static class AddressToDelete{
		int group = 0;
		int child = 0;
		
		public int getGroup() {
			return group;
		}
		public void setGroup(int group) {
			this.group = group;
		}
		public int getChild() {
			return child;
		}
		public void setChild(int child) {
			this.child = child;
		}
		
	}
	/**
	 * 根据选中的地址，删除地址
	 * @param isGroup 是否是分组模式
	 * @param selectList  选中的list
	 */
	public static void deleteAddressSelected(boolean isGroup, List<AddressToDelete> selectList){
		
		// For each group, dataRank turns the selected positions into positions that allow for rows
		// removed earlier; group 0 with [1, 3] gives [1, 2], since once row 1 is removed, old row
		// 3 sits at 2.
		Map<Integer, List<Integer>> mapSelect=formalAddressToDeleted(selectList);
		Iterator<Map.Entry<Integer, List<Integer>>> mIterator = mapSelect.entrySet().iterator();
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
		
		while(mIterator.hasNext()){
			Map.Entry<Integer, List<Integer>> entry = mIterator.next();  
	        Integer groupIndex = entry.getKey();  
	        List<Integer> list= entry.getValue();  
	        List<Integer> rankList=CldAddrFavorites.dataRank(list);
	        for (int i = 0; i < rankList.size(); i++) {
	        // The search and sort are repeated before every removal because deletePoiFromGroup
	        // runs its own search(-1)/sort and replaces the result set.
	        addressBookApi.search(groupIndex, "", 0, null);
	        // Numbered groups are read with sort(2, true); the default group uses sort(0, true) in
	        // group mode and sort(2, true) otherwise, and this must be the order the positions
	        // were picked in.
	        if(groupIndex!=CldAddrFavorites.defaultGroup){
	        	addressBookApi.sort(2, true);
	        }else{
	        	if(isGroup){
	        		addressBookApi.sort(0, true);
	        	}else{
	        		addressBookApi.sort(2, true);
	        	}
	        }
				HPAddressBookItem targetAddressBook = new HPAddressBookAPI.HPAddressBookItem();
				int itemSelect=rankList.get(i);
				addressBookApi.getItem(itemSelect, targetAddressBook);
				CldAddrFavorites.deletePoiFromGroup(targetAddressBook,groupIndex);
			}
		}
	}
	/**
	 * 根据选中的组的编号删除组下的数据以及组
	 * @param selectedList
	 */
	public static void deleteGroupSelectedList(List<Integer> selectedList){
		if(selectedList!=null){
			HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
			HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
			// Highest groups first, since deleteGroup moves the higher groups down.
			Collections.sort(selectedList, Collections.reverseOrder());
			// Each group's items are copied out before the inner loop, because every inner step
			// runs search(-1, ...) and replaces the result set.
			for (int i = 0; i < selectedList.size(); i++) {
				int count = addressBookApi.search(selectedList.get(i), "",
						0, null);
				addressBookApi.sort(0, true);
				List<HPAddressBookItem> groupItems = new ArrayList<HPAddressBookItem>();
				for (int j = 0; j < count; j++) {
					HPAddressBookItem groupItem = new HPAddressBookAPI.HPAddressBookItem();
					addressBookApi.getItem(j, groupItem);
					groupItems.add(groupItem);
				}
				for (int j = 0; j < count; j++) {
					HPAddressBookItem targetAddressBook = groupItems.get(j);
					addressBookApi.search(-1, "", 0, null);
					addressBookApi.sort(0, true);
					addressBookApi.isSamePosition(
							targetAddressBook.getPoint(), -1);
					// The stored entry is found by name in the search(-1)/sort(0, true) order.
					int positon = addressBookApi.isSameName(
							targetAddressBook.getName(), -1);
					HPAddressBookItem out_pAddressBook = new HPAddressBookAPI.HPAddressBookItem();
					addressBookApi.getItem(positon, out_pAddressBook);
					short[] groupindexs=out_pAddressBook.getGroupIndex();
					if(groupindexs!=null && groupindexs.length>0){
						short[] groupindexsNew;
						// An entry whose only group is this one is kept as an ungrouped entry with
						// a null group array and count 0; it is not deleted.
						if(groupindexs.length==1){
							groupindexsNew=null;
						}else{
							// Copies every group index except the one being removed into an array
							// one shorter.
							groupindexsNew=new short[groupindexs.length-1];
							 int mCount=0;
							 for (int k = 0; k < groupindexs.length; k++) {
								 if(groupindexs[k]!=selectedList.get(i).intValue()){
									 groupindexsNew[mCount]=groupindexs[k];
									 mCount+=1;
								 }
							}
						}
						// The rewritten item carries only point, name, address and groups from the
						// old entry.
						HPAddressBookItem targetAddressBook_ = new HPAddressBookAPI.HPAddressBookItem();
						targetAddressBook_.setPoint(targetAddressBook.getPoint());
						targetAddressBook_.setName(targetAddressBook.getName());
						targetAddressBook_.setAddress(targetAddressBook.getAddress());
						if(groupindexsNew==null){
							targetAddressBook_.setGroupIndex(null);
							targetAddressBook_.setB10GroupNum(0);
						}else{
							targetAddressBook_.setGroupIndex(groupindexsNew);
							targetAddressBook_.setB10GroupNum(groupindexsNew.length);
						}
						addressBookApi.setItem(positon, targetAddressBook_);
						addressBookApi.save();
					}
				}
				// Groups are deleted after their entries are rewritten; the caller's list is
				// sorted in place and emptied at the end.
				addressBookApi.deleteGroup(selectedList.get(i));
			}
			selectedList.clear();
		}
	}
	/**根据计算后的真实数据大小排序
	 * @param list
	 * @return
	 */
	public static List<Integer> dataRank(List<Integer> list){
		 // Sorts the caller's list ascending in place, then subtracts each value's new position;
		 // [5, 1, 3] becomes [1, 3, 5] and then [1, 2, 3].
		 List<Integer> dataList=new ArrayList<Integer>();
		 Collections.sort(list, new Comparator<Integer>() {
			@Override
			public int compare(Integer b1, Integer b2) {
				int num1 = (int) b1;
	            int num2 = (int) b2;
	            return num1>num2?1:(num1<num2?-1:0);
			}
			
        });
		 for (int i=0;i<list.size();i++) {
			 Integer array_element=list.get(i);
			 Integer adjustedIndex=array_element-i;
			 dataList.add(adjustedIndex);
		}
		 return dataList;
	}
	/**
	 * 从分组中删除指定的地址
	 * @param targetAddressBook
	 * @param groupID
	 */
	public static void deletePoiFromGroup(HPAddressBookItem targetAddressBook,int groupID){
		// Finds the entry by name alone in the search(-1)/sort(0, true) order; the point is read
		// only to be written back.
		String poiName=targetAddressBook.getName();
		HPWPoint mHPoint = targetAddressBook.getPoint();
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
		addressBookApi.search(-1, "", 0, null);
		addressBookApi.sort(0, true);
		int samename = addressBookApi.isSameName(poiName, -1);
		HPAddressBookItem out_pAddressBook_ = new HPAddressBookAPI.HPAddressBookItem();
		addressBookApi.getItem(samename, out_pAddressBook_);
		short[] groupindexs_ = out_pAddressBook_.getGroupIndex();
		if(groupindexs_!=null && groupindexs_.length>0){
			// With one group the whole entry is deleted; with several it is rewritten without
			// groupID.
			if(groupindexs_.length==1){
				addressBookApi.delete(samename);
			}else{
				short[] groupindexsNew_=new short[groupindexs_.length-1];
				 int groupCount=0;
				 for (int j = 0; j < groupindexs_.length; j++) {
					 if(groupID!=groupindexs_[j]){
						 groupindexsNew_[groupCount]=groupindexs_[j];
						 groupCount+=1;
					 }
					 // Stops once length-1 indexes are kept; [0, 3, 5] with groupID 3 keeps 0,
					 // skips 3, keeps 5 and stops with [0, 5].
					 if(groupCount>=groupindexs_.length-1){
						 break;
					 }
				}
				HPAddressBookItem targetAddressBook_1 = new HPAddressBookAPI.HPAddressBookItem();
				targetAddressBook_1.setPoint(mHPoint);
				targetAddressBook_1.setName(poiName);
				targetAddressBook_1.setAddress(out_pAddressBook_.getAddress());
				targetAddressBook_1.setGroupIndex(groupindexsNew_);
				targetAddressBook_1.setB10GroupNum(groupindexsNew_.length);
				addressBookApi.setItem(samename, targetAddressBook_1);
			}
			addressBookApi.save();
		}else{
			// An entry with no groups is deleted only for the default group; for any other group
			// nothing is written or saved.
			if(groupID==defaultGroup){
				addressBookApi.delete(samename);
				addressBookApi.save();
			}
		}
		
	}
	/**
	 * 地址簿初始化
	 */
	public static void addressInit(){
		// Does the same work as cleanAddressPoi followed by clearGroupNames, but saves once at the
		// end and then requests a sync.
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
		int collectGroups = addressBookApi.getGroupCount();
		for (int i = 0; i < collectGroups; i++) {
			int count = addressBookApi.search(i, "", 0, null);
			for (int j = 0; j < count; j++) {
				addressBookApi.delete(0);
			}
		}
		int count = addressBookApi.search(defaultGroup, "", 0, null);
		for (int j = 0; j < count; j++) {
			addressBookApi.delete(0);
		}
		for (int i = 2; i < collectGroups; i++) {
			addressBookApi.deleteGroup(2);
		}
		addressBookApi.save();
		CldFavoritesSync.getInstance().autoSync(SynchType.SYNCH_ADDRESS);	
	}
	/**
	 * 根据真实的组编号获取地址在组中的位置
	 * @param targetAddressBook
	 * @param group
	 * @return -1---没有找到
	 */
	public static int getGroupChild(int group,HPAddressBookItem targetAddressBook){
		// Returns the position in the group's sort(0, true) order of the first item with the same
		// name and exactly equal x and y, or -1.
		int rank=-1;
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
		int count = addressBookApi.search(group, "", 0, null);
		addressBookApi.sort(0, true);
		for (int j = 0; j < count; j++) {
			HPAddressBookItem targetAddressBook_ = new HPAddressBookAPI.HPAddressBookItem();
			addressBookApi.getItem(j, targetAddressBook_);
			if(targetAddressBook_.getName()!=null && targetAddressBook_.getName().equals(targetAddressBook.getName())){
				if(targetAddressBook_.getPoint().getX()==targetAddressBook.getPoint().getX() && targetAddressBook_.getPoint().getY()==targetAddressBook.getPoint().getY()){
					rank=j;
					break;
				}
			}
			
		}
		return rank;
	}
	/**
	 * 保存地址来源于的组
	 * @param groupPosition
	 * @param selectedList
	 * @param targetAddressBook
	 */
	public static void saveGroupSelect(int groupPosition,List<Short> selectedList,HPAddressBookItem targetAddressBook){
		// Removes -2 from the caller's list, so the default group is never stored as a group
		// index; a list holding only -2 ends empty and gives a null group array with count 0.
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
		short[] groupindexsNew=null;
		if(selectedList.size()>0){
			if(selectedList.contains((short)-2)){
				selectedList.remove(Short.valueOf((short)-2));
			}
			groupindexsNew=new short[selectedList.size()];
			 for (int i = 0; i < selectedList.size(); i++) {
				 groupindexsNew[i]=selectedList.get(i);
			}
		}

		// The rewritten item carries only point, name, address and groups.
		HPAddressBookItem targetAddressBook_ = new HPAddressBookItem();
		targetAddressBook_.setPoint(targetAddressBook.getPoint());
		targetAddressBook_.setName(targetAddressBook.getName());
		targetAddressBook_.setAddress(targetAddressBook.getAddress());
		if(selectedList.size()==0){
			targetAddressBook_.setGroupIndex(null);
			targetAddressBook_.setB10GroupNum(0);
		}else{
			targetAddressBook_.setGroupIndex(groupindexsNew);
			targetAddressBook_.setB10GroupNum(groupindexsNew.length);
		}
		// getAddressPosition leaves the book searched and sorted in the order its position refers
		// to, so setItem must follow it with no other search in between.
		int positon = getAddressPosition(targetAddressBook.getName());
		addressBookApi.setItem(positon, targetAddressBook_);
		addressBookApi.save();
	}
	/**
	 * 根据地址名获取所在的组列表
	 * @param addressName
	 * @return
	 */
	public static List<Short> getGroupLstsByPoi(String addressName){
		// Returns the named entry's group indexes in stored order, or an empty list when its group
		// array is null.
		List<Short> list = new ArrayList<Short>();
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
		addressBookApi.search(-1, "", 0, null);
		addressBookApi.sort(0, true);
		int samename_ = addressBookApi.isSameName(addressName, -1);
		HPAddressBookItem out_pAddressBook_ = new HPAddressBookAPI.HPAddressBookItem();
		addressBookApi.getItem(samename_, out_pAddressBook_);
		short[] groups = out_pAddressBook_.getGroupIndex();
		if(groups!=null){
			for (int i = 0; i < groups.length; i++) {
				list.add(groups[i]);
			}
		}
		return list;
	}
	/**
	 * 根据地址名获取位置
	 * @param addressName
	 * @return
	 */
	public static int getAddressPosition(String addressName){
		// Position in the search(-1, "", 0, null) / sort(0, true) order, as given by isSameName.
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
		addressBookApi.search(-1, "", 0, null);
		addressBookApi.sort(0, true);
		int positon = addressBookApi.isSameName(addressName, -1);
		return positon;
	}
	/**
	 * 获取分组的个数
	 * @return
	 */
	public static int getAddressGroups(){
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
		int collectGroups = addressBookApi.getGroupCount();
		return collectGroups;
	}
	/**
	 * 获取组的名字的列表
	 * @return
	 */
	public static List<HPStringResult> getAddressGroupsData(){
		// One name per group index, so a name's list position equals its group index.
		List<HPStringResult> groupList=new ArrayList<HPStringResult>();
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
		int groups = addressBookApi.getGroupCount();
		for (int i = 0; i < groups; i++) {
			HPStringResult groupName=new HPStringResult();
			addressBookApi.getGroupInfo(i, groupName,31,null);
			groupList.add(groupName);
		}
		return groupList;
	}
	/**
	 * 获取组名
	 * @param groupIndex 组编号
	 * @return
	 */
	public static String getGroupName(int groupIndex){
		// Reads the name through getGroupInfo, as getGroupData and getAddressGroupsData do, and
		// returns its string.
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
		HPStringResult groupName=new HPStringResult();
		addressBookApi.getGroupInfo(groupIndex, groupName,31,null);
		String mgroupName=groupName.getArrayList();
		return mgroupName;
	}
	/**判断存不存在相同的组
	 * @param groupName
	 * @return
	 */
	public static boolean isExsitGroup(String groupName){
		boolean isExsit = false;
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
		// Any index >= 0 from isSameGroupName means a group with that name exists.
		int isSame=addressBookApi.isSameGroupName(groupName);
		if(isSame>=0){
			isExsit=true;
		}
		return isExsit;
	}
	/**
	 * 创建组
	 * @param groupName 组的名字
	 * @return
	 */
	public static boolean createGroup(String groupName){
		boolean isSucced = false;
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPAddressBookAPI addressBookApi = sysEnv.getAddrBookAPI();
		// save() runs whatever addGroup returns; only 0 counts as success, and no sync is
		// requested.
		int result=addressBookApi.addGroup(groupName,null);
		addressBookApi.save();
		if(result==0){
			isSucced = true;
		}else{
			isSucced = false;
		}
		return isSucced;
	}
	
}
