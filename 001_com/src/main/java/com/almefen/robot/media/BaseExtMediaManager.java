/*
 * Base for managers that search third-party media apps: it stores the application context and an
 * optional result listener, checks connectivity, and merges two result lists. Subclasses implement
 * requestExtMedia and report results through mListener, whose callbacks default to no-ops.
 * mergeMedias interleaves two sources in fixed-size blocks using the private index helper.
 */
package com.almefen.robot.media;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 定义一些接口规范，以及通用信息的存储和使用
 */
public  abstract  class BaseExtMediaManager {
	private final String TAG="BaseExtMediaManager";

	public static final String  PACKAGENAME_EXT_MEDIA_NONE = "none";
	public static final String  PACKAGENAME_EXT_MEDIA_XMLY = "com.ximalaya.ting.car.android";//Com.ximalaya
	public static final String  PACKAGENAME_EXT_MEDIA_YT = "cn.anyradio.pad";//YunTing
	public static final String  PACKAGENAME_EXT_MEDIA_KW = "cn.kuwo.kwmusiccar";//Com.kuwo
	public static final String  PACKAGENAME_EXT_MEDIA_QT = "fm.qingting.carplay.qtradio";//QingTing

	/**响应错误码为0*/
	public static final int	RESPONSE_CODE_OK 		= 0; // OK
	/**响应错误码为1*/
	public static final int	RESPONSE_CODE_NOT_FIND 	= 1; // 没有找到
	/**响应错误码为2*/
	public static final int	RESPONSE_CODE_TIME_OUT 	= 2; // 超时
	/**响应错误码为3*/
	public static final int	RESPONSE_CODE_NET_FAILED 	= 3; // 网络错误

	/**
	 * 返回给外部的数据
	 */
	protected IInternetMeidaListener mListener;

	protected Context mContext;
	protected int mRequestCode=0;
	/**
	 * Static, so one lock object is shared by every instance of every subclass.
	 */
	protected static Object mLock=new Object();

	public BaseExtMediaManager(Context context){	
		// Stores the application context rather than the caller's, so the manager does not keep
		// the caller's context alive.
		mContext=context.getApplicationContext();
	}
	
     /**
      * 设置监听器
      */
	public void registerInternetMediaListener(IInternetMeidaListener listener){
		this.mListener=listener;
	}
	
	/**
	 * 取消监听器
	 */
	public void unRegisterInternetMediaListener(){
		this.mListener=null;
	}
	
	protected String getStringEx(int resId,Object ... formatArgs){
		return mContext.getString(resId, formatArgs);
	}
	/**
	 * 是否联网
	 * 
	 * @return true联网；false没有网络
	 */
	protected boolean NetEnable(Context context) {
		// Any exception during the lookup leaves the result false, the same as when no network is
		// active or connected.
		boolean enable=false;
		try{
		ConnectivityManager cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ninfo = cManager.getActiveNetworkInfo();

		if (ninfo == null || !ninfo.isConnected()) {
		} else {
			enable=true;
		}
		}catch(Exception e){
			Log.d(TAG, "isNetworkAvailable has Exception");
			
		}
		return enable;
	}

	public static final int MEDIA_MAX_COUNT=20;//一次搜索的最大声音条数
	/**
	 * Holds four of the five package constants; the KW package is not in this list.
	 */
	public static final String[] MEDIA_ORDER_PACKAGE={
		PACKAGENAME_EXT_MEDIA_NONE,
		PACKAGENAME_EXT_MEDIA_XMLY,
		PACKAGENAME_EXT_MEDIA_YT,
		PACKAGENAME_EXT_MEDIA_QT
		};
	
	private int[] index(int size,int item_count){
		// Returns the start offset of each block of item_count items, for example size 5 and
		// item_count 2 give ceil(2.5) = 3 blocks starting at [0, 2, 4]; size 0 gives an empty
		// array.
		int pages=(int)Math.ceil(size*1.0f/item_count);
		int[] indexs=new int[pages];
		if(pages>0){
			indexs[0]=0;
		}
		for(int i=1;i<indexs.length;i++){
			indexs[i]=indexs[i-1]+item_count;
		}
		return indexs;
	}
	
	/**
	 * 多个应用的混合排序以及截取个数
	 */
	public static final String MEDIA_LIST_SORT_TYPE_1_1="1_1";
	public static final String MEDIA_LIST_SORT_TYPE_2_3="2_3";
	public static final String MEDIA_LIST_SORT_TYPE_3_2="3_2";
	public static final String MEDIA_LIST_SORT_TYPE_LINE="0_0";

	/**
	 * 两个包名搜索出来的结果混合显示，保证两个包名都有,比例为indexs数组告诉
	 * 如:(0_0表示:medias1+medias2) (1_2表示:medias1的前1个 及 medias2的前2个)
	 * 
	 * @param medias1
	 * @param medias2
	 * @param indexs 
	 *            1:2表示medias1的前1个 及 medias2的前2个
	 *            2:3表示medias1的前2个 及 medias2的前3个
	 *            3:2表示medias1的前3个 及 medias2的前2个
	 *           
	 *            0:0表示medias1+medias2
	 *           
	 * @return
	 */
	protected List<AudioInfo> mergeMedias(List<AudioInfo> medias1,List<AudioInfo> medias2,int[] indexs){
		int count=medias1.size()+medias2.size();
		List<AudioInfo> medias=new ArrayList<AudioInfo>(count);
		// Interleaving needs at least two block sizes, both positive; otherwise the two lists are
		// concatenated.
		if(indexs.length>1&&indexs[0]>0&&indexs[1]>0){
		   int[]medias1_indexs=index(medias1.size(), indexs[0]);
		   int[]medias2_indexs=index(medias2.size(), indexs[1]);
		   int medias1_index=0;
		   int medias2_index=0;
		   // Takes one block from each list per round until either list runs out of blocks, and
		   // subList is capped at the list size so a short last block is allowed.
		   for(;medias1_index<medias1_indexs.length&&medias2_index<medias2_indexs.length;medias1_index++,medias2_index++){
			   medias.addAll(medias1.subList(medias1_indexs[medias1_index], Math.min(medias1.size(),medias1_indexs[medias1_index]+indexs[0])));
			   medias.addAll(medias2.subList(medias2_indexs[medias2_index], Math.min(medias2.size(),medias2_indexs[medias2_index]+indexs[1])));
		   }
		   // Whatever remains of the longer list is appended in one piece. For example, 5 and 3
		   // items with block sizes [2, 3] give m1[0..1], m2[0..2], then m1[2..4].
		   if(medias1_index<medias1_indexs.length){
			   medias.addAll(medias1.subList(medias1_indexs[medias1_index], medias1.size()));
		   }
		   if(medias2_index<medias2_indexs.length){
			   medias.addAll(medias2.subList(medias2_indexs[medias2_index], medias2.size()));
		   }
		}else{
			medias.addAll(medias1);
			medias.addAll(medias2);
		}		
		return medias;
	}
	/**
	 * 搜索第三方资源播放
	 * 
	 * @param pageIndex
	 * @param pageSize
	 */
	public abstract 
	boolean requestExtMedia(String keyword, String SearchCategoryEnum,final int pageIndex, final int pageSize);
	
	/**
	 * 外部的监听器，向外部传递数据
	 */
	public static abstract class IInternetMeidaListener{
		/**
		 * Both callbacks are empty, so a listener overrides only the ones it needs.
		 */
		public void onSearchExtMedias(List<AudioInfo> medias,int requestCode){
			
		}
		
		public void onSearchExtMediasFailed(int errorCode,int requestCode){
			
		}
	}	
}
