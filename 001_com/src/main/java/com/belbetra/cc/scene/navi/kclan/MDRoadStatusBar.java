/*
 * Draws a vertical traffic bar for the current route, with a car marker, an optional destination
 * icon and an optional second layer of K fellow icons, and opens the CldModeTMC mode when tapped.
 * While the module is active, a one-second timer rebuilds a cache of route traffic items from
 * CldRoute. It does so once its counter passes 60, or sooner when a traffic-change message or an
 * item-count mismatch raises a flag. The rebuilt list reaches the cache through a Handler message,
 * which then triggers a redraw. Each frame update runs checkUpdate, which picks the layer mode and
 * decides whether to call refreshTraffic; that moves the car marker in updateBar and invalidates
 * the widgets so TmcDrawer and KUDrawer repaint from the cache and the guidance distances, all
 * three synchronizing on gdInfo. When the remaining distance is at most MaxLen the bar maps the
 * whole route, or its final MaxLen, onto its height and shades the travelled part; otherwise it
 * shows the next MaxLen ahead of the car.
 */
package com.belbetra.cc.scene.navi.kclan;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.AbsoluteLayout;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFBaseWidget.HFOnWidgetClickInterface;
import cnv.hf.widgets.HFBaseWidget.HFOnWidgetDrawAfterInterface;
import cnv.hf.widgets.HFBaseWidget.HFOnWidgetDrawInterface;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.INaviScene;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMILayerAttr.ShadowEffect;
import com.belbetra.cc.scene.frame.HMILayerAttr.ShadowEffect.ShadowType;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.emu.CldModeEmu;
import com.belbetra.cc.ui.DayNightManageUtil;
import com.belbetra.cc.util.CircleShadowDrawable;
import com.belbetra.cc.util.CldModeUtils.CLDMessageId;
import com.belbetra.cc.util.ShadowDrawable;
import com.belbetra.kclan.ktmc.CldRoadStatus;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.kclan.CldKNvUser;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.ols.sap.bean.CldSapKPParm.CldKFellow;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPOSALDefine;

import java.util.ArrayList;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

/**
 * The frame binds each loaded layer through onBindCtrl, onActive starts the refresh timer and
 * onInActive stops it; layerKU must be bound before any mode switch, because switchStatusMode
 * dereferences it.
 */
public class MDRoadStatusBar extends HMIModule
{
	/**
	 * Message id that other code can send to this module; receiving it only raises
	 * isNeedUpdateImmediately, so the cache is rebuilt on the next timer tick rather than at once.
	 */
	public static final int MSG_ID_RP_TMC_CHANGED = CldMsgId.getAutoMsgID();

    /**
     * Source of total and remaining distance; replaced by updateGDInfo and used as the lock object
     * by updateBar and both drawers.
     */
    private HPGuidanceAPI.HPGDInfo gdInfo;      // 导航信息对象

	/**
	 * Selects whether the K fellow layer StaffLayer1 is shown; switchStatusMode applies a change
	 * only on a real transition.
	 */
	enum StatusMode
	{
		eTMCONLY,  // 只画路况条
		eTMCWITHKU// 画路况条和K友
	};

	
	
	HFImageWidget imgBG;
	HFImageWidget imgStatusBar;
	HFImageWidget imgKUBar;
	HFImageWidget imgCar;
	HFImageWidget imgKU;
	HFImageWidget imgDestination;
	HFLayerWidget layerKU = null;

	
	/**
	 * Length of route the bar can show at once; every distance-to-pixel mapping divides by it, and
	 * a remaining distance at or below it switches drawing to the near-destination layout.
	 */
	private final int MaxLen = 60000;
    /**
     * Corner radius before scaling; multiplied by minScale when drawn, e.g. 3 * 1.5 = 4.5 pixels
     * at a base scale of 1.5.
     */
    final int baseRadius = 3;
    /**
     * Smaller of the layer's two base scales, set in onBindCtrl, so radii, icon sizes and the
     * minimum marker height scale evenly.
     */
    float minScale = 1;
	StatusMode curMode = StatusMode.eTMCONLY;
	
	/**
	 * Progress steps already refreshed for in checkUpdate; it only grows, by one per call.
	 */
	protected int updateCount = 0;
	/**
	 * Time of the last refreshTraffic, read by the three-minute fallback in checkUpdate.
	 */
	protected long lastUpdateTime = 0;

	protected int totalDis;
	protected int remainDis;

	private TmcDrawer tmcDrawer = null;
	private ArrayList<CldRoadStatus> tmcList;    // Tmc 数据
    private ScheduledFuture<?> tmcTimerFuture = null;
    /**
     * Set while the cache is being rebuilt so the timer task does not start a rebuild that
     * onActive is already doing.
     */
    private boolean bRefreshingRPRoadTmc =false;    //刷新RP道路状态标识
    private boolean bFirstAfterActive = false;

    /**
     * Raised by the traffic-change message or by checkUpdate when the route's item count differs
     * from the cache; the timer task clears it when it rebuilds.
     */
    private boolean isNeedUpdateImmediately; // 是否需要立即更新
    /**
     * Timer ticks since the last rebuild; at one tick per second a value above 60 forces a rebuild
     * about once a minute.
     */
    private int refreshCount;

