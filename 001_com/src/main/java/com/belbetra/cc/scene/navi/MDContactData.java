/*
 * Screen module that shows another user's profile and lets the viewer share a trip with them. On
 * activation with type 1 it reads a fellow record, a user-info record and a user id from SomeArgs,
 * fills missing records with empty objects, and refreshes an expandable list. The list rows show
 * name, region, vehicle type, masked plate, speed and distance. onUpdate fills the details layer
 * with photo, name, level, gender and account age. Sharing goes through the team utilities: when
 * no team exists one is created first, and the team-created message then sends the share with the
 * map-centre address fetched asynchronously in the constructor.
 */
package com.belbetra.cc.scene.navi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.kteam.CldKTUtils;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.util.CldBitmapsHelper;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.nv.kclan.CldKNvUser;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.search.SearchTools;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKPubAPI;
import com.belbetra.ols.module.team.CldDalKTeam;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.sap.bean.CldSapKAParm;
import com.belbetra.ols.sap.bean.CldSapKPParm;

import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;

import java.io.File;

public class MDContactData extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, CldKPubAPI.ICldResultListener{

	private HMIExpandableListWidget mList;
	protected boolean mNoDisAndSpeed = false;  // 组队信息不包含距离和速度时为true
	/**
	 * Set to 100 by onGetResult on a success code and back to -1 otherwise; btnReturn passes the
	 * selected id back only when it is 100.
	 */
	int  shareTripResult = -1;
	CldSapKPParm.CldKFellow currCldKFellow;
	CldSapKAParm.CldUserInfo currCldUserInfo;
	
	private long kuidSelected;//选中的用户KUID

	/**
	 * Filled asynchronously by queryUserLoc and stays null until that callback runs, so a share
	 * started earlier passes null as the address.
	 */
	private String userSelectedAddr;
	
	protected HFLabelWidget lblName;
	protected HFLabelWidget lblGender;
	protected HFLabelWidget lblAge;
	protected HFImageWidget lblLevel;
	protected HFImageWidget imgMedal;
	protected HFLabelWidget lblLevel1;
	protected HFImageWidget imgLevel;
	protected HFImageWidget imgDisplay;
	public MDContactData(HMIModuleFragment fmi) {
		super(fmi);
		// Starts the nearest-name lookup at construction, before the screen becomes active.
		queryUserLoc();
	}
	
	@Override
	public void onGetResult(int code) {
		switch (code) {
		case 0:
			CldToast.showToast(getContext(), "共享行程成功");
			shareTripResult = 100;
			break;

		default:
			CldToast.showToast(getContext(), "共享行程失败");
			shareTripResult = -1;
			break;
		}
	}
		
