/*
 * Shows the user's collected and self-created shared maps as a two-column thumbnail list, with a
 * heading row before each non-empty section and an empty-state layer when neither list has data.
 * When the module becomes active, loadingData copies both lists from CldMapShareUtils into the
 * module's fields and hands them to MapShareAdapter.refresh, which maps each row to a heading or
 * thumbnail layout. getGroupData then fills each row, two items per row. Taps open a map's
 * details, and long presses open dialogs to remove a collected map or share a map, which can
 * switch to MDMapShare. A cloud sync may be started on activation; its result comes back as a
 * message to onReciveMsg, which shows a toast.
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
import cnv.hf.widgets.HFModesManager;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.mapshare.bean.CldMapDescrAndBmp;
import com.belbetra.cc.scene.mine.mapshare.bean.CldMapShareVersion;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.ui.widgets.HMIExpandableListAdapter;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIListOptWidget;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.util.mapshare.CldMapShareSync;
import com.belbetra.net.CldResponse;
import com.android.volley.VolleyError;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.favorites.OnSyncListener;
import com.belbetra.nv.favorites.SyncError;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.base.CldOlsEnv;

import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPShareMapAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * The module is its own click listener for the title buttons and its own group-click listener for
 * the list. Row content and per-item actions are delegated to the inner MapShareAdapter.
 */
public class MDMapShareMyMap extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, HFExpandableListWidget.HFOnListGroupClickInterface {
    /**
     * These three ids are created once when the class loads, and the sync listener in onActive
     * uses them to post the sync result back to onReciveMsg.
     */
    private static final int MSG_ID_SYNC_SUCCESS = CldMsgId.getAutoMsgID();
    private static final int MSG_ID_SYNC_FAIL = CldMsgId.getAutoMsgID();
    private static final int MSG_ID_SYNC_OVERFLOW = CldMsgId.getAutoMsgID();
    public static final String STR_MODULE_NAME = "MyMap";
    /**
     * Created in onBindCtrl when the MyMapList layer is bound. loadingData calls it, so the list
     * layer must be bound before any data is loaded.
     */
    MapShareAdapter mMapShareAdapter;
    /**
     * Null until the first successful collection fetch. The adapter checks it with contains() to
     * decide whether a long press offers cancel-collect.
     */
    List<HPShareMapAPI.HPShareMapItem> mMyCollectionList;
    /**
     * Same lifecycle as mMyCollectionList. Membership here makes a long press open the share
     * dialog instead.
     */
    List<HPShareMapAPI.HPShareMapItem> mMyCreateList;
    /**
     * Kept so loadingData can toggle the empty-state layer. It starts visible when bound.
     */
    HMILayer mNoNewsLayer;
    HMIExpandableListWidget mlstListBox;

    public MDMapShareMyMap(HMIModuleFragment fragment) {
        super(fragment);
    }

    /**
     * Values are matched against layer names with name(), so each constant must spell a layer name
     * from the layout exactly.
     */
    private enum ELayer {
        ModeLayer,
        TitleLayer,
        MyMapList,
        Blank,
        SubjectLayer,
        ThumbnailLayer,
        FlipLayer,
        NoNewsLayer,
        MaxNum
    }

    /**
     * id() is the ordinal, and each title button gets it through setId, so onClick can map a
     * widget id back with toEnum.
     */
    private enum EWeidget implements IWidgetsEnum {
        btnReturn,
        btnHelp,
        lstListBox,
        MapView,
        lblMapTitle,
        lblType,
        lblLocation,
        lblFollow,
        MapView1,
        lblCollection1,
        lblType1,
        lblLocation1,
        lblFollow1,
        imgInvalid,
        imgInvalid1,
        MaxNum;

        /**
         * Any value outside 0..MaxNum-1 gives null. For example, toEnum(15) returns null, because
         * 15 is MaxNum's own ordinal.
         */
        public static EWeidget toEnum(int val) {
            return (val >= MaxNum.ordinal() || val < 0) ? null : values()[val];
        }

        @Override
        public int id() {
            return ordinal();
        }
    }

    /**
     * The first three constants override listStyle to return their own ordinal (0, 1, 2). MAX
     * falls back to the base method and returns 0. refresh uses these values as the list's style
     * index for each row.
     */
    private enum EListItemStyle {
        SpaceLayer {
            @Override
            public int listStyle() {
                return ordinal();
            }
        },
        SubjectLayer {
            @Override
            public int listStyle() {
                return ordinal();
            }
        },
        ThumbnailLayer {
            @Override
            public int listStyle() {
                return ordinal();
            }
        },
        MAX;

