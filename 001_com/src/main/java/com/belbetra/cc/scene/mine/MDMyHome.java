/*
 * Drives the personal home page of the navigation UI: it binds buttons on the ModeLayer and
 * TitleLayer layouts, routes their clicks to other modules or modes, and keeps the avatar, user
 * name, red-dot badges and a one-line weather summary current. Widget fields are filled only in
 * onBindCtrl, so the refresh paths check them for null or run after binding. Click ids are decoded
 * through two enums with separate id ranges, module buttons first and list buttons second. Weather
 * moves from onActive through a city lookup and a weather fetch, whose result messages come back
 * through onReciveMsg into refreshWeatherInfo. The login flow builds a SomeArgs with the same
 * three fields that onModuleResult reads.
 */
package com.belbetra.cc.scene.mine;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.map.mgr.CldMapmgrUtil;
import com.belbetra.cc.scene.map.mgr.MDDownloadManage;
import com.belbetra.cc.scene.mine.favorites.MDCollection;
import com.belbetra.cc.scene.mine.kteam.CldKTUtils;
import com.belbetra.cc.scene.mine.setting.MDNavigationSetUp;
import com.belbetra.cc.scene.tmcblock.CldModeTmcBlock;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldFileUtil;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.kcloud.KCloudUtil;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.cc.util.kcloud.ucenter.CldKMessageUtil;
import com.belbetra.cc.util.kcloud.ucenter.kcenter.KCenterUtil;
import com.belbetra.cc.util.more.CldWeatherUtil;
import com.belbetra.device.CldPhoneNet;
import com.google.gson.Gson;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKLogoAPI;
import com.belbetra.ols.sap.parse.CldKPubParse;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;

public class MDMyHome extends HMIModule implements HFExpandableListWidget.HFOnListGroupClickInterface, HFBaseWidget.HFOnWidgetClickInterface {

	public static final String STR_MODULE_NAME = "MyHome";

	/**
	 * One flag per ListLayer value except MaxNum, where true means hidden; the default all-false
	 * array reports both layers as visible, so getNumOfListsItem starts at 2.
	 */
	boolean[] bListLayerHide = new boolean[ListLayer.MaxNum.ordinal()];
	protected HFImageListWidget imgActivity;
	protected HFButtonWidget btnActivity;
	private HFImageWidget imgDisplay;	//头像显示

	HFLabelWidget lblCityWeather;		//城市实时天气
	HFImageWidget imgWeather;			//实时天气的图标
	protected HFImageWidget imgRed;
	protected HFImageWidget imgRed1;

	//修改天气以及城市信息成功消息
    public final static int MSG_ID_DISTRIC_ID_SUCCESS = CldMsgId.getAutoMsgID();


    /**
     * lblName shows the account's display name when logged in and lblName1 is shown instead when
     * not; both stay null until TitleLayer is bound.
     */
    private HFLabelWidget lblName;
    private HFLabelWidget lblName1;
    /**
     * City id used for weather requests, taken in onActive from the parent of the located district
     * or later from MSG_ID_DISTRIC_ID_SUCCESS; it stays 0 until one of these runs.
     */
    int currCityID;

	public MDMyHome(HMIModuleFragment inFragment) {
		super(inFragment);
	}

	/**
	 * Stores the inverse of bVisible, so the array's default false means visible.
	 */
	void setListLayerVisible(ListLayer inLayer, boolean bVisible) {
		if (inLayer.ordinal() >= 0 || inLayer.ordinal() < ListLayer.MaxNum.ordinal())
			bListLayerHide[inLayer.ordinal()] = !bVisible;
	}

	/**
	 * Reports false for an out-of-range layer as well as for a hidden one.
	 */
	boolean getListLayerVisible(ListLayer inLayer) {
		if (inLayer.ordinal() >= 0 && inLayer.ordinal() < ListLayer.MaxNum.ordinal())
			if (bListLayerHide[inLayer.ordinal()]) {
				return false;
			} else {
				return true;
			}
		else {
			return false;
		}
	}

	/**
	 * Counts the entries not marked hidden; with nothing hidden this equals
	 * ListLayer.MaxNum.ordinal(), which is 2.
	 */
	int getNumOfListsItem() {
		int lVisibleLayerNum = 0;
		for (boolean i : bListLayerHide) {
			if (!i)
				lVisibleLayerNum++;
		}
		return lVisibleLayerNum;
	}

