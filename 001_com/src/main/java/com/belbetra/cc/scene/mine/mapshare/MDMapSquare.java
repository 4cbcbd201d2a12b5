/*
 * Shows a map-sharing square: a title bar with a district selector, and an expandable list whose
 * first three rows are fixed layers and whose later rows each show two shared maps side by side.
 * On activation it works out a district from the saved last-selected city, asks CldNetDataCache
 * for the supported cities, picks the first match among saved, located and zero ids, and requests
 * the shared-map list for it. That list comes back through onResult into MapShareAdapter, which
 * rebuilds the row mapping and redraws. A district picked in the district module comes back
 * through onModuleResult, which saves it and reloads the list. Buttons lead to other modules, a
 * thumbnail tap opens its details, and a long press opens a collect/share dialog.
 */
package com.belbetra.cc.scene.mine.mapshare;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFDrawableWidget;
import cnv.hf.widgets.HFDynamicDrawable;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.mapshare.bean.CldMapShareCity;
import com.belbetra.cc.scene.mine.mapshare.bean.CldShareMapInfo;
import com.belbetra.cc.scene.mine.mapshare.bean.IMapShareResult;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.ols.module.rti.bean.CldSpicDistBean;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPPOISearchAPI;

import java.util.ArrayList;
import java.util.List;

public class MDMapSquare extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, IMapShareResult {
    public static final String STR_MODULE_NAME = "ShareMap";
    HMILayer mNoNewsLayer;
    HMIExpandableListWidget mlstListBox;
    MapShareAdapter mMapShareAdapter;
    HFLabelWidget mlblDivide;
    /**
     * Holds the list most recently passed to onResult.
     */
    List<?> mMapList;
    /**
     * Current district, first created in onActive(1) or onModuleResult; it is handed to the
     * classify modules and its name to the district module.
     */
    private CldSpicDistBean mDistrictInfo;

    /**
     * Only the constant names are used, matched against layer names in onBindCtrl.
     */
    private enum ELayer {
        ModeLayer, TitleLayer, MyMapList, SpaceLayer, TypeLayer, SubjectLayer, ThumbnailLayer, FlipLayer,
        NoNewsLayer, MaxNum,
    }

    /**
     * listStyle returns the ordinal, so the order of these constants fixes the style index each
     * row gets in the group mapping built by refresh.
     */
    private enum EListItemStyle {
        SpaceLayer, TypeLayer, SubjectLayer, ThumbnailLayer;
        public int listStyle() {
            return ordinal();
        }
    }

    /**
     * Ordinals double as widget ids, so onClick can turn a clicked widget's id back into a
     * constant; reordering constants changes the ids.
     */
    private enum EWeidget implements IWidgetsEnum {
        btnReturn, btnDivide, lblDivide, lstListBox, btnDelicacy, btnTravel, btnMyMap, MapView, lblMapTitle,
        lblType, lblLocation, lblFollow, MapView1, lblCollection1, lblType1, lblLocation1, lblFollow1,imgInvalid,imgInvalid1, MaxNum;

        public static EWeidget toEnum(int ordinal) {
            // Valid ordinals run from 0 to 18 because MaxNum is 19; anything else, such as -1 or
            // 19, gives null.
            return ordinal < MaxNum.ordinal() && ordinal >= 0 ? EWeidget.values()[ordinal] : null;
        }

        @Override
        public int id() {
            return ordinal();
        }
    }

    public MDMapSquare(HMIModuleFragment baseInfo) {
        super(baseInfo);
    }
    
