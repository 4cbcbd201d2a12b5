/*
 * Shows an image from the guidance engine inside the ModeLayer's image widget, with a progress bar
 * of distance covered and a close button. onActive allocates the shared static pixel buffer and
 * clears the fetched flag. onUpdate, onSizeChanged and onDayChange clear the flag and call
 * imgJV.update(). JVDrawner.onDraw then fills the buffer once, either from a screen copy or from
 * the guidance API, turns it into mBitmap and scales that onto the widget. onInActive frees the
 * buffer and bitmap, so onDraw returns false until the module is activated again.
 */
package com.belbetra.cc.scene.navi.gd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFProgressWidget;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.canve.ex.HMIWPoint;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.MDGoBackNew;
import com.belbetra.cc.scene.navi.MDGoBackNewSilent;
import com.belbetra.cc.scene.navi.emu.CldModeEmu;
import com.belbetra.cc.scene.search.GasStationSearch.CldSearchNearGasStationUtils;
import com.belbetra.cc.ui.anim.AnimationDef;
import com.belbetra.library.propertyanimation.BaseViewAnimator;
import com.belbetra.library.propertyanimation.CldPropertyAnimation;
import com.belbetra.log.CldLog;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import hmi.facades.HWPicresAPI;
import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPGLRenderer;
import hmi.packages.HPGraphicAPI;
import hmi.packages.HPGuidanceAPI;

public class MDHalfJVMap extends BaseMDNavigation {
	 /**
	  * Sizes requested in full mode, which is set only when the runtime class is MDFullJV; onDraw
	  * clamps them to the screen size.
	  */
	 protected final int oriFullJVWidth =800;
	 protected final int oriFullJVHeight =600;
	 protected final int oriHalfJVWidth =400;
	 protected final int oriHalfJVHeight =600;
	 /**
	  * Static gate on fetching: the thumbnail path copies only when this is 1, the other path
	  * fetches only when it is nonzero; otherwise iReturn stays -1 and the module exits.
	  */
	 public static int lGDJVType = 0;
	 /**
	  * Static and shared by every instance; it gets the bitmap before the default drawing and can
	  * suppress that drawing.
	  */
	 public static IJVOnDrowListener mIJVOnDrowListener = null;
	 static long lSaveBmpId = 0;
	 protected HFProgressWidget progressWidget;
	 protected HFImageWidget imgJV;
	 protected HFButtonWidget mBtnClose;
	 protected boolean isFullJVMode = false;
	 /**
	  * Static buffer shared by every instance, 480 * 1000 = 480000 ints, exactly one 800x600
	  * full-mode image; it is null between onInActive and the next onActive.
	  */
	 protected static int[] pbImageData;
	 /**
	  * True once pixels have been fetched for the current state; clearing it makes the next onDraw
	  * fetch again.
	  */
	 protected boolean isGetImageData = false;
	 Bitmap mBitmap;
	 /**
	  * Pin point of the last image fetched; onUpdate compares the current pin against it to detect
	  * a new image.
	  */
	 protected HMIWPoint lastJVPoint = new HMIWPoint();
	/**
	 * Defaults are nonzero, so the getters recompute from the screen rect only after one of these
	 * statics is set to zero.
	 */
	protected static int lImgJVBoundWidth = 400;
	protected static int lImgJVBoundHeight = 478;
	