        public int listStyle() {
            return 0;
        }
    }

    /**
     * Both sections use the same row layout: a heading row, followed by rows that each hold a left
     * and a right item. The line counts saved by getGroupCount are read back by getGroupData.
     */
    private class MapShareAdapter extends HMIExpandableListAdapter {
        /**
         * A section's thumbnail row count, ceil(items / 2). It is refreshed on every getGroupCount
         * call, and getGroupData relies on that having run after the latest refresh.
         */
        private int mCollectLines;
        private int mCreateLines;
        /**
         * These are raw lists filled by refresh. Items are cast to HPShareMapItem when read.
         */
        List innerCollectList = new ArrayList();
        List innerCreateList = new ArrayList();

        private MapShareAdapter() {
        }

        @Override
        public int getGroupCount() {
            // Recomputing here keeps the saved line counts in step with the inner lists. For
            // example, 5 collected and 2 created give 3 + 1 lines, plus 2 heading rows, for 6
            // groups.
            this.mCollectLines = calCollectCount();
            this.mCreateLines = calCreateCount();
            int lines = this.mCollectLines + this.mCreateLines;
            // each non-empty section gets one extra subject row
            return lines + (this.mCollectLines == 0 ? 0 : 1) + (this.mCreateLines != 0 ? 1 : 0);
        }

        /**
         * Row layout: row 0 is the collect heading, rows 1..C are collect thumbnails, row C+1 is
         * the create heading, and the rows after it are create thumbnails. When nothing is
         * collected, the create section starts at row 0. The row's layer name decides whether a
         * heading or a thumbnail row is filled.
         */
        @Override
        public View getGroupData(int groupPos, View itemView) {
            HMILayer layer = (HMILayer) itemView;
            String name = layer.getName();
            if (layer == null || name == null) {
                return itemView;
            }
            // The create section's offsets depend on whether a collect section exists, so the
            // branches split on mCollectLines first.
            if (this.mCollectLines != 0) {
                // Rows 0..C are in the collect section. Row 0 is its heading, so a thumbnail row
                // there never reaches the index math.
                if (groupPos <= this.mCollectLines) {
                    if (name.equals(ELayer.ThumbnailLayer.name())) {
                        // Each thumbnail row holds items 2(p-1) and 2(p-1)+1. For example, with 5
                        // collected, row 3 gives index 4, and index 5 is out of range, so the
                        // right half is hidden.
                        int index = (groupPos - 1) * 2;
                        HPShareMapAPI.HPShareMapItem item = (HPShareMapAPI.HPShareMapItem) this.innerCollectList.get(index);
                        updateLeftView(item, layer, true);
                        // An odd item count leaves the last row with only a left item. The right
                        // slot is then hidden through updateRightView's visible=false path.
                        if (index + 1 < this.innerCollectList.size()) {
                            HPShareMapAPI.HPShareMapItem item2 = (HPShareMapAPI.HPShareMapItem) this.innerCollectList.get(index + 1);
                            updateRightView(item2, layer, true);
                        } else {
                            updateRightView(null, layer, false);
                        }
                    } else if (name.equals(ELayer.SubjectLayer.name())) {
                        layer.getLabel("lblSubject").setText("\u5df2\u6536\u85cf");
                    }
                } else if (this.mCreateLines != 0) {
                    if (name.equals(ELayer.ThumbnailLayer.name())) {
                        // Subtracting the collect heading, the C collect rows and the create
                        // heading gives the create row number. For example, with C=3 and row 6,
                        // the index is (6-2-3)*2 = 2.
                        int index2 = ((groupPos - 2) - this.mCollectLines) * 2;
                        HPShareMapAPI.HPShareMapItem item3 = (HPShareMapAPI.HPShareMapItem) this.innerCreateList.get(index2);
                        updateLeftView(item3, layer, true);
                        if (index2 + 1 < this.innerCreateList.size()) {
                            HPShareMapAPI.HPShareMapItem item4 = (HPShareMapAPI.HPShareMapItem) this.innerCreateList.get(index2 + 1);
                            updateRightView(item4, layer, true);
                        } else {
                            updateRightView(null, layer, false);
                        }
                    } else if (name.equals(ELayer.SubjectLayer.name())) {
                        layer.getLabel("lblSubject").setText("\u5df2\u521b\u5efa");
                    }
                }
            } else if (this.mCreateLines != 0) {
                if (name.equals(ELayer.ThumbnailLayer.name())) {
                    int index3 = (groupPos - 1) * 2;
                    HPShareMapAPI.HPShareMapItem item5 = (HPShareMapAPI.HPShareMapItem) this.innerCreateList.get(index3);
                    updateLeftView(item5, layer, true);
                    if (index3 + 1 < this.innerCreateList.size()) {
                        HPShareMapAPI.HPShareMapItem item6 = (HPShareMapAPI.HPShareMapItem) this.innerCreateList.get(index3 + 1);
                        updateRightView(item6, layer, true);
                    } else {
                        updateRightView(null, layer, false);
                    }
                } else if (name.equals(ELayer.SubjectLayer.name())) {
                    layer.getLabel("lblSubject").setText("\u5df2\u521b\u5efa");
                }
            }
            return itemView;
        }