    @Override
    public void onClick(HFBaseWidget widget) {
        int eventId = widget.getId();
        EWeidget eChildWeidget = EWeidget.toEnum(eventId);
        // One args object serves both category buttons: arg1 carries the category number and arg2
        // the current district.
        SomeArgs args = new SomeArgs();
        switch (eChildWeidget) {
        case btnReturn:
            mModuleMgr.returnModule();
            break;
        case btnDivide:
            // Passes the current district name, or null when no district has been set yet.
            String selectDistName = null == mDistrictInfo ? null : mDistrictInfo.distName;
            mModuleMgr.replaceModule(this, MDMapShareDistrict.class, selectDistName);
            break;
        case btnDelicacy:
            // Category 1 is the same value that makes a thumbnail show the first type label and
            // drawable in updateLeftView and updateRightView.
            args.arg1 = 1;
            args.arg2 = mDistrictInfo;
            mModuleMgr.replaceModule(this, MDMapShareClassify.class, args);
            break;
        case btnTravel:
        	args.arg1 = 2;
            args.arg2 = mDistrictInfo;
        	mModuleMgr.replaceModule(this, MDMapShareClassify.class, args);
            break;
        case btnMyMap:
            mModuleMgr.replaceModule(this, MDMapShareMyMap.class);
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
    public void onBindCtrl(HMILayer layer) {
        // Layers are handled by name; the FlipLayer branch uses mlstListBox, so MyMapList must be
        // bound before FlipLayer.
        String layerName = layer.getName();
        if (layerName.equals(ELayer.TitleLayer.name())) {// 标题栏
            HFButtonWidget btnClose = layer.getButton(EWeidget.btnReturn.name());
            btnClose.setId(EWeidget.btnReturn.id());
            btnClose.setOnClickListener(this);

            HFButtonWidget btnDivide = layer.getButton(EWeidget.btnDivide.name());
            btnDivide.setId(EWeidget.btnDivide.id());
            btnDivide.setOnClickListener(this);

            // Kept so later district changes can update the text; the other writers check it for
            // null because it may not be bound yet.
            mlblDivide = layer.getLabel(EWeidget.lblDivide.name());
        }  else if (layerName.equals(ELayer.MyMapList.name())) { // 列表
            mlstListBox = layer.getHmiList(EWeidget.lstListBox.name());

            mMapShareAdapter = new MapShareAdapter();
            mlstListBox.setAdapter(mMapShareAdapter);
        } else if (layerName.equals(ELayer.FlipLayer.name())) {
            mlstListBox.setListOptWidget(new HMIListOptWidget(layer));
        } else if (layerName.equals(ELayer.NoNewsLayer.name())) {
            mNoNewsLayer = layer;
            // Starts visible and stays so until onResult gets a non-empty list.
            mNoNewsLayer.setVisible(true);
        } 
    }

    /**
     * Picks the district for the map list by matching candidate city ids against the server's
     * supported cities, then requests that district's maps.
     */
    private void loadCityMapList() {
        // Candidate ids in priority order: with a saved city 5 and a located city 7 this is [5, 7,
        // 0]; without a saved city it is [7, 0, 0], since int arrays start at zero.
        final int[] city = new int[3];
        int lastCityId = CldSetting.getInt("LAST_SELECT_CITY", -1);
        if (lastCityId != -1) {
            city[0] = lastCityId;
            city[1] = CldLocator.getLocationCityId(false);
            city[2] = 0;
        } else {
            city[0] = CldLocator.getLocationCityId(false);
            city[1] = 0;
        }
        CldNetDataCache.getInst().getSupportCity(new IMapShareResult() {
            @Override
            public void onResult(List<?> list) {
                // The outer loop runs over candidates, so the first candidate with any match wins:
                // for candidates [5, 7, 0] and list districts [7, 5], index becomes 1, the entry
                // for 5.
                int index = -1;
                if (null != list && list.size() > 0) {
                    for (int i = 0; i < city.length; i++) {
                        for (int j = 0; j < list.size(); j++) {
                            CldMapShareCity.CityInfo cityInfo = (CldMapShareCity.CityInfo) list.get(j);
                            if (city[i] == cityInfo.district) {
                                index = j;
                                break;
                            }
                        }
                        if (index != -1) {
                            break;
                        }
                    }
                }
                // With no match, or an empty or null list, the district falls back to the
                // nationwide name with id 0.
                if (index != -1) {
                    CldMapShareCity.CityInfo cityInfo = (CldMapShareCity.CityInfo) list.get(index);
                    mDistrictInfo.distName = cityInfo.region_name;
                    mDistrictInfo.distId = cityInfo.district;
                } else {
                    mDistrictInfo.distName = "全国";
                    mDistrictInfo.distId = 0;
                }
                if (null != mlblDivide){
                    mlblDivide.setText(mDistrictInfo.distName);
                }
                // The map list for the chosen district is delivered to this module's onResult.
                CldNetDataCache.getInst().loadShareMapList(mDistrictInfo.distId, MDMapSquare.this);
            }
        });
    }

    @Override
    public void onActive(int activeType) {
        super.onActive(activeType);
        // Type 1 rebuilds the district and reloads everything; type 2 only redraws the existing
        // rows, which picks up collection changes.
        if (activeType == 1) {
            // The default here is 0, while loadCityMapList reads the same key with -1 to tell
            // whether a city was ever saved.
            int districtId = CldSetting.getInt("LAST_SELECT_CITY", 0);
            HPPOISearchAPI.HPPSDistrictInfo hPPSDistrictInfo = CldDistrict.getDistrictInfo(districtId);
            mDistrictInfo = new CldSpicDistBean();
            if (null != hPPSDistrictInfo && !TextUtils.isEmpty(hPPSDistrictInfo.Name)) {
                mDistrictInfo.distName = hPPSDistrictInfo.Name;
                // The district id is narrowed to int to fit the bean.
                mDistrictInfo.distId = (int) hPPSDistrictInfo.ID;
            } else {
                mDistrictInfo.distName = "全国";
                mDistrictInfo.distId = 0;
            }
            if (null != mlblDivide) {
                mlblDivide.setText(mDistrictInfo.distName);
            }
            // The name shown here can be replaced once the supported-city lookup finishes.
            loadCityMapList();
        } else if (activeType == 2) {
            mMapShareAdapter.onlyRefreesh();
        }
    }

    @Override
    public void onModuleResult(SomeArgs bundle) {
        // Only results whose arg1 is a CityInfo are handled; any other result is ignored.
        if (null != bundle && null != bundle.arg1 && bundle.arg1 instanceof CldMapShareCity.CityInfo) {
            if (null == mDistrictInfo) {
                mDistrictInfo = new CldSpicDistBean();
            }
            CldMapShareCity.CityInfo city = (CldMapShareCity.CityInfo) bundle.arg1;
            // Saving the id makes the next onActive(1) and loadCityMapList start from this city.
            CldSetting.put("LAST_SELECT_CITY", city.district);
            // A nonzero district prefers the short name from the district lookup and falls back to
            // the server's region name; district 0 always uses the region name.
            if (city.district != 0) {
                HPPOISearchAPI.HPPSDistrictInfo hPPSDistrictInfo = CldDistrict.getDistrictInfo(city.district);
                if (null != hPPSDistrictInfo) {
                    mDistrictInfo.distName = hPPSDistrictInfo.pShortName;
                    mDistrictInfo.distId = city.district;
                } else {
                    mDistrictInfo.distName = city.region_name;
                    mDistrictInfo.distId = city.district;
                }
            } else {
                mDistrictInfo.distName = city.region_name;
                mDistrictInfo.distId = city.district;
            }
            if (null != mlblDivide) {
                mlblDivide.setText(mDistrictInfo.distName);
            }
            // The reload ends in onResult, just as the initial load does.
            CldNetDataCache.getInst().loadShareMapList(mDistrictInfo.distId, MDMapSquare.this);
        }
    }
    
    @Override
    public void onResult(List<?> list) {
        // An empty or null result clears the list and shows the no-news layer.
        mNoNewsLayer.setVisible(null == list || list.size() == 0);
        // Kept on the module in addition to the adapter's own copy.
        this.mMapList = list;
        mMapShareAdapter.refresh(list);
    }

    /**
     * Rows 0 to 2 are the space, type and subject layers; each row after them shows list items 2k
     * and 2k+1 for k = row - 3.
     */
    private class MapShareAdapter extends HMIExpandableListAdapter {
        /**
         * Private copy of the latest list; the indices stored in thumbnail widget ids point into
         * it.
         */
        List innerList = new ArrayList();
        /**
         * Set by getGroupCount and read by getGroupData to spot the last thumbnail row.
         */
        private int mTotalLines;

        @Override
        public int getGroupCount() {
            mTotalLines = calItemCount();
            // For 5 maps calItemCount gives 3, so there are 6 groups.
            return mTotalLines + 3; // 空view加上标题view
        }

        @Override
        public View getGroupData(int groupPos, View widget) {

            HMILayer viewLayer = (HMILayer) widget;
            String layerName = viewLayer.getName();
            if (viewLayer == null || TextUtils.isEmpty(layerName)) {
                return widget;
            }

            // Only the type layer among the fixed rows binds widgets; its buttons share onClick
            // with the title bar through their enum ids.
            if (groupPos < 3) {
                if (layerName.equals(ELayer.TypeLayer.name())) {
                    HFButtonWidget btnDelicacy = viewLayer.getButton(EWeidget.btnDelicacy.name());
                    btnDelicacy.setId(EWeidget.btnDelicacy.id());
                    btnDelicacy.setOnClickListener(MDMapSquare.this);
                    
                    HFButtonWidget btnTravel = viewLayer.getButton(EWeidget.btnTravel.name());
                    btnTravel.setId(EWeidget.btnTravel.id());
                    btnTravel.setOnClickListener(MDMapSquare.this);
                    
                    HFButtonWidget btnMyMap = viewLayer.getButton(EWeidget.btnMyMap.name());
                    btnMyMap.setId(EWeidget.btnMyMap.id());
                    btnMyMap.setOnClickListener(MDMapSquare.this);
                }
            } else {
                if (layerName.equals(ELayer.ThumbnailLayer.name())) {
                    int iCurLines = groupPos - 3;
                    int indexLeft = iCurLines * 2;
                    updateLeftView(indexLeft, viewLayer, true);
                    if ((iCurLines + 1) == mTotalLines && (innerList.size() % 2 != 0)) {
                        updateRightView(-1, viewLayer, false);
                    } else {
                        updateRightView(indexLeft + 1, viewLayer, true);
                    }
                }
            }

            return widget;
        }
        
        /**
         * <B>方法说明：</B>填充list左侧的内容
         */
        private void updateLeftView(int index, HMILayer viewLayer, boolean visible) {
            CldShareMapInfo.MapInfo mapInfo = (CldShareMapInfo.MapInfo) innerList.get(index);
            HFImageWidget imgMap = viewLayer.getImage("imgMap");
            HFImageWidget imgInvalid = viewLayer.getImage("imgInvalid");
            // Both listeners read the list index back from the widget id, which is rewritten on
            // every bind so it follows the item now shown.
            setCancelCollectClickListener(imgMap, index);
            setMapDetailsClickListener(imgMap, index);
            // The placeholder is hidden and the image loaded only when the item has a non-empty
            // image string.
            if (!TextUtils.isEmpty(mapInfo.image)) {
            	imgInvalid.setVisible(false);
            	CldNetDataUtils.getInst().loadImage(imgMap, mapInfo.image);
            }
            HFLabelWidget lblCollection = viewLayer.getLabel("lblCollection");
            if (CldMapShareUtils.getInst().isCollect(mapInfo.mid)) {
                lblCollection.setVisible(true);
            } else {
                lblCollection.setVisible(false);
            }
            HFLabelWidget lblMapTitle = viewLayer.getLabel("lblMapTitle");
            // An empty title leaves the label text as it was.
            if (!TextUtils.isEmpty(mapInfo.title)) {
                lblMapTitle.setText(mapInfo.title);
            }
            HFLabelWidget lblType = viewLayer.getLabel("lblType");
            HFDrawableWidget lblTypeDrawable = lblType.getDefaultDrawable();
            Drawable drawable;
            // Category 1 gets the first text and drawable number; every other value gets the
            // second.
            if (mapInfo.category == 1) {
                lblType.setText("美食");
                drawable = new HFDynamicDrawable(lblType, 47800, false, null);
            } else {
                lblType.setText("出游");
                drawable = new HFDynamicDrawable(lblType, 47820, false, null);
            }
            // The new drawable is put into the label's default drawable, which is then set back on
            // the label.
            lblTypeDrawable.setBitmap(drawable);
            lblType.setDefaultDrawable(lblTypeDrawable);
            HFLabelWidget lblLocation = viewLayer.getLabel("lblLocation");
            // The location label shows the name from the district lookup for the item's district
            // id.
            HPPOISearchAPI.HPPSDistrictInfo hPPSDistrictInfo = CldDistrict.getDistrictInfo(mapInfo.district);
            lblLocation.setText(hPPSDistrictInfo.Name);
            HFLabelWidget lblFollow = viewLayer.getLabel("lblFollow");
            // The like count is shown as plain decimal text.
            lblFollow.setText(String.valueOf(mapInfo.like));

        }
        
        /**
         * <B>方法说明：</B>填充list右侧的内容
         */
        private void updateRightView(int index, HMILayer viewLayer, boolean visible) {
            HFImageWidget imgBGMap1 = viewLayer.getImage("imgBGMap1");
            HFImageWidget imgMap = viewLayer.getImage("imgMap1");
            HFLabelWidget lblCollection = viewLayer.getLabel("lblCollection1");
            HFLabelWidget lblMapTitle = viewLayer.getLabel("lblMapTitle1");
            HFLabelWidget lblType = viewLayer.getLabel("lblType1");
            HFImageWidget imgLocation = viewLayer.getImage("imgLocation1");
            HFLabelWidget lblLocation = viewLayer.getLabel("lblLocation1");
            HFImageWidget imgFollow = viewLayer.getImage("imgFollow1");
            HFLabelWidget lblFollow = viewLayer.getLabel("lblFollow1");
            HFImageWidget imgInvalid = viewLayer.getImage("imgInvalid1");
            // The hidden case turns off all ten right-side widgets and returns before reading the
            // list, so an index of -1 is never used.
            if (!visible) {
                imgBGMap1.setVisible(false);
                imgMap.setVisible(false);
                lblCollection.setVisible(false);
                lblMapTitle.setVisible(false);
                lblType.setVisible(false);
                imgLocation.setVisible(false);
                lblLocation.setVisible(false);
                imgFollow.setVisible(false);
                lblFollow.setVisible(false);
                imgInvalid.setVisible(false);
                return;
            } else {
                imgBGMap1.setVisible(true);
                imgMap.setVisible(true);
                lblCollection.setVisible(true);
                lblMapTitle.setVisible(true);
                lblType.setVisible(true);
                imgLocation.setVisible(true);
                lblLocation.setVisible(true);
                imgFollow.setVisible(true);
                lblFollow.setVisible(true);
                // The placeholder is shown first and hidden again below when the item has an
                // image.
                imgInvalid.setVisible(true);
                CldShareMapInfo.MapInfo mapInfo = (CldShareMapInfo.MapInfo) innerList.get(index);
                setMapDetailsClickListener(imgMap, index);
                setCancelCollectClickListener(imgMap, index);
                if (null != mapInfo.image) {
                	imgInvalid.setVisible(false);
                	CldNetDataUtils.getInst().loadImage(imgMap, mapInfo.image);
                }
                if (CldMapShareUtils.getInst().isCollect(mapInfo.mid)) {
                    lblCollection.setVisible(true);
                } else {
                    lblCollection.setVisible(false);
                }
                lblMapTitle.setText(mapInfo.title);
                HFDrawableWidget lblTypeDrawable = lblType.getDefaultDrawable();
                Drawable drawable;
                if (mapInfo.category == 1) {
                    lblType.setText("美食");
                    drawable = new HFDynamicDrawable(lblType, 47800, false, null);
                } else {
                    lblType.setText("出游");
                    drawable = new HFDynamicDrawable(lblType, 47820, false, null);
                }
                lblTypeDrawable.setBitmap(drawable);
                lblType.setDefaultDrawable(lblTypeDrawable);
                HPPOISearchAPI.HPPSDistrictInfo hPPSDistrictInfo = CldDistrict.getDistrictInfo(mapInfo.district);
                lblLocation.setText(hPPSDistrictInfo.Name);
                lblFollow.setText(String.valueOf(mapInfo.like));
            }
        }
        
        /**
         * Stores the list index in the widget id and opens the collect/share dialog on a long
         * press.
         */
        private void setCancelCollectClickListener(HFBaseWidget widget, int index) {
            widget.setId(index);
            widget.setOnLongClickListener(new HFBaseWidget.HFOnWidgetLongClickInterface() {
                @Override
                public void onLongClick(HFBaseWidget originWidget) {
                    int index = originWidget.getId();
                    longClickItem(index);
                }
            });
        }
        
        /**
         * 长按
         */
        public void longClickItem(int index) {
            final CldShareMapInfo.MapInfo mapInfo = (CldShareMapInfo.MapInfo) innerList.get(index);
            // The collected state is read once when the dialog opens; both the label text and the
            // click branch use that value.
            final boolean collection = CldMapShareUtils.getInst().isCollect(mapInfo.mid);

            BaseCommonDialog commonDlg = new BaseCommonDialog(mFragment, "UsuallyPrompt.lay", "ChoiceShare",
                    new String[] { "btnCancelCollection", "btnShare", "btnCancel9" }) {

                @Override
                public void onInitDlg(HMILayer dlgHMILayer) {
                    if (collection) {
                        dlgHMILayer.getLabel("lblCancelCollection").setText("取消收藏");
                    } else {
                        dlgHMILayer.getLabel("lblCancelCollection").setText("收藏");
                    }
                }

                @Override
                public void onClickDlg(HFBaseWidget widget) {
                    // Position 0 toggles collection, 1 opens sharing; any other position only
                    // dismisses the dialog.
                    int position = widget.getId();
                    if (position == 0) {
                        if (collection) {
                            // The list redraws and the toast shows only when removal succeeds.
                            if (CldMapShareUtils.getInst().deleCollectItemByKey(mapInfo.mid)) {
                                onlyRefreesh();
                                CldToast.showToast(getContext(), "已取消收藏").show();
                            }
                        } else {
                            // A false return from addCollectItem is reported with the
                            // full-collection toast.
                            if (CldMapShareUtils.getInst().addCollectItem(mapInfo)) {
                                onlyRefreesh();
                                CldToast.showToast(mContext, "已添加收藏").show();
                            } else {
                                CldToast.showToast(mContext, "收藏夹已满").show();
                            }
                        }
                    } else if (position == 1) {
                        SomeArgs bundle = new SomeArgs();
                        // The share module gets the map id in argi1.
                        bundle.argi1 = mapInfo.mid;
                        mModuleMgr.replaceModule(MDMapSquare.this, MDMapShare.class, bundle);
                    }
                    // Runs after every branch, so each button closes the dialog.
                    dismiss();
                }
            };
            commonDlg.show();
        }
        
        /**
         * Stores the list index in the widget id; a tap opens the browse module for that item only
         * when the phone has a network connection, otherwise it shows a toast.
         */
        private void setMapDetailsClickListener(HFBaseWidget widget, int index) {
            widget.setId(index);
            widget.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {
                @Override
                public void onClick(HFBaseWidget originWidget) {
                    int index = originWidget.getId();
                    CldShareMapInfo.MapInfo mapInfo = (CldShareMapInfo.MapInfo) innerList.get(index);
                    if (CldPhoneNet.isNetConnected()) {
                        mModuleMgr.replaceModule(MDMapSquare.this, MDMapShareBrowse.class, mapInfo);
                    } else {
                        CldToast.showToast(getContext(), "网络不给力，请检查网络连接").show();
                    }
                }
            });
            
        }

        /**
         * Counts thumbnail rows as the list size divided by 2, rounded up: 5 items give 2 + 1 = 3
         * rows, 0 items give 0.
         */
        private int calItemCount() {
            int itemCount = 0;
            if (innerList != null) {
                int tempSize = innerList.size();
                itemCount = tempSize / 2 + tempSize % 2;
            }
            return itemCount;
        }

        /**
         * Replaces the copy with the new list (a null list leaves it empty) and rebuilds the style
         * of every row before redrawing.
         */
        public void refresh(List<?> list) {
            innerList.clear();
            if (list != null) {
                innerList.addAll(list);
            }
            int itemCount = calItemCount();
            // The mapping has one entry per group, 3 fixed plus one per thumbnail row, so an empty
            // list still gives 3 entries.
            int[] mapping = new int[calItemCount() + 3];
            mapping[0] = EListItemStyle.SpaceLayer.listStyle();
            mapping[1] = EListItemStyle.TypeLayer.listStyle();
            mapping[2] = EListItemStyle.SubjectLayer.listStyle();
            for (int i = 0; i < itemCount; i++) {
                mapping[i + 3] = EListItemStyle.ThumbnailLayer.listStyle();
            }
            // The mapping is set before the change notice so the list draws each row with its new
            // style.
            mlstListBox.setGroupIndexsMapping(mapping);
            mlstListBox.notifyDataChanged();
        }

        /**
         * Redraws without rebuilding the mapping, and does nothing when the list is empty.
         */
        public void onlyRefreesh() {
            if (innerList.size() > 0) {
                mlstListBox.notifyDataChanged();
            }
        }

    }

}
