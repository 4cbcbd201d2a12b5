/*
 * Runs the search-bar screen that subclasses build on. It binds the input box, city button,
 * search, nearby and voice buttons from the Search layer, and turns each edit into a delayed
 * suggestion message. A search press becomes a K-code, nearby, along-route or in-city POI search.
 * Replies reach PoiSearchListener, which records history and passes one or many POIs to abstract
 * responses, or fills the no-result list through NoResultHintListAdapater, whose rows
 * HistoryListClickListener acts on. City choice lives in CldSearchSetting, three CldSetting keys
 * and a static flag shared by all instances. onBindCtrl must run before onActive and onReciveMsg,
 * which use the widgets it stores in fields.
 */
package com.belbetra.cc.scene.search;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cld.navi.voice.utils.CldVoiceRobotUtil;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.debug.CldEngineeringMode;
import com.belbetra.cc.misc.statistics.CldNvStatistics;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeActive;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.newuserhelp.UsePopupWindowManager;
import com.belbetra.cc.scene.search.GasStationSearch.CldModeGasStation;
import com.belbetra.cc.scene.search.nearby.CldModeNearby;
import com.belbetra.cc.scene.search.nearby.CldNearbyOnRoutingActivity;
import com.belbetra.cc.scene.search.nearby.CldNearbyOptions;
import com.belbetra.cc.scene.search.nearby.MDNearbyOnRoutingTip;
import com.belbetra.cc.ui.DayNightManageUtil;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIEditWidget;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.broadcast.HomeWatcher;
import com.belbetra.cc.util.search.RightStateOfInputBox;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.api.search.SearchDef;
import com.belbetra.nv.api.search.alongroute.CldPoiAlongRouteSearch;
import com.belbetra.nv.api.search.alongroute.CldPoiAlongRouteSearchOption;
import com.belbetra.nv.api.search.kcode.CldKcodeSearch;
import com.belbetra.nv.api.search.kcode.CldKcodeSearchOption;
import com.belbetra.nv.api.search.poi.CldPoiCitySearchOption;
import com.belbetra.nv.api.search.poi.CldPoiDetailOption;
import com.belbetra.nv.api.search.poi.CldPoiDetailSearch;
import com.belbetra.nv.api.search.poi.CldPoiNearSearch;
import com.belbetra.nv.api.search.poi.CldPoiNearSearchOption;
import com.belbetra.nv.api.search.poi.CldPoiResult;
import com.belbetra.nv.api.search.poi.CldPoiSearch;
import com.belbetra.nv.api.search.poi.CldPoiSearchOption;
import com.belbetra.nv.api.search.poi.OnPoiDetailSearchtListener;
import com.belbetra.nv.api.search.poi.OnPoiSearchListener;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.history.CitySettingHitory;
import com.belbetra.nv.history.PoiSearchHistory;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.ime.InputPinYinUtil;
import com.belbetra.nv.ime.base.IKeyboardAction;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.nv.setting.CldSearchSetting;
import com.belbetra.nv.util.StringUtil;
import com.belbetra.nv.util.TextUtil;
import com.belbetra.ols.search.PoiSpecWithChargePrice;
import com.belbetra.ols.search.PoiSpecWithPrice;
import com.belbetra.ols.search.bean.Common;
import com.belbetra.ols.search.bean.Search;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public abstract class BaseMDSearch extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, IKeyboardAction {
    /*
     * 在线搜索moudule中, 从Layout文件中取出的widget, 只有一个Layer是实例中的一个固定widget, 其他都是通过UI的策略动态显示出来的
     * 这样给引擎的调用带来很大的不方便,所以需要在一个onxxx的地方把所有用到的widget全部变成成员变量,以后直接引用，不需要再去findwidget
     */
    public static final int MSG_ID_SEARCH_TEXT_CHANGED = CldMsgId.getAutoMsgID();
    /**
     * Handled in onReciveMsg by running doTexChanged again on the current box text; onModuleResult
     * sends it after the search city changes.
     */
    public static final int MSG_ID_SEARCH_ONCE_MORE = CldMsgId.getAutoMsgID();
    /**
     * The message parameter is the tapped data item (a PoiSearchHistory or Spec.PoiSpec), passed
     * on to doListClickResponse.
     */
    public static final int MSG_ID_SEARCH_LIST_CLICK = CldMsgId.getAutoMsgID();
    /**
     * The message parameter is the keyword; onReciveMsg runs doNearSearch with history saving
     * turned off.
     */
    public static final int MSG_ID_SEARCH_DO_NEARSEARCH = CldMsgId.getAutoMsgID();
    private static final String TAG = "BaseMDSearch";
    /**
     * 设置定位城市
     */
    public static final int MSG_ID_GET_LOCATION = CldMsgId.getAutoMsgID();
    /**
     * 显示引导
     */
    public static final int MSG_ID_SHOW_GUIDE = CldMsgId.getAutoMsgID();
    /**
     * 隐藏键盘
     */
    public static final int MSG_ID_HIDE_KEYBOARD = CldMsgId.getAutoMsgID();
    /**
     * 手动取消搜索
     */
    public static final int MSG_ID_HAND_CANCEL_SEARCH = CldMsgId.getAutoMsgID();
    /**
     * 智能语音
     */
    public static final int MSG_ID_INTENTCALL_POI_SEARCH = CldMsgId.getAutoMsgID();
    /**
     * 搜索框显示提示词颜色
     */
    public static final int HINT_TEXT_COLOR = 1008;
    /**
     * Stored as true in CldSetting when a search returns no POIs.
     */
    public static final String EXTRA_SHOW_KEYBOARD = "keyboard_show";
    /**
     * 定位城市的存储键
     */
    public static final String LOCATION_CITY_ID = "location_cityid";
    /**
     * These location keys are written together by checkLocation and by the MSG_ID_GET_LOCATION
     * branch, and removed together by cleanLocationCity.
     */
    public static final String LOCATION_CITYNAME = "location_cityname";
    public static final String LOCATION_CITY_SHORT_NAME = "location_city_shortname";
    /**
     * Keyboard visibility saved on home press and in onInActive; ON_ENTER and ON_REENTER read it
     * to reopen the system IME.
     */
    public static final String KEYBOARD_STATUS = "keyboradstatus";
    /**
     * Delay in milliseconds before MSG_ID_SEARCH_TEXT_CHANGED is delivered, so a burst of
     * keystrokes posts one message per edit, each one delayed.
     */
    private static final int TEXT_CHANGED_DELAY_TIME = 100;
    /**
     * 是否已经定好城市
     */
    private static boolean hasSetLocationCity = false;
    /**
     * Home监听
     */
    HomeWatcher mHomeWatcher;
    /**
     * City id from args.arg2 on ON_ENTER; doTexChanged sends it as the suggestion city only in
     * nearby mode, otherwise the search city is used.
     */
    protected int currentCityId;
    protected HFButtonWidget btnSearch;
    HFButtonWidget btnDivide;
    HFButtonWidget btnMicrophone;
    HFLabelWidget lblDivide;
    protected HFButtonWidget btnReturn;
    protected HFEditWidget edtInputBox;
    protected EditText editText;
    /**
     * Center point for city, nearby and detail searches; set on ON_ENTER from the position
     * argument or the car position.
     */
    protected HPDefine.HPWPoint currentPoint;
    protected HFLabelWidget optionsLabel;
    protected FutureTask<List<PoiSpecWithChargePrice>> getChargeTask;
    protected FutureTask<List<PoiSpecWithPrice>> getOilTask;
    /**
     * Keyboard state captured when the city button is pressed, so onModuleResult can show or hide
     * the IME again when the city picker returns.
     */
    private boolean isSoftKeyboardShown = true;
    /**
     * Name of the last list item picked; refresh uses it to filter city suggestions when
     * searchInput is empty.
     */
    private String theKeyFromSearchHistory = null;
    /**
     * Created in onBindCtrl; it controls the icon at the right of the box (default, loading,
     * clear).
     */
    RightStateOfSearchBox rightStateOfSearchBox;
    protected HMIExpandableListWidget noResultHint;
    NoResultHintListAdapater noResultHintAdapater = new NoResultHintListAdapater();
    HistoryListClickListener historyListClickListener = new HistoryListClickListener();
    private PoiSearchListener poiSearchListener = new PoiSearchListener();
    private PoiDetailSearchtListener poiDetailSearchtListener = new PoiDetailSearchtListener();
    /**
     * Latest box text, set by doTexChanged and pressSearchBtnAction and cleared on each ON_ENTER;
     * refresh also filters city suggestions against it.
     */
    String searchInput = "";
    /**
     * Copied into every search option built here, as searchFrom.
     */
    Search.SearchFrom searchFrom = Search.SearchFrom.FROM_CATEGORY;
    // 连续快速点击的控制条件
    private long mPreShowTime = 0;
    /*
     * 是否从搜索界面跳转过来
     */
    boolean isFromSearchScreen = false;
    /**
     * 是否为周边搜索模式
     */
    protected boolean searchModeIsNearby = false;

    /**
     * Set true only when pressSearchBtnAction really starts a search and reset on ON_ENTER; on
     * ON_REENTER it makes onActive queue a showSystemIM call.
     */
    protected boolean leaveAcrossSearchBtn = false;
    /**
     * Mirrors whether the no-result list is visible; displayHistory and displaySuggest clear it.
     */
    boolean displayNoResult = false;
    protected ExecutorService exec = Executors.newSingleThreadExecutor();

    public BaseMDSearch(HMIModuleFragment fragment) {
        super(fragment);
    }

    /**
     * Resets the shared flag and removes the three stored location keys, so the next ON_ENTER runs
     * checkLocation again.
     */
    public static void cleanLocationCity() {
        hasSetLocationCity = false;
        CldSetting.remove(LOCATION_CITY_ID);
        CldSetting.remove(LOCATION_CITYNAME);
        CldSetting.remove(LOCATION_CITY_SHORT_NAME);
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        if (activeType == TypeActive.ON_ENTER) {
            // Parameters are read as SomeArgs: arg1 an HMIRPPosition, arg2 an Integer city id, and
            // an optional Boolean in next.arg1; other types throw ClassCastException.
            Object obj = getParams();
            if (obj != null) {
                SomeArgs args = (SomeArgs) obj;
                HMIRPPosition currentPosition = (HMIRPPosition) args.arg1;
                // A position with no name, or one carrying the fixed name literal, is swapped for
                // the car position, so the search center follows the vehicle.
                if ("我的位置".equals(currentPosition.getName()) || TextUtils.isEmpty(currentPosition.getName())) {
                    currentPosition = CldModeUtils.getCarPosition();
                }
                currentPoint = currentPosition.getPoint();
                currentCityId = (Integer) args.arg2;
                // Only a Boolean in the chained args sets the from-search-screen flag;
                // doNearSearch then forces the current-position search.
                if (args.next != null && args.next.arg1 instanceof Boolean) {
                    isFromSearchScreen = (Boolean) args.next.arg1;
                }
                // With no city-setting history the shared flag is cleared, so location detection
                // runs below even if an earlier instance had set it.
                if (CitySettingHitory.getCount() == 0) {
                    hasSetLocationCity = false;
                }
            }
            if (!hasSetLocationCity) {
                checkLocation();
            }
            ((EditText)edtInputBox.getObject()).setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
            // Clearing the box on each entry also goes through mTextChangedListener, which calls
            // doTexChanged with empty text (and so displayHistory) only while the module is
            // visible.
            searchInput = "";
            edtInputBox.setText(searchInput);
            EditText object = (EditText)edtInputBox.getObject();
            // Makes sure a search city exists before any search reads
            // CldSearchSetting.getCityId().
            if (!CldSearchSetting.isCitySetted()) {
                CldSearchSetting.setCurrentCityUseDefault();
            }
            // Reopens the system IME only if it was showing when the user last left, as saved by
            // the home watcher or onInActive.
            if(CldSetting.getBoolean(KEYBOARD_STATUS)){
				CldModeUtils.showSystemIM(getContext(), edtInputBox);
			}
            // A new watcher is made on each ON_ENTER and stopped in onInActive; it records
            // keyboard visibility when Home is pressed.
            mHomeWatcher = new HomeWatcher(getContext());
            mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
                @Override
                public void onHomePressed() {
                    if (InputMethodManager.getInstance(getContext()).isKeyboardShow()) {
                        CldSetting.put(KEYBOARD_STATUS, true);
                    } else {
                        CldSetting.put(KEYBOARD_STATUS, false);
                    }
                }

                @Override
                public void onHomeLongPressed() {
                }
            });
            mHomeWatcher.startWatch();
            leaveAcrossSearchBtn = false;
        } else if (activeType == TypeActive.ON_REENTER) {
            // The city may have been changed in another module while this one was away, so the
            // label is refreshed.
            setDistrictTextSize(CldSearchSetting.getCityShortName());
            if(null != editText){
            	// Restores the keyboard variation saved by onKbTypeChanged, defaulting to 3840;
            	// masking out TYPE_MASK_VARIATION keeps the class and flag bits and swaps only the
            	// variation.
            	int variation = CldSetting.getInt("com.belbetra.nv.ime.searchKbType", 3840);
            	int type = editText.getInputType() & (~InputType.TYPE_MASK_VARIATION);
            	editText.setInputType(type | variation);
            }
            if(CldSetting.getBoolean(KEYBOARD_STATUS)){
				CldModeUtils.showSystemIM(getContext(), edtInputBox);
			}
            // When there was text before leaving, the box is filled again if empty, the right icon
            // leaves its loading state and the box takes focus.
            if (!TextUtils.isEmpty(searchInput)) {
                if (TextUtils.isEmpty(edtInputBox.getText())) {
                    edtInputBox.setText(searchInput);
                }
                rightStateOfSearchBox.setLoadingFinished();
                EditText editText = (EditText)edtInputBox.getObject();
                editText.requestFocus();
                if (leaveAcrossSearchBtn) { 
                    // The IME call is queued with post rather than made at once, and only after
                    // the user left by starting a search.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            CldModeUtils.showSystemIM(getContext(), edtInputBox, false);
                        }
                    });
                }
            }
        }
        // Sent for every activation type, not just ON_ENTER.
        HFModesManager.sendMessage(null, MSG_ID_SHOW_GUIDE, null, null);
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        // Listener ids are the Widgets ordinals, which onClick turns back into constants through
        // Widgets.toEnum.
        if (layer.getName().equals(Layers.Search.name())) {
            layer.bindWidgetListener(Widgets.btnReturn.name(), Widgets.btnReturn.ordinal(), this);
            layer.bindWidgetListener(Widgets.btnDivide.name(), Widgets.btnDivide.ordinal(), this);
            layer.bindWidgetListener(Widgets.btnSearch.name(), Widgets.btnSearch.ordinal(), this);
            layer.bindWidgetListener(Widgets.btnAround.name(), Widgets.btnAround.ordinal(), this);

            btnDivide = layer.getButton(Widgets.btnDivide.name());
            btnReturn = layer.getButton(Widgets.btnReturn.name());
            btnSearch = layer.getButton(Widgets.btnSearch.name());
            lblDivide = layer.getLabel(Widgets.lblDivide.name());
            setDistrictTextSize(CldSearchSetting.getCityShortName());
            btnMicrophone = layer.getButton(Widgets.btnMicrophone.name());
            // The microphone button shows only when the config asks for inner voice.
            btnMicrophone.setVisible(CldConfig.getIns().isNeedInnerVoice());
            optionsLabel = layer.getLabel(Widgets.lblAround.name());
            edtInputBox = layer.getEdit(Widgets.edtInputBox.toString());
            edtInputBox.setOnTextChangedListener(mTextChangedListener);
            ((HMIEditWidget)edtInputBox).setCanDisplayClearIcon(false);
            rightStateOfSearchBox = new RightStateOfSearchBox(btnMicrophone, new RightDrawableClickListener());
            layer.removeView(btnMicrophone.getObject());
            layer.addView(btnMicrophone.getObject());
            // Keyboard variation saved by onKbTypeChanged, or 3840 when nothing is stored.
            int variation = CldSetting.getInt("com.belbetra.nv.ime.searchKbType", 3840);
            editText = (EditText) edtInputBox.getObject();
            editText.setHint(" 输入地点、道路、K码");
            int color = HFBaseWidget.getColorById(HINT_TEXT_COLOR, HFModesManager.isDay());
            editText.setHintTextColor(color);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            // IME_FLAG_NO_EXTRACT_UI keeps the full-screen extract editor off, and
            // IME_ACTION_SEARCH puts a search action on the keyboard, handled by the editor action
            // listener below.
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
            // A fixed base type ORed with the saved variation; onKbTypeChanged and ON_REENTER
            // later replace only the variation bits.
            editText.setInputType(0x800001 | variation);
            editText.setBackgroundDrawable(null);
            editText.getInputExtras(true).putString("com.belbetra.navi.ime.PYDisplay", "快拼");
            // The min 2 and max 20 extras match the keyword length rule in pressSearchBtnAction.
            editText.getInputExtras(true).putInt("com.belbetra.navi.ime.enable.min",2);
            editText.getInputExtras(true).putInt("com.belbetra.navi.ime.enable.max",20);
            // Only HMIEditText reports keyboard type changes; each change is applied at once and
            // saved under the key read above and on ON_REENTER.
            if(editText instanceof HMIEditWidget.HMIEditText) {
                final HMIEditWidget.HMIEditText hmiEdit = (HMIEditWidget.HMIEditText)editText;
                hmiEdit.setOnKbTypeChangedListener(new HMIEditWidget.OnKbTypeChangedListener() {
                    @Override
                    public void onKbTypeChanged(int typeVariation) {
                        int type = hmiEdit.getInputType() & (~InputType.TYPE_MASK_VARIATION);
                        hmiEdit.setInputType(type | typeVariation);
                        CldSetting.put("com.belbetra.nv.ime.searchKbType", typeVariation);
                    }
                });
            }
            // Both the search and done actions start a search; returning false leaves the event
            // unconsumed, so default editor handling still runs.
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                        pressSearchBtnAction();
                    }
					return false;
				}
			});
            // 重新设置边框的范围
            final HFImageWidget backgroundOfSearch = layer.getImage(Widgets.imgSide.name());
            // The frame image takes no clicks, so taps reach the input box.
            backgroundOfSearch.setOnClickListener(null);
            setSideBound();
            // An 800 ms highlight played on the frame image each time the box is touched.
            final Animation alphaAnim = AnimationUtils.loadAnimation(getContext(), R.anim.edit_tap_anim);
            alphaAnim.setDuration(800);
            final ImageView iv = (ImageView) backgroundOfSearch.getObject();
            // On touch down the nearby options panel is hidden if shown and the frame flashes;
            // returning false lets the EditText still take focus and place the cursor.
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) { // 如果是按下的事件
                        // 如果快捷查询面板弹出的情况下， 焦点转移搜索输入框，快捷查询面板消失
                        if (mModuleMgr.getModule(CldNearbyOptions.class) != null
                                && mModuleMgr.getModule(CldNearbyOptions.class).isShown()) {
                            mModuleMgr.setModuleVisible(CldNearbyOptions.class, false);
                        }
                        iv.startAnimation(alphaAnim);
                        // Set after startAnimation on each touch, replacing the earlier listener;
                        // the frame background appears at animation start and is removed at its
                        // end.
                        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                iv.setBackgroundResource(R.drawable.et_rectangle);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                iv.setBackgroundResource(0);
                            }
                        });
                    }
                    return false;
                }
            });
        } else if (layer.getName().equals(Layers.ModeLayer.name())) {
            // The ModeLayer list holds the no-result rows; NoResultHintListAdapater fills them and
            // HistoryListClickListener acts on taps.
            noResultHint = layer.getHmiList(Widgets.lstListBox.name());
            noResultHint.setAdapter(noResultHintAdapater);
            noResultHint.setOnGroupClickListener(historyListClickListener);
            layer.getImage(Widgets.imgBGFunction1.name()).setVisible(false);
        } else if (layer.getName().equals(Layers.FlipLayer.name())) {
            // Uses noResultHint, so the ModeLayer must have been bound before the FlipLayer, or
            // this throws NullPointerException.
            noResultHint.setListOptWidget(new HMIListOptWidget(layer));
        }
    }

    /**
     * 外框由于要在显示的时候重新画，所以每次bindlayerctrl的时候也要重新set一下外框的大小
     */
    private void setSideBound() {
        // Stretches imgSide so its bottom sits 4 px above the bottom of imgSearchDestination,
        // keeping its top. Example: a background top of 10 and height of 80 give 86; a side top of
        // 20 gives a new height of 66.
        final HFImageWidget imgSearchDestination = getImage("imgSearchDestination");
        final HFImageWidget imgSide = getImage("imgSide");

        HFWidgetBound boundBG = imgSearchDestination.getBound();
        HFWidgetBound bound = imgSide.getBound();
        int bottom = boundBG.getTop() + boundBG.getHeight() - 4;
        bound.setHeight(bottom - bound.getTop());
        imgSide.setBound(bound);
    }

    @Override
    public void onSizeChanged() {
        super.onSizeChanged();
        // The frame height depends on other widget bounds, so it is worked out again after each
        // size change.
        setSideBound();
    }

    @Override
    public void onSetModuleAttr(HMIModuleAttr attr) {
        attr.setLayoutGravity(Gravity.TOP | Gravity.LEFT);
    }

    @Override
    public void onInActive() {
        super.onInActive();
        // Relies on ON_ENTER having created mHomeWatcher; the keyboard state is saved here so the
        // next activation can reopen it.
        mHomeWatcher.stopWatch();
        if(InputMethodManager.getInstance(getContext()).isKeyboardShow()){
        	CldSetting.put(KEYBOARD_STATUS, true);
        } else {
        	CldSetting.put(KEYBOARD_STATUS, false);
        }
        
    }

    @Override
    public void onReciveMsg(int what, Object param) {
        // A finished suggestion ends the loading icon only while the box holds text; with an empty
        // box the message is ignored.
        if (what == BaseMDSuggest.MSG_ID_SEARCH_SUGGEST_FINISHED && !TextUtils.isEmpty(edtInputBox.getText())) {
            rightStateOfSearchBox.setLoadingFinished();
        } else if (what == MSG_ID_SEARCH_LIST_CLICK) {
            doListClickResponse(param);
        } else if (what == MSG_ID_SEARCH_DO_NEARSEARCH) {
            doNearSearch((String) param, false);
        } else if (what == MSG_ID_SEARCH_ONCE_MORE) {
            doTexChanged(edtInputBox.getText().toString());
        } else if (what == MDCitySelect.MSG_ID_CHECK_LOCATION) {
            checkLocation();
        } else if (what == CldNearbyOnRoutingActivity.MSG_ID_CHANGE_NEARBYOPTION) {
            // A new nearby option becomes the label text and the box hint, with the option name
            // highlighted in the hint.
            optionsLabel.setText((String) param);

            EditText et = (EditText) edtInputBox.getObject();
            et.setHint(new StringUtil.HighLightText(BaseMDSearchResult.HIGHLIGHTCOLOR_SEARCH_KEYWORD, (String) param,
                    "在" + param + "搜索"));
        } else if (what == CldModeSearch.NETWORK_CHANGED_ID) {
            EditText et = (EditText) edtInputBox.getObject();
            // On network change the text is set again only while the suggest module is shown, then
            // the caret moves to the end.
            if (null != mModuleMgr.getModule(MDSuggest.class) && mModuleMgr.getModule(MDSuggest.class).isShown()) {
                edtInputBox.setText(et.getText()); // 重新设置，不然光标会不见
                et.setSelection(et.getText().length());
            }
        } else if (what == MSG_ID_GET_LOCATION) {
            // The located district's parent is taken as the city; it becomes the search city, is
            // stored under the three location keys and sets the shared flag, which ends the
            // checkLocation retries.
            HPPOISearchAPI.HPPSDistrictInfo districtInfo = (HPPOISearchAPI.HPPSDistrictInfo) param;
            HPPOISearchAPI.HPPSDistrictInfo currentCity = CldDistrict.getDistrictInfo((int) districtInfo.getParentID());
            CldSearchSetting.setCity(currentCity);
            setDistrictTextSize(currentCity.getShortName());
            CldSetting.put(LOCATION_CITY_ID, currentCity.getID());
            CldSetting.put(LOCATION_CITYNAME, currentCity.getName());
            CldSetting.put(LOCATION_CITY_SHORT_NAME, currentCity.getShortName());
            hasSetLocationCity = true;
        } else if (what == MSG_ID_HIDE_KEYBOARD) {
            CldModeUtils.hideSystemIM(getContext(), edtInputBox);
        } else if (what == MSG_ID_INTENTCALL_POI_SEARCH) {
            // 处理智能语音返回的数据
            HFEditWidget.HFOnTextChangedInterface bakListener = edtInputBox.getOnTextChangedListener();
            edtInputBox.setOnTextChangedListener(null);
            editText.setText((String) param);
            edtInputBox.setCursorPosition(edtInputBox.getText().length());
            edtInputBox.setOnTextChangedListener(bakListener);
            pressSearchBtnAction();
        }
    }

    @Override
    public void onModuleResult(SomeArgs args) {
        // Only a district result (from MDCitySelect) is handled; picking the same city updates
        // settings but skips the toast and the repeat search.
        if (null != args && null != args.arg1 && args.arg1 instanceof HPPOISearchAPI.HPPSDistrictInfo) {
            HPPOISearchAPI.HPPSDistrictInfo cityItem = (HPPOISearchAPI.HPPSDistrictInfo) args.arg1;
            boolean cityChanged = true;
            hasSetLocationCity = true;
            if (CldSearchSetting.getCityId() == cityItem.getID()) {
                cityChanged = false;
            }
            CldSearchSetting.setCity(cityItem);
            setDistrictTextSize(CldSearchSetting.getCityShortName());
            setDistrict((int) cityItem.getID(), cityItem.getShortName());
            // The toast and MSG_ID_SEARCH_ONCE_MORE, which reruns suggestions for the current text
            // in the new city, happen only on a real city change.
            if (cityChanged) {// 城市改变了才提示
                CldToast.showToast(getContext(), "已切换为：" + cityItem.getShortName());

                // 城市改变的时候重新搜索
                HFModesManager.sendMessage(this, MSG_ID_SEARCH_ONCE_MORE, null, null);
            }
            // Puts the keyboard back as it was when the city button was pressed, using the state
            // saved in onClick.
            if (isSoftKeyboardShown) {
                CldModeUtils.showSystemIM(getContext(), edtInputBox); // 仍旧要求显示软键盘
            } else {
                CldModeUtils.hideSystemIM(getContext(), edtInputBox); // 仍旧要求隐藏软键盘
            }
        }
    }

    @Override
    public boolean isAutoHideIme() {
        // 退出此页面都隐藏软键盘
        return true;
    }

    @Override
    public void onClick(HFBaseWidget pWidget) {
        // The widget id is used as an index into Widgets.values(); an id outside that range throws
        // ArrayIndexOutOfBoundsException.
        int lCtrlID = pWidget.getId();
        Widgets widget = Widgets.toEnum(lCtrlID);
        switch (widget) {
            case btnReturn:
                // Return hides the options panel and the navi IME first; if MDNearbyOnRoutingTip
                // is loaded it is shown instead of leaving the module.
                if (mModuleMgr.getModule(CldNearbyOptions.class) != null) {
                    // 快捷查询面板显示时，返回先隐藏面板
                    if (mModuleMgr.getModule(CldNearbyOptions.class).isShown()) {
                        mModuleMgr.setModuleVisible(CldNearbyOptions.class, false);
                    }
                }
                InputMethodManager imm = InputMethodManager.getInstance(getContext());
                if (imm != null && imm.isNaviImeShow()) {
                    imm.hide(null);
                }

                if (mModuleMgr.getModule(MDNearbyOnRoutingTip.class) != null) {
                    mModuleMgr.setModuleVisible(MDNearbyOnRoutingTip.class, true);
                } else {
                    mModuleMgr.returnModule();
                }
                InputPinYinUtil.clearData();

                // 退出快捷查询按钮提示泡泡
                UsePopupWindowManager.hidePopupWindow();
                break;
            case btnDivide:
                // The keyboard state is saved so onModuleResult can restore it after the city
                // picker; a shown keyboard is hidden before leaving.
                if (InputMethodManager.getInstance(getContext()).isKeyboardShow()) {
                    CldModeUtils.hideSystemIM(getContext(), edtInputBox);
                    isSoftKeyboardShown = true;
                } else {
                    isSoftKeyboardShown = false;
                }
                // This module, MDSuggest and MDHistory are replaced by MDCitySelect; the chosen
                // city comes back through onModuleResult.
                mModuleMgr.replaceModule(new Class[] {
                        getClass(), MDSuggest.class, MDHistory.class
                }, MDCitySelect.class, 0);
                // 统计事件
                CldNvStatistics.onEvent("eSearchChangeCity_Event", "eSearchChangeCity_Event");
                UsePopupWindowManager.hidePopupWindow();
                break;
            case btnSearch: {
                pressSearchBtnAction();
                // 退出快捷查询按钮提示泡泡
                UsePopupWindowManager.hidePopupWindow();
                break;
            }
            case btnAround: {
                mModuleMgr.setModuleVisible(CldNearbyOptions.class, true);
                // 退出快捷查询按钮提示泡泡
                UsePopupWindowManager.hidePopupWindow();
                break;
            }
        	default:
        		break;
        }
    }

    private void doSearch(String keyWord) {
        // Searches in the current search city from CldSearchSetting.
        doSearch(keyWord, CldSearchSetting.getCityId(), CldSearchSetting.getCityShortName());
    }
    
    @Override
	public boolean onKeyBack() {
    	//如果PopupWindow显示，则back首先关闭PopupWindow
    	UsePopupWindowManager.hidePopupWindow();
    	boolean ret = true;
    	// While the wait toast is up, Back cancels all three search engines, dismisses the toast
    	// and returns true; otherwise the base class decides.
    	if (SyncToast.isShow()) {
            CldKcodeSearch.getInstance().cancel();
            CldPoiSearch.getInstance().cancel();
            CldPoiNearSearch.getInstance().cancel();
            SyncToast.dismiss();
        } else {
			ret = super.onKeyBack();
		}
    	return ret;
	}

    /**
     * Picks one search path: the literal code opens engineering mode; a K-code runs a K-code
     * search; nearby mode runs doNearSearch; otherwise a city search runs. Each path shows a wait
     * toast whose cancel stops the matching engine.
     */
    private void doSearch(String keyWord, int cityId, String cityName) {
        // 输入“*147#”的时候进入工程模式
        if (keyWord.equals("*147#")) {
            CldEngineeringMode.toProjectMode();
        } else {
            // The IME is hidden before any search, including the nearby path.
            CldModeUtils.hideSystemIM(getContext(), edtInputBox);
            SearchDef.SearchKeyWord searchKeyWord = new SearchDef.SearchKeyWord(keyWord);
            if (searchKeyWord.isKcode()) {
                SyncToast.show(getContext(), R.string.common_loading_wait_a_monment, new SyncToast.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        CldKcodeSearch.getInstance().cancel();
                    }
                });
                CldKcodeSearchOption option = new CldKcodeSearchOption();
                option.searchKeyword = searchKeyWord; 
                poiSearchListener.setPoiToHistory(true);
                CldKcodeSearch.getInstance().search(option, poiSearchListener); 
            } else if (searchModeIsNearby) {
                doNearSearch(keyWord, true); 
            } else {
                SyncToast.show(getContext(), R.string.common_loading_wait_a_monment, new SyncToast.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        CldPoiSearch.getInstance().cancel();
                    }
                });
                // First page of 10 results in the given city, centered on currentPoint; the city
                // name is also passed as the location city name.
                CldPoiCitySearchOption option = new CldPoiCitySearchOption();
                option.searchKeyword = searchKeyWord; 
                option.centerPoint = currentPoint;
                option.cityId = cityId;
                option.cityName = cityName;
                option.deleteLocalCityItem = true;
                option.pageNum = 0;
                option.pageCapacity = 10;
                option.poiSearchType = CldPoiSearch.PoiSearchType.POI;
                option.locationCityName = cityName;
                option.searchFrom = searchFrom;
                poiSearchListener.setPoiToHistory(true);
                CldPoiSearch.getInstance().searchInCity(option, poiSearchListener);
            }
        }
    }

    private void doNearSearch(String keyWord, boolean saveSearchHistory) {
        // Empty keywords are ignored, so no wait toast appears for them.
        if (!TextUtils.isEmpty(keyWord)) {
            SearchDef.SearchKeyWord searchKeyWord = new SearchDef.SearchKeyWord(keyWord);
            SyncToast.show(getContext(), R.string.common_loading_wait_a_monment, new SyncToast.OnCancelListener() {
                @Override
                public void onCancel() {
                    CldPoiNearSearch.getInstance().cancel();
                }
            });
            CldPoiNearSearchOption option = new CldPoiNearSearchOption();
            option.searchKeyword = searchKeyWord;
            option.centerPoint = currentPoint;
            // Online searches use the default sort, offline searches sort by distance.
            if (CldPhoneNet.isNetConnected()) {
                option.sortType = Common.SortType.SORT_BY_DEFAULT;
            } else {
                // 在线用默认排序，离线用距离排序
                option.sortType = Common.SortType.SORT_BY_DISTANCE;
            }
            option.radius = 10000;
            option.pageNum = 0;
            option.pageCapacity = 10;
            option.searchFrom = searchFrom;
            poiSearchListener.setPoiToHistory(saveSearchHistory);
            // Stored choice, -1 when unset. Values 2 and -1 search around currentPoint, 0 around
            // the route destination, and 1 along the route; any other value starts no search.
            int defaultOption = CldSetting.getInt("nearby_routing_choosen", -1);
            // With no planned route, when opened from the search screen, or in gas station mode,
            // the choice is forced to the current position, since destination and route are not
            // used.
            if (!CldRoute.isPlannedRoute()) {
                defaultOption = 2;
            }
            if (isFromSearchScreen) {// 由searchscreen跳转过来的不能开起沿途搜索
                defaultOption = 2;
            }
            // 加油站模式下只搜索当前位置周边
            if (mFragment instanceof CldModeGasStation) {
                defaultOption = 2;
            }
            if (defaultOption == 2 || defaultOption == -1) {// 当前位置或默认状态
                CldPoiNearSearch.getInstance().searchNearby(option, poiSearchListener);
            } else if (defaultOption == 0) {// 目的地
                option.centerPoint = CldRoute.getDestination().getPoint();
                CldPoiNearSearch.getInstance().searchNearby(option, poiSearchListener);
            } else if (defaultOption == 1) {// 沿途
                CldPoiAlongRouteSearchOption alongRouteOption = new CldPoiAlongRouteSearchOption();
                alongRouteOption.searchKeyword = new SearchDef.SearchKeyWord(keyWord, false);
                alongRouteOption.centerPoint = CldMapApi.getNMapCenter();
                alongRouteOption.pageNum = 0;
                alongRouteOption.searchFrom = searchFrom;
                alongRouteOption.pageCapacity = 10;
                // Route shape points feed the along-route search; when none come back the option
                // keeps no shape points and is still sent.
                ArrayList<HPDefine.HPWPoint> shapeList = CldGuide.getRouteShapes(80, 30000);
                if (shapeList != null) {
                    alongRouteOption.setShapePoints(shapeList);
                }
                CldPoiAlongRouteSearch.getInstance().searchAlongRoute(alongRouteOption, poiSearchListener);
            }
        }
    }

    private void setDistrict(int districtId, String districtName) {
        // Updates the city label and also the engine's search district.
        setDistrictTextSize(districtName);
        CldDistrict.setEngineSearchDistrictId(districtId);
    }
    
    private void setDistrictTextSize(String districtName) {
        // Does nothing until the label and its font exist or when the name is null. Names of 4
        // characters or fewer show as they are; longer ones are cut to 3 characters plus "...", so
        // a 6-character name shows as 3 characters and the ellipsis. TextUtil fits each to the
        // label's current font size.
        if (lblDivide != null && lblDivide.getFont() != null && districtName != null){
            float fontDefaultSize = lblDivide.getFont().getSize();
            if(districtName.length() == 4){
                TextUtil.adjustTextSize(lblDivide, districtName, fontDefaultSize);
                lblDivide.setText(districtName);
            }else if (districtName.length() > 4){
                String trimStr = districtName.substring(0, 3) + "...";
                TextUtil.adjustTextSize(lblDivide, trimStr, fontDefaultSize);
                lblDivide.setText(trimStr);
            }else{
                TextUtil.adjustTextSize(lblDivide, districtName, fontDefaultSize);
                lblDivide.setText(districtName);
            }
        }
    }

    /**
     * True only when both coordinates are positive; other item types keep 0,0 and give false.
     * doListClickResponse uses this to choose a detail lookup over a keyword search.
     */
    private boolean isPoiSinglePoint(Object poi) {
        int poiX = 0;
        int poiY = 0;
        if (poi instanceof PoiSearchHistory) {
            PoiSearchHistory history = (PoiSearchHistory) poi;
            poiX = history.getPoiX();
            poiY = history.getPoiY();
        } else if (poi instanceof Spec.PoiSpec) {
            Spec.PoiSpec mPoi = (Spec.PoiSpec) poi;
            poiX = mPoi.getXy().getX();
            poiY = mPoi.getXy().getY();
        }
        return (poiX > 0 && poiY > 0);
    }

    void checkLocation() {
        // Skipped while a route is being planned or replanned or while the location is invalid; a
        // district id of 0 skips setting the city.
        if (!CldRoute.isPlanningRoute() && !CldRoute.isYawingReplanningRoute()
                && CldLocator.isLocationValid()) {
            HPDefine.HPWPoint currentPoint = null;
            int districtId = 0;
            if (CldLocator.isLocationValid()) {
                currentPoint = CldLocator.getLocationPosition();
                districtId = CldLocator.getLocationDistrictID();
            } 
            if (currentPoint != null && districtId != 0) {
                HPPOISearchAPI.HPPSDistrictInfo districtInfo = CldDistrict.getDistrictInfo(districtId);
                if (districtInfo.getID() != 0) {
                    // The parent of the located district is used as the city, then stored the same
                    // way as in the MSG_ID_GET_LOCATION branch.
                    HPPOISearchAPI.HPPSDistrictInfo currentCity = CldDistrict
                            .getDistrictInfo((int) districtInfo.getParentID());
                    CldSearchSetting.setCity(currentCity);
                    CldSetting.put(LOCATION_CITY_ID, currentCity.getID());
                    CldSetting.put(LOCATION_CITYNAME, currentCity.getName());
                    CldSetting.put(LOCATION_CITY_SHORT_NAME, currentCity.getShortName());
                    setDistrict((int) currentCity.getID(), currentCity.getShortName());
                }
            }
        }
        // This method never sets the flag itself, so it sends MSG_ID_CHECK_LOCATION to this module
        // every 1000 ms, and onReciveMsg runs it again, until MSG_ID_GET_LOCATION or
        // onModuleResult sets the flag.
        if (!hasSetLocationCity) {
            HFModesManager.sendMessageDelayed(this, MDCitySelect.MSG_ID_CHECK_LOCATION, null, null, 1000);
        }
    }

    /**
     * Row 0 is the no-result header and has no action. Offline default: row 1 opens the city
     * picker and row 2 clears the box. City plus POI: row 1 searches the second keyword in the
     * first district's city. Online default: row 1 clears the box. For corrections and city
     * suggestions, row n uses item n-1.
     */
    class HistoryListClickListener implements HFExpandableListWidget.HFOnListGroupClickInterface {
        @Override
        public void OnClick(HFBaseWidget widget, HFLayerWidget layerWidget, int groupPos) {
            NoResultType noResultType = noResultHintAdapater.getNoResultType();
            SearchDef.SearchKeyWord searchKeyWord = noResultHintAdapater.getSearchKeyword();
            switch (noResultType) {
                case NORESULT_OFFLINE_DEFAULT:
                    if (groupPos == 1) {
                        mModuleMgr.replaceModule(new Class[] {
                                BaseMDSearch.this.getClass(), MDSuggest.class, MDHistory.class
                        }, MDCitySelect.class, 0);
                    } else if (groupPos == 2) {
                        edtInputBox.setText("");
                    }
                    break;
                case NORESULT_OFFLINE_CITY_PLUS_POI:
                    // Runs only when the keyword parsed into several words whose first is a
                    // district, the same test refresh used to pick this type.
                    if (groupPos == 1 && null != searchKeyWord && searchKeyWord.haveMultiKeyWords()
                            && searchKeyWord.isFirstDistrict()) {
                        doSearch(searchKeyWord.getSecondKeyword(),
                                searchKeyWord.getFirstCldPcd().getCityId(), searchKeyWord.getFirstCldPcd()
                                        .getCityName());
                    }
                    break;
                case NORESULT_ONLINE_DEFAULT:
                    if (groupPos == 1) {
                        edtInputBox.setText("");
                    }
                    break;
                case NORESULT_ONLINE_CORRECTADVICE:
                    List<Search.QueryAdvice> correctAdvice = noResultHintAdapater.getCorrectAdvice();
                    if (groupPos > 0 && correctAdvice != null && correctAdvice.size() > 0) {
                        Search.QueryAdvice advice = correctAdvice.get(groupPos - 1);
                        // Searches the first word of the chosen advice in the current search city.
                        doSearch(advice.getAdviceList().get(0));
                    }
                    break;
                case NORESULT_ONLINE_CITYSUGGEST:
                    List<Search.CitySuggestion> citySuggestionList = noResultHintAdapater.getCitySuggestion();
                    if (groupPos > 0 && citySuggestionList != null && citySuggestionList.size() > 0) {
                        Search.CitySuggestion citySuggestion = citySuggestionList.get(groupPos - 1);
                        // Searches the original input again, in the suggested city's adcode and
                        // name.
                        doSearch(searchKeyWord.getInput(), citySuggestion.getAdcode(),
                                citySuggestion.getName());
                    }
                    break;
                case NORESULT_NONE:
                default:
                    break;
            }
        }
    }

    /**
     * Turns a CldPoiResult into list rows: refresh picks the no-result type, row count and the
     * sublayer for each row, and getGroupData fills each row's label for that type. The row layout
     * here must match the tap handling in HistoryListClickListener.
     */
    class NoResultHintListAdapater extends HMIExpandableListAdapter {
        /**
         * Highlight colors are read once, when the adapter is created; getGroupData picks between
         * them by the navi day/night setting.
         */
        private final int HIGHLIGHTCOLOR = DayNightManageUtil.getInstance().getColor(
                R.color.search_high_light_color_day);
        /**
         * 夜间模式高亮
         */
        private final int HIGHLIGHTCOLOR_NIGHT = DayNightManageUtil.getInstance().getColor(
                R.color.search_high_light_color_night);
        /**
         * Sublayer indexes used in the row-to-sublayer map given to setGroupIndexsMapping in
         * refresh.
         */
        private static final int SUBLAYER_NORESULT = 0; // 第一个sublayer
        private static final int SUBLAYER_OTHER = 1; // 其他所有的sublayer都是这个
        private static final int SUBLAYER_NETWORK = 2; // 最后一个sublayer
        CldPoiResult poiResult;
        BaseCldSearchOption option;
        int groupCount = 0;
        NoResultType noResultType = NoResultType.NORESULT_NONE;

        List<Search.CitySuggestion> getCitySuggestion() {
            return poiResult != null ? poiResult.getCitySuggestion() : null;
        }

        List<Search.QueryAdvice> getCorrectAdvice() {
            return poiResult != null ? poiResult.getCorrectAdvice() : null;
        }

        @Override
        public int getGroupCount() {
            return groupCount;
        }

        @Override
        public View getGroupData(int groupPos, View itemView) {
            HMILayer layer = (HMILayer) itemView;
            int color = HIGHLIGHTCOLOR;
            // A navi day/night mode of 1 selects the night highlight color.
            if (CldNvSetting.SwitchDayNightMode.getNaviDayNightMode() == 1) {
                color = HIGHLIGHTCOLOR_NIGHT;
            }

            switch (noResultType) {
                case NORESULT_OFFLINE_DEFAULT:
                    if (layer.getName().equals(Layers.Noresult.name())) {
                        if (option instanceof CldPoiSearchOption) {
                            HFLabelWidget lblNoresult = layer.getHMILabel(NoResultLayerWidgets.lblNoresult
                                    .name());
                            String cityName = ((CldPoiSearchOption) option).districtName;
                            StringBuilder keyText = new StringBuilder();
                            keyText.append("“").append(cityName).append("”");
                            StringBuilder source = new StringBuilder();
                            source.append("在 ").append(keyText).append(" 搜索无结果");
                            StringUtil.HighLightText highLightText = new StringUtil.HighLightText(color,
                                    keyText.toString(), source.toString(), true);
                            lblNoresult.setText(highLightText);
                        }
                    } else if (layer.getName().equals(Layers.Other.name())) {
                        HFLabelWidget lblOther = layer.getHMILabel(OtherLayerWidgets.lblOther.name());
                        if (groupPos == 1) {
                            String keyText = "其他地区";
                            String source = "在 " + keyText + " 搜索";
                            StringUtil.HighLightText highLightText = new StringUtil.HighLightText(
                                    HIGHLIGHTCOLOR, keyText, source, true);
                            lblOther.setText(highLightText);
                        } else if (groupPos == 2) {
                            String keyText = "换个词看看";
                            String source = keyText;
                            StringUtil.HighLightText highLightText = new StringUtil.HighLightText(color, keyText, source,
                                    true);
                            lblOther.setText(highLightText);
                        }
                    } else if (layer.getName().equals(Layers.NetWork.name())) {
                        // The network row hides itself while connected; offline it shows the
                        // connect-to-search prompt with no background.
                        if (CldPhoneNet.isNetConnected()) {
                            layer.setVisible(false);
                        } else {
                            HFLabelWidget lblNetWork = layer.getHMILabel(NetWorkLayerWidgets.lblNetWork
                                    .name());
                            lblNetWork.setText("连接网络后在线搜索");
                            layer.setBackgroundDrawable(null);
                        }
                    }
                    break;
                case NORESULT_OFFLINE_CITY_PLUS_POI:
                    if (layer.getName().equals(Layers.Noresult.name())) {
                        if (option instanceof CldPoiSearchOption) {
                            HFLabelWidget lblNoresult = layer.getHMILabel(NoResultLayerWidgets.lblNoresult
                                    .name());
                            String cityName = ((CldPoiSearchOption) option).districtName;
                            StringBuilder keyText = new StringBuilder();
                            keyText.append("“").append(cityName).append("”");
                            StringBuilder source = new StringBuilder();
                            source.append("在 ").append(keyText).append(" 搜索无结果");
                            StringUtil.HighLightText highLightText = new StringUtil.HighLightText(color,
                                    keyText.toString(), source.toString(), true);
                            lblNoresult.setText(highLightText);
                        }
                    } else if (layer.getName().equals(Layers.Other.name())) {
                        HFLabelWidget lblOther = layer.getHMILabel(OtherLayerWidgets.lblOther.name());
                        // Quotes the first district's city and the second keyword so both are
                        // highlighted in the question text.
                        String keyText1 = "“" + option.searchKeyword.getFirstCldPcd().getCityName() + "”";
                        String keyText2 = "“" + option.searchKeyword.getSecondKeyword() + "”";
                        String keyText = keyText1 + " " + keyText2;
                        String source = "您是不是想在 " + keyText1 + " 搜索 " + keyText2;
                        StringUtil.HighLightText highLightText = new StringUtil.HighLightText(color, keyText,
                                source, true);
                        lblOther.setText(highLightText);
                    }
                    break;
                case NORESULT_ONLINE_DEFAULT:
                    if (layer.getName().equals(Layers.Noresult.name())) {
                        HFLabelWidget lblNoresult = layer.getHMILabel(NoResultLayerWidgets.lblNoresult.name());
                        lblNoresult.setText("对不起，没有找到相关结果");
                    } else if (layer.getName().equals(Layers.Other.name())) {
                        HFLabelWidget lblOther = layer.getHMILabel(OtherLayerWidgets.lblOther.name());
                        String keyText = "换个词看看";
                        String source = keyText;
                        StringUtil.HighLightText highLightText = new StringUtil.HighLightText(color, keyText,
                                source, true);
                        lblOther.setText(highLightText);
                    }
                    break;
                case NORESULT_ONLINE_CORRECTADVICE:
                    if (layer.getName().equals(Layers.Noresult.name())) {
                        HFLabelWidget lblNoresult = layer.getHMILabel(NoResultLayerWidgets.lblNoresult.name());
                        lblNoresult.setText("您是不是在找:");
                    } else if (layer.getName().equals(Layers.Other.name())) {
                        List<Search.QueryAdvice> correctAdvice = getCorrectAdvice();
                        // Row n shows the first word of advice n-1, matching the tap handler.
                        Search.QueryAdvice advice = correctAdvice.get(groupPos - 1);
                        HFLabelWidget lblOther = layer.getHMILabel(OtherLayerWidgets.lblOther.name());
                        String text = advice.getAdviceList().get(0);
                        StringUtil.HighLightText highLightText = new StringUtil.HighLightText(color, text, text,
                                true);
                        lblOther.setText(highLightText);
                    }
                    break;
                case NORESULT_ONLINE_CITYSUGGEST:
                    if (layer.getName().equals(Layers.Noresult.name())) {
                        HFLabelWidget lblNoresult = layer.getHMILabel(NoResultLayerWidgets.lblNoresult.name());
                        lblNoresult.setText("当前区域没有找到结果,试试其他区域吧");
                    } else if (layer.getName().equals(Layers.Other.name())) {
                        List<Search.CitySuggestion> citySuggestionList = getCitySuggestion();
                        Search.CitySuggestion citySuggestion = citySuggestionList.get(groupPos - 1);
                        HFLabelWidget lblOther = layer.getHMILabel(OtherLayerWidgets.lblOther.name());
                        // Shows the suggested city name with its result count in parentheses.
                        String text = citySuggestion.getName() + "(" + citySuggestion.getCount() + ")";
                        StringUtil.HighLightText highLightText = new StringUtil.HighLightText(color, text, text,
                                true);
                        lblOther.setText(highLightText);
                    }
                    break;
                case NORESULT_NONE:
                default:
                    break;
            }

            // The header row gets no background drawable.
            if (groupPos == 0) {
                layer.setBackgroundDrawable(null);
            }
            return itemView;
        }

        // 刷新数据
        void refresh(BaseCldSearchOption option, CldPoiResult result) {
            this.option = option;
            if (result != null && result.getCitySuggestion() != null) {
                // Works on a copy of the city suggestions: each name minus its last character must
                // occur in searchInput, or in theKeyFromSearchHistory when the input is empty,
                // else it is removed. Example: a name "ABC" gives "AB", kept for input "xABy".
                // Filtering stops at the first empty name, and when neither text is set.
                List<Search.CitySuggestion> newList = new ArrayList<Search.CitySuggestion>(result.getCitySuggestion());
                Iterator<Search.CitySuggestion> iter = newList.iterator();
                while (iter.hasNext()) {
                    Search.CitySuggestion cs = iter.next();
                    if (TextUtils.isEmpty(cs.getName()))
                        break;
                    String subStr = cs.getName().substring(0, cs.getName().length() - 1);
                    if (!TextUtils.isEmpty(searchInput)) {
                        if (!searchInput.contains(subStr))
                            iter.remove();
                    } else if (theKeyFromSearchHistory != null) {
                        if (!theKeyFromSearchHistory.contains(subStr))
                            iter.remove();
                    } else {
                        break;
                    }
                }
                result.setCitySuggestion(newList);
            }
            poiResult = result;
            // Only a POI search option is sorted by net mode; online it prefers city suggestions,
            // then corrections, each giving 1 + count rows, else 2 rows. Offline a city plus POI
            // keyword gives 2 rows, otherwise 4. A mode that is neither throws
            // NullPointerException.
            if (option instanceof CldPoiSearchOption) {
                if (result.getUsedSearchNetMode() == SearchDef.SearchNetMode.ONLINE) {
                    if (null != result.getCitySuggestion() && result.getCitySuggestion().size() > 0) {
                        noResultType = NoResultType.NORESULT_ONLINE_CITYSUGGEST;
                        groupCount = 1 + result.getCitySuggestion().size();
                    } else if (null != result.getCorrectAdvice() && result.getCorrectAdvice().size() > 0) {
                        noResultType = NoResultType.NORESULT_ONLINE_CORRECTADVICE;
                        groupCount = 1 + result.getCorrectAdvice().size();
                    } else {
                        noResultType = NoResultType.NORESULT_ONLINE_DEFAULT;
                        groupCount = 2;
                    }
                } else if (result.getUsedSearchNetMode() == SearchDef.SearchNetMode.OFFLINE) {
                    if (option.searchKeyword.haveMultiKeyWords() && option.searchKeyword.isFirstDistrict()) {
                        noResultType = NoResultType.NORESULT_OFFLINE_CITY_PLUS_POI;
                        groupCount = 2;
                    } else {
                        noResultType = NoResultType.NORESULT_OFFLINE_DEFAULT;
                        groupCount = 4;
                    }
                } else {
                    throw new NullPointerException("this is a bug");
                }
            } else {
                noResultType = NoResultType.NORESULT_ONLINE_DEFAULT;
                groupCount = 2;
            }

            // Maps each row to a sublayer: row 0 is the header; for offline default the last row
            // is the network row; the rest use the other sublayer. Example: offline default with 4
            // rows gives NORESULT, OTHER, OTHER, NETWORK.
            int[] map = new int[getGroupCount()];
            switch (noResultType) {
                case NORESULT_OFFLINE_DEFAULT:
                    for (int i = 0; i < getGroupCount(); i++) {
                        if (i == 0) {
                            map[i] = SUBLAYER_NORESULT;
                        } else if (i == getGroupCount() - 1) {
                            map[i] = SUBLAYER_NETWORK;
                        } else {
                            map[i] = SUBLAYER_OTHER;
                        }
                    }
                    break;
                case NORESULT_OFFLINE_CITY_PLUS_POI:
                    for (int i = 0; i < getGroupCount(); i++) {
                        if (i == 0) {
                            map[i] = SUBLAYER_NORESULT;
                        } else {
                            map[i] = SUBLAYER_OTHER;
                        }
                    }
                    break;
                case NORESULT_ONLINE_DEFAULT:
                    for (int i = 0; i < getGroupCount(); i++) {
                        if (i == 0) {
                            map[i] = SUBLAYER_NORESULT;
                        } else {
                            map[i] = SUBLAYER_OTHER;
                        }
                    }
                    break;
                case NORESULT_ONLINE_CORRECTADVICE:
                    for (int i = 0; i < getGroupCount(); i++) {
                        if (i == 0) {
                            map[i] = SUBLAYER_NORESULT;
                        } else {
                            map[i] = SUBLAYER_OTHER;
                        }
                    }
                    break;
                case NORESULT_ONLINE_CITYSUGGEST:
                    for (int i = 0; i < getGroupCount(); i++) {
                        if (i == 0) {
                            map[i] = SUBLAYER_NORESULT;
                        } else {
                            map[i] = SUBLAYER_OTHER;
                        }
                    }
                    break;
                case NORESULT_NONE:
                default:
                    break;
            }
            noResultHint.setGroupIndexsMapping(map);
            noResultHint.notifyDataChanged();
        }

        NoResultType getNoResultType() {
            return noResultType;
        }

        SearchDef.SearchKeyWord getSearchKeyword() {
            return option != null ? option.searchKeyword : null;
        }
    }

    enum NoResultType {
        NORESULT_NONE, NORESULT_ONLINE_CITYSUGGEST, NORESULT_ONLINE_CORRECTADVICE, NORESULT_ONLINE_DEFAULT, NORESULT_OFFLINE_CITY_PLUS_POI, NORESULT_OFFLINE_DEFAULT,
    }

    enum OtherLayerWidgets {
        lblOther,
    }

    enum NoResultLayerWidgets {
        lblNoresult,
    }

    enum NetWorkLayerWidgets {
        lblNetWork,
    }

    /**
     * Ordinals double as widget ids in onBindCtrl and onClick, so reordering these constants
     * changes which button each id maps to.
     */
    public enum Widgets {
        imgBGFunction, // 背景图
        imgBGFunction1,
        lblDivide, // 当前的城市名字的变量
        edtInputBox, // 输入框
        btnReturn, // 返回
        btnDivide, // 城市切换按钮
        btnMicrophone, // 麦克风
        btnSearch, // 搜索按钮
        lstListBox, // 所有列表
        btnAround, // 周边
        lblAround, // 快捷查询
        imgAround, // 装饰线
        imgSide; // 边框

        public static Widgets toEnum(int val) {
            Widgets[] values = Widgets.values();
            return values[val];
        }
    }

    /**
     * Names are compared with layer names from the layout in onBindCtrl and getGroupData.
     */
    public enum Layers {
        ModeLayer, Search, Noresult, Other, NetWork, FlipLayer,
    }

    /**
     * Throttles repeated toasts: the window is 2000 ms for LENGTH_SHORT, 3500 ms for LENGTH_LONG,
     * 0 otherwise. The stamp is set only when a toast shows, so with short toasts a call at 1500
     * ms after the first is suppressed and one at 2500 ms shows and restarts the window.
     */
    private boolean isShowTost(int duration) {
        boolean show = true;
        long durTime = 0;

        if (Toast.LENGTH_SHORT == duration) {
            durTime = 2000;
        } else if (Toast.LENGTH_LONG == duration) {
            durTime = 3500;
        }

        if (0 != mPreShowTime) {
            long mCurShowTime = System.currentTimeMillis();
            if (mCurShowTime - mPreShowTime <= durTime) { // 持续时间内，则说为连续点击
                show = false;
            } else {
                mPreShowTime = 0;
            }
        }

        // 第一次赋值，或者那段时间内连续操作
        if (0 == mPreShowTime) {
            mPreShowTime = System.currentTimeMillis();
        }

        return show;
    }

    void pressSearchBtnAction() {
    	int duration=Toast.LENGTH_SHORT;
        // Reads the raw box text; the length check uses the trimmed text, but the untrimmed text
        // is stored and searched.
        searchInput = ((TextView)edtInputBox.getObject()).getText().toString();
        if (!TextUtils.isEmpty(searchInput.trim())) {
            // Trimmed length must be 2 to 20; for example " a " trims to 1 character and only
            // shows the throttled length toast.
            if (searchInput.trim().length() < 2 || searchInput.trim().length() > 20) {
                // 关键字长度不在2到20之间时提示
                if (isShowTost(duration)) 
                { 
                    CldToast.showToast(getContext(),R.string.keyprompty,duration); 
                }
                return;
            }  else {
            	// The flag lets ON_REENTER reopen the keyboard, and pending suggestions are
            	// cancelled so they do not cover the results.
            	leaveAcrossSearchBtn = true;
                cancelSuggest();
                setLoadingFinished();
                // In the nearby screens the nearby click flag is cleared before the typed search
                // runs.
                if (HFModesManager.getCurrentMode() instanceof CldModeNearby
                        || HFModesManager.getCurrentMode() instanceof CldNearbyOnRoutingActivity) {
                    CldModeNearby.isNearbyClickEvent = false;
                }
                doSearch(searchInput);
            }
        } else {
            // Empty or whitespace-only input shows the empty-input toast, throttled through
            // isShowTost.
            if (isShowTost(duration)) 
            { 
            	CldToast.showToast(getContext(),"输入不能为空",duration); 
            }
            return;
        }
    }

    void doTexChanged(String inputText) {
        searchInput = inputText;
        // The right icon follows the text; empty text shows history and hides the microphone
        // button.
        rightStateOfSearchBox.updateState(inputText);
        if (TextUtils.isEmpty(inputText)) {
            displayHistory();
            btnMicrophone.setVisible(false);
        } else {
            displaySuggest();
            // Suggestion request: text, city (currentCityId in nearby mode, otherwise the search
            // city), center point, and false for arg4, sent after TEXT_CHANGED_DELAY_TIME.
            SomeArgs args = new SomeArgs();
            args.arg1 = inputText;
            args.arg2 = searchModeIsNearby ? currentCityId : CldSearchSetting.getCityId();
            args.arg3 = currentPoint;
            args.arg4 = false; // 在此界面仍旧保持原来的规则: 不能跨城市搜索
            HFModesManager.sendMessageDelayed(null, MSG_ID_SEARCH_TEXT_CHANGED, args, null,
                    TEXT_CHANGED_DELAY_TIME);
        }
    }

    /**
     * When visible, result must be non-null: only ADVICE_CORRECT advice whose first word is
     * non-empty is kept before the adapter rebuilds its rows. Hiding just hides the list and
     * clears the flag.
     */
    protected void displayNoResult(boolean visible, BaseCldSearchOption option, CldPoiResult result) {
        noResultHint.setVisible(visible);
        displayNoResult = visible;
        if (visible) {
            List<Search.QueryAdvice> adviceAll = result.getCorrectAdvice();
            if (adviceAll != null && adviceAll.size() > 0) {
                List<Search.QueryAdvice> adviceList = new ArrayList<Search.QueryAdvice>();
                for (int i = 0; i < adviceAll.size(); i++) {
                    Search.QueryAdvice mQueryAdvice = adviceAll.get(i);
                    Search.AdviceType mAdviceType = adviceAll.get(i).getType();
                    // 只保留首个校正词非空的纠错建议
                    if (mAdviceType == Search.AdviceType.ADVICE_CORRECT && mQueryAdvice.getAdviceList().size() > 0
                            && !TextUtils.isEmpty((CharSequence) mQueryAdvice.getAdviceList().get(0))) {
                        adviceList.add(mQueryAdvice);
                    }
                }
                result.setCorrectAdvice(adviceList);
            }
            noResultHintAdapater.refresh(option, result);
        }
    }

    /**
     * Drives the box's right-hand icon through the states of RightStateOfInputBox; this subclass
     * supplies the drawables and the loading animation on the microphone button.
     */
    class RightStateOfSearchBox extends RightStateOfInputBox {
        HFButtonWidget button;
        private static final int TIMES = 9;
        private static final int ANGLE = 40;
        private static final int TOTAL = 360;
        Animation rotateAnim;

        public RightStateOfSearchBox(HFButtonWidget button, RightStateOfInputBox.IOnRightDrawableClickListener listener) {
            super(button, listener);
            this.button = button;
        }

        @Override
        public void setDefaultDrawable() {
            CldModeUtils.setWidgetDrawable(button, 44250);
        }

        @Override
        public void startLoadingAnim() {
            button.setVisible(true);
            // The loading drawable is sized to the button's measured width and height before being
            // set.
            Drawable loadingDrawable = BaseMDSearch.this.getResources().getDrawable(R.drawable.progressload);
            loadingDrawable.setBounds(0, 0, button.getObject().getMeasuredWidth(),
                    button.getObject().getMeasuredHeight());
            CldModeUtils.setWidgetDrawable(button, loadingDrawable);
            View view = button.getObject();
            rotateAnim = AnimationUtils.loadAnimation(HFModesManager.getContext(), R.anim.rotate);
            // Steps the rotation instead of turning smoothly: floor(input*9)/9 gives 9 steps, e.g.
            // input 0.5 maps to 4/9, about 0.444.
            rotateAnim.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    return (float) Math.floor(input * TIMES) / TIMES;
                }
            });
            view.setAnimation(rotateAnim);
        }

        @Override
        public void cancelLoadingAnim() {
            // Stops the loading rotation; the drawable is changed by the other state methods.
            button.getObject().clearAnimation();
        }

        @Override
        public void setCleanDrawable() {
            CldModeUtils.setWidgetDrawable(button, 44660);
        }
    }

    protected void displayHistory() {
        displayNoResult = false;
    }

    protected void displaySuggest() {
        displayNoResult = false;
    }

    public void setLoadingFinished() {
        if (!TextUtils.isEmpty(searchInput)) {
            rightStateOfSearchBox.setLoadingFinished();
        }
    }

  /**
   * State 1 starts the voice robot, state 3 clears the box and hides the button; other states do
   * nothing, and false is always returned.
   */
  class RightDrawableClickListener implements RightStateOfInputBox.IOnRightDrawableClickListener {

    @Override
    public boolean OnRightDrawableClick(HFButtonWidget baseWidget, int state) {
        if (state == 1) {
            // 启动语音
            CldVoiceRobotUtil.startVoiceRobot(BaseMDSearch.this.mFragment.getActivity());
        } else if (state == 3) {
            edtInputBox.setText("");
            btnMicrophone.setVisible(false);
        }
        return false;
    }
  }

    private HFEditWidget.HFOnTextChangedInterface mTextChangedListener = new HFEditWidget.HFOnTextChangedInterface() {
        @Override
        public void onTextChanged(HFEditWidget widget, Editable editable) {
            // Ignores edits while hidden, such as text set during setup.
            if (getVisible()) {

                String inputText = widget.getText().toString();

                // The search button is enabled only when the trimmed text has at least 2
                // characters, matching pressSearchBtnAction.
                if (inputText.trim().length() < 2) {
                    btnSearch.setEnabled(false);
                } else {
                    btnSearch.setEnabled(true);
                }

                // 输入工程模式口令时不触发联想
                if (!inputText.equals("*147#")) {
                    doTexChanged(inputText);
                }
            }
        }
    };

    /**
     * searchUid is the search time in seconds, cast to int, or 0 when no history is kept.
     */
    protected abstract void addHistory(String keyword, int searchUid);

    @Override
    public abstract String getLayFileName();

    /**
     * Called with the option and all POIs when a search returns more than one.
     */
    protected abstract void multiPoiSearchResponce(BaseCldSearchOption opt, List<Spec.PoiSpec> poiList,
            int searchUid);

    /**
     * Called with a one-item list, from a search with one hit or from a detail lookup (searchUid
     * 0).
     */
    protected abstract void singlePoiSearchResponce(List<Spec.PoiSpec> poiList, int searchUid);

    /**
     * pressSearchBtnAction calls this before searching so pending suggestions do not arrive over
     * the results.
     */
    protected abstract void cancelSuggest();

    /**
     * Shared by all list searches; poiToHistory is set before each search, true for doSearch paths
     * and chosen by the caller for near searches.
     */
    class PoiSearchListener extends OnPoiSearchListener {
        boolean poiToHistory = true; // 是否加入到搜索历史

        @Override
        public void onSearchFail(BaseCldSearchOption option, SearchDef.SearchErrorCode errorCode) {
            SyncToast.dismiss();
            // Three error codes map to toasts; any other code only dismisses the wait toast.
            if (errorCode == SearchDef.SearchErrorCode.NET_NOT_CONNECTED) {
                CldToast.showToast(getContext(), R.string.common_network_abnormal, Toast.LENGTH_SHORT);
            } else if (errorCode == SearchDef.SearchErrorCode.UNKNOWN_ERROR) {
                CldToast.showToast(getContext(), R.string.searchnoresult, Toast.LENGTH_SHORT);
            } else if (errorCode == SearchDef.SearchErrorCode.NET_NOT_CONNECTED_AND_MAP_NOT_EXIST){
                CldToast.showToast(getContext(), R.string.common_network_abnormal_and_map_not_exist,
                        Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onSearchSucess(BaseCldSearchOption option, CldPoiResult result) {
            // 搜索加油站、充电站时，周边搜索不在此关闭同步等待提示框
            final String keyword = option.searchKeyword.getInput();
            // Gas station and charging station keywords in nearby mode leave the wait toast up;
            // every other case dismisses it here.
            if (!"加油站".equals(keyword) && !"充电站".equals(keyword)) {
                SyncToast.dismiss();
            } else if (("加油站".equals(keyword) || "充电站".equals(keyword)) && !searchModeIsNearby) {
                SyncToast.dismiss();
            }
            // Results are dropped once the fragment has no activity.
            if (mFragment.getActivity() == null) {
                CldLog.d(TAG, "mFragment.getActivity() is null");
                return;
            }

            List<Spec.PoiSpec> poiSpecList = result.getPoiList();
            if (poiSpecList != null && poiSpecList.size() > 0) {
                int searchUid = 0;
                if (poiToHistory) {
                    // History and the response share one id, the current time in seconds cast to
                    // int; it stays 0 when history is off.
                    searchUid = (int) (System.currentTimeMillis() / 1000);
                    addHistory(option.searchKeyword.getInput(), searchUid);
                }
                
                if (poiSpecList.size() == 1) {
                    singlePoiSearchResponce(poiSpecList, searchUid);
                } else {
                    multiPoiSearchResponce(option, poiSpecList, searchUid);
                }            
            } else {
                // With no POIs the no-result list is shown and the keyboard flag is stored.
                SyncToast.dismiss();
                displayNoResult(true, option, result);
                CldSetting.put(EXTRA_SHOW_KEYBOARD, true);
            }
            
        }

        public void setPoiToHistory(boolean poiToHistory) {
            this.poiToHistory = poiToHistory;
        }

        @Override
        public void onSearchCancel(boolean manualedCancel) {
            // Only a manual cancel is broadcast; other cancels are ignored.
            if (manualedCancel) {
                HFModesManager.sendMessage(null, MSG_ID_HAND_CANCEL_SEARCH, null, null);
            }
        }
    }

    class PoiDetailSearchtListener extends OnPoiDetailSearchtListener {
        @Override
        public void onSearchSucess(CldPoiDetailOption option, Spec.PoiSpec result) {
            SyncToast.dismiss();
            // Wraps the detail POI in a one-item list with searchUid 0, so detail lookups add no
            // history.
            List<Spec.PoiSpec> poiList = new ArrayList<Spec.PoiSpec>();
            poiList.add(result);
            singlePoiSearchResponce(poiList, 0);
        }
    }

    private void doListClickResponse(Object dataItem) {
        if (dataItem != null) {
            // Items with positive coordinates get a detail lookup; others are searched by name.
            // The item's name is remembered either way for refresh's city suggestion filter.
            if (isPoiSinglePoint(dataItem)) {
                CldPoiDetailOption option = new CldPoiDetailOption();
                SyncToast.show(getContext(), "正在获取详情", new SyncToast.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        // Cancelling the wait toast detaches the detail listener instead of
                        // calling a cancel method.
                        CldPoiDetailSearch.getInstance().setPoiDetailSearchListner(null);
                    }
                });
                if (dataItem instanceof PoiSearchHistory) {
                    PoiSearchHistory history = (PoiSearchHistory) dataItem;
                    option.poiName = history.getPoiName();
                    option.poiId = history.getPoiId();
                    option.address = history.getAddress();
                    option.x = history.getPoiX();
                    option.y = history.getPoiY();
                    option.centerPoint = currentPoint;
                    // History items are tagged FROM_HISTORY; suggestion POIs below also pass type
                    // code and instance and are tagged FROM_SUGGEST.
                    option.searchFrom = Search.SearchFrom.FROM_HISTORY;
                    CldPoiDetailSearch.getInstance().getDetail(option, poiDetailSearchtListener);
                    theKeyFromSearchHistory = option.poiName;
                } else if (dataItem instanceof Spec.PoiSpec) {
                    Spec.PoiSpec poi = (Spec.PoiSpec) dataItem;
                    option.poiName = poi.getName();
                    option.poiId = poi.getId();
                    option.address = poi.getAddress();
                    option.x = poi.getXy().getX();
                    option.y = poi.getXy().getY();
                    option.typecode = poi.getTypeCode();
                    option.centerPoint = currentPoint;
                    option.poiInstance = poi;
                    option.searchFrom = Search.SearchFrom.FROM_SUGGEST;
                    CldPoiDetailSearch.getInstance().getDetail(option, poiDetailSearchtListener);
                    theKeyFromSearchHistory = option.poiName;
                }
            } else {
                String poiName = null;
                if (dataItem instanceof PoiSearchHistory) {
                    PoiSearchHistory history = (PoiSearchHistory) dataItem;
                    poiName = history.getPoiName();
                    theKeyFromSearchHistory = poiName;
                } else if (dataItem instanceof Spec.PoiSpec) {
                    Spec.PoiSpec poi = (Spec.PoiSpec) dataItem;
                    poiName = poi.getName();
                    theKeyFromSearchHistory = poiName;
                }
                if (!TextUtils.isEmpty(poiName)) {
                    // The listener is off while the name is written and searched, so no suggestion
                    // request fires; the search button state is set by hand and the listener comes
                    // back at the end. Empty names do nothing.
                    edtInputBox.setOnTextChangedListener(null);
                    edtInputBox.setText(poiName);
                    edtInputBox.setSelection(poiName.length(), poiName.length());
                    String inputText = edtInputBox.getText().toString();
                    if (inputText.trim().length() < 2) {
                        btnSearch.setEnabled(false);
                    } else {
                        btnSearch.setEnabled(true);
                    }
                    doSearch(poiName);
                    edtInputBox.setOnTextChangedListener(mTextChangedListener);
                }
            }
        }
    }

    @Override
	public void onDayChange(boolean isDay) {
		
		super.onDayChange(isDay);
		// The hint color is taken again for the new day/night mode; editText is null until
		// onBindCtrl binds the Search layer.
		int color = HFBaseWidget.getColorById(HINT_TEXT_COLOR, isDay);
		if (editText != null) {
			editText.setHintTextColor(color);
		}
	}
}