        /**
         * Requests the description and image for a single map key with the current account's
         * credentials. It loads the image into the given widget only if the response has errcode 0
         * and an entry whose mid matches keyid with a non-null image_url. Error and empty
         * responses are ignored, which leaves the image blank.
         */
        private void loadMapShareImage(final HFImageWidget view, final int keyid) {
            CldNetDataUtils.getInst().loadMapDiscrAndBmp(new int[]{keyid}, CldKAccountAPI.getInstance().getKuid(), CldAppUtilJni.getChannelNo(), CldAppUtilJni.getProjectInfoEx(), CldKAccountAPI.getInstance().getDuid(), CldKAccountAPI.getInstance().getSession(), CldOlsEnv.getInstance().getBussinessid(), 0, new CldResponse.ICldResponse<CldMapDescrAndBmp>() {
                @Override
                public void onGetReqKey(String requestKey) {
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void onResponse(CldMapDescrAndBmp info) {
                    CldMapDescrAndBmp.DescrAndBmp[] data;
                    if (info.errcode == 0 && (data = info.data) != null) {
                        for (CldMapDescrAndBmp.DescrAndBmp d : data) {
                            // Only the first matching entry is used, and the return stops the
                            // scan.
                            if (keyid == d.mid && d.image_url != null) {
                                CldNetDataUtils.getInst().loadImage(view, d.image_url);
                                return;
                            }
                        }
                    }
                }
            });
        }

        /**
         * Fills the left half of a thumbnail row. The visible argument is not read; the left half
         * is only ever filled with a real item.
         */
        private void updateLeftView(HPShareMapAPI.HPShareMapItem item, HMILayer layer, boolean visible) {
            HFImageWidget imgMap = layer.getImage("imgMap");
            // A tap always goes to the details handler. Which long-press dialog applies depends on
            // which source list holds the item, checked collection first.
            setMapDetailsClickListener(imgMap, item);
            if (MDMapShareMyMap.this.mMyCollectionList != null && MDMapShareMyMap.this.mMyCollectionList.contains(item)) {
                setCancelCollectClickListener(imgMap, item.ulKey);
            } else if (MDMapShareMyMap.this.mMyCreateList != null && MDMapShareMyMap.this.mMyCreateList.contains(item)) {
                setMyCreateClickLitener(imgMap, item);
            }
            HFImageWidget imgInvalid = layer.getImage("imgInvalid");
            // The invalid overlay is hidden for public maps and for maps written by the current
            // account. Only other users' private maps show it, and the tap handler blocks those
            // the same way.
            if (item.blPublic || item.ulAuthorID == CldKAccountAPI.getInstance().getKuid()) {
                imgInvalid.setVisible(false);
            } else {
                imgInvalid.setVisible(true);
            }
            HFLabelWidget lblCollection = layer.getLabel("lblCollection");
            lblCollection.setVisible(false);
            // The image is cleared before the asynchronous load, so the row shows no earlier
            // bitmap while the request for this key is in flight.
            imgMap.setImageDrawable(null);
            loadMapShareImage(imgMap, item.ulKey);
            HFLabelWidget lblMapTitle = layer.getLabel("lblMapTitle");
            lblMapTitle.setText(item.uiName);
            HFLabelWidget lblType = layer.getLabel("lblType");
            HFDrawableWidget lblTypeDrawable = lblType.getDefaultDrawable();
            Drawable drawable;
            // Group index 1 gets one label text and drawable id. Every other index gets the other
            // pair.
            if (item.iGroupIndex == 1) {
                lblType.setText("美食");
                drawable = new HFDynamicDrawable(lblType, 47800, false, null);
            } else {
                lblType.setText("出游");
                drawable = new HFDynamicDrawable(lblType, 47820, false, null);
            }
            lblTypeDrawable.setBitmap(drawable);
            lblType.setDefaultDrawable(lblTypeDrawable);
            HFLabelWidget lblLocation = layer.getLabel("lblLocation");
            // The district name is looked up from the item's district id through CldDistrict.
            HPPOISearchAPI.HPPSDistrictInfo hPPSDistrictInfo = CldDistrict.getDistrictInfo(item.lDistrictID);
            lblLocation.setText(hPPSDistrictInfo.Name);
            HFLabelWidget lblFollow = layer.getLabel("lblFollow");
            lblFollow.setText(String.valueOf(item.ulPraiseNum));
        }

        /**
         * Mirrors updateLeftView for the second column. When visible is false, every right-hand
         * widget is hidden and item may be null, because nothing else in it is read.
         */
        private void updateRightView(HPShareMapAPI.HPShareMapItem item, HMILayer layer, boolean visible) {
            HFImageWidget imgBGMap = layer.getImage("imgBGMap1");
            HFImageWidget imgMap1 = layer.getImage("imgMap1");
            HFLabelWidget lblCollection1 = layer.getLabel("lblCollection1");
            HFLabelWidget lblMapTitle1 = layer.getLabel("lblMapTitle1");
            HFLabelWidget lblType1 = layer.getLabel("lblType1");
            HFImageWidget imgLocation1 = layer.getImage("imgLocation1");
            HFLabelWidget lblLocation1 = layer.getLabel("lblLocation1");
            HFImageWidget imgFollow1 = layer.getImage("imgFollow1");
            HFLabelWidget lblFollow1 = layer.getLabel("lblFollow1");
            HFImageWidget imgInvalid1 = layer.getImage("imgInvalid1");
            // Hiding is done widget by widget, so a row whose right half was hidden earlier must
            // be made visible again on the next fill. That is why the visible path turns each one
            // on first.
            if (!visible) {
                imgBGMap.setVisible(false);
                imgMap1.setVisible(false);
                lblCollection1.setVisible(false);
                lblMapTitle1.setVisible(false);
                lblType1.setVisible(false);
                imgLocation1.setVisible(false);
                lblLocation1.setVisible(false);
                imgFollow1.setVisible(false);
                lblFollow1.setVisible(false);
                imgInvalid1.setVisible(false);
                return;
            }
            imgBGMap.setVisible(true);
            imgMap1.setVisible(true);
            lblCollection1.setVisible(true);
            lblMapTitle1.setVisible(true);
            lblType1.setVisible(true);
            imgLocation1.setVisible(true);
            lblLocation1.setVisible(true);
            imgFollow1.setVisible(true);
            lblFollow1.setVisible(true);
            imgInvalid1.setVisible(true);
            // The click and long-click rules match the left column: details on tap, then a dialog
            // chosen by which list holds the item.
            setMapDetailsClickListener(imgMap1, item);
            if (MDMapShareMyMap.this.mMyCollectionList != null && MDMapShareMyMap.this.mMyCollectionList.contains(item)) {
                setCancelCollectClickListener(imgMap1, item.ulKey);
            } else if (MDMapShareMyMap.this.mMyCreateList != null && MDMapShareMyMap.this.mMyCreateList.contains(item)) {
                setMyCreateClickLitener(imgMap1, item);
            }
            // This overrides the blanket setVisible(true) above. The overlay shows only for
            // another author's private map.
            if (item.blPublic || item.ulAuthorID == CldKAccountAPI.getInstance().getKuid()) {
                imgInvalid1.setVisible(false);
            } else {
                imgInvalid1.setVisible(true);
            }
            imgMap1.setImageDrawable(null);
            loadMapShareImage(imgMap1, item.ulKey);
            lblCollection1.setVisible(false);
            lblMapTitle1.setText(item.uiName);
            HFDrawableWidget lblTypeDrawable = lblType1.getDefaultDrawable();
            Drawable drawable;
            if (item.iGroupIndex == 1) {
                lblType1.setText("美食");
                drawable = new HFDynamicDrawable(lblType1, 47800, false, null);
            } else {
                lblType1.setText("出游");
                drawable = new HFDynamicDrawable(lblType1, 47820, false, null);
            }
            lblTypeDrawable.setBitmap(drawable);
            lblType1.setDefaultDrawable(lblTypeDrawable);
            HPPOISearchAPI.HPPSDistrictInfo hPPSDistrictInfo = CldDistrict.getDistrictInfo(item.lDistrictID);
            lblLocation1.setText(hPPSDistrictInfo.Name);
            lblFollow1.setText(String.valueOf(item.ulPraiseNum));
        }

        /**
         * Returns ceil(n / 2), the number of two-item rows, or 0 for an empty list. For example, 5
         * items give 2 + 1 = 3 rows.
         */
        private int calCollectCount() {
            int count1 = 0;
            if (this.innerCollectList.size() > 0) {
                int count2 = this.innerCollectList.size();
                // Integer division plus the remainder adds one more row for an odd leftover item.
                int part1 = count2 / 2;
                int part2 = count2 % 2;
                count1 = part1 + part2;
            }
            return count1;
        }

        private int calCreateCount() {
            int count1 = 0;
            if (this.innerCreateList.size() > 0) {
                int count2 = this.innerCreateList.size();
                int part1 = count2 / 2;
                int part2 = count2 % 2;
                count1 = part1 + part2;
            }
            return count1;
        }

        /**
         * The key is captured when the row is filled, so a long press acts on the map shown at
         * fill time.
         */
        private void setCancelCollectClickListener(HFBaseWidget weight, final int keyid) {
            weight.setOnLongClickListener(new HFBaseWidget.HFOnWidgetLongClickInterface() {
                @Override
                public void onLongClick(HFBaseWidget widget) {
                    MapShareAdapter.this.longClickItem(keyid);
                }
            });
        }

        /**
         * A long press on a created map opens a dialog. The branch for clicked id 0 shares the
         * map, and any other id just closes the dialog. A private map first needs a second
         * confirmation before it can be shared.
         */
        private void setMyCreateClickLitener(HFBaseWidget widget, final HPShareMapAPI.HPShareMapItem item) {
            widget.setOnLongClickListener(new HFBaseWidget.HFOnWidgetLongClickInterface() {
                @Override
                public void onLongClick(HFBaseWidget widget2) {
                    new BaseCommonDialog(MDMapShareMyMap.this.mFragment, "UsuallyPrompt.lay", "Share", new String[]{"btnShare1", "btnCancel10"}) {
                        @Override
                        public void onInitDlg(HMILayer layer) {
                        }

                        @Override
                        public void onClickDlg(HFBaseWidget clickedWidget) {
                            // Ids come from the order of the button names passed to
                            // BaseCommonDialog, and only id 0 is handled.
                            int position = clickedWidget.getId();
                            switch (position) {
                                case 0:
                                    // A private map is not shared directly. A second dialog asks
                                    // whether to publish it first.
                                    if (!item.blPublic) {
                                        new BaseCommonDialog(mFragment, "UsuallyPrompt.lay", "Keep", new String[]{"btnSure", "btnCancel5"}) {
                                            @Override
                                            public void onInitDlg(HMILayer layer) {
                                                HFLabelWidget lbl = layer.getLabel("lblKeep");
                                                lbl.setMultiLines(2);
                                                lbl.setText("当前内容为隐私状态，是否公开\r\n并继续分享?");
                                                layer.getButton("btnSure").setText("取消");
                                                layer.getButton("btnCancel5").setText("公开并分享");
                                            }

                                            @Override
                                            public void onClickDlg(HFBaseWidget clickedWidget2) {
                                                int position2 = clickedWidget2.getId();
                                                switch (position2) {
                                                    // Id 0 only closes the confirmation, and the map
                                                    // stays private.
                                                    case 0:
                                                        dismiss();
                                                        break;
                                                    // Id 1 sends the publish request with value 1 and
                                                    // moves straight on to the share module. The
                                                    // response callbacks do nothing, so the switch does
                                                    // not wait for the server and does not depend on its
                                                    // answer.
                                                    case 1:
                                                        CldNetDataUtils.getInst().updateMapShare(item.ulKey, 1, CldKAccountAPI.getInstance().getKuid(), CldKAccountAPI.getInstance().getSession(), CldOlsEnv.getInstance().getBussinessid(), new CldResponse.ICldResponse() {
                                                            @Override
                                                            public void onGetReqKey(String requestKey) {
                                                            }

                                                            @Override
                                                            public void onErrorResponse(VolleyError error) {
                                                            }

                                                            @Override
                                                            public void onResponse(Object response) {
                                                                if (response instanceof CldMapShareVersion) {
                                                                }
                                                            }
                                                        });
                                                        // The share module receives the map key in argi1.
                                                        SomeArgs someArgs = new SomeArgs();
                                                        someArgs.argi1 = item.ulKey;
                                                        mModuleMgr.replaceModule(MDMapShareMyMap.this, MDMapShare.class, someArgs);
                                                        break;
                                                }
                                                dismiss();
                                            }
                                        }.show();
                                        break;
                                    } else {
                                        SomeArgs someArgs2 = new SomeArgs();
                                        someArgs2.argi1 = item.ulKey;
                                        mModuleMgr.replaceModule(MDMapShareMyMap.this, MDMapShare.class, someArgs2);
                                        break;
                                    }
                            }
                            // The outer dialog is dismissed for every button, including after the
                            // inner dialog has been shown.
                            dismiss();
                        }
                    }.show();
                }
            });
        }

        /**
         * Tapping a thumbnail opens MDMapShareBrowse with the whole item. Other users' private
         * maps only show a toast.
         */
        private void setMapDetailsClickListener(HFBaseWidget weight, final HPShareMapAPI.HPShareMapItem item) {
            weight.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {
                @Override
                public void onClick(HFBaseWidget widget) {
                    if (item.blPublic || item.ulAuthorID == CldKAccountAPI.getInstance().getKuid()) {
                        MDMapShareMyMap.this.mModuleMgr.replaceModule(MDMapShareMyMap.this, MDMapShareBrowse.class, item);
                    } else {
                        CldToast.showToast(MDMapShareMyMap.this.getContext(), "内容已失效").show();
                    }
                }
            });
        }