    /**
     * Route K fellows read in checkUpdate; KUDrawer iterates this list.
     */
    private ArrayList<CldKFellow> kFellows;

    /**
     * The shared paint and the guidance info must exist before any draw or lock on gdInfo, so both
     * are set here before the traffic drawer is created.
     */
    public MDRoadStatusBar(HMIModuleFragment fragment) {
		super(fragment);
		
		mPaint=new Paint();
		mPaint.setAntiAlias(true);
        mPaint.setStyle(Style.FILL);
        updateGDInfo();
		tmcDrawer = new TmcDrawer();
	}
	
    /**
     * Takes guidance info from the hosting scene when it implements INaviScene, otherwise from
     * CldGuide.
     */
    private void updateGDInfo() {
        if (mFragment instanceof INaviScene) {
            gdInfo = ((INaviScene) mFragment).getGDInfo();
        } else {
            gdInfo = CldGuide.getGdInfo(false);
        }
    }

	@Override
	public String getLayFileName() {
		return "Staff.lay";
	}
	
	@Override
	public void onSetModuleAttr(HMIModuleAttr attr) {
		// Keeps X and Y scaled alike and anchors the module to the bottom-right corner.
		attr.setForceSameScale(true);
		attr.setLayoutGravity(Gravity.BOTTOM | Gravity.RIGHT);
	}
	
	@Override
	public void onSetChildLayerAttr(String layerName, HMILayerAttr attr) {
		if(layerName.equals("StaffLayer")){
			// Only the main bar layer gets a shadow; its outline is drawn by the custom shadow
			// listener set in onBindCtrl.
			attr.setShadowEffect(true,HMILayerAttr.ShadowEffect.getShadowEffect(ShadowType.eZoomOrRule));
		}
	}
	
	@Override
	public void onLoadChildLayer() {
		// The bar layer starts visible and the K fellow layer hidden until checkUpdate finds
		// fellows.
		addChildLayer("StaffLayer", true);
		addChildLayer("StaffLayer1", false);
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		// Recomputed for each bound layer, before that layer's widgets are wired.
		minScale = Math.min(getLayerAttr().getBaseScaleX(), getLayerAttr().getBaseScaleY());
		if (layer.getName().equals("StaffLayer")) {
            imgStatusBar = layer.getImage("imgCenter");
            imgCar = layer.getImage("imgMark");
            imgBG = layer.getImage("imgStaff");
            // Paints a pill shape. A rounded rect with radius half the width gives a semicircular
            // top and bottom, then a second rect ending half a width above the bottom, with the
            // small radius, squares off the top corners. For a 20-pixel-wide widget at scale 1 the
            // bottom radius is 10 and the top radius 3.
            imgBG.setOnDrawListener(new HFOnWidgetDrawInterface() {

                @Override
                public boolean onDraw(HFBaseWidget view, Canvas canvas) {
                    Paint paint = new Paint();
                    final RectF rect = new RectF(0, 0, view.getBound().getWidth(), view.getBound().getHeight());
                    float corner = baseRadius * minScale;
                    float corner1 = view.getBound().getWidth() / 2f;
                    int bgColor = DayNightManageUtil.getInstance().getColor(R.color.roadstatusbar_bg_color_day);
                    paint.setColor(bgColor);
                    paint.setAntiAlias(true);
                    paint.setStyle(Style.FILL);
                    canvas.drawRoundRect(rect, corner1, corner1, paint);

                    RectF rt = new RectF(0, 0, view.getBound().getWidth(), view.getBound().getHeight()-corner1);
                    canvas.drawRoundRect(rt, corner, corner, paint);
                    return false;
                }
            });

            // Tapping the bar leaves route emulation first, if the host is in it, then opens the
            // traffic mode.
            imgBG.setOnClickListener(new HFOnWidgetClickInterface() {

                public void onClick(HFBaseWidget view) {
                    if (mFragment instanceof CldModeEmu) {
                        ((CldModeEmu) mFragment).manualLeaveEmuMode();
                    }
                    HFModesManager.createMode(CldModeTMC.class);
                }

            });
			imgDestination = layer.getImage("imgDestination");	
			// Traffic segments are painted after the center image draws, so they lie on top of it.
			imgStatusBar.setOnDrawAfterListener(tmcDrawer);
			// Builds the shadow for each shape rect in canvas coordinates, skipping any rect sized
			// exactly like the car marker so the marker casts none.
			layer.setShadowListener(new HMILayer.DrawShadowInterface() {
                ShadowDrawable shadow;
                CircleShadowDrawable shadowCorner;

                @Override
                public boolean onDrawShadow(HMILayer view, Canvas canvas) {
                    HMILayerAttr attr = view.getLayerAttr();
                    for (Rect rect : view.getLayerShape()) {
                        if (rect.width() == imgCar.getBound().getWidth()
                                && rect.height() == imgCar.getBound().getHeight()) {
                            continue;
                        }
                        // Shape rects are local to the layer, so they are shifted by its absolute
                        // position when it has one, otherwise by the destination offset from the
                        // layer attributes.
                        if (view.getLayoutParams() instanceof AbsoluteLayout.LayoutParams) {
                            AbsoluteLayout.LayoutParams ab = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
                            rect.offset(ab.x, ab.y);
                        } else {
                            rect.offset(attr.getDestLeft(), attr.getDestTop());
                        }

                        float scale = Math.min(attr.getBaseScaleX(), attr.getBaseScaleY());
                        ShadowEffect[] shadows = attr.getShadowEffect();
                        // Falls back to the default effect when the layer has none configured.
                        if (shadows == null || shadows.length <= 0) {
                            shadows = ShadowEffect.getDefaultShadowEffect();
                        }
                        // The drawables are created once and reused; buildShadow reshapes them for
                        // each rect.
                        if (shadow == null || shadowCorner == null) {
                            shadow = new ShadowDrawable();
                            shadowCorner = new CircleShadowDrawable();
                        }

                        if (shadows != null && shadows.length > 0) {
                            int width = getModuleAttr().getWidthSizeWant();
                            int height = getModuleAttr().getHeightSizeWant();
                            // The straight shadow covers the whole rect and the circular one a
                            // square of the background's width at the bottom; the clips split them
                            // at that square's midpoint, matching the pill outline of imgBG. For a
                            // bar 20 wide with its bottom at 300, the split is at y 290.
                            shadow.buildShadow(rect, shadows[0], scale);
                            Rect bt = new Rect(rect.left, rect.bottom - imgBG.getBound().getWidth(), rect.right,
                                    rect.bottom);
                            shadowCorner.buildShadow(bt, shadows[0], scale);

                            canvas.save();
                            canvas.clipRect(0, 0, width, rect.bottom - imgBG.getBound().getWidth()/2);
                            shadow.drawShadow(canvas);
                            canvas.restore();

                            canvas.save();
                            canvas.clipRect(0, rect.bottom - imgBG.getBound().getWidth()/2, width, height);
                            shadowCorner.drawShadow(canvas);
                            canvas.restore();
                        }
                    }
                    return true;
                }
            });
 		} else if (layer.getName().equals("StaffLayer1")) {
		    // Kept so switchStatusMode can show or hide this layer.
		    layerKU = layer;
		    imgKUBar = layer.getImage("imgBGKFriend");
            imgKUBar.setOnClickListener(new HFOnWidgetClickInterface() {

                public void onClick(HFBaseWidget view) {
                    if (mFragment instanceof CldModeEmu) {
                        ((CldModeEmu) mFragment).manualLeaveEmuMode();
                    }
                    HFModesManager.createMode(CldModeTMC.class);
                }

            });
			imgKU = layer.getImage("imgKFriend");
			// Fellow icons are painted by KUDrawer over this bar; imgKU stays hidden and only
			// lends its bounds.
			imgKUBar.setOnDrawAfterListener(new KUDrawer());
			imgKU.setVisible(false);
 		} 
     
 	}
    

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public void onActive(int flag) {
        super.onActive(flag);
        bRefreshingRPRoadTmc = true;
        //同步刷新一次数据
        refreshRPRoadTmcStateItemCacheTask(true);
        bRefreshingRPRoadTmc = false;

        startTMCTimer();
    }
    
