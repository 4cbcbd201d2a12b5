/*
 * Shows a draggable floating window above other apps that lists process, system, Java heap and
 * native heap memory figures, with buttons that save a screenshot or open engineering mode. A
 * single instance from getDebugWnd drives it: showDebug builds the view, adds it to the
 * WindowManager and starts a 500 ms refresh timer, and hideDebug removes both. A background loop
 * started by getDebugInfo keeps rebuilding mList through updateOutPutListInfo, and updateDebugInfo
 * copies the latest mList into the window's TextView. The static visibility flag is shared by the
 * timer, the loop and the UI, and clearing it stops all of them.
 */
package com.belbetra.cc.debug;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Debug;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cnv.hf.widgets.HFModeFragment;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.timer.CldTimer;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.device.CldRuntime;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class CldDebugInfo {
    private WindowManager mWindowManager;
    /**
     * Fetched once when the class loads; the same id is used to remove and re-register the refresh
     * timer.
     */
    private static final int TIMER_ID_UPDATE   = CldMsgId.getAutoMsgID();
    private static final int TIMER_INTERVAL_UPDATE = 500;
    /**
     * Set after the first addView and not reset in this class; hideDebug checks it so removeView
     * is only called once a view has been added.
     */
    public static boolean debugWndInited = false;
    /**
     * Read by the timer callback, the background refresh loop and updateDebugInfo; setting it
     * false makes each of them stop or do nothing.
     */
    public static boolean debugWndVisible = false;
    /**
     * Shared by showView and FloatView: showView fills it and passes it to addView, and drags
     * change its x and y before calling updateViewLayout. showView resets x and y to 0, so each
     * new show starts at the top-left corner.
     */
    private static WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
    private static long startTime = 0;
    private static CldDebugInfo debug = null;
    private FloatView mLayout;
    private WindowManager.LayoutParams param;
    private CldDebugInfo() {
    }
    
    /**
     * Creates the instance on the first call and records startTime then; later calls return the
     * same object.
     */
    public static CldDebugInfo getDebugWnd() {
        if (debug == null) {
            debug = new CldDebugInfo();
            startTime = System.currentTimeMillis();
        }
        return debug;
    }
    
    /**
     * 以PNG格式保存图片到指定路径
     * 
     * @param bitName
     * @throws IOException
     */
    public static void saveMyBitmap(Bitmap mBitmap, String bitName)
            throws IOException {
        // createNewFile returns false without error when the file already exists, and the existing
        // file is then overwritten by the stream.
        File f = new File(bitName);
        f.createNewFile();
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // PNG is lossless, so the quality value 100 has no effect on the output.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        if (fOut != null) {
            try {
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (fOut != null) {
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * mkdir creates only the last path element, so the parent directory must already exist; a null
     * path does nothing.
     */
    public static void fileExistCreate(String directoryPath) { // 创建文件目录
        if (directoryPath != null) {
            File srcFile = new File(directoryPath);
            if (!srcFile.exists()) {
                srcFile.mkdir();
            }
        }
    }

    public static Bitmap compositeImages(Bitmap srcBitmap, Bitmap dstBitmap,
            boolean flag) {

        // The result takes the size of srcBitmap, so any part of dstBitmap beyond those bounds is
        // clipped. Both bitmaps are drawn at the origin.
        Bitmap bmp = Bitmap.createBitmap(srcBitmap.getWidth(), // 构建指定尺寸的虚拟canvas
                srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Paint paint = new Paint(); // 创建画笔
        Canvas canvas = new Canvas(bmp);

        canvas.drawBitmap(srcBitmap, 0, 0, paint); // 首先将底图缓存到bitmap中

        // With flag set the top image is multiplied into the base, which darkens it; otherwise it
        // is drawn with normal source-over blending.
        if (flag)
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

        canvas.drawBitmap(dstBitmap, 0, 0, paint); // 再将上层图叠加绘制到bitmap中

        return bmp;
    }
    
    public void showDebug() {
        if (! debugWndVisible) {
            // The flag must be set before showView, because showView reaches getDebugInfo, whose
            // background loop exits at once while the flag is false.
            debugWndVisible = true;
            showView();
            
            // Clears any earlier registration under the same id before registering the 500 ms
            // refresh.
            CldTimer.remove(TIMER_ID_UPDATE);
            CldTimer.register(TIMER_ID_UPDATE, TIMER_INTERVAL_UPDATE, new CldTimer.IOnTimeListener() {
                
                @Override
                public void onTime() {
                    // Once the window is hidden the callback removes its own timer; the
                    // updateDebugInfo call that follows does nothing because it checks the same
                    // flag.
                    if (!debugWndVisible) {
                        CldTimer.remove(TIMER_ID_UPDATE);
                    }
                    updateDebugInfo();
                }
            });
        }        
    }
    
    public void hideDebug() {
        if (debugWndVisible) {
            // The timer is stopped first so no refresh runs against a view that is being removed.
            CldTimer.remove(TIMER_ID_UPDATE);
            debugWndVisible = false;
            if (debugWndInited) {
                mWindowManager.removeView(mLayout);
            }
        }
    }
    
    /**
     * Builds a new FloatView on every show, so earlier children and listeners are not reused.
     */
    private void showView() {
        Context mContext = CldNaviCtx.getAppContext();
        
        mLayout = new FloatView(mContext);
        mLayout.setBackgroundResource(android.R.color.white);
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        param = wmParams;
        
        // TYPE_PHONE places the window above other apps; Android allows this only with the system
        // alert window permission.
        param.type = WindowManager.LayoutParams.TYPE_PHONE;
        param.format = 1;
        // Not focusable, so key input stays with the app underneath. FLAG_LAYOUT_NO_LIMITS lets
        // the window extend off screen, which the half-off-screen clamp in updateViewPosition
        // depends on.
        param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        param.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        param.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        param.alpha = 0.9f;
        param.gravity = Gravity.LEFT|Gravity.TOP;
        param.x = 0;
        param.y = 0;
        // The smaller of the two mode scale factors is used so both sizes shrink or grow evenly,
        // e.g. xScale 1.5 and yScale 1.2 give 1.2, so the window is 600 by 360 before the measured
        // height replaces 360.
        float xScale = HFModesManager.getCurrentMode().getXScaleFactor();
        float yScale = HFModesManager.getCurrentMode().getYScaleFactor();
        float scale = Math.min(xScale, yScale);
        
        param.width = (int) (500*scale);
        param.height = (int) (300 * scale);
        int h = addDebugViewV2(mContext, mLayout);
        // The default scaled height is kept only when the layout measured 0 tall.
        param.height = h == 0? param.height : h;
        
        mWindowManager.addView(mLayout, param);
        debugWndInited = true;
    }
    
    /**
     * Set by addDebugViewV2 so that updateDebugInfo looks for the TextView inside the first
     * LinearLayout child rather than as the first child itself.
     */
    private boolean bIsAddDebugViewV2 = false;
    /**
     * @return  view height
     */
    private int addDebugView(Context context, FloatView view) {
        // Returns 0 and adds nothing when there is no view or no debug text.
        if (view == null)
            return 0;
        
        ArrayList<String> list = getDebugInfo();
        if (list == null || list.size() == 0)
            return 0;
        
        float xScale = HFModesManager.getCurrentMode().getXScaleFactor();
        float yScale = HFModesManager.getCurrentMode().getYScaleFactor();
        float scale = Math.min(xScale, yScale);
        
        Paint paint = new Paint();
        Rect rt = new Rect();
        int bottom = 0;
        float fontSize = 20;
        
        fontSize *= scale;
        
        // For i from 0 to 9, measures the first five characters at fontSize + i*scale. Each time
        // that height times 16 reaches the screen height, i*scale is added to fontSize, so these
        // increments add up. rt keeps the bounds from the last pass (i = 9), and those set the row
        // spacing below.
        for (int i = 0; i < 10; i++) {
            paint.setTextSize(fontSize + i*scale);
            paint.getTextBounds("计算合适的文本大小", 0, 5, rt);
            if (rt.height() * 16 >= HFModesManager.getScreenHeight()) 
                fontSize += i*scale;  
        }
        
        TextView[] txt = new TextView[list.size()];
        for (int i = 0; i < txt.length; i++) {
            txt[i] = new TextView(context);
            txt[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            txt[i].setTextColor(Color.BLACK);
            txt[i].setText(list.get(i));
            // Rows sit at x 5 and y bottom and are 1.5 row heights tall, while bottom only
            // advances by one row height, so each row overlaps the next by half a row.
            AbsoluteLayout.LayoutParams p = new AbsoluteLayout.LayoutParams((int) (300*scale), rt.height()*3/2, 5, bottom);
            txt[i].setGravity(Gravity.TOP | Gravity.LEFT);
            bottom += rt.height();
            view.addView(txt[i], p);
        }
        // Leaves one extra row of space before the button. The returned bottom is the total
        // content height, including the 80*scale button.
        bottom += rt.height(); 
        Button btn = new Button(context);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                screenShot();
            }
        });
        
        btn.setText("截图");
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
        btn.setGravity(Gravity.CENTER);
        AbsoluteLayout.LayoutParams btnP = new AbsoluteLayout.LayoutParams((int) (120*scale), (int)(80*scale), (int) (10*scale), bottom);
        bottom += (int)(80*scale);
        view.addView(btn, btnP);
        
        return bottom;
    }

    /**
     * 竖向排列的信息文本和按钮
     * 
     * @return  view height
     */
    private int addDebugViewV2(Context context, FloatView view) {
        // Set before anything else so that updateDebugInfo takes the nested-layout branch for this
        // view.
        bIsAddDebugViewV2 = true;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setVerticalGravity(Gravity.CENTER);
        layout.setPadding(2, 2, 2, 2);
        // Width is a fixed 500 px, not scaled, placed at the FloatView's top-left.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(500, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0);
        
        TextView textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        // This first call also starts the background refresh loop. The lines are joined with
        // newlines and there is no newline after the last one.
        ArrayList<String> list = getDebugInfo();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                textView.append(list.get(i));
                if (i != list.size() - 1) {
                    textView.append("\n");
                }
            }
        }
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(textView, params1);
        
        final Button btn1 = new Button(context);
        final Button btn2 = new Button(context);
        new Button(context);
        // Both buttons share one 400 px wide parameter object and are stacked under the text.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(400, LinearLayout.LayoutParams.WRAP_CONTENT);
        btn1.setText("截图");
        btn1.setPadding(3, 3, 3, 3);
        btn1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
        btn1.setGravity(Gravity.CENTER);
        btn2.setText("工程模式");
        btn2.setPadding(3, 3, 3, 3);
        btn2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
        btn2.setGravity(Gravity.CENTER);
        layout.addView(btn1, params2);
        layout.addView(btn2, params2);
        
        // One listener serves both buttons and tells them apart by object identity.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == btn1) {
                    screenShot();
                } else if (v == btn2) {
                    CldEngineeringMode.toProjectMode();
                }
            }
        };
        btn1.setOnClickListener(clickListener);
        btn2.setOnClickListener(clickListener);
        
        // 预先测量布局以得到悬浮窗高度
        int w = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST);
        layout.measure(w, h);
        Log.d("DebugInfo", "layout W: " + layout.getMeasuredWidth());
        Log.d("DebugInfo", "layout H: " + layout.getMeasuredHeight());
        view.addView(layout, params);
        return layout.getMeasuredHeight();
    }

    /**
     * Container for the window's content that also moves the window itself as it is dragged.
     */
    class FloatView extends AbsoluteLayout {
        private float x, y;
        private float mTouchStartX, mTouchStartY;
        private WindowManager wm = (WindowManager) getContext()
                .getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        public FloatView(Context context) {
            super(context);
        }
        
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Raw coordinates are screen-relative, while getX and getY at ACTION_DOWN give the
            // grip offset inside the view, so the window keeps its grip point while it follows the
            // finger.
            x = event.getRawX();
            y = event.getRawY();
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                updateViewPosition();
                // Releasing the window also refreshes the text once, in addition to the timer.
                updateDebugInfo();
                mTouchStartX = mTouchStartY = 0;
                break;
            }
            // Returning true claims the gesture, so the later MOVE and UP events reach this
            // handler.
            return true;
        }

        /**
         * Keeps at least half the window on screen horizontally: x stays within [-w/2, screenW -
         * w/2], e.g. w 500 on a 1280-wide screen gives [-250, 1030].
         */
        private void updateViewPosition() {
            wmParams.x = (int) (x - mTouchStartX);
            wmParams.y = (int) (y - mTouchStartY);
            wmParams.x = (wmParams.x < -getWidth()/2) ? -getWidth()/2 : wmParams.x;
            wmParams.x = (wmParams.x > HFModesManager.getScreenWidth() - getWidth()/2) ? HFModesManager.getScreenWidth() - getWidth()/2 : wmParams.x;
            // A window that fits the screen gets the same half-visible clamp on y. A taller one is
            // kept within [screenH/2 - h, screenH/2], e.g. h 900 and screenH 720 give [-540, 360],
            // so it always covers the middle of the screen.
            if (getHeight() <= HFModesManager.getScreenHeight()) {
                wmParams.y = (wmParams.y < -getHeight()/2) ? -getHeight()/2 : wmParams.y;
                wmParams.y = (wmParams.y > HFModesManager.getScreenHeight() - getHeight()/2) ? HFModesManager.getScreenHeight() - getHeight()/2 : wmParams.y;
            } else {
                wmParams.y = (wmParams.y > HFModesManager.getScreenHeight()/2) ? HFModesManager.getScreenHeight()/2 : wmParams.y;
                wmParams.y = (wmParams.y < HFModesManager.getScreenHeight()/2 - getHeight()) ? HFModesManager.getScreenHeight()/2 - getHeight() : wmParams.y;
            }
            wm.updateViewLayout(this, wmParams);
        }
    }

    /**
     * Prevents a second background refresh loop from starting; the loop resets it when it exits.
     */
    boolean isCreateThread = false;
    /**
     * Replaced as a whole by the background loop, never changed in place, so readers get whichever
     * complete list was assigned last.
     */
    ArrayList<String> mList = null;

    protected void screenShot() {


        Bitmap mapBit = null;
        // Takes the UI layer from the current mode. For HFModeFragment modes the map is grabbed
        // separately over the full screen, with inclusive right and bottom edges at size minus
        // one.
        Bitmap modeBit = HFModesManager.getCurrentMode().getScreenShot(null);
        HPDefine.HPLRect rect ;
        if(HFModesManager.getCurrentMode() instanceof HFModeFragment){
            HFModeFragment mode = (HFModeFragment) HFModesManager.getCurrentMode();
            rect = new HPDefine.HPLRect();
            rect.setLeft(0);
            rect.setRight(HFModesManager.getScreenWidth()-1);
            rect.setTop(0);
            rect.setBottom(HFModesManager.getScreenHeight()-1);
            mapBit = mode.sysEnv.getMapView().getMapScreenShot(rect);


        }

        String fileDirPath = CldNaviCtx.getAppPath()+"/NaviBmp";
        fileExistCreate(fileDirPath);
        // The millisecond timestamp keeps file names from repeating between shots.
        String FileName = fileDirPath+"/"+ System.currentTimeMillis()+".bmp";
        // The map is the base and the UI is drawn over it with normal blending; if no map image
        // was taken, only the UI image is saved.
        if(mapBit!=null&&modeBit!=null){
            modeBit = compositeImages( mapBit, modeBit, false);
        }
        try {
            saveMyBitmap(modeBit, FileName);
            // The toast appears only after a successful save; an IOException is only printed.
            CldToast.showToast(CldNaviCtx.getAppContext(), "截图：" + FileName, Toast.LENGTH_SHORT);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void updateDebugInfo() {
        if (debugWndVisible) {
            // The first child is the LinearLayout built by addDebugViewV2 or, for the layout from
            // addDebugView, a TextView directly. A null list leaves the current text unchanged.
            View view = mLayout.getChildAt(0);
            if(bIsAddDebugViewV2 && view instanceof LinearLayout) {
                view = ((LinearLayout)view).getChildAt(0);
                if (view instanceof TextView) {
                    Log.d("DebugInfo", "Update Debug Info");
                    TextView textView = (TextView)view;
                    StringBuffer sBuf = new StringBuffer();
                    ArrayList<String> list = getDebugInfo();
                    if(list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            sBuf.append(list.get(i));
                            if (i != list.size() - 1) {
                                sBuf.append("\n");
                            }
                        }
                        textView.setText(sBuf.toString());
                    }
                }
            }else if( view instanceof TextView) {
                Log.d("DebugInfo", "Update Debug Info");
                TextView textView = (TextView)view;
                StringBuffer sBuf = new StringBuffer();
                ArrayList<String> list = getDebugInfo();
                if(list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        sBuf.append(list.get(i));
                        if (i != list.size() - 1) {
                            sBuf.append("\n");
                        }
                    }
                    textView.setText(sBuf.toString());
                }
            }
        }
    }

    /**
     * Byte values are divided by 1024 to give KB; the MemInfo helpers already return KB.
     */
    void updateOutPutListInfo(){
        ArrayList<String> list = new ArrayList<String>(8);
        list.add("【调试信息】");
        list.add("CM接口使用内存：" + CldRuntime.getCurrentProcessUsedMemory()/1024 + "KB");
        list.add("剩余内存：" + MemInfo.getMemUnUsed(CldNaviCtx.getAppContext()) + "KB");
        list.add("总内存：" + MemInfo.getMemTotal() + "KB");

        list.add("totalMemory："+Runtime.getRuntime().totalMemory()/1024+"KB");
        list.add("maxMemory："+Runtime.getRuntime().maxMemory()/1024+"KB");
        list.add("freeMemory："+Runtime.getRuntime().freeMemory()/1024+"KB");

        list.add("C层使用内存："+Debug.getNativeHeapSize()/1024+"KB");
        list.add("C层已使用内存："+Debug.getNativeHeapAllocatedSize()/1024+"KB");
        list.add("C层剩余的内存："+Debug.getNativeHeapFreeSize()/1024+"KB");
        // The list is fully built before it is assigned, so readers never see it half filled.
        mList = list;

    }
    /**
     * The first call fills mList synchronously, so the initial display has data. It then starts a
     * loop that refreshes every 500 ms while the window is visible. When the window is hidden the
     * loop ends and clears isCreateThread, so the next show starts a new loop.
     */
    private ArrayList<String> getDebugInfo() {
        if(!isCreateThread){
            isCreateThread = true;
            updateOutPutListInfo();
            CldTask.execute(new Runnable() {
                @Override
                public void run() {
                    while(debugWndVisible) {
                        updateOutPutListInfo();
                        if(debugWndVisible) {
                            try {
                                Thread.sleep(500);

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    isCreateThread = false;
                }
            });
        }
        return mList;

    }

    public static class MemInfo {
        /**
         * availMem is in bytes and is divided by 1024 to return KB.
         */
        public static long getMemUnUsed(Context mContext) {
            ActivityManager am = (ActivityManager) mContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            long MEM_UNUSED;
            // 得到剩余内存信息
            MEM_UNUSED = mi.availMem / 1024;
            return MEM_UNUSED;
        }

        /**
         * Reads only the first line of /proc/meminfo and takes the text between the first ':' and
         * the first 'k', e.g. "MemTotal:  2048000 kB" gives 2048000. Returns 0 if the file cannot
         * be read, and parseInt throws if that text is not an int.
         */
        public static long getMemTotal() {
            String path = "/proc/meminfo";
            String firstLine = null;
            long totalRam = 0;
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(path), 8);
                String line;
                if ((line = br.readLine()) != null) {
                    firstLine = line;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (firstLine != null) {
                int beginIndex = firstLine.indexOf(':');
                int endIndex = firstLine.indexOf('k');
                totalRam = Integer.parseInt(firstLine
                        .substring(beginIndex + 1, endIndex).trim());
            }
            return totalRam;
        }
    }
}