        /**
         * Builds a dialog for a collected map, with its label set by whether the key is still
         * collected when the press happens.
         */
        public void longClickItem(final long keyid) {
            // The collected state is read once, when the dialog is built, and both onInitDlg and
            // onClickDlg use that captured value.
            final boolean collection = CldMapShareUtils.getInst().isCollect(keyid);
            new BaseCommonDialog(MDMapShareMyMap.this.mFragment, "UsuallyPrompt.lay", "ChoiceShare", new String[]{"btnCancelCollection", "btnShare", "btnCancel9"}) {
                @Override
                public void onInitDlg(HMILayer layer) {
                    if (collection) {
                        layer.getLabel("lblCancelCollection").setText("取消收藏");
                    } else {
                        layer.getLabel("lblCancelCollection").setText("收藏");
                    }
                }

                @Override
                public void onClickDlg(HFBaseWidget clickedWidget) {
                    int position = clickedWidget.getId();
                    switch (position) {
                        case 0:
                            // Removal is attempted only for a collected key. When
                            // deleteCollectItemByKey succeeds, loadingData rebuilds both lists so
                            // the row disappears. A failed delete or an uncollected key just
                            // closes the dialog.
                            if (collection && CldMapShareUtils.getInst().deleCollectItemByKey(keyid)) {
                                CldToast.showToast(getContext(), "已取消收藏").show();
                                MDMapShareMyMap.this.loadingData();
                                break;
                            }
                            break;
                        case 1:
                            SomeArgs someArgs = new SomeArgs();
                            // The long key is narrowed to int for SomeArgs.argi1, the same field
                            // the created-map share path fills.
                            someArgs.argi1 = (int) keyid;
                            mModuleMgr.replaceModule(MDMapShareMyMap.this, MDMapShare.class, someArgs);
                            break;
                    }
                    dismiss();
                }
            }.show();
        }

