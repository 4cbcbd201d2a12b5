/*
 * Client-facing entry point for the K-friend growth system: one lazily created instance hands task
 * sync, login, task reports, city reports, info queries and driving-data upload and query to the
 * CldBllKFriendNavi singleton, passing the caller's listener through. Tool page links come
 * straight from CldSapKFriendNavi.getToolUrl. Only the local-info read is handled here: it checks
 * login first, reads the cache on a CldOlsThreadPool thread and posts the result to the current
 * mode's root view before calling the listener.
 */
package com.belbetra.ols.module.kfriend;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.log.CldLog;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.module.kfriend.bean.CldDriveActInfo;
import com.belbetra.ols.module.kfriend.bean.CldKFrientInfo;
import com.belbetra.ols.tools.CldErrCode;
import com.belbetra.ols.tools.CldOlsThreadPool;

import java.util.List;

/**
 * k友成长体系API
 * 
 */
public class CldKFriendAPI {

	public interface IKFupdateTaskListListener {
		public void onGetResult(CldErrCode errCode);
	};

	/**
	 * 任务更新回调(上报任务)
	 * 
	 * 
	 */
	public interface IKFriendUpdateNaviListener {
		public void onUpdateResult(CldErrCode errCode);
	};

	/**
	 * 用户登录接口回调
	 * 
	 * 
	 */
	public interface IKFriendLoginListener {
		public void onLoginResult(CldErrCode errCode);

	};

	/**
	 * 获取用户k友成长体系信息回调
	 * 
	 * 
	 */
	public interface IGetInfoListener {
		public void onGetInfo(CldErrCode errCode, CldKFrientInfo.KFriendInfo kfriendInfo);
	}
	/**
	 * 行车数据上传回调
	 * 
	 * 
	 */
	public interface IDriveActUpResultListener {
		public void onGetResult(CldErrCode errCode);
	};
	/**
	 * 行车数据查询回调
	 * 
	 * @param errCode
	 * @param info
	 */
	public interface IDriveActQueryListener {
		/**
		 * Unlike the other callbacks, the error arrives as a plain int rather than a CldErrCode.
		 */
		public void onQueryResult(int errCode, CldDriveActInfo info);
	}

	/**
	 * 上报所在城市回调
	 */
	public interface IKFrientListener {
		public void onGetResult(CldErrCode errCode, CldKFrientReportBean.ReportResult result);
	}


	/**
	 * 成长体系工具类型
	 * 
	 * 
	 */
	public enum KToolType {
		/**
		 * Each value selects one page in CldSapKFriendNavi.getToolUrl; KMarket is the only one
		 * whose link is fetched from the server.
		 */
		KGrowthRule,	//成长规则
		IntegralRule,	//积分获取方式
		KGrowthBible,	//成长圣经
		KMarket,		//K友成长体系 商城
		CarUpdate,		//车型更新
	}

	private static CldKFriendAPI cldKFriendNaviAPI;

	private CldKFriendAPI() {

	}

	/**
	 * Created on the first call; every later call returns that same instance.
	 */
	public static CldKFriendAPI getInstance() {

		if (cldKFriendNaviAPI == null) {
			cldKFriendNaviAPI = new CldKFriendAPI();
		}

		return cldKFriendNaviAPI;
	}

	/**
	 * 批量同步任务列表
	 * 
	 * @param mList
	 * @param mListener
	 */
	public void updateKFriendTaskList(List<String> mList,
			IKFupdateTaskListListener mListener) {
		CldBllKFriendNavi.getInstance().updateKFriendIntegral(mList, mListener);
	}

	/**
	 * kfriend登录接口
	 * 
	 * @param mListener
	 */
	public void kfriendLogin(IKFriendLoginListener mListener) {
		CldBllKFriendNavi.getInstance().kFriendLogin(mListener);

	}

