/*
 * Runs the city-selection screen: a grouped list that shows the current located city, recent city
 * history and all provinces in rows of five, or the search results for the text typed into the
 * search box. Each text change switches between displayAll and displaySearch, and both end in
 * CityListAdapater.refresh, which rebuilds the group-to-template mapping. Every city button gets a
 * running numeric id, and CityItemClickListener turns it back into a district through getCityItem.
 * Picking a province opens MDSubCity; picking any other district returns it to the previous
 * module. While the location is unresolved, a self-posted message re-runs checkLocation once a
 * second.
 */
package com.belbetra.cc.scene.search;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFBaseWidget.HFOnWidgetClickInterface;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFEditWidget.HFOnTextChangedInterface;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeActive;
import com.belbetra.cc.scene.frame.HMIModuleDef.TypeUpdate;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.ModuleFactory;
import com.belbetra.cc.scene.search.nearby.CldNearbyOptions;
import com.belbetra.cc.ui.widgets.HMIEditWidget;
import com.belbetra.cc.ui.widgets.HMIEditWidget.HMIEditText;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.DataTransHelper;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.api.search.city.CldCitySearch;
import com.belbetra.nv.history.CitySettingHitory;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.ime.base.IKeyboardAction;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.setting.CldSearchSetting;
import com.belbetra.nv.util.TextUtil;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPPOISearchAPI.HPPSDistrictInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ClassName: MDCitySelect
 * <p></br>
 * 城市选择模块：可通过 {@link #setSearchChildrenCityType(int)} 设置搜索的城市类型
 */
public class MDCitySelect extends HMIModule implements HFOnWidgetClickInterface, IKeyboardAction {

    private static final String TAG = "MDCitySelect";

    /**
     * Message id used only by this module to poll for a location fix; checkLocation posts it and
     * onReciveMsg consumes it.
     */
    public static final int MSG_ID_CHECK_LOCATION = CldMsgId.getAutoMsgID();

    HMIExpandableListWidget cityListWidget = null;
    /**
     * One adapter instance serves the list for the module's whole lifetime; refresh and
     * getCityItem both read the module's list fields through it.
     */
    CityListAdapater cityListAdapater = new CityListAdapater();
    /**
     * Assigned to each enabled city button in updateListItem; replacing it through
     * setCityItemClickListener only affects buttons bound after the replacement.
     */
    CityItemClickListener cityItemClickListener = new CityItemClickListener();

    /**
     * Starts as an immutable empty list so that size checks work before onActive loads the real
     * data.
     */
    List<HPPSDistrictInfo> provinceList = Collections.emptyList();
    /**
     * The list the rows currently show: provinceList in browse mode, or the latest search result
     * in search mode.
     */
    List<HPPSDistrictInfo> cityList = Collections.emptyList();
    /**
     * Reloaded on every activation; whether it is empty decides whether the two history groups
     * exist.
     */
    List<HPPSDistrictInfo> citySettingHistory = Collections.emptyList();

    HMILayer noResult = null;
    /**
     * The city shown in group 1; an ID of -1 means it is not yet resolved, and its button is then
     * disabled.
     */
    protected HPPSDistrictInfo currentCity = null;

    /**
     * Chooses between the browse layout and the search layout in every adapter method, so it must
     * be set before refresh runs.
     */
    boolean searchMode = false;

    /**
     * Passed unchanged to the city search; -1 is kept when setSearchChildrenCityType is never
     * called.
     */
    int mSearchChildrenCityType = -1;


    HFEditWidget edtInputBox;

    HFButtonWidget mBtnMicrophone;

    /**
     * Root layer of the list, kept so that onActive can install the hide-keyboard touch handlers
     * on its whole view tree.
     */
    private HMILayer mListLayer;

    public MDCitySelect(HMIModuleFragment fragment) {
        super(fragment);
    }

    /**
     * Each constant's name must match a layer name in the layout, because onBindCtrl and
     * updateListItem compare layer names against these names.
     */
    enum Layer {
        ModeLayer, Search, SearchResults, History, History1, Noresult, FlipLayer
    }

    /**
     * Ordinals double as widget ids, so the order matters: onClick maps an id back with toEnum,
     * and each Start/End pair brackets exactly five label or button slots that updateListItem
     * walks by ordinal.
     */
    enum Widgets {
        lstListBox, edtInputBox, btnReturn,
        lblregion, lblStart, lblCity1, lblCity2, lblCity3, lblCity4, lblCity5, lblEnd, btnStart, btnCity1, btnCity2, btnCity3, btnCity4, btnCity5, btnEnd,

        lblStart1, lblCity6, lblCity7, lblCity8, lblCity9, lblCity10, lblEnd1, btnStart1, btnCity6, btnCity7, btnCity8, btnCity9,
        btnCity10, btnEnd1, btnOnekeyBack, imgOnekeyBack, btnMicrophone;

        /**
         * Only ids that are ordinals of this enum are valid here; any other value makes the array
         * lookup throw.
         */
        public static Widgets toEnum(int val) {
            return values()[val];
        }
    }

    @Override
    public String getLayFileName() {
        return "S0";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    /**
     * Runs on every activation, but provinces and the scroll reset apply only on first entry. It
     * then resolves currentCity from the saved settings, falling back to a locating placeholder
     * name.
     */
    @Override
    public void onActive(int activeType) {
        if (activeType == TypeActive.ON_ENTER) {
            provinceList = CldCitySearch.getInstance().getProvinceList();
        }
        // 获取历史记录
        citySettingHistory = CitySettingHitory.getAll(false);
        // Clears any leftover search text from an earlier visit before the screen is shown again.
        edtInputBox.setText("");
         setupUI(mListLayer, (EditText) edtInputBox.getObject());

        if (currentCity == null) {
            currentCity = new HPPSDistrictInfo();
        }

        // Only an unresolved city is filled in. When no located city id is saved, the city from
        // the search settings is used if it has a name; otherwise the saved location id is used,
        // with the placeholder text for any name that is missing.
        if (currentCity.getID() == -1) {
            if (CldSetting.getLong("location_cityid", -1L) == -1L) {
                if (!TextUtils.isEmpty(CldSearchSetting.getCityName())) {
                    currentCity.setID(CldSearchSetting.getCityId());
                    currentCity.setName(CldSearchSetting.getCityName());
                    currentCity.setShortName(CldSearchSetting.getCityShortName());
                }
            } else {
                currentCity.setID(CldSetting.getLong("location_cityid"));
                String lCityName = CldSetting.getString("location_cityname");
                if (TextUtils.isEmpty(lCityName)) {
                    currentCity.setName("定位中...");
                } else {
                    currentCity.setName(lCityName);
                }

                String cityShortName = CldSetting.getString("location_city_shortname");
                if (TextUtils.isEmpty(cityShortName)) {
                    currentCity.setShortName("定位中...");
                } else {
                    currentCity.setShortName(cityShortName);
                }
            }
        }

        // The level flag comes from the district table, so it is refreshed even when the ID came
        // from settings; the flag is left unchanged if the lookup finds nothing.
        HPPSDistrictInfo ldistrict = CldDistrict.getDistrictInfo((int) currentCity.getID());
        if (ldistrict != null) {
            currentCity.setLevelFlag(ldistrict.getLevelFlag());
        }

        if (activeType == TypeActive.ON_ENTER) {
            // Posted so that the scroll to the first group runs after the list has laid out its
            // new data.
            cityListWidget.getObject().post(new Runnable() {
                @Override
                public void run() {
                    ((ExpandableListView) cityListWidget.getObject()).setSelectionFromTop(0, 0);
                }
            });
        }
    }

    /**
     * Called once per child layer, with the layer's name deciding which widgets to bind. FlipLayer
     * uses cityListWidget, so ModeLayer must be bound before it, or that branch would dereference
     * null.
     */
    @Override
    public void onBindCtrl(HMILayer aLayer) {
        if (aLayer.getName().equals(Layer.ModeLayer.name())) {
            mListLayer = aLayer;
            cityListWidget = aLayer.getHmiList(Widgets.lstListBox.name());
            cityListWidget.setAdapter(cityListAdapater);
        } else if (aLayer.getName().equals(Layer.Search.name())) {

            edtInputBox = aLayer.getEdit(Widgets.edtInputBox.toString());
            ((HMIEditWidget) edtInputBox).setCanDisplayClearIcon(false);
            EditText edit = (EditText) edtInputBox.getObject();
            // Caps the search text at 20 characters, which also bounds the query that
            // displaySearch sends.
            edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
            edtInputBox.setOnTextChangedListener(mTextChangedListener);

            final EditText editText = (EditText) edtInputBox.getObject();
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);

            // Shows a search action key and keeps the keyboard from switching to the full-screen
            // extracted editor in landscape.
            editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

            CldSetting.getInt("com.belbetra.nv.ime.searchKbType", 3840);
            editText.setInputType(8391169);

            editText.setBackgroundDrawable(null);

            editText.getInputExtras(true).putString("com.belbetra.navi.ime.PYDisplay", "快拼");
            if (editText instanceof HMIEditText) {
                final HMIEditText hmiEdit = (HMIEditText) editText;
                hmiEdit.setOnKbTypeChangedListener(new HMIEditWidget.OnKbTypeChangedListener() {
                    @Override
                    public void onKbTypeChanged(int typeVariation) {
                        // This mask is InputType.TYPE_MASK_VARIATION. Only the variation bits are
                        // replaced and the class bits are kept; for example 0x31 with variation
                        // 0x20 gives 0x31 & ~0xff0 = 0x01, then 0x01 | 0x20 = 0x21.
                        int mask = 0x00000ff0;

                        /* 软键盘切换时，根据变化的keyboardType值对inputType值进行处理 */
                        int inputType = hmiEdit.getInputType();
                        inputType = inputType & ~mask;
                        hmiEdit.setInputType(inputType | typeVariation);
                        // Persists the chosen variation under the same key that the bind step
                        // reads.
                        CldSetting.put(
                                "com.belbetra.nv.ime.searchKbType",
                                typeVariation);
                    }
                });
            }
            editText.setOnEditorActionListener(new OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returning false lets the editor run its default action handling.
                    return false;
                }
            });
            // 获取搜索框边框并调整其高度
            HFImageWidget backgroundOfSearch = aLayer.getImage("imgSide");
            // The border height depends on the search image's bounds, so it is computed once here
            // and again in onSizeChanged.
            setSideBound();

            final Animation alphaAnim = AnimationUtils.loadAnimation(
                    getContext(), R.anim.edit_tap_anim);

            final ImageView iv = (ImageView) backgroundOfSearch.getObject();
            editText.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On a press, any open nearby-options panel is hidden and the border flash
                    // starts. The listener that swaps the border background in and out is attached
                    // on each press.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (mModuleMgr.getModule(CldNearbyOptions.class) != null
                                && mModuleMgr.getModule(CldNearbyOptions.class).isShown()) {
                            mModuleMgr.setModuleVisible(CldNearbyOptions.class, false);
                        }
                        iv.startAnimation(alphaAnim);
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
                                // 透明background，使点击动画结束时不闪现在imageView的默认背景上
                                iv.setBackgroundResource(0);
                            }
                        });

                    }
                    // Returning false lets the EditText still handle the touch, so focus and the
                    // cursor behave normally.
                    return false;
                }
            });

            // 返回
            aLayer.bindWidgetListener(Widgets.btnReturn.name(), Widgets.btnReturn.ordinal(), this);

            // 是否显示一键返回
            if (CldConfig.getIns().isShow1KeyBack()) {
                // The one-key-back button gets its ordinal as its id, so onClick can route it;
                // when the config disables it, the button is only hidden.
                aLayer.bindWidgetListener(Widgets.btnOnekeyBack.name(),
                        Widgets.btnOnekeyBack.ordinal(), this);
            } else {
                HFButtonWidget mBtnOnekeyBack = aLayer.getButton(Widgets.btnOnekeyBack.name());
                mBtnOnekeyBack.setVisible(false);
            }

            edtInputBox = aLayer.getEdit(Widgets.edtInputBox.toString());
            edtInputBox.setOnTextChangedListener(mTextChangedListener);
            // Hidden until text is entered; mTextChangedListener shows it for any non-empty text,
            // and clicking it clears the text and hides it again.
            mBtnMicrophone = aLayer.getButton(Widgets.btnMicrophone.name());
            mBtnMicrophone.setVisible(false);
            mBtnMicrophone.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    edtInputBox.setText("");
                    mBtnMicrophone.setVisible(false);
                }
            });

        } else if (aLayer.getName().equals(Layer.Noresult.name())) {
            // Hidden at bind time; displaySearch shows it only when a search returns no districts.
            noResult = aLayer;
            noResult.setVisible(false);
        } else if (aLayer.getName().equals(Layer.FlipLayer.name())) {
            cityListWidget.setListOptWidget(new HMIListOptWidget(aLayer));
        }
    }

    /** 
     * 计算搜索框边框高度(需要用搜索框的高度计算)
     */
    private void setSideBound() {
        HFImageWidget imgSearchDestination = getImage("imgSearchDestination");
        HFImageWidget imgSide = getImage("imgSide");
        HFWidgetBound boundBG = imgSearchDestination.getBound();
        HFWidgetBound boundSide = imgSide.getBound();
        // 减去边框偏移
        int sideBoundBtm = boundBG.getTop() + boundBG.getHeight() - 4;
        boundSide.setHeight(sideBoundBtm - boundSide.getTop());
        imgSide.setBound(boundSide);
    }

    @Override
    public void onSizeChanged() {
        super.onSizeChanged();
        setSideBound();
    }
    /**
     * 点击空白处时隐藏输入法
     */
    private void setupUI(View view, final EditText editText) {
        // Walks the whole view tree recursively, and every view other than the search edit text
        // hides the keyboard when touched. The handler returns false, so taps still reach list
        // buttons.
        if (!(view instanceof HMIEditText)) {
            view.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager.getInstance(getContext()).hide(editText);
                    return false;
                }
            });
        }
        // If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView, editText);
            }
        }
    }

    /**
     * Widget ids here are the Widgets ordinals set by bindWidgetListener; one-key-back leaves the
     * module, and return goes back to the previous module.
     */
    @Override
    public void onClick(HFBaseWidget aWidget) {
        int lCtrlID = aWidget.getId();
        Widgets lWtype = Widgets.toEnum(lCtrlID);

        switch (lWtype) {
        case btnOnekeyBack:
        case imgOnekeyBack:
            exitModule();
            break;
        case btnReturn:
            mModuleMgr.returnModule();
            break;
        default:
            break;
        }
    }

    @Override
    public void onUpdate(int type) {
        if (type == TypeUpdate.ON_DATA_CHANGE) {
            // Rebuilds the group mapping and redraws with the current lists, for example after the
            // history or location data changes.
            cityListAdapater.refresh();
        }
    }

    @Override
    public void onReciveMsg(int what, Object obj) {
        // Re-runs location resolution for the delayed poll, then asks the module to redraw so a
        // newly found city appears.
        if (what == MSG_ID_CHECK_LOCATION) {
            checkLocation();
            notifyModuleChanged();
        }
        super.onReciveMsg(what, obj);
    }

    @Override
    public boolean isAutoHideIme() {
        return true;
    }

    void checkLocation() {
        // Nothing is done once currentCity is set to a resolved city (ID other than -1).
        if (currentCity == null || currentCity.getID() == -1) {
            HPWPoint location = null;
            int ldistrict = 0;
            if (CldLocator.isLocationValid()) {
                location = CldLocator.getLocationPosition();
                ldistrict = CldLocator.getLocationDistrictID();
            }

            // Both a position and a non-zero district id are needed. The located district's parent
            // becomes the current city, so the row shows the city that contains the located
            // district.
            if (location != null && ldistrict != 0) {
                HPPSDistrictInfo districtInfo = CldDistrict.getDistrictInfo(ldistrict);
                currentCity = CldDistrict.getDistrictInfo((int) districtInfo.getParentID());
            } else {
                currentCity = new HPPSDistrictInfo();
                currentCity.setID(-1);
                currentCity.setName(getResources().getString(R.string.location_ing));
                currentCity.setShortName(getResources().getString(R.string.location_ing));
                // 1秒后再次check定位
                mFragment.sendMessageDelayed(MDCitySelect.class, MSG_ID_CHECK_LOCATION, null, null,
                        1000);
            }
        }
    }

    public boolean isHistoryExist() {
        return citySettingHistory.size() > 0;
    }

    /**
     * Returns to browse mode: it hides the no-result layer, retries the location, and points
     * cityList back at the province list before redrawing.
     */
    void displayAll() {
        searchMode = false;
        if (noResult != null) {
            noResult.setVisible(false);
        }

        checkLocation();
        cityList = provinceList;
        cityListAdapater.refresh();
    }

    /**
     * Runs a search for each text change; an empty result shows the no-result layer, any other
     * result hides it, and the list is redrawn either way.
     */
    void displaySearch(String str) {
        searchMode = true;
        cityList = CldCitySearch.getInstance().getProvinceorCityList(str, mSearchChildrenCityType);
        if (cityList.size() == 0) {
            if (noResult != null) {
                noResult.setVisible(true);
            }
        } else {
            if (noResult != null) {
                noResult.setVisible(false);
            }
        }
        cityListAdapater.refresh();
    }

    /**
     * Maps the city lists onto a grouped list in which each row group holds up to five city
     * buttons. The group index layout must agree across getGroupCount, getGroupData, refresh and
     * getCityItem.
     */
    public class CityListAdapater extends HMIExpandableListAdapter {
        float fontDefaultSize = 0;

        @Override
        public int getGroupCount() {
            int nums = 0;

            if (searchMode) {
                // In search mode, group 0 is a header row and each further group holds five
                // results, so 12 results give (12 + 4) / 5 + 1 = 4 groups.
                nums = (cityList.size() + 4) / 5 + 1;
            } else {
                // Browse mode adds a history title and a history row when history exists, then a
                // current-region title and the current-city row, a province title, and province
                // rows of five. For example, history with 34 provinces gives 2 + 2 + 1 + 7 = 12
                // groups.
                if (isHistoryExist()) {
                    nums += 2;
                }

                nums += 2; // 当前所在区域, 当前region

                // 全国省份标题
                nums += 1;
                
                nums += (cityList.size() + 4) / 5; // Sub city
            }

			return nums;
		}
		
		@Override
		public View getGroupData(int groupPosition, View convertView) {
			HMILayer lLayer = (HMILayer) convertView;

			if (searchMode) {
                // Group 0 keeps its template unchanged. Group g shows results from (g-1)*5,
                // clamped to the list end, so with 12 results group 3 shows items 10 and 11.
                // Button ids equal result indexes.
                if (groupPosition >= 1) {
                    int start = (groupPosition - 1) * 5;
                    int end = (cityList.size() < start + 5) ? cityList.size() : start + 5;
                    updateListItem(cityList.subList(start, end), lLayer, false, false, start);
                }

            } else {
                if (groupPosition == 0) {
                    HFLabelWidget lTitle = lLayer.getLabel(Widgets.lblregion.name());
                    lTitle.setText("当前所在区域");
                } else if (groupPosition == 1) {
                    // Group 1 always shows the current city, using its short name, with the
                    // id-check enabled so an unresolved city is disabled. Its button gets id 0.
                    updateCurrentCity(currentCity, lLayer, 0);
                } else if (groupPosition == 2 && isHistoryExist()) {
                    HFLabelWidget lTitle = lLayer.getLabel(Widgets.lblregion.name());
                    lTitle.setText("历史区域");
                } else if ((groupPosition == 3 && isHistoryExist())) {
                    // 历史
                    updateListItem(citySettingHistory, lLayer, true, false, 1);
                } else if ((groupPosition == 2 && !isHistoryExist())
                        || (groupPosition == 4 && isHistoryExist())) {
                    HFLabelWidget lTitle = lLayer.getLabel(Widgets.lblregion.name());
                    lTitle.setText("全国省份");

                } else {
                    // Province rows begin at group 3 without history, or group 5 with it. Button
                    // ids continue after 0 and the history ids, so province k gets id history size
                    // + 1 + k.
                    int start = 3;
                    if (isHistoryExist()) {
                        start = 5;
                    }
                    start = (groupPosition - start) * 5;
                    int end = (cityList.size() < start + 5) ? cityList.size() : start + 5;
                    updateListItem(cityList.subList(start, end), lLayer, false, false,
                            citySettingHistory.size() + 1 + start);
                }
            }
			lLayer.setBackgroundDrawable(null);
            return convertView;
        }

        /**
         * Builds one template index per group and hands it to the list widget before notifying it.
         * Titles get 1, the current-city and history rows get 2, item rows get 3, and the search
         * header gets 0.
         */
        void refresh() {
            int[] indexMap = new int[getGroupCount()];
            if (searchMode) {
				for (int i = 0; i < indexMap.length; ++i) {
					if (i == 0) {
						indexMap[i] = 0;
                    } else {
                        indexMap[i] = 3;
                    }
                }
            } else {
                for (int i = 0; i < indexMap.length; ++i) {
                    // Group 2 is either the history title or the province title, so it maps to 1
                    // in both cases, while group 4 is a title only when history exists.
                    if (i == 0 || i == 2 || (i == 4 && isHistoryExist())) {
						indexMap[i] = 1;
                    } else if (i == 1 || (i == 3 && isHistoryExist())) {
                        indexMap[i] = 2;
                    } else {
                        indexMap[i] = 3;
                    }
                }
            }
            cityListWidget.setGroupIndexsMapping(indexMap);
            cityListWidget.notifyDataChanged();
        }

        /**
         * Fills the five label/button slots of a row layer from curCitys, hiding slots past the
         * list end. Button ids count up from startIndex so getCityItem can map a click back to a
         * district. Layers other than History and History1 are left as they are.
         */
        private void updateListItem(List<HPPSDistrictInfo> curCitys, HMILayer lLayer,
                boolean useShotName, boolean isCheckId, int startIndex) {
            // The lblEnd to lblStart distance minus one gives 5 slots; History1 uses the parallel
            // Start1/End1 ranges of the same size.
            HFLabelWidget[] lblCity = new HFLabelWidget[Widgets.lblEnd.ordinal()
                    - (Widgets.lblStart.ordinal() + 1)];
            HFButtonWidget[] btnCity = new HFButtonWidget[Widgets.btnEnd.ordinal()
                    - (Widgets.btnStart.ordinal() + 1)];
            Widgets lBlStart;
            Widgets lBlEnd;
            Widgets lBtnStart;
            Widgets lBtnEnd;
            if (lLayer.getName().equals(Layer.History1.name())) {
                lBlStart = Widgets.lblStart1;
                lBlEnd = Widgets.lblEnd1;
                lBtnStart = Widgets.btnStart1;
                lBtnEnd = Widgets.btnEnd1;
            } else if (lLayer.getName().equals(Layer.History.name())) {
                lBlStart = Widgets.lblStart;
                lBlEnd = Widgets.lblEnd;
                lBtnStart = Widgets.btnStart;
                lBtnEnd = Widgets.btnEnd;
            } else {
                return;
            }

            for (int index = lBlStart.ordinal() + 1, i = 0; index < lBlEnd.ordinal(); index++, i++) {
                lblCity[i] = lLayer.getLabel(Widgets.toEnum(index).name());

                if (curCitys.size() > i) {
                    // The first label's font size is captured once and used as the base size, so
                    // shrinking long names never compounds across redraws.
                    if (fontDefaultSize == 0)
                        fontDefaultSize = lblCity[i].getFont().getSize();

                    String m_Str = useShotName ? curCitys.get(i).getShortName() : curCitys.get(i)
                            .getName();
                    TextUtil.adjustTextSize(lblCity[i], m_Str, fontDefaultSize);
                    lblCity[i].setText(m_Str);

                    // Only the current-city row passes isCheckId, so only an unresolved city (ID
                    // -1) is shown disabled.
                    if (isCheckId && curCitys.get(i).getID() == -1) {
                        lblCity[i].setEnabled(false);
                    } else {
                        lblCity[i].setEnabled(true);
                    }
                    lblCity[i].setVisible(true);
                } else {
                    lblCity[i].setVisible(false);
                }
            }

            for (int index = lBtnStart.ordinal() + 1, i = 0; index < lBtnEnd.ordinal(); index++, i++) {
                btnCity[i] = lLayer.getButton(Widgets.toEnum(index).name());

                if (curCitys.size() > i) {
                    btnCity[i].setVisible(true);
                    // Ids grow only for slots that hold a city, so they stay dense and match list
                    // positions.
                    btnCity[i].setId(startIndex++);
                    if (isCheckId && curCitys.get(i).getID() == -1) {
                        btnCity[i].setEnabled(false);
                    } else {
                        btnCity[i].setEnabled(true);
                        btnCity[i].setOnClickListener(cityItemClickListener);
                    }
                } else {
                    btnCity[i].setVisible(false);
                }
            }
        }

        /**
         * Wraps the single district in a list so the normal row filler can draw it; a null
         * district leaves the row unchanged.
         */
        private void updateCurrentCity(HPPSDistrictInfo ldistrict, HMILayer layer, int startIndex) {
            if (ldistrict != null) {
                List<HPPSDistrictInfo> districts = new ArrayList<HPPSDistrictInfo>();
                districts.add(ldistrict);
                updateListItem(districts, layer, true, true, startIndex);
            }
        }

        /**
         * Reverses the button id scheme. In search mode the id is the list index. In browse mode
         * id 0 is the current city, 1 to h are history entries, and later ids have h + 1
         * subtracted: with 3 history entries, id 14 maps to province 10. Ids past the list end
         * give null.
         */
        public HPPSDistrictInfo getCityItem(int id) {
            HPPSDistrictInfo lDistrict = null;
            if (searchMode) {
                if (cityList.size() > id) {
                    lDistrict = cityList.get(id);
                }
            } else {
                if (id == 0) {
                    lDistrict = currentCity;
                } else if (isHistoryExist() && id - 1 < citySettingHistory.size()) {
 					lDistrict = citySettingHistory.get(id - 1);
				} else {
					if(isHistoryExist()){
						id = id - citySettingHistory.size() - 1;
					}else{
						id = id -1;
					}
					if (cityList.size() > id) {
						lDistrict = cityList.get(id);
					}
				}

            }
            return lDistrict;
        }
    }
    public CityListAdapater getCityListAdapater() {
        return cityListAdapater;
    }

    /**
     * Lets another module swap the click handling; the new listener reaches buttons at the next
     * redraw.
     */
    public void setCityItemClickListener(CityItemClickListener cityItemClickListener) {
        this.cityItemClickListener = cityItemClickListener;
    }

    /**
     * Resolves a clicked button's id to a district; a null result is ignored.
     */
    public class CityItemClickListener implements HFOnWidgetClickInterface {
        @Override
        public void onClick(HFBaseWidget aWidget) {
            int lCtrlID = aWidget.getId();

            HPPSDistrictInfo lDistrict = cityListAdapater.getCityItem(lCtrlID);
            if (lDistrict != null) {
                CldLog.d(TAG,"name = " + lDistrict.getName());
                // Provinces open the sub-city module. The province is handed over through
                // DataTransHelper first, the keyboard is hidden, and the module is created only if
                // none exists yet.
                if (CldDistrict.isProvince(lDistrict)) {
                    // 传subCity需要的值
                    DataTransHelper.getInstance().put(MDSubCity.class, MDCitySelect.this, lDistrict);

                    HMIModule mdSubCity = mModuleMgr.getModule(MDSubCity.class);
                    InputMethodManager.getInstance(getContext()).hide((EditText) edtInputBox.getObject());

                    if (mdSubCity == null) {
                        ModuleFactory.createModule(mFragment, MDSubCity.class, false);
                    }
                    mModuleMgr.setModuleVisible(MDSubCity.class, true);

                } else {
                    // Any other district ends the selection: it is returned as arg1 to the module
                    // that opened this one.
                    SomeArgs args = new SomeArgs();
                    args.arg1 = lDistrict;
                    mModuleMgr.returnModule(args);
                }
            }
        }
    }

    public List<HPPSDistrictInfo> getCitySettingHistory() {
        return citySettingHistory;
    }

    public void setSearchChildrenCityType(int searchChildrenCityType) {
        this.mSearchChildrenCityType = searchChildrenCityType;
    }

    /**
     * Drives both list modes: empty text shows the full browse list, and any other text runs a
     * search and shows the clear button.
     */
    private HFOnTextChangedInterface mTextChangedListener = new HFOnTextChangedInterface() {
        @Override
        public void onTextChanged(HFEditWidget aEdit, Editable editText) {
            String str = aEdit.getText().toString();
            CldModeUtils.setWidgetDrawable(mBtnMicrophone, 44660);

            if (TextUtils.isEmpty(str)) {
                mBtnMicrophone.setVisible(false);
                displayAll();
            } else {
                mBtnMicrophone.setVisible(true);
                displaySearch(str);
            }
        }
    };

    /**
     * 日夜转换
     */
    @Override
    public void onDayChange(boolean isDay) {
        // Only the search box hint colour follows the day/night switch, and only after the Search
        // layer has bound the edit widget.
        super.onDayChange(isDay);
        int hintColor = HFBaseWidget.getColorById(1008, isDay);
        if (edtInputBox != null) {
            EditText editText = (EditText) edtInputBox.getObject();
            editText.setHintTextColor(hintColor);
        }
    };

}