        /**
         * Replaces both inner lists with the given data, where null counts as empty. It then
         * builds one style entry per group row and pushes the mapping to the list before notifying
         * it.
         */
        public void refresh(List<?> CollectData, List<?> CreateData) {
            this.innerCollectList.clear();
            this.innerCreateList.clear();
            if (CollectData != null) {
                this.innerCollectList.addAll(CollectData);
            }
            if (CreateData != null) {
                this.innerCreateList.addAll(CreateData);
            }
            // count ends up as the number of heading rows: 0, 1 or 2.
            int count = 0;
            int collectCount = calCollectCount();
            int createCount = calCreateCount();
            if (collectCount != 0) {
                count = 0 + 1;
            }
            if (createCount != 0) {
                count++;
            }
            // This total must equal what getGroupCount returns, or the style mapping and the row
            // count disagree. For example, 3 collect rows and 2 create rows give 2 + 3 + 2 = 7.
            int allCount = count + collectCount + createCount;
            int[] styles = new int[allCount];
            for (int i = 0; i < allCount; i++) {
                styles[i] = EListItemStyle.ThumbnailLayer.listStyle();
            }
            // Every row starts as a thumbnail row. Then the heading rows are marked: index 0 for
            // the first present section, and index C+1 for the create heading when both exist.
            // With C=3, that is index 4.
            if (collectCount != 0) {
                styles[0] = EListItemStyle.SubjectLayer.listStyle();
                if (createCount != 0) {
                    styles[collectCount + 1] = EListItemStyle.SubjectLayer.listStyle();
                }
            } else if (createCount != 0) {
                styles[0] = EListItemStyle.SubjectLayer.listStyle();
            }
            // Setting the mapping before notifying means each row is built with its style already
            // chosen.
            MDMapShareMyMap.this.mlstListBox.setGroupIndexsMapping(styles);
            MDMapShareMyMap.this.mlstListBox.notifyDataChanged();
        }