	enum Widgets implements IWidgetsEnum { 
		imgBGHalf, 
		imgBGNJv, 
		pgbSchedule,
		btnClose,
		MAX,;
		/**
		 * Ids start after the base class's widgets so both enums can share one id space.
		 */
		public static final int P_MAX =  BaseMDNavigation.Widgets.MAX.id();
		public int id() {
			return P_MAX + this.ordinal();
		}
		public static Widgets toEnum(int val) {
			// Ids below P_MAX map to MAX, which sends them to super in onClick; for example, with
			// P_MAX 10, id 13 gives values()[3], btnClose.
			return val < P_MAX ? Widgets.MAX : Widgets.values()[val - P_MAX];
		}
	};
	public MDHalfJVMap(HMIModuleFragment moduleFragment) {
		super(moduleFragment);
	}
	/**
	 * Half the inclusive screen width, (right - left + 1) / 2; a 0..799 rect gives 400. The result
	 * is capped at HFModesManager's screen width.
	 */
	public static int getImgJVBoundWidth() {
		if (lImgJVBoundWidth == 0 || lImgJVBoundHeight == 0)
		{
			CldBaseGlobalvas baseVas = CldBaseGlobalvas.getInstance();
			HPDefine.HPLRect pClient = baseVas.getScreenRect(); 
			lImgJVBoundWidth = (int)((pClient.getRight() - pClient.getLeft() + 1l)/2L);
			lImgJVBoundHeight = (int)((pClient.getBottom() - pClient.getTop() + 1l)/2L);
		}
		return lImgJVBoundWidth > HFModesManager.getScreenWidth()?HFModesManager.getScreenWidth():lImgJVBoundWidth;
	}
	/**
	 * Same lazy computation as the width getter, capped at HFModesManager's screen height.
	 */
	public static int getImgJVBoundHeight() {
		if (lImgJVBoundWidth == 0 || lImgJVBoundHeight == 0)
		{
			CldBaseGlobalvas baseVas = CldBaseGlobalvas.getInstance();
			HPDefine.HPLRect pClient = baseVas.getScreenRect(); 
			lImgJVBoundWidth = (int)((pClient.getRight() - pClient.getLeft() + 1l)/2L);
			lImgJVBoundHeight = (int)((pClient.getBottom() - pClient.getTop() + 1l)/2L);
		}
		return lImgJVBoundHeight > HFModesManager.getScreenHeight()?HFModesManager.getScreenHeight():lImgJVBoundHeight;
	}	
	@Override
	public String getLayFileName() {
		return "HalfJVMap.lay";
	}
	@Override
	public void onSetChildLayerAttr(String layerName, HMILayerAttr attr) {
		super.onSetChildLayerAttr(layerName, attr);
		if (layerName.equals("ModeLayer")) {
			attr.setShadowEffect(true);
		}
	}
	@Override
	public void onBindCtrl(HMILayer layer) {
		super.onBindCtrl(layer);
		// Binds the widgets of ModeLayer only; clicks on the close button reach onClick with
		// btnClose.id(), and the custom draw listener replaces the image widget's drawing.
		if(layer.getName().equals("ModeLayer")){
			imgJV = layer.getImage(Widgets.imgBGNJv.name());
			progressWidget = layer.getProgress(Widgets.pgbSchedule.name());
			mBtnClose = layer.getButton(Widgets.btnClose.name());
			layer.bindWidgetListener(Widgets.btnClose.name(),Widgets.btnClose.id(), this);
			if (imgJV != null) {
				imgJV.setOnDrawListener(new JVDrawner());
			}
		}
	}

	@Override
	public void onActive(int fromModuleId) {
		super.onActive(fromModuleId);
		// Exact class comparison, so a subclass of MDFullJV would still use half-mode sizes.
		isFullJVMode = this.getClass() == MDFullJV.class?true:false;
		if (pbImageData == null)
		{
			pbImageData = new int[480 * 1000];//32位像素缓冲
		}
		// A fresh default point is stored, so the next onUpdate refetches whenever the pin point
		// differs from it.
		isGetImageData = false;
		HPDefine.HPWPoint wPoint = new HPDefine.HPWPoint();
		lastJVPoint.setPoint(wPoint);
		
		// Hides the silent go-back module while this one is active; onInActive may show it again.
		if(mModuleMgr.getModuleVisible(MDGoBackNewSilent.class)){
			mModuleMgr.setModuleVisible(MDGoBackNewSilent.class, false);
		}
	}