	@Override
	public String getLayFileName() {
		return "ContactData";
	}
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}
	
	public void onActive(int ntype) {
		super.onActive(ntype);
		// Type 1 resets and reloads all data from the passed parameters; other types only run the
		// base class handling.
		if(1 == ntype) {
			
			mNoDisAndSpeed = false;
			Object obj =getParams();
			currCldKFellow = null;
			currCldUserInfo = null;
			if (null != obj && obj instanceof SomeArgs) {
				SomeArgs args = (SomeArgs)obj;
				if (null != args.arg1 && args.arg1 instanceof CldSapKPParm.CldKFellow) {
					currCldKFellow = (CldSapKPParm.CldKFellow)args.arg1;
				}
				if (null != args.arg2&& args.arg2 instanceof CldSapKAParm.CldUserInfo) {
					currCldUserInfo=(CldSapKAParm.CldUserInfo)args.arg2;
				}
				// kuidSelected is overwritten only when arg3 is a Long; otherwise the value from
				// the previous activation stays.
				if (null != args.arg3 && args.arg3 instanceof Long) {
					kuidSelected = (Long)args.arg3;
				}
			}
			if (null == currCldKFellow) {//个人中心界面可以由查看他人信息打开，此时没有单次速度和距离信息
				mNoDisAndSpeed = true;
				currCldKFellow = new CldSapKPParm.CldKFellow();
			}
			// Empty objects mean the adapter and onUpdate find non-null records after activation.
			if (null == currCldUserInfo) {
				currCldUserInfo = new CldSapKAParm.CldUserInfo();
			}
			
			// Posted to the list view's queue so the scroll back to the first group runs after
			// pending layout work on the UI thread.
			mList.getObject().post(new Runnable() {

				@Override
				public void run() {
					((ExpandableListView)mList.getObject()).setSelectionFromTop(0, 0);
				}
			});
			refreshList();
		}
	}
	
	public void onBindCtrl(HMILayer layer) {
		
		if (null != layer) {
			// Every Widgets constant, including none and MAX, is bound on every layer with its
			// ordinal as id, which onClick maps back through toEnum.
			for (Widgets w : Widgets.values()) {
				layer.bindWidgetListener(w.name(), w.ordinal(),this);
			}

			// mList must be bound from ModeLayer before onActive runs, since onActive posts to it
			// without a null check.
			if (layer.getName().equals("ModeLayer")) {

				mList = layer.getHmiList("lstListBox"); 
				mList.setAdapter(new ListAdpater());
			}else if (layer.getName().equals("DetailsLayer")) {
				imgDisplay = layer.getImage("imgDisplay");
				lblName = layer.getLabel("lblName");
				lblGender = layer.getLabel("lblGender");
				lblAge = layer.getLabel("lblAge");
				lblLevel = layer.getImage("lblLevel");
				lblLevel1 = layer.getLabel("lblLevel1");
			}
		}
	}
	public class ListAdpater extends HMIExpandableListAdapter{

		@Override
		public int getGroupCount() {
			// MAX is 6; when there is no fellow record the count drops to 4, cutting off
			// Layer_Speed and Layer_Dis, the last two ordinals.
			return ListLayers.MAX.id() - (mNoDisAndSpeed?2:0);
		}

		@Override
		public View getGroupData(int groupPosition, View grpView) {
			
			HMILayer layer = (HMILayer) grpView;
			// Each branch writes a caption and a value into the two labels of the recycled group
			// view.
			String data = "";
			if (groupPosition == ListLayers.Layer_Name.id()) {
				boolean isNoUseralias = false;
				layer.getLabel("lblAccount").setText("账号");
				if (null != currCldUserInfo) {
					String userName = currCldUserInfo.getUserName();
					String useralias = currCldUserInfo.getUserAlias();
					// The alias is used unless it is empty or equals the placeholder text; in that
					// case the user name is shown, and if that is empty too, the placeholder.
					if(TextUtils.isEmpty(useralias)||useralias.equals("未设置")){
						isNoUseralias=true;
					}
					data = (isNoUseralias)?userName:useralias;
				}
				
				if(TextUtils.isEmpty(data)){
					data = "未设置";
				}
				layer.getLabel("lblAccount1").setText(data);
				
			} else if (groupPosition == ListLayers.Layer_Addr.id()) {
				layer.getLabel("lblAccount").setText("地区");
				if (null != currCldUserInfo) {
					data = currCldUserInfo.getAddress();
				}
				if(TextUtils.isEmpty(data)){
					data = "未设置";
				}
				layer.getLabel("lblAccount1").setText(data);

			} else if (groupPosition == ListLayers.Layer_VehicleType.id()) {
				layer.getLabel("lblAccount").setText("车型");
				if (null != currCldUserInfo) {
					data = currCldUserInfo.getCustomVehicleType();
				}
				if(TextUtils.isEmpty(data)){
					data = "未设置";
				}
				layer.getLabel("lblAccount1").setText(data);
			} else if (groupPosition == ListLayers.Layer_VehicleNum.id()) {
				layer.getLabel("lblAccount").setText("车牌号");
				if (null != currCldUserInfo) {
					data = currCldUserInfo.getCustomVehicleNum();
				}
				// Plates longer than two characters keep the first two and get one asterisk per
				// remaining character, so AB12345 becomes AB*****; shorter plates are shown as
				// they are.
				if(TextUtils.isEmpty(data)){
					data = "未设置";
				}else if (data.length()>2) {
					// 只显示车牌号前两位，其余用*代替
					int fullLength = data.length();
					data = data.substring(0, 2);
					for(int i=2;i<fullLength;i++){
						data+="*";
					}
				}
				layer.getLabel("lblAccount1").setText(data);
			} else if (groupPosition == ListLayers.Layer_Speed.id()) {
				layer.getLabel("lblAccount").setText("车速");
				//当前车速
				int KFellowSpeed = 0;
				if (null != currCldKFellow) {	
					// The raw fellow speed is converted by getKspeed and truncated to whole km/h
					// by the int cast.
					KFellowSpeed = (int) CldKNvUser.getInstance().getKspeed(currCldKFellow.getSpeed());

				}
				data = String.format("车速：%d km/h", KFellowSpeed);
				if(TextUtils.isEmpty(data)){
					data = "--";
				}
				layer.getLabel("lblAccount1").setText(data);

			} else if (groupPosition == ListLayers.Layer_Dis.id()) {
				layer.getLabel("lblAccount").setText("距离");
				if (null != currCldKFellow) {
					// Distance text comes from the fellow's x and y coordinates; an empty result
					// shows as --.
					data = SearchTools.getDistance(currCldKFellow.getX(), currCldKFellow.getY(), true);
				}
				if(TextUtils.isEmpty(data)){
					data = "--";
				}
				layer.getLabel("lblAccount1").setText(data);
			}
			return grpView;

		}

	
	}
	/**
	 * If a cached head image exists for the id, it is drawn as a circle on every draw; otherwise
	 * the custom drawing is cleared and a fixed drawable is set.
	 */
	public  void setUserPhoto(HFImageWidget imgHead, long kuid){
		//设置用户头像图片
		final String headPath = CldKTUtils.getInstance().getImagePathByKuid(kuid);
		File file = new File(headPath);
		if(file.exists()){
			imgHead.setOnDrawListener(new HFBaseWidget.HFOnWidgetDrawInterface() {
				
				@Override
				public boolean onDraw(HFBaseWidget obj, Canvas canvas) {
					// The radius is half the smaller side minus one pixel, so an 80 by 60 bound
					// gives a radius of 29.
					int minWidth = Math.min(obj.getBound().getWidth(), obj.getBound().getHeight());  
					Bitmap photoBitmap = CldBitmapsHelper.getCroppedRoundBitmap(headPath, minWidth/2-1);
	 				Paint paintNew = new Paint();  
					paintNew.setAntiAlias(true);  
					
					canvas.drawBitmap(photoBitmap, 0, 0, paintNew);
					return true;
				}
			});
			// Invalidating forces a redraw so the new draw listener takes effect at once.
			imgHead.getObject().invalidate();
		}else{
			imgHead.setOnDrawListener(null);
			
			CldModeUtils.setWidgetDrawable(imgHead, 0xA867);
		}
	}
	public void onUpdate(int ntype) {
		super.onUpdate(ntype);
		setUserPhoto(imgDisplay, kuidSelected);
		if (null != currCldUserInfo) {
			lblName.setText(currCldUserInfo.getLoginName());
			//侧边栏顶部用户信息
			((TextView)lblLevel1.getObject()).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			lblLevel1.setText("lv" + currCldUserInfo.getUserLevel());
				
			//侧边栏信息
			String sex = "男";
			int isex = currCldUserInfo.getSex();
			// Sex code 2 shows female; 1 and any other value show male.
			switch (isex) {
			case 1:
				sex = "男";
				break;
			case 2:
				sex = "女";
				break;

			default:
				sex = "男";
				break;
			}
			lblGender.setText("性别："+sex);
			// Divides the elapsed time by the seconds in a 365-day year with integer truncation,
			// so 40,000,000 gives 1, and anything under 31,536,000 gives 0, which shows as under
			// one year.
			long regTime=(CldKAccountAPI.getInstance().getSvrTime() - currCldUserInfo.getRegTime())/(365*24*3600);
			if(regTime<=0){
				lblAge.setText("图龄："+"<1年");
			}else{
				lblAge.setText("图龄："+regTime+"年");
			}
			

		}
		
	}

	/**
	 * Ordinals double as group positions, so the order here is the row order, and Layer_Speed and
	 * Layer_Dis must stay last for the count reduction to hide them.
	 */
	enum ListLayers implements IWidgetsEnum {
		Layer_Name,
		Layer_Addr,
		Layer_VehicleType,
		Layer_VehicleNum,
		Layer_Speed,
		Layer_Dis,
		MAX;
		@Override
		public int id() {
			return ordinal();
		}
	}

	enum Widgets implements IWidgetsEnum {

		none,

		btnReturn,
		btnUpdate,

		MAX
		;

		public int id() {
			return ordinal();
		}

		public static Widgets toEnum(int ordinal) {
			return values()[ordinal];
		}
	}
	
	@Override
	public void onClick(HFBaseWidget widget) {
		if (widget == null)
			return;

		int lCtrlID = widget.getId();
		// The widget id is the ordinal assigned in onBindCtrl.
		Widgets e = Widgets.toEnum(lCtrlID);

			switch (e) {
			case btnReturn:
				SomeArgs args = new SomeArgs();
				if (shareTripResult == 100) {//共享行程成功，回传参数，供上一界面更新
					args.arg1 = kuidSelected;
				}
				// The args object is returned even when sharing did not succeed, with arg1 left
				// unset in that case.
				mModuleMgr.returnModule(args);
				CldLog.i("info","return,args="+args);
				break;
			case btnUpdate:
				// Without a network connection the click ends with a toast before any team lookup.
				if(!CldPhoneNet.isNetConnected()){
					CldToast.showToast(getContext(), "网络异常，请稍候再试");
					break;
				}
				CldKJoinTeam myteam = CldDalKTeam.getInstance().getMyTeam();
				if(myteam == null){//无组队就先去创建
					// Returns without sharing; the share is sent from onReciveMsg once the
					// team-created message arrives.
					CldKTUtils.getInstance().createTeam(getContext(), null,null,0,0);	
					break;
				}			
				CldKTUtils.getInstance().shareTrip(userSelectedAddr	, kuidSelected, this);
				break;
			default:
				break;
			}
	}

	@Override
	public void onReciveMsg(int msgId, Object arg) {
		// Reacts only to the team-created message and then sends the share that btnUpdate
		// deferred.
		if (msgId == CldKTUtils.KTMsgID.MSG_ID_KT_CREATE_TEAM) {
			//组队回调分享行程
			CldKTUtils.getInstance().shareTrip(userSelectedAddr	, kuidSelected, this);
			CldToast.showToast(getContext(), "共享请求已发送");
		}
	}
	
	/**
	 * 查询地图中心最近的地名，作为共享行程的地址
	 */	
	private void queryUserLoc() {
		
		// Looks up the nearest place name around the current map centre and stores it when the
		// callback fires.
		HPDefine.HPWPoint btCenter = CldMapApi.getBMapCenter();
		HPAppEnv.getSysEnv().getPOISearchAPI().asyncGetNearestName(btCenter, 200, new HPPOISearchAPI.HPPSGetNearestInfoInterface() {
			@Override
			public void OnGetNearestInfo(int requsetID, int resultCount, String strAddress, int listPosition) {
				userSelectedAddr = strAddress;
			}
		}, 1001);
	}
	public void refreshList() {
		if (null != mList) {
			// Does nothing before ModeLayer has been bound.
			mList.notifyDataChanged();
		}
		
	}
}
