/*
 * Wraps the map engine's map view, graphic and GL interfaces in static helpers: map center,
 * rotation, scale, view mode, whole-route display, symbol sets, POI label filtering, and drawing
 * of lines, polygons, images and views. Drawing helpers turn Android ARGB colors into the engine's
 * channel order and place images by alignment flags through getDrawPngPosition. Image sizes are
 * kept in enginePicCache by image UID: they are written when an image is drawn from resources, and
 * read when the engine already holds a cached picture, because drawing from that cache needs width
 * and height. The static fields mapAngleView, isWholeRoute and mapSymbol mirror engine state.
 * Several setters tell the right toolbar about a change through HFModesManager messages.
 */
package com.belbetra.nv.map;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.map.anim.CldMapAnimation;
import com.belbetra.cc.map.anim.MapAnimator;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.route.CldRoute;

import hmi.facades.HWDrawableLauncher;
import hmi.facades.HWPicresAPI;
import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapControl;
import hmi.mapctrls.HPMapProjection;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPDefine.HPIRect;
import hmi.packages.HPDefine.HPLPoint;
import hmi.packages.HPDefine.HPLRect;
import hmi.packages.HPDefine.HPPoint;
import hmi.packages.HPDefine.HPSize;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPGLAPI;
import hmi.packages.HPGLRenderer;
import hmi.packages.HPGraphicAPI;
import hmi.packages.HPMapWarper;
import hmi.packages.HPMathAPI;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPSysEnv;
import hmi.packages.HPWindowManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class CldMapApi {
    /**
     * Read once when the class loads; destroy() sets it to null, after which getPicDrawable
     * returns null.
     */
    private static HWDrawableLauncher launcher = CldBaseGlobalvas.getInstance()
            .getLauncher();

    /**
     * Values for setTitleSwitch; DRAW_TIME_SHARE_VECTOR (3) equals DRAW_TIME_SHARE | DRAW_VECTOR
     * (1 | 2).
     */
    public static class TitleSWithWord {
        public static final int DRAW_NONE = 0;
        public static final int DRAW_TIME_SHARE = 1;
        public static final int DRAW_VECTOR = 2;
        public static final int DRAW_TIME_SHARE_VECTOR = 3;
    }

    // 设置不显示POI地图标注信息的状态变量
    private static boolean bNotDisplayMapLabelPoiState = false;

    // 获取不显示POI地图标注信息状态
    public static boolean getNotDisplayMapLabelPoiState() {
        return bNotDisplayMapLabelPoiState;
    }

    /**
     * The three center getters differ only in the selector passed to getCenter (0, 2 or 1); each
     * setter below uses the same selector as its matching getter, so values read by one should be
     * written back through its pair.
     */
    public static HPWPoint getNMapCenter() {
        HPWPoint point = new HPWPoint();
        CldNvBaseEnv.getHpSysEnv().getMapView()
                .getCenter(0, point);
        return point;
    }

    public static HPWPoint getMapCenter() {
        HPWPoint point = new HPWPoint();
        CldNvBaseEnv.getHpSysEnv().getMapView()
                .getCenter(2, point);
        return point;
    }

    /**
     * A null point is ignored silently, leaving the current center unchanged.
     */
    public static void setNMapCenter(HPDefine.HPWPoint point) {
        if (point != null) {
            HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
            pMapView.setCenter(0, point);
        }
    }

    public static void setMapCenter(HPDefine.HPWPoint point) {
        if (point != null) {
            HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
            pMapView.setCenter(2, point);
        }
    }

    public static HPWPoint getBMapCenter() {
        HPWPoint point = new HPWPoint();
        CldNvBaseEnv.getHpSysEnv().getMapView()
                .getCenter(1, point);
        return point;
    }

    public static void setBMapCenter(HPDefine.HPWPoint point) {
        if (point != null) {
            HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
            pMapView.setCenter(1, point);
        }
    }

    /**
     * Returns 0 when there is no map view, so callers cannot tell "no view" from a real zero
     * angle.
     */
    public static int getMapRotationAngle() {
        int angle;
        angle = 0;
        HPMapView map = CldNvBaseEnv.getHpSysEnv().getMapView();
        if (map != null) {
            angle = map.getRotationAngle();
        }
        return angle;
    }

    /**
     * Reads the full user settings first so that only the direction changes; the return value is
     * setUserSettings' own result.
     */
    public static int setMapRotationAngle(int angle) {
        HPMapAPI.HPMapUserSettings hPMapUserSettings = new HPMapAPI.HPMapUserSettings();
        CldNvBaseEnv.getHpSysEnv().getMapView()
                .getUserSettings(hPMapUserSettings);
        hPMapUserSettings.setDirection(angle);
        return CldNvBaseEnv.getHpSysEnv().getMapView()
                .setUserSettings(hPMapUserSettings);
    }

    /**
     * Both zoom helpers only forward to the controller singleton.
     */
    public static void zoomOut() {
        CldMapController.getInstatnce().zoomOut();
    }

    public static void zoomIn() {
        CldMapController.getInstatnce().zoomIn();
    }

    /**
     * 地图图片加载缓存Android和引擎的通信寄出图片缓存
     */
    private static void cleartEnginePicCache() {
        // Locks on the table itself, the same monitor used by the get and set methods; does
        // nothing if the cache was never created.
        if (enginePicCache != null) {
            synchronized (enginePicCache) {
                enginePicCache.clear();
            }
        }
    }

    /**
     * Maps an image UID to its pixel size. It is created lazily by the first get or set, and
     * destroy() nulls it.
     */
    private static Hashtable<Integer, HPSize> enginePicCache;

    /**
     * Returns null for an unknown id; the containsKey and get pair runs under one lock so the
     * entry cannot vanish in between.
     */
    public static HPSize getEnginePicCache(int id) {
        if (enginePicCache == null) {
            enginePicCache = new Hashtable<Integer, HPSize>();
        }
        synchronized (enginePicCache) {
            HPSize size = null;
            if (enginePicCache.containsKey(id)) {
                size = enginePicCache.get(id);
            }
            return size;
        }
    }

    /**
     * A null size is ignored and any old entry kept; for a present id, remove-then-put leaves the
     * same result as a plain put.
     */
    public static void setEnginePicCache(int id, HPSize size) {
        if (enginePicCache == null) {
            enginePicCache = new Hashtable<Integer, HPSize>();
        }
        synchronized (enginePicCache) {
            if (size != null) {
                if (enginePicCache.containsKey(id)) {
                    enginePicCache.remove(id);
                    enginePicCache.put(id, size);
                } else {
                    enginePicCache.put(id, size);
                }
            }
        }
    }

    /**
     * 以DC方式绘图
     * 
     * @param pt1
     * @param pt2
     * @param color
     * @param lWidth
     * @param hVSN
     */
    public static void drawLine(HPSysEnv sysEnv, HPLPoint pt1, HPLPoint pt2,
            int color, int lWidth, int hVSN) {
        HPGraphicAPI pGrAPI = sysEnv.getGraphicAPI();
        // The color goes through androidColor2EnginColor; the other fixed arguments are passed as
        // zero.
        pGrAPI.drawLine(pt1, pt2, androidColor2EnginColor(color), 0, lWidth, 0, hVSN);
    }

    /**
     * 以DC方式绘图,绘制世界坐标系的世界坐标系x y
     * 
     * @param sysEnv
     * @param ptWorlds
     * @param numOfPoint
     * @param color
     * @param lWidth
     * @param hVSN
     */
    public static void drawWorldPolyLine(final HPSysEnv sysEnv,
                                         final HPWPoint[] ptWorlds, int numOfPoint, final int color,
                                         final int lWidth, final int hVSN) {
        sysEnv.getGraphicAPI();
        // The map control receives the world points and calls the callback below with point arrays
        // in HPLPoint form, which are then drawn as an ordinary screen polyline.
        HPMapControl mapCtrl = CldNvBaseEnv.getHpSysEnv().getGlobalVars()
                .getMapControl();
        HPMapControl.HPDrawWorldPolylineInterface cb =
                new HPMapControl.HPDrawWorldPolylineInterface(){

                    @Override
                    public int OnDrawWorldPolyline(Object pParams,
                                                   Object ptsPoints, int hVSN) {
                        // The hVSN here is the one the engine passes to the callback, which
                        // shadows the outer argument; all points of the array are drawn, whatever
                        // numOfPoint was.
                        HPLPoint[] lPoints = (HPLPoint[])ptsPoints;
                        drawPolyLine(sysEnv, lPoints, lPoints.length, color, lWidth, hVSN);
                        return 0;
                    }
                };

        mapCtrl.drawWorldPolyline(ptWorlds, numOfPoint, cb, null, hVSN);
    }

    /**
     * 以DC方式绘图,绘制世界坐标系的世界坐标系多边形
     *
     * @param sysEnv
     * @param cldPointsLst
     * @param numOfScreenPoint
     * @param borderWidth
     * @param borderColor
     * @param fillColor
     * @param texWidth
     * @param texHeight
     * @param texFormat
     * @param texture
     * @param hVSN
     * @return
     */
    public static int drawWorldPolygon(HPSysEnv sysEnv, List<HPWPoint> cldPointsLst,
                                       int numOfScreenPoint, int borderWidth, int borderColor, int fillColor,
                                       int texWidth, int texHeight, int texFormat, byte texture[], int hVSN) {

        // A null or empty list returns -1 before any engine call.
        int  r = -1;
        if (null == cldPointsLst || cldPointsLst.size() == 0 ){
            return r;
        }

        // Clip rectangle of the current view in world coordinates; vertices outside it are cut
        // away by clipPolygon.
        HPLRect out_ptWorldClip = new HPLRect();
        HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        mapView.getWorldClip(out_ptWorldClip);

        HPMathAPI mathAPI = CldNvBaseEnv.getHpSysEnv().getMathAPI();
        // The output buffer is twice the input length to leave room for vertices added where edges
        // cross the clip rectangle; e.g. a 4-point polygon gets 8 output slots.
        HPLPoint[] out_ClipedCoordList = new HPLPoint[cldPointsLst.size()*2];
        HPLPoint[] in_CliPedCoordList = new HPLPoint[cldPointsLst.size()];
        // The loop runs over the longer output array, so the input copy happens only for the first
        // half of the indices.
        for (int i = 0; i < out_ClipedCoordList.length; i++){
            out_ClipedCoordList[i] = new HPLPoint();
            if (i < in_CliPedCoordList.length){
                in_CliPedCoordList[i] = new HPLPoint();
                in_CliPedCoordList[i].setX(cldPointsLst.get(i).getX());
                in_CliPedCoordList[i].setY(cldPointsLst.get(i).getY());
            }
        }


        // r becomes the number of vertices written to out_ClipedCoordList and bounds the
        // projection loop below.
        r = mathAPI.clipPolygon(
                (int)out_ptWorldClip.getLeft(),
                (int)out_ptWorldClip.getTop(),
                (int)out_ptWorldClip.getRight(),
                (int)out_ptWorldClip.getBottom(),
                in_CliPedCoordList.length,
                in_CliPedCoordList,
                out_ClipedCoordList);

        // 0 means nothing of the polygon is left inside the view, so nothing is drawn and 0 is
        // returned.
        if (0 == r)
            return r;

        ArrayList<HPPoint> screenPList = new ArrayList<HPPoint>();
        for (int i = 0; i < r; i++){
            HPLPoint p = out_ClipedCoordList[i];
            HPPoint pScreen = new HPPoint();
            HPMapProjection mapProjection = CldNvBaseEnv.getHpSysEnv().getGlobalVars().getMapProjection();
            // Each clipped world vertex is projected into screen coordinates of the given view
            // handle.
            mapProjection.worldToWinByVsn(hVSN, p, pScreen);
            if (pScreen != null){
                //防点重复,判断是否已经添加到集合了
                boolean isExit = false;
                // Linear search over all points kept so far, so any repeated point is dropped, not
                // just adjacent ones; e.g. projected (0,0),(10,0),(10,10),(0,0) keeps three
                // points.
                for (HPPoint sp: screenPList){
                    if (pScreen.getX() == sp.getX() && pScreen.getY() == sp.getY()){
                        isExit = true;
                        break;
                    }
                }
                //判断该点是否已添加
                if (!isExit){
                    screenPList.add(pScreen);
                }
            }
        }

        HPLPoint[] screenPointsArr = null;
        int i = 0;
        int countNum = 0;
        if (screenPList.size() > 0){
            // One spare slot is reserved for the closing point added below.
            screenPointsArr = new HPLPoint[screenPList.size()+1];
            for (i = 0; i < screenPList.size(); i++){
                HPPoint pScreen = screenPList.get(i);
                screenPointsArr[i] = new HPLPoint();
                screenPointsArr[i].setX(pScreen.getX());
                screenPointsArr[i].setY(pScreen.getY());
                countNum++;
            }

            //将最后一个点补成和第一个点相同
            if (screenPointsArr[countNum-1].getX() != screenPointsArr[0].getX()
                || screenPointsArr[countNum-1].getY() != screenPointsArr[0].getY()){
                screenPointsArr[i] = new HPLPoint();
                screenPointsArr[i].setX(screenPointsArr[0].getX());
                screenPointsArr[i].setY(screenPointsArr[0].getY());
                countNum++;
            }


            // Colors are passed in ARGB; drawPolygon converts them. r becomes the engine's draw
            // result.
            r = CldMapApi.drawPolygon(
                    sysEnv,
                    screenPointsArr,
                    countNum,
                    borderWidth,
                    borderColor,
                    fillColor,
                    texWidth,
                    texHeight,
                    texFormat,
                    texture,
                    hVSN);
        } else {
            // -1 when projection produced no usable screen point.
            r = -1;
        }

        return r;
    }

    /**
     * DC方式绘制线
     * 
     * @param points 屏幕点数
     * @param numOfPoint 点数数量
     * @param color
     * @param lWidth
     * @param hVSN
     */
    public static void drawPolyLine(HPSysEnv sysEnv, HPLPoint points[],
            int numOfPoint, int color, int lWidth, int hVSN) {
        HPGraphicAPI pGrAPI = sysEnv.getGraphicAPI();
        // The color is converted to engine order; unlike drawLine, the count of points is passed
        // explicitly, so only the first numOfPoint entries need to be valid.
        pGrAPI.drawPolyLine(points, numOfPoint,
                androidColor2EnginColor(color), 0,
                lWidth, 0, hVSN);
    }

    /**
     * 
     * @param sysEnv
     * @param rect
     * @param borderWidth 边框
     * @param borderRGB 边框颜色
     * @param fillRGB 填充颜色
     * @param hVSN
     */
    public static void drawRect(HPSysEnv sysEnv, HPLRect rect, int borderWidth, int borderRGB, int fillRGB, int hVSN) {
        HPGraphicAPI pGrAPI = sysEnv.getGraphicAPI();
        // The colors go to the engine as given, without the ARGB conversion applied in drawLine
        // and drawPolygon.
        pGrAPI.drawRectangle(rect, borderWidth, borderRGB, fillRGB, hVSN);
    }

    /**
     * 绘制png
     * 
     * @param sysEnv
     * @param imgID
     * @param x
     * @param y
     * @param align 指定图像相对于点(x, y)的对齐方式。可选的值有：<bt>
     *            DT_BOTTOM — 底端 DT_CENTER — 水平居中 DT_LEFT — 左对齐 DT_RIGHT — 右对齐 DT_TOP — 顶端
     *            DT_VCENTER — 垂直居中
     *            <p>
     *            如果是：DT_TOP | DT_LEFT，就是图像的左上角与点（x,y）重合。
     * @param hVSN
     */
    public static void draw2dScalPng(HPSysEnv sysEnv, int imgID, int x, int y,
                                     int align, int hVSN,float scalx,float scaly) {
        HPMapView pMapView = sysEnv.getMapView();
        // Switches the view's drawing transform to the given scales for this single draw; the call
        // at the end puts it back to 0, 0, 1.0, 1.0 so later drawing is not affected.
        pMapView.sameMapToDraw(-2, -2, scalx, scaly, hVSN);

        // 获取资源图片
        HWPicresAPI pPicResAPI = (HWPicresAPI) sysEnv.getPicresAPI();
        HPGraphicAPI pGrAPI = sysEnv.getGraphicAPI();
        // A nonzero handle means the engine already holds this picture; the cached draw needs its
        // size, taken from enginePicCache.
        int pbCache = pGrAPI.getPicCacheByUID(imgID, hVSN);

        if (pbCache != 0) {
            HPSize size = getEnginePicCache(imgID);
            // If the engine has the picture but no size was recorded here, nothing is drawn.
            if (size != null) {
                int width = size.getWidth();
                int height = size.getHeight();
                HPDefine.HPPoint position = getDrawPngPosition(x, y, width,
                        height, scalx,scaly,align);

                int drawX = position.getX();
                int drawY = position.getY();
                pGrAPI.drawPicInCache(drawX, drawY, size.getWidth(),
                        size.getHeight(), pbCache, hVSN);
            }
        } else {
            // Uncached path: the size comes from the resource info, is recorded for later cached
            // draws, and the image is drawn by UID.
            HWPicresAPI.HWPRImage picImage = pPicResAPI.getImageInfoByUId(imgID);
            if (picImage != null) {

                int width = picImage.uiWidth;
                int height = picImage.uiHeight;

                HPDefine.HPPoint position = getDrawPngPosition(x, y, width,
                        height,scalx,scaly, align);
                setEnginePicCache(imgID, new HPSize(picImage.uiWidth,
                        picImage.uiHeight));

                int drawX = position.getX();
                int drawY = position.getY();
                pGrAPI.drawPng(drawX, drawY, imgID, hVSN);
            }
        }
        // The handle is released on both paths, also when it is 0.
        pGrAPI.releasePicCache(pbCache, hVSN);

        pMapView.sameMapToDraw(0, 0, 1.0f, 1.0f,
                hVSN);
    }
    /**
     * 绘制png
     * 
     * @param sysEnv
     * @param imgID
     * @param alignX
     * @param alignY
     * @param align 指定图像相对于点(x, y)的对齐方式。可选的值有：<bt>
     *            DT_BOTTOM — 底端 DT_CENTER — 水平居中 DT_LEFT — 左对齐 DT_RIGHT — 右对齐 DT_TOP — 顶端
     *            DT_VCENTER — 垂直居中
     *            <p>
     *            如果是：DT_TOP | DT_LEFT，就是图像的左上角与点（x,y）重合。
     * @param hVSN
     */
    public static void drawPng(HPSysEnv sysEnv, int imgID, int alignX, int alignY, int align, int hVSN, float scalx,
            float scaly) {
        // 获取资源图片
        HWPicresAPI pPicResAPI = (HWPicresAPI)sysEnv.getPicresAPI();
        HPGraphicAPI pGrAPI = sysEnv.getGraphicAPI();
        // Same cached/uncached logic as draw2dScalPng, but without switching the view's drawing
        // transform; scales only affect the position.
        int pbCache = pGrAPI.getPicCacheByUID(imgID, hVSN);

        if (pbCache != 0) {
            HPSize size = getEnginePicCache(imgID);
            if (size != null) {
                int width = size.getWidth();
                int height = size.getHeight();
                HPDefine.HPPoint position = getDrawPngPosition(alignX, alignY,
                        width, height, scalx, scaly, align);

                int drawX = position.getX();
                int drawY = position.getY();
                pGrAPI.drawPicInCache(drawX, drawY, width, height, pbCache,
                        hVSN);
            }
        } else {
            HWPicresAPI.HWPRImage picImage = pPicResAPI.getImageInfoByUId(imgID);
            if (picImage != null) {

                int width = picImage.uiWidth;
                int height = picImage.uiHeight;

                HPDefine.HPPoint position = getDrawPngPosition(alignX, alignY,
                        width, height,scalx,scaly, align);
                setEnginePicCache(imgID, new HPSize(picImage.uiWidth,
                        picImage.uiHeight));

                int drawX = position.getX();
                int drawY = position.getY();
                pGrAPI.drawPng(drawX, drawY, imgID, hVSN);
            }
        }
        pGrAPI.releasePicCache(pbCache, hVSN);
    }

    /**
     * 讲安卓ARGB转换为引擎DrawRgbMatrix参数所需要的参数类型RGBA
     * 
     * @param argb
     */
    static void argb2Rgba(int[] argb) {
        // Swaps the red and blue bytes in place, keeping alpha and green; e.g. 0xFF112233 becomes
        // 0xFF332211. The arithmetic shift makes a negative for alpha >= 0x80, but a << 24 pushes
        // the extra bits out, so the top byte is restored.
        for (int i = 0; i < argb.length; i++) {
            int v = argb[i];
            int a = (v & 0xff000000) >> 24;
            int r = (v & 0x00ff0000) >> 16;
            int g = (v & 0x0000ff00) >> 8;
            int b = (v & 0x000000ff);

            argb[i] = ((a << 24) | (b << 16) | (g << 8) | r);
        }
    }

    /**
     * Same R/B swap as argb2Rgba for a single color, e.g. 0x80FF0000 (half-transparent red)
     * becomes 0x800000FF.
     */
    private static int androidColor2EnginColor(int androidColor) {
        int a = (androidColor & 0xff000000) >> 24;
        int r = (androidColor & 0x00ff0000) >> 16;
        int g = (androidColor & 0x0000ff00) >> 8;
        int b = (androidColor & 0x000000ff);

        int enginColor = ((a << 24) | (b << 16) | (g << 8) | r);
        return enginColor;
    }

    /**
     * 绘制BItMap，适用于不存在UID情况下的绘制
     * 
     * @param sysEnv
     * @param bmp
     * @param x
     * @param y
     * @param hVSN
     */
    public static void drawBitmap(HPSysEnv sysEnv, Bitmap bmp, int x, int y, int hVSN) {
        HPGraphicAPI pGrAPI = sysEnv.getGraphicAPI();

        // The pixel buffer holds w * h ints, one per pixel, row stride w.
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] argb = new int[w * h];
        // A recycled bitmap is skipped and nothing is drawn.
        if (bmp.isRecycled()) {
            return;
        }
        bmp.getPixels(argb, 0, w, 0, 0, w, h);
        argb2Rgba(argb);
        // The converted buffer is passed with the original bitmap size; the final argument is a
        // constant 4.
        pGrAPI.drawRgbMatrix(x, y, bmp.getWidth(), bmp.getHeight(), argb, hVSN, 4);
    }

    public static void drawView(HPSysEnv sysEnv, View v, int x, int y, int hVSN) {
        // Renders the view through its drawing cache and draws it through the global environment
        // rather than the sysEnv argument; a null view or a missing cache bitmap draws nothing.
        if (v == null) {
            return;
        }

        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bitmap = v.getDrawingCache();
        // A recycled cache bitmap is rebuilt once after invalidating the view.
        if (bitmap != null && bitmap.isRecycled()) {
            v.invalidate();
            v.buildDrawingCache();
            bitmap = v.getDrawingCache();
        }

        if(bitmap != null){
            CldLog.i("drawView", "bitmap:"+bitmap.getConfig());
            drawBitmap(CldNvBaseEnv.getHpSysEnv(), bitmap, x, y, hVSN);
            // After drawing, the cache is turned off and destroyed and the bitmap recycled, so
            // each call builds a fresh snapshot of the view.
            v.setDrawingCacheEnabled(false);
            v.destroyDrawingCache();
            bitmap.recycle();
            System.gc();
        }
    }

    /**
     * 绘制图片，支持按照矩阵变换后的
     * 
     * @param sysEnv
     * @param drawable
     * @param matirx
     * @param alignX
     * @param alignY
     * @param align
     * @param hVSN
     * @param offsetX x方向偏移的百分比
     * @param offsetY y方向偏移的百分比
     */
    public static void drawScalePng(int imgID, HPSysEnv sysEnv, Drawable drawable, Matrix matirx, int alignX,
            int alignY, int align, int hVSN, float offsetX, float offsetY ) 
    {
        // With imgID <= 0 no engine cache lookup happens, the handle stays 0, the bitmap path
        // runs, no size is cached and no release is made.
        HPGraphicAPI pGrAPI = sysEnv.getGraphicAPI();
        Bitmap carBitmap = null;
        int pbCache = 0;
        if (imgID > 0) {
            pbCache = pGrAPI.getPicCacheByUID(imgID, hVSN);
        }

        if (pbCache != 0) {
            HPSize size = getEnginePicCache(imgID);
            if (size != null) {
                // 宽高应该乘以缩放
                HPDefine.HPPoint position = getDrawPngPosition(
                        offsetX > 0 ? (int) (alignX + size.getWidth() * offsetX) : alignX,
                        offsetY > 0 ? (int) (alignY - size.getHeight() * offsetY) : alignY, size.getWidth(),
                        size.getHeight(), align);
                pGrAPI.drawPicInCache(position.getX(), position.getY(), size.getWidth(), size.getHeight(), pbCache,
                        hVSN);
            }
        } else {
            // The drawable must be a BitmapDrawable because of the cast; without one, the launcher
            // is searched with imgID / 100, the same key form getPicDrawable uses.
            if (drawable != null) {
                carBitmap = ((BitmapDrawable) drawable).getBitmap();
            } else if (imgID > 0) {
                Drawable drawable1 = launcher.SearchBitmapOffset(imgID / 100);
                if (drawable1 != null) {
                    carBitmap = ((BitmapDrawable) drawable1).getBitmap();
                }
            }
            if (carBitmap != null && !carBitmap.isRecycled()) {
                // The matrix is applied with filtering, so width and height below are those of the
                // transformed image; e.g. a 40x60 image turned 90 degrees becomes 60x40.
                Bitmap rotatedBMP = Bitmap.createBitmap(carBitmap, 0, 0, carBitmap.getWidth(), carBitmap.getHeight(),
                        matirx, true);
                int width = rotatedBMP.getWidth();
                int height = rotatedBMP.getHeight();

                ByteArrayOutputStream outs = new ByteArrayOutputStream();
                if (imgID > 0) {
                    // The transformed size is cached, so a later cached draw of the same id is
                    // positioned with the same dimensions.
                    setEnginePicCache(imgID, new HPSize(width, height));
                }

                // PNG is lossless, so the quality value does not change the output; the encoded
                // bytes are handed to the engine directly.
                rotatedBMP.compress(Bitmap.CompressFormat.PNG, 100, outs);
                byte[] arrData = outs.toByteArray();
                // 宽高应该乘以缩放
                HPDefine.HPPoint position = getDrawPngPosition(
                        offsetX > 0 ? (int) (alignX + width * offsetX) : alignX,
                        offsetY > 0 ? (int) (alignY - height * offsetY) : alignY, width, height, align);
                pGrAPI.drawPng(position.getX(), position.getY(), arrData, arrData.length, hVSN);
                // Bitmap.createBitmap can return the source bitmap itself, and this check keeps
                // the drawable's own bitmap from being recycled.
                if (rotatedBMP != null && rotatedBMP != carBitmap && !rotatedBMP.isRecycled()) {
                    rotatedBMP.recycle();
                }
            }
        }
        // Release only runs when an engine lookup was made, matching the imgID > 0 guard above.
        if (imgID > 0) {
             pGrAPI.releasePicCache(pbCache,hVSN);
        }
    }

    /**
     * 绘制png
     * 
     * @param sysEnv
     * @param imgID
     * @param alignX
     * @param alignY
     * @param align 指定图像相对于点(x, y)的对齐方式。可选的值有：<bt>
     *            DT_BOTTOM — 底端 DT_CENTER — 水平居中 DT_LEFT — 左对齐 DT_RIGHT — 右对齐 DT_TOP — 顶端
     *            DT_VCENTER — 垂直居中
     *            <p>
     *            如果是：DT_TOP | DT_LEFT，就是图像的左上角与点（x,y）重合。
     * @param hVSN
     * @param iRotateAngle
     * @param iLookDownAngle
     * @param XScaleFactor
     * @param YScaleFactor
     */
    public static void drawPng(HPSysEnv sysEnv, int imgID, int alignX, int alignY, int align, int hVSN, int iRotateAngle,
            int iLookDownAngle, float XScaleFactor, float YScaleFactor) {
        HPMapView pMapView = sysEnv.getMapView();
        // Sets rotation, look-down angle and scales on the view's drawing transform, draws with
        // the scaled variant, and restores the neutral transform.
        pMapView.sameMapToDraw(iRotateAngle, iLookDownAngle,
                XScaleFactor, YScaleFactor, hVSN);
        drawPng(sysEnv, imgID, alignX, alignY, align, hVSN,XScaleFactor,YScaleFactor);
        pMapView.sameMapToDraw(0,
                0, 1.0f, 1.0f, hVSN);
    }

    public static void drawText(int hDc, String text, HPIRect rect, int color,
            int bgColor, int lPixels, int eAlign) {
        HPGraphicAPI pGrAPI = CldNvBaseEnv.getHpSysEnv().getGraphicAPI();
        // Draws through the global environment's graphic API into the given device context handle.
        pGrAPI.drawTextW(hDc, text, rect, color, bgColor, lPixels, eAlign);
    }

    /**
     * 得到图片绘制位置
     * 
     * @param alignX 对齐点X坐标
     * @param alignY 对齐点Y坐标
     * @param width 图片宽
     * @param height 图片高
     * @param align 对齐
     * @return
     */
    public static HPDefine.HPPoint getDrawPngPosition(int alignX, int alignY, int width, int height, int align) {
        // Align values: 1, 2, 4 are the top row (left, center, right), 16, 32, 64 the middle row
        // and 256, 512, 1024 the bottom row; from the code 256 anchors bottom-left and 512
        // bottom-center. E.g. case 32 with anchor (100, 50) and size 40x20 gives (80, 40). Any
        // other value leaves the point at its defaults. Coordinates are cast to short.
        HPDefine.HPPoint point = new HPDefine.HPPoint();
        switch (align) {
        case 1: // 左上对齐
            point.setX((short) (alignX));
            point.setY((short) (alignY));
            break;
        case 4: // 右上对齐
            point.setX((short) (alignX - width));
            point.setY((short) (alignY));
            break;
        case 2: // 上中对齐
            point.setX((short) (alignX - width / 2));
            point.setY((short) (alignY));
            break;
        case 16: // 左中对齐
            point.setX((short) (alignX));
            point.setY((short) (alignY - height / 2));
            break;
        case 32: // 居中对齐
            point.setX((short) (alignX - width / 2));
            point.setY((short) (alignY - height / 2));
            break;
        case 64: // 右中对齐
            point.setX((short) (alignX - width));
            point.setY((short) (alignY - height / 2));
            break;
        case 256:
            point.setX((short) (alignX));
            point.setY((short) (alignY - height));
            break;
        case 512:
            point.setX((short) (alignX - width / 2));
            point.setY((short) (alignY - height));
            break;
        case 1024: // 右下对齐
            point.setX((short) (alignX - width));
            point.setY((short) (alignY - height));
            break;
        default:
            break;
        }
        return point;
    }

    /**
     * 得到图片绘制位置
     * 
     * @param alignX 图片的一个长宽所在的点
     * @param alignY 图片的一个长宽所在的点
     * @param width 图片宽
     * @param height 图片高
     * @param align 对齐
     * @return
     */
    public static HPDefine.HPPoint getDrawPngPosition(int alignX, int alignY, int width, int height, float scaleX,
            float scaleY, int align) {
        // Variant for images drawn scaled about their center: edge-anchored cases shift by half
        // the margin (1 - scale) * size / 2 so the scaled edge meets the anchor. E.g. case 1,
        // alignX 100, width 40, scaleX 0.5 gives 100 - 0.5 * 40 / 2 = 90. Centered axes (x in 2,
        // 32, 512; y in 16, 32, 64) ignore the scale.
        HPDefine.HPPoint point = new HPDefine.HPPoint();
        switch (align) {
        case 1: // 左上对齐
            point.setX((short) (alignX - (1.0f - scaleX) * width / 2));
            point.setY((short) (alignY - (1.0f - scaleY) * height / 2));
            break;
        case 4: // 右上对齐
            point.setX((short) (alignX + (1.0f - scaleX) * width / 2 - width));
            point.setY((short) (alignY - (1.0f - scaleY) * height / 2));
            break;
        case 2: // 上中对齐
            point.setX((short) (alignX - width / 2));
            point.setY((short) (alignY - (1.0f - scaleY) * height / 2));
            break;
        case 16: // 左中对齐
            point.setX((short) (alignX - (1.0f - scaleX) * width / 2));
            point.setY((short) (alignY - height / 2));
            break;
        case 32: // 居中对齐
            point.setX((short) (alignX - width / 2));
            point.setY((short) (alignY - height / 2));
            break;
        case 64: // 右中对齐
            point.setX((short) (alignX + (1.0f - scaleX) * width / 2 - width));
            point.setY((short) (alignY - height / 2));
            break;
        case 256:
            point.setX((short) (alignX - (1.0f - scaleX) * width / 2));
            point.setY((short) (alignY + (1.0f - scaleY) * height / 2 - height));
            break;
        case 512:
            point.setX((short) (alignX - width / 2));
            point.setY((short) (alignY + (1.0f - scaleY) * height / 2 - height));
            break;
        case 1024: // 右下对齐
            point.setX((short) (alignX + (1.0f - scaleX) * width / 2 - width));
            point.setY((short) (alignY + (1.0f - scaleY) * height / 2 - height));
            break;
        default:
            break;
        }
        return point;
    }
    /**
     * 在引擎中绘制多边形
     * 
     * @param screenPoints 屏幕点坐标
     * @param numOfScreenPoint 点个数
     * @param borderWidth 边框宽度
     * @param borderColor 边框颜色，ARGB格式
     * @param fillColor 填充颜色，ARGB格式
     * @param texWidth
     * @param texHeight
     * @param texFormat
     * @param texture
     * @param hVSN
     * @return
     */
    protected static int drawPolygon(HPSysEnv sysEnv, HPLPoint[] screenPoints, int numOfScreenPoint,
            int borderWidth, int borderColor, int fillColor, int texWidth, int texHeight, int texFormat,
            byte texture[], int hVSN) {
        HPGraphicAPI pGrAPI;
        pGrAPI = sysEnv.getGraphicAPI();
        // Both colors are converted from Android ARGB to engine order before drawing; the texture
        // arguments are passed through unchanged.
        int eBorderColor = androidColor2EnginColor(borderColor);
        int eFillColor = androidColor2EnginColor(fillColor);

        return pGrAPI.drawPolygon(screenPoints, numOfScreenPoint, borderWidth, eBorderColor, eFillColor, texWidth,
                texHeight, texFormat, texture, hVSN);
    }

    public static int drawPolyLineofPng(int hVSN, HPLPoint[] in_pSPoints, int lNumOfPoint, int imageId) {
        HPGraphicAPI pGrAPI = CldNvBaseEnv.getHpSysEnv().getGraphicAPI();
        HWPicresAPI pPicResAPI = (HWPicresAPI) CldNvBaseEnv.getHpSysEnv().getPicresAPI();
        // Same cache pattern as drawPng: the cached picture is drawn along the points with the
        // recorded size, otherwise the image is drawn by UID and its size recorded.
        int pbCache = pGrAPI.getPicCacheByUID(imageId, hVSN);
        if (pbCache != 0) {
            HPSize size = getEnginePicCache(imageId);
            if (size != null) {
                pGrAPI.drawPolyLineInCache(in_pSPoints, lNumOfPoint, pbCache, (short) size.getWidth(),
                        (short) size.getHeight(), 1, hVSN);
            }
        } else {
            HWPicresAPI.HWPRImage picImage = pPicResAPI.getImageInfoByUId(imageId);
            if (picImage != null) {
                setEnginePicCache(imageId, new HPSize(picImage.uiWidth,
                        picImage.uiHeight));
                pGrAPI.drawPolyLineOfPngEx(in_pSPoints, lNumOfPoint, imageId, 1, hVSN);
            }
        }
        // Returns the handle from getPicCacheByUID, which is 0 when the image was drawn from
        // resources.
        return pbCache;
    }

    public static int drawWorldPolyLineOfPng(int hVSN, HPWPoint[] in_ptWPoints, int lNumOfPoint, int imageId) {
        HPGraphicAPI pGrAPI = CldNvBaseEnv.getHpSysEnv().getGraphicAPI();
        HWPicresAPI pPicResAPI = (HWPicresAPI) CldNvBaseEnv.getHpSysEnv().getPicresAPI();
        // World-coordinate counterpart of drawPolyLineofPng, with the same cache and size
        // bookkeeping.
        int pbCache = pGrAPI.getPicCacheByUID(imageId, hVSN);
        if (pbCache != 0) {
            HPSize size = getEnginePicCache(imageId);
            if (size != null) {
                pGrAPI.drawWorldPolyLineInCache(in_ptWPoints, lNumOfPoint, pbCache, (short) size.getWidth(), (short) size.getHeight(), (byte)1, (byte)1, (byte)1, (short)hVSN);
                CldLog.i("drawWorldPolyLine", "drawWorldPolyLineInCache");
            }
        } else {
            HWPicresAPI.HWPRImage picImage = pPicResAPI.getImageInfoByUId(imageId);
            if (picImage != null) {
                setEnginePicCache(imageId, new HPSize(picImage.uiWidth, picImage.uiHeight));
                pGrAPI.drawWorldPolyLineOfPngEx(in_ptWPoints, lNumOfPoint, imageId, (byte)1, (byte)1, (byte)1, (short)hVSN);
                CldLog.i("drawWorldPolyLine", "drawWorldPolyLineOfPngEx");
            }
        }

        // Unlike drawPolyLineofPng, the handle is released here and the release result is
        // returned.
        return pGrAPI.releasePicCache(pbCache, hVSN);
    }

    public static long calLineLen(long pt0_x, long pt0_y, long pt1_x, long pt1_y) {
        // Euclidean distance truncated to long; e.g. (0,0) to (3,4) gives 5, and (0,0) to (1,1)
        // gives 1.
        return (long) Math.sqrt((pt0_x - pt1_x) * (pt0_x - pt1_x) + (pt0_y - pt1_y) * (pt0_y - pt1_y));
    }

    public static int drawPolyLineOfTexture(int hVSN, HPLPoint[] in_pSPoints, int lNumOfPoint, int imageId) {
        HPGraphicAPI pGrAPI = CldNvBaseEnv.getHpSysEnv().getGraphicAPI();
        HWPicresAPI pPicResAPI = (HWPicresAPI) CldNvBaseEnv.getHpSysEnv().getPicresAPI();
        // Loads the image with imageId * 100 and returns -1 when it is missing.
        BitmapDrawable drable = (BitmapDrawable) pPicResAPI.loadImageByUId(imageId * 100);
        if (drable == null)
            return -1;
        int w = drable.getBitmap().getWidth();
        int h = drable.getBitmap().getHeight();
        Bitmap bmp = drable.getBitmap();
        int[] argb = new int[w * h];
        bmp.getPixels(argb, 0, w, 0, 0, w, h);
        // The pixels were copied first, so the bitmap is recycled before the engine draws; the
        // array is passed in its ARGB form with no channel swap.
        bmp.recycle();
        pGrAPI.drawPolyLineOfTexture(in_pSPoints, lNumOfPoint, argb, w, h, 1, hVSN);
        return 0;

    }

    /**
     * Returns null after destroy() has cleared the launcher; otherwise the launcher is searched
     * with imgId / 100.
     */
    public static Drawable getPicDrawable(int imgId) {
        Drawable drawable = null;
        if (launcher != null) {
            drawable = launcher.SearchBitmapOffset(imgId / 100);
        }
        
        return drawable;
    }


    /**
     * 设置瓦片绘制方式，取值见 TitleSWithWord
     *
     * @param status
     */
    public static void setTitleSwitch(int status) {
        HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        // Passes the value straight to the view; see TitleSWithWord for the values.
        mapView.tileSwitch(status);
    }


    /**
     * Values accepted by switchMapSymbol; mapSymbol keeps the last one applied.
     */
    public static class MapSymbolType {
        public static final int map = 0; // 地图模式
        public static final int navi = 1;// 导航模式
        public static final int route = 2;// 路径模式
    }

    /**
     * UI-side view indices. They differ from the engine's view modes: setMapAngleView and
     * syncMapAngleViewFromHPMapView translate between the two.
     */
    public static class CldMapAngleView {
        public static final int HmiMapViewMode_north_2D = 0;
        public static final int HmiMapViewMode_north_3D = 1;
        public static final int HmiMapViewMode_turn_2D = 2;
        public static final int HmiMapViewMode_turn_3D = 3;
    }

    /**
     * Last UI view index, written by setMapAngleView and syncMapAngleViewFromHPMapView and read by
     * setSugRouteOverpassJVIsEnabled.
     */
    private static int mapAngleView = 0;

    public static int getMapAngleView() {
        return mapAngleView;
    }

    /**
     * 设置地图视图,有4种值: 0:北向2维,1:北向3维,2:行车方向2维,3:行车方向3维
     * 
     * @param mapViewAngle
     */
    public static void setMapAngleView(int mapViewAngle) {
        // UI to engine mapping: 0 -> 0, 1 -> 3, 2 -> 1, 3 -> 2. An unknown value makes no engine
        // call but is still stored, e.g. setMapAngleView(7) records 7.
        switch (mapViewAngle) {
        case CldMapAngleView.HmiMapViewMode_north_2D:
            setMapViewMode(0);
            break;
        case CldMapAngleView.HmiMapViewMode_north_3D:
            setMapViewMode(3);
            break;
        case CldMapAngleView.HmiMapViewMode_turn_2D:
            setMapViewMode(1);
            break;
        case CldMapAngleView.HmiMapViewMode_turn_3D:
            setMapViewMode(2);
            break;
        }
        mapAngleView = mapViewAngle;
    }

    /**
     * 引擎视图模式与地图视图索引的对应关系:
     * 0 -> HmiMapViewMode_north_2D:0
     * 1 -> HmiMapViewMode_turn_2D:2
     * 3 -> HmiMapViewMode_north_3D:1
     * 2 -> HmiMapViewMode_turn_3D:3
     */
    public static void syncMapAngleViewFromHPMapView() {
        // Inverse of the mapping in setMapAngleView; an engine mode outside 0..3 leaves
        // mapAngleView unchanged.
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        HPMapView mapView = sysEnv.getMapView();
        int currentMapAngleView = mapView.getViewMode();
        if (currentMapAngleView == 0) {
            mapAngleView = CldMapAngleView.HmiMapViewMode_north_2D;
        } else if (currentMapAngleView == 1) {
            mapAngleView = CldMapAngleView.HmiMapViewMode_turn_2D;
        } else if (currentMapAngleView == 3) {
            mapAngleView = CldMapAngleView.HmiMapViewMode_north_3D;
        } else if (currentMapAngleView == 2) {
            mapAngleView = CldMapAngleView.HmiMapViewMode_turn_3D;
        }
    }

    /**
     * 设置引擎地图视图,有4种值: 0:北向2维,1:行车方向2维,2:行车方向3维,3:北向3维
     * 
     * @param viewMode
     * @return
     */
    private static int setMapViewMode(int viewMode) {
        HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        if (pMapView != null) {
            // The view-mode-changed message is sent before setViewMode runs; with no map view
            // nothing is sent and -1 is returned.
            HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_CHANGE_VIEWMODE_CHANGED, null, null);
            return pMapView.setViewMode(viewMode);
        }
        return -1;
    }

    /**
     * 引擎地图视图 0:北上2D,1:头上2D,2:头上3D,3:北上3D
     */
    private static int getMapViewMode() {
        // Returns -1 when no map view exists.
        HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        if (pMapView != null) {
            return pMapView.getViewMode();
        }
        return -1;
    }

    public static int reDrawing() {
        HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        // Returns the engine's redraw result directly.
        return pMapView.reDrawing();

    }
    
    /**
     * 当前地图比例尺最小
     *
     * @return
     */
    public static boolean isMinScal() {
        HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        // From the code, the last scale index is the smallest scale and index 0 the largest (see
        // isMaxScal).
        return pMapView.getScaleIndex() == pMapView.getMaxScaleIndex();
    }

    /**
     * 当前地图比例尺最大
     *
     * @return
     */
    public static boolean isMaxScal() {
        HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        return pMapView.getScaleIndex() == 0;
    }

    /**
     * @Description:缩放到合适比例尺
     */

    public static void zoomProperScale(long minX, long maxX, long minY, long maxY, int screenWidth, int screenHeight,
            boolean isSetCenter, int marginEx, boolean withAnimation) {
        // Passes minScaleIndex 0, which turns off the lower clamp.
        zoomProperScale(minX, maxX, minY, maxY, screenWidth, screenHeight, isSetCenter, marginEx, withAnimation, 0);
    }

    /**
     * @param minX
     * @param maxX
     * @param minY
     * @param maxY
     * @param screenWidth
     * @param screenHeight
     * @param isSetCenter
     * @param marginEx 扩边系数。如marginEx=10时，左右上下的扩边为(maxX－minX)/10。
     * @param withAnimation
     * @param minScaleIndex
     * @Description: 缩放到合适比例尺
     */

    public static void zoomProperScale(long minX, long maxX, long minY, long maxY, int screenWidth, int screenHeight,
            boolean isSetCenter, int marginEx, boolean withAnimation, int minScaleIndex) {

        HPLRect worldRect = new HPLRect();
        // marginEx divides the extents, so 0 throws ArithmeticException. E.g. minX 1000, maxX
        // 2000, marginEx 10 gives xOffset 100 and a world rect from 900 to 2100.
        long width = maxX - minX;
        long height = maxY - minY;
        long xOffset = width / marginEx;
        long yOffset = height / marginEx;
        worldRect.setLeft(minX - xOffset);
        worldRect.setRight(maxX + xOffset);
        worldRect.setTop(minY - yOffset);
        worldRect.setBottom(maxY + yOffset);

        HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        int scalIndex = pMapView.getScaleIndexByRect(worldRect, screenWidth, screenHeight);
        // Clamp only applies for a positive minimum; e.g. computed index 3 with minScaleIndex 5
        // becomes 5.
        if (minScaleIndex > 0 && scalIndex < minScaleIndex) {
            scalIndex = minScaleIndex;
        }
        // With animation the scale change runs for 500 ms and the toolbar update is only sent if
        // the animation completes; without animation the index is set and the update sent at once.
        if (withAnimation) {
            MapAnimator anim = CldMapAnimation.ScaleMapIndex(pMapView.getScaleIndex(), scalIndex, 500);
            anim.setAnimEndListener(new MapAnimator.MapAnimEndListener() {

                @Override
                public void onEnd(MapAnimator animator) {
                    if (animator.isCompleted()) {
                        HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_UPDATE_REQ, null, null);
                    }
                }
            });
            anim.start();
        } else {
            pMapView.setScaleIndex(scalIndex);
            HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_UPDATE_REQ, null, null);
        }
        if (isSetCenter) {
            HPWPoint p = new HPWPoint();
            // The midpoint of the widened rect equals that of the original box, since the margin
            // is added equally on both sides; the move animation starts from the selector-1 center
            // and the immediate path writes that same center.
            p.setX((worldRect.getLeft() + worldRect.getRight()) / 2);
            p.setY((worldRect.getTop() + worldRect.getBottom()) / 2);
            if (withAnimation) {
                MapAnimator anim = CldMapAnimation.MoveMap(getBMapCenter(), p, 500);
                anim.setAnimEndListener(new MapAnimator.MapAnimEndListener() {

                    @Override
                    public void onEnd(MapAnimator animator) {
                        if (animator.isCompleted()) {
                            HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_UPDATE_REQ, null, null);
                        }
                    }
                });
                anim.start();
            } else {
                setBMapCenter(p);
            }
        }
    }

    public static void zoomProperScal(ArrayList<HPWPoint> poiList, int screenWidth, int screenHeight, int marginEx,
            boolean withAnimation) {
        // Needs at least two points; with fewer nothing happens. The map center is never moved
        // here, only the scale.
        if (poiList.size() > 1) {
            long[] xArray = new long[poiList.size()];
            long[] yArray = new long[poiList.size()];
            for (int i = 0; i < poiList.size(); i++) {
                xArray[i] = poiList.get(i).getX();
                yArray[i] = poiList.get(i).getY();
            }
            long xMin = findMin(xArray);
            long xMax = findMax(xArray);
            long yMin = findMin(yArray);
            long yMax = findMax(yArray);
            zoomProperScale(xMin, xMax, yMin, yMax, screenWidth, screenHeight, false, marginEx, withAnimation);
        }
    }

    /**
     * Requires a non-empty array; data[0] would throw otherwise.
     */
    private static long findMax(long[] data) {
        long max = data[0];
        for (int i = 0; i < data.length; i++) {
            if (data[i] > max) {
                max = data[i];
            }
        }
        return max;
    }

    /**
     * Requires a non-empty array, like findMax.
     */
    private static long findMin(long[] data) {
        long min = data[0];
        for (int i = 0; i < data.length; i++) {
            if (data[i] < min) {
                min = data[i];
            }
        }
        return min;
    }
    
    public static int rotate(int lDeltaAngle) {
    	HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        // Rotates by a relative angle and returns the engine result.
        return pMapView.innerRotate(lDeltaAngle);

    }
    
    public static int getZoomLevel() {
        HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        return pMapView.getScaleIndex();
    }
    
    public static int setZoomLevel(int zoomLevel) {
        HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        // The scale-changed message is sent whatever setScaleIndex returned.
        int ret = pMapView.setScaleIndex(zoomLevel);
        HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_SCALE_CHANGED, null, null);
        return ret;
    }
    
    //全程模式判断
    private static boolean isWholeRoute = false;

    public static boolean isWholeRoute() {
        return isWholeRoute;
    }

    /**
     * Changes only the flag, with no engine call; showWholeRoute and cancelWholeRoute use it as
     * their guard.
     */
    public static void setWholeRoute(boolean isWholeRoute) {
        CldMapApi.isWholeRoute = isWholeRoute;
    }
    
    // 设置全程模式 传入参数应为显示路线的长度和高度
    public static boolean showWholeRoute(int left, int top, int width, int height) {
        HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        HPMapControl mc = CldNvBaseEnv.getHpSysEnv().getGlobalVars().getMapControl();
        CldBaseGlobalvas cldbasevas = CldBaseGlobalvas.getInstance();
        HPMapWarper mw = pMapView.getMapWarper();
        // Runs only when controls exist, whole-route mode is not already on and a route is
        // planned; otherwise returns false with no change.
        if (mc != null && mw != null && isWholeRoute == false
                && CldRoute.isPlannedRoute()) {
            // Screen center becomes the middle of the given rect; e.g. left 0, top 100, width 800,
            // height 400 gives (399, 299). Values are cast to short.
            cldbasevas.getMapScreenCenter().setX(
                    (short) (left + ((width - 1) / 2)));
            cldbasevas.getMapScreenCenter().setY(
                    (short) (top + ((height - 1) / 2)));
            isWholeRoute = true;
            // Map events are turned off while the whole route is shown; cancelWholeRoute turns
            // them back on.
            mw.setIsDisableEvents(true);
            mc.showWholeRoute(width, height);
            // Rereads the engine's view mode into mapAngleView so the cached UI index matches the
            // engine afterwards.
            syncMapAngleViewFromHPMapView();
            CldModeUtils.updateMap();
            // 全程模式下,重置比例尺
            HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_SCALE_CHANGED, null, null);
            return true;
        }
        return false;
    }

    /**
     * 获取地图游标的模式，即游标的显示状态.
     * @return 游标模式，无地图视图时为0
     */
    public static int getMapCursorMode() {
        HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        // 0 when there is no map view.
        return pMapView != null ? pMapView.getCursorMode() : 0;
    }

    /**
     * 设置地图游标的模式，即游标的显示状态.
     * @param mapCursorMode 游标模式
     */
    public static boolean setMapCursorMode(int mapCursorMode) {
        HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        if (pMapView != null) {
            pMapView.setCursorMode(mapCursorMode);
            HFModesManager.sendMessage(null, MDRightToolbar.MSG_ID_CURSOR_CHANGED, null, null);
        }
        // Returns true in every case, even when no map view was there to change.
        return true;
    }


    // 取消全程模式
    public static boolean cancelWholeRoute() {
        boolean r = false;
        HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        HPMapControl mc = CldNvBaseEnv.getHpSysEnv().getGlobalVars().getMapControl();
        CldBaseGlobalvas cldbasevas = CldBaseGlobalvas.getInstance();
        HPMapWarper mw = pMapView.getMapWarper();

        // Only acts in whole-route mode; the map warper is read before the check but only touched
        // when it is not null.
        if (mc != null && isWholeRoute) {
            HPWindowManager windowMan = new HPWindowManager(
                    CldNvBaseEnv.getAppContext());
            Display display = windowMan.getDefaultDisplay();
            // Screen center goes back to the middle of the default display, e.g. 1280x720 gives
            // (639, 359).
            cldbasevas.getMapScreenCenter().setX(
                    (short) ((display.getWidth() - 1) / 2));
            cldbasevas.getMapScreenCenter().setY(
                    (short) ((display.getHeight() - 1) / 2));
            isWholeRoute = false;
            if (mw != null) {
                mw.setIsDisableEvents(false);
            }
            // Passing 0, 0 asks the map control to leave the whole-route display.
            mc.showWholeRoute(0, 0);
            syncMapAngleViewFromHPMapView();
            CldModeUtils.updateMap();
            r = true;
        }
        return r;
    }

    /**
     * Type of the symbol set loaded last; an unknown type leaves it unchanged.
     */
    private static int mapSymbol = 0;



    public static int getMapSymbol() {
        return mapSymbol;
    }

    /**
     * 切换地图样式 mapSymbol
     * 
     * @param mapSymbolType 地图样式类型
     * @return
     */
    public static int switchMapSymbol(final int mapSymbolType) {
        HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();

        int result = -1;
        // Returns -1 when there is no view; an unknown type also keeps -1 as its result.
        if (pMapView == null)
            return result;

        int mapSymbol = CldMapApi.mapSymbol;
        final HPMapAPI.HPMapDisCtrl disCtrl = new HPMapAPI.HPMapDisCtrl();
        String pix = "";
        switch (mapSymbolType) {
            case MapSymbolType.map:
                // Each case loads a symbol and render file pair from the app path, records the
                // type and resets the 3D road name parameters.
                result = pMapView.loadSymbol(CldNvBaseEnv.getAppPath() + pix + "/carelandnavisymbol.dll",
                        CldNvBaseEnv.getAppPath() + pix + "/carelandnavirender.dll");
                CldMapApi.mapSymbol = MapSymbolType.map;
                set3DRouteParams(true, true, false);
                break;
            case MapSymbolType.navi:
                result = pMapView.loadSymbol(CldNvBaseEnv.getAppPath() + pix + "/carelandnavisymbol1.dll",
                        CldNvBaseEnv.getAppPath() + pix + "/carelandnavirender1.dll");
                CldMapApi.mapSymbol = MapSymbolType.navi;

                set3DRouteParams(true, true, false);
                break;
            case MapSymbolType.route:
                result = pMapView.loadSymbol(CldNvBaseEnv.getAppPath() + pix + "/carelandnavisymbol2.dll",
                        CldNvBaseEnv.getAppPath() + pix + "/carelandnavirender2.dll");
                CldMapApi.mapSymbol = MapSymbolType.route;
                // For the route set the road name area is limited to the top half only when the
                // engine mode is 2 or 3.
                set3DRouteParams(true, pMapView.getViewMode() == 2 || pMapView.getViewMode() == 3, false);
                break;
            default:
                break;
        }
        // After any switch, including an unknown type, the bird-view scale table is set to copy
        // the normal scale table and its count.
        pMapView.getDisCtrl(disCtrl);
        disCtrl.setMapScaleTableBirdview(disCtrl.getMapScaleTable());
        disCtrl.setNumOfSacleTableBirdView(disCtrl.getNumOfSacleTable());
        pMapView.setDisCtrl(disCtrl);
        CldLog.i("Map", "switchMapSymbol result:"+result);
        return result;
    }

    /**
     * 三维路径名设置
     */
    public static void set3DRouteSwitch(boolean open) {
        HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        if (mapView != null) {
            HPOSALDefine.CNV_TILE_3DROADNAMEPARAMS params = new HPOSALDefine.CNV_TILE_3DROADNAMEPARAMS();
            // Read-modify-write of parameter slot 0, so only the on flag, rename and filter
            // objects change.
            mapView.getParams(0, params);
            params.setBlOn(open);
            params.setRename(Cld3DRoadNameRename.getInstance());
            params.setFilter(Cld3DRoadNameFilter.getInstance());
            mapView.setParams(0, params);
        }
    }


    /**
     * 3D屏幕区域 其他默认
     * 
     * @param is3DOnly 是否只在3D视图下显示
     * @param is3DView 是否只取屏幕上半部分作为屏幕区域
     */
    public static void set3DRouteParams(boolean is3DOnly, boolean is3DView, boolean isOnlySugRoute) {
        HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        if (mapView != null) {
            HPOSALDefine.CNV_TILE_3DROADNAMEPARAMS params = new HPOSALDefine.CNV_TILE_3DROADNAMEPARAMS();
            // Starts from the current slot-0 parameters so fields not set here are kept.
            mapView.getParams(0, params);
            HPLRect rect = new HPLRect();
            rect.setLeft(0);
            rect.setTop(0);
            rect.setRight(HFModesManager.getScreenWidth());
            long height = HFModesManager.getScreenHeight();
            // Full screen width; the height is halved when is3DView, e.g. a 1920 screen height
            // gives a bottom of 960.
            rect.setBottom(is3DView ? height / 2 : height);

            params.settScreenRect(rect);

            // 放宽路径名判断要求
            short exPointOfHori = 20;
            short exPointOfVeri = 10;

            params.setExPointOfHori(exPointOfHori);
            params.setExPointOfVeri(exPointOfVeri);
            params.setRename(Cld3DRoadNameRename.getInstance());
            // setOnlySugRoute returns the filter itself, so the configured singleton is the one
            // handed to the parameters.
            params.setFilter(Cld3DRoadNameFilter.getInstance().setOnlySugRoute(isOnlySugRoute));
            params.setBlOn(true);
            // 是否只在3d下显示
            params.setBlOnly3DView(is3DOnly);
            // 是否只在导航时显示
            params.setBlOnlyRoute(false);
            // sclale值取比例尺值加1
            params.setSclale(mapView.getScaleValue(4) + 1);
            int ret = mapView.setParams(0, params);
            CldLog.i("Map", "set3DRouteParams result:"+ret);
        }
    }

    /**
     * 切换图标的UID
     * 
     * @param isDay true为白天模式
     */
    public static void switchPicSymbol(final boolean isDay) {
        HWPicresAPI picResApi = (HWPicresAPI) CldNvBaseEnv.getHpSysEnv().getPicresAPI();
        HWDrawableLauncher Launcher = (HWDrawableLauncher) CldNvBaseEnv.getHpSysEnv().getDrawableLauncher();
        // 加锁，避免绘图与切换资源过程出现冲突
        synchronized (HPGLRenderer.SynMapViewUpdate) {
            // Index 0 is the day resource set and 1 the night one. The switch, refresh and bitmap
            // cache cleanup all run under the renderer's update lock, so a redraw cannot see a
            // half-switched set.
            picResApi.switchResourceIndex(isDay ? 0
                    : 1);
            CldNvBaseEnv.getHpSysEnv().getMapView().refreshFlagEx(true, true, 8);
            Launcher.cleanBitmapCache();
        }

    }

    public static void destroy() {
        // The cache is cleared under its lock before being dropped; the next get or set creates a
        // fresh table, while the launcher stays null.
        cleartEnginePicCache();
        launcher = null;
        enginePicCache = null;
        System.gc();

    }

    /**
     * 根据左上角和右下角屏幕点，得到世界坐标系下的矩形。返回矩形左上角和右下角的世界坐标。
     * 
     * @param in_ltx 屏幕点X
     * @param in_lty 屏幕点Y
     * @param in_rbx 屏幕点X
     * @param in_rby 屏幕点Y
     * @return
     */
    public static HPWPoint[] getWinWorldRect(long in_ltx, long in_lty, long in_rbx, long in_rby) {
        // Converts all four corners, so on a rotated map the result is the bounding box of the
        // visible area.
        HPWPoint[] wPointRet = new HPWPoint[2];
        HPWPoint wPointTmp[] = new HPWPoint[4];
        wPointRet[0] = new HPWPoint();
        wPointRet[1] = new HPWPoint();
        wPointTmp[0] = CldCoordinateConvert.screen2World(in_ltx, in_lty);
        wPointTmp[1] = CldCoordinateConvert.screen2World(in_ltx, in_rby);
        wPointTmp[2] = CldCoordinateConvert.screen2World(in_rbx, in_lty);
        wPointTmp[3] = CldCoordinateConvert.screen2World(in_rbx, in_rby);

        // Start values for the bounds; corners that fail to convert are skipped, and if all four
        // fail the result is (0xFFFFFFFF, 0xFFFFFFFF) and (0, 0).
        long lMinX = 0xFFFFFFFFL, lMinY = 0xFFFFFFFFL, lMaxX = 0, lMaxY = 0;
        for (int i = 0; i < 4; i++) {
            if (wPointTmp[i] != null) {
                lMinX = Math.min(wPointTmp[i].getX(), lMinX);
                lMinY = Math.min(wPointTmp[i].getY(), lMinY);
                lMaxX = Math.max(wPointTmp[i].getX(), lMaxX);
                lMaxY = Math.max(wPointTmp[i].getY(), lMaxY);
            }
        }
        wPointRet[0].setX(lMinX);
        wPointRet[0].setY(lMinY);
        wPointRet[1].setX(lMaxX);
        wPointRet[1].setY(lMaxY);

        return wPointRet;
    }

    // 导航图，是否显示立交目的车道设置
    public static int setSugRouteOverpassJVIsEnabled(boolean isVisible) {
        HPGLAPI.HPGlSugRouteOverPassJVParams hsropJvP = new HPGLAPI.HPGlSugRouteOverPassJVParams();
        HPGLAPI glApi = CldNvBaseEnv.getHpSysEnv().getGLAPI();
        glApi.getSugRouteOverpassJVParams(hsropJvP);

        hsropJvP.isHide();
        // Hidden is the opposite of the requested visibility, then forced on for network types 8
        // or 16 and for any UI view that is not 3D, whatever was requested.
        hsropJvP.setHide(!isVisible);
        // 特定网络类型下不显示
        if (CldPhoneNet.getNetworkType() == 8 || CldPhoneNet.getNetworkType() == 16) {
            hsropJvP.setHide(true);
        }
        // 非3D视图下不显示
        if (getMapAngleView() != CldMapAngleView.HmiMapViewMode_turn_3D && getMapAngleView() != CldMapAngleView.HmiMapViewMode_north_3D) {
            hsropJvP.setHide(true);
        }
        // When hidden, the stored data version is cleared before the parameters are written.
        if (hsropJvP.isHide()) {
            if (!TextUtils.isEmpty(hsropJvP.getsDataVersion())) {
                hsropJvP.setsDataVersion(null);
            }
        }

        int ret = glApi.setSugRouteOverpassJVParams(hsropJvP);
        // When shown with no data version, the route utility is asked to provide it after the
        // parameters are applied.
        if (!hsropJvP.isHide()) {
            if (TextUtils.isEmpty(hsropJvP.getsDataVersion())) {
                CldDriveRouteUtil.setSugRouteOverpassJVMapVer();
            }
        }
        return ret;
    }

    public static boolean getSugRouteOverpassJVIsEnabled() {
        HPGLAPI.HPGlSugRouteOverPassJVParams hsropJvP = new HPGLAPI.HPGlSugRouteOverPassJVParams();
        HPGLAPI glApi = CldNvBaseEnv.getHpSysEnv().getGLAPI();
        glApi.getSugRouteOverpassJVParams(hsropJvP);
        // Returns the hidden flag: true means the overlay is hidden.
        return hsropJvP.isHide();
    }

    // 导航图，设置主辅路目的车道地图数据
    public static int setSugRouteOverpassJVMapVersion(String mapVersion) {
        HPGLAPI.HPGlSugRouteOverPassJVParams hsropJvP = new HPGLAPI.HPGlSugRouteOverPassJVParams();
        HPGLAPI glApi = CldNvBaseEnv.getHpSysEnv().getGLAPI();
        glApi.getSugRouteOverpassJVParams(hsropJvP);
        hsropJvP.setsDataVersion(mapVersion);
        // Three look-down angles are stored along with the version; the parameters are read first
        // so other fields are kept.
        short iLookDownAngle[] = { 30, 65, 30 };
        hsropJvP.setLookDownAngle(iLookDownAngle);
        CldLog.i("MAP", "mapVersion:" + mapVersion);
        return glApi.setSugRouteOverpassJVParams(hsropJvP);
    }

    /**
     * 设置地图界面不显示地图上的POI点
     */
    public static void setNotDisMapLabelPoi(boolean isNeedSet) {
        // The state is recorded before the engine is updated, so getNotDisplayMapLabelPoiState
        // reflects the request even if the update fails.
        bNotDisplayMapLabelPoiState = isNeedSet;
        HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        HPMapAPI.HPMapSysSettings sysSettings = new HPMapAPI.HPMapSysSettings();
        HPMapAPI.HPMapBeforeInit mapBeforeInit = new HPMapAPI.HPMapBeforeInit();
        // Read-modify-write: current system and pre-init settings are read so only the POI
        // exclusion list changes.
        pMapView.getSysSettings(sysSettings, mapBeforeInit);
        if (isNeedSet) {
            // 定义地图上显示POI开关,有该种poi类型，则不显示
            int pGlPattern[] = new int[] {
                    11, 12, 13, 14, 15, 16, 17, 18, 20, 21, 22, 24, 25, 19010200, 19020200, 1903, 1904,
                    1905, 1906, 1908, 1909, 1910, 1911, 1912, 1913, 1914, 1915, 1916, 1917, 1918, 1919, 1920, 1999,
                    2301, 2302, 2303, 2316, 23180200, 23180300, 23180400, 2319, 2320, 2321, 2322, 2323
            };

            // The list and its count are set together; the count is the array length.
            mapBeforeInit.setNotDisMapLabelPoi(pGlPattern);
            mapBeforeInit.setMaxOfNotDisMapLabelPoi(pGlPattern.length);

        } else {
            // Without the request, the engine's default exclusion list is used, or none (null,
            // count 0) when it is missing or empty.
            int tmpArry[] = CldEngine.getInstance().getDefaultNoDisMapLabel();
            if (tmpArry != null && tmpArry.length > 0) {
                mapBeforeInit.setNotDisMapLabelPoi(tmpArry);
                mapBeforeInit.setMaxOfNotDisMapLabelPoi(tmpArry.length);
            } else {
                mapBeforeInit.setNotDisMapLabelPoi(null);
                mapBeforeInit.setMaxOfNotDisMapLabelPoi(0);
            }
        }
        pMapView.setSysSettings(sysSettings, mapBeforeInit);
    }
}
