/*
 * Runs a batch route-planning test from a text file on a background task and writes one
 * tab-separated result row per route plus a failure summary. The reading thread plans one line at
 * a time and blocks on a shared lock until a planning callback signals it to continue. Callbacks
 * put their rows into a shared queue, which the reader drains into the log after each line.
 * Failures are grouped by their pair of error codes, and the groups are written to a statistics
 * file at the end of the run.
 */
package com.belbetra.cc.debug;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.route.CldRoutePreUtil;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.route.RouteOverview;
import com.belbetra.nv.util.MathUtil;
import com.belbetra.utils.CldNumber;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine;
import hmi.packages.HPRoutePlanAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 算路测试
 */
public class CldRouteCalcTest {
    
    /**
     * Fields of the line being processed right now. onRoutePlanStart reads element 0 from here for
     * its progress toast, so this must not change while a plan is outstanding.
     */
    private static String[] splitFields = null;
    
    /**
     * Set before the background task starts and cleared at its end, including after a caught
     * IOException or InterruptedException, so a second call during a run returns at once.
     */
    public static boolean isRouteCalcTest = false; // 当前是否正在进行算路测试
    /**
     * Created anew for each run. Being a PriorityBlockingQueue, it returns the waiting rows in
     * natural string order, not in the order they were added.
     */
    private static BlockingQueue<String> resultQueue = null;
    
    /** 算路失败数量 */
    private static int numOfFail = 0;
    /** 总算路数量 */
    private static int numOfRoute = 0;
    
    /**
     * Guards the canGoing handshake between the reader and the plan callbacks, and also the
     * failure statistics.
     */
    private static final Object lock = new Object();
    /**
     * False while a plan is outstanding. doReadnotify sets it back to true.
     */
    private static boolean canGoing = true;
    /**
     * Checked before each line is read. It is reset when a run starts and set by cancel(), which
     * the plan-cancel callback also calls.
     */
    private static boolean bCancel = false;
    /**
     * Activity used for every SyncToast in a run, so setContext should be called before
     * testByRouteFile.
     */
    private static Activity mCtx = null;
    
    private static final Vector<FailNode> failNodeList = new Vector<FailNode>();
    /**
     * Counts a failure and merges it into the node with the same (errorCode1, errorCode2) pair. It
     * returns 1 when merged, 0 when a new node was added, and -1 for null. For example, two
     * failures with codes (5, 2) give one node with happenCount 2 and both route lines.
     */
    private static int recordFailNode(FailNode fn){
        synchronized (lock) {
            if (fn == null) {
                return -1;
            }
            numOfFail++;
            for (FailNode f : failNodeList) {
                if(f.errorCode1 == fn.errorCode1 && f.errorCode2 == fn.errorCode2){
                    // add error route to stat
                    f.happenCount ++;
                    f.routes.add(fn.errorRouteText);
                    return 1;
                }
            }
            fn.happenCount++;
            fn.routes.add(fn.errorRouteText);
            failNodeList.add(fn);
            return 0;
        }
    }
    /**
     * One entry per distinct error-code pair. errorRouteText matters only for the node that is
     * stored first; later matches add their text to routes instead.
     */
    private static class FailNode{
        /** 失败的路线文本 */
        public String errorRouteText;
        /** 错误码发生的个数 */
        public int happenCount = 0;
        public int errorCode1 = 0;
        public int errorCode2 = 0;
        public Vector<String> routes = new Vector<String>();
    }

    /**
     * The loop re-checks canGoing after each wake-up. If a callback already set canGoing to true
     * before this is reached, the reader does not wait at all.
     */
    private static void doReadWait() throws InterruptedException{
        synchronized (lock) {
            while (!canGoing) {
                CldLog.i("RP","doReadWait bef");
                lock.wait();
                CldLog.i("RP","doReadWait aft");
            }
        }
    }

