/*
 * Shows the lanes ahead during guidance as rows of image widgets on one of two layers: a five-slot
 * layer for odd lane counts and a six-slot layer for even counts. onBindCtrl fills one ViewHolder
 * per layer from numbered widget names. Both layers must be bound before onUpdate, because every
 * update switches the visibility of both. onUpdate copies the lane state bytes from the guidance
 * data, the byte overload trims more than six lanes to a six-lane window, and the last overload
 * centres that window in the chosen holder, setting icons, selected-lane backgrounds and divider
 * visibility.
 */
package com.belbetra.cc.scene.navi.gd;

import cnv.hf.widgets.HFImageWidget;

import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.gd.CldGuideUtil;
import com.belbetra.log.CldLog;

import hmi.packages.HPGuidanceAPI;

public class MDLaneInformation extends BaseGDModule {

    /**
     * More than six lanes are trimmed to exactly six, so an odd count never exceeds five; five
     * slots are enough for the odd layer.
     */
    protected static final int MAX_SHOW_LANES_NUM = 6;
    protected static final int NUM_ODD_LANE = 5;
    protected static final int NUM_EVEN_LANE = MAX_SHOW_LANES_NUM;
    /**
     * Bit in a lane state byte that marks a selected lane; it decides background highlighting and
     * which end of a long row is kept. It is tested with & against an int, so the byte's sign does
     * not matter.
     */
    protected static final int LANE_SELECTED_MASK = 0x80;

    /**
     * Widget arrays for one layer: one icon and one background per slot, and one fewer divider
     * than slots.
     */
    protected static class ViewHolder {
        public HFImageWidget[] laneImgs;
        public HFImageWidget[] laneBGImgs;
        public HFImageWidget[] laneLineImgs;

        public ViewHolder(int laneNum) {
            laneImgs = new HFImageWidget[laneNum];
            laneBGImgs = new HFImageWidget[laneNum];
            laneLineImgs = new HFImageWidget[laneNum - 1];
        }

        /**
         * Fills container from widgets named baseName followed by a 1-based index, e.g.
         * imgViewFive1 to imgViewFive5 for a five-slot array.
         */
        public void bindControl(HFImageWidget[] container, String baseName,
                HMILayer layer) {
            for (int i = 1; i <= container.length; i++) {
                container[i - 1] = layer.getImage(baseName + i);
            }
        }
        
        /**
         * Logs the visibility flag of each widget in the three arrays as bracketed,
         * comma-separated lists.
         */
        public void debug() {
            String str = "Lane [";
            int i;
            for (i = 0; i < laneImgs.length; i++) {
                str += laneImgs[i].getVisible();
                if (i != laneImgs.length - 1) {
                    str += ",";
                } else {
                    str += "]";
                }
            }
            CldLog.d(str);
            
            str = "LaneBG [";
            for (i = 0; i < laneBGImgs.length; i++) {
                str += laneBGImgs[i].getVisible();
                if (i != laneBGImgs.length - 1) {
                    str += ",";
                } else {
                    str += "]";
                }
            }
            CldLog.d(str);
            
            str = "LaneLine [";
            for (i = 0; i < laneLineImgs.length; i++) {
                str += laneLineImgs[i].getVisible();
                if (i != laneLineImgs.length - 1) {
                    str += ",";
                } else {
                    str += "]";
                }
            }
            CldLog.d(str);
        }
    }

    protected ViewHolder mOddHolder;
    protected ViewHolder mEvenHolder;

    protected HMILayer mOddLayer;
    protected HMILayer mEvenLayer;

    /**
     * Widget name prefixes looked up in the layout; id is the constant's declaration position.
     */
    enum Widgets implements IWidgetsEnum {
        imgSLineSix,
        imgBGSmallSix, imgViewSix, imgSLine, imgBGSmall, imgViewFive;

        @Override
        public int id() {
            return ordinal();
        }
    }

    public MDLaneInformation(HMIModuleFragment fragment) {
        super(fragment);
    }

    @Override
    public String getLayFileName() {
        return "LaneInformation.lay";
    }

    @Override
    public void onBindCtrl(HMILayer layer) {
        // Layers are matched by name; any other layer in the layout is left untouched here.
        if (layer.getName().equals("FiveDriveway")) {
            mOddLayer = layer;
            mOddHolder = new ViewHolder(NUM_ODD_LANE);
            mOddHolder.bindControl(mOddHolder.laneImgs,
                    Widgets.imgViewFive.name(), layer);
            mOddHolder.bindControl(mOddHolder.laneBGImgs,
                    Widgets.imgBGSmall.name(), layer);
            mOddHolder.bindControl(mOddHolder.laneLineImgs,
                    Widgets.imgSLine.name(), layer);

        } else if (layer.getName().equals("SixDriveway")) {
            mEvenLayer = layer;
            mEvenHolder = new ViewHolder(NUM_EVEN_LANE);
            mEvenHolder.bindControl(mEvenHolder.laneImgs,
                    Widgets.imgViewSix.name(), layer);
            mEvenHolder.bindControl(mEvenHolder.laneBGImgs,
                    Widgets.imgBGSmallSix.name(), layer);
            mEvenHolder.bindControl(mEvenHolder.laneLineImgs,
                    Widgets.imgSLineSix.name(), layer);
        }
    }

    @Override
    public void onUpdate(int type) {
        super.onUpdate(type);
        updateLaneInfo(mGdJv);
    }

