/*
 * Shows a floating, draggable debug panel above other windows. The panel reports the screen
 * resolution, the density and the DPI the map uses, and lets a tester step that map DPI down or
 * up. showDPIControl builds the panel once through the singleton and adds it to the window
 * manager. The inner view shares the outer layout params, so dragging moves that same window. Each
 * button press changes the static mapDpi, copies it into the map's horizontal and vertical DPI
 * settings and asks the map to redraw.
 */
package com.belbetra.cc.debug;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.CldDisplayUtils;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapController;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPWindowManager;

/**
 * 显示屏分辨率等参数调试控制。
 */
public class CldDisplayControl {
    
    /**
     * Created lazily by getIns; that one instance owns the single overlay panel.
     */
    private static CldDisplayControl dpiControl = null;
    private WindowManager mWindowManager = null;
    /**
     * Filled once by showDPIControl; updateViewPosition later rewrites only x and y before handing
     * the same object back to the window manager.
     */
    private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
    private DisplayControl layout = null;
    
    public static CldDisplayControl getIns() {
        if(dpiControl == null)
            dpiControl = new CldDisplayControl();
        return dpiControl;
    }
    
    private CldDisplayControl() {
    }
    
    public void showDPIControl(Context context) {
        // layout is never cleared here, so only the first call adds a panel and later calls do
        // nothing, even with a different context.
        if(layout == null) {
            layout = new DisplayControl(context);
            layout.init();
            mWindowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);

            // 设置LayoutParams(全局变量）相关参数
            wmParams.type = LayoutParams.TYPE_SYSTEM_ALERT; // 系统提示类型,重要
            wmParams.format = 1;
            // Not focusable keeps key input with the app underneath, and no-limits lets the window
            // extend past the screen edges, which the drag clamping relies on.
            wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                    | LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
            wmParams.alpha = 0.75F;
            wmParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
            // 设置悬浮窗口长宽数据
            wmParams.width = LayoutParams.WRAP_CONTENT;
            wmParams.height = LayoutParams.WRAP_CONTENT;
            // Offsets from the top-left corner set by the gravity above, so the panel first
            // appears 10 pixels in from both edges.
            wmParams.x = 10;
            wmParams.y = 10;
            // 显示浮动窗口
            mWindowManager.addView(layout, wmParams);
            CldToast.showToast(context, "调整DPI后，缩放一下才能看到效果");
        }
    }
    
    private class DisplayControl extends FrameLayout implements
        View.OnClickListener {

        TextView tv1, tv2, tv3, tv4;
        Button sub, add;
        Context ctx;
        
        public DisplayControl(Context context) {
            super(context);
            ctx = context;
        }
        
        public void init() {
            // Passing this as the root attaches the inflated layout to the panel, so v is the
            // panel itself and the lookups search its children.
            View v = inflate(ctx, R.layout.debug_displayinfo_layout, this);
            tv1 = (TextView) v.findViewById(R.id.info1);
            tv2 = (TextView) v.findViewById(R.id.info2);
            tv3 = (TextView) v.findViewById(R.id.info3);
            tv4 = (TextView) v.findViewById(R.id.info4);
            sub = (Button) v.findViewById(R.id.sub);
            add = (Button) v.findViewById(R.id.add);
            sub.setOnClickListener(this);
            add.setOnClickListener(this);

            HPWindowManager windowMan = new HPWindowManager(
                    CldNvBaseEnv.getAppContext());
            Display display = windowMan.getDefaultDisplay(); 
            DisplayMetrics outMetrics = new DisplayMetrics();  
            display.getMetrics(outMetrics);
            // Puts the sizes held in CldDisplayUtils beside the pixel sizes reported by the
            // display metrics, so the two can be compared.
            tv1.setText("屏幕分辨率：" + CldDisplayUtils.rawScreenWidth + "X" + CldDisplayUtils.rawScreenHeight
                        +"(" + outMetrics.widthPixels + "," + outMetrics.heightPixels
                    + ")");
            tv2.setText("屏幕DPI:" + outMetrics.densityDpi + "(" + outMetrics.xdpi
                    + "," + outMetrics.ydpi + ")");
            tv3.setText("屏幕密度:" + outMetrics.density + "|"
                    + outMetrics.scaledDensity);
            tv4.setText("程序使用DPI:" + CldDisplayUtils.mapDpi);
            setBackgroundColor(Color.argb(127, 175, 175, 175));
        }
        

        @Override
        public void onClick(View v) {
            int vid = v.getId();
            if (vid == R.id.sub) {
                // Each press moves the map DPI by 10, for example 160 to 150; the label and the
                // map are both updated from the new value below.
                CldDisplayUtils.mapDpi -= 10;
            } else if (vid == R.id.add) {
                CldDisplayUtils.mapDpi += 10;
            }
            tv4.setText("程序使用DPI:" + CldDisplayUtils.mapDpi);

            // 刷新DPI
            HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
            HPMapAPI.HPMapSysSettings sysParams = new HPMapAPI.HPMapSysSettings();
            HPMapAPI.HPMapBeforeInit bfParams = new HPMapAPI.HPMapBeforeInit();

            // Reads the current settings first, so that writing them back changes only the two DPI
            // fields.
            mapView.getSysSettings(sysParams, bfParams);

            bfParams.setHDPI(CldDisplayUtils.mapDpi);
            bfParams.setVDPI(CldDisplayUtils.mapDpi);

            mapView.setSysSettings(sysParams, bfParams);
            // Forces a redraw with the new DPI; the toast shown earlier tells the tester to zoom
            // once to see the effect.
            CldMapController.getInstatnce().updateMap(true);
            
        }

        /** 触屏监听 */
        private float x;
        private float y;
        // 开始触控的坐标,移动时的坐标
        private float mTouchStartX, mTouchStartY;
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // 获取相对屏幕的坐标，即以屏幕左上角为原点
            x = event.getRawX();
            y = event.getRawY();
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 捕获手指触摸按下动作
                // Keeps the finger's offset inside the panel; for example, a press at (30,20) in
                // the panel with the finger at raw (200,300) places the window at (170,280), so
                // the panel follows without jumping.
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE: // 捕获手指触摸移动动作
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP: // 捕获手指触摸离开动作
                updateViewPosition();
                mTouchStartX = mTouchStartY = 0;
                break;
            }
            // Consuming every event keeps the move and up events coming to this view.
            return true;
        }
        // 更新视图位置
        private void updateViewPosition() {
            // 更新浮动窗口位置参数
            wmParams.x = (int) (x - mTouchStartX);
            wmParams.y = (int) (y - mTouchStartY);
            // 限制过界
            wmParams.x = (wmParams.x < -getWidth()/2) ? -getWidth()/2 : wmParams.x;
            wmParams.x = (wmParams.x > HFModesManager.getScreenWidth() - getWidth()/2) ? HFModesManager.getScreenWidth() - getWidth()/2 : wmParams.x;
            // A panel no taller than the screen keeps at least half its height visible.
            if(getHeight() <= HFModesManager.getScreenHeight()) {
                wmParams.y = (wmParams.y < -getHeight()/2) ? -getHeight()/2 : wmParams.y;
                wmParams.y = (wmParams.y > HFModesManager.getScreenHeight() - getHeight()/2) ? HFModesManager.getScreenHeight() - getHeight()/2 : wmParams.y;
            }else {
                // A panel taller than the screen must always cover the screen's middle row; with a
                // screen height of 600 and a panel height of 800, y stays within -500 to 300.
                wmParams.y = (wmParams.y > HFModesManager.getScreenHeight()/2) ? HFModesManager.getScreenHeight()/2 : wmParams.y;
                wmParams.y = (wmParams.y < HFModesManager.getScreenHeight()/2 - getHeight()) ? HFModesManager.getScreenHeight()/2 - getHeight() : wmParams.y;
            }
            
            // 刷新显示
            mWindowManager.updateViewLayout(this, wmParams);
        }
    }
}