    private void startTMCTimer() {
        // Cancelling first keeps only one scheduled task even if onActive runs again.
        stopTMCTimer();
        // Runs at once, then every 1000 ms; the task only counts ticks and rebuilds when due.
        tmcTimerFuture = CldTask.schedule(new TMCTimerTask(), 0, 1000);
    }

    private void stopTMCTimer() {
        if (tmcTimerFuture != null) {
            // cancel(false) lets a tick that is already running finish.
            tmcTimerFuture.cancel(false);
            tmcTimerFuture = null;
        }
    }
    
    @Override
    public void onInActive() {
        super.onInActive();
        stopTMCTimer();
        // Resetting makes the first checkUpdate after reactivation see a changed remaining
        // distance and redraw, unless that distance is 0.
        lastRemDis = 0;
    }
    
    @Override
    public void onReciveMsg(int msgId, Object msg) {
        // A new or re-planned route repaints immediately.
        if (msgId == CLDMessageId.MSG_ID_ROUTE_YAWINGPLAN_SUCCESS || msgId == CLDMessageId.MSG_ID_ROUTE_PLAN_SUCCESS) {
            updateModule();
        } else if (msgId == CLDMessageId.MSG_LOC_REFRESHED) {
            // Position updates are ignored while a route is being planned or re-planned; otherwise
            // the guidance info is re-read before repainting.
            if (!CldRoute.isPlanningRoute() && !CldRoute.isYawingReplanningRoute()) {
                updateGDInfo();
                updateModule();
            }
        } else if (msgId == MSG_ID_RP_TMC_CHANGED) {
            // No work here; the next timer tick sees the flag and rebuilds the cache.
            isNeedUpdateImmediately = true;
        }
    }
	
