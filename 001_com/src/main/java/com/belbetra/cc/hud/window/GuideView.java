/*
 * Builds and refreshes a head-up guidance window. A lazily created singleton stacks six
 * single-layer groups from Electronic.lay into one vertical layout. Each updateView call takes a
 * HudGuideInfo, decides which layers are shown, and fills their labels and turn icon, using
 * setGdPinInfo for turn guidance and setCommGpInfo with getHWInfo1 for highway facility pins. The
 * inner SingleLayer writes each layer's widgets into this object's fields, so updates rely on
 * getView having built the layers first. Day/night changes are stored by onDayChange and applied
 * on the next update that carries guidance data, while size changes are forwarded at once to every
 * built layer.
 */
package com.belbetra.cc.hud.window;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.canve.ex.HMIWPoint;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.HMIWinLayerGroup;
import com.belbetra.cc.scene.navi.gd.CldGdUtils;
import com.belbetra.cc.ui.FontAttr;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldSpannableUtils;
import com.belbetra.cc.util.gd.CldGuideUtil;
import com.belbetra.nv.datastruct.HudGuideInfo;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.route.CldRoute;

import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;

import java.util.List;

public class GuideView implements IWindowUpdate, IWinCustomUI {
    /**
     * Holds the application context, not the caller's, because the static singleton keeps it for
     * the life of the process.
     */
    private Context mContext;
    private static final int MAX_LANE_NUM = 7;
    private View mView;

    private LinearLayout mGuiLayout;
    /**
     * Single shared instance; the layer fields and widget fields below belong to it.
     */
    private static GuideView mGuideView;

