/*
 * Keeps the user's traffic-congestion subscription points, stored through HPSubscribeAPI, under a
 * count limit and in step with the cloud account. A lazily created singleton reads an optional
 * BlockNum.cfg that can lower the limit; the list, add and delete methods then query the API by
 * index, and each change that saves or trims calls autoSync. It also holds a drawable cache with
 * update timestamps and per-view spinning refresh animators. An engine listener, registered by
 * init and removed by unInit, turns a subscription data-change message into
 * MSG_ID_REGET_BLOCK_DATA for the UI.
 */
package com.belbetra.cc.scene.tmcblock;

import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;

import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.ICldEngineMsgListener;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldTask;
import com.nineoldandroids.animation.ObjectAnimator;

import hmi.packages.HPSubscribeAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

public class CldBlockUtils {
	
	
	/**
	 * Upper bound on stored subscription points; it is static, and getInstance can only lower it.
	 */
	public static int MAX_NUM = 20;
	// 订阅UI刷新
	public static final int MSG_ID_UPDATE_BLOCKPOINT = CldMsgId
			.getAutoMsgID();
	// 订阅数据更新监听消息
	public static final int MSG_ID_REGET_BLOCK_DATA = CldMsgId.getAutoMsgID();
	//删除拥堵点
	private boolean isDelBlockPoint = false;
	
	//拥堵图片缓存
	private  WeakHashMap<String, Drawable> blockImgCrash = new WeakHashMap<String, Drawable>();
	//软引用包裹blockImgCrash
	private SoftReference<WeakHashMap<String, Drawable>> softReference = 
			new SoftReference<WeakHashMap<String,Drawable>>(blockImgCrash);
	//保存拥堵更新图片时的时间戳
	private HashMap<String, String> blockImgUpdateTime = new HashMap<String, String>();
	private CldEnginBlockMsgListener blockMsgListener;
	/**
	 * One animator per view object, so a repeated setRefreshAnimator on the same view cancels the
	 * previous spin and unInit can stop them all.
	 */
	private HashMap<Object, ObjectAnimator> refreshAnimators = new HashMap<Object, ObjectAnimator>();
	
	public void setIsDelBlockPoint(boolean state){
		isDelBlockPoint = state;
	}
	public boolean getIsDelBlockPoint(){
		return isDelBlockPoint;
	}
	
	public void updateBlockTimeCrash(String key, String time){
		blockImgUpdateTime.put(key, time);
	}
	public String getBlockCrashTime(String key){
		return blockImgUpdateTime.get(key);
	}
	public SoftReference<WeakHashMap<String, Drawable>> getImgSoftRefrence(){
		return softReference;
	}
	/**
	 * Empties both the drawable cache and its timestamps, then requests a cloud sync.
	 */
	public void clearBlockCrash(){
		blockImgCrash.clear();
		blockImgUpdateTime.clear();
		autoSync();
	}
	public WeakHashMap getBlockImgCrash(){
		return blockImgCrash;
	}
	//当前选中项
	public final String KEY_ROAD_BLOCK_CURRENT_CHIOSE  = "key_road_block_current_chiose";
	public final String KEY_ROAD_BLOCK_LAST_LOCATION  = "key_road_block_last_location";
	public static CldBlockUtils instance = null;