    /**
     * A plain notify is enough because only the reading thread ever waits on lock.
     */
    private static void doReadnotify(){
        synchronized (lock) {
            canGoing = true;
            CldLog.i("RP","doReadnotify bef");
            lock.notify();
            CldLog.i("RP","doReadnotify aft");
        }
    }
    
    public static void cancel(){
        bCancel = true;
    }
    
    public static void setContext(Activity ctx){
        mCtx = ctx;
    }
    
    private static final String routetestStatisticsFilePath = CldNvBaseEnv.getAppLogFilePath() +"/routetestStatistics.log";
    
    /**
     * Each line holds whitespace-separated fields: index, plan mode, start code, optional pass
     * code, end code. Codes are turned into points with kCodeToWorld.
     */
    public static void testByRouteFile(final String fileName){
        if(isRouteCalcTest){
            return;
        }
        final File file = new File(fileName);
        // A missing file only shows a toast. No counters or flags are touched.
        if(!file.exists()){
            String text = "未找到" + fileName;
            Toast.makeText(CldNvBaseEnv.getAppContext(), text,
                    Toast.LENGTH_LONG).show();
            return;
        }
        numOfFail = 0;
        numOfRoute = 0;
        isRouteCalcTest = true;
        bCancel = false;
        failNodeList.clear();
        CldTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isNetOn = CldPhoneNet.isNetConnected();
                    // Column order for the result file. The rows built in the success and failure
                    // callbacks follow this order.
                    String strHeadText = "序号\t返回值\t错误码\t起点\t途经点\t终点\t选路方式\t开始时间\t结束时间\t耗时\t路径条数\t直线距离\t标签_1\t距离_1\t红绿灯_1\tETA时间_1\t标签_2\t距离_2\t红绿灯_2\tETA时间_2\t标签_3\t距离_3\t红绿灯_3\tETA时间_3";
                    // The file is chosen once from the network state at start, and every row of
                    // the run goes to that same file.
                    CldLog.logToFile(CldNvBaseEnv.getAppLogFilePath() +
                                     (isNetOn? "/result.log" : "/result-off.log"),
                                     strHeadText, false);
                    BufferedReader br = new BufferedReader(new FileReader(file));
                    String strLine = "";
                    resultQueue = new PriorityBlockingQueue<String>();

                    // 读取文件
                    while (((strLine = br.readLine()) != null) && !bCancel) {
                        // Normalising whitespace: "7\t3  S  E" becomes "7 3 S E", which splits
                        // into four fields.
                        strLine = strLine.replace("\t", " ");
                        while (strLine.contains("  ")) {
                            strLine = strLine.replace("  ", " ");
                        }
                        strLine = strLine.trim();
                        splitFields = strLine.split(" ");

                        // Lines with fewer than four fields are skipped. Lines with more than five
                        // plan nothing, but the queue is still drained.
                        if (splitFields != null && splitFields.length >= 4) {
                            HMIRPPosition start = new HMIRPPosition();
                            HMIRPPosition end = new HMIRPPosition();
                            HMIRPPosition pass = new HMIRPPosition();
                            HPDefine.HPWPoint p = CldNvBaseEnv.getHpSysEnv().getCommonAPI()
                                    .kCodeToWorld(splitFields[2]);
                            start.setPoint(p);
                            int condition = CldNumber.parseInt(splitFields[1]);

                            String routeIndex = splitFields[0];

                            if (4 == splitFields.length) {
                                p = CldNvBaseEnv.getHpSysEnv().getCommonAPI()
                                        .kCodeToWorld(splitFields[3]);

                                end.setPoint(p);
                                end.setName(splitFields[3]);
                                // The pass column is left empty by the double tab. A one-digit
                                // mode is padded, so "3" becomes "03". Example:
                                // "S\t\tE\t03\t09:05:30:7".
                                String startStr = splitFields[2] + "\t\t" + splitFields[3] + "\t"
                                                  + (splitFields[1].length() == 1 ? "0"
                                                          + splitFields[1] : splitFields[1])
                                                  + "\t" + getCurrentTime();
                                boolean result = calRoute(start, end, null, null, condition, 3,
                                                          false, false, strLine, routeIndex,
                                                          startStr, System.currentTimeMillis(),
                                                          isNetOn);
                                // Waits only when planning actually started. After an early false
                                // return there is no callback to wake the reader.
                                if(result){
                                    doReadWait();
                                }
                            } else if (5 == splitFields.length) {
                                p = CldNvBaseEnv.getHpSysEnv().getCommonAPI()
                                        .kCodeToWorld(splitFields[3]);
                                pass.setPoint(p);
                                pass.setName(splitFields[3]);
                                p = CldNvBaseEnv.getHpSysEnv().getCommonAPI()
                                        .kCodeToWorld(splitFields[4]);
                                end.setPoint(p);
                                end.setName(splitFields[4]);

                                ArrayList<HMIRPPosition> mPassList = new ArrayList<HMIRPPosition>();
                                mPassList.add(pass);
                                String startStr = splitFields[2] + "\t" + splitFields[3] + "\t" + splitFields[4]
                                                  + "\t"
                                                  + (splitFields[1].length() == 1 ? "0"
                                                          + splitFields[1] : splitFields[1])
                                                  + "\t" + getCurrentTime();
                                boolean result = calRoute(start, end, null, mPassList, condition,
                                                          3, false, false, strLine, routeIndex,
                                                          startStr, System.currentTimeMillis(),
                                                          isNetOn);
                                if(result){
                                    doReadWait();
                                }
                            }
                            // Writes the rows that are queued now. A row added by a callback after
                            // this point is written after some later line.
                            try {
                                while(resultQueue.size() > 0 ){
                                    strLine = resultQueue.take();
                                    if(strLine != null){
                                        CldLog.d(strLine);
                                        CldLog.logToFile(CldNvBaseEnv.getAppLogFilePath() +
                                                         (isNetOn? "/result.log" : "/result-off.log"),
                                                         strLine, false);
                                    }
                                }
                                // Removes the progress toast shown by onRoutePlanStart before the
                                // next line is read.
                                SyncToast.dismiss();
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    br.close();
                    
                    SyncToast.dismiss();
                    
                    synchronized (failNodeList) {
                        // output failed node statistics info
                        CldLog.logToFile(routetestStatisticsFilePath, "************结果统计************");
                        CldLog.logToFile(routetestStatisticsFilePath, "错误码1\t / 错误码2 / 失败条数");
                        if (failNodeList.size() > 0) {
                            for (FailNode f : failNodeList) {
                                CldLog.logToFile(routetestStatisticsFilePath,
                                        f.errorCode1 + " / " + f.errorCode2 + " / "
                                                + f.happenCount);
                                if (f.routes.size() > 0) {
                                    for (int i = 0; i < f.routes.size(); i++) {
                                        String sRoad = f.routes.get(i);
                                        CldLog.logToFile(routetestStatisticsFilePath,
                                                "错误路径" + i + ":" + sRoad);
                                    }
                                }
                            }
                        } else {
                            CldLog.logToFile(routetestStatisticsFilePath,
                                    "0 / 0 / 0");
                        }
                        // Success rate worked through: 10 routes with 2 failures gives 100*8/10f =
                        // 80.00%. The middle figure counts distinct code pairs, not failures.
                        if (numOfRoute > 0) {
                            CldLog.logToFile(
                                    routetestStatisticsFilePath,
                                    String.format("测试总数:%d 失败错误码个数:%d,成功率:%.2f%%",
                                                  numOfRoute,
                                                  failNodeList.size(),
                                                  100 * (numOfRoute - numOfFail) / (float) numOfRoute));
                            SyncToast.show(mCtx, String.format("测试总数:%d 失败错误码个数:%d,成功率:%.2f%%",
                                    numOfRoute, failNodeList.size(),
                                    100 * (numOfRoute - numOfFail) / (float) numOfRoute), null);
                        } else {
                            // Reached when no line got as far as planning, for example when every
                            // line was rejected for lack of network and offline data.
                            SyncToast.show(mCtx, String.format("算路失败"), null);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                
                isRouteCalcTest = false;
            }
        });
    }
    
    /**
     * Plans one route and returns true only when planRoute returned 0, that is, when a callback is
     * expected to release the reader.
     */
    private static boolean calRoute(final HMIRPPosition mStarted, final HMIRPPosition mDestination, ArrayList<HMIRPPosition> mPassList,ArrayList<HMIRPPosition> mAvoidList, 
            int mPlanMode, int mPlanNetMode, boolean isRecoverLastRoute, boolean isSinglePlan,
            final String routeTextLine,final String routeIndex,final String startStr,final long startTime, boolean isNetOn) {
        
        final CldRoute.RoutePlanParam routePlanParam = CldRoute.RoutePlanParam.newInstance();
        routePlanParam.setPassLst(mPassList);
        routePlanParam.setDestination(mDestination);
        routePlanParam.setPlanMode(mPlanMode);
        routePlanParam.setPlanNetMode(mPlanNetMode);
        routePlanParam.setRecoverLastRoute(isRecoverLastRoute);
        routePlanParam.setStart(mStarted);
        routePlanParam.setAvoidLst(mAvoidList);
        // Replaces the net mode set from mPlanNetMode with 1 or 0, taken from the network state
        // when the run started.
        routePlanParam.setPlanNetMode(isNetOn ? 1 : 0);
        routePlanParam.setErrInfo(new HPRoutePlanAPI.HPRPErrorInfo());
        // 算路选项位组合：单路线/多路线，是否躲避拥堵
        if (isSinglePlan) {
            if (CldRoutePreUtil.getAvoidBusy()) {
                routePlanParam.setPlanOption(49);
            } else {
                routePlanParam.setPlanOption(33);
            }
        } else {
            if (CldRoutePreUtil.getAvoidBusy()) {
                routePlanParam.setPlanOption(56);
            } else {
                routePlanParam.setPlanOption(40);
            }
        }
        
        // Leaves the route uncounted and returns false, so the reader does not wait; only a marker
        // row is queued.
        if(!CldRoute.isCanOffLineCalc(routePlanParam) && !CldPhoneNet.isNetConnected()){
            resultQueue.add("!net&data, cancel!");
            return false;
        }
        
        // canGoing is cleared before planRoute, so a callback that fires during planRoute can set
        // it to true again, and doReadWait then does not block.
        numOfRoute++;
        synchronized (lock) {
            canGoing = false;
        }
        // 算路
        int ret = CldRoute.planRoute(routePlanParam, new CldRoute.IRoutePlanListener() {

            @Override
            public void onRoutePlanSucess() {
                // 算路成功
                int rn = CldRoute.getNumOfMulRoute();
                HPDefine.HPLongResult dis = new HPDefine.HPLongResult();
                HPDefine.HPLongResult time = new HPDefine.HPLongResult();
                // The row starts with return value 0 and error code 0, followed by the start
                // string, end time, seconds taken and route count.
                String text = routeIndex + "\t0\t0\t" 
                + startStr + "\t"
                + getCurrentTime() + "\t"
                + (System.currentTimeMillis() - startTime)/(float)1000 + "\t"
                + rn;
                    long mAirDis = (long)MathUtil.getDistance(mStarted.getPoint(), mDestination.getPoint());
                    text += "\t";
                    text += mAirDis;
                    // Route numbers passed to CldRoute start at 1. A route whose tag is null adds
                    // a single empty field instead of four columns.
                    for (int i = 0; i < rn; i++) {
                        CldRoute.getMulRouteDisAndTime(i + 1, dis, time);
                        int routeLen =  dis.getData();
                        
                        RouteOverview ro = CldRoute.getMulRouteDesc(i + 1);
                        
                        text += "\t";
                        text += (ro.routeTag == null ? "" : (ro.routeTag + "\t" + routeLen + "\t" + ro.trafficLightNum + "\t" +ro.lETATime));

                    }
                
                resultQueue.add(text);
                
                // 根据配置选方案
                if (rn > 0 && (CldRoute.getPlanOption() & 8) == 8) {
                    CldRoute.selectMulRoute(1);
                }

                // 通知读取线程继续下一条
                doReadnotify();
            }

            @Override
            public void onRoutePlanStart() {
                SyncToast.dismiss();
                // Casts the current mode to HMIModuleFragment, and shows the progress toast only
                // in the "ProjectMode" scene.
                if(((HMIModuleFragment) HFModesManager.getCurrentMode()).getSceneName().equals("ProjectMode")){
                    SyncToast.show(mCtx, "正在计算路径[" + splitFields[0]+"]..", null);
                }
            }

            @Override
            public void onRoutePlanFail(int errCode) {
                // 算路失败
                FailNode fn = new FailNode();
                fn.errorCode1 = errCode;
                fn.errorRouteText = routeTextLine;
                // The second code comes from the error info attached to the parameters before
                // planning.
                fn.errorCode2 = routePlanParam.getErrInfo().getRpRet();
                recordFailNode(fn);
                routePlanParam.getErrInfo();
                
                // A failure row has a route count of 0 and, after the straight-line distance, no
                // per-route columns.
                String text = routeIndex + "\t"
                                      + errCode + "\t"
                                      + fn.errorCode2 +"\t"
                                      + startStr + "\t"
                                      + getCurrentTime() + "\t"
                                      + (System.currentTimeMillis() - startTime)/(float)1000 + "\t"
                                      + 0;
                long mAirDis = (long)MathUtil.getDistance(mStarted.getPoint(), mDestination.getPoint());
                text += "\t";
                text += mAirDis;
                resultQueue.add(text);
                CldRoute.clearRoute();
                // 算路失败，继续测试下一条
                doReadnotify();
            }

            @Override
            public void onRoutePlanCancle() {
                resultQueue.add("onRoutePlanCancle");
                // Cancelling a plan stops the whole run, because bCancel makes the reading loop
                // exit before the next line.
                cancel();
                doReadnotify();
            }
        });
        
        return (ret == 0);
    }

    /**
     * Uses the engine's tag, falling back to a label by index: 0 depends on the avoid-busy flag
     * and the preference value, 1 and 2 get fixed labels, and other indexes keep whatever
     * getRouteTag returned.
     */
    private static String getRouteAttr(int index) {
        String mAttr = CldRoute.getRouteTag(index);
        if (TextUtils.isEmpty(mAttr)) {
            if (index == 0) {
                if (CldRoutePreUtil.getAvoidBusy()) {
                    mAttr = "躲避拥堵";
                } else {
                    int type = CldRoutePreUtil.getPreference();
                    if (type == 16) {
                        mAttr = "少走高速";
                    } else if (type == 2) {
                        mAttr = "高速优先";
                    } else {
                        mAttr = "推荐路线";
                    }
                }
            } else if (index == 1) {
                mAttr = "方案二";
            } else if (index == 2) {
                mAttr = "方案三";
            }
        }

        return mAttr;
    }
    
    /**
     * Hours, minutes and seconds are padded to two digits but milliseconds are not. For example,
     * 9:05:30 and 7 ms gives "09:05:30:7".
     */
    private static String getCurrentTime() {
        Calendar mCal = Calendar.getInstance();
        int hour24 = mCal.get(Calendar.HOUR_OF_DAY);
        int min = mCal.get(Calendar.MINUTE);
        int sec = mCal.get(Calendar.SECOND);
        int ms = mCal.get(Calendar.MILLISECOND);
        
        String time = (hour24 > 9 ? hour24 : ("0" + hour24)) + ":" + (min > 9 ? min : ("0" + min))
                      + ":" + (sec > 9 ? sec : ("0" + sec)) + ":" + ms;
        return time;
    }
}