	@Override
	public void onUpdate(int arg) {
		// Takes the smaller of the two base scale factors, e.g. 1.5 and 1.2 give 1.2, so the
		// avatar is scaled by one uniform factor.
		float scal = Math.min(getModuleAttr().getBaseScaleX(), getModuleAttr().getBaseScaleY());
		MDChangeAvatar.refreshUserPhoto(imgDisplay, 4, 0x33ffffff, scal, true);
		updateMyDetails();

		if (isShowRedPoint()) {
		}
		// The message badge is visible only while the message util reports at least one new
		// message; the null check covers updates that arrive before TitleLayer is bound.
		if (imgRed != null) {
			boolean b = CldKMessageUtil.getInstance().getNewMessageCount() > 0;
			imgRed.setVisible(b);
		}

		// The second badge follows the new-message flag kept by KCenterUtil and is touched only
		// when both the app check and the package check pass.
		if (KCenterUtil.getInstance().isCRApp() && KCenterUtil.getInstance().isPkgInstalled() && imgRed1 != null) {
			imgRed1.setVisible(KCenterUtil.getInstance().hasNewMsgOfXiaoKai());
		}

		super.onUpdate(arg);
	}

	@Override
	public void onModuleResult(SomeArgs bundle) {
		// arg1 carries a message id, arg2 the account's mobile-bind value and arg3 the
		// register-call flag, matching the SomeArgs built after login in onClick.
		if (bundle.arg1 != null && bundle.arg2 != null && (Integer)bundle.arg1==CldModeUtils.CLDMessageId.MSG_ID_L2_ACCOUNT_LOGIN_SUCCESS) { //登录成功
			CldToast.showToast(getContext(), R.string.kaccount_login_success, 0);
		}
		// A bind value of 0 together with login success or the literal id 10 gives the
		// no-phone-bound toast, so it can follow the success toast.
		if (bundle.arg1 != null && bundle.arg2 != null && (Integer)bundle.arg2==0 && ((Integer)bundle.arg1==CldModeUtils.CLDMessageId.MSG_ID_L2_ACCOUNT_LOGIN_SUCCESS || (Integer)bundle.arg1==10)) {
			CldToast.showToast(getContext(), "您未绑定手机号", 0);
		}
		// The static register flag is reset to 0 before the toast, so the next login result built
		// in onClick no longer carries 1 in arg3.
		if (bundle != null && bundle.arg3 !=null && (Integer)bundle.arg3==1) {
			MDMylogin.isRegisterCall = 0;
			CldToast.showToast(getContext(), "您帐号内绑定了手机号码，您可使用该号码直接拨打一键通", 0);
		}
	}

