/*
 * DriveActUpload reads stored rows one by one through model.getData, keyed by the previous row's
 * end date. It deletes rows that start before server time minus seven days plus five minutes. Rows
 * whose start equals the previous end are merged into one table, and the source rows are kept in
 * backupData. The upload callback deletes exactly the rows in backupData after a success and then
 * posts another pass. writeLog appends test lines only when a log directory already exists.
 */
package com.belbetra.cc.driveact.report;

import android.os.Handler;
import android.os.HandlerThread;

import com.belbetra.cc.canve.ex.HMIWPoint;
import com.belbetra.cc.common.driverecord.ReCalcuCount;
import com.belbetra.cc.driveact.model.DriveActModel;
import com.belbetra.cc.driveact.model.DriveActTable;
import com.belbetra.cc.driveact.model.IDriveActModel;
import com.belbetra.cc.driveact.util.DriveActUtils;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.log.CldLog;
import com.belbetra.ols.api.CldKAccountAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads merged chains of stored rows on its own HandlerThread. Each successful upload posts another
 * pass, so passes continue until no rows remain, an upload fails, the network is down or the user is
 * logged out.
 */
public class DriveActUpload {
	/**
	 * Set after the first logged-out pass, so model.check runs at most once per instance.
	 */
	private boolean isCheck = false;
	/**
	 * getData clears and refills this list on each pass, and the success callback deletes whatever
	 * it holds at that time.
	 */
	private List<DriveActTable>  backupData;
	/**
	 * isInit makes writeLog check the directory once, and hasLogDir keeps that answer for the life
	 * of the instance.
	 */
	private boolean isInit = false;
    private boolean hasLogDir = false;
    
    private Handler handler;
    private HandlerThread thread;
    private DriveActModel model;

    public DriveActUpload() {
        super();
        model = new DriveActModel();
        backupData = new ArrayList<DriveActTable>();
        // The thread must be started before its looper is read. Every pass then runs in posting
        // order on this one background thread.
        thread = new HandlerThread("DriveActUpload");
        thread.start();
        handler = new Handler(thread.getLooper());
    }
    
    /**
     *  上传数据
     */
    public void uploadData() {
        DriveActUtils.log("[uploadData]");
        handler.post(new Runnable() {
			@Override
			public void run() {
				// The pass ends without a retry, so another uploadData call is needed once the
				// network is back.
				if (!DriveActUtils.isNetConnected()) {
					DriveActUtils.log("无网络，不上传数据");
					return;
				}
				
				if(!CldKAccountUtil.getInstance().isLogined()){
				    DriveActUtils.log("没有登录");
				    // A logged-out pass only triggers the one-time check and uploads nothing.
				    check();
				    return;
				}
				
                    
				// A null result means no valid rows remained after expired ones were deleted.
				DriveActTable data = getData();
				if(data != null){
					uploadDataTemp(data);
				}
			}
		});
    }

    private void check(){
        if(!isCheck){
            model.check();
            isCheck = true;
        }
        
    }

    private void uploadDataTemp(final DriveActTable driveActTable){
        model.upload(driveActTable, new IDriveActModel.DriveActModelUploadCallback() {
            @Override
            public void onUploadResult(boolean isSuccess, DriveActTable data) {
                if (isSuccess) { // 上传成功
                    /*
                     * 删除已上传的数据
                     */
                    writeLog(data, true);
                    int dataSize = 0;
                    // If deleteAll throws, the error is only logged and the next pass still runs.
                    // Any rows that stay stored are read and merged again.
                    try {
                        // deleteAll receives a separate list rather than backupData itself.
                        List<DriveActTable> tempDelete = new ArrayList<DriveActTable>();
                        if(backupData != null && backupData.size() > 0){
                            dataSize = backupData.size();
                            for (DriveActTable backData : backupData) {
                                tempDelete.add(backData);
                            }
                            model.deleteAll(tempDelete);
                            DriveActUtils
                                    .log("上传成功，从数据库中删除数据(" + backupData.size() + ")条");
                        }else{
                            DriveActUtils.log("上传成功，不需要删除数据 //尽然有这种情况？");
                        }
                        
                    } catch (Exception e) {
                        DriveActUtils.log("上传成功，删除数据时出现异常，dataSize is "+dataSize+",异常是 "+e);
                    }
                } else {
                    writeLog(data, false);
                    DriveActUtils.log("上传失败");
                    return;
                }
                
                // Runs only after success. On failure nothing is deleted and no pass is posted; the
                // next call to uploadData rebuilds the same chain.
                uploadData();
            }
        });
    }
    