	@Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called from each onUpdate. It flags a rebuild, picks the layer mode and chooses whether to
     * redraw now. Nothing is redrawn when totalDis is under 60, because part is then 0.
     */
    public void checkUpdate() {

        // A differing item count means the route's traffic list changed size, so a rebuild is
        // requested for the next tick.
        int tmcStatusNum = CldRoute.getRouteTmcStateNum();
        if (naviMdRPRoadTmcStateItemCache != null) {
            int backSize = naviMdRPRoadTmcStateItemCache.size();
            if (tmcStatusNum != backSize) {
                isNeedUpdateImmediately = true;
            }
        }

        // 是否刷新K友
        kFellows = (ArrayList<CldKFellow>) CldKNvUser.getInstance().getRouteKFellow();
        if (kFellows != null && kFellows.size() > 0) {
            switchStatusMode(StatusMode.eTMCWITHKU);
        } else {
            switchStatusMode(StatusMode.eTMCONLY);
        }

        // part is one sixtieth of the route; e.g. totalDis 120000 gives part 2000.
        totalDis = gdInfo.getTotalDistance();
        int part = totalDis / 60;
        if (part != 0) {
            // 剩余距离变化 则立即更新
            if (gdInfo.getRemDistance() != lastRemDis) {
                lastRemDis = gdInfo.getRemDistance();
                refreshTraffic();
                // K友开启且有数据，立即更新
            } else if (CldKclanSetting.isKFellowOpen() && kFellows != null && kFellows.size() > 0) {
                refreshTraffic();
            } else {
                // 总是缺省更新 3分一次
                int cur = (totalDis - remainDis) / part;
                if (cur > updateCount) {
                    updateCount++;
                    refreshTraffic();
                } else {
                    // Otherwise redraw at least every three minutes (180000 ms).
                    if (System.currentTimeMillis() - lastUpdateTime > 3 * 60 * 1000) {
                        refreshTraffic();
                    }
                }
            }
        }
    }
	
    @Override
    public void onUpdate(int aniVal) {
        super.onUpdate(aniVal);
        checkUpdate();
    }

    /**
     * Stamps the time for the three-minute fallback, then repositions the car and invalidates the
     * bars.
     */
    public void refreshTraffic() {
        lastUpdateTime = System.currentTimeMillis();
        updateBar();
    }
    
    private int lastRemDis = 0;
	/**
	 * Changes visibility only on a real mode change.
	 */
	private void switchStatusMode(StatusMode curMode1) {
		if (!curMode1.equals(curMode)) {
			curMode = curMode1;
			switch (curMode) {
			case eTMCONLY:
				layerKU.setVisible(false);
				break;
			case eTMCWITHKU:
				layerKU.setVisible(true);
				break;
			}
		}
	}

	Paint mPaint;
	/**
	 * A short but important segment recorded while drawing so it can be repainted at a fixed
	 * minimum height after all segments.
	 */
	public static class ImportantTMCSpecielNode{
	    public int tmcStatus; 
	    public float yTop;
	}
	
	/**
	 * One cached route traffic item: the distance value returned with it and the item itself, both
	 * filled by CldRoute.getRouteTmcItem.
	 */
	public static class RoadTmcStateItem{
	    public HPDefine.HPLongResult dis;
	    public HPOSALDefine.NaviMdRPRoadTmcStateItem tmcStatusItem;
	}
	
	/**
	 * Maps a traffic status to its bar color through DayNightManageUtil; status 0 and any value
	 * outside 1 to 5 share one color, which is also the bar's background color.
	 */
	private void setPaintColor(int tmcStatus){
	    switch (tmcStatus) {
        case 0:
            mPaint.setColor(DayNightManageUtil.getInstance().getColor(R.color.roadstatusbar_status6_color_day));
            break;
        case 1:
            mPaint.setColor(DayNightManageUtil.getInstance().getColor(R.color.roadstatusbar_status2_color_day));
            break;
        case 2:
            mPaint.setColor(DayNightManageUtil.getInstance().getColor(R.color.roadstatusbar_status3_color_day));
            break;
        case 3:
            mPaint.setColor(DayNightManageUtil.getInstance().getColor(R.color.roadstatusbar_status5_color_day));
            break;
        case 4:
            mPaint.setColor(DayNightManageUtil.getInstance().getColor(R.color.roadstatusbar_status1_color_day));
            break;
        case 5:
            mPaint.setColor(DayNightManageUtil.getInstance().getColor(R.color.roadstatusbar_status4_color_day));
            break;
        default:
            mPaint.setColor(DayNightManageUtil.getInstance().getColor(R.color.roadstatusbar_status6_color_day));
            break;
        }
	}
	
