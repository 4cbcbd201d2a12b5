/*
 * Shows a region picker built as an expandable list of five-wide rows of city labels, with a
 * "current region" entry on top. On each type 1 activation the module takes the district name from
 * its params, clears the list and, if the network is up, requests the supported cities. It passes
 * itself as the IMapShareResult, and onResult refills the adapter. Tapping a city returns it to
 * the previous module inside SomeArgs.arg1. Tapping the current-region label returns with no
 * params.
 */
package com.belbetra.cc.scene.mine.mapshare;

import android.view.View;
import android.widget.ExpandableListView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.mapshare.bean.CldMapShareCity;
import com.belbetra.cc.scene.mine.mapshare.bean.IMapShareResult;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.nv.ime.base.IKeyboardAction;
import com.belbetra.nv.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域选择
 */
public class MDMapShareDistrict extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, IKeyboardAction,
        IMapShareResult {
    
    /**
     * The ordinal is used as the widget id, and toEnum maps an id back, returning null outside
     * 0..1, since MaxNum has ordinal 2.
     */
    private enum EWeidget implements IWidgetsEnum{
        btnReturn,
        lstListBox(),
        MaxNum();

        public static EWeidget toEnum(int val) {
            return (val >= MaxNum.ordinal() || val < 0) ? null : EWeidget.values()[val];
        }

        @Override
        public int id() {
            return ordinal();
        }
    }
    
    /**
     * Constant names are compared with layer names in onBindCtrl and getGroupData, so they must
     * match the layout's layer names exactly.
     */
    private enum ELayer{
        ModeLayer,
        TitleLayer,
        MyMapList,
        Interval,
        SearchResults,
        FlipLayer,
        History,
        History1,
        MaxNum();
    }
    
    /**
     * Each style returns its ordinal (Interval 0, SearchResults 1, History 2, History1 3), and MAX
     * falls back to 0; refresh writes these values into the list's group mapping.
     */
    private enum EListItemStyle{
        Interval(){
            @Override
            public int listStyle() {
                return this.ordinal();
            }
        },
        SearchResults(){
            @Override
            public int listStyle() {
                return this.ordinal();
            }
        },
        History(){
            @Override
            public int listStyle() {
                return this.ordinal();
            }
        },
        History1(){
            @Override
            public int listStyle() {
                return this.ordinal();
            }
        },
        MAX();
        public int listStyle() {
            return 0;
        }
    }

    public static final String STR_MODULE_NAME = "ChooseCity";

    HMIExpandableListWidget mlstListBox;
    /**
     * Taken from the module params on activation; while null, the current-region slot shows the
     * "定位中" placeholder.
     */
    String                  mDistrictName;
    CityAdapter             mCityAdapter;

    public MDMapShareDistrict(HMIModuleFragment hmiModuleFragment) {
        super(hmiModuleFragment);
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        int id = widget.getId();
        EWeidget eChildWeidget = EWeidget.toEnum(id);
        switch (eChildWeidget) {
        case btnReturn:
            mModuleMgr.returnModule();
            break;

        default:
            break;
        }
    }

    @Override
    public String getLayFileName() {
        return STR_MODULE_NAME;
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer hmiLayer) {

        String name = hmiLayer.getName();

        // Only btnReturn gets an EWeidget id here, while the city labels are wired to the
        // adapter's own listener.
        if (name.equals(ELayer.TitleLayer.name())) {//bind title layer
            HFButtonWidget btnReturn = hmiLayer
                    .getButton(EWeidget.btnReturn.name());
            btnReturn.setId(EWeidget.btnReturn.id());
            btnReturn.setOnClickListener(this);
        } else if (name.equals(ELayer.MyMapList.name())) {
            mlstListBox = hmiLayer.getHmiList(EWeidget.lstListBox.name());
            mCityAdapter = new CityAdapter();
            mlstListBox.setAdapter(mCityAdapter);

        } else if (name.equals(ELayer.FlipLayer.name())) {
            mlstListBox.setListOptWidget(new HMIListOptWidget(hmiLayer));
        }
    }

    @Override
    public void onActive(int type) {
        super.onActive(type);
        // Type 1 activations reset the screen: scroll to the top, empty the list so only the four
        // header groups remain, then fetch cities.
        if (type == 1) {
            Object object = this.getParams();
            if (object instanceof String) {
                mDistrictName = (String) object;
            }
            ((ExpandableListView) mlstListBox.getObject()).setSelectionFromTop(0, 0);
            mCityAdapter.refresh(null);
            if (CldPhoneNet.isNetConnected()) {
                CldNetDataCache.getInst().getSupportCity(this);
            } else {
                CldToast.showToast(getContext(), "网络异常，请检查网络连接").show();
            }
        }
    }

    @Override
    public boolean isAutoHideIme() {
        return true;
    }

    @Override
    public void onResult(List<?> result) {
        // A null or empty result is ignored, which leaves the list in the cleared state set by
        // onActive.
        if (result == null || result.size() <= 0) {
            return;
        } else {
            mCityAdapter.refresh(result);
        }

    }

    /**
     * Group layout: 0 spacer, 1 "当前区域" header, 2 the current-district slot, 3 "全部区域" header, then
     * one group per row of up to five cities from innerList.
     */
    private class CityAdapter extends HMIExpandableListAdapter implements HFBaseWidget.HFOnWidgetClickInterface {
        private List          innerList = new ArrayList();
        /**
         * City label ids are list index plus offset, which leaves id 0 for the current-district
         * label.
         */
        private int           offset    = 1;
        /**
         * Zero means not captured yet; the first city label's font size is stored here and used as
         * the base size for every later adjustTextSize call.
         */
        private float        mFontSize = 0;

        public int getGroupCount() {
            // The four fixed groups plus the city rows, so 12 cities give 3 rows and 7 groups.
            return calItemCount() + 4;
        }

        @Override
        public View getGroupData(int groupPos, View view) {
            HMILayer hmiLayer = (HMILayer) view;
            String name = hmiLayer.getName();
            if (0 == groupPos) {
            } else if (1 == groupPos) {
                if (name.equals(ELayer.SearchResults.name())) {
                    hmiLayer.getLabel("lblregion").setText("当前区域");
                }
            } else if (2 == groupPos) {
                if (name.equals(ELayer.History.name())) {
                    // The History layer has five slots, and only the first is used here, to show
                    // the current district; slots 2 to 5 have their buttons hidden.
                    for (int i = 1; i <= 5; i++) {
                        HFButtonWidget btnCity = hmiLayer.getButton("btnCity" + i);
                        HFLabelWidget lblCity = hmiLayer.getLabel("lblCity" + i);
                        if (i == 1) {
                            lblCity.setText(mDistrictName==null?"定位中":mDistrictName);
                            // Gets id 0, so the adapter's onClick computes index -1 and returns
                            // without a city.
                            lblCity.setId(0 + offset - 1);
                            lblCity.setOnClickListener(this);
                        } else {
                            btnCity.setVisible(false);
                        }
                    }
                }
            } else if (3 == groupPos) {
                if (name.equals(ELayer.SearchResults.name())) {
                    hmiLayer.getLabel("lblregion").setText("全部区域");
                }
            } else {
                int number = innerList.size();
                // Row groups start at 4; for example, with 12 cities, group 6 gives start 10 and
                // end 15, which exceeds 12, so only 2 items are drawn.
                int start = (groupPos - 4) * 5;
                int end = start + 5;
                if (end > number) {
                    UpdateItemView(hmiLayer, start, number - start);
                } else {
                    UpdateItemView(hmiLayer, start, 5);
                }
            }
            return view;
        }

        /**
         * Ceiling division by five: 12 cities give 2 full rows plus 1 partial row, so 3; 10 give
         * 2; 0 give 0.
         */
        private int calItemCount() {
            int count = 0;
            if (innerList != null) {
                count = innerList.size();
                int rest = count / 5;
                int mode = count % 5;
                if (mode != 0) {
                    rest += 1;
                }
                return rest;
            }
            return count;
        }

        public void refresh(List<?> newList) {
            // The list is cleared before copying, so refresh(null) leaves it empty.
            innerList.clear();
            if (newList != null) {
                innerList.addAll(newList);
            }
            int count = calItemCount();
            int[] array = new int[count + 4];
            array[0] = EListItemStyle.Interval.listStyle();
            array[1] = EListItemStyle.SearchResults.listStyle();
            array[2] = EListItemStyle.History.listStyle();
            array[3] = EListItemStyle.SearchResults.listStyle();
            for (int i = 0; i < count; i++) {
                // With exactly one row, that row uses the History layer, whose slots are named 1
                // to 5; with more rows, every row uses History1, whose slots are named 6 to 10.
                if (1 == count) {
                    array[4] = EListItemStyle.History.listStyle();
                } else {
                    array[i + 4] = EListItemStyle.History1.listStyle();
                }
            }
            // The mapping must match the new group count before the list is told to redraw.
            mlstListBox.setGroupIndexsMapping(array);
            mlstListBox.notifyDataChanged();
        }

        private void UpdateItemView(HMILayer hmiLayer, int sIndex, int number) {
            // Slot widgets are named lblCity1 to lblCity5 in History, or lblCity6 to lblCity10 in
            // History1, so this picks the base suffix.
            int jIndex = 1;
            if (hmiLayer.getName().equals(
                    ELayer.History1.name())) {
                jIndex = 6;
            }
            for (int i = 0; i < 5; i++) {
                int curIndex = (jIndex + i);
                HFLabelWidget lblCity = hmiLayer.getLabel("lblCity" + curIndex);
                HFButtonWidget btnCity = hmiLayer.getButton("btnCity" + curIndex);
                // Slots past the number of items for this row are hidden, so a partial last row
                // shows only its cities.
                if (number < 1 + i) {
                    lblCity.setVisible(false);
                    btnCity.setVisible(false);
                } else {
                    lblCity.setVisible(true);
                    btnCity.setVisible(true);
                    CldMapShareCity.CityInfo itemData = (CldMapShareCity.CityInfo) innerList.get(sIndex + i);
                            lblCity.setId(sIndex + i + offset);
                            if (0 == mFontSize) {
                                mFontSize = lblCity.getFont().getSize();
                            }
                            TextUtil.adjustTextSize(lblCity,
                                    itemData.region_name,
                                    mFontSize);
                            lblCity.setText(itemData.region_name);
                    lblCity.setOnClickListener(this);
                }
            }
        }

        @Override
        public void onClick(HFBaseWidget widget) {
            int id = widget.getId();
            // Subtracting offset turns a city label id back into its innerList index, and the
            // current-district label decodes to -1.
            int cstId = id - offset;
            if (cstId >= 0) {
                CldMapShareCity.CityInfo itemData = (CldMapShareCity.CityInfo) innerList.get(cstId);
                CldToast.showToast(MDMapShareDistrict.this.getContext(), "已切换至" + itemData.region_name).show();
                SomeArgs params = new SomeArgs();
                params.arg1 = itemData;
                // The chosen CityInfo goes back to the previous module as SomeArgs.arg1.
                mModuleMgr.returnModule(params);

            } else {
                mModuleMgr.returnModule();
            }
        }
    }

}
