/*
 * Shows a category-filtered list of shared maps for one district, laid out two tiles per row under
 * a header row, and lets the user collect, share or open each map. onBindCtrl wires the title bar,
 * list and empty-state layer, and onActive (flag 1) reads the filter id and district from the
 * module params and requests the map list with this module as the callback. onResult hands the
 * items to the inner MapShareAdapter, which maps each list row to a pair of items. Each tile's
 * image widget carries its item index as its id, and its click and long-click handlers use that
 * index to open the browse module or a collect/share dialog.
 */
package com.belbetra.cc.scene.mine.mapshare;

import android.graphics.drawable.Drawable;
import android.view.View;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFDrawableWidget;
import cnv.hf.widgets.HFDynamicDrawable;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.mapshare.bean.CldShareMapInfo;
import com.belbetra.cc.scene.mine.mapshare.bean.IMapShareResult;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.ols.module.rti.bean.CldSpicDistBean;

import hmi.packages.HPPOISearchAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Module screen acting as its own click handler for the title buttons, its own group-click handler
 * for the list, and the IMapShareResult callback for the network request.
 */
public class MDMapShareClassify extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface,
        HFExpandableListWidget.HFOnListGroupClickInterface, IMapShareResult {

    public static final String STR_MODULE_NAME = "Classify";

    /**
     * Ordinals double as widget ids: onBindCtrl assigns id() to buttons, and toEnum maps an id
     * back, returning null for anything outside 0 to MaxNum-1 (MaxNum itself is 16, so toEnum(16)
     * is null).
     */
    private enum EWeidget implements IWidgetsEnum {
        btnReturn, lblTitle, btnHelp, // 标题
        lstListBox, // 列表
        MapView, // 地图缩略图
        lblMapTitle, lblType, lblLocation, lblFollow, // 标签
        MapView1, lblCollection1, lblType1, lblLocation1, lblFollow1, // 标签1
        imgInvalid, imgInvalid1, // 失效图

        MaxNum;

        public static EWeidget toEnum(int id) {
            if (id < MaxNum.ordinal() && id >= 0) {
                return values()[id];
            } else {
                return null;
            }
        }

        public int id() {
            return this.ordinal();
        }
    }

    /**
     * Names are compared with child layer names in onBindCtrl and with the row layer name in
     * getGroupData, so they must match the layout's layer names exactly.
     */
    private enum ELayer {
        ModeLayer, TitleLayer, MyMapList, SpaceLayer, ThumbnailLayer, FlipLayer, NoNewsLayer, MaxNum
    }

    /**
     * listStyle() ordinals are the values written into the list's group-to-layout mapping: 0 for
     * the header row, 1 for a thumbnail row.
     */
    private enum EListItemStyle {
        SpaceLayer, ThumbnailLayer, MAX;
        public int listStyle() {
            return this.ordinal();
        }
    }

    HFLabelWidget mlblTitle;
    HMIExpandableListWidget mlstListBox;
    MapShareAdapter mMapShareAdapter;
    HMILayer mNoNewsLayer;
    /**
     * Set from args.arg2 in onActive; its distId is passed to the map list request.
     */
    private CldSpicDistBean mDistrictInfo;

    public MDMapShareClassify(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public void onClick(HFBaseWidget widget) {
        // The title buttons had their ids set to the enum ordinals in onBindCtrl, which is what
        // lets toEnum recover them here.
        int iWidgtId = widget.getId();
        EWeidget eChildWeidget = EWeidget.toEnum(iWidgtId);
        switch (eChildWeidget) {
        case btnReturn:
            this.mModuleMgr.returnModule();
            break;
        case btnHelp:
            this.mModuleMgr.replaceModule(MDMapShareClassify.this, MDMapShareHelp.class);
            break;
        default:
            break;
        }

    }

    /**
     * Row clicks need no handling here, because each tile image carries its own click and
     * long-click listeners set by the adapter.
     */
    @Override
    public void OnClick(HFBaseWidget widget, HFLayerWidget opt, int index) {

    }

    @Override
    public String getLayFileName() {
        return STR_MODULE_NAME;
    }

    @Override
    public void onLoadChildLayer() {
        // 加载子图层的方法
        loadAllChildLayer();
    }

    @Override
    public void onBindCtrl(HMILayer childLayer) {
        // Each child layer is bound by name; the FlipLayer branch uses mlstListBox, so the
        // MyMapList layer must be bound before it.
        String iLayerName = childLayer.getName(); // 获取图层name属性
        if (iLayerName.equals(ELayer.TitleLayer.name())) {
            // 标题栏
            HFButtonWidget btnReturn = childLayer.getButton(EWeidget.btnReturn.name());
            btnReturn.setId(EWeidget.btnReturn.id());
            btnReturn.setOnClickListener(this);
            // Looked up through the module rather than childLayer, and may stay null; onActive
            // checks for null before setting the title.
            mlblTitle = getLabel(EWeidget.lblTitle.name());
            HFButtonWidget btnHelp = childLayer.getButton(EWeidget.btnHelp.name());
            btnHelp.setId(EWeidget.btnHelp.id());
            btnHelp.setOnClickListener(this);
        } else if (iLayerName.equals(ELayer.MyMapList.name())) {
            mlstListBox = childLayer.getHmiList(EWeidget.lstListBox
                    .name());
            // 设置列表适配器
            mMapShareAdapter = new MapShareAdapter();
            mlstListBox.setAdapter(mMapShareAdapter);
            mlstListBox.setOnGroupClickListener(this);
        } else if (iLayerName.equals(ELayer.FlipLayer.name())) {
            mlstListBox.setListOptWidget(new HMIListOptWidget(childLayer));
        } else if (iLayerName.equals(ELayer.NoNewsLayer.name())) {
            mNoNewsLayer = childLayer;
            // The empty-state layer starts visible and is hidden only once onResult receives a
            // non-empty list.
            mNoNewsLayer.setVisible(true);
        }
    }

    @Override
    public void onActive(int flag) {
        super.onActive(flag);
        // Parameters are read only for flag 1. arg1 goes through String.valueOf before parseInt,
        // so it parses whether it holds an Integer 1 or the string "1"; ids other than 1 and 2
        // leave the layout's title unchanged.
        if (flag == 1) {
            Object obj = getParams();
            if (obj != null && obj instanceof SomeArgs) {
                SomeArgs args = (SomeArgs) obj;
                int filterId = Integer.parseInt(String.valueOf(args.arg1));
                mDistrictInfo = (CldSpicDistBean) args.arg2;
                if (1 == filterId) {
                    if (mlblTitle != null) {
                        mlblTitle.setText("美食地图");
                    }
                } else if (2 == filterId) {
                    if (mlblTitle != null) {
                        mlblTitle.setText("出游地图");
                    }
                }
                // The -1L, the filter id and the district id go to the request, and this module
                // receives the result through onResult.
                CldNetDataUtils.getInst().requestMapList(-1L, filterId, mDistrictInfo.distId, this);
            }
        }
        if (flag == 1) {
            // Repaints the current data; onlyRefreesh does nothing while the list is still empty.
            mMapShareAdapter.onlyRefreesh();
        }
    }

    @Override
    public void onResult(List<?> innerList) {
        // A null or empty result shows the empty-state layer; the adapter is refreshed in both
        // cases so old rows are cleared.
        if (innerList != null && innerList.size() > 0) {
            mNoNewsLayer.setVisible(false);
        } else {
            mNoNewsLayer.setVisible(true);
        }
        mMapShareAdapter.refresh(innerList);
    }

    private class MapShareAdapter extends HMIExpandableListAdapter {
        /**
         * Row count cached by getGroupCount; getGroupData compares against it to detect the last
         * row.
         */
        private int mTotalLines;
        /**
         * Holds the CldShareMapInfo.MapInfo items from the latest result, in display order; tile
         * index i is element i.
         */
        List innerList = new ArrayList();

        @Override
        public int getGroupCount() {
            // One extra group for the header row, e.g. 5 items give 3 tile rows plus the header,
            // so 4 groups.
            mTotalLines = calItemCount();
            // 头部占一行
            return mTotalLines + 1;
        }

        @Override
        public View getGroupData(int groupPosition, View view) {
            HMILayer groupItemLayer = (HMILayer) view;
            String layerName = groupItemLayer.getName();
            if (groupItemLayer == null || layerName == null) {
                return view;
            }
            // Group 0 is the header (SpaceLayer style) and is left as the layout draws it.
            if (groupPosition <= 0) {
                return view;
            }

            if (layerName.equals(ELayer.ThumbnailLayer.name())) {
                // Row r holds items 2r and 2r+1: group 3 is row 2, showing items 4 and 5. With 5
                // items, row 2 is the last row and the count is odd, so the right tile is hidden
                // instead of reading index 5.
                int iCurLines = groupPosition - 1;

                int iLeftIdx = iCurLines * 2;
                updateLeftView(iLeftIdx, groupItemLayer, true);
                if (iCurLines + 1 == mTotalLines && innerList.size() % 2 != 0) {
                    updateRightView(-1, groupItemLayer, false);
                } else {
                    updateRightView(iLeftIdx + 1, groupItemLayer, true);
                }
            }
            return view;

        }

        /**
         * Fills the left tile from innerList at iLeftIdx; the image widget's id is set to that
         * index so both listeners can find the item.
         */
        private void updateLeftView(int iLeftIdx, HMILayer groupItemLayer, boolean bshow) {
            // 更新左边的控件
            CldShareMapInfo.MapInfo data = (CldShareMapInfo.MapInfo) innerList.get(iLeftIdx);

            HFImageWidget imgMap = groupItemLayer.getImage("imgMap");
            setCancelCollectClickListener(imgMap, iLeftIdx);
            setMapDetailsClickListener(imgMap, iLeftIdx);

            HFImageWidget imgInvalid = groupItemLayer.getImage(EWeidget.imgInvalid.name());
            // The invalid placeholder is hidden and the image loaded only when the item has an
            // image.
            if (data.image != null) {
                imgInvalid.setVisible(false);
                CldNetDataUtils.getInst().loadImage(imgMap, data.image);
            }

            HFLabelWidget lblCollection = groupItemLayer.getLabel("lblCollection");
            // A map counts as collected if the server flag is 1 or the local collection store
            // holds its mid.
            if (data.is_collect == 1 || CldMapShareUtils.getInst().isCollect(data.mid)) {
                lblCollection.setVisible(true);
            } else {
                lblCollection.setVisible(false);
            }

            HFLabelWidget lblMapTitle = groupItemLayer.getLabel(EWeidget.lblMapTitle.name());
            lblMapTitle.setText(data.title);

            HFLabelWidget lblType = groupItemLayer.getLabel(EWeidget.lblType.name());
            HFDrawableWidget drawableType = lblType.getDefaultDrawable();
            Drawable dyDrawable;
            // Category 1 is labelled as food; every other value is labelled as travel, each with
            // its own drawable.
            if (data.category == 1) {
                lblType.setText("美食");
                dyDrawable = new HFDynamicDrawable(lblType, 47800, false, null);
            } else {
                lblType.setText("出游");
                dyDrawable = new HFDynamicDrawable(lblType, 47820, false, null);
            }
            drawableType.setBitmap(dyDrawable);
            lblType.setDefaultDrawable(drawableType);

            HFLabelWidget lblLocation = groupItemLayer.getLabel(EWeidget.lblLocation.name());
            // The district code on the item is turned into a display name through the district
            // lookup.
            HPPOISearchAPI.HPPSDistrictInfo distInfo = CldDistrict.getDistrictInfo(data.district);
            lblLocation.setText(distInfo.Name);

            HFLabelWidget lblFollow = groupItemLayer.getLabel(EWeidget.lblFollow.name());
            lblFollow.setText(String.valueOf(data.like));

        }

        /**
         * With bshow false, every right-tile widget is hidden and iRightIdx is never read, which
         * is why -1 is a harmless argument. With bshow true, all are shown and then filled from
         * innerList at iRightIdx.
         */
        private void updateRightView(int iRightIdx, HMILayer groupItemLayer, boolean bshow) {
            // 更新右边的控件
            HFImageWidget imgBGMap1 = groupItemLayer.getImage("imgBGMap1");
            HFImageWidget imgMap1 = groupItemLayer.getImage("imgMap1");
            HFLabelWidget lblCollection1 = groupItemLayer
                    .getLabel(EWeidget.lblCollection1.name());
            HFLabelWidget lblMapTitle1 = groupItemLayer.getLabel("lblMapTitle1");
            HFLabelWidget lblType1 = groupItemLayer.getLabel(EWeidget.lblType1.name());
            HFImageWidget imgLocation1 = groupItemLayer.getImage("imgLocation1");
            HFLabelWidget lblLocation1 = groupItemLayer.getLabel(EWeidget.lblLocation1.name());
            HFImageWidget imgFollow1 = groupItemLayer.getImage("imgFollow1");
            HFLabelWidget lblFollow1 = groupItemLayer.getLabel(EWeidget.lblFollow1.name());
            HFImageWidget imgInvalid1 = groupItemLayer.getImage(EWeidget.imgInvalid1.name());
            if (!bshow) {
                imgBGMap1.setVisible(false);
                imgMap1.setVisible(false);
                lblCollection1.setVisible(false);
                lblMapTitle1.setVisible(false);
                lblType1.setVisible(false);
                imgLocation1.setVisible(false);
                lblLocation1.setVisible(false);
                imgFollow1.setVisible(false);
                lblFollow1.setVisible(false);
                imgInvalid1.setVisible(false);

            } else {
                imgBGMap1.setVisible(true);
                imgMap1.setVisible(true);
                lblCollection1.setVisible(true);
                lblMapTitle1.setVisible(true);
                lblType1.setVisible(true);
                imgLocation1.setVisible(true);
                lblLocation1.setVisible(true);
                imgFollow1.setVisible(true);
                lblFollow1.setVisible(true);
                imgInvalid1.setVisible(true);

                CldShareMapInfo.MapInfo data = (CldShareMapInfo.MapInfo) innerList.get(iRightIdx);

                setCancelCollectClickListener(imgMap1, iRightIdx);
                setMapDetailsClickListener(imgMap1, iRightIdx);

                if (data.image != null) {
                    // imgInvalid1 was just made visible above, so it ends up hidden only when an
                    // image is present.
                    imgInvalid1.setVisible(false);
                    CldNetDataUtils.getInst().loadImage(imgMap1, data.image);
                }
                if (data.is_collect == 1 || CldMapShareUtils.getInst().isCollect(data.mid)) {
                    lblCollection1.setVisible(true);
                } else {
                    lblCollection1.setVisible(false);
                }

                lblMapTitle1.setText(data.title);

                HFDrawableWidget drawableType = lblType1.getDefaultDrawable();
                Drawable dyDrawable;
                if (data.category == 1) {
                    lblType1.setText("美食");
                    dyDrawable = new HFDynamicDrawable(lblType1, 47800, false, null);
                } else {
                    lblType1.setText("出游");
                    dyDrawable = new HFDynamicDrawable(lblType1, 47820, false, null);
                }
                drawableType.setBitmap(dyDrawable);
                lblType1.setDefaultDrawable(drawableType);

                HPPOISearchAPI.HPPSDistrictInfo distInfo = CldDistrict.getDistrictInfo(data.district);
                lblLocation1.setText(distInfo.Name);
                lblFollow1.setText(String.valueOf(data.like));

            }

        }

        /**
         * The widget id is reused as the item index and read back when the long click fires, so it
         * reflects whichever item the recycled row last displayed.
         */
        private void setCancelCollectClickListener(HFBaseWidget widget, int id) {
            widget.setId(id);
            widget.setOnLongClickListener(new HFBaseWidget.HFOnWidgetLongClickInterface() {
                @Override
                public void onLongClick(HFBaseWidget widget) {
                    int widgetId = widget.getId();
                    MapShareAdapter.this.longClickItem(widgetId);
                }
            });
        }

        public void longClickItem(int iIndex) {
            // The collected state is captured once when the dialog opens and decides both the
            // button label and what button 0 does.
            final CldShareMapInfo.MapInfo data = (CldShareMapInfo.MapInfo) innerList.get(iIndex);

            final boolean collection = CldMapShareUtils.getInst().isCollect(data.mid);
            new BaseCommonDialog(MDMapShareClassify.this.mFragment, "UsuallyPrompt.lay", "ChoiceShare", new String[] {
                    "btnCancelCollection", "btnShare", "btnCancel9" }) {
                @Override
                public void onInitDlg(HMILayer childLayer) {
                    if (collection) {
                        childLayer.getLabel("lblCancelCollection").setText("取消收藏");
                    } else {
                        childLayer.getLabel("lblCancelCollection").setText("收藏");
                    }
                }

                @Override
                public void onClickDlg(HFBaseWidget widget) {
                    int id = widget.getId();
                    // Button id 0 toggles collection and id 1 opens the share module with the
                    // map's mid; any click, including other ids, then dismisses the dialog.
                    if (id == 0) {
                        if (collection) {
                            // The list is repainted only when the store change succeeds; a failed
                            // add is reported as a full collection.
                            if (CldMapShareUtils.getInst().deleCollectItemByKey(data.mid)) {
                                MapShareAdapter.this.onlyRefreesh();
                                CldToast.showToast(mContext, "已取消收藏").show();
                            }
                        } else {
                            if (CldMapShareUtils.getInst().addCollectItem(data)) {
                                MapShareAdapter.this.onlyRefreesh();
                                CldToast.showToast(mContext, "已添加收藏").show();
                            } else {
                                CldToast.showToast(mContext, "收藏夹已满").show();
                            }
                        }
                    } else if (id == 1) {
                        SomeArgs someArgs = new SomeArgs();
                        someArgs.argi1 = data.mid;
                        mModuleMgr.replaceModule(MDMapShareClassify.this, MDMapShare.class,
                                someArgs);
                    }
                    dismiss();
                }
            }.show();
        }

        /**
         * A plain click opens the browse module, passing the MapInfo at the index stored in the
         * widget id.
         */
        private void setMapDetailsClickListener(HFBaseWidget widget, int id) {
            widget.setId(id);
            widget.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {
                @Override
                public void onClick(HFBaseWidget widget) {
                    int widgetId = widget.getId();
                    CldShareMapInfo.MapInfo data = (CldShareMapInfo.MapInfo) MapShareAdapter.this.innerList.get(widgetId);
                    MDMapShareClassify.this.mModuleMgr.replaceModule(MDMapShareClassify.this, MDMapShareBrowse.class, data);
                }
            });
        }

        /**
         * 计算item的数量
         */
        private int calItemCount() {
            // Rows needed for two tiles per row, rounding up: 5 items give 5/2 = 2 plus 1 for the
            // remainder, so 3; an empty list gives 0.
            int iCount = 0;
            if (innerList != null) {
                iCount = innerList.size();
                int iDiv = 2;
                iCount /= iDiv;

                int iMod = innerList.size() % 2;
                if (iMod != 0) {
                    iCount += 1;
                }
            }
            return iCount;
        }

        /**
         * Replaces the list contents and rebuilds the group-to-style mapping: 3 items give 2 rows,
         * so the array is [0, 1, 1], header first.
         */
        public void refresh(List<?> listInfo) {
            innerList.clear();
            if (listInfo != null) {
                innerList.addAll(listInfo);
            }

            int iItemCount = calItemCount();
            int iParam = iItemCount;

            int[] arrData = new int[calItemCount() + 1];

            arrData[0] = EListItemStyle.SpaceLayer.listStyle();
            for (int i = 0; i < iParam; i++) {
                arrData[i + 1] = EListItemStyle.ThumbnailLayer.listStyle();
            }

            // The mapping must be set before notifyDataChanged so the list inflates the right
            // layout for each group.
            mlstListBox.setGroupIndexsMapping(arrData);
            mlstListBox.notifyDataChanged();
        }

        /**
         * Repaints without changing data or mapping, and skips the repaint while the list is
         * empty.
         */
        public void onlyRefreesh() {
            int size = innerList.size();
            if (size > 0) {
                mlstListBox.notifyDataChanged();
            }
        }
    }
}
