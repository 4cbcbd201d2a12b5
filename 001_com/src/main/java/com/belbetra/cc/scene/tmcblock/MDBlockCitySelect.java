/*
 * Lets the user pick a city from a district list and hands the chosen entry back to the module
 * that opened this screen. getCityList loads the list asynchronously and stores it in provinceList
 * and sourceList. The edit box's text listener then switches between displayAll, which shows the
 * current city plus every district, and displaySearch, which shows only the districts that match.
 * Both set cityList and searchMode, and CityListAdapater reads these to lay out rows of five city
 * buttons. Each button's id encodes its list position, so CityItemClickListener can map a click
 * back to an entry and return it through SomeArgs.arg1. onBindCtrl must have bound the ModeLayer
 * and Search layers before onActive runs, because onActive uses edtInputBox and cityListWidget.
 */
package com.belbetra.cc.scene.tmcblock;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.search.nearby.CldNearbyOptions;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIEditWidget;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.ime.base.IKeyboardAction;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.setting.CldSearchSetting;
import com.belbetra.nv.util.TextUtil;
import com.belbetra.ols.module.rti.CldKRtiAPI;
import com.belbetra.ols.module.rti.bean.CldSpicDistBean;
import com.belbetra.ols.tools.CldErrCode;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldGBK2Alpha;

import hmi.packages.HPPOISearchAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 屏蔽界面 - 选择城市
 *
 */

public class MDBlockCitySelect extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, IKeyboardAction {

    /**
     * Log tag used when a city is picked.
     */
    private static final String TAG = "MDBlockCitySelect";

    /**
     * Self-addressed message: checkLocation re-sends it every 1000 ms while the locator has no
     * city id yet.
     */
    public static final int MSG_ID_CHECK_LOCATION = CldMsgId.getAutoMsgID();

    /**
     * Each name must equal a layer name in the BlockCity layout, because onBindCtrl and
     * updateListItem compare against layer.getName().
     */
    enum Layer {
        ModeLayer, Search, SearchResults, History, History1, Noresult, FlipLayer
    }

    /**
     * Ordinals double as widget ids, so declaration order matters. lblStart/lblEnd and
     * btnStart/btnEnd bracket exactly five label and five button slots, and the "1" markers
     * bracket another five; updateListItem walks the ordinals strictly between each pair.
     */
    enum Widgets {
        lstListBox, edtInputBox, btnReturn, lblregion, lblStart, lblCity1, lblCity2, lblCity3, lblCity4, lblCity5, lblEnd, btnStart, btnCity1, btnCity2, btnCity3, btnCity4, btnCity5, btnEnd, lblStart1, lblCity6, lblCity7, lblCity8, lblCity9, lblCity10, lblEnd1, btnStart1, btnCity6, btnCity7, btnCity8, btnCity9, btnCity10, btnEnd1, btnOnekeyBack, imgOnekeyBack, btnMicrophone, ;

        /**
         * Maps a widget id back to its constant; an id outside the ordinal range makes the array
         * access throw.
         */
        public static Widgets toEnum(int ordinal) {
            return Widgets.values()[ordinal];
        }
    }

    /**
     * The ModeLayer; setupUI walks its view tree to install keyboard-hiding touch handlers.
     */
    private HMILayer mListLayer;
    HFEditWidget edtInputBox;
    HMIExpandableListWidget cityListWidget = null;
    CityListAdapater cityListAdapater = new CityListAdapater();
    CityItemClickListener cityItemClickListener = new CityItemClickListener();
    /**
     * All three lists start empty so the adapter can count groups before the download finishes.
     */
    List<CldSpicDistBean> provinceList = Collections.emptyList();
    /**
     * What the adapter shows: provinceList in browse mode, or a filtered copy in search mode.
     */
    List<CldSpicDistBean> cityList = Collections.emptyList();
    /**
     * Source that getProvinceorCityList filters; it holds the same list as provinceList once
     * loaded.
     */
    List<CldSpicDistBean> sourceList = Collections.emptyList();
    HFButtonWidget mBtnMicrophone;
    HMILayer noResult = null;
    /**
     * Shown as the single entry in browse group 1; a distId of -1 means no city is known yet, and
     * that entry is then disabled.
     */
    protected CldSpicDistBean currentCity = null;
    /**
     * True while a query is typed; it changes the group count, the row offsets and how getCityItem
     * decodes button ids.
     */
    boolean searchMode = false;
    int mSearchChildrenCityType = -1;