	public static CldBlockUtils getInstance() {
		if (null == instance) {
			instance = new CldBlockUtils();
			// The config is read once, on first creation. Its first line must parse as an integer
			// above 0 and below MAX_NUM: "5" sets the limit to 5, while "30" leaves 20. A parse or
			// read error is printed and the default is kept.
			File file = new File(CldNvBaseEnv.getAppPath(),"BlockNum.cfg");
			
			if(file.exists()){
				BufferedReader br;
				try {
					br = new BufferedReader(new FileReader(file));
					String readline = br.readLine();
					if(readline != null){
						int num = Integer.valueOf(readline);
						if(num < MAX_NUM && num > 0){
							MAX_NUM = num;
						}
					}
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return instance;
	}

	/**
	 * 获取HPSubscribeAPI中城市ID有效的订阅点，超出MAX_NUM的最早订阅点会被删除
	 */
	public List<HPSubscribeAPI.HPSSBItem> getSubBlockList() {
		List<HPSubscribeAPI.HPSSBItem> mList = new ArrayList<>();
		HPSubscribeAPI mApi = CldNvBaseEnv.getHpSysEnv().getSubscribeAPI();
		int count = getSubBlockCount();
		// Trims the oldest entries beyond the limit: with 23 items and MAX_NUM 20, redNum is 3, so
		// the first three passes each delete index 0 and the remaining passes read indices 0 to 19
		// of the shortened list.
		int redNum = count - MAX_NUM > 0 ? count - MAX_NUM : 0;
		for (int i = 0; i < count; i++) {
			if(i < redNum){
				mApi.delete(0);
			}else{
				HPSubscribeAPI.HPSSBItem mHPSSBItem = new HPSubscribeAPI.HPSSBItem();
				int code = mApi.getItem(i - redNum, mHPSSBItem);
				if (code == 0) {
					// Items with a non-positive city id are left out of the result but stay
					// stored.
					if (mHPSSBItem.lCityID > 0) {
						mList.add(mHPSSBItem);
					}
				}
			}
		}
		if(redNum > 0){
			autoSync();
		}
		return mList;
	}

	/**
	 * 获取所有订阅点数量
	 */
	public int getSubBlockCount() {

		HPSubscribeAPI mApi = CldNvBaseEnv.getHpSysEnv().getSubscribeAPI();
		return mApi.getCount();

	}

	/**
	 * 删除订阅点
	 * 
	 * @param mHPSSBItem
	 */
	public boolean deleteBlock(HPSubscribeAPI.HPSSBItem mHPSSBItem) {
		boolean flag = false;
		if (mHPSSBItem == null) {
			return flag;
		}
		HPSubscribeAPI mApi = CldNvBaseEnv.getHpSysEnv().getSubscribeAPI();
		// Locates the stored entry by matching id, city id and district id rather than object
		// identity.
		int mDelIndex = getIndexByItem(mHPSSBItem);
		if (mDelIndex < 0 || mDelIndex >= getSubBlockCount()) {
			return flag;
		}
		int code = mApi.delete(mDelIndex);
		// Saves and syncs even when delete returns a non-zero code; only code 0 is reported as
		// success.
		mApi.save();
		autoSync();
		if (code == 0) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 根据HPSSBItem获取该条数据在所有订阅点中的位置
	 * 
	 * @param mHPSSBItem
	 */
	private int getIndexByItem(HPSubscribeAPI.HPSSBItem mHPSSBItem) {
		if (mHPSSBItem == null) {
			return -1;
		}
		HPSubscribeAPI mApi = CldNvBaseEnv.getHpSysEnv().getSubscribeAPI();
		int count = getSubBlockCount();
		for (int i = 0; i < count; i++) {
			HPSubscribeAPI.HPSSBItem mItem = new HPSubscribeAPI.HPSSBItem();
			int code = mApi.getItem(i, mItem);
			if (code == 0) {
				// 都相等，表示找到了该订阅点，返回该订阅点index
				if (mItem.lID == mHPSSBItem.lID && mItem.lCityID == mHPSSBItem.lCityID && mItem.lDistrictID == mHPSSBItem.lDistrictID) {
					return i;
				}
			}
		}
		return -1;
	}
	// 添加订阅
    public boolean addSubBlock(HPSubscribeAPI.HPSSBItem mHPSSBItem) {
        boolean flag = false;
        
        if (null == mHPSSBItem) {
            return false;
        }

        // 已经超过最大数量限制，则不添加
        if (isExceedSubMax()) {
            return false;
        }

        HPSubscribeAPI mApi = CldNvBaseEnv.getHpSysEnv().getSubscribeAPI();
        
        int code = mApi.add(mHPSSBItem);
        mApi.save();
        autoSync();
        
        if (0 == code) {
            flag = true;
        }
        return flag;
    }
	/**
	 * 是否超过数量限制
	 */
	public boolean isExceedSubMax() {

		int count = getSubBlockCount();

		// Equality counts as exceeded, so adding stops at exactly MAX_NUM items.
		return count >= MAX_NUM;

	}

	/**
	 * 是否已经订阅该item
	 */

	public boolean isSubscrisCurItem(HPSubscribeAPI.HPSSBItem mHPSSBItem) {
		boolean flag = false;
		int count = getSubBlockCount();
		for (int i = 0; i < count; i++) {
			HPSubscribeAPI.HPSSBItem mItem = new HPSubscribeAPI.HPSSBItem();
			int code = CldNvBaseEnv.getHpSysEnv().getSubscribeAPI().getItem(i,
					mItem);
			if (code == 0) {
				if (mItem.lID == mHPSSBItem.lID
						&& mItem.lCityID == mHPSSBItem.lCityID
						&& mItem.lDistrictID == mHPSSBItem.lDistrictID) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}
    /**
     * 
     * <p>刷新动画
     */
    public void setRefreshAnimator(HFImageWidget imageWidget) {
        if (null == imageWidget) {
            return ;
        }
        ObjectAnimator oldAnimator = refreshAnimators.get(imageWidget.getObject());
        if (null != oldAnimator) {
            oldAnimator.cancel();
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                imageWidget.getObject(), "rotation", 0f,
                360f).setDuration(1000);
        // Spins the view a full turn every second without end. The interpolator quantises progress
        // into nine steps; e.g. input 0.5 gives floor(4.5)/9 = 4/9, i.e. 160 degrees, so the icon
        // jumps 40 degrees at a time.
        animator.setRepeatCount(-1);
        animator.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                return (float) Math.floor(input * 9) / 9;
            }
        });
        refreshAnimators.put(imageWidget.getObject(), animator);
        animator.start();
    }
    public void autoSync(){
    	
		// Only logged-in users sync; the cloud update runs on a background task and its return
		// code is only logged.
		boolean isLogin = CldKAccountAPI.getInstance().isLogined();
		if(isLogin){
			CldTask.execute(new Runnable() {
				@Override
				public void run() {
					int ret = CldNvBaseEnv.getHpSysEnv().getCommonAPI()
							.updateKCloud(2048);
					CldLog.d("block_sync", ""+ret);
				}
			});
		}
	
    }
    
    public void clearSet(){
    	CldSetting.put(KEY_ROAD_BLOCK_CURRENT_CHIOSE,true);
	   	CldSetting.put(KEY_ROAD_BLOCK_LAST_LOCATION,10000);
    }
    
    public void init(){
    	blockMsgListener = new CldEnginBlockMsgListener();
    	CldEngine.getInstance().registEngineListener(blockMsgListener);
    }
    public void unInit(){
    	if(null != blockMsgListener){
    		CldEngine.getInstance().removeEngineListener(blockMsgListener);
    	}
    	for(ObjectAnimator animator : refreshAnimators.values()){
    		animator.cancel();
    	}
    	refreshAnimators.clear();
    }
    
    class CldEnginBlockMsgListener implements ICldEngineMsgListener{

		@Override
		public boolean isNeedHandle(int msgId) {
			// Only messages with this id reach onMessageReceive.
			return (1036 == msgId);	
		}

		@Override
		public void onMessageReceive(int msgId, int arg1, int arg2) {
			// 订阅业务的数据更新后重新获取订阅数据
			if ( arg1 == 2048
					&& 32 == arg2) {
				HFModesManager.sendMessage(null,
						CldBlockUtils.MSG_ID_REGET_BLOCK_DATA, null, null);
			}
		}
    	
    }
}