	/**
	 * kfrient用户任务更新接口,任务完成后调用
	 * 
	 * @param taskCode
	 * @param mListener
	 */
	public void updateNaviTask(int taskCode,
			IKFriendUpdateNaviListener mListener) {
		CldBllKFriendNavi.getInstance()
				.kFriendUpdateNaviTask(taskCode, mListener);

	}

	/**
	 * 更新所在城市信息
	 * 
	 * @param x
	 * @param y
	 * @param cityId
	 * @param cityName
	 * @param listener
	 */
	public void updateKGoCity(int x, int y, String cityId, String cityName,
			IKFrientListener listener) {
		CldBllKFriendNavi.getInstance().updateKGoCity(x, y, cityId, cityName,
				listener);
	}

	/**
	 * 获取用户k友成长体系信息(联网获取)
	 * 
	 * @param listener
	 */
	public void getKFriendInfo(IGetInfoListener listener) {
		CldBllKFriendNavi.getInstance().kGetInfo(listener);
	}

	/**
	 * 获取用户k友成长体系信息(本地缓存)
	 * 
	 * @param listener
	 */
	public void getKFriendLocalInfo(final IGetInfoListener listener) {
		// Only used by the not-logged-in branch; the success path builds its own CldErrCode on the
		// posting thread.
		final CldErrCode errCode = new CldErrCode();
		if (!CldKAccountAPI.getInstance().isLogined()) {
			// With no login the listener is called at once on the caller's thread with code 20001
			// and null info, and nothing is queued.
			if (listener != null) {
				// 用户未登录或登录已失效
				errCode.errCode = 20001;
				errCode.errMsg = "用户未登录或登录已失效";
				listener.onGetInfo(errCode, null);
			}
		} else {
			CldOlsThreadPool.submit(new Runnable() {
				@Override
				public void run() {
					// The cached info is read on the pool thread, off the caller's thread.
					final CldKFrientInfo.KFriendInfo info = CldBllKFriendNavi.getInstance().getKFriendLocalInfo();
					// If no mode is current, the posted delivery is skipped and the listener gets
					// no callback.
					if (HFModesManager.getCurrentMode() != null) {
						HFModesManager.getCurrentMode().getRootView().post(new Runnable() {
							
							@Override
							public void run() {
								CldErrCode errCode = new CldErrCode();
								if (listener != null) {
									// A non-null cache entry is reported with code 0; a null one
									// with code -1 and null info.
									if(info != null){
										errCode.errCode = 0;
										listener.onGetInfo(errCode, info);
									}else{
										errCode.errCode = -1;//info is null 
										listener.onGetInfo(errCode, info);
										CldLog.i("ols", "info is null");
									}
								}else {
									CldLog.i("ols", "listener is null");
								}
							}
						});
					}
				}
			});
		}
	}

	/**
	 * 获取k友成长体系工具链接 传入工具类型然后获取相应的链接
	 * 
	 * @param type
	 */
	public String getKToolUrl(KToolType type) {
		// Runs synchronously on the caller's thread; for KMarket this includes the server request
		// made by getKMarket.
		return CldSapKFriendNavi.getToolUrl(type);
	}

	/**
	 * 行车数据上传接口
	 * 
	 * @param startdate
	 * 
	 * @param enddate
	 * 
	 * @param mileage
	 * 
	 * @param maxrate
	 * 
	 * @param accelerate
	 * 
	 * @param deceleration
	 * 
	 * @param speeding
	 * 
	 * @param mListener
	 */
	public void driveActUpload(int startdate, int enddate, int mileage,
							   int maxrate, int accelerate, int deceleration, int speeding,
							   IDriveActUpResultListener mListener) {
		
		CldBllKFriendNavi.getInstance().driveActUpload(startdate, enddate, mileage, maxrate,
				accelerate, deceleration, speeding, mListener);
	}

	/**
	 * 行车数据查询
	 * 
	 * 
	 * @param datatype
	 * @param listener
	 */
	public void driveActQuery(int datatype, IDriveActQueryListener listener) {
		CldBllKFriendNavi.getInstance().driveActQuery(datatype, listener);
	}
}