    /**
     *  合并数据库中时间上连续的数据，过期数据直接删除
     * @return
     */
    private synchronized DriveActTable getData(){
        backupData.clear();
        long svrTime = CldKAccountAPI.getInstance().getSvrTime();
        // For example, svrTime 1,000,000 gives a cutoff of 1,000,000 - 604,800 + 300 = 395,500,
        // and any row starting earlier is deleted.
        long threeDaySecond = 7*24*60*60L;
        long afterThreeMinSecond = 5*60l;
        //服务器时间过滤,开始时间早于(七天前+五分钟)的数据，直接删除
        long startT = svrTime - threeDaySecond + afterThreeMinSecond; 
        DriveActUtils.log("服务器时间="+svrTime+",本地数据开始时间>="+startT+"才有效");
        DriveActTable tableCache = null;
        while (true) {
            // The key is -1 until a chain has begun and the chain's current end date after that.
            DriveActTable tempCache = model.getData(tableCache == null ? -1 : tableCache.getEndDate());
            DriveActUtils.log("从数据库读取一条数据："+tempCache);
            if(tempCache == null){
                if(tableCache == null){//一条数据也没有
                    DriveActUtils.log("数据库没有数据可以上传");
                    return null;
                }else{
                    DriveActUtils.log("数据库的数据都读取出来的，上传吧，骚年");
                    break;
                }
            }
            
            // An expired row is deleted and the read repeats with the same key.
            if (tempCache.getStartDate() < startT) { // 再时间轴上已经无效
                model.delete(tempCache);
                continue;
            }
            // The first valid row seeds a fresh table, so merging never changes the stored objects
            // in backupData that are deleted later.
            if (tableCache == null) {
                tableCache = new DriveActTable();
                tableCache.setStartDate(tempCache.getStartDate());
                tableCache.setEndDate(tempCache.getEndDate());
                tableCache.setMaxRate(tempCache.getMaxRate());
                tableCache.setMileage(tempCache.getMileage());
                tableCache.setSpeeding(tempCache.getSpeeding());
                tableCache.setAccelerate(tempCache.getAccelerate());
                tableCache.setDeceleration(tempCache.getDeceleration());
                backupData.add(tempCache);
                continue;
            }
            // A gap ends the chain and the row stays stored for a later pass. For example, rows
            // 100–160 and 160–225 merge into 100–225, but a following row that starts at 230 stops
            // the merge.
            if (tempCache.getStartDate() != tableCache.getEndDate()) {//第二个条数据往后的条件判断
                break;
            }
            tableCache.setEndDate( tempCache.getEndDate());
            // maxRate keeps the larger value, while mileage, speeding, accelerate and deceleration
            // are summed.
            tableCache.setMaxRate( Math.max(tempCache.getMaxRate(), tableCache.getMaxRate()));
            tableCache.setMileage( tempCache.getMileage() + tableCache.getMileage());
            tableCache.setSpeeding( tempCache.getSpeeding() + tableCache.getSpeeding() );
            tableCache.setAccelerate( tempCache.getAccelerate() + tableCache.getAccelerate() );
            tableCache.setDeceleration( tempCache.getDeceleration() + tableCache.getDeceleration());
            backupData.add(tempCache);
        }
        DriveActUtils.log("整理数据完毕：\ndata:"+tableCache+"\nbackupData.size="+backupData.size());
        return tableCache;
    }
    
    private void writeLog(DriveActTable data, boolean isSuccess) {
        // The directory's existence is checked only on the first call, so creating it later has no
        // effect for this instance.
        String pathDir = CldNaviCtx.getAppPath()+"/DriveActTestLog";
        if(!isInit){
            CldLog.d("[DriveActUpload::writeLog] 没有初始化");
            File f = new File(pathDir);
            if(f.exists()){
                CldLog.d("[DriveActUpload::writeLog] 有文件夹 "+pathDir);
                hasLogDir= true;
            }else{
                CldLog.d("[DriveActUpload::writeLog] 没有文件夹 "+pathDir);
            }
            isInit = true;
            CldLog.d("[DriveActUpload::writeLog] 初始化完毕");
        }
        
        if(hasLogDir){
            StringBuilder sb = new StringBuilder();
            sb.append("[info]\t");
            sb.append(data.getStartDate()+"\t");
            sb.append(data.getEndDate()+"\t");
            // Each line holds tab-separated fields: start, end, duration, mileage, max rate,
            // mileage per unit of duration, mileage rounded up to thousands, and speeding.
            sb.append((data.getEndDate()-data.getStartDate())+"\t");
            sb.append(data.getMileage()+"\t");
            sb.append(data.getMaxRate()+"\t");
                  
            // This is integer division, so mileage 1500 over a duration of 65 gives 23.
            sb.append(((data.getMileage())/(data.getEndDate()-data.getStartDate()))+"\t");
            int mileage = data.getMileage();
            // This rounds up to whole thousands, so 2500 gives 3 and 3000 gives 3.
            int result = (mileage/1000) + ((mileage%1000)>0? 1 : 0);
            sb.append(result+"\t");
            sb.append(data.getSpeeding()+"\t");
    
            if(isSuccess)
                CldLog.logToFile(pathDir+File.separator+"uploadSuccess.txt", sb.toString(), false);
            else
                CldLog.logToFile(pathDir+File.separator+"uploadFailure.txt", sb.toString(), false);
            
            // Both point lists go to uploadSuccess.txt whichever result is being logged, and
            // ReCalcuCount is cleared only when the log directory exists.
            List<HMIWPoint> overSpeedList = ReCalcuCount.getInstance().getOverSpeedList();
            if(overSpeedList != null && overSpeedList.size() > 0){
                StringBuilder sb1 = new StringBuilder();
                sb1.append("[overSpeed]\t["+overSpeedList.size()+"]\t");
                for(HMIWPoint hmiwPoint : overSpeedList){
                    String str = "("+hmiwPoint.x+","+hmiwPoint.y+")\t";
                    sb1.append(str);
                }
                CldLog.logToFile(pathDir+File.separator+"uploadSuccess.txt", sb1.toString(), false);
            }
            
            List<HMIWPoint> reTryList = ReCalcuCount.getInstance().getReTryList();
            if(reTryList != null && reTryList.size() > 0){
                StringBuilder sb2 = new StringBuilder();
                sb2.append("[retry]\t["+reTryList.size()+"]\t");
                for(HMIWPoint hmiwPoint : reTryList){
                    String str = "("+hmiwPoint.x+","+hmiwPoint.y+")\t";
                    sb2.append(str);
                }
                CldLog.logToFile(pathDir+File.separator+"uploadSuccess.txt", sb2.toString(), false);
            }
            ReCalcuCount.getInstance().clear();
        }
    }
    
    

}