	/**
	 * Paints the traffic segments after the status bar image draws, from the cache and the
	 * guidance distances. It then paints short important segments and, near the destination, the
	 * travelled part.
	 */
	private class TmcDrawer implements HFOnWidgetDrawAfterInterface
	{
		@Override
		public boolean onDrawAfter(HFBaseWidget view, Canvas canvas) {
		    // Holds the same lock as updateBar and KUDrawer, so none of them runs at the same time
		    // as another on this object.
		    synchronized (gdInfo) {
		        
		    
                if (mPaint == null) {
                    mPaint = new Paint();
                    mPaint.setAntiAlias(true);
                }
                // The background uses the status-0 color.
                setPaintColor(0);
                
                int cornerRad = (int) (baseRadius * minScale);

                int left = 0;
                // Drawing starts at the destination icon's top, in the bar's own coordinates.
                int top = imgDestination.getBound().getTop() -view.getBound().getTop();
                int width = view.getBound().getWidth();
                int height = view.getBound().getHeight() - (imgDestination.getBound().getTop() -view.getBound().getTop());
                // 画背景
                RectF rf = new RectF();
                rf.top = top;
                rf.left = left;
                rf.right = width;
                rf.bottom = height;
               
                canvas.drawRoundRect(rf, cornerRad, cornerRad, mPaint);
                
                // Pixels per distance unit over the full MaxLen window, taken before height
                // shrinks below; e.g. a height of 300 gives 0.005.
                float reflectFactory = (float) height / MaxLen;

                int totalDis = gdInfo.getTotalDistance();
                int remainDis = gdInfo.getRemDistance();
                int passDis = totalDis - remainDis;
               
                // Reused list, emptied on each draw so only this frame's short segments are
                // repainted.
                importantTMCSpecielNodes.clear();
               
                // 剩余距离在60公里内时为终点图标留出空间
                if(remainDis <= MaxLen){
                    // Near the destination the icon occupies the top, so the drawable span starts
                    // below it.
                    height -= imgDestination.getBound().getHeight();
                    top += imgDestination.getBound().getHeight();
                }
                    
                // Holds the distance of the item drawn just before, so a connected item can be
                // stretched up to it and close the gap between neighbours.
                HPDefine.HPLongResult disNext = new HPDefine.HPLongResult();//用来判断当前Tmc 下一个是否接续
                for (int i = 0; i< naviMdRPRoadTmcStateItemCache.size();++i) {
                    RoadTmcStateItem nvRdTmcItem = naviMdRPRoadTmcStateItemCache.get(i);
                    HPDefine.HPLongResult dis = nvRdTmcItem.dis;
                    HPOSALDefine.NaviMdRPRoadTmcStateItem tmcItem = nvRdTmcItem.tmcStatusItem;
                    // Distance from the car to the item's start; negative when the car is already
                    // inside or past it.
                    int toCarDis = dis.getData() - passDis;
                    // Draws only items that start within MaxLen ahead, have a length, and, if they
                    // start behind the car, still extend past it; e.g. toCarDis -2000 with length
                    // 5000 passes, while the same start with length 1500 does not.
                    if (toCarDis < MaxLen && tmcItem.getLen() != 0
                            && (toCarDis < 0 ? tmcItem.getLen() + toCarDis > 0 : true)) {
                        //非有效路况不绘制 或者已超过TMC路段
                        setPaintColor(tmcItem.getStatus());
                        float curTmcHeight = 0;
                        int Y_pos = 0;
                           
                        int tmcLen = 0;
                        // The first cached item keeps its own length. A later item marked as
                        // connected is lengthened to reach disNext when it ends short of it; e.g.
                        // start 1000 and length 500 before a next start of 2000 gives length 1000.
                        if (i==0) {
                            tmcLen = tmcItem.getLen();
                        } else{
                            boolean isConnectedTmc = tmcItem.getConnectedNext()>0 ;
                           if (isConnectedTmc&&(dis.getData()+tmcItem.getLen() < disNext.getData())) {
                                tmcLen = disNext.getData() - dis.getData();
                         } else {
                                tmcLen = tmcItem.getLen();
                            }
                        }
                        // Near the destination, positions are proportional to the whole route, or
                        // to its last MaxLen when the route is longer. For totalDis 40000, height
                        // 200 and an item at 10000 of length 5000, height1 is 50 and the segment
                        // height 25, so it spans y top+125 to top+150.
                        if (remainDis <= MaxLen) {
                            int shownDis =totalDis;
                            float height1;
                            if (totalDis > MaxLen) {
                                shownDis = MaxLen;
                                height1 = (int) ((dis.getData() - (totalDis - MaxLen))
                                        * reflectFactory);
                            } else {
                                height1 = (float) (dis.getData() * height) / totalDis;
                            }
                            curTmcHeight = (float) (tmcLen * height) / shownDis;
                            Y_pos = (int) (top + height - height1);
                        } else {
                            // Ahead of the car the bar shows the next MaxLen, and the part behind
                            // the car is cut off. With factor 0.005, toCarDis -2000 and length
                            // 5000, the kept length of 3000 gives 15 pixels, and Y_pos lands 10
                            // below the bottom before the clamp pulls it back.
                            if (toCarDis < 0) {
                                tmcLen += toCarDis;
                            }
                            float height1 = toCarDis * reflectFactory;
                            curTmcHeight = tmcLen * reflectFactory;
                            Y_pos = (int) (top + height - height1);
                        }
                        // Clamp to the bar bottom; the top is clamped next, and a segment squeezed
                        // to zero height is skipped.
                        if (Y_pos > top + height) {
                            Y_pos = top + height;
                        }
                        
                        int tmcTop = (int) (Y_pos - curTmcHeight);
                        tmcTop = tmcTop > top ? tmcTop:top;
                        if (tmcTop < Y_pos) {
                            RectF rfTmc = new RectF();
                            rfTmc.top = tmcTop;
                            rfTmc.left = left;
                            rfTmc.right = left + width;
                            rfTmc.bottom = Y_pos;
                            canvas.drawRect(rfTmc,mPaint);
                            
                            int tmcStatus = tmcItem.getStatus();
                            boolean isImportantTmc = false;
                            // Statuses 1, 2, 3 and 5 count as important.
                            if (2 == tmcStatus
                                   || 3 == tmcStatus
                                   || 5 == tmcStatus
                                   || 1 == tmcStatus) {
                                isImportantTmc = true;
                            }
                            // An important segment under 4 scaled pixels is remembered so that it
                            // is redrawn at that height and stays visible.
                            if (curTmcHeight < SEPECIEL_DISPLAY_TMC_LEN * minScale && isImportantTmc) {
                                //小TMC需要特殊处理
                                ImportantTMCSpecielNode itNode = new  ImportantTMCSpecielNode ();
                                itNode.tmcStatus = tmcStatus;
                                itNode.yTop = tmcTop;
                                importantTMCSpecielNodes.add(itNode);
                            }
                        } 
                        // Updated only for items that passed the filter.
                        disNext = dis;
                       }
               
                }        
                //画特殊路况 -- 比较短的
                for (ImportantTMCSpecielNode itNode : importantTMCSpecielNodes) {
                    setPaintColor(itNode.tmcStatus);
                   
                    RectF rfTmc = new RectF();
                    rfTmc.top = itNode.yTop;
                    rfTmc.left = left;
                    rfTmc.right = left + width;
                    rfTmc.bottom = rfTmc.top + SEPECIEL_DISPLAY_TMC_LEN * minScale;
                    canvas.drawRect(rfTmc,mPaint); 
                }    
                // 画已走过的部分
                if (remainDis <= MaxLen) {
                    float shownDis =totalDis;
                    int passLen = 0;
                    if (totalDis > MaxLen) {
                        shownDis = MaxLen;
                        passLen = (int) ((MaxLen - remainDis) * height / shownDis);
                    } else {
                        passLen = (int) (passDis * height / shownDis);
                    }
                    if (passLen > 0) {
                        int color = DayNightManageUtil.getInstance().getColor(R.color.roadstatusbar_pass_color_day);
                        mPaint.setColor(color);
                        
                        // 画已经走过的路况
                        RectF rfPass = new RectF();
                        int topt = top + height - passLen;
                        // Never above the top of the drawable span.
                        topt = topt > top ?topt:top;
                        rfPass.top = topt;
                        rfPass.left = left;
                        rfPass.right = left + width;
                        rfPass.bottom = top + height;

                        canvas.drawRoundRect(rfPass, cornerRad, cornerRad, mPaint);
                    }
                }
            }
			return false;
		}		
	}
	