    private GuideView(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * The context passed on the first call is the one kept; contexts given on later calls are
     * ignored once the instance exists.
     */
    public static GuideView getInstance(Context context) {
        if (mGuideView == null) {
            mGuideView = new GuideView(context);
        }
        return mGuideView;
    }

    /**
     * Returns the cached root once built. Otherwise it builds the root only while the current mode
     * is an HMIModuleFragment, because every SingleLayer needs that fragment.
     */
    public View getView() {

        if (this.mView != null) {
            return this.mView;
        }

        HFModeWidget mode = HFModesManager.getCurrentMode();
        // Nothing is cached on this path, so a later call tries the whole build again.
        if (!(mode instanceof HMIModuleFragment))
            return null;
        if (mGuiLayout == null) {
            mGuiLayout = new LinearLayout(mContext);
            mGuiLayout.setOrientation(LinearLayout.VERTICAL);
        }

        // A FrameLayout draws its children in the order they were added, so the highway layers
        // added last sit on top of HalfUp and TopGuide_1.
        FrameLayout frameLayout = new FrameLayout(mContext);
        // Each layer is created, added, initialised and given its starting visibility only when
        // its field is still null, so the widget fields it binds are filled once.
        if (HalfUpView == null) {
            HalfUpView = new SingleLayer((HMIModuleFragment) mode,
                    GuideView.HalfUp);
            frameLayout.addView(HalfUpView);
            HalfUpView.init();
            HalfUpView.setVisibility(View.VISIBLE);
        }

        if (TopGuideView == null) {
            TopGuideView = new SingleLayer((HMIModuleFragment) mode,
                    GuideView.TopGuide_1);
            frameLayout.addView(TopGuideView);
            TopGuideView.init();
            TopGuideView.setVisibility(View.VISIBLE);
        }

        if (Highway1View == null) {
            Highway1View = new SingleLayer((HMIModuleFragment) mode,
                    GuideView.Highway1);
            frameLayout.addView(Highway1View);
            Highway1View.init();
            // The three highway layers start hidden; setCommGpInfo shows at most one of them,
            // chosen by the number of highway pins.
            Highway1View.setVisibility(View.GONE);
        }

        if (Highway2View == null) {
            Highway2View = new SingleLayer((HMIModuleFragment) mode,
                    GuideView.Highway2);
            frameLayout.addView(Highway2View);
            Highway2View.init();
            Highway2View.setVisibility(View.GONE);
        }

        if (Highway3View == null) {
            Highway3View = new SingleLayer((HMIModuleFragment) mode,
                    GuideView.Highway3);
            frameLayout.addView(Highway3View);
            Highway3View.init();
            Highway3View.setVisibility(View.GONE);
        }

        // The overlay frame is added first and the bottom bar below it, because the root is a
        // vertical LinearLayout that lays children out in order.
        mGuiLayout.addView(frameLayout);
        if (BottomView == null) {
            // The bottom bar spans the full width and takes only the height its content needs.
            BottomView = new SingleLayer((HMIModuleFragment) mode,
                    GuideView.Bottom3_2);
            mGuiLayout.addView(BottomView, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            BottomView.init();
            BottomView.setVisibility(View.VISIBLE);
        }

        // Caching here makes every later getView call return this same layout.
        this.mView = mGuiLayout;
        return this.mView;
    }

    /**
     * Does nothing; scaling reaches the layers through setSizeChange instead.
     */
    @Override
    public void onSizeChange() {
    }

    @Override
    public void updateView(HudGuideInfo hudGdInfo) {
        if (hudGdInfo != null) {

            HPGuidanceAPI.HPGDInfo gdInfo = hudGdInfo.getGdInfo();
            if (gdInfo == null) {
                return;
            }
            // Pushes a day/night switch stored by onDayChange to every built layer once, then
            // clears the flag so later updates skip this step.
            if (isDayChanged) {
                if (HalfUpView != null) {
                    HalfUpView.onDayChange(isDay);
                }
                if (TopGuideView != null) {
                    TopGuideView.onDayChange(isDay);
                }
                if (Highway1View != null) {
                    Highway1View.onDayChange(isDay);
                }
                if (Highway2View != null) {
                    Highway2View.onDayChange(isDay);
                }
                if (Highway3View != null) {
                    Highway3View.onDayChange(isDay);
                }
                if (BottomView != null) {
                    BottomView.onDayChange(isDay);
                }
                isDayChanged = false;
            }
            boolean isHaveHW = false;
            // A highway facility counts as present only when the first pin has a nonzero HWGPType;
            // a pin list with no entries means no highway facility.
            if (gdInfo.getJv().getNumber() > 0) {
                if (gdInfo.getJv().getPinInfo(0).getHWGPType() != 0) {
                    isHaveHW = true;
                }
            }
            boolean haveRoute = hudGdInfo.isHaveRoute();
            boolean isHaveJV = false;
            // Only JV types above 1 count. Type 0, type 1 and negative values leave isHaveJV
            // false.
            if (gdInfo.getJv().getType() > 0 && gdInfo.getJv().getType() != 1) {
                isHaveJV = true;
            }

            // HalfUp follows the route state alone: it is shown exactly when a route exists.
            if (haveRoute == false) {
                if (HalfUpView != null) {
                    HalfUpView.setVisibility(View.GONE);
                }
            } else {
                if (HalfUpView != null) {
                    HalfUpView.setVisibility(View.VISIBLE);
                }
            }

            // The top guide gives way to a JV or a highway facility. The bottom bar below gives
            // way only to a JV, so it stays visible during highway guidance.
            if (!haveRoute || isHaveJV || isHaveHW) {
                // Hides the layer only if it is currently visible, so a hidden layer is not set
                // again.
                if (TopGuideView != null && TopGuideView.getVisible()) {
                    TopGuideView.setVisibility(View.GONE);
                }
            } else {
                if (TopGuideView != null) {
                    TopGuideView.setVisibility(View.VISIBLE);
                }
            }
            if (!haveRoute || isHaveJV) {
                if (BottomView != null && BottomView.getVisible()) {
                    BottomView.setVisibility(View.GONE);
                }
            } else {
                if (BottomView != null) {
                    BottomView.setVisibility(View.VISIBLE);
                }
            }

            // With no highway facility, all three highway layers are hidden here. These fields are
            // used without null checks, so getView must already have created them.
            if (isHaveHW) {
                setCommGpInfo(gdInfo);
            } else {
                Highway1View.setVisibility(View.GONE);
                Highway2View.setVisibility(View.GONE);
                Highway3View.setVisibility(View.GONE);
            }
            if (haveRoute) {
                // With a route but no guidance pins and some distance left, the top guide shows a
                // plain "keep on current road" line and the bottom bar shows the trip totals. The
                // method then returns without calling setGdPinInfo.
                if (gdInfo.getJv().getNumber() <= 0) {
                    if (gdInfo.getRemDistance() != 0) {
                        // Drawable 9630 is the same icon setGdPinInfo shows when the next junction
                        // is 3000 or more away.
                        CldModeUtils.setWidgetDrawable(imgTurnIndicator,
                                9630);

                        CldSpannableUtils.set(lblDest, FontAttr
                                .createSpanHudWindow("沿", FontAttr.SIZE_13, "当前道路",
                                        size_14, "行驶", FontAttr.SIZE_13));
                        // Clears the next-junction distance label, since there is no junction to
                        // count down to.
                        lblTotalMileage.setText("");
                        int TotalRemDistance = gdInfo.getRemDistance();
                        int TotalRemTime = gdInfo.getRemTime();
                        String strRemDis = CldGdUtils
                                .convertDistanceZh(TotalRemDistance);
                        // The split point between number and unit is the index of "米"; a kilometre
                        // string has no "米", so the search falls back to "公里". For "211公里", pos is
                        // 3: "211" gets size_12 and "公里" gets size_10.
                        int pos = strRemDis.indexOf("米");
                        if (pos == -1) {
                            pos = strRemDis.indexOf("公里");
                        }
                        CldSpannableUtils
                                .set(lblTotalDistance, FontAttr
                                        .createSpanHudWindow2(strRemDis, 0, pos,
                                                size_12, pos, strRemDis.length(),
                                                size_10));
                        String strRemTime = CldGdUtils.convertTime(TotalRemTime);

                        lblTime1.setText(strRemTime);
                        return;
                    }
                }
                // Top-guide labels are passed in this order: lblDest for the instruction,
                // lblTotalMileage for the next-junction distance, then the bottom bar's total
                // distance and time labels, then the turn icon.
                setGdPinInfo(gdInfo, lblDest, lblTotalMileage, lblTotalDistance,
                        lblTime1, imgTurnIndicator);
            }
        }

    }

    /**
     * Builds the instruction line, the next-junction distance, the trip totals and the turn icon.
     * Only the first pin is read; with no pins, the destination stands in as the next target.
     */
    private void setGdPinInfo(HPGuidanceAPI.HPGDInfo gdInfo, HFLabelWidget lblDesc,
                              HFLabelWidget lblDistance, HFLabelWidget lblTotalRemDis,
                              HFLabelWidget lblTotalRemTime, HFImageWidget imgTurnIndicator) {
        HPGuidanceAPI.HPGDJV gdJv = gdInfo.getJv();

        String nextCrossName = "";
        boolean isStraignt = false;
        boolean isDirection = false;
        boolean isPass = false;
        boolean isDest = false;
        boolean isSA = false;

        int nextCrossDistance = 0;
        // Every flag and name below comes from pin 0 alone; later pins are ignored here.
        if (gdJv.getNumber() > 0) {
            HPGuidanceAPI.HPGDPinInfo pinInfo = gdJv.getPinInfo(0);
            isStraignt = pinInfo.getEDirection() == 0;
            nextCrossDistance = pinInfo.getRemLength();
            // isSA depends on the JV type of the whole guidance record, not on a field of the pin.
            isSA = (gdJv.getType() == 14 || gdJv.getType() == 15);
            String name1 = pinInfo.getName1();
            String name2 = pinInfo.getName2();
            String routeNo = pinInfo.getRoadNo();
            if (!TextUtils.isEmpty(name1)) {
                // 把名称设置为最多两个的组合
                if (!TextUtils.isEmpty(name2)) {
                    isDirection = true;
                    // Two names are joined with ";". That marker later turns into a space and
                    // forces the "toward … direction" wording.
                    nextCrossName = name1 + ";" + name2;
                } else {
                    HPCommonAPI hpCommonAPI = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
                    // With one name, the road number is combined with it through roadNoAppendName
                    // when a road number exists; otherwise the bare name is used.
                    nextCrossName = TextUtils.isEmpty(routeNo) ? name1 : hpCommonAPI.roadNoAppendName(routeNo, name1);
                }
            } else {
                // Without a first name, the junction name comes from
                // CldGdUtils.convertNextCrossName on the whole JV. It may be null; that case is
                // handled further down.
                nextCrossName = CldGdUtils.convertNextCrossName(gdJv);
            }
            // SPGPType 2 marks a pass-through point and 1 marks the destination. Both feed the
            // "arrive" wording and the icon choice below.
            if (pinInfo.getSPGPType() == 2) {
                isPass = true;
            }
            if (pinInfo.getSPGPType() == 1) {
                isDest = true;
            }
            // A pin with BlDirectionName above zero and a nonempty first name also gets the
            // direction wording, even when it has only one name.
            if (!isDirection && pinInfo.getBlDirectionName() > 0 && !(TextUtils.isEmpty(name1))) {
                isDirection = true;
            }
        } else {
            // With no pins, the remaining trip length becomes the next-target distance. Under
            // 5000, and only with a planned route, the destination's name is shown as the target.
            isStraignt = true;
            nextCrossDistance = gdInfo.getRemDistance();
            if (nextCrossDistance < 5000 && CldRoute.isPlannedRoute()) {
                nextCrossName = CldRoute.getDestination()
                        .getName();
            }
        }

        // 总剩余距离
        int TotalRemDistance = gdInfo.getRemDistance();
        // 总剩余时间
        int TotalRemTime = gdInfo.getRemTime();

        // Same number/unit split as in updateView: the number part gets size_12 and the unit gets
        // size_10.
        String strRemDis = CldGdUtils.convertDistanceZh(TotalRemDistance);
        int pos = strRemDis.indexOf("米");
        if (pos == -1) {
            pos = strRemDis.indexOf("公里");
        }
        // 设置剩余距离,例如：211公里
        CldSpannableUtils.set(lblTotalRemDis, FontAttr.createSpanHudWindow2(
                strRemDis, 0, pos, size_12, pos, strRemDis.length(), size_10));

        // 设置剩余时间
        String strRemTime = CldGdUtils.convertTime(TotalRemTime);
        // The remaining time is shown as one span at size_12, with no split.
        CldSpannableUtils.set(lblTotalRemTime,
                FontAttr.createSpanHudWindow(strRemTime, size_12));
        // 组合显示
        if (nextCrossName == null) {
            // A null name falls back to the generic junction label, so the contains and length
            // calls below always have a string.
            nextCrossName = "岔路口";
        }
        // Any ";" forces direction wording, whatever set the name. Every ";" becomes a space for
        // display, so "A;B" shows as "A B".
        if (nextCrossName.contains(";")) {
            isDirection = true;
            nextCrossName = nextCrossName.replaceAll(";", " ");
        }
        // 获取下一个路口的距离
        String strNextCross = CldGdUtils.convertDistanceZh(nextCrossDistance);
        // The "后" suffix is appended before the split, so the unit span covers it too. For
        // "799米后", pos is 3: "799" gets size_26 and "米后" gets SIZE_13.
        strNextCross += "后";
        pos = strNextCross.indexOf("米");
        if (pos == -1) {
            pos = strNextCross.indexOf("公里");
        }
        // 设置距离，例如：799米后
        CldSpannableUtils.set(lblDistance, FontAttr.createSpanHudWindow2(
                strNextCross, 0, pos, size_26, pos, strNextCross.length(),
                FontAttr.SIZE_13));

        // 设置语句+地名 + 后缀
        String prefix = "进入";
        // The wording is chosen in priority order: pass-through or destination, then SA, then
        // direction, then the default "进入" unless the follow-road test below matches.
        String suffix = "";
        if (isPass || isDest) {
            prefix = "到达";
            suffix = "";
        } else if (isSA) {
            prefix = "经过";
            suffix = "";
        } else if (isDirection) {
            prefix = "往";
            suffix = "方向";
        } else {
            // 路口位置变化时刷新当前道路名称
            if (gdJv.getNumber() > 0) {
                // The current road name is fetched again only when the cached name is empty or the
                // first pin's point differs from the stored point. This avoids a lookup on every
                // update while the junction stays the same.
                HPGuidanceAPI.HPGDPinInfo pinInfo = gdJv.getPinInfo(0);
                HPDefine.HPWPoint wPoint = pinInfo.getPoint();
                if (TextUtils.isEmpty(mLastGDInfoRoadName)
                        || mLastGDInfoPoint.compareTo(wPoint) != 0) {
                    // The stored point is static, so the comparison survives across calls and view
                    // rebuilds.
                    mLastGDInfoPoint.setPoint(wPoint);
                    String strRoadWholeName = CldGuideUtil.getLocRoadName();
                    mLastGDInfoRoadName = strRoadWholeName;
                }
            }

            String strRoadWholeName = mLastGDInfoRoadName;
            // "Keep along … road" wording applies when the cached road name equals the target
            // name. It also applies when the cached name is empty and the manoeuvre is straight. A
            // null road name keeps the default prefix.
            if (strRoadWholeName != null
                    && ((strRoadWholeName.length() == 0 && isStraignt) || strRoadWholeName
                    .equals(nextCrossName))) {
                prefix = "沿";
                suffix = "行驶";
            }
        }
        // Names over 18 characters are cut to their first 18 and given "..", so a 25-character
        // name shows as 20 characters.
        if (nextCrossName.length() > 18) {
            nextCrossName = nextCrossName.substring(0, 18) + "..";
        }
        // 设置语句,例如：进入厦岩路口
        CldSpannableUtils.set(lblDesc, FontAttr.createSpanHudWindow(prefix,
                FontAttr.SIZE_13, nextCrossName, size_14, suffix,
                FontAttr.SIZE_13));

        //设置路口引导图标
        int idDirec;
        // The order of checks matters: a target 3000 or more away shows 9630 even when it is the
        // destination or a pass-through point. The destination icon 9650 needs fewer than 100
        // left.
        if (nextCrossDistance >= 3000) {
            idDirec = 9630;
        } else if (isDest && nextCrossDistance < 100) {
            idDirec = 9650;
        } else if (isPass) {
            idDirec = 9730;
        } else {
            // In every other case the icon comes from the JV's direction through
            // CldGdUtils.convertDirection.
            idDirec = CldGdUtils.convertDirection(gdJv.getDirection(), true);
        }
        CldModeUtils.setWidgetDrawable(imgTurnIndicator, idDirec);
    }

    /**
     * Returns {facility code, display name, distance text} for one highway pin. It returns null
     * when the pin is null or has no first name.
     */
    protected String[] getHWInfo1(HPGuidanceAPI.HPGDPinInfo pinInfo) {
        if (pinInfo == null) {
            return null;
        }
        String[] highway = new String[3];
        // Only HWGPType values 1 to 4 set a code; any other value leaves slot 0 null.
        switch (pinInfo.getHWGPType()) {
            case 1:
                highway[0] = "SA";
                break;
            case 2:
                highway[0] = "JC";
                break;
            case 3:
                highway[0] = "IC";
                break;
            case 4:
                highway[0] = "TG";
        }
        String name1 = pinInfo.getName1();
        String name2 = pinInfo.getName2();
        String routeNo = pinInfo.getRoadNo();
        // Names are joined exactly as in setGdPinInfo, with ";" between two names, but the ";" is
        // left in place here.
        if (!TextUtils.isEmpty(name1)) {
            // 把名称设置为最多两个的组合
            if (!TextUtils.isEmpty(name2)) {
                highway[1] = name1 + ";" + name2;
            } else {
                HPCommonAPI commapi = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
                highway[1] = TextUtils.isEmpty(routeNo) ? name1 : commapi.roadNoAppendName(routeNo, name1);
            }
        } else {
            return null;
        }

        // The distance uses convertDistanceEn, unlike the Chinese-unit formatting of the turn
        // guidance.
        highway[2] = CldGdUtils
                .convertDistanceEn(pinInfo.getRemLength());
        return highway;
    }

    /**
     * Shows exactly one highway layer, chosen by the number of highway pins, and fills its rows in
     * pin order. Type text gets size_40; road and distance get size_24.
     */
    protected void setCommGpInfo(HPGuidanceAPI.HPGDInfo Info) {
        if (Info == null) {
            return;
        }

        // CldGdUtils.getAllHwGpPins collects the highway pins; the count picks the layer.
        List<HPGuidanceAPI.HPGDPinInfo> hwGpPins = CldGdUtils.getAllHwGpPins(Info);
        int num = hwGpPins.size();
        // Zero pins, or more than three, match no branch, so the highway layers keep whatever
        // visibility and text they had.
        if (num <= 0) {
            return;
        }
        String strType = "";
        String strRoad = "";
        String strDistance = "";
        // The layer is switched on before its data is checked. An unusable pin therefore leaves
        // Highway1 visible with its earlier text.
        if (num == 1) {
            Highway1View.setVisibility(View.VISIBLE);
            Highway2View.setVisibility(View.GONE);
            Highway3View.setVisibility(View.GONE);

            String[] hwInfo = getHWInfo1(hwGpPins.get(0));
            if (hwInfo == null || hwInfo.length < 3) {
                return;
            }
            strType = hwInfo[0];
            strRoad = hwInfo[1];
            strDistance = hwInfo[2];

            // Each label is one span over its whole text; the two index arguments are 0 and the
            // text length.
            CldSpannableUtils.set(lblServiceArea1, FontAttr
                    .createSpanHudWindow2(strType, 0, strType.length(), size_40));
            CldSpannableUtils.set(lblHigWay1, FontAttr.createSpanHudWindow2(
                    strRoad, 0, strRoad.length(), size_24));
            CldSpannableUtils.set(lblDistance1, FontAttr.createSpanHudWindow2(
                    strDistance, 0, strDistance.length(), size_24));
        } else if (num == 2) {
            // Row i of Highway2 gets pin i. A null result from getHWInfo1 leaves that row's
            // earlier text in place while the other row is still filled.
            Highway1View.setVisibility(View.GONE);
            Highway2View.setVisibility(View.VISIBLE);
            Highway3View.setVisibility(View.GONE);

            String[] hwInfo1 = getHWInfo1(hwGpPins.get(0));
            String[] hwInfo2 = getHWInfo1(hwGpPins.get(1));

            if (hwInfo1 != null && hwInfo1.length >= 3) {
                strType = hwInfo1[0];
                strRoad = hwInfo1[1];
                strDistance = hwInfo1[2];

                CldSpannableUtils.set(lblServiceArea2[0],
                        FontAttr.createSpanHudWindow2(strType, 0,
                                strType.length(), size_40));
                CldSpannableUtils.set(lblHigWay2[0],
                        FontAttr.createSpanHudWindow2(strRoad, 0,
                                strRoad.length(), size_24));
                CldSpannableUtils.set(lblDistance2[0],
                        FontAttr.createSpanHudWindow2(strDistance, 0,
                                strDistance.length(), size_24));
            }

            if (hwInfo2 != null && hwInfo2.length >= 3) {
                strType = hwInfo2[0];
                strRoad = hwInfo2[1];
                strDistance = hwInfo2[2];

                CldSpannableUtils.set(lblServiceArea2[1],
                        FontAttr.createSpanHudWindow2(strType, 0,
                                strType.length(), size_40));
                CldSpannableUtils.set(lblHigWay2[1],
                        FontAttr.createSpanHudWindow2(strRoad, 0,
                                strRoad.length(), size_24));
                CldSpannableUtils.set(lblDistance2[1],
                        FontAttr.createSpanHudWindow2(strDistance, 0,
                                strDistance.length(), size_24));
            }

        } else if (num == 3) {
            // Same scheme as two pins, over the three rows bound from the Highway3 layer.
            Highway1View.setVisibility(View.GONE);
            Highway2View.setVisibility(View.GONE);
            Highway3View.setVisibility(View.VISIBLE);

            String[] hwInfo1 = getHWInfo1(hwGpPins.get(0));
            String[] hwInfo2 = getHWInfo1(hwGpPins.get(1));
            String[] hwInfo3 = getHWInfo1(hwGpPins.get(2));

            if (hwInfo1 != null && hwInfo1.length >= 3) {
                strType = hwInfo1[0];
                strRoad = hwInfo1[1];
                strDistance = hwInfo1[2];

                CldSpannableUtils.set(lblServiceArea3[0],
                        FontAttr.createSpanHudWindow2(strType, 0,
                                strType.length(), size_40));
                CldSpannableUtils.set(lblHigWay3[0],
                        FontAttr.createSpanHudWindow2(strRoad, 0,
                                strRoad.length(), size_24));
                CldSpannableUtils.set(lblDistance3[0],
                        FontAttr.createSpanHudWindow2(strDistance, 0,
                                strDistance.length(), size_24));
            }
            if (hwInfo2 != null && hwInfo2.length >= 3) {
                strType = hwInfo2[0];
                strRoad = hwInfo2[1];
                strDistance = hwInfo2[2];

                CldSpannableUtils.set(lblServiceArea3[1],
                        FontAttr.createSpanHudWindow2(strType, 0,
                                strType.length(), size_40));
                CldSpannableUtils.set(lblHigWay3[1],
                        FontAttr.createSpanHudWindow2(strRoad, 0,
                                strRoad.length(), size_24));
                CldSpannableUtils.set(lblDistance3[1],
                        FontAttr.createSpanHudWindow2(strDistance, 0,
                                strDistance.length(), size_24));
            }
            if (hwInfo3 != null && hwInfo3.length >= 3) {
                strType = hwInfo3[0];
                strRoad = hwInfo3[1];
                strDistance = hwInfo3[2];

                CldSpannableUtils.set(lblServiceArea3[2],
                        FontAttr.createSpanHudWindow2(strType, 0,
                                strType.length(), size_40));
                CldSpannableUtils.set(lblHigWay3[2],
                        FontAttr.createSpanHudWindow2(strRoad, 0,
                                strRoad.length(), size_24));
                CldSpannableUtils.set(lblDistance3[2],
                        FontAttr.createSpanHudWindow2(strDistance, 0,
                                strDistance.length(), size_24));
            }
        }
    }

    /**
     * One HMIWinLayerGroup per named layer of Electronic.lay. Being an inner class, it writes the
     * widgets it binds straight into the enclosing GuideView's fields.
     */
    private class SingleLayer extends HMIWinLayerGroup {
        private String layerName;

        public SingleLayer(HMIModuleFragment module, String layerName) {
            super(module);
            this.layerName = layerName;
        }

        @Override
        public void onUpdate() {

        }

        @Override
        public String getLayFileName() {
            return "Electronic.lay";
        }

        @Override
        public void onLoadChildLayer() {
            // Loads only the one layer this group was created for, so each group's onBindCtrl sees
            // at most that layer.
            addChildLayer(layerName, 0, true, null);
        }

        @Override
        public void onBindCtrl(HMILayer layer) {
            // Chooses which widget fields to fill by the layer's name. A layer matching none of
            // the six names is hidden.
            if (layer.getName().equals(HalfUp)) {
                // HalfUp 图层无需绑定控件

            } else if (layer.getName().equals(TopGuide_1)) {
                lblTotalMileage = layer.getLabel("lblTotalMileage");
                imgTurnIndicator = layer.getImage("imgTurnIndicator");
                lblDest = layer.getLabel("lblDest");

            } else if (layer.getName().equals(Bottom3_2)) {
                lblTotalDistance = layer.getLabel("lblTotalDistance");
                lblTime1 = layer.getLabel("lblTime1");
                imgBGBrose = layer.getImage("imgBGBrose");
            } else if (layer.getName().equals(Highway1)) {
                lblServiceArea1 = layer.getLabel("lblServiceArea1");
                lblHigWay1 = layer.getLabel("lblHighway1");
                lblDistance1 = layer.getLabel("lblDistance1");

            } else if (layer.getName().equals(Highway2)) {
                // Highway2 widgets are numbered after Highway1's: with len 2, row i reads suffix 2
                // + i, which gives 2 and 3.
                int len = 2;
                if (lblServiceArea2 == null) {
                    lblServiceArea2 = new HFLabelWidget[len];
                }
                if (lblHigWay2 == null) {
                    lblHigWay2 = new HFLabelWidget[len];
                }
                if (lblDistance2 == null) {
                    lblDistance2 = new HFLabelWidget[len];
                }

                for (int i = 0; i < len; i++) {
                    lblServiceArea2[i] = layer.getLabel("lblServiceArea"
                            + (len + i));
                    lblHigWay2[i] = layer
                            .getLabel("lblHighway" + (len + i));
                    lblDistance2[i] = layer.getLabel("lblDistance"
                            + (len + i));
                }

            } else if (layer.getName().equals(Highway3)) {
                // Highway3 continues the numbering: with len 3, row i reads suffix 3 + i + 1,
                // which gives 4, 5 and 6.
                int len = 3;
                if (lblServiceArea3 == null) {
                    lblServiceArea3 = new HFLabelWidget[len];
                }
                if (lblHigWay3 == null) {
                    lblHigWay3 = new HFLabelWidget[len];
                }
                if (lblDistance3 == null) {
                    lblDistance3 = new HFLabelWidget[len];
                }

                for (int i = 0; i < len; i++) {
                    lblServiceArea3[i] = layer.getLabel("lblServiceArea"
                            + (len + i + 1));
                    lblHigWay3[i] = layer.getLabel("lblHighway"
                            + (len + i + 1));
                    lblDistance3[i] = layer.getLabel("lblDistance"
                            + (len + i + 1));
                }

            } else {
                layer.setVisible(false);
            }

        }
    }

    /**
     * The six layer groups created by getView. Most update code checks them for null, but the
     * highway branches of updateView and setCommGpInfo do not.
     */
    private HMIWinLayerGroup HalfUpView;// Electronic HalfUp
    private HMIWinLayerGroup TopGuideView;// Electronic TopGuide_1
    private HMIWinLayerGroup Highway1View;
    private HMIWinLayerGroup Highway2View;
    private HMIWinLayerGroup Highway3View;
    private HMIWinLayerGroup BottomView;

    /**
     * These layer names serve both as the argument to addChildLayer and as the match keys in
     * onBindCtrl, so the two uses must stay the same.
     */
    private static final String HalfUp = "HalfUp";
    private static final String TopGuide_1 = "TopGuide_1";
    private static final String Bottom3_2 = "Bottom3_2";
    private static final String Highway1 = "Highway1";
    private static final String Highway2 = "Highway2";
    private static final String Highway3 = "Highway3";

    // UI变量
    private HFLabelWidget lblTotalMileage;
    private HFImageWidget imgTurnIndicator;
    private HFLabelWidget lblDest;
    private HFLabelWidget lblTotalDistance;
    private HFLabelWidget lblTime1;
    private HFImageWidget imgBGBrose;
    private HFLabelWidget lblServiceArea1;
    private HFLabelWidget lblHigWay1;
    private HFLabelWidget lblDistance1;

    private HFLabelWidget[] lblServiceArea2;
    private HFLabelWidget[] lblHigWay2;
    private HFLabelWidget[] lblDistance2;

    private HFLabelWidget[] lblServiceArea3;
    private HFLabelWidget[] lblHigWay3;
    private HFLabelWidget[] lblDistance3;

    /**
     * Static cache of the last first-pin point and its road name. setGdPinInfo uses it to skip
     * road-name lookups while the junction point stays the same.
     */
    private static HMIWPoint mLastGDInfoPoint = new HMIWPoint();
    private static String mLastGDInfoRoadName = "";

    /**
     * Font argument arrays passed to the FontAttr span builders. The first element does not always
     * match the field's name: size_24 holds 14 and size_40 holds 24.
     */
    Object[] size_24 = {14, null, true};
    Object[] size_40 = {24, null, true};
    Object[] size_14 = {14, null, true};
    Object[] size_26 = {26, null, null};
    Object[] size_10 = {10, null, null};
    Object[] size_12 = {12, null, null};

    /**
     * Pending day/night switch, set by onDayChange and cleared by updateView once it is applied.
     */
    private boolean isDayChanged = false;
    private boolean isDay = false;

    /**
     * Only records the mode; the layers change on the next updateView that carries guidance data.
     * Two calls before then leave only the last value.
     */
    @Override
    public void onDayChange(boolean isDay) {
        isDayChanged = true;
        this.isDay = isDay;
    }

    /**
     * Forwards new scale factors to each layer group that exists; before getView builds them, the
     * call has no effect.
     */
    @Override
    public void setSizeChange(float scale_w, float scale_h) {
        if (HalfUpView != null) {
            HalfUpView.setSizeChange(scale_w, scale_h);
        }
        if (TopGuideView != null) {
            TopGuideView.setSizeChange(scale_w, scale_h);
        }
        if (Highway1View != null) {
            Highway1View.setSizeChange(scale_w, scale_h);
        }
        if (Highway2View != null) {
            Highway2View.setSizeChange(scale_w, scale_h);
        }
        if (Highway3View != null) {
            Highway3View.setSizeChange(scale_w, scale_h);
        }
        if (BottomView != null) {
            BottomView.setSizeChange(scale_w, scale_h);
        }
    }
}
