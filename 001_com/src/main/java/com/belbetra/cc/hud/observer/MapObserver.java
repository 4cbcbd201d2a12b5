/*
 * Receives raw map frames through postData, copies them into a shared RGB_565 backing bitmap twice
 * as wide as the map rectangle, and shows a cropped window of it in the HUD map view. Frame
 * arrival posts a message to the handler, which on first use adds the float window with fixed
 * layout params, draws an initial frame and registers this object as the map draw listener.
 * onDrawMap picks the crop offset from the route and guidance state and paints the car icon into
 * the backing bitmap before cropping. getWidth and getHeight re-read the map rectangle and rebuild
 * the backing bitmap when it changes; drawing then stays off until the next frame arrives.
 */
package com.belbetra.cc.hud.observer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.hud.HUDWindowHelper;
import com.belbetra.cc.hud.IHUDObserver;
import com.belbetra.cc.hud.RectLayerManager;
import com.belbetra.cc.hud.window.HUDWindowManager;
import com.belbetra.cc.hud.window.MapView;
import com.belbetra.cc.util.CldWindowModeManager;
import com.belbetra.nv.datastruct.HudGuideInfo;
import com.belbetra.nv.route.CldRoute;

import hmi.packages.HPGuidanceAPI;

import java.nio.ByteBuffer;

public class MapObserver implements IHUDObserver, HUDWindowManager.IMapOnDraw {