	@Override
	public void onUpdate(int fromModuleId) {
		super.onUpdate(fromModuleId);
		boolean bNeedUpdata = false;
		HPDefine.HPWPoint wPoint = mFirstPin.getPoint();
		// A changed pin point means a different image, so the flag is cleared and a redraw is
		// requested.
		if(lastJVPoint.compareTo(wPoint) != 0 )
		{
			lastJVPoint.setPoint(wPoint);
			isGetImageData = false;
			bNeedUpdata = true;
		}
		// Thumbnail type (1) is redrawn on every update because onDraw refetches it each time.
		if(bNeedUpdata || mGdInfo.getJv().getType() == 1)
			imgJV.update();
		progressWidget.setMaxProgress(mFirstPin.getTotalLength());
		// Progress is the distance covered: total 1000 with 300 remaining shows 700 of 1000.
		progressWidget.setProgress( mFirstPin.getTotalLength() - mFirstPin.getRemLength());
		// Lanes are hidden under CldModeHome unless the mode is eNavi, under CldModeEmu unless
		// simple mode is displayed, and in any host when isDisplayLane() is false.
		boolean isHideLane = false;
		if(null != mFragment && mFragment instanceof CldModeHome){
			if(!((CldModeHome)mFragment).getCurNaviMode().equals(CldModeHome.NaviMode.eNavi)){
				 isHideLane = true;
			}
		}else if(null != mFragment &&mFragment instanceof CldModeEmu){
			if(!((CldModeEmu)mFragment).isbIsDisplayInSimpleMode()){
				 isHideLane = true;
			}
		}
		if(isHideLane || !isDisplayLane()){
			mModuleMgr.setModuleVisible(MDLaneInformationEx.class, false);
		}else{
			mModuleMgr.setModuleVisible(MDLaneInformationEx.class, true);
		}
	}
	@Override
	public void onInActive() {
		// After this, onDraw returns false until onActive allocates the buffer again.
		pbImageData = null;
		if (mBitmap != null) // 回收位图
		{
			mBitmap.recycle();
		}
		mBitmap = null;
		
		super.onInActive();
		System.gc();
		// The silent go-back module comes back, with the gas-station prompt state, only if
		// MDGoBackNew is not visible.
		if(!mModuleMgr.getModuleVisible(MDGoBackNew.class)){
			mModuleMgr.setModuleVisible(MDGoBackNewSilent.class, CldSearchNearGasStationUtils.getOilMassPromptBtnState());
		}
	}
	
	Bitmap afterBitmap = null;

	Bitmap afterBitmap1 = null;
	@Override
	public boolean onModuleAnimSetting(AnimationDef.LayerAnimWhen whenType,final HMIModule module) {
	        switch (whenType) {
	            // On becoming visible, the module scales 0.85 → 0.95 → 1.05 → 1 around the centre
	            // of its children's rect while fading in, over 400 ms. Every case still returns
	            // super's result.
	            case visible:
	                CldPropertyAnimation.with(new BaseViewAnimator() {
	                    @Override
	                    protected void reset(View view) {
	                    }
	                    @Override
	                    protected void prepare(final View viewA) {
	                    	Rect rt=module.getModuleAttr().getMinContainChildrenRect();
	                		ViewHelper.setPivotX(module, rt.width()/2);
	                		ViewHelper.setPivotY(module, rt.height()/2);
	                		getAnimatorAgent().playTogether(
	                                ObjectAnimator.ofFloat(module, "scaleX", 0.85f,0.95f,1.05f,1f),
	                                ObjectAnimator.ofFloat(module, "scaleY", 0.85f,0.95f,1.05f,1f),
	                                ObjectAnimator.ofFloat(module, "alpha", new float[] {0.0f,1.0f})
	                        );
	                    }
	                }).duration(400).interpolate(new AccelerateDecelerateInterpolator()).setTarget(module)
	                  .play();
	                break;
	            default:
	                break;
	        }
		return super.onModuleAnimSetting(whenType, module);
	}	
	@Override
	public void onClick(HFBaseWidget widget) {
		int lCtrlID = widget.getId();
		Widgets ctrl = Widgets.toEnum(lCtrlID);
		switch (ctrl) {
		case btnClose:
			// Turns the image display off in guidance before leaving, so closing it persists
			// beyond this module.
			CldGuide.setDisplayJvPic(false);
			exitCurModule();
			break;
		default:
			super.onClick(widget);
			break;
		}
	}
	@Override
	public boolean onKeyBack() {
		// Back key behaves exactly like the close button and is always consumed.
		onClick(mBtnClose);
		return true;
	}
	@Override
	public void onSizeChanged() {
		super.onSizeChanged();
		// The image depends on size and on the day flag passed to the engine, so both changes
		// force a refetch.
		isGetImageData = false;
		if(imgJV != null)
			imgJV.update();
	}
	