    public MDBlockCitySelect(HMIModuleFragment moduleFragment) {
        super(moduleFragment);
    }

    @Override
    public String getLayFileName() {
        // Name of the layout file whose layers are bound in onBindCtrl.
        return "BlockCity";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onActive(int flag) {
        // Only flag 1 reloads the district list and, further down, scrolls back to the top.
        if (flag == 1) {
            getCityList();
        }
        // Clears any query left over from the previous visit.
        edtInputBox.setText("");
        // Installed on every activation, so taps anywhere outside the edit box hide the keyboard.
        setupUI(mListLayer, (EditText) edtInputBox.getObject());

        if (currentCity == null) {
            currentCity = new CldSpicDistBean();
        }
        // Fill an unknown current city from the stored location city first, and otherwise from the
        // search-setting city; if neither is set, distId stays -1.
        if (currentCity.distId == -1) {
            // -1L is the default returned when no location city id has been stored.
            if (CldSetting.getLong("location_cityid", -1L) == -1L) {
                String cityName = CldSearchSetting.getCityName();
                if (!TextUtils.isEmpty(cityName)) {
                    currentCity.distId = CldSearchSetting.getCityId();
                    currentCity.distName = CldSearchSetting.getCityName();
                }
            } else {
                currentCity.distId = (int) CldSetting.getLong("location_cityid");
                String cityName = CldSetting.getString("location_cityname");
                if (TextUtils.isEmpty(cityName)) {
                    currentCity.distName = "定位中...";
                } else {
                    currentCity.distName = cityName;
                }
                String cityShortName = CldSetting.getString("location_city_shortname");
                if (TextUtils.isEmpty(cityShortName)) {
                    currentCity.distName = "定位中...";
                } else {
                    currentCity.distName = cityName;
                }
            }
        }
        if (flag == 1) {
            // Posted rather than called directly so the reset to the first group runs after the
            // list has processed the refreshed data.
            cityListWidget.getObject().post(new Runnable() {
                @Override
                public void run() {
                    ((ExpandableListView) cityListWidget.getObject()).setSelectionFromTop(0, 0);
                }
            });
        }
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        // Called once per layer. The FlipLayer branch uses cityListWidget, so the ModeLayer must
        // be bound before it.
        if (layer.getName().equals(Layer.ModeLayer.name())) {
            mListLayer = layer;
            cityListWidget = layer.getHmiList(Widgets.lstListBox.name());
            cityListWidget.setAdapter(cityListAdapater);
        } else if (layer.getName().equals(Layer.Search.name())) {
            edtInputBox = layer.getEdit(Widgets.edtInputBox.toString());
            ((HMIEditWidget) edtInputBox).setCanDisplayClearIcon(false);
            ((EditText) edtInputBox.getObject()).setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            edtInputBox.setOnTextChangedListener(mTextChangedListener);

            final EditText editText = (EditText) edtInputBox.getObject();
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            // The last keyboard variation the user picked is persisted under this key and merged
            // into the base input type here; onKbTypeChanged below writes it back.
            int type = CldSetting.getInt("com.belbetra.nv.ime.searchKbType", 3840);
            editText.setInputType(0x800d01 | type);
            editText.setBackgroundDrawable(null);
            editText.getInputExtras(true).putString("com.belbetra.navi.ime.PYDisplay", "快拼");
            if (editText instanceof HMIEditWidget.HMIEditText) {
                final HMIEditWidget.HMIEditText hmiEdit = (HMIEditWidget.HMIEditText) editText;
                hmiEdit.setOnKbTypeChangedListener(new HMIEditWidget.OnKbTypeChangedListener() {
                    @Override
                    public void onKbTypeChanged(int typeVariation) {
                        // Strips only the variation bits, so the class and flags stay and just the
                        // variation is replaced.
                        int currentInputType = hmiEdit.getInputType() & ~InputType.TYPE_MASK_VARIATION;
                        hmiEdit.setInputType(currentInputType | typeVariation);
                        CldSetting.put("com.belbetra.nv.ime.searchKbType", typeVariation);
                    }
                });
            }
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returning false leaves the editor action to the default handling.
                    return false;
                }
            });