	/**
	 * Route traffic items in the order built by refreshRPRoadTmcStateItemCacheTask, from the
	 * highest route index down to 0; its contents are replaced in place and the list is never
	 * reassigned.
	 */
	ArrayList<RoadTmcStateItem> naviMdRPRoadTmcStateItemCache = new ArrayList<RoadTmcStateItem>();//路径上的路况信息缓存
	
	/**
	 * What code of the rebuild message sent on the timer path.
	 */
	private final int MSG_ROUTETMC_CACHEFINISH = 1000;
	/**
	 * Created with no looper argument, so it is bound to the thread that constructs the module;
	 * the cache swap and the redraw after it run there, not on the timer thread.
	 */
	private Handler mhandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case MSG_ROUTETMC_CACHEFINISH:

                ArrayList<RoadTmcStateItem> tempCache = (ArrayList<MDRoadStatusBar.RoadTmcStateItem>) msg.obj;
                if (tempCache != null) {
                    CldLog.i("RC", "ttnaviMdRPRoadTmcStateItemCache1:" + tempCache.size());
                    if (naviMdRPRoadTmcStateItemCache != null) {
                        // Contents are swapped in place so the cache reference never changes;
                        // clearing the temporary list afterwards leaves the copied references in
                        // the cache.
                        naviMdRPRoadTmcStateItemCache.clear();
                        if (tempCache.size() > 0) {
                            naviMdRPRoadTmcStateItemCache.addAll(tempCache);
                            tempCache.clear();
                        }
                    }
                }
                // Redraws even when the message carried no list.
                refreshTraffic();// 缓存得到之后马上绘制一次
                