    private static final int MSG_CLOSE_UI = 1;
    private static final int MSG_UPDATE_IMAGE = 2;
    private static MapObserver mMapObserver = null;
    private Context mContext;
    /**
     * Static, so every instance shares one backing bitmap and canvas; its size is 2*mWidth by
     * mHeight.
     */
    private static Bitmap mMapBitmap = null;
    private static Canvas mCanvas = null;
    private Bitmap drawBitmap;
    private WindowManager.LayoutParams mParams;
    private int mWidth = RectLayerManager.getRectMap().width();
    private int mHeight = RectLayerManager.getRectMap().height();
    /**
     * Cleared by checkSizeChanged after a reallocation and set again by postData, so onDrawMap
     * never crops an unfilled bitmap of a new size.
     */
    private boolean isMapImgPrepared = true;
    private boolean isTest = false;
    
    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * built this observer; both message kinds are handled there rather than on the caller's
     * thread.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == MSG_CLOSE_UI) {
                if (HUDWindowManager.getInstance(mContext) != null ) {
                    HUDWindowManager.getInstance(mContext).removeView();
                }
            }
            if (msg.what == MSG_UPDATE_IMAGE) {
                updateMapImage();
            }
        }
    };
    
    public MapObserver(Context context) {
        mContext = context.getApplicationContext();
    }
    
    /**
     * Lazy singleton without synchronization; only the context passed on the first call is kept,
     * as its application context.
     */
    public static MapObserver getInstance(Context context) {
        if (mMapObserver == null) {
            mMapObserver = new MapObserver(context);
        }
        return mMapObserver;
    }

    @Override
    public boolean isAuth() {
        return true;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int postData(byte[] data, int len) {
        // len is only checked for zero; the whole array is wrapped, and copyPixelsFromBuffer needs
        // at least 2 bytes per backing pixel, e.g. 800*240*2 = 384000 bytes for a 400x240 map
        // rectangle.
        if (data == null || len == 0) {
            throw new IllegalArgumentException("The data is null.");
        }
        
        ByteBuffer buffer = ByteBuffer.wrap(data);
        if (getBitmap() != null) {
            getBitmap().copyPixelsFromBuffer(buffer);
        }
        isMapImgPrepared = true;
        mHandler.sendEmptyMessage(MSG_UPDATE_IMAGE);
        
        return 0;
    }
    
    @Override
    public void unDownData() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_CLOSE_UI);
        }
    }

    @Override
    public int getWidth() {
        checkSizeChanged();
        return mWidth;
    }

    @Override
    public int getHeight() {
        checkSizeChanged();
        return mHeight;
    }
    
    /**
     * Does work only while the HUD window is meant to be shown, the view is not yet added and the
     * mode is the map float window, so after the first successful add, later frames change nothing
     * here. The order matters: params are set before addView, a first frame is drawn with null
     * info so the map view already has an image, and the listener is registered after the view
     * exists.
     */
    private void updateMapImage() {
        if (HUDWindowManager.getInstance(mContext) == null) {
            return;
        }
        HUDWindowManager hudWindowManager = HUDWindowManager.getInstance(mContext);
        boolean isFloatWindow = CldWindowModeManager.getWindowMode() == CldWindowModeManager.WindowMode.MAP_FLOAT_WINDOW;
        if (HUDWindowHelper.isShowWindow() && !hudWindowManager.isAddView() && isFloatWindow) {
            if (mParams == null) {
                // Built once and reused; later changes to the map rectangle do not reach these
                // params.
                mParams = new WindowManager.LayoutParams();
                mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                mParams.format = PixelFormat.TRANSLUCENT;  
                mParams.gravity = Gravity.LEFT | Gravity.TOP;  
                
                mParams.x = RectLayerManager.getRectMap().left;
                mParams.y = RectLayerManager.getRectMap().top;

                mParams.width = RectLayerManager.getRectMap().width();
                mParams.height = RectLayerManager.getRectMap().height();
            }
            hudWindowManager.setParam(mParams);
            onDrawMap(null);
            hudWindowManager.addView();
            hudWindowManager.setMapListener(this);
            hudWindowManager.updateGdView();
        }
    }

    /**
     * Chooses the left edge of the crop: half width by default, 5/12 width on a planned route,
     * 7/20 width when the junction view type is 3, each minus a quarter width. For mWidth 400 that
     * gives 100, 66 and 40. The icon is centred at 3/4 width in the backing bitmap, so it lands at
     * 200, 234 or 260 in the view; x stays between 0.1 and 0.25 of the width, so the crop fits
     * inside the 2*mWidth bitmap.
     */
    @Override
    public void onDrawMap(HudGuideInfo info) {
        if (!isMapImgPrepared) {
            return;
        }
        
        boolean isFullJV = false;
        int x = mWidth / 2;
        int y = 0; 
        
        if (info == null || info.getGdInfo() == null) {
            x = mWidth / 2;
            if (CldRoute.isPlannedRoute()) {
                x = (int) (mWidth * 5.0 / 12);
            }            
        } else {
            HPGuidanceAPI.HPGDJV jv = info.getGdInfo().getJv();
            if (jv == null) {
                x = mWidth / 2;
            } else {
                if (jv.getType() == 3) {
                    isFullJV = true;
                    x = (int) (7.0 * mWidth / 20);
                } else {
                    isFullJV = false;
                    if (CldRoute.isPlannedRoute()) {
                        x = (int) (mWidth * 5.0 / 12);
                    } else {
                        x = mWidth / 2;
                    }
                }
            }
        }
        
        x = x - mWidth / 4;
        drawCarIconEx(isFullJV);
        try {
            // A crop that runs past the backing bitmap throws IllegalArgumentException; it is
            // swallowed and the view keeps its previous image, with a toast only when isTest is
            // set.
            drawBitmap = Bitmap.createBitmap(getBitmap(), x, y, mWidth, mHeight);
            MapView.getMapView(mContext).setImageBitmap(drawBitmap);
        } catch (IllegalArgumentException e) {
            if (isTest) {
                Toast.makeText(mContext, "异常0001： " + e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Paints the car icon straight into the shared backing bitmap, centred at 3/4 width and 2/3
     * height, e.g. (300, 160) for 400x240, so it persists until the next postData overwrites the
     * pixels. isFullJv does not affect the position.
     */
    public void drawCarIconEx(boolean isFullJv) {
        Drawable draw = HFModesManager.getDrawable(46500);

        int drawX = -1;
        int drawY = -1;
        if (draw != null) {
            Rect rect = draw.getBounds();
            drawX = mWidth * 3 /4 - rect.width() / 2;
            drawY = mHeight * 2 / 3 - rect.height() / 2;
        }
        Bitmap bitmap = null;
        if (draw != null && (draw instanceof BitmapDrawable)) {
            bitmap = ((BitmapDrawable) draw).getBitmap();
        }
        Canvas canvas = getCanvas();
        if (canvas != null && bitmap != null) {
            canvas.drawBitmap(bitmap, drawX, drawY, null);
            bitmap.recycle();
        }
    }

    /**
     * Lazily creates the backing bitmap at the current size; checkSizeChanged replaces it when the
     * rectangle changes.
     */
    private Bitmap getBitmap() {
        if (mMapBitmap == null) {
            mMapBitmap = Bitmap.createBitmap(mWidth * 2, mHeight, Bitmap.Config.RGB_565);
        }
        return mMapBitmap;
    }
    
    private Canvas getCanvas() {
        if (mCanvas == null) {
            mCanvas = new Canvas(getBitmap());
        }

        return mCanvas;
    }
    
    /**
     * On a size change it reallocates the backing bitmap, recreates the canvas over it, fills it
     * white and disables drawing until fresh pixels are posted.
     */
    public void checkSizeChanged() {

        Rect winRect = RectLayerManager.getRectMap();

        int width = winRect.width();
        int height = winRect.height();

        if(width != mWidth || height != mHeight) {
            isMapImgPrepared = false;
            mWidth = width;
            mHeight = height;
            mMapBitmap = Bitmap.createBitmap(mWidth * 2, mHeight, Bitmap.Config.RGB_565);
            mCanvas = new Canvas(getBitmap());
            mCanvas.drawColor(Color.WHITE);
        }
    }
}