	@Override
	public void onClick(HFBaseWidget clickedWidget) {
		if (clickedWidget == null)
			return;
		// Ids 1 to 3 decode to MoudleBtnWidgets and anything else falls through to ListBtnWidgets,
		// which accepts 5 to 17; ids 0 and 4 match neither and are ignored.
		int lCtrlID = clickedWidget.getId();
		MoudleBtnWidgets widget = MoudleBtnWidgets.toEnum(lCtrlID);
		if (widget != null) {
			switch (widget) {
				case btnReturn:
					mModuleMgr.returnModule();
					break;

				case btnSetting:
					// The settings button opens the MDNews module in place of this one.
					mModuleMgr.replaceModule(this, MDNews.class);
					break;
				case btnExit:
					// Exit confirmation; the list-button exit below builds the same dialog.
					new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep", new String[] { "btnSure", "btnCancel5" }){
						@Override
						public void onInitDlg(HMILayer mHmiLayer){
							mHmiLayer.getLabel("lblKeep").setText("您确定要退出导航?");
						}

						@Override
						public void onClickDlg(HFBaseWidget clickedWidget) {
							// Id 0 is handled as confirmation, and any other button only closes
							// the dialog.
							if(clickedWidget.getId() == 0){
								// While a map download is running, a second prompt must be
								// confirmed before the app-uninit message is sent, and cancelling
								// it sends nothing; the dialog is dismissed in both cases right
								// after.
								if (CldMapmgrUtil.isDownloadingMap()) {
									BaseCommonDialog.PromptDialogListener listener = new BaseCommonDialog.PromptDialogListener(){
										@Override
										public void onSure(){
											HFModesManager.sendMessage(null, CldModeMine.MSG_ID_UNINIT_APP, null, null);
										}
										@Override
										public void onCancel(){}
									};
									CldMapmgrUtil.mapDownNaviExitTips(mFragment, listener);
								} else {
									HFModesManager.sendMessage(null, CldModeMine.MSG_ID_UNINIT_APP, null, null);
								}
								dismiss();
							} else{
								dismiss();
							}

						}
					}.show();
					break;

				default:
					break;

			}
		} else {
			// For example id 7 gives values()[7 - 4], which is btnOfflineDownload.
			ListBtnWidgets btn = ListBtnWidgets.toEnum(lCtrlID);
			if (btn != null) {
				switch (btn) {
					case btnMyDetails:
						// When both KCenterUtil checks pass, that package's personal-info entry
						// replaces the built-in user-center flow.
						if (KCenterUtil.getInstance().isCRApp() && KCenterUtil.getInstance().isPkgInstalled()) {
							KCenterUtil.getInstance().enterPersonalInfo();
						} else {
							KCloudUtil.clickUserCenter(getClass(), new CldKAccountUtil.ICldLoginModeListener() {
								@Override
								public void onLoginResult(final int errCode) {
									// The result work is posted to the main looper, so module
									// changes and widget updates run on the UI thread whatever
									// thread delivers the callback.
									Handler handler = new Handler(Looper.getMainLooper());
									handler.post(new Runnable() {
										@Override
										public void run() {
											SyncToast.dismiss();

											// Records the name just used to log in under its login
											// type, fast or common; other login types are not
											// recorded.
											HMIModule mMDMylogin = mFragment.getModuleMgr().getModule(MDMylogin.class);
											if (mMDMylogin != null) {
												String strCurrLoginName = ((MDMylogin) mMDMylogin).getStrCurrLoginName();
												KCloudUtil.Login4AddType logTyp = ((MDMylogin) mMDMylogin).getLogin4AddType();
												if (strCurrLoginName != null && !TextUtils.isEmpty(strCurrLoginName)) {
													KCloudUtil.CldLastLoginAccountInfo.AccountDetailInfo obj = new KCloudUtil.CldLastLoginAccountInfo.AccountDetailInfo();
													if (obj != null) {
														obj.strLoginName = strCurrLoginName;
														if (logTyp == KCloudUtil.Login4AddType.fastLoing) {
															KCloudUtil.addAccountDetailInfo(KCloudUtil.Login4AddType.fastLoing, obj);
														} else if (logTyp == KCloudUtil.Login4AddType.commonLoing) {
															KCloudUtil.addAccountDetailInfo(KCloudUtil.Login4AddType.commonLoing, obj);
														}
													}
												}
											}
											// Builds the result for the previous module: arg1 is
											// the login-success id, arg2 the mobile-bind value and
											// arg3 the register flag.
											int isUserBand = CldKAccountAPI.getInstance().getUserInfoDetail().getMobileBind();
											SomeArgs args = new SomeArgs();
											args.arg1 = CldModeUtils.CLDMessageId.MSG_ID_L2_ACCOUNT_LOGIN_SUCCESS;
											args.arg2 = isUserBand;
											args.arg3 = MDMylogin.isRegisterCall;
											// After returning, the module change is announced and
											// the bind-mobile check runs last.
											mModuleMgr.returnModule(args);
											notifyModuleChanged();
											//重新拉起用户回传进程
											KCloudUtil.startUserPitThread();
											KCloudUtil.isShowBindMobile();
										}
									});
								}

								@Override
								public void onReturnResult() {
									// Leaving the login screen without a result only returns to
									// the previous module.
									mModuleMgr.returnModule();
								}

							});
						}
						break;

					case btnKFriend:
						// The team page needs a logged-in account: a logged-out user goes through
						// login first, and the page opens only if errCode is 0 after returning.
						if (!CldKAccountUtil.getInstance().isLogined()) {
							if (KCenterUtil.getInstance().isCRApp() && KCenterUtil.getInstance().isPkgInstalled()) {
								KCenterUtil.getInstance().enterPersonalInfo();
							} else {
								CldKAccountUtil.getInstance().turnLoginMode(MDMyHome.class, new CldKAccountUtil.ICldLoginModeListener() {
									@Override
									public void onLoginResult(final int errCode) {
										Handler handler = new Handler(Looper.getMainLooper());
										handler.post(new Runnable() {
											@Override
											public void run() {
												SyncToast.dismiss();
												mModuleMgr.returnModule();
												if (errCode == 0) {
													CldKTUtils.getInstance().clickKTeam(getContext());
												}
											}
										});
									}

									@Override
									public void onReturnResult() {
										mModuleMgr.returnModule();
									}
								});
							}
						} else {
							CldKTUtils.getInstance().clickKTeam(getContext());
						}
						break;

					case btnFM:
						try {
							// Pauses the calling thread for 500 ms before the toast; an interrupt
							// only prints its stack trace.
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						CldToast.showToast(mContext,"无法找到该机器对应的方案");
						break;
					case btnDial:
						// Only a logged-out user with both KCenterUtil checks passing goes to
						// personal info; everyone else opens MDKeyHome.
						if (!CldKAccountUtil.getInstance().isLogined() && KCenterUtil.getInstance().isCRApp()
								&& KCenterUtil.getInstance().isPkgInstalled()) {
							KCenterUtil.getInstance().enterPersonalInfo();
						} else {
							mModuleMgr.replaceModule(this, MDKeyHome.class);
						}
						break;

					case btnMore:
						mModuleMgr.replaceModule(this, MDMoreService.class);
						break;

					case btnNavigation:
						mModuleMgr.replaceModule(this, MDNavigationSetUp.class);
						break;

					case btnAbout:
						mModuleMgr.replaceModule(this, MDHelp.class);
						break;

					case btnBlock:
						// Opens a separate mode rather than replacing this module.
						HFModesManager.createMode(CldModeTmcBlock.class);
						break;

					case btnCollection:
						mModuleMgr.replaceModule(this, MDCollection.class);//收藏夹
						break;

					case btnOfflineDownload:
						mModuleMgr.replaceModule(this, MDDownloadManage.class);//离线下载
						break;

					case btnStrokeRecord:
						mModuleMgr.replaceModule(this, MDBrowsingHistory.class);//出行记录
						break;

					case btnActivity:
						// In the package case the badge and its flag are cleared on entry;
						// otherwise the current activity title is saved under key_m_lastActivity,
						// or empty when there is none, and onBindCtrl later reads it back as the
						// last seen title.
						if (KCenterUtil.getInstance().isCRApp() && KCenterUtil.getInstance().isPkgInstalled()) {
							KCenterUtil.getInstance().enterKCenterLoginMod();
							if (imgRed1 != null) {
								imgRed1.setVisible(false);
								KCenterUtil.getInstance().setHasNewMsgOfXiaoKai(false);
							}
						} else {
							String title = (CldKLogoAPI.getInstance().getActEnterTitle(CldKLogoAPI.CldActivityPage.MOREPAGE));
							CldSetting.put("key_m_lastActivity", TextUtils.isEmpty(title) ? "" : title);
							HFModesManager.createMode(CldModeActivity.class);
						}

						break;

					case btnExit:
						// Same confirmation flow as the module exit button above.
						new BaseCommonDialog(mFragment, "UsuallyPrompt", "Keep", new String[] { "btnSure", "btnCancel5" }){
							@Override
							public void onInitDlg(HMILayer mHmiLayer){
								mHmiLayer.getLabel("lblKeep").setText("您确定要退出导航?");
							}

							@Override
							public void onClickDlg(HFBaseWidget clickedWidget) {
								if(clickedWidget.getId() == 0){
									if (CldMapmgrUtil.isDownloadingMap()) {
										BaseCommonDialog.PromptDialogListener listener = new BaseCommonDialog.PromptDialogListener(){
											@Override
											public void onSure(){
												HFModesManager.sendMessage(null, CldModeMine.MSG_ID_UNINIT_APP, null, null);
											}
											@Override
											public void onCancel(){}
										};
										CldMapmgrUtil.mapDownNaviExitTips(mFragment, listener);
									} else {
										HFModesManager.sendMessage(null, CldModeMine.MSG_ID_UNINIT_APP, null, null);
									}
									dismiss();
								} else{
									dismiss();
								}

							}
						}.show();
						break;

					default:
						break;

				}
			}
		}
	}