                break;
            default:
                break;
            }
            
            super.handleMessage(msg);
            
        };
	};
	
	/**
	 * Reads every route traffic item into new objects. With bsyncRefresh the calling thread
	 * replaces the cache directly, as onActive does; otherwise the list is posted to mhandler and
	 * the cache is replaced on the handler's thread.
	 */
	private void refreshRPRoadTmcStateItemCacheTask(boolean bsyncRefresh) {
	    int tmcStatusNum = CldRoute.getRouteTmcStateNum();
        ArrayList<RoadTmcStateItem> tempCache = new ArrayList<MDRoadStatusBar.RoadTmcStateItem>();
        // Iterating from the last index down puts the highest route index at cache position 0.
        for (int i = tmcStatusNum - 1; i >= 0; i--) {
            RoadTmcStateItem tmcItem = new RoadTmcStateItem();
            HPOSALDefine.NaviMdRPRoadTmcStateItem nvHpTmcItem = new HPOSALDefine.NaviMdRPRoadTmcStateItem();
            HPDefine.HPLongResult disRet = new HPDefine.HPLongResult();
            CldRoute.getRouteTmcItem(i, disRet, nvHpTmcItem);
            tmcItem.dis = disRet;
            tmcItem.tmcStatusItem = nvHpTmcItem;
            tempCache.add(tmcItem);
        }
        if (bsyncRefresh) {
            if (tempCache != null && naviMdRPRoadTmcStateItemCache != null) {
                naviMdRPRoadTmcStateItemCache.clear();
                if (tempCache.size() > 0) {
                    naviMdRPRoadTmcStateItemCache.addAll(tempCache);
                    tempCache.clear();
                }
            }
        } else {
            Message m = Message.obtain();
            m.what = MSG_ROUTETMC_CACHEFINISH;
            m.obj = tempCache;
            mhandler.sendMessage(m);
        }
       
    }

	
	/**
	 * Paints one icon for each K fellow on the fellow bar, using the same vertical mapping as the
	 * traffic bar so each icon lines up with its route position.
	 */
	private class KUDrawer implements HFOnWidgetDrawAfterInterface
	{
        @Override
		public boolean onDrawAfter(HFBaseWidget view, Canvas canvas) {
		    synchronized (gdInfo) {

                HFWidgetBound kuBound = imgKU.getBound();
                // Uses the status bar's height and its top relative to the fellow bar, so both
                // bars share one scale.
                int height = imgStatusBar.getBound().getHeight();
                
                HFWidgetBound kuBGBound = imgKUBar.getBound();
                int top = imgStatusBar.getBound().getTop()-kuBGBound.getTop();
                
                int totalDis = gdInfo.getTotalDistance();
                int remainDis = gdInfo.getRemDistance();
                int passDis = totalDis-remainDis;
                
                
                // Nothing is drawn when the K fellow setting is off or the list is empty.
                if (CldKclanSetting.isKFellowOpen() && kFellows.size() > 0) {
                    // Iterates from the end of the list, so entries nearer the start are painted
                    // on top.
                    for (int i = kFellows.size() - 1; i >= 0; i--) {
                        CldKFellow ku = kFellows.get(i);
                        // 获取K友位图
                        BitmapDrawable kuBmp = getKuBmp(ku.getSpeed());
                        // 得到K友坐标
                        int kuWidth = kuBmp.getBitmap().getWidth();
                        int kuHeight = kuBmp.getBitmap().getHeight();

                        // The bitmap size is scaled like the rest of the module.
                        kuWidth = (int) (kuWidth * minScale);
                        kuHeight = (int) (kuHeight * minScale);

                        // Keeps the top at least half an icon down so an icon centered at the top
                        // is not cut off.
                        if (top < kuBound.getHeight() / 2) {
                            top = kuBound.getHeight() / 2;
                        }
                        // Near the destination, kuDis plus passDis gives the fellow's position
                        // from the route start, mapped as in TmcDrawer; e.g. totalDis 40000,
                        // passDis 20000, kuDis 10000 and height 200 give ku_height 150.
                        if (remainDis <= MaxLen) {
                            // 计算K友实时位置坐标
                            int kuDis = ku.getDis();
                            float ku_Y = 0;
                            float shownDis = totalDis;
                            float ku_height;
                            if (totalDis > MaxLen) {
                                shownDis = MaxLen;
                                ku_height = (int) ((kuDis + passDis - (totalDis - MaxLen)) * height / (float) MaxLen);
                            } else {
                                ku_height = (kuDis + passDis) * height / shownDis;
                            }
                            ku_Y = top + height - ku_height;
                            // Skips fellows whose icon center lies more than half an icon above
                            // the top.
                            if (ku_Y < top -  kuHeight / 2) {
                                //限制最上方的K不能超过起点
                                continue;
                            }
                            
                            int kuLeft = kuBound.getLeft() - kuBGBound.getLeft();
                            kuBmp.setBounds(kuLeft, (int) (ku_Y - kuHeight / 2), kuLeft + kuWidth,
                                    (int) (kuHeight / 2 + ku_Y));
                            
                            //绘制k友
                            kuBmp.draw(canvas);

                        } else {    
                            // 剩余里程大于60公里
                            int kuDis = ku.getDis();
                            // K友与开始距离小于60公里时画K友
                            if (kuDis > 0 && kuDis <= MaxLen) {
                                // Far from the destination, only fellows within the next MaxLen
                                // are shown; e.g. kuDis 30000 on a 200-pixel bar lands 100 pixels
                                // above the bottom.
                                float ku_height = (float) kuDis * height / MaxLen;
                                float ku_Y = top + height - ku_height;
                                if (ku_Y < top) {
                                    ku_Y = top;
                                }
                                
                                int kuLeft = kuBound.getLeft() - kuBGBound.getLeft();
                                // The icon is drawn only if its top edge stays at or below the
                                // bar's top.
                                int kuTop = (int) (ku_Y - kuHeight / 2) ;
                                //限制最上方的K不能超过起点
                                if (kuTop >= top) {
                                    kuBmp.setBounds(kuLeft, (int) (ku_Y - kuHeight / 2), kuLeft + kuWidth,
                                            (int) (kuHeight / 2 + ku_Y));
                                    //绘制k友
                                    kuBmp.draw(canvas);
                                }
                            }
                        }
                        if (kuBmp != null) {
                            kuBmp.getBitmap().recycle();
                        }
                    }

                }
                    	return false;
            }
		}

		
	}
	
    private final int KBMP_JAM_SUPER_LARGE = 40811;
    private final int KBMP_UNBLOCKED_LARGE = 40810;
    private final int KBMP_AMBLE_LARGE = 40813;
    private final int KBMP_JAM_LARGE = 40812;
    /**
     * Converts the value through getKspeed and picks an image id by band: above 45
     * KBMP_UNBLOCKED_LARGE, 26 to 45 KBMP_AMBLE_LARGE, 6 to 25 KBMP_JAM_LARGE, 0 to 5
     * KBMP_JAM_SUPER_LARGE; a negative speed keeps KBMP_UNBLOCKED_LARGE.
     */
    private  BitmapDrawable getKuBmp(long len) {
        int KFellowSpeed = (int) CldKNvUser.getInstance().getKspeed(len);
        int imgId = KBMP_UNBLOCKED_LARGE;
        if (KFellowSpeed > 45) {
            imgId = KBMP_UNBLOCKED_LARGE;
        } else if (KFellowSpeed > 25 && KFellowSpeed <= 45) {
            imgId = KBMP_AMBLE_LARGE;
        } else if (KFellowSpeed > 5 && KFellowSpeed <= 25) {
            imgId = KBMP_JAM_LARGE;
        } else if (KFellowSpeed >=0 && KFellowSpeed <= 5) {
            imgId = KBMP_JAM_SUPER_LARGE;
        }
        return (BitmapDrawable) HFModesManager.getDrawable(imgId);
    }
    
    /**
     * Moves the car marker and shows or hides the destination icon under the gdInfo lock, then
     * invalidates the bars so the drawers repaint.
     */
    private void updateBar() {
        synchronized (gdInfo) {
            int totalDis = gdInfo.getTotalDistance();
            int remainDis = gdInfo.getRemDistance();
            HFWidgetBound bgBound = imgStatusBar.getBound();
            HFWidgetBound bound = imgCar.getBound();
            if (remainDis <= MaxLen) {
                // shownDis is totalDis when the route is under 60 km (the modulo changes
                // nothing), otherwise 60000. For example, with totalDis 40000, remainDis 10000 and
                // a drawable height of 200, passLen = 30000 * 200 / 40000 = 150.
                int shownDis =  totalDis<MaxLen?totalDis%MaxLen:MaxLen;
                // 大于60公里 主界面显示最近60公里的路况
                int passLen = (int) ((float) ((shownDis - remainDis)
                        * (bgBound.getHeight() - (imgDestination.getBound()
                                .getTop() - bgBound.getTop()))) / shownDis);

                // The marker's center sits passLen above the bar bottom; if that puts its top more
                // than 4 pixels above the destination icon's top, it is pinned to that top.
                int carTop = bgBound.getTop() + bgBound.getHeight() - passLen - bound.getHeight() / 2;
                if (carTop < imgDestination.getBound().getTop()-4) {
                    carTop = imgDestination.getBound().getTop();
                }

                bound.setTop(carTop);
                imgCar.setBound(bound);
                imgDestination.setVisible(true);
            } else {
                // Far from the destination the car stays centered on the bar bottom, because the
                // bar starts at the car.
                int carTop = bgBound.getTop() + bgBound.getHeight() - bound.getHeight() / 2;
                bound.setTop(carTop);
                imgCar.setBound(bound);
                imgDestination.setVisible(false);

            }
        }

        // The fellow bar is repainted only when its layer is in use.
        if (curMode.equals(StatusMode.eTMCWITHKU)) {
            imgKUBar.getObject().invalidate();
        }
        imgStatusBar.getObject().invalidate();
    }
    
    /**
     * Scheduled through CldTask every second. It rebuilds asynchronously when due and when no
     * route planning or other rebuild is in progress.
     */
    private class TMCTimerTask extends TimerTask {
        @Override
        public void run() {
            refreshCount++;
            if (!CldRoute.isPlanningRoute() && !CldRoute.isYawingReplanningRoute()
                    && bRefreshingRPRoadTmc == false) {
                // Due after more than 60 ticks or when a rebuild was requested; ticks keep
                // counting during planning, so a rebuild that became due follows right after
                // planning ends.
                if (refreshCount > 60 || isNeedUpdateImmediately) {
                    refreshCount = 0;
                    isNeedUpdateImmediately = false;
                    bRefreshingRPRoadTmc = true;
                    // In async mode only the list is built here; the cache swap happens later on
                    // the handler's thread, so the busy flag only covers the build.
                    refreshRPRoadTmcStateItemCacheTask(false);
                    bRefreshingRPRoadTmc = false;
                }
            }
        }
    }
    
    /**
     * Minimum height, before scaling, for important segments; e.g. 6 pixels at minScale 1.5.
     */
    final int SEPECIEL_DISPLAY_TMC_LEN = 4;
    /**
     * Filled and used within each TmcDrawer draw.
     */
    ArrayList<ImportantTMCSpecielNode> importantTMCSpecielNodes = new ArrayList<ImportantTMCSpecielNode> ();
    
}