        /**
         * Triggers a redraw without rebuilding the style mapping, so it fits only changes that
         * keep both row counts the same.
         */
        public void onlyRefresh() {
            MDMapShareMyMap.this.mlstListBox.notifyDataChanged();
        }
    }

    /**
     * Handles the two title buttons. Going back returns to the previous module, and help replaces
     * this module with MDMapShareHelp.
     */
    @Override
    public void onClick(HFBaseWidget widget) {
        int id = widget.getId();
        // toEnum yields null for an id outside the enum's range.
        EWeidget eChildWeidget = EWeidget.toEnum(id);
        switch (eChildWeidget) {
            case btnReturn:
                this.mModuleMgr.returnModule();
                return;
            case btnHelp:
                this.mModuleMgr.replaceModule(this, MDMapShareHelp.class);
                return;
            default:
                return;
        }
    }

    /**
     * Group clicks are accepted and ignored. Taps on items are handled by the per-image listeners
     * set in the adapter.
     */
    @Override
    public void OnClick(HFBaseWidget widget, HFLayerWidget groupWidget, int groupPos) {
    }

    @Override
    public String getLayFileName() {
        return STR_MODULE_NAME;
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    /**
     * Each child layer is matched by name and wired up as it is bound.
     */
    @Override
    public void onBindCtrl(HMILayer targetLayer) {
        String layName = targetLayer.getName();
        if (layName.equals(ELayer.TitleLayer.name())) {
            HFButtonWidget btnClose = targetLayer.getButton(EWeidget.btnReturn.name());
            btnClose.setId(EWeidget.btnReturn.id());
            btnClose.setOnClickListener(this);
            HFButtonWidget btnDivide = targetLayer.getButton(EWeidget.btnHelp.name());
            btnDivide.setId(EWeidget.btnHelp.id());
            btnDivide.setOnClickListener(this);
        } else if (layName.equals(ELayer.MyMapList.name())) {
            // The adapter is created here, so it does not exist until this layer is bound.
            this.mlstListBox = targetLayer.getHmiList(EWeidget.lstListBox.name());
            this.mMapShareAdapter = new MapShareAdapter();
            this.mlstListBox.setAdapter(this.mMapShareAdapter);
            this.mlstListBox.setOnGroupClickListener(this);
        } else if (layName.equals(ELayer.FlipLayer.name())) {
            this.mlstListBox.setListOptWidget(new HMIListOptWidget(targetLayer));
        } else if (layName.equals(ELayer.NoNewsLayer.name())) {
            this.mNoNewsLayer = targetLayer;
            this.mNoNewsLayer.setVisible(true);
        }
    }

    /**
     * Reloads the created and collected lists from CldMapShareUtils, then shows either the adapter
     * rows or the empty-state layer.
     */
    public void loadingData() {
        boolean collectLoaded = false;
        boolean createLoaded = false;
        // The array is sized from the reported count and then filled in place by getCollectAll.
        // The list is rebuilt only if that call reports success, so a failed fetch keeps the
        // earlier contents.
        int collectItemCount = CldMapShareUtils.getInst().getCollectItemCount();
        if (collectItemCount > 0) {
            HPShareMapAPI.HPShareMapItem[] dataCollect = new HPShareMapAPI.HPShareMapItem[collectItemCount];
            collectLoaded = CldMapShareUtils.getInst().getCollectAll(dataCollect);
            if (collectLoaded) {
                if (this.mMyCollectionList == null) {
                    this.mMyCollectionList = new ArrayList<>();
                }
                this.mMyCollectionList.clear();
                // Items are copied in array order, which is the order the adapter pairs them into
                // rows.
                for (int i = 0; i < dataCollect.length; i++) {
                    this.mMyCollectionList.add(i, dataCollect[i]);
                }
            }
        } else if (this.mMyCollectionList != null) {
            this.mMyCollectionList.clear();
        }
        // Created maps follow the same count, fill and copy pattern, through getCount and getAll.
        int createItemCount = CldMapShareUtils.getInst().getCount();
        if (createItemCount > 0) {
            HPShareMapAPI.HPShareMapItem[] dataCreate = new HPShareMapAPI.HPShareMapItem[createItemCount];
            createLoaded = CldMapShareUtils.getInst().getAll(dataCreate);
            if (createLoaded) {
                if (this.mMyCreateList == null) {
                    this.mMyCreateList = new ArrayList<>();
                }
                this.mMyCreateList.clear();
                for (int i = 0; i < createItemCount; i++) {
                    this.mMyCreateList.add(i, dataCreate[i]);
                }
            }
        } else if (this.mMyCreateList != null) {
            this.mMyCreateList.clear();
        }
        // collectLoaded and createLoaded are true only when a non-empty fetch succeeded. If neither
        // did, the empty-state layer is shown and the adapter gets no rows.
        if (collectLoaded || createLoaded) {
            this.mNoNewsLayer.setVisible(false);
            this.mMapShareAdapter.refresh(this.mMyCollectionList, this.mMyCreateList);
            return;
        }
        this.mNoNewsLayer.setVisible(true);
        this.mMapShareAdapter.refresh(null, null);
    }

    /**
     * Each activation reloads local data first, so the list reflects local storage before any sync
     * finishes.
     */
    @Override
    public void onActive(int type) {
        super.onActive(type);
        loadingData();
        // A sync is started only when the type value is 1 and the network is not flagged invalid.
        if (type == 1 && !CldBaseGlobalvas.getInstance().getInvalidNetwork()) {
            CldMapShareSync.getInst().setSyncListener(new OnSyncListener() {
                @Override
                public void onSync(SyncError mSyncError) {
                    // The listener only posts a message. Success and overflow carry no payload,
                    // and any other result passes the SyncError itself as the message parameter.
                    if (SyncError.SYNC_SUCCESS == mSyncError) {
                        HFModesManager.sendMessage(null, MDMapShareMyMap.MSG_ID_SYNC_SUCCESS, null, null);
                    } else if (SyncError.SYNC_PARAM_OVERFLOW == mSyncError) {
                        HFModesManager.sendMessage(null, MDMapShareMyMap.MSG_ID_SYNC_OVERFLOW, null, null);
                    } else {
                        HFModesManager.sendMessage(null, MDMapShareMyMap.MSG_ID_SYNC_FAIL, mSyncError, null);
                    }
                }
            });
            CldMapShareSync.getInst().autoSync();
        }
    }

    /**
     * Receives the sync result messages posted from onActive. A cloud update message calls
     * notifyModuleChanged instead.
     */
    @Override
    public void onReciveMsg(int msgId, Object param) {
        super.onReciveMsg(msgId, param);
        if (MSG_ID_SYNC_SUCCESS == msgId) {
            SyncToast.dismiss();
            CldToast.showToast(getContext(), "同步成功", 1);
        } else if (MSG_ID_SYNC_OVERFLOW == msgId) {
            // The overflow message does not call SyncToast.dismiss, unlike the success and failure
            // branches.
            CldToast.showToast(this.mContext, "共享地图收藏已满，请删除后重试");
        } else if (MSG_ID_SYNC_FAIL == msgId) {
            SyncToast.dismiss();
            // The parameter is the SyncError sent by the failure branch of the listener. Only the
            // two handled cases show a toast.
            SyncError mSyncError = (SyncError) param;
            switch (mSyncError) {
                case SYNC_OTHER_RESULT:
                    CldToast.showToast(getContext(), "同步失败", 0);
                    return;
                case SYNC_NET_EXCEPTION:
                    CldToast.showToast(getContext(), "网络异常，请稍后重试", 0);
                    return;
                default:
                    return;
            }
        } else if (msgId == CLDMessageId.MSG_UPDATEKCLOUD) {
            notifyModuleChanged();
        }
    }
}
