/*
 * Shows a satellite-status screen: each update reads the latest fix from the location API, fills
 * the time, speed, accuracy and satellite-count labels, and sorts visible satellites into GPS,
 * BeiDou and GLONASS lists of at most 12 each. onBindCtrl has to run before onUpdate, because it
 * attaches the sky-map drawer to imgGPS and fetches imgFlag1, which onUpdate uses. onUpdate
 * rebuilds the inherited gpsList and bdList and the local glList, and the bar callback onDrawAfter
 * reads those lists by widget id, so the bars reflect the last onUpdate. The sky map builds its
 * own lists from the location API on each draw. When the timer option is on, the clock shown comes
 * from ProjRefreshGpsTimer's static fields rather than from each fix.
 */
package cld.proj.scene.navi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import cld.proj.config.ProjConfig;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.navi.MDGPSMessage;
import com.belbetra.log.CldLog;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.location.CldLocator;

import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;
import hmi.packages.HPLocAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProjMDGPSMessage extends MDGPSMessage{
	/**
	 * Drawable ids for the constellation flag on the GPS_SNR layer: the first is used when BeiDou
	 * satellites are listed, the second when only GLONASS ones are.
	 */
	private static final int IMG_ID_BD_ICON = 45852;
	private static final int IMG_ID_GLONASS_ICON = 45853;
	protected HFImageWidget imgFlag1;
	/**
	 * GLONASS satellites from the last onUpdate, filled alongside the inherited gpsList and bdList
	 * and read by onDrawAfter when bdList is empty.
	 */
	private List<HPLocAPI.HPLocGpsSatelliteItem> glList = new ArrayList<HPLocAPI.HPLocGpsSatelliteItem>();
	
	public ProjMDGPSMessage(HMIModuleFragment pMode) {
		super(pMode);
		 // Caches the common, location and map-view interfaces from the system environment in
		 // inherited fields after the base constructor has run.
		 pCommAPI = mSysEnv.getCommonAPI();
		 pLocAPI = mSysEnv.getLocAPI();
		 pMapView = mSysEnv.getMapView();
	}
	
	@Override
	public void onBindCtrl(HMILayer pLayer) {
		super.onBindCtrl(pLayer);
        // Bound layer names are compared with the Layer constant names, so those constants must
        // match the layout's layer names exactly.
        if (pLayer.getName().equals(Layer.ModeLayer.name())) {
            imgGPS.setOnDrawAfterListener(new ProjHMIDrawSatelliteMap());
        }
        if (pLayer.getName().equals(Layer.GPS_SNR.name())){
        	// imgFlag1 stays null until the GPS_SNR layer is bound, and onUpdate sets its drawable
        	// whenever BeiDou or GLONASS satellites are listed.
        	imgFlag1 = pLayer.getImage(Widgets.imgFlag1.name());
        }
	}
	
	@Override
	public void onUpdate(int nID) {
		super.onUpdate(nID);
		// Fills the inherited result holders in place; a nonzero iGPRMC marks a valid fix and
		// gates the counts and labels below.
		pLocAPI.getLastInfo(satelliteNum, iGPRMC,
                gpsTime, satelliteInfo, gpsMsg, null);
		if (0 == iGPRMC.getData()) {
            bVolidGPS = false;
        } else {
            bVolidGPS = true;
        }
        
        CldLocator.GPSInfo gps = CldLocator.getGpsInfo(false);
        // Time and speed are shown only when the fix flag is exactly 1 and the locator returns a
        // GPS record.
        if (1 == iGPRMC.getData() && null != gps) {
        	String sTime = "";
			// In timer mode the first nonzero GPS time is copied into ProjRefreshGpsTimer once and
			// is then ticked by its one-second timer, so later fixes do not resync it. A time of
			// 00:00:00 counts as unknown: it shows --:-- and leaves the flag at 0, so the next
			// update tries again.
			if (ProjConfig.getIns().isRefreshGPSInTimer()) {
				if (0 == ProjRefreshGpsTimer.bGPSRefreshFlag) {
	                ProjRefreshGpsTimer.iSecond = gps.time.getSecond();
	                ProjRefreshGpsTimer.iMinute = gps.time.getMinute();
					ProjRefreshGpsTimer.iHour = gps.time.getHour();
					if (ProjRefreshGpsTimer.iSecond == 0 && ProjRefreshGpsTimer.iMinute == 0
							&& ProjRefreshGpsTimer.iHour == 0) {
						sTime = "--:--";
					} else {
						ProjRefreshGpsTimer.bGPSRefreshFlag = 1;
					}
				}
				if (1 == ProjRefreshGpsTimer.bGPSRefreshFlag) {
					sTime = String.format(Locale.CHINA, "%02d:%02d:%02d",
		                            ProjRefreshGpsTimer.iHour, ProjRefreshGpsTimer.iMinute, ProjRefreshGpsTimer.iSecond);
				}
			} else {
                sTime = String.format(Locale.CHINA, "%02d:%02d:%02d",
                            gps.time.getHour(), gps.time.getMinute(), gps.time.getSecond());
			}
            lblGPSTime.setText(sTime);            
            
            // Integer part and first decimal digit, both truncated: 12.37 gives 12 and (long)123.7
            // % 10 = 3, so the label reads 12.3公里/小时.
            String sSpeed = String.format(Locale.CHINA, "%d.%d公里/小时",
                    (long) gps.dSpeed, (long) (gps.dSpeed * 10) % 10);
            lblGPSSpeed.setText(sSpeed);
        }
        else {
            lblGPSTime.setText("--:--");
            lblGPSSpeed.setText("0公里/小时");
        }
        // This label value is replaced further down by the sum of the filtered lists, and sateNum
        // then survives only in the log line.
        int sateNum = CldLocator.getGpsNum();
        if (0 == iGPRMC.getData()){
           sateNum = 0;
        }
        lblGPSNum.setText(String.valueOf(sateNum));
        lblGPSNum.setNormalColor(lblGPSSpeed.getNormalColor());         
        HPLocAPI.HPLocGpsSatelliteItem[] satelliteItems = satelliteInfo.getItems();
        
        // All three lists are rebuilt from scratch on each update, so they follow the latest
        // satellite array.
        bdList.clear();
        gpsList.clear();
        glList.clear();
        //过滤卫星数据：北斗卫星  最多显示12个，  GPS卫星 最多12个。
        for (int i = 0; i < satelliteItems.length; i++) {
        	HPLocAPI.HPLocGpsSatelliteItem item = satelliteItems[i];
            // A satellite is kept only if its low ID byte is nonzero and its signal-to-noise rate
            // is positive. It goes to BeiDou when the GPS type config has bit value 2 set,
            // sqlitNum is positive and the low ID byte is above sqlitNum. Otherwise a low byte
            // above 65 goes to GLONASS and the rest go to GPS. Each list skips an ID it already
            // holds, and GLONASS is capped at 12 as well.
            if ((item.getSatelliteID() & 0xFF) > 0 && item.getNSRate() > 0) {
            	if ((CldConfig.getIns().getGpsType() & 2) > 0 && sqlitNum > 0 
            			 && (item.getSatelliteID() & 0xFF) > sqlitNum){
            		if (bdList.size() < 12){
            			boolean isHaveSame = false;
            			for (int j = 0; j < bdList.size(); j++){
            				if (bdList.get(j).getSatelliteID() == item.getSatelliteID()){
            					isHaveSame = true;
            				}
            			}
            			if (!isHaveSame){
            				bdList.add(item);
            			}
            		}
            	} else{
            		if ((item.getSatelliteID() & 0xFF) > 65){            		
            			if (glList.size() < 12){
                			boolean isHaveSame = false;
                			for (int j = 0; j < glList.size(); j++){
                				if (glList.get(j).getSatelliteID() == item.getSatelliteID()){
                					isHaveSame = true;
                				}
                			}
                			if (!isHaveSame){
                				glList.add(item);
                			}
            			}
            		} else {
            			if (gpsList.size() < 12){
                			boolean isHaveSame = false;
                			for (int j = 0; j < gpsList.size(); j++){
                				if (gpsList.get(j).getSatelliteID() == item.getSatelliteID()){
                					isHaveSame = true;
                				}
                			}
                			if (!isHaveSame){
                				gpsList.add(item);
                			}
            			}
            		}
            	}
            }
        }
        // GLONASS satellites count only when no BeiDou ones are listed, which matches the display,
        // where one secondary constellation is shown at a time.
        int glNum = 0;
        if (bdList.size() > 0){
        	glNum = 0;
        } else {
        	glNum = glList.size();
        }
        
        // Without a valid fix the count reads 0 even when the lists are not empty.
        lblGPSNum.setText(String.valueOf(bVolidGPS?gpsList.size() + bdList.size() + glNum : 0));
        CldLog.d("GPSMessage", "sateNum:" + sateNum + ",list:" + String.valueOf(gpsList.size() + bdList.size() + glNum));
        // Accuracy in metres, or -- when no satellite passed the filter.
        final String strAccuracy = gpsList.size() + bdList.size() + glNum > 0 ? CldLocator.getAccuracy()
                + "米"
                : "--";
        lblGPSKCode.setText(strAccuracy);
        
        // 最多显示24个卫星
        final int MAX_SIZE = 24;
        // Clears every SNR label on both layers (1–24 on layerSNR, 25–36 on layerSNR1), so numbers
        // from satellites that are no longer listed do not linger; onDrawAfter refills the labels
        // of satellites with a positive rate.
        for (int i = 0; i < MAX_SIZE; i++) {
        	HFLabelWidget lblSNR = layerSNR
                    .getLabel(Widgets.lbldigital + String.valueOf((i + 1)));
        	lblSNR.setText("");
        }  
        for (int i = 0; i < 12; i++){   
        	HFLabelWidget lblSNR = layerSNR1
                    .getLabel(Widgets.lbldigital + String.valueOf((i + 25)));
        	lblSNR.setText("");
        } 
        
        // BeiDou takes precedence over GLONASS for the secondary group; with neither, the GPS-only
        // layer layerSNR1 is shown instead. The GLONASS branch prints its counts without checking
        // bVolidGPS.
        if (bdList.size() > 0){
        	layerSNR.setVisibility(View.VISIBLE);
        	layerSNR1.setVisibility(View.INVISIBLE);
        	lblGPS.setText("GPS:"+ (bVolidGPS ? gpsList.size() : 0));
        	lblGPS1.setText("北斗:" + (bVolidGPS ? bdList.size() : 0));     
        	
        	imgFlag1.setImageDrawable(HFModesManager.getDrawable(IMG_ID_BD_ICON));
        } else if (glList.size() > 0) {
        	layerSNR.setVisibility(View.VISIBLE);
        	layerSNR1.setVisibility(View.INVISIBLE);
        	lblGPS.setText("GPS:"+ gpsList.size());
        	lblGPS1.setText("GN:" +  glList.size());
        	imgFlag1.setImageDrawable(HFModesManager.getDrawable(IMG_ID_GLONASS_ICON));
        }else {
        	layerSNR.setVisibility(View.INVISIBLE);
        	layerSNR1.setVisibility(View.VISIBLE);
        	lblGPS2.setText("GPS:" + (bVolidGPS? gpsList.size() : 0));
        }
        imgGPS.update();
        updateNSRate();
	}
	
	/**
	 * Draws the satellites over the sky image after it renders; the location API and the base
	 * scale factor are captured when the drawer is created.
	 */
	protected static class ProjHMIDrawSatelliteMap extends HMIDrawSatelliteMap {
		HPLocAPI pLocApi = HPAppEnv.getSysEnv().getLocAPI();
		float scaleFactor = CldBaseGlobalvas.getInstance().getBaseScal();

		@Override
		public boolean onDrawAfter(HFBaseWidget pWidget, Canvas canvas) {
			HFImageWidget img = (HFImageWidget) pWidget;
			HPDefine.HPIntResult mnSV = new HPDefine.HPIntResult();
			HPDefine.HPIntResult mGPRMC = new HPDefine.HPIntResult();
			HPLocAPI.HPLocGpsSatellite satellite = new HPLocAPI.HPLocGpsSatellite();
			HPLocAPI.HPLocGpsMsgParams msgparams = new HPLocAPI.HPLocGpsMsgParams();

			// 根据图片尺寸和半径计算卫星在屏幕中的位置
			HFWidgetBound bound = img.getBound();
			final int I_CX = bound.getWidth() / 2;
			final int I_CY = bound.getHeight() / 2;
			// Plot length is the centre-to-corner distance minus 50. For a 400x300 image the
			// centre is (200,150), the diagonal 250 and MAX_LEN 200, so a satellite on the horizon
			// sits 100 px from the centre.
			final int MAX_LEN = (int) Math.sqrt(I_CX * I_CX + I_CY * I_CY) - 50;
			pLocApi.getLastInfo(mnSV, mGPRMC, null, satellite, msgparams, null);
			List<HPLocAPI.HPLocGpsSatelliteItem> gpsList = new ArrayList<HPLocAPI.HPLocGpsSatelliteItem>();
			List<HPLocAPI.HPLocGpsSatelliteItem> bdList = new ArrayList<HPLocAPI.HPLocGpsSatelliteItem>();
			List<HPLocAPI.HPLocGpsSatelliteItem> glList = new ArrayList<HPLocAPI.HPLocGpsSatelliteItem>();
			List<HPLocAPI.HPLocGpsSatelliteItem> list = new ArrayList<HPLocAPI.HPLocGpsSatelliteItem>();
			HPLocAPI.HPLocGpsSatelliteItem[] satelliteItems = satellite.getItems();
			
			// Unlike onUpdate, this pass keeps zero-rate satellites, keeps duplicate IDs and
			// treats low bytes of 65 and above as GLONASS; list gathers all three kinds in the
			// order met, for plotting.
			for (int i = 0; i < satelliteItems.length; i++) {
				HPLocAPI.HPLocGpsSatelliteItem item = satelliteItems[i];
				if ((satelliteItems[i].getSatelliteID() & 0xFF) > 0) {
					if ((CldConfig.getIns().getGpsType() & 2) > 0 && sqlitNum > 0
							&& (item.getSatelliteID() & 0xFF) > sqlitNum) {
	            		if (bdList.size() < 12){
	            			bdList.add(item);
	            			list.add(item);
	            		}
	            	} else{
	            		if ((item.getSatelliteID() & 0xFF) >= 65){
	            			if (glList.size() < 12){
	            				glList.add(item);
	            				list.add(item);                			
	            			}
	            		} else {
	            			if (gpsList.size() < 12){
	            				gpsList.add(item);
	            				list.add(item);
	            			}            			
	            		}
	            	}
				}
			}

			for (int i = 0; i < list.size(); i++) {
				HPLocAPI.HPLocGpsSatelliteItem item = list.get(i);
				// 方位角转坐标：坐标的Y轴向下为正，X轴向右为正，
				// 因此要进行一下转换。如果角度为负数，需要加上360
				final int I_ANGLE_ELEVATION = item.getAzimuth();

				// Compass azimuth becomes a math angle. Azimuth 0 gives 90, drawn straight up
				// because iY subtracts the sine; 90 gives 0, drawn to the right; 180 gives -90,
				// which wraps to 270 and is drawn downward.
				int Alpha = (90 - I_ANGLE_ELEVATION);
				if (Alpha < 0) {
					Alpha += 360;
				}
				// Higher elevation moves the satellite toward the centre: 0° uses the full
				// MAX_LEN/2, 60° half of it, and 90° lands on the centre.
				double dUnitsLen = Math.cos(item.getAngleOfElevation()
						* Math.PI / 180)
						* MAX_LEN / 2;

				int iX = I_CX + (int) (dUnitsLen * Math.cos(Alpha * Math.PI
						/ 180));
				int iY = I_CY - (int) (dUnitsLen * Math.sin(Alpha * Math.PI
						/ 180));

				// 根据卫星状态加载图片资源
				int img_id = 0;
				// Icon chosen by state: zero signal rate, no valid fix, or a satellite with signal
				// while the fix is valid.
				if (item.getNSRate() == 0) {
					img_id = 45862;
				} else if (!CldLocator.isGpsValid()) {
					img_id = 45861;
				} else {
					img_id = 45864;
				}
				Drawable drawable = HFModesManager.getDrawable(img_id);
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				// A recycled bitmap ends the loop, so the remaining satellites are not drawn on
				// this pass.
				if (bitmap.isRecycled()) {
					break;
				}
				// A scaled copy is made for each satellite using the global base scale and is
				// drawn centred on (iX, iY).
				Bitmap bmpScale = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() *scaleFactor), (int)(bitmap.getHeight()*scaleFactor), false);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				canvas.drawBitmap(bmpScale, iX - bmpScale.getWidth() / 2, iY - bmpScale.getHeight() / 2, paint);
			}
			return false;
		}
	}
	
	/**
	 * Constant names serve as widget lookup keys, so they must match the layout names; lbldigital
	 * is a prefix joined to a 1-based index, as in lbldigital25.
	 */
	enum Widgets {
        lblTitle, 
        imgGPS, 
        btnReturn,
        btnOnekeyBack,
        imgOnekeyBack,
        imgSignal,
        lbldigital,
        lblBDStar1,
        LablblTime2,
        lblSpeed2,
        lblKCode2,
        lblGPS,
        lblGPS1,
        lblGPS2, 
        imgFlag1;

        /**
         * Maps an ordinal back to its constant; any index outside 0..14 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static Widgets toEnum(int i) {
            return Widgets.values()[i];
        }
    }
	
	enum Layer {
        ModeLayer,
        TitleLayer,
        GPS_SNR, 
        GPS_SNR1, 
        GpsBDMessage;
	}
	
	@Override
	public boolean onDrawAfter(HFBaseWidget pWidget, Canvas canvas){
		// Draws one SNR bar. The widget id minus 100 encodes the slot: id / 12 is the group and id
		// % 12 the list index. Groups 0 and 2 read gpsList, and group 1 reads bdList, or glList
		// when bdList is empty. For example, widget 113 gives id 13, group 1, index 1, the second
		// secondary satellite; widget 124 gives group 2, gpsList[0]. The index must lie within the
		// chosen list.
		int id = pWidget.getId() - 100;
		int nUintId = id / 12;
		int nSize = id % 12;
		HPLocAPI.HPLocGpsSatelliteItem item = null; 
		if (nUintId == 0 || nUintId == 2){
			item = gpsList.get(nSize);
		} else {
			if (bdList.size() > 0){
				item = bdList.get(nSize);
			} else {
				item = glList.get(nSize);
			}
		}
		
		Rect rect = new Rect();
		Paint paint = new Paint();
		HFWidgetBound bound = pWidget.getBound();
		rect.left = 0;
		rect.top = 0;
		rect.right = bound.getWidth();
		rect.bottom = bound.getHeight();
		if (nSize >= 16){
			nSize -= 16;
		}
		HFLabelWidget lblSNR;
		// A slot whose satellite has no signal draws nothing and keeps the label that onUpdate
		// cleared.
		if (item.getNSRate() > 0) {
			// Groups 0 and 1 label on layerSNR and group 2 on layerSNR1, using id + 1, so widget
			// 113 writes lbldigital14 and widget 124 writes lbldigital25.
			if(nUintId == 0 || nUintId == 1){
				lblSNR = layerSNR
						.getLabel(Widgets.lbldigital +String.valueOf(id + 1));
			} else {
				lblSNR = layerSNR1
						.getLabel(Widgets.lbldigital +String.valueOf(id + 1));
			}
			// GPS slots show a positive ID as it is and a negative one as its unsigned low byte,
			// so -56 shows 200; other slots always show the low byte.
			if (nUintId == 0 || nUintId == 2){
				if (item.getSatelliteID() > 0)
					lblSNR.setText(item.getSatelliteID()+"");
				else if (item.getSatelliteID() < 0)
					lblSNR.setText((item.getSatelliteID() & 0xFF)+"");
				else
					lblSNR.setText("");
			} else{
				if ((item.getSatelliteID() & 0xFF) > 0)
					lblSNR.setText((item.getSatelliteID() & 0xFF)+"");
				else
					lblSNR.setText("");
			}
			
			// The bar fills from the bottom in proportion to the rate, capped at 50: with a height
			// of 100 and a rate of 30 the gap on top is 40, leaving a 60 px bar.
			int iGap = item.getNSRate() > 50 ? 0 : bound.getHeight()
					* (50 - item.getNSRate()) / 50;
			rect.top += iGap;
			
			// Green when the fix is valid and the satellite's status flag is set, yellow
			// otherwise; night mode uses the night variants.
			if(!HFModesManager.isDay()) {
				paint.setColor(COLOR_GREEN_NIGHT);
				if (!CldLocator.isGpsValid()) {
					paint.setColor(COLOR_YELLOW_NIGHT);
				} else if (!item.isStatus()) {
					paint.setColor(COLOR_YELLOW_NIGHT);
				}
			} else {
				paint.setColor(COLOR_GREEN);

				if (!CldLocator.isGpsValid()) {
					paint.setColor(COLOR_YELLOW);
				} else if (!item.isStatus()) {
					paint.setColor(COLOR_YELLOW);
				}
			}

			paint.setAntiAlias(true);
			paint.setStrokeWidth(1);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(rect, paint);
			
			/** 添加数字 */
			Paint txtPaint = new Paint();
			if(HFModesManager.isDay()) {
				txtPaint.setColor(0xffffffff);
			} else{
				txtPaint.setColor(0xffb4b8bc);
			}
			txtPaint.setTextSize(24 * CldBaseGlobalvas.getInstance().getBaseScal());
			txtPaint.setTypeface(Typeface.DEFAULT);
			txtPaint.setAntiAlias(true);
			// The text uses the same cap of 50, padded to two digits (7 shows 07), and is centred
			// in the widget from its measured bounds.
			String sSignal = String.format("%02d", item.getNSRate()>50?50:item.getNSRate());
			Rect rectText = new Rect();
			txtPaint.getTextBounds(sSignal, 0, sSignal.length(), rectText);
	        canvas.drawText(sSignal, (bound.getWidth() - rectText.width()) / 2, (bound.getHeight() - rectText.height())/2 + rectText.height(), txtPaint);
			
		}
		return true;
	}
}
