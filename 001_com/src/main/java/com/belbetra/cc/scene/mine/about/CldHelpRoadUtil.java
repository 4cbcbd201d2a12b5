/*
 * Builds a helper route between two points named in a config file, saves its thinned shape as
 * JSON, and separately loads such a route from the app assets and draws it on the map.
 * calAndSaveRoute parses the start and destination and asks the route planner for a route. The
 * planner's success callback posts a message to mHandler, which collects each road's shape points
 * into routePoints, thins them, writes them to HelpRoute.dat under the app path and then clears
 * the planned route. loadRoute reads HelpRoute.dat from the assets back into routePoints, extends
 * the static bounding box and sets isLoadedRoute; getStartPoint, getDestPoint and drawRouteSymbol
 * depend on that flag, and showRoute draws routePoints as a polyline. All this state is static and
 * shared, and the synchronized blocks around routePoints use lock.
 */
package com.belbetra.cc.scene.mine.about;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.listener.MapDrawBirdViewSkyListener;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.route.CldHmiRDBean;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.belbetra.log.CldLog;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;

import hmi.mapctrls.HPMapControl;
import hmi.packages.HPDefine.HPLPoint;
import hmi.packages.HPDefine.HPLRect;
import hmi.packages.HPDefine.HPLong;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPPoint;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPGraphicAPI;
import hmi.packages.HPMathAPI;
import hmi.packages.HPRoutePlanAPI.HPRoadUID;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class CldHelpRoadUtil {
    /**
     * Asset name opened by loadRoute. Routes are read from the APK assets, not from the file that
     * saveRoute writes.
     */
    private static final String ReadRoadFilePath = "HelpRoute.dat";                                  
    /**
     * Target of saveRoute. FileOutputStream truncates it, so each save replaces the previous
     * route.
     */
    private static final String writeRoadFilePath = CldNvBaseEnv.getAppPath() + "/HelpRoute.dat";    
    /**
     * Text config that parserRouteCalCondition reads for the start and destination. isHaveRouteCfg
     * reports whether it exists.
     */
    private static final String roadCfgFilePath = CldNvBaseEnv.getAppPath() + "/HelpRouteCal.cfg";   
    private final static String splitStr = ",";
    
    /**
     * Shared route shape. getCurrentRouteShapePoints and JsonReadRouteFormFile fill it,
     * setRouteShapePoints replaces its contents, vacuateRouteShapePoints thins it, and showRoute
     * draws it.
     */
    private static ArrayList<HPWPoint> routePoints = new ArrayList<HPWPoint>();
    /**
     * Monitor for the synchronized blocks that touch routePoints.
     */
    private static final Object lock = "LOCK";
    /**
     * Filled by parserRouteCalCondition and passed to the planner by calAndSaveRoute, together
     * with destPos.
     */
    private static HMIRPPosition startPos = new HMIRPPosition();
    private static HMIRPPosition destPos = new HMIRPPosition();
    /**
     * Set only by loadRoute once the asset yields at least one point. Until then getStartPoint and
     * getDestPoint return fresh, unfilled points.
     */
    private static boolean isLoadedRoute = false;
    /**
     * Message id that the planner success callback posts, which mHandler uses to recognise the
     * route-ready message.
     */
    private final static int MSG_ID_HELP_PLAN_ROUTE_SUCC = CldMsgId.getAutoMsgID();
    // 外接矩形
    private static long minX = 0;
    /**
     * Together with minX, these hold the bounding box of routePoints. A minimum of 0 is read as
     * unset, so the first nonzero coordinate seeds it. Both the live collection and
     * calRouteShowRect extend the current values rather than starting again from zero.
     */
    private static long minY = 0;
    private static long maxX = 0;
    private static long maxY = 0;

    private static int IMG_ROUTE_LINE = 18250;
    private static byte[] imgRouteLineData = null; 

    private static CldHelpRoadUtil mCldHelp = null;

    /**
     * Lazily creates one shared instance. It is needed because mHandler and calAndSaveRoute are
     * instance members, while everything else is static.
     */
    public static CldHelpRoadUtil getInstance() {
        if (mCldHelp == null) {
            mCldHelp = new CldHelpRoadUtil();
        }
        return mCldHelp;
    }

    /**
     * Reads the config line by line and fills startPos or destPos from comma-separated x=, y= and
     * name= parts. Example: "startPos:x=100, y=200, name=A" loses its spaces and splits into
     * "startPos:x=100", "y=200" and "name=A". substring(11) drops the 11 characters of
     * "startPos:x=" and gives x=100. If the file is missing, both positions keep their earlier
     * values.
     */
    private static void parserRouteCalCondition() {
        File file = new File(roadCfgFilePath); 
        if (!file.exists()) {
            CldLog.d("HelpRoute","roadCfgFilePath is not exist");
            return;
        } else {
            InputStreamReader isr;
            BufferedReader br = null;
            String fileLine = null;
            try {
                isr = new InputStreamReader(new FileInputStream(file), "UTF-8");
                br = new BufferedReader(isr);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            try {
                while ((fileLine = br.readLine()) != null) {
                    fileLine = fileLine.replaceAll("\n", "");
                    // Every space and tab is removed, not just the outer ones, so a value such as
                    // name=Main St is stored as MainSt.
                    fileLine = fileLine.replaceAll(" ", "");
                    fileLine = fileLine.replaceAll("\t", "");
                    fileLine = fileLine.trim();
                    // Start lines are matched anywhere in the line, but destination lines only at
                    // its start.
                    if (fileLine.contains("startPos:")) {
                        HPWPoint point = new HPWPoint();
                        String[] parts = fileLine.split(splitStr);
                        for (String s : parts) {
                            String str = s.replace(splitStr, "");
                            if (str.contains("startPos:x=")) {
                                // startPos:x=
                                point.setX(Integer.valueOf(str.substring(11)));
                            } else if(str.startsWith("y=")) {
                                // y=
                                point.setY(Integer.valueOf(str.substring(2)));
                            }else if(str.startsWith("name=")) {
                                // name=
                                startPos.setName(str.substring(5));
                            }
                        }
                        startPos.setPoint(point);
                        // Moves straight to the next line, so a line that holds the start is never
                        // also parsed as a destination.
                        continue;
                    }
                    
                    if (fileLine.startsWith("destPos:")) {
                        HPWPoint point = new HPWPoint();
                        String[] parts = fileLine.split(splitStr);
                        for (String s : parts) {
                            String str = s.replace(splitStr, "");
                            if (str.startsWith("destPos:x=")) {
                                // destPos:x=
                                point.setX(Integer.valueOf(str.substring(10)));
                            } else if(str.startsWith("y=")) {
                                // y=
                                point.setY(Integer.valueOf(str.substring(2)));
                            }else if(str.startsWith("name=")) {
                                // name=
                                destPos.setName(str.substring(5));
                            }
                        }
                        destPos.setPoint(point);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null or empty argument is ignored, so it cannot wipe the current route. Otherwise the
     * shared list is emptied and refilled with the given point references.
     */
    public static void setRouteShapePoints(ArrayList<HPWPoint> RoutrPoints) {
        synchronized (lock) {
            if (RoutrPoints == null || RoutrPoints.size() <= 0) {
                return;
            }
            routePoints.clear();
            routePoints.addAll(RoutrPoints);
        }
    }

    /**
     * Returns the shared list itself, not a copy, so later clearing, thinning or loading shows
     * through the returned reference.
     */
    public static ArrayList<HPWPoint> getRouteShapePoints() {
        synchronized (lock) {
            return routePoints;
        }
    }
    
    /**
     * Writes routePoints as a JSON array with one object per point, in the form {"kCode": "..."},
     * indented by two spaces. A point whose kCode conversion returns null is still written, as an
     * empty object. With a null stream or an empty route nothing is written.
     */
    private static void  JsonSaveRouteToFile(OutputStream outStream) {
        JsonWriter writer;
        if(outStream == null || routePoints.isEmpty()) {
            return;
        }
        try {
            writer = new JsonWriter(new OutputStreamWriter(outStream, "UTF-8"));
            writer.setIndent("  ");
            writer.beginArray();
            
            for(HPWPoint point: routePoints) {
                String kCode = CldCoordinateConvert.cld2Kcode(CldNvBaseEnv.getHpSysEnv(), point);
                writer.beginObject();
                if(kCode != null) {
                    writer.name("kCode").value(kCode);
                }
                writer.endObject();
            }
            writer.endArray();
            writer.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Empties routePoints and rebuilds it from the JSON array that JsonSaveRouteToFile writes.
     * Unknown keys are skipped. An IOException part-way through leaves only the points read so
     * far.
     */
    private static void  JsonReadRouteFormFile(InputStream inputStream) {
        JsonReader reader;
        if(inputStream == null) {
            return;
        }
       
        synchronized(lock) {
            routePoints.clear();
        }
        try {
            reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
            reader.beginArray();
            while(reader.hasNext()) {
                String kCode = null;
                HPWPoint point = null;
                reader.beginObject();
                while(reader.hasNext()) {
                    String name = reader.nextName();
                    if(name.equals("kCode")) {
                        kCode = reader.nextString();
                    } else {
                        reader.skipValue();
                    }
                }
                // Only entries carrying a kCode are converted back to map coordinates.
                if(kCode != null) {
                    point = CldCoordinateConvert.kcode2Cld(CldNvBaseEnv.getHpSysEnv(), kCode);
                }
                reader.endObject();
                
                synchronized(lock) {
                    // entries without a kCode are written as empty objects and yield no point
                    if (point != null && 0 != point.getX() && 0 != point.getY()) {
                        routePoints.add(point);
                    }
                }
            }
            reader.endArray();
            reader.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless the planner holds a route. The file is created when absent, and a
     * missing file after that step is only logged.
     */
    public static void saveRoute() {
        if (!CldRoute.isPlannedRoute()) {
            return;
        }
        File file = new File(writeRoadFilePath); 
        FileOutputStream out;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            
            // Checks again after createNewFile, so a failed creation is logged instead of being
            // opened for writing.
            if (!file.exists()) {
                CldLog.d("HelpRoute", "createNewFile fail!!");
            } else {
                out = new FileOutputStream(file);
                JsonSaveRouteToFile(out);
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Thins routePoints. It always keeps the first two points and the last one, drops interior
     * points with a zero coordinate, and keeps an interior point only where a straight run ends or
     * the direction changes. Each point is compared with its original neighbours in the full list,
     * not with the points already kept.
     */
    private static void vacuateRouteShapePoints() {
        // Two points or fewer are left as they are.
        if (routePoints.size() <= 2) {
            return;
        }
        ArrayList<HPWPoint> tempRoutePoints = new ArrayList<HPWPoint>();
        // The lock is taken for each step, so other threads can touch routePoints between
        // iterations.
        for (int inder = 0; inder < routePoints.size(); inder++) {
            synchronized (lock) {
                if (inder < 2) {
                    HPWPoint point = new HPWPoint();
                    point.setX(routePoints.get(inder).getX());
                    point.setY(routePoints.get(inder).getY());
                    tempRoutePoints.add(point);
                } else if (inder == routePoints.size() - 1) {
                    HPWPoint point = new HPWPoint();
                    point.setX(routePoints.get(inder).getX());
                    point.setY(routePoints.get(inder).getY());
                    tempRoutePoints.add(point);
                } else { 
                    if (0 == routePoints.get(inder).getX()|| 0 == routePoints.get(inder).getY()) {
                        continue;
                    }
                    // Vertical run example: (5,0),(5,10),(5,20),(8,30). At (5,20) the x matches
                    // both earlier points and the next x is 8, so (5,20) is kept as the end of the
                    // run. At (5,10) the loop is still inside the first two indexes.
                    if (routePoints.get(inder).getX() == routePoints.get(inder - 1).getX()
                            && routePoints.get(inder).getX() == routePoints.get(inder - 2).getX()) {
                        // 抽稀点与前面两点横坐标相等, 并且抽稀点与后一点横坐标不等横坐标
                        if (routePoints.get(inder).getX() != routePoints.get(inder + 1).getX()) {
                            HPWPoint point = new HPWPoint();
                            point.setX(routePoints.get(inder).getX());
                            point.setY(routePoints.get(inder).getY());
                            tempRoutePoints.add(point);
                        }
                    } else if (routePoints.get(inder).getY() == routePoints.get(inder - 1).getY()
                            && routePoints.get(inder).getY() == routePoints.get(inder - 2).getY()) {
                        // 抽稀点与前面两点纵坐标相等, 并且抽稀点与后一点纵坐标不等
                        if (routePoints.get(inder).getY() != routePoints.get(inder + 1).getY()) {
                            HPWPoint point = new HPWPoint();
                            point.setX(routePoints.get(inder).getX());
                            point.setY(routePoints.get(inder).getY());
                            tempRoutePoints.add(point);
                        }
                    } else {
                        // Slopes of the segment before, at and after the current point, each as
                        // dy/dx.
                        double beforeSlope = (double) (routePoints.get(inder - 1).getY() - routePoints.get(inder - 2)
                                .getY()) / (routePoints.get(inder - 1).getX() - routePoints.get(inder - 2).getX());
                        double currentSlop = (double) (routePoints.get(inder).getY() - routePoints.get(inder - 1)
                                .getY()) / (routePoints.get(inder).getX() - routePoints.get(inder - 1).getX());
                        double afterSlope = (double) (routePoints.get(inder + 1).getY() - routePoints.get(inder).getY())
                                / (routePoints.get(inder + 1).getX() - routePoints.get(inder).getX());
                        CldLog.d("HelpRoute", "currentSlop=" + currentSlop);
                        // The differences are taken as absolute values, so a rising or falling
                        // slope change counts as a bend.
                        // Example: (10,10),(20,20),(30,30),(40,50). At (30,30) before=1,
                        // current=1, after=2. 1-1=0 < 0.1 and 2-1=1 >= 0.1, so (30,30) is kept.
                        if (Math.abs(currentSlop - beforeSlope) < 0.1) {
                            if(Math.abs(afterSlope - currentSlop) >= 0.1) {
                                HPWPoint point = new HPWPoint();
                                point.setX(routePoints.get(inder).getX());
                                point.setY(routePoints.get(inder).getY());
                                tempRoutePoints.add(point); 
                            }
                        } else {
                            HPWPoint point = new HPWPoint(); 
                            point.setX(routePoints.get(inder).getX());
                            point.setY(routePoints.get(inder).getY());
                            tempRoutePoints.add(point);
                        }
                    }
                }
            }
        } // end for
        // Copies of the kept points are written back into the same list object, so holders of
        // getRouteShapePoints see the thinned route.
        routePoints.clear();
        routePoints.addAll(tempRoutePoints);
    }

    /**
     * Fills routePoints from the planned route instead of returning anything. For each route
     * detail index it takes the road UIDs, fetches up to 200 shape points per road, and appends
     * every point whose x and y are both nonzero, widening the bounding box as it goes.
     */
    public static void getCurrentRouteShapePoints() {
        // The detail list is fetched before the planned-route check, and with no planned route or
        // no details the existing points stay.
        List<CldHmiRDBean> rdList = CldDriveRouteUtil.getRDLst(HFModesManager.getContext(), true);
        if (!CldRoute.isPlannedRoute() || rdList == null || rdList.size() <= 0) {
            return;
        }
        synchronized (lock) {
            routePoints.clear();
        }
        for (int i = 0; i < rdList.size(); i++) {
            HPLongResult numOfPoints = new HPLongResult();
            // One 200-slot buffer is reused for each road. numOfPoints is set to 200 before every
            // call and then read as the number of points to copy.
            numOfPoints.setData(200);
            HPWPoint[] ptPoints = new HPWPoint[200];
            for (int m = 0; m < ptPoints.length; m++) {
                ptPoints[m] = new HPWPoint();
            }
            List<HPRoadUID> uidList = CldGuide.getRouteDetaiUIDs(i);
            synchronized (lock) {
                for (int j = 0; j < uidList.size(); j++) {
                    numOfPoints.setData(200);
                    CldRoute.getRoadUShapePointByUid(uidList.get(j), ptPoints, numOfPoints);
                    for (int k = 0; k < numOfPoints.getData(); k++) {
                        HPWPoint pos = null;
                        // When a road starts where the last appended point lies, that shared joint
                        // is skipped, so it appears once. This check only runs once routePoints
                        // holds more than one point.
                        if (k == 0 && routePoints.size() > 1) {
                            pos = routePoints.get(routePoints.size() - 1);
                            if (pos.getX() == ptPoints[k].getX() && pos.getY() == ptPoints[k].getY()) {
                                continue;
                            }
                        }
                        if (0 != ptPoints[k].getX() && 0 != ptPoints[k].getY()) {                            
                            HPWPoint point = new HPWPoint();
                            point.setX(ptPoints[k].getX());
                            point.setY(ptPoints[k].getY());                                
                            routePoints.add(point);
                            
                            // 点极大极小坐标
                            maxX = Math.max(maxX, point.getX());
                            maxY = Math.max(maxY, point.getY());
                            // A zero minimum counts as unset, so the first valid point seeds minX.
                            // Example: with minX 0, a point at x=500 sets minX to 500, and a later
                            // x=300 lowers it to 300.
                            if(0 == minX) {
                                minX = ptPoints[k].getX();
                            }else {
                                minX = Math.min(minX, point.getX());
                            }
                            
                            if(0 == minY) {
                                minY = ptPoints[k].getY();
                            }else {
                                minY = Math.min(minY, point.getY());
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Bounds stay 0 until getCurrentRouteShapePoints or loadRoute has added points.
     */
    public static long getShapeMinX() {
        return minX;
    }

    public static long getShapeMinY() {
        return minY;
    }

    public static long getShapeMaxX() {
        return maxX;
    }

    public static  long getShapeMaxY() {
        return maxY;
    }
    
    /**
     * Returns a new point holding the first route point only after loadRoute has succeeded and the
     * route has at least two points. Otherwise the point is left unfilled, and drawRouteSymbol
     * treats that as nothing to draw.
     */
    public static HPWPoint getStartPoint() {
        HPWPoint startPoint = new HPWPoint();
        if (isLoadedRoute && routePoints.size() > 1) {
            startPoint.setX(routePoints.get(0).getX());
            startPoint.setY(routePoints.get(0).getY());
        }
        return startPoint;
    }

    /**
     * Same as getStartPoint, but with the last route point.
     */
    public static HPWPoint getDestPoint() {
        HPWPoint destPoint = new HPWPoint();
        if (isLoadedRoute && routePoints.size() > 1) {
            destPoint.setX(routePoints.get(routePoints.size() - 1).getX());
            destPoint.setY(routePoints.get(routePoints.size() - 1).getY());
        }
        return destPoint;
    }

    /**
     * A Handler made with no arguments binds to the Looper of the thread that creates the
     * instance, so getInstance must first run on a thread that has one.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Order matters here: saveRoute returns early when no route is planned, so clearRoute
            // has to come after it. Thinning happens before saving, so only the reduced shape is
            // written.
            if (msg.what == MSG_ID_HELP_PLAN_ROUTE_SUCC) {
                if(CldRoute.isPlannedRoute()) {
                    getCurrentRouteShapePoints();
                    vacuateRouteShapePoints();
                    saveRoute();
                    CldRoute.clearRoute();
                }
            }
        }

    };
    
    /**
     * Parses the config, then plans only when both positions have nonzero x and y. Any existing
     * planned route is cleared first. The result arrives later through the success callback, and a
     * failure is only logged.
     */
    public void calAndSaveRoute() {
        parserRouteCalCondition();
        if (0 != startPos.getPoint().getX() && 0 != startPos.getPoint().getY() &&
                0 != destPos.getPoint().getX() && 0 != destPos.getPoint().getY()) {
            if (CldRoute.isPlannedRoute()) {
                CldRoute.clearRoute();
            }
            
            CldDriveRouteUtil.sCurRPReason = CldDriveRouteUtil.RPReason.ePlan;
            CldDriveRouteUtil.calRoute(startPos, destPos, null, null, 1, 
                    3, false, true, new CldRoute.IRoutePlanListener(){
                        @Override
                        public void onRoutePlanStart() {
                            
                        }
                        @Override
                        public void onRoutePlanSucess() {
                            // The callback only posts a message, so collecting, thinning and
                            // saving run on the handler's thread, not the planner's.
                            Message msg = mHandler.obtainMessage();
                            msg.what = MSG_ID_HELP_PLAN_ROUTE_SUCC;
                            msg.obj = null;
                            mHandler.sendMessage(msg);
                            
                        }
                        @Override
                        public void onRoutePlanFail(int reason) {
                            CldLog.d("HelpRoute", "plan route fail code=" + reason);
                        }
                        @Override
                        public void onRoutePlanCancle() {
                            
                        }
            });
        }
    }
    
    /**
     * Extends the bounding box over the loaded points, using the same zero-means-unset rule for
     * the minimums as the live collection does.
     */
    private static void calRouteShowRect() {
        for(HPWPoint point : routePoints) {
            maxX = Math.max(maxX, point.getX());
            maxY = Math.max(maxY, point.getY());
            if(0 == minX) {
                minX = point.getX();
            }else {
                minX = Math.min(minX, point.getX());
            }
            
            if(0 == minY) {
                minY = point.getY();
            }else {
                minY = Math.min(minY, point.getY());
            }
        }
    }

    /**
     * Reads the route from the assets into routePoints. If at least one point survives, it
     * computes the bounds and sets isLoadedRoute. A missing asset makes open throw, which is only
     * logged. An empty result leaves isLoadedRoute as it was.
     */
    public static void loadRoute() {
        InputStream in;
        try {
            in = HFModesManager.getContext().getResources().getAssets().open(ReadRoadFilePath);
            if (in != null) {
                JsonReadRouteFormFile(in);
                in.close();
                if(routePoints.size() > 0) {
                    calRouteShowRect();
                    isLoadedRoute = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Draws a one-dp blue guide line and the start and destination icons of the loaded route onto
     * the view hVSN. It returns early when there is no current mode or when the start or
     * destination has a coordinate of zero or below, which covers the case where no route is
     * loaded.
     */
    public static void drawRouteSymbol(final int hVSN) {
        HFModeWidget mode =  HFModesManager.getCurrentMode();
        if(null == mode) {
            return;
        }
        HPGraphicAPI grApi = CldNvBaseEnv.getHpSysEnv().getGraphicAPI();
        // The smaller of the two mode scale factors is used on both axes, so the icons keep their
        // proportions.
        float scal = Math.min(mode.getXScaleFactor(), mode.getYScaleFactor());    
        HPWPoint  startPoint = new HPWPoint();
        HPWPoint  destPoint = new HPWPoint();         
        HPWPoint  centerPoint = new HPWPoint();
        HPWPoint[] pt = {new HPWPoint(), new HPWPoint()};
        
        if(getStartPoint().getX() <= 0 || getStartPoint().getY() <= 0 || getDestPoint().getX() <= 0
                || getDestPoint().getY() <= 0){
            return;
        }
        startPoint.setX(getStartPoint().getX());
        startPoint.setY(getStartPoint().getY());
        destPoint.setX(getDestPoint().getX());
        destPoint.setY(getDestPoint().getY());
        
        // In cursor mode 1 the line runs from the start to the map centre, not to the destination.
        if(CldMapApi.getMapCursorMode() == 1) {
            centerPoint.setX(CldMapApi.getBMapCenter().getX());
            centerPoint.setY(CldMapApi.getBMapCenter().getY());  
            HPMapControl mapCtrl = CldNvBaseEnv.getHpSysEnv().getGlobalVars().getMapControl();
            pt[0].setX(startPoint.getX());
            pt[0].setY(startPoint.getY());
            pt[1].setX(centerPoint.getX());
            pt[1].setY(centerPoint.getY());
             
            // The callback casts the points it receives to HPLPoint[] and draws only when there
            // are exactly two.
            mapCtrl.drawWorldPolyline(pt, 2, new HPMapControl.HPDrawWorldPolylineInterface() {
                  
                @Override
                public int OnDrawWorldPolyline(Object pParams, Object ptsPoints, int hVSN) {
                        HPLPoint[] lPoints = (HPLPoint[]) ptsPoints;
                        if (lPoints.length == 2) {
                        HPMathAPI hpMathAPI = new HPMathAPI();
                        CldBaseGlobalvas baseVas = CldBaseGlobalvas.getInstance();
                        HPLRect pClient = baseVas.getScreenRect();
                        HPLong x1 = new HPLong();
                        HPLong y1 = new HPLong();
                        HPLong x2 = new HPLong();
                        HPLong y2 = new HPLong();
                        x1.setData((int) lPoints[0].getX());
                        y1.setData((int) lPoints[0].getY());
                        x2.setData((int) lPoints[1].getX());
                        y2.setData((int) lPoints[1].getY());

                        // Clips the segment to the screen rectangle with its top edge moved down
                        // by getSkyHeight(). If clipLine returns false, the points are left
                        // unchanged and drawn as they are.
                        if (hpMathAPI.clipLine(x1, y1, x2, y2, pClient.getLeft(),
                                pClient.getTop() + MapDrawBirdViewSkyListener.getSkyHeight(),
                                pClient.getRight(), pClient.getBottom())) {
                            lPoints[0].setX(x1.getData());
                            lPoints[0].setY(y1.getData());
                            lPoints[1].setX(x2.getData());
                            lPoints[1].setY(y2.getData());
                        }
                        grApi.drawLine(lPoints[0], lPoints[1], Color.BLUE, 0,
                                CldModeUtils.dip2px(1), 0, hVSN);
                    }
                    return 0;
                }
            }, null, hVSN);
            

        } else if(CldMapApi.getMapCursorMode() == 0) {
            // Cursor mode 0 joins the start and the destination directly. Any other mode draws no
            // line, but the icons below are still drawn.
            centerPoint.setX(CldMapApi.getNMapCenter().getX());
            centerPoint.setY(CldMapApi.getNMapCenter().getY());
            HPMapControl mapCtrl = CldNvBaseEnv.getHpSysEnv().getGlobalVars().getMapControl();
            pt[0].setX(startPoint.getX());
            pt[0].setY(startPoint.getY());
            pt[1].setX(destPoint.getX());
            pt[1].setY(destPoint.getY());           
            mapCtrl.drawWorldPolyline(pt, 2, new HPMapControl.HPDrawWorldPolylineInterface() {
                        
                  @Override
                  public int OnDrawWorldPolyline(Object pParams, Object ptsPoints, int hVSN) {
                          HPLPoint[] lPoints = (HPLPoint[]) ptsPoints;
                          if (lPoints.length == 2) {
                          HPMathAPI hpMathAPI = new HPMathAPI();
                          CldBaseGlobalvas baseVas = CldBaseGlobalvas.getInstance();
                          HPLRect pClient = baseVas.getScreenRect();
                          HPLong x1 = new HPLong();
                          HPLong y1 = new HPLong();
                          HPLong x2 = new HPLong();
                          HPLong y2 = new HPLong();
                          x1.setData((int) lPoints[0].getX());
                          y1.setData((int) lPoints[0].getY());
                          x2.setData((int) lPoints[1].getX());
                          y2.setData((int) lPoints[1].getY());
  
                          if (hpMathAPI.clipLine(x1, y1, x2, y2, pClient.getLeft(),
                                  pClient.getTop() + MapDrawBirdViewSkyListener.getSkyHeight(),
                                  pClient.getRight(), pClient.getBottom())) {
                              lPoints[0].setX(x1.getData());
                              lPoints[0].setY(y1.getData());
                              lPoints[1].setX(x2.getData());
                              lPoints[1].setY(y2.getData());
                          }
                          grApi.drawLine(lPoints[0], lPoints[1], Color.BLUE, 0,
                                  CldModeUtils.dip2px(1), 0, hVSN);
                      }
                      return 0;
                  }
            }, null, hVSN);
        }
        
        // Icons are drawn only where the screen position is non-null and both coordinates are
        // above zero.
        HPPoint winStartPoint = CldCoordinateConvert.world2Screen(startPoint.getX(), startPoint.getY());
        HPPoint winDestPoint = CldCoordinateConvert.world2Screen(destPoint.getX(), destPoint.getY());
        // This call and the one after the icons bracket the two drawPng calls, passing scal here
        // and 1f afterwards, so the scaled setting covers only the icons.
        CldNvBaseEnv.getHpSysEnv().getMapView().sameMapToDraw(-2, -2, scal, scal, hVSN);
        if(winStartPoint != null && winStartPoint.getX() > 0 && winStartPoint.getY() > 0) {
            CldMapApi.drawPng(CldNvBaseEnv.getHpSysEnv(), 1856000, winStartPoint.getX(),
                    winStartPoint.getY(), 512, hVSN, 0, -1, scal, scal);
        }
        if(winDestPoint != null && winDestPoint.getX() > 0 && winDestPoint.getY() > 0) {
            CldMapApi.drawPng(CldNvBaseEnv.getHpSysEnv(), 1858000, winDestPoint.getX(),
                    winDestPoint.getY(), 512, hVSN, 0, -1, scal, scal);
        }
        
        // Passes 0, 0, 1f, 1f so the scaled call above does not carry over to later drawing on
        // hVSN.
        CldNvBaseEnv.getHpSysEnv().getMapView().sameMapToDraw(0, 0, 1f, 1f, hVSN);
        
    }

    /**
     * Draws routePoints as one world polyline whose width depends on the scale level. Levels 1 to
     * 4 give a line width of 6 and an edge width of 2, level 5 gives 7 and 3, level 6 gives 9 and
     * 3, and level 7 gives 15 and 3. Any other level leaves both widths at 0.
     */
    public static void showRoute(int hVSN,  int nScaleLevel) {
        HPGraphicAPI grApi = CldNvBaseEnv.getHpSysEnv().getGraphicAPI();
        int nLineWidth = 0;
        int nEdgeWidth = 0;

        if(routePoints.size() >0 ) {
            switch(nScaleLevel) {
            case 1:
                nLineWidth = 6;
                nEdgeWidth = 2;
                break;
            case 2:
            case 3:
            case 4:
                nLineWidth = 6;
                nEdgeWidth = 2;
                break;
            case 5:
                nLineWidth = 7;
                nEdgeWidth = 3;
                break;
            case 6:
                nLineWidth = 9; 
                nEdgeWidth = 3;
                break;
            case 7:
                nLineWidth = 15; 
                 nEdgeWidth = 3;
                 break;
            default:
                break;           
            }
            // Size is checked again under the lock, and the points are copied into an array, so
            // the draw call gets a snapshot that other threads cannot change midway.
            synchronized (lock) {
                if (routePoints.size() > 0) {
                    HPWPoint[] points = new HPWPoint[routePoints.size()];
                    routePoints.toArray(points);
 
                    int lineW = nLineWidth; 
                    grApi.drawWorldPolyLineOfRgbaColor(points, routePoints.size(), 0xFFF6CE44,
                            0, lineW, nEdgeWidth, (byte)1, (byte)1, (short)hVSN);
                } 
            }
        }
    }
    
    public static boolean isLoadedRoute() {
        return isLoadedRoute;
    }
    
    /**
     * calAndSaveRoute needs this config to get its start and destination.
     */
    public static boolean isHaveRouteCfg() {
        File file = new File(roadCfgFilePath); 
        if (file.exists()) {
            return true;
        }
        return false;
    }
}