    private void updateLaneInfo(HPGuidanceAPI.HPGDJV jvInfo) {
        int laneNum = jvInfo.getNumOfLanes();
        // A lane count of zero leaves the previous display as it was.
        if (laneNum == 0) {
            return;
        }
        // Copies the states into a fresh array, because the byte overload overwrites entries when
        // it trims.
        byte[] laneStatus = new byte[laneNum];
        int i;
        for (i = 0; i < laneNum; i++) {
            laneStatus[i] = jvInfo.getByteLaneStates(i);
        }
        if (CldLog.isLogOpen()) {
            String str = "";
            for (i = 0; i < laneStatus.length; i++) {
                // A state with the selected bit set is a negative byte, so it prints
                // sign-extended, e.g. ffffff81.
                str += Integer.toHexString(laneStatus[i]);
                if (i != laneStatus.length - 1) {
                    str += ", ";
                }
            }
            CldLog.d("Lanes - " + str);
        }
        updateLaneInfo(laneStatus);
    }
    
    private void updateLaneInfo(byte[] laneStatus) {
        int iDrawFirstIdx = 0;
        int iDrawNums = laneStatus.length;
        // With more than six lanes, a six-lane window is kept at the end nearer the first selected
        // lane, and the window's lane at the cut side gets state 0.
        if (laneStatus.length > MAX_SHOW_LANES_NUM) {
            int iFirstLight = 0;
            for (int i = 0; i < laneStatus.length; i++) {
                if ((laneStatus[i] & LANE_SELECTED_MASK) > 0) {
                    iFirstLight = i;
                    break;
                }
            }
            // Example: with 8 lanes and the first selected lane at index 6, 6 is not below 4, so
            // the window starts at 2, state 2 is cleared and lanes 2 to 7 are drawn. With the
            // first selected lane at 1, lanes 0 to 5 are drawn and state 5 is cleared. If no lane
            // is selected, the first selected index counts as 0.
            if (iFirstLight < (laneStatus.length / 2)) {
                laneStatus[MAX_SHOW_LANES_NUM - 1] = 0; // 去掉最后一条车道显示。
            } else {
                iDrawFirstIdx = laneStatus.length - MAX_SHOW_LANES_NUM;
                laneStatus[iDrawFirstIdx] = 0; // 去掉第一条车道显示。
            }
            iDrawNums = MAX_SHOW_LANES_NUM;
        }
        CldLog.d("Lanes - First: " + iDrawFirstIdx + ", Num: " + iDrawNums 
                + ", Total: " + laneStatus.length);
        updateLaneInfo(laneStatus, iDrawFirstIdx, iDrawNums);
    }

    private void updateLaneInfo(byte[] laneStatus, int iDrawFirstIdx,
            int iDrawNums) {
        int iImgIdx;
        ViewHolder holder;
        // Even counts use the six-slot holder and odd counts the five-slot one. iImgIdx is the
        // first slot used, which centres the lanes: e.g. 4 lanes start at slot (6-4)/2 = 1 and
        // fill slots 1 to 4.
        if (iDrawNums % 2 == 0) {
            holder = mEvenHolder;
            iImgIdx = (MAX_SHOW_LANES_NUM - iDrawNums) / 2;
            mOddLayer.setVisible(false);
            mEvenLayer.setVisible(true);
        } else {
            holder = mOddHolder;
            iImgIdx = (NUM_ODD_LANE - iDrawNums) / 2;
            mOddLayer.setVisible(true);
            mEvenLayer.setVisible(false);
        }

        int i;
        for (i = 0; i < holder.laneImgs.length; i++) {
            if (i >= iImgIdx && i < (iImgIdx + iDrawNums)) {
                holder.laneImgs[i].setVisible(true);
                // Slot i maps to state index i + iDrawFirstIdx - iImgIdx, so the first used slot
                // shows the window's first lane.
                byte curStatus = laneStatus[i + iDrawFirstIdx - iImgIdx];
                int imgId = CldGuideUtil.getLaneImage(curStatus);
                CldModeUtils.setWidgetDrawable(holder.laneImgs[i], imgId);
            } else {
                holder.laneImgs[i].setVisible(false);
            }
        }

        for (i = 0; i < holder.laneBGImgs.length; i++) {
            if (i >= iImgIdx && i < (iImgIdx + iDrawNums)) {
                byte curStatus = laneStatus[i + iDrawFirstIdx - iImgIdx];
                // A background appears only behind a lane whose state has the selected bit.
                if ((curStatus & LANE_SELECTED_MASK) > 0) {
                    holder.laneBGImgs[i].setVisible(true);
                } else {
                    holder.laneBGImgs[i].setVisible(false);
                }

            } else {
                holder.laneBGImgs[i].setVisible(false);
            }
        }

        // Each divider index is tested against the used slot range. An in-range middle index also
        // shows divider i-1, and an out-of-range index is hidden.
        for (i = 0; i < holder.laneLineImgs.length; i++) {
            if (i >= iImgIdx && i < (iImgIdx + iDrawNums)) {
                if (i == 0) {
                    // 设置第一个分割线可见
                    holder.laneLineImgs[i].setVisible(true);
                } else if (i == holder.laneLineImgs.length - 1) {
                    // 设置最后一个分割线可见
                    holder.laneLineImgs[i].setVisible(true);
                } else {
                    // 设置每个车道两旁的分割线可见
                    // 每个车道有两条分割线
                    holder.laneLineImgs[i - 1].setVisible(true);
                    holder.laneLineImgs[i].setVisible(true);
                }
            } else {
                holder.laneLineImgs[i].setVisible(false);
            }
        }
    }
}