	@Override
	public void OnClick(HFBaseWidget widget, HFLayerWidget layerWidget, int groupIndex) {
		// Group clicks are matched to a ListLayer by the layer widget's name; unknown names give
		// null and are ignored.
		ListLayer lLayer = ListLayer.toEnum(layerWidget.getName());
		if (lLayer != null) {
			switch (lLayer.ordinal()) {
			case 1:

				break;

			default:
				break;
			}

		}

	}

	@Override
	public String getLayFileName() {
		// The layout file name is the module name constant, "MyHome".
		return STR_MODULE_NAME;
	}

	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}

	@Override
	public void onActive(int bundle) {
		// Names are refreshed on every activation, but the activity entry and the full module
		// refresh happen only when bundle is 2.
		updateMyDetails();
		HPDefine.HPWPoint currentPoint = null;
		// A district id of 0 means no district is known yet, which selects the coordinate lookup
		// below.
		int lDistrictID = CldLocator.getLocationDistrictID();
		if(bundle == 2){//第一次进入模块时再刷新；后退回来后不刷新
            if (KCenterUtil.getInstance().isCRApp()) {
                String tName = "活动专区";
                int[] imglist = new int[]{0xB7F2, 0xB7F2, 0xB7F2, 0xB7F2};//第一张图片为正常状态，第二张为选中状态
                if (KCenterUtil.getInstance().isPkgInstalled()) {
                    tName = "小凯互联";
                    imglist = new int[]{0xB810, 0xB810, 0xB810, 0xB810};//第一张图片为正常状态，第二张为选中状态
                }
                if (btnActivity != null)
                    btnActivity.setText(tName);
                if (imgActivity != null) {
                    CldModeUtils.setWidgetDrawableEx(imgActivity, imglist);
                }
            }
			updateModule();
		}
		// update weather info on myHome page should follow some certain rules
		if (CldFileUtil.isExistWeatherFile()) {
			// Reached only when a weather file exists, and in that case no network request is
			// made.
			refreshWeatherInfo(lblCityWeather); //本地读取天气信息
		} else {
			if (CldPhoneNet.isNetConnected() && CldLocator.isGpsValid()) {//在GPS定位有权限，且已经连接网络的前提下，直接对天气进行更新
				if (lDistrictID !=0){
					HPPOISearchAPI.HPPSDistrictInfo districtInfo = CldDistrict.getDistrictInfo(lDistrictID);
					// Weather is requested for the parent of the located district, which is kept
					// in currCityID for later refreshes.
					currCityID = (int)districtInfo.getParentID();
					if (isUpdateWeatherFrequencyOut())
							CldWeatherUtil.getWeatherInfo(currCityID); //无本地天气文件，在访问页面就开始读取
				} else{
					if (CldLocator.isLocationValid()){
						currentPoint = CldLocator.getLocationPosition();
					}
					// The asynchronous lookup runs only when bundle is 1 and a position is
					// available; its result comes back as MSG_ID_DISTRIC_ID_SUCCESS carrying the
					// city id, handled in onReciveMsg.
					if (currentPoint != null && bundle==1) { // 获取点位经纬度
						CldDistrict.getDistricIdByCoordAsync(currentPoint,new HPPOISearchAPI.HPPSGetNearestInfoInterface() {

							@Override
							public void OnGetNearestInfo(int error, int plID, String puiName, int districtID) {
								// A negative error sends no message, so currCityID stays
								// unchanged.
								if (error>= 0) {
									HPPOISearchAPI.HPPSDistrictInfo districtInfo = CldDistrict.getDistrictInfo(districtID);
									int cityID = (int)districtInfo.getParentID();
									HFModesManager.sendMessage(null, MSG_ID_DISTRIC_ID_SUCCESS,
											cityID, null);
								}
							}

						});
					}
				}
			}
		}

	}

	@Override
	public void onBindCtrl(HMILayer hmiLayer) {

		// ModeLayer holds the list buttons and TitleLayer holds the avatar, names, weather and
		// message badge; the bindings after this if/else run for every layer passed in.
		if (hmiLayer.getName().equals("ModeLayer")) {
			hmiLayer.bindWidgetListener(ListBtnWidgets.btnCollection.name(), ListBtnWidgets.btnCollection.id(), this);
			hmiLayer.bindWidgetListener(ListBtnWidgets.btnOfflineDownload.name(), ListBtnWidgets.btnOfflineDownload.id(), this);	
			hmiLayer.bindWidgetListener(ListBtnWidgets.btnStrokeRecord.name(), ListBtnWidgets.btnStrokeRecord.id(), this);	
			hmiLayer.bindWidgetListener(ListBtnWidgets.btnDial.name(), ListBtnWidgets.btnDial.id(), this);	
			hmiLayer.bindWidgetListener(ListBtnWidgets.btnKFriend.name(), ListBtnWidgets.btnKFriend.id(), this);	
			hmiLayer.bindWidgetListener(ListBtnWidgets.btnFM.name(), ListBtnWidgets.btnFM.id(), this);	
			hmiLayer.bindWidgetListener(ListBtnWidgets.btnMore.name(), ListBtnWidgets.btnMore.id(), this);	


			// Only the bound widgets react to clicks, because the layer itself is set not
			// clickable.
			hmiLayer.setClickable(false);

			hmiLayer.bindWidgetListener(ListBtnWidgets.btnActivity.name(), ListBtnWidgets.btnActivity.id(), this);
			btnActivity = hmiLayer.getButton(ListBtnWidgets.btnActivity.name());

			imgActivity = hmiLayer.getImageList("imgActivity");
             // In the package case the activity entry is relabelled and its image list swapped as
             // soon as it is bound; onActive and MSG_ID_CONNECT_XIAOKAI repeat this later.
             if (KCenterUtil.getInstance().isCRApp() && KCenterUtil.getInstance().isPkgInstalled()) {
                 btnActivity.setText("小凯互联");
                 CldModeUtils.setWidgetDrawableEx(imgActivity, new int[]{0xB810, 0xB810, 0xB810, 0xB810});//第一张图片为正常状态，第二张为选中状态
             }

			imgRed1 = hmiLayer.getImage("imgRed1");
			// The badge stays hidden until onUpdate or a message shows it.
			imgRed1.setVisible(false);

			// When a web activity exists, its entry title for the more page is written to lblGift,
			// even if that title is empty.
			boolean b = CldKLogoAPI.getInstance().hasWebActivity();
			if(b){//是否有活动
				String title = (CldKLogoAPI.getInstance().getActEnterTitle(CldKLogoAPI.CldActivityPage.MOREPAGE));
				String mTitle_LastActivity = CldSetting.getString("key_m_lastActivity", "");
				if (!TextUtils.isEmpty(title)) {
					if (!TextUtils.isEmpty(mTitle_LastActivity)) {
						if (!title.equals(mTitle_LastActivity)) {
						}
					}
				}
                HFLabelWidget lblGift = hmiLayer.getLabel("lblGift");
                lblGift.setText(title);
			}
		} else if (hmiLayer.getName().equals("TitleLayer")) {

            // When the inner config asks for it, a plain TextView with the account's KID and DUID
            // is added to the title layer.
            if (CldConfig.getInnerConfig().isShowKCloundInfo()) {//显示云帐号
                String strTmp = "KID:" + CldKAccountAPI.getInstance().getKuid() + ",DUID:" + CldKAccountAPI.getInstance().getDuid();
                TextView viewKCloundInfo = new TextView(getContext());
                viewKCloundInfo.setText(strTmp);
                hmiLayer.addView(viewKCloundInfo);
            }
			hmiLayer.bindWidgetListener(ListBtnWidgets.btnMyDetails.name(), ListBtnWidgets.btnMyDetails.id(), this);

			imgDisplay = hmiLayer.getImage("imgDisplay");

			lblCityWeather = hmiLayer.getLabel("lblCityWeather");
			imgWeather = hmiLayer.getImage("imgWeather");
			// Called with currCityID, which is still 0 unless onActive set it, so a cached entry
			// is used only when it matches the last city or no last city is recorded.
			refreshWeatherInfo(lblCityWeather, currCityID);

			lblName = hmiLayer.getLabel("lblName");//登录后显示
			lblName1 = hmiLayer.getLabel("lblName1");//点级后显示

			imgRed = hmiLayer.getImage("imgRed");
			imgRed.setVisible(false);

			updateMyDetails();
			// The settings button is shown only when the config says messages are needed.
			getButton("btnSetting").setVisible(CldConfig.getIns().isNeedMsg());
		}
        hmiLayer.bindWidgetListener(ListBtnWidgets.btnNavigation.name(), ListBtnWidgets.btnNavigation.id(), this);
        hmiLayer.bindWidgetListener(ListBtnWidgets.btnAbout.name(), ListBtnWidgets.btnAbout.id(), this);
		hmiLayer.bindWidgetListener(ListBtnWidgets.btnExit.name(), ListBtnWidgets.btnExit.id(), this);
		hmiLayer.bindWidgetListener(ListBtnWidgets.btnBlock.name(), ListBtnWidgets.btnBlock.id(), this);

		// Binds every MoudleBtnWidgets value by name and ordinal id, including none and Max, whose
		// ids 0 and 4 are ignored by onClick.
		for (MoudleBtnWidgets w : MoudleBtnWidgets.values()) {
			hmiLayer.bindWidgetListener(w.name(), w.id(), this);
		}

	}

	/**
	 * 我的详情信息
	 */
	private void updateMyDetails() {
        // Does nothing until TitleLayer is bound, so calls from onActive or onUpdate before
        // binding have no effect.
        if (lblName==null || lblName1==null) {
            return;
        }
        if (CldKAccountUtil.getInstance().isLogined()) {
            lblName.setVisible(true);
            lblName1.setVisible(false);
            lblName.setText(KCloudUtil.getUserShowName());
        } else {
            lblName.setVisible(false);
            lblName1.setVisible(true);
        }
	}

	enum ListLayer {
		ModeLayer, TitleLayer, MaxNum;
		public static ListLayer toEnum(int ctrl) {
			// Indexes by ordinal, and values outside 0 to 1 give null.
			if (ctrl < MaxNum.ordinal() && ctrl >= 0)
				return ListLayer.values()[ctrl];
			else
				return null;
		}

		/**
		 * Matches the exact, case-sensitive name; null, empty and unknown names give null.
		 */
		public static ListLayer toEnum(String name) {
			if (name == null || TextUtils.isEmpty(name)) {
				return null;
			} else {
				for (ListLayer w : ListLayer.values()) {
					if (w.name().equals(name)) {
						return w;
					}
				}
				return null;
			}
		}
	}

	enum MoudleBtnWidgets implements IWidgetsEnum {
		none, btnReturn, btnSetting, btnExit, Max;

		public static MoudleBtnWidgets toEnum(int ctrl) {
			// Accepts only 1 to 3, so none and Max never decode to a button.
			if (ctrl > none.ordinal() && ctrl < MoudleBtnWidgets.Max.ordinal())
				return MoudleBtnWidgets.values()[ctrl];
			else
				return null;
		}

		@Override
		public int id() {
			// The id equals the ordinal, so module ids run from 0 to 4.
			return ordinal() + 0;
		}
	}

	enum ListBtnWidgets implements IWidgetsEnum {
		none,					//0
		btnMyDetails,			//点击“立即登录”
		btnCollection,			//我的收藏
		btnOfflineDownload,		//离线导航
		btnStrokeRecord,		//浏览历史
		btnDial,				//一键通
		btnKFriend,
		btnFM,					//一键FM
		btnMore,				//更多服务
		btnActivity,				//活动
		btnNavigation,			//导航设置
		btnAbout,				//关于
		btnExit,				//退出导航
		btnBlock,
		Max;

		public static ListBtnWidgets toEnum(int ctrl) {
			// Ids are ordinals shifted by 4, so btnMyDetails is 5 and btnBlock is 17; the bounds
			// exclude none (4) and Max (18).
			if (ctrl > none.id() && ctrl < ListBtnWidgets.Max.id())
				return ListBtnWidgets.values()[ctrl - ID_OFFSET_ListBtnWidgets];
			else
				return null;
		}

		@Override
		public int id() {
			return ordinal() + ID_OFFSET_ListBtnWidgets;
		}
	}

	/**
	 * Equals MoudleBtnWidgets.Max.id(), which is 4, placing every list id after the module ids.
	 */
	public final static int ID_OFFSET_ListBtnWidgets = MoudleBtnWidgets.Max.id();	

	/**
	 * 刷新城市及城市天气
	 */
	void refreshWeatherInfo(HFLabelWidget inlable) {	
		// Empty text is written when there is no file, when parsing gives null, or when region,
		// humidity or wind direction is empty.
		String strTmp = "";
		String weatherResult = CldFileUtil.readWeatherStringToFile();
		if (weatherResult != null) {
			Gson gson = new Gson();
			CldKPubParse.ProtWeatherObserve.ProtWeatherDeatail result = gson.fromJson(weatherResult, CldKPubParse.ProtWeatherObserve.ProtWeatherDeatail.class);

			if (result != null) {
				if (!TextUtils.isEmpty(result.regionname) && !TextUtils.isEmpty(result.rh) && !TextUtils.isEmpty(result.wind_direction)) {//如果获取不了regionname就不刷新
					// For example region R, temperature 25 and rh 60 give "R 25°C  湿度60% "
					// followed by the converted wind direction.
					strTmp = result.regionname + " " + result.temperature + "°C" + "  "
							+ "湿度" + result.rh + "% " + CldWeatherUtil.transformWindDirection(result.wind_direction);
				
					// The icon changes only together with valid text.
					CldWeatherUtil.setWeatherStatusIcon(imgWeather, result.weather_code);
				}
			}
		}
		inlable.setText(strTmp);
	}

	/**
	 * 刷新城市及城市天气
	 */
	void refreshWeatherInfo(HFLabelWidget inlable, int inCityID){
		// Without a network connection or valid GPS the icon is hidden and the label keeps its old
		// text.
		if(!CldPhoneNet.isNetConnected() || !CldLocator.isGpsValid()){
			imgWeather.setVisible(false);
			return;
		}
		String strTmp = "";
		boolean bSameCity = false;
        if (inlable != null) {
			// regionname rh wind_direction temperature
			CldKPubParse.ProtWeatherObserve.ProtWeatherDeatail result = CldWeatherUtil.weather_result;
			// A weather result held in memory by CldWeatherUtil is shown directly, without the
			// empty-field check used elsewhere, and is saved as JSON together with its icon code
			// and the server time of the save.
			if (result != null) {
				strTmp = result.regionname + " " + result.temperature + "°C" + "  "
						+ "湿度" + result.rh + "% " + CldWeatherUtil.transformWindDirection(result.wind_direction);

				Gson gson = new Gson();
				String weatherJson = gson.toJson(result);
				if (weatherJson != null) {
					CldSetting.put("key_of_weather_info", weatherJson);
					CldSetting.put("key_of_weather_type_icon_id", result.weather_code);
					long currentTime = CldKAccountAPI.getInstance().getSvrTime();
					CldSetting.put("key_of_weather_info_last_update_time", currentTime);
				}

				CldWeatherUtil.setWeatherStatusIcon(imgWeather, result.weather_code);
			} else {
				// Without a fresh result, the cached entry is reused only if the requested city
				// equals the last city or no last city (0) is recorded; e.g. a last city of 0
				// accepts any inCityID.
				if (inCityID == CldWeatherUtil.getLastCityId()){
					bSameCity = true;
				}
				if (CldWeatherUtil.getLastCityId() ==0){
					bSameCity = true;
				}
				String weather_info = CldSetting.getString("key_of_weather_info");
				String weather_type_icon_id = CldSetting.getString("key_of_weather_type_icon_id");
				if (bSameCity && weather_info != null && !TextUtils.isEmpty(weather_info)) {
					//城市对应的天气信息未更新时，暂不显示
					Gson gson = new Gson();
					CldKPubParse.ProtWeatherObserve.ProtWeatherDeatail weatherResult = gson.fromJson(weather_info, CldKPubParse.ProtWeatherObserve.ProtWeatherDeatail.class);
					if (weatherResult != null) {
						if (!TextUtils.isEmpty(weatherResult.regionname) && !TextUtils.isEmpty(weatherResult.rh)
								&& !TextUtils.isEmpty(weatherResult.wind_direction)) {//如果获取不了regionname就不刷新
							strTmp = weatherResult.regionname + " " + weatherResult.temperature + "°C" + "  "
									+ "湿度" + weatherResult.rh + "% " + CldWeatherUtil.transformWindDirection(weatherResult.wind_direction);

							CldWeatherUtil.setWeatherStatusIcon(imgWeather, weather_type_icon_id);
						}
					}
				}
			}
            // The label is set even when strTmp stays empty, which clears the old text.
            inlable.setText(strTmp);	
		}
	}
	
	private boolean isShowRedPoint(){
		// True when a map update exists or the hasdownloadtask flag is set.
		if(CldMapmgrUtil.hasUpdate() || CldSetting.getBoolean("hasdownloadtask")){
			return true;
		}
		else{
			return false;
		}
	}

	/**
	 * 天气更新频率不做限制，始终允许更新
	 */
	boolean isUpdateWeatherFrequencyOut() {
		return true;
	}

	@Override
	public void onReciveMsg(int what, Object param) {
		// Success and failure take the same path, so the in-memory result or the cached entry
		// decides the text.
		if (what == CldWeatherUtil.MSG_ID_LOAD_WEATHER_SUCCESS) {
			refreshWeatherInfo(lblCityWeather, currCityID);
		} else if (what == CldWeatherUtil.MSG_ID_LOAD_WEATHER_FAILED) {
			refreshWeatherInfo(lblCityWeather, currCityID);
		}else if (what == MSG_ID_DISTRIC_ID_SUCCESS) {// 根据坐标反查获取行政区域成功时消息会调用
			int cityID = (Integer) param;
			// A zero city id is ignored; otherwise it becomes currCityID and starts a fetch whose
			// outcome arrives as the load messages above.
			if (cityID != 0 &&isUpdateWeatherFrequencyOut()) {
				currCityID = cityID;
				CldWeatherUtil.getWeatherInfo(currCityID);
			}
        }else if (what == MDChangeAvatar.MSG_ID_USER_PHOTO_CHANGE) {//头像改变
            updateModule();
		}else if (what == CldModeUtils.CLDMessageId.MSG_ID_L1_DL_USERPHOTO_SUCCESS) {
			updateModule();
		} else if (what == CldModeUtils.CLDMessageId.MSG_ID_M_NEW_MSG_COUNT) {
			// The message badge follows the same rule as in onUpdate.
			if (imgRed != null) {
				boolean b = CldKMessageUtil.getInstance().getNewMessageCount() > 0;
				imgRed.setVisible(b);
			}
		} else if (what == KCenterUtil.MSG_ID_CONNECT_XIAOKAI) {
			// Repeats the activity relabelling done in onActive and syncs the second badge with
			// the new-message flag.
			if (KCenterUtil.getInstance().isCRApp()) { //修改活动专区文字及图标为小凯互联
				String tName = "活动专区";
				int[] imglist = new int[]{0xB7F2, 0xB7F2, 0xB7F2, 0xB7F2};//第一张图片为正常状态，第二张为选中状态
				if (KCenterUtil.getInstance().isPkgInstalled()) {
					tName = "小凯互联";
					imglist = new int[]{0xB810, 0xB810, 0xB810, 0xB810};//第一张图片为正常状态，第二张为选中状态
				}
				if (btnActivity != null)
					btnActivity.setText(tName);
				if (imgActivity != null) {
					CldModeUtils.setWidgetDrawableEx(imgActivity, imglist);
				}

				if (imgRed1 != null) {
					imgRed1.setVisible(KCenterUtil.getInstance().hasNewMsgOfXiaoKai());
				}
			}
			updateModule();
		} else if (what == KCenterUtil.MSG_ID_XIAOKAI_HAS_NEW_MSG) {
			updateModule();
		}else {
			// Unhandled message ids go to the base module.
			super.onReciveMsg(what, param);
		}
	}
}
