/*
 * Runs a batch keyword-search test from a text file on a background task, one query per line, and
 * logs the timing and outcome of each. Each line is normalized to single spaces and split into id,
 * city and keyword. For each query the reader clears canGoing, starts the asynchronous search, and
 * blocks in doReadWait until the result callback builds a row and calls doReadnotify. The row is
 * then appended to searchResult.xls. isSearch and isCancel guard against a second run and stop the
 * loop between lines, and totals go to searchTestStatistics.log at the end.
 */
package com.belbetra.cc.debug;

import android.text.TextUtils;
import android.widget.Toast;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.ols.api.CldKPoiSearchAPI;
import com.belbetra.ols.search.bean.Search;
import com.belbetra.utils.CldTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CldAutoSearchTest {

    /**
     * Set when a run starts and cleared after the reader finishes; while it is true,
     * testByAutoSearch returns at once.
     */
    public static boolean isSearch = false;
    /**
     * Checked only after each line is read, so a cancel takes effect once the current search has
     * completed.
     */
    public static boolean isCancel = false;
    /**
     * id, area and key hold the current line's fields and are also read by the callback; the
     * reader waits for that callback before parsing the next line, so they do not change under it.
     */
    private static String id;
    private static String area;
    private static String key;
    /**
     * These counters are never reset, so a second run in the same process adds to the earlier
     * totals.
     */
    private static int numOfFail = 0;
    private static int numOfSearch = 0;

    /**
     * lock and canGoing form a handshake between the reading thread and the search callback.
     */
    private static final Object lock = new Object();// 锁
    /**
     * Starts true; the reader sets it false before each search and the callback sets it back to
     * true.
     */
    private static boolean canGoing = true;// 读、读下标的控制标志
    private static long endTime = 0;
    private static String text = "";
    private static String strEndTime;

    public static void testByAutoSearch(String fileName) {
        if (isSearch) {
            return;
        }
        File file = new File(fileName);
        // A missing file only shows a long toast; isSearch stays false, so a later call can try
        // again.
        if (!file.exists()) {
            String text = "未找到" + fileName;
            CldToast.showToast(CldNvBaseEnv.getAppContext(), text, Toast.LENGTH_LONG);
        } else {
            isSearch = true;
            isCancel = false;
            // 开线程开始测试

            CldTask.execute(new Runnable() {

                @Override
                public void run() {

                    try {
                        BufferedReader br = new BufferedReader(new FileReader(file));
                        String strLine;
                        while ((strLine = br.readLine()) != null) {
                            if (isCancel)
                                break;
                            // Tabs become spaces and runs of spaces collapse, so "1001\tBeijing
                            // hotel" becomes "1001 Beijing hotel" and splits into three parts.
                            strLine = strLine.replace("\t", " ");
                            while (strLine.contains("  ")) {
                                strLine = strLine.replace("  ", " ");
                            }

                            String[] parts = strLine.trim().split(" ");
                            if (parts == null) {
                                continue;
                            }

                            // A blank line yields one empty part and a line with more than three
                            // fields is skipped; neither is counted.
                            if (parts.length == 3) {
                                id = parts[0];
                                area = parts[1];
                                key = parts[2];
                            } else if (parts.length == 2) {
                                id = parts[0];
                                area = parts[1];
                                // With two fields the city doubles as the keyword.
                                key = parts[1];
                            } else {
                                continue;
                            }
                            if (!TextUtils.isEmpty(area) && !TextUtils.isEmpty(key)) {
                                numOfSearch++;
                                // The progress toast appears only while the current scene is
                                // ProjectMode; the cast requires the current mode to be an
                                // HMIModuleFragment.
                                if (((HMIModuleFragment)HFModesManager.getCurrentMode())
                                        .getSceneName().equals("ProjectMode")) {
                                    SyncToast.show(HFModesManager.getContext(), "正在搜索[" + id
                                            + "]......", null);
                                }
                                CldKPoiSearchAPI.CldSearchParam param = new CldKPoiSearchAPI.CldSearchParam();
                                param.city = area;
                                param.keyword = key;
                                // Each query asks for the first page of up to 10 results.
                                param.start = 0;
                                param.count = 10;
                                // startTime is taken before the request, so the elapsed figure
                                // covers the whole asynchronous round trip.
                                final long startTime = System.currentTimeMillis();
                                SimpleDateFormat formatter = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss SSS");
                                Date curDate = new Date(startTime);
                                final String strStartTime = formatter.format(curDate);
                                synchronized (lock) {
                                    // canGoing is cleared before the search is issued. A callback
                                    // that fires before doReadWait has already set it back to
                                    // true, so the wait falls through instead of missing the
                                    // notify.
                                    canGoing = false;
                                }
                                CldKPoiSearchAPI.getInstance().searchByKeyword(param,
                                        new CldKPoiSearchAPI.ICldSearchResultListener() {

                                            @Override
                                            public void onResult(final int errCode,
                                                    Search.SearchResult result) {
                                                // Any nonzero errCode counts as a failure; a null
                                                // result with errCode 0 does not.
                                                if (errCode != 0) {
                                                    numOfFail++;
                                                }
                                                // endTime, strEndTime and text are static fields
                                                // written on the callback thread. They are read by
                                                // the reader only after doReadWait returns, and the
                                                // shared lock makes these writes visible to it.
                                                endTime = System.currentTimeMillis();
                                                SimpleDateFormat formatter = new SimpleDateFormat(
                                                        "yyyy-MM-dd HH:mm:ss SSS");
                                                Date curDate = new Date(endTime);
                                                strEndTime = formatter.format(curDate);
                                                text = "";
                                                // A row holds id, area, key, errCode, start and end
                                                // times and elapsed seconds, plus the search id when
                                                // a result exists; 1530 ms elapsed prints as
                                                // 1.530000.
                                                if (result != null) {
                                                    text = String
                                                            .format("%s\t%s\t%s\t%d\t%s\t%s\t%f\t%d\r\n",
                                                                    id, area, key, errCode, strStartTime, strEndTime ,((double)(endTime - startTime)/1000.0),result.getSearchId());
                                                } else {
                                                    text = String.format(
                                                            "%s\t%s\t%s\t%d\t%s\t%s\t%f\r\n", id, area,
                                                            key, errCode, strStartTime,strEndTime,((double)(endTime - startTime)/1000.0));
                                                }

                                                // 结束这次读。让另一个进行读的操作
                                                doReadnotify();

                                            }
                                        });
                                // 等待搜索回调完成
                                doReadWait();

                                try {
                                    // Rows are appended only after the wait returns, so they
                                    // follow the input file's order. The 100 ms pause comes before
                                    // the progress toast is dismissed.
                                    CldLog.logToFile(
                                            CldNvBaseEnv.getAppLogFilePath() + "/"+"searchResult.xls",
                                            text);
                                    Thread.sleep(100);
                                    SyncToast.dismiss();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    } catch (InterruptedException e) {
                        // An interrupt during doReadWait ends the whole run here; one during the
                        // sleep is caught inside the loop, which goes on.
                        e.printStackTrace();
                    }
                    SyncToast.dismiss();
                    // isSearch is cleared before the summary is written, whether the loop ended
                    // normally, by cancel or by an exception.
                    isSearch = false;
                    CldLog.logToFile(
                            CldNvBaseEnv.getAppLogFilePath() + "/"+"searchTestStatistics.log",
                            "*************测试结果**************");
                    String totalText = "测试总数：" + numOfSearch + ",失败个数：" + numOfFail + "\r\n";
                    CldLog.logToFile(
                            CldNvBaseEnv.getAppLogFilePath() + "/"+"searchTestStatistics.log",
                            totalText);

                    CldLog.logToFile(
                            CldNvBaseEnv.getAppLogFilePath() + "/"+"searchTestStatistics.log",
                            "***********************************");
                }
            });
        }
    }

    private static void doReadWait() throws InterruptedException {
        synchronized (lock) {
            // The loop rechecks canGoing after each wake-up, which also covers spurious wake-ups.
            while (!canGoing) {
                CldLog.i("RP", "doReadWait");
                lock.wait();
            }
        }
    }

    /** 操作完成，唤醒等待的读线程。 */
    private static void doReadnotify() {
        synchronized (lock) {
            // canGoing is set before notify inside the same lock, so the woken reader finds it
            // true and leaves its wait loop.
            canGoing = true;
            // Only the reading thread waits on lock, so a single notify is enough.
            lock.notify();
            CldLog.i("RP", "doReadnotify");
        }
    }

}