	@Override
	public void onDayChange(boolean isDay) {
		super.onDayChange(isDay);
		isGetImageData = false;
		if(imgJV != null)
			imgJV.update();
	}
	/**
	 * Draw callback for imgJV that fetches pixels when needed and paints them over the widget
	 * bound.
	 */
	class JVDrawner implements HFBaseWidget.HFOnWidgetDrawInterface {
		private int lSaveBmpId = 0;
		@Override
		public boolean onDraw(HFBaseWidget widget, Canvas canvas) {
			// Thumbnail type clears the flag on every draw, so its pixels are copied again each
			// frame.
			boolean bJVZThumbnail = mGdInfo.getJv().getType() == 1;
			if(bJVZThumbnail)
				isGetImageData = false;
			CldLog.d("== JV onDraw ==");
			HPGraphicAPI pGrApi = mSysEnv.getGraphicAPI();
			HPGuidanceAPI pGdAPI = mSysEnv.getGuidanceAPI();
			// Returns false without drawing when there is no widget or the buffer has been freed.
			if (widget == null)
				return false;
			if (pbImageData == null)
				return false;
			int lJVWidth , lJVHeight;
			if(isFullJVMode)
			{
				lJVWidth = oriFullJVWidth;
				lJVHeight = oriFullJVHeight;
			}
			else
			{
				lJVWidth = oriHalfJVWidth;
				lJVHeight = oriHalfJVHeight;
			}
			// Clamped to the screen: half mode 400x600 on a 480-pixel-high screen becomes 400x480.
			lJVWidth = lJVWidth > HFModesManager.getScreenWidth()?HFModesManager.getScreenWidth():lJVWidth;
			lJVHeight = lJVHeight > HFModesManager.getScreenHeight()?HFModesManager.getScreenHeight():lJVHeight;
			if (!isGetImageData)
			{
				isGetImageData = true;
				int  lDay = HFModesManager.isDay() ? 1 : 0;
				int iReturn = -1;
				if(bJVZThumbnail)
				{
					// Thumbnail path: copies screen pixels into the buffer and replaces lJVWidth
					// and lJVHeight with the image-bound getters' values.
					HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();  
					HPMapAPI.HPMapScreenSettings pScreenSettings = new HPMapAPI.HPMapScreenSettings();
					HWPicresAPI picresAPI = (HWPicresAPI)CldNvBaseEnv.getHpSysEnv().getPicresAPI();
					mapView.getScreenSettingsPtr(pScreenSettings);
					HPDefine.HPLRect rtlRect = pScreenSettings.getSlave();
					int lSlaveWidth = (int)(rtlRect.getRight() - rtlRect.getLeft() + 1);
					int lSlaveHeight = (int)(rtlRect.getBottom() - rtlRect.getTop() + 1);
					HPDefine.HPIRect rtiRect = new HPDefine.HPIRect(0, 0, MDHalfJVMap.getImgJVBoundWidth()-1, MDHalfJVMap.getImgJVBoundHeight()-1);
					lJVWidth = MDHalfJVMap.getImgJVBoundWidth();
					lJVHeight = MDHalfJVMap.getImgJVBoundHeight();
					// The engine read happens while HPGLRenderer.SynMapViewUpdate is held, so it
					// cannot interleave with other code holding that lock.
					synchronized (HPGLRenderer.SynMapViewUpdate) {
						if(lGDJVType == 1)
							iReturn = pGrApi.copyScreenData(pbImageData, lJVWidth, lJVHeight, -1022, rtiRect);
						
					}
					
					// Any nonzero result, including -1 when the gate skipped the copy, turns the
					// display off and leaves the module.
					if (iReturn != 0) {
						CldGuide.setDisplayJvPic(false);
						exitCurModule();
						return false;
					}
					// Reuses the existing bitmap when its size matches; otherwise a new mutable
					// one is allocated.
					if(mBitmap == null || mBitmap.getWidth()!= lJVWidth || mBitmap.getHeight()!=lJVHeight)
					{
						mBitmap = Bitmap.createBitmap(lJVWidth, lJVHeight, Bitmap.Config.ARGB_8888);// 生成位图
					}
					if (mBitmap != null) {//将像素写入bitmap
						mBitmap.setPixels(pbImageData, 0,  lJVWidth, 0,0, lJVWidth, lJVHeight);
					}
				}
				else
				{
					// Other types: the guidance API fills the buffer, and a new immutable bitmap
					// is built from it on each fetch.
					HPDefine.HPLongResult in_out_lpDataSize = new HPDefine.HPLongResult();
				
					in_out_lpDataSize.setData(pbImageData.length);
					HPDefine.HPLongResult out_peImageType = new HPDefine.HPLongResult();
					out_peImageType.setData(4);
					synchronized (HPGLRenderer.SynMapViewUpdate) {
						if(lGDJVType != 0)
							iReturn = pGdAPI.getJVImageDataEx(pbImageData, lDay, out_peImageType, lJVWidth, lJVHeight);
					}
					if (iReturn != 0) {
						CldGuide.setDisplayJvPic(false);
						exitCurModule();
						return false;
					}
					mBitmap = Bitmap.createBitmap(pbImageData, lJVWidth, lJVHeight, Bitmap.Config.ARGB_8888);// 生成位图
			        
				}
			}
			// The buffer still holds the last fetched pixels, so the recycled bitmap can be
			// rebuilt without another engine call.
			if(!bJVZThumbnail && mBitmap != null && mBitmap.isRecycled() )//位图已被回收时重新生成
			{
				mBitmap = Bitmap.createBitmap(pbImageData, lJVWidth, lJVHeight, Bitmap.Config.ARGB_8888);// 生成位图
		        
			}
			//用户可以修改当前的画面
			if(mIJVOnDrowListener != null && mBitmap != null)
			{
				mIJVOnDrowListener.onDrawListener(widget, canvas, mBitmap);
				if(!mIJVOnDrowListener.isContinue2Draw())
					return true;
			}
			HFWidgetBound bound = widget.getBound();
			canvas.save();
			Paint paint = new Paint();
			// The source covers the fetched image size and the destination the whole widget bound,
			// so the image is stretched to fit the widget.
			Rect src = new Rect(0,0,lJVWidth,lJVHeight);
			Rect dest = new Rect(0,0,bound.getWidth(),bound.getHeight());
			if(mBitmap != null)
				canvas.drawBitmap(mBitmap, src, dest, paint);
            canvas.restore();
			return true;
		}
		
	}
    /**
     * onDraw ignores the boolean that onDrawListener returns; only isContinue2Draw decides whether
     * the default drawing follows.
     */
    public interface IJVOnDrowListener {
		
		
		boolean isContinue2Draw();
		boolean onDrawListener(HFBaseWidget widget, Canvas canvas, Bitmap mBitmap);
	}
}