            HFImageWidget backgroundOfSearch = layer.getImage("imgSide");
            // Tapping the edit box flashes the imgSide image: its background is set when the
            // animation starts and cleared when it ends.
            final Animation alphaAnim = AnimationUtils.loadAnimation(getContext(), R.anim.edit_tap_anim);

            final ImageView iv = (ImageView) backgroundOfSearch.getObject();

            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // A visible nearby-options panel is hidden as soon as the search field is
                        // touched.
                        if (mModuleMgr.getModule(CldNearbyOptions.class) != null && mModuleMgr.getModule(CldNearbyOptions.class).isShown()) {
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
                                iv.setBackgroundResource(0);
                            }
                        });
                    }
                    // Returning false lets the EditText still receive the touch and take focus.
                    return false;
                }
            });

            layer.bindWidgetListener(Widgets.btnReturn.name(), Widgets.btnReturn.ordinal(), this);

            // The one-key back button is wired only when the config enables it; otherwise it is
            // hidden and never reaches onClick.
            if (CldConfig.getIns().isShow1KeyBack()) {
                layer.bindWidgetListener(Widgets.btnOnekeyBack.name(), Widgets.btnOnekeyBack.ordinal(), this);
            } else {
                layer.getButton(Widgets.btnOnekeyBack.name()).setVisible(false);
            }

            edtInputBox = layer.getEdit(Widgets.edtInputBox.toString());
            edtInputBox.setOnTextChangedListener(mTextChangedListener);
            mBtnMicrophone = layer.getButton(Widgets.btnMicrophone.name());
            mBtnMicrophone.setVisible(false);
            // This button works as a clear button: it is visible only while text is present, and a
            // tap empties the field.
            mBtnMicrophone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edtInputBox.setText("");
                    mBtnMicrophone.setVisible(false);
                }
            });
        } else if (layer.getName().equals(Layer.Noresult.name())) {
            noResult = layer;
            // Hidden until displaySearch finds no matches.
            noResult.setVisible(false);
        } else if (layer.getName().equals(Layer.FlipLayer.name())) {
            // Attaches the FlipLayer's controls to the city list.
            cityListWidget.setListOptWidget(new HMIListOptWidget(layer));
        }
    }

    /**
     * Recursive walk: every view except the edit text hides the keyboard on touch and returns
     * false, so its normal touch handling still runs.
     */
    private void setupUI(View view, final EditText editText) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof HMIEditWidget.HMIEditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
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

    @Override
    public void onClick(HFBaseWidget pWidget) {
        // Ids here are Widgets ordinals given in bindWidgetListener. City buttons use their own
        // listener, so their reassigned ids never reach toEnum.
        int lCtrlID = pWidget.getId();
        Widgets widget = Widgets.toEnum(lCtrlID);

        switch (widget) {
            case btnReturn:
                // Goes back without a result, whereas one-key back calls exitModule.
                mModuleMgr.returnModule();
                break;

            case btnOnekeyBack:
            case imgOnekeyBack:
                exitModule();
                break;
        }
    }

    @Override
    public void onUpdate(int flag) {
        // Only update flag 3 rebuilds the list's group mapping.
        if (flag == 3) {
            cityListAdapater.refresh();
        }
    }

    @Override
    public void onReciveMsg(int msg, Object param) {
        if (msg == MSG_ID_CHECK_LOCATION) {
            // Retries the location lookup, then asks the module to redraw so the current city
            // entry updates.
            checkLocation();
            notifyModuleChanged();
        }
        super.onReciveMsg(msg, param);
    }

    @Override
    public boolean isAutoHideIme() {
        return true;
    }

    /**
     * Runs only while no city is known. A locator id of 0 means no fix: a placeholder name is
     * shown and the check is scheduled again in 1000 ms. A non-zero id is resolved through
     * CldDistrict into a name and id.
     */
    void checkLocation() {
        if (currentCity == null || currentCity.distId == -1) {
            int districtId = CldLocator.getLocationCityId(false);
            if (districtId != 0) {
                HPPOISearchAPI.HPPSDistrictInfo info = CldDistrict.getDistrictInfo(districtId);
                currentCity = new CldSpicDistBean();
                currentCity.distName = info.getName();
                currentCity.distId = (int) info.getID();
            } else {
                currentCity = new CldSpicDistBean();
                currentCity.distId = -1;
                currentCity.distName = getResources().getString(R.string.location_ing);
                mFragment.sendMessageDelayed(MDBlockCitySelect.class, MSG_ID_CHECK_LOCATION, null, null, 1000L);
            }
        }
    }

    /**
     * 展示所有的列表数据
     */
    void displayAll() {
        // Leaving search mode also hides the no-result layer and retries the location before the
        // list redraws.
        searchMode = false;
        if (noResult != null) {
            noResult.setVisible(false);
        }

        checkLocation();

        // Browse mode shows the full downloaded list, not a copy.
        cityList = provinceList;
        cityListAdapater.refresh();
    }

    /**
     * 根据输入的字段展示相关的列表数据
     */
    void displaySearch(String key) {
        // Filters sourceList and toggles the no-result layer: it is visible only when nothing
        // matches.
        searchMode = true;

        cityList = getProvinceorCityList(key);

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
     * Each group is one row. In browse mode, group 0 is the region header, group 1 the current
     * city, group 2 the "other cities" header and groups 3 onward hold up to five cities each. In
     * search mode, group 0 carries no data and groups 1 onward are rows.
     */
    public class CityListAdapater extends HMIExpandableListAdapter {
        float fontDefaultSize = 0;
        @Override
        public int getGroupCount() {
            if (searchMode) {
                // Rows are ceil(size/5) plus the header groups. For example, 12 cities give
                // (12+4)/5 = 3 rows: 4 groups in search mode, 6 in browse mode. An empty list
                // still yields 1 or 3 groups.
                return (cityList.size() + 4) / 5 + 1;
            } else {
                return (cityList.size() + 4) / 5 + 3;
            }
        }

        @Override
        public View getGroupData(int position, View contentView) {
            HMILayer layer = (HMILayer) contentView;

            if (searchMode) {
                if (position >= 1) {
                    // Row slice: position 3 gives start 10 and end min(15, size). Button ids start
                    // at the list index, so getCityItem can use them directly.
                    int start = (position - 1) * 5;
                    int end;
                    if (cityList.size() >= start + 5) {
                        end = start + 5;
                    } else {
                        end = cityList.size();
                    }
                    updateListItem(cityList.subList(start, end), layer, false, false, start);
                }
            } else {
                if (position == 0) {
                    layer.getLabel(Widgets.lblregion.name()).setText("当前所在区域");
                } else if (position == 1) {
                    updateCurrentCity(currentCity, layer, 0);
                } else if (position == 2) {
                    HFLabelWidget lblregion = layer.getLabel(Widgets.lblregion.name());
                    // The "other cities" header is blank when there is nothing to list.
                    lblregion.setText((cityList == null || cityList.size() <= 0) ? "" : "其他城市");
                } else {
                    // Browse rows start at group 3, and ids are shifted by one because id 0
                    // belongs to the current city. For example, position 4 covers indexes 5 to 9
                    // with ids 6 to 10.
                    int start = (position - 3) * 5;
                    int end;
                    if (cityList.size() >= start + 5) {
                        end = start + 5;
                    } else {
                        end = cityList.size();
                    }
                    updateListItem(cityList.subList(start, end), layer, false, false, start + 1);
                }
            }
            layer.setBackgroundDrawable(null);

            return contentView;
        }

        void refresh() {
            // Gives cityListWidget a layout index for every group: in search mode 0 for group 0
            // and 3 for rows; in browse mode 1 for the two headers, 2 for the current city and 3
            // for rows. It must be rebuilt whenever the group count changes.
            int[] groupIndexMap = new int[getGroupCount()];
            if (searchMode) {
                for (int i = 0; i < getGroupCount(); i++) {
                    if (i == 0) {
                        groupIndexMap[i] = 0;
                    } else {
                        groupIndexMap[i] = 3;
                    }
                }
            } else {
                for (int i = 0; i < getGroupCount(); i++) {
                    if (i == 0 || i == 2) {
                        groupIndexMap[i] = 1;
                    } else if (i == 1) {
                        groupIndexMap[i] = 2;
                    } else {
                        groupIndexMap[i] = 3;
                    }
                }
            }
            cityListWidget.setGroupIndexsMapping(groupIndexMap);
            cityListWidget.notifyDataChanged();
        }

        /**
         * Fills the five label/button slots of a History or History1 row; any other layer is left
         * untouched. Slots beyond the list size are hidden. Button ids count up from startPos so
         * clicks can be mapped back. When limitId is true, entries with distId -1 are disabled and
         * get no click listener.
         */
        private void updateListItem(List<CldSpicDistBean> cldCitys, HMILayer layer, boolean show, boolean limitId, int startPos) {
            int lstStart, lstEnd;
            int btnStart, btnEnd;
            // Array sizes come from the ordinal gaps between the markers: lblEnd minus lblStart
            // minus 1 gives 5.
            HFLabelWidget[] lblCity = new HFLabelWidget[Widgets.lblEnd.ordinal() - (Widgets.lblStart.ordinal() + 1)];
            HFButtonWidget[] btnCity = new HFButtonWidget[Widgets.btnEnd.ordinal()
                    - (Widgets.btnStart.ordinal() + 1)];

            if (layer.getName().equals(Layer.History1.name())) {
                lstStart = Widgets.lblStart1.ordinal();
                lstEnd = Widgets.lblEnd1.ordinal();
                btnStart = Widgets.btnStart1.ordinal();
                btnEnd = Widgets.btnEnd1.ordinal();
            } else if (layer.getName().equals(Layer.History.name())) {
                lstStart = Widgets.lblStart.ordinal();
                lstEnd = Widgets.lblEnd.ordinal();
                btnStart = Widgets.btnStart.ordinal();
                btnEnd = Widgets.btnEnd.ordinal();
            } else {
                return;
            }
            for (int i = lstStart + 1, j = 0; i < lstEnd; i++, j++) {
                lblCity[j] = layer.getLabel(Widgets.toEnum(i).name());
                if (cldCitys.size() > j) {
                    String str;
                    // The first label's font size is captured once and used as the base for every
                    // resize, so adjustTextSize always starts from the same size.
                    if (fontDefaultSize == 0) {
                        fontDefaultSize = lblCity[j].getFont().getSize();//字号
                    }
                    if (show) {
                        str = cldCitys.get(j).distName;
                    } else {
                        str = cldCitys.get(j).distName;
                    }
                    TextUtil.adjustTextSize(lblCity[j], str, fontDefaultSize);
                    lblCity[j].setText(str);
                    if (limitId) {
                        if (cldCitys.get(j).distId == -1) {
                            lblCity[j].setEnabled(false);
                        } else {
                            lblCity[j].setEnabled(true);
                        }
                    } else {
                        lblCity[j].setEnabled(true);
                    }
                    lblCity[j].setVisible(true);
                } else {
                    lblCity[j].setVisible(false);
                }
            }
            for (int i = btnStart + 1, j = 0; i < btnEnd; i++, j++) {
                btnCity[j] = layer.getButton(Widgets.toEnum(i).name());
                if (cldCitys.size() > j) {
                    btnCity[j].setVisible(true);
                    // The id increments per visible button, matching the decoding in getCityItem.
                    btnCity[j].setId(startPos++);
                    if (limitId) {
                        if (cldCitys.get(j).distId == -1) {
                            btnCity[j].setEnabled(false);
                        } else {
                            btnCity[j].setEnabled(true);
                            btnCity[j].setOnClickListener(cityItemClickListener);
                        }
                    } else {
                        btnCity[j].setEnabled(true);
                        btnCity[j].setOnClickListener(cityItemClickListener);
                    }
                } else {
                    btnCity[j].setVisible(false);
                }
            }
        }

        /**
         * Wraps the single city in a list with limitId set, so an unresolved city (distId -1)
         * shows as disabled; its button id is 0.
         */
        private void updateCurrentCity(CldSpicDistBean districtInfo, HMILayer layer, int startPos) {
            if (districtInfo != null) {
                List<CldSpicDistBean> list = new ArrayList<CldSpicDistBean>();
                list.add(districtInfo);
                updateListItem(list, layer, true, true, startPos);
            }
        }

        /**
         * Reverses the id scheme: in search mode the id is the list index; in browse mode id 0 is
         * currentCity and id n is cityList index n-1. An id outside the list returns null.
         */
        public CldSpicDistBean getCityItem(int id) {
            CldSpicDistBean info = null;
            if (searchMode) {
                if (cityList.size() > id) {
                    info = cityList.get(id);
                }
            } else {
                if (id == 0) {
                    info = currentCity;
                } else {
                    int index = id - 1;
                    if (cityList.size() > index) {
                        info = cityList.get(index);
                    }
                }
            }
            return info;
        }
    }

    /**
     * 屏蔽城市 list 点击事件
     *
     */
    public class CityItemClickListener implements HFBaseWidget.HFOnWidgetClickInterface {

        /**
         * Returns to the previous module with the selected district in SomeArgs.arg1; clicks that
         * resolve to no entry are ignored.
         */
        @Override
        public void onClick(HFBaseWidget pWidget) {
            int lCtrlID = pWidget.getId();
            CldSpicDistBean info = cityListAdapater.getCityItem(lCtrlID);
            if (info != null) {
                CldLog.d(TAG, "name = " + info.distName);
                SomeArgs sendValue = new SomeArgs();
                sendValue.arg1 = info;
                mModuleMgr.returnModule(sendValue);
            }
        }
    }

    /**
     * An empty query switches back to browse mode and hides the clear button; any other text runs
     * a search and shows it.
     */
    private HFEditWidget.HFOnTextChangedInterface mTextChangedListener = new HFEditWidget.HFOnTextChangedInterface() {

        @Override
        public void onTextChanged(HFEditWidget editWidget, Editable s) {
            String str = editWidget.getText().toString();

            // Sets the button's drawable again on every text change.
            CldModeUtils.setWidgetDrawable(mBtnMicrophone, 0xAE74);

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
     * Keeps sourceList order. A query that CldModeUtils.isChinese accepts is matched as a
     * substring of distName; any other query is lowercased and matched against the lowercased
     * CldGBK2Alpha.gbk2kp form of the name. An empty query returns an empty list.
     */
    public List<CldSpicDistBean> getProvinceorCityList(String str) {
        List<CldSpicDistBean> fiterCitys = new ArrayList<CldSpicDistBean>();
        boolean input_is_chinese = false;
        if (CldModeUtils.isChinese(str)) {
            input_is_chinese = true;
        }
        if (!TextUtils.isEmpty(str)) {
            fiterCitys.clear();
            for (int i = 0; i < sourceList.size(); i++) {
                CldSpicDistBean info = sourceList.get(i);
                String nameToMatch = null;
                if (input_is_chinese) {
                    nameToMatch = info.distName;
                } else {
                    nameToMatch = CldGBK2Alpha.gbk2kp(info.distName).toLowerCase();
                }
                if (nameToMatch.indexOf(str.toLowerCase()) != -1) {
                    fiterCitys.add(info);
                }
            }
        }
        return fiterCitys;
    }

    @Override
    public void onInActive() {
        super.onInActive();
        // After deactivation the module removes itself from the module manager.
        mModuleMgr.remove(this);
    }

    @Override
    public void onDayChange(boolean isDay) {
        super.onDayChange(isDay);
        // Updates the edit box hint color for day or night mode; the edit box may still be
        // unbound, hence the null check.
        int color = HFBaseWidget.getColorById(1008, isDay);
        if (edtInputBox != null) {
            EditText editText = (EditText) edtInputBox.getObject();
            editText.setHintTextColor(color);
        }
    }

    /**
     * Shows a loading toast and requests the district list; the callback dismisses the toast.
     * Success is judged only by distList being non-null, since retCode is not read. On success the
     * list feeds both browse and search and the screen redraws; on failure a network toast appears
     * and the previous lists remain.
     */
    public void getCityList() {
        // The cancel callback is empty, so cancelling only closes the toast and leaves the request
        // running.
        SyncToast.show(getContext(), "加载中，请稍候...", new SyncToast.OnCancelListener() {
            @Override
            public void onCancel() {

            }
        });
        CldKRtiAPI.getInstance().getSupportDistList(2, new CldKRtiAPI.ICldGetSpicDistListListener() {
            @Override
            public void onGetDistList(CldErrCode retCode, List<CldSpicDistBean> distList) {
                SyncToast.dismiss();
                if (distList != null) {
                    provinceList = distList;
                    sourceList = distList;
                    displayAll();
                    updateModule();
                } else {
                    CldToast.showToast(getContext(), "网络不给力，请检查网络连接", 1);
                }
            }
        });
    }
}
