/*
 * Runs a WifiUpgManager link through which packs of app and map data arrive on this device.
 * Callers move a small state machine through initMonitor, startMonitor, stopMonitor and
 * uninitMonitor. WifiUpgManager callbacks reach MonitorListener, which forwards them as messages
 * to MessageHandler, so status changes and per-pack handling run on that handler's looper.
 * getPackList tells the manager which packs and versions are already held here. Arriving packs are
 * then unpacked into map download tasks, hot-loaded base files, an APK install or list files moved
 * into place. QRDrawner paints a string as a QR code inside a widget.
 */
package com.belbetra.cc.scene.mine.Link;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cld.navi.dataservice.WifiUpgManager;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.ApkUtil;
import com.belbetra.cc.util.HMIQRCode;
import com.belbetra.cc.util.search.Cld4SPluginUtil;
import com.belbetra.file.CldFile;
import com.belbetra.log.CldLog;
import com.belbetra.mapmgr.CnvMapInfo;
import com.belbetra.mapmgr.CnvMapListInfo;
import com.belbetra.mapmgr.CnvMapMgr;
import com.belbetra.navi.jni.OsalAPI;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.setting.CldSetting;
import com.google.zxing.WriterException;
import com.tencent.bugly.crashreport.inner.InnerAPI;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class CldLinkPhoneUtils {

    /**
     * Written only through logToFile, so nothing reaches it outside test builds or the debug
     * environment.
     */
    private static final String LOGFILE = CldNvBaseEnv.getAppLogFilePath() + "/LinkPhoneLog.txt";
    
    /**
     * Ids are taken once, at class load, from CldMsgId; handleOnStatusChangedMessage broadcasts
     * them through HFModesManager.sendMessage so other screens can follow the link state.
     */
    public static final int MSG_ID_LINK_CONNECTED = CldMsgId.getAutoMsgID();

    public static final int MSG_ID_LINK_TRANSFERRING = CldMsgId.getAutoMsgID();

    public static final int MSG_ID_LINK_TERMINATED = CldMsgId.getAutoMsgID();

    public static final int MSG_ID_LINK_RETURN_UPDATE_FROEM = CldMsgId.getAutoMsgID();
    
    public static final int MSG_ID_LINK_RECONNECTING = CldMsgId.getAutoMsgID();
    
    public static final int MSG_ID_LINK_CONNECTING = CldMsgId.getAutoMsgID();
    

    
    public static final String DOWNLOAD_MOBIL_APP_APTH = "http://qcode.maker.example/qcode_down.php?navi";
    
    /**
     * Eager singleton. Creating it also builds MessageHandler with the no-argument Handler
     * constructor, which binds to the looper of the thread that first loads this class, so that
     * thread must have a looper.
     */
    private static CldLinkPhoneUtils instance = new CldLinkPhoneUtils();
    
    /**
     * kUninited becomes kInited in initMonitor and kStarted in startMonitor; stopMonitor returns
     * to kInited and uninitMonitor to kUninited. A nonzero error from WifiUpgManager leaves the
     * state as it was.
     */
    private Status m_status = Status.kUninited;
    private MonitorListener m_monitorListener = new MonitorListener();
    private MessageHandler m_msgHandler = new MessageHandler();
    
    private static final String kKeyMessage = "message";
    
    /**
     * Message 'what' values dispatched by MessageHandler.handleMessage; the first four run the
     * public monitor methods of the same name on the handler's looper.
     */
    private static final int kMsgInitMonitor = 0;       
    private static final int kMsgUninitMonitor = 1;
    private static final int kMsgStartMonitor = 2;
    private static final int kMsgStopMonitor = 3;
    private static final int kMsgOnStatusChanged = 4;
    private static final int kMsgOnPacksReady = 5;
    
    /**
     * Counts entries to the link screen; CldModeLinkPhone reads it to pick its module. It lives
     * only in the singleton, so it starts again at 0 with each process.
     */
    private int enter_time;
    /**
     * Static flag set by pushFinishHotLoad and cleared by exitTips once its notice has been shown.
     */
    private static boolean hasPushData = false;
    
    /**
     * Last raw status code from WifiUpgManager; it stays 0 until the first status message is
     * handled.
     */
    private int changeStutes = 0;
    
    public static CldLinkPhoneUtils getInstance() {
    	return instance;
    }
    
    public int getEnterTime() {
    	return enter_time;
    }
    
    public void setEnterTime() {
    	enter_time++;
    }
    
    public int getChangeStatus(){
    	return changeStutes;
    }
    
    
    /**
     * Parameter and upgrade roots come from CldNaviCtx; the other values are stems for the cache,
     * APK download, plugin, data and list folders. Both list stems point at push_file, the folder
     * getPackList fills. Plugin support follows CldConfig.isNeed4S.
     */
    public WifiUpgManager.InitParams getInitParams() {
        String m_paramsRoot =  CldNaviCtx.getAppParamFilePath();
        String m_upgradeRoot =  CldNaviCtx.getAppPath();
        String m_cacheStem = "data_push";
        String m_appRtStem = "";
        String m_appInstStem = "download/apk";
        String m_pluginStem = "data_plugin";
        String m_dlistStem = "push_file";
        String m_mlistStem =  "push_file";
        String m_dataStem = "data_new";
        String m_deviceName = Build.MODEL;
        String m_deviceId =  OsalAPI.getDeviceID();
        boolean m_supportPlugin = CldConfig.getIns().isNeed4S();
        String dconfigStem = "data";
        WifiUpgManager.InitParams initParams = new WifiUpgManager.InitParams(m_paramsRoot, m_upgradeRoot, m_cacheStem,
                m_appRtStem, m_appInstStem, m_pluginStem, m_dataStem, m_dlistStem, m_mlistStem, dconfigStem, m_deviceName, m_deviceId,
                m_supportPlugin);
		return initParams;
    }
    
    /**
     * Must run before startMonitor and only acts from kUninited, so repeated calls do nothing once
     * the monitor is inited. Any nonzero error returns early with the status still kUninited.
     */
    public void initMonitor() {
    	logToFile("init_m_status: " + m_status);
        if(m_status == Status.kUninited) {
        	
        	// The pack list is built here for setInitialData, and building it copies the list
        	// files into push_file as a side effect.
        	int error = WifiUpgManager.getInstance().init(HFModesManager.getContext(), CldLinkPhoneUtils.getInstance().getInitParams());
            
            if(error != 0) {
                
            	logToFile("init: " + error);
                return;
            }
            
            logToFile("init: " + error);
            
            error = WifiUpgManager.getInstance().setInitialData(getPackList());
            if(error != 0) {
            	
            	logToFile("setInitialData: " + error);
                return;
            }
            logToFile("setInitialData: " + error);
            
            m_status = Status.kInited;
        }
    }

    /**
     * Accepts either kInited or kStarted, so a started monitor can be uninitialized without first
     * calling stopMonitor.
     */
    public void uninitMonitor() {
        if(m_status == Status.kInited || m_status == Status.kStarted) {
            
        	int error = WifiUpgManager.getInstance().uninit();
            if(error != 0) {
            	logToFile("uninit: " + error);
                return;
            }
            logToFile("uninit: " + error);
            
            m_status = Status.kUninited;
        }
    }

    /**
     * Only acts from kInited. The listener is registered before monitoring starts so the callbacks
     * raised once it runs reach MonitorListener.
     */
    public void startMonitor() {
        if(m_status == Status.kInited) {
            
            
            WifiUpgManager.getInstance().setMonitorListener(m_monitorListener);

            
            int error = WifiUpgManager.getInstance().startMonitor();
            if(error != 0) {
                
            	logToFile("startMonitor: " + error);
                return;
            }
            
            logToFile("startMonitor: " + error);
            
            m_status = Status.kStarted;
        }
    }

    /**
     * Only acts from kStarted. The listener is detached only after a successful stop, so on a
     * nonzero error the monitor stays started with its listener.
     */
    public void stopMonitor() {
        if(m_status == Status.kStarted) {
            
        	
            int error = WifiUpgManager.getInstance().stopMonitor();
            if(error != 0) {
            	logToFile("stopMonitor: " + error);
                return;
            }
            logToFile("stopMonitor: " + error);

            WifiUpgManager.getInstance().setMonitorListener(null);

            m_status = Status.kInited;
        }
    }
    
    /**
     * Labels the status code for the log and broadcasts the matching MSG_ID_LINK_ id for
     * connecting (2), reconnecting (3), connected (5), transferring (6) and terminated (7). Codes
     * 0, 1 and 4 only get a label, and unknown codes log an empty one.
     */
    private void handleOnStatusChangedMessage(Message msg) {
        int status = msg.arg1;
        int error = msg.arg2;
        String desc = "";
        
        
        
        changeStutes = status;
        // link status codes reported by WifiUpgManager
        switch(status) {
            case 0:
                desc = "None";
                break;
            case 1:
                desc = "Error";
                break;
            case 2:
                desc = "Connecting";
                HFModesManager.sendMessage(null, MSG_ID_LINK_CONNECTING, null, null);
                break;
            case 3:
                desc = "Reconnecting";
                HFModesManager.sendMessage(null, MSG_ID_LINK_RECONNECTING, null, null);
                
                break;
            case 4:
                desc = "ConnectedOldVersion";
                break;
            case 5:
                desc = "Connected";
                HFModesManager.sendMessage(null, MSG_ID_LINK_CONNECTED, null, null);
                break;
            case 6:
                desc = "Transferring";
                HFModesManager.sendMessage(null, MSG_ID_LINK_TRANSFERRING, null, null);
                break;
            case 7:
                desc = "Terminated";
                HFModesManager.sendMessage(null, MSG_ID_LINK_TERMINATED, null, null);
                break;
        }
        
        String message = String.format(Locale.getDefault(), "StatusChanged: (s:%s e:%d)", desc, error);

        
        
        
        logToFile("status: " + message);
        
        // None (0), error (1) and terminated (7) end the session. A stop message is queued rather
        // than calling stopMonitor directly, so the stop runs after this handler returns. For
        // example, status 7 broadcasts MSG_ID_LINK_TERMINATED, then the queued stop moves kStarted
        // back to kInited.
        if(status == 0 || status == 1 || status == 7) {
            m_msgHandler.sendEmptyMessage(kMsgStopMonitor);
        }
    }

    /**
     * Runs once per received pack, with the pack code in arg1. Only the app and list codes -400,
     * -101 and -100 act here; map packs are handled in MonitorListener.onPacksReady.
     */
    private void handleOnPacksReadyMessage(Message msg) {
        
        if(msg != null) {
        	if(msg.arg1 == -400) {
        		// -400 installs the first .apk found in download/apk, the APK stem given in
        		// getInitParams. Before the install it stores the file's path under
        		// apk_install_path and brings this app's task to the front among up to 100 running
        		// tasks. The loop breaks after one file, so at most one APK is installed.
        		String apkPath = CldNaviCtx.getAppPath() + "/download/apk";
                File file = new File(apkPath);
                if(file.exists()){
                    File[] files = file.listFiles(new FilenameFilter() {
                        
                        @Override
                        public boolean accept(File dir, String filename) {
                            return filename.endsWith(".apk");
                        }
                    });
                    if(files != null && files.length > 0) {
                        
                        for(int i = 0; i < files.length; i++){
                            File f = files[i];
                            String filePath = f.getAbsolutePath();
                            CldSetting.put("apk_install_path", filePath);
                            
                            Context context = InnerAPI.context;
                            Context ctx = InnerAPI.context;
                            
                            ActivityManager mAm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                            List<ActivityManager.RunningTaskInfo> taskList = mAm.getRunningTasks(100);
                            
                            for (ActivityManager.RunningTaskInfo rti : taskList) {
                                if (rti.topActivity.getPackageName().equals(
                                		InnerAPI.context.getPackageName())) {
                                    mAm.moveTaskToFront(rti.id, 0);
                                    break;
                                }
                            }
                            ApkUtil.installApk(filePath);
                            break;
                        }
                    }
                }
        		
        	}else if(msg.arg1 == -101) {                
        		// -101 merges the pushed data list into the map manager; any exception while
        		// reading is swallowed, so the merge is then skipped.
        		String filePath = CldNvBaseEnv.getAppPath() + File.separator + "push_file/DATALST.CLD";
                
                if(CldFile.isExist(filePath)) {
                    InputStream in;
                    try {
                        in = new FileInputStream(new File(filePath));
                        CldMapMgrUtil.mergeDataListVer(in);
                        if (in != null){
                            in.close();
                        }
                    } catch (Exception e) {
                        
                    }
                }
				
			}else if(msg.arg1 == -100) {
                
				// -100 overwrites data/MDMAPLST.CLD with the pushed copy, the reverse of the copy
				// getPackList makes before the session.
				String filePath = CldNvBaseEnv.getAppPath() + File.separator + "push_file/MDMAPLST.CLD";
				
				String datalstPath = CldNvBaseEnv.getAppPath() + File.separator +
									 "data" + File.separator + "MDMAPLST.CLD";

				CldFile.copy(filePath, datalstPath, true);
				
			}
        }
    }
    
    /**
     * Each entry pairs a pack code with an upper-cased version and a size of 1. First it creates
     * push_file if it is absent and copies the current DATALST.CLD and MDMAPLST.CLD into it, where
     * the list stems from getInitParams point.
     */
    private List<WifiUpgManager.PackInfo> getPackList() {
    	
    	String push_file = CldNvBaseEnv.getAppPath() + File.separator + "push_file";
    	if(!CldFile.isExist(push_file)){
    		File file = new File(push_file);
    		file.mkdir();
    	}
    
    	String datalstPath = CldNvBaseEnv.getAppPath() + File.separator +
    			             "data" + File.separator + "DATALST.CLD";
    	String pushfilePath = CldNvBaseEnv.getAppPath() + File.separator +
	            			  "push_file" + File.separator + "DATALST.CLD";
    	CldFile.copy(datalstPath, pushfilePath, true);
    	
    	
    	String mplstPath = CldNvBaseEnv.getAppPath() + File.separator +
   			               "data" + File.separator + "MDMAPLST.CLD";
    	// Falls back to an MDMAPLST.CLD in the app root when the data folder has none.
    	if(!CldFile.isExist(mplstPath)){
			mplstPath = CldNaviCtx.getAppPath() + File.separator + "MDMAPLST.CLD";
		}
    	   	pushfilePath = CldNvBaseEnv.getAppPath() + File.separator +
				  		   "push_file" + File.separator + "MDMAPLST.CLD";
    	   	CldFile.copy(mplstPath, pushfilePath, true);
    	
    	
    	List<WifiUpgManager.PackInfo> arrayList = new ArrayList<WifiUpgManager.PackInfo>(); 
    	String verName = CldAppUtilJni.getProjectInfoEx();
    	
    	String lstVer = CnvMapMgr.getInstance().getMapListVer();
		// Condenses the version to characters 0-2 plus 7-10 and upper-cases it. For example,
		// "abc1234defgh" gives "abc" + "defg", which becomes "ABCDEFG". The string needs at least
		// 11 characters or substring throws.
		lstVer = lstVer.substring(0, 3) + lstVer.substring(7, 11);      
        lstVer = lstVer.toUpperCase();
		
    	// -400 carries the app version and -101 the data list version, both from getProjectInfoEx;
    	// -100 carries the condensed map list version. These are the codes
    	// handleOnPacksReadyMessage acts on.
    	arrayList.add(new WifiUpgManager.PackInfo(-400, verName, 1L));        
    	arrayList.add(new WifiUpgManager.PackInfo(-101, verName, 1L));        
        arrayList.add(new WifiUpgManager.PackInfo(-100, lstVer, 1L));        

    	
	    	// Adds entries for each finished city task according to its DistNo. "0" adds base
	    	// codes 2 and 3, and "4" adds plugin code -299. "1" adds code 1 once for every DistNo
	    	// "0" city in the first province. Any other DistNo is parsed as the code itself, so it
	    	// must be numeric.
	    	List<CnvMapListInfo.CnvProvince> finishedTask = CnvMapMgr.getInstance().getAllFinishedTaskInfo();
	    	
	    	if(finishedTask != null && finishedTask.size() > 0){
	            
	    		
	
	            for (CnvMapListInfo.CnvProvince province : finishedTask){
	                for(CnvMapInfo info : province.city){
	                	if(info.DistNo.equals("0") ){
	                		String base2ver = CldMapMgrUtil.getBase2Ver();
	                		
	                		// Base versions are condensed like lstVer. The length check over 11
	                		// guards the substrings, and a version that fails it is left out of
	                		// the list.
	                		if(!TextUtils.isEmpty(base2ver)  &&  base2ver.length()>11) {
	                			
	                			base2ver = base2ver.substring(0, 3) + base2ver.substring(7, 11);
	                			base2ver = base2ver.toUpperCase();
	                			arrayList.add(new WifiUpgManager.PackInfo(Integer.parseInt("2"), base2ver, 1L));
							}
	
	                		String filePath = CldNvBaseEnv.getAppPath() + "/data_new_base/base3.ndz";
	                		String base3ver = CldMapMgrUtil.getBase3Ver(filePath);
	        		
		                // Prefers the base3 version in data_new_base, where pushFinishHotLoad
		                // moves hot-loaded base files, and otherwise asks CldMapMgrUtil for its
		                // own base3 version.
		                if(TextUtils.isEmpty(base3ver) || base3ver.length() <= 11){  
		                	base3ver = CldMapMgrUtil.getBase3Ver();
		                }
		                if(!TextUtils.isEmpty(base3ver)  &&  base3ver.length() > 11) {
	                			
		                	base3ver = base3ver.substring(0, 3) + base3ver.substring(7, 11);
		                	base3ver = base3ver.toUpperCase();
		                	arrayList.add(new WifiUpgManager.PackInfo(Integer.parseInt("3"), base3ver, 1L));
	        		}

	                	}else if(info.DistNo.equals("4")){ 
	                		
	                		String ver = info.Version;
	                		if(TextUtils.isEmpty(ver)){
	                			// When the task has no version, the locally installed plugin's
	                			// version is used instead.
	                			ver = Cld4SPluginUtil.getLocalPluginVersion();
	                		}
	                		
	                	    arrayList.add(new WifiUpgManager.PackInfo(-299, 
	                	    		                                  ver.toUpperCase(), 1L));
	                	    
	                	    
	                	}else if(info.DistNo.equals("1")) {
	                		
	                		for(CnvMapInfo cityname : finishedTask.get(0).city){
	                			if(cityname.DistNo.equals("0") ){
	                				arrayList.add(new WifiUpgManager.PackInfo(Integer.parseInt(info.DistNo), info.Version.toUpperCase(), 1L));
	                			}
	                		}
	                	
	                	}else{
	
	                		arrayList.add(new WifiUpgManager.PackInfo(Integer.parseInt(info.DistNo), info.Version.toUpperCase(), 1L));
	                	}
	                }
	            }
	    	}
    	
    	for (WifiUpgManager.PackInfo info : arrayList) {
    	    logToFile("setInitiadata: " + info.m_code + "/" + info.m_version);
    	}
    	
    	return arrayList;
    }
 
    
    /**
     * Returns a new drawer on each call, which a widget's draw callback uses to paint the given
     * string as a QR code.
     */
    public QRDrawner getQRDrawner(String strQRcodeValue) {
		return new QRDrawner(strQRcodeValue);
	}
	
	public class QRDrawner implements HFBaseWidget.HFOnWidgetDrawInterface {	
    	
    	String strQRcodeValue;
   	
    	public QRDrawner(String strQRcodeValue) {
			this.strQRcodeValue = strQRcodeValue;
		}
    
		/**
		 * Draws a square QR bitmap at the top-left corner, sized to the smaller of the widget's
		 * width and height. It returns true whenever a widget is given, even if encoding threw and
		 * nothing was drawn, and false only for a null widget.
		 */
		@Override
		public boolean onDraw(HFBaseWidget widget, Canvas canvas) {
			boolean ret = false;
			int imgID = 0;
			float degrees = 0;
			Bitmap bmp = null;
			
			if (widget != null) {				
				Drawable mDrawable = null;
				HFWidgetBound bound = widget.getBound();
				if (imgID != 0) {
					mDrawable = HFModesManager.getDrawable(imgID);
					if (mDrawable == null) {
						return ret;
					}
					mDrawable.setBounds(0, 0, bound.getWidth(), bound.getHeight());
					canvas.save();
					canvas.rotate(degrees, bound.getWidth() / 2, bound.getHeight() / 2);
					mDrawable.draw(canvas);
					canvas.restore();
				} else {
					try {
						bmp = HMIQRCode.createQRCode(strQRcodeValue, Math.min(bound.getWidth(), bound.getHeight()));
					} catch (WriterException e) {
						e.printStackTrace();
					}
					if (bmp != null) {
						canvas.save();
						Paint paint = new Paint();
						canvas.drawBitmap(bmp, 0, 0, paint);
						canvas.restore();
					}
				}
				ret = true;
			}
			return ret;
		}
    }

	/**
	 * Monitor callbacks are funnelled through this handler, so m_status and changeStutes are
	 * updated on its looper.
	 */
	private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
        	
            switch(msg.what) {
                case kMsgInitMonitor:
                	initMonitor();
                    break;
                case kMsgUninitMonitor:
                	uninitMonitor();
                    break;
                case kMsgStartMonitor:
                	startMonitor();
                    break;
                case kMsgStopMonitor:
                	stopMonitor();
                    break;
                case kMsgOnStatusChanged:
                	handleOnStatusChangedMessage(msg);
                    break;
                case kMsgOnPacksReady:
                	handleOnPacksReadyMessage(msg);
                    break;
                default:
                    break;
            }
            
        	super.handleMessage(msg);
        }
        
    }
	
    /**
     * Status changes are only posted to MessageHandler, with the status as arg1 and the error as
     * arg2, and the callback returns 0 at once.
     */
    private class MonitorListener implements WifiUpgManager.MonitorListener {
        @Override
        public int onStatusChanged(int status, int error) {
            m_msgHandler.sendMessage(m_msgHandler.obtainMessage(kMsgOnStatusChanged, status, error));
            return 0;
        }

        @Override
        public int onPacksReady(List<WifiUpgManager.PackInfo> packList) {
        	
            // Holds the size of the code 2 pack, which is added to the code 3 task. It starts at 0
            // on each callback, so it only counts when code 2 comes before code 3 in the same
            // list.
            long base2size = 0;
            for (WifiUpgManager.PackInfo info : packList) {
            	logToFile("onPacksReady: " + info.m_code + "/" + info.m_version);
                
                // Every pack, whatever its code, is also posted to handleOnPacksReadyMessage.
                Message message = m_msgHandler.obtainMessage(kMsgOnPacksReady);
                message.arg1 = info.m_code;
                m_msgHandler.sendMessage(message);
                
                
				// Codes -400, -101, -100 and 0 create no download task; every other code is
				// treated as a map data pack.
				if (info.m_code != -400 && 
					info.m_code != -101 &&
					info.m_code != -100 &&
					info.m_code != 0) {
					
					String code = String.valueOf(info.m_code);   
					File rootFile = new File(CldNvBaseEnv.getAppPath() + "/download");
					if(rootFile!=null && rootFile.exists()){
						File[] files = rootFile.listFiles();
						if(files!=null && files.length>0){
							// remove leftover partial downloads of this pack
							if(code.equals("1") || code.equals("2") || code.equals("3")){
								
								// For codes 1 to 3, the pattern matches nvdd_base<code>_<letters
								// or digits>.zip followed by a brk, chk, dltmp or sta suffix. For
								// example, nvdd_base2_ab12.zip.brk is deleted for code 2.
								String regEx = "^nvdd_base" + code + "_([a-zA-Z0-9]{1,}).zip.(brk|chk|dltmp|sta)$";									
								for(File file: files){
									if(!file.isDirectory()){
										Pattern pattern = Pattern.compile(regEx);										
										if(pattern.matcher(file.getName()).matches()){
											
											CldFile.delete(file.getAbsolutePath());
										}
									}
								}
							}else if(code.equals("-299")){
								for(File file: files){
						    		// Plugin leftovers are named after characters 1-4 of the
						    		// project info string, followed by an underscore and digits.
						    		String projectName = CldAppUtilJni.getProjectInfoEx().substring(1, 5);
						    		String regEx = projectName + "_[0-9]{1,}.zip.(brk|chk|dltmp|sta)$";
									if(!file.isDirectory()){
										Pattern pattern = Pattern.compile(regEx);										
										if(pattern.matcher(file.getName()).matches()){
											CldFile.delete(file.getAbsolutePath());
										}
									}
								}
							}else{							
								// Any other code clears every nvdd_p<digits>_ leftover, not only
								// those for this pack.
								String regEx = "^nvdd_p[0-9]{1,}_([a-zA-Z0-9]{1,}).zip.(brk|chk|dltmp|sta)$";									
								for(File file: files){
									if(!file.isDirectory()){
										Pattern pattern = Pattern.compile(regEx);										
										if(pattern.matcher(file.getName()).matches()){
											
											CldFile.delete(file.getAbsolutePath());
										}
									}
								}
							}
						}
					}
					
						
				
					// Code 2 only records its size. Code 3 becomes map task "0" with the sizes of
					// 3 and 2 combined, -299 becomes "4", and other codes keep their number. For
					// example, packs 2 (size 100) then 3 (size 50) create one task "0" of size 150
					// with a lower-cased version. pushFinishHotLoad then gets the mapped code.
					if(!code.equals("2")){
						if(code.equals("3")){
							code = "0";
						}else if(code.equals("-299")){
							code = "4";
						}
						CnvMapMgr.getInstance().createMapDLTaskByVer(code, info.m_version.toLowerCase(), 
								                                     info.m_code == 3?info.m_size + base2size:info.m_size, 16);					
						
						pushFinishHotLoad(code);
					}else if(code.equals("2")){
						base2size = info.m_size;
					}
				}
            }
            
            
            return 0;
        }
    }
	
    private enum Status {
        kNone, kUninited, kInited, kStarted;
    }
    
    /**
     * Writes only in test builds or when CldConfig.DEBUG_ENV is set; otherwise the message is
     * dropped.
     */
    private void logToFile(String message){
    	if(CldNaviUtil.isTestVerson() || CldConfig.DEBUG_ENV) {
			CldLog.logToFile(LOGFILE, message);
		}
    }
    
    /**
     * Always marks that data was pushed. When hot loading is on, it moves every base*.ndz file
     * from data_new into data_new_base, creating that folder if needed; getPackList later reads
     * the base3 version there. The code is registered for hot load unless it is "0" or "1".
     */
    private void pushFinishHotLoad(String code){
    	hasPushData = true;
        if(CldMapMgrUtil.getBMapDataHotLoad()){
        String srcPath = CldNvBaseEnv.getAppPath() + File.separator +
    				 "data_new";

        File srcFile = new File(srcPath);

        File[] files = srcFile.listFiles(new FileFilter() {
			
			@Override
			public boolean accept(File pathname) {
				return pathname.isFile()
				        && pathname.getName().startsWith("base")
						&& pathname.getName().endsWith(".ndz");
			}
		});
        if (files != null && files.length > 0) {
			
			String dstPath = CldNvBaseEnv.getAppPath() + File.separator +
							 "data_new_base";

			File f = new File(dstPath);
			if(!f.exists()) {
				f.mkdir();
			}
			for (File file : files) {
				CldFile.move(file.getAbsolutePath(), dstPath);
			}
        }
        
        
        if(!"0".equals(code) && !"1".equals(code)) {
        	CldMapMgrUtil.setMapDataHotLoad(code);
        }
      }
    }
    
    /**
     * If data was pushed but hot loading is off, shows a toast that a restart is needed. It then
     * clears the flag, so the toast appears once per push.
     */
    public static void exitTips(){
    	if (!CldMapMgrUtil.getBMapDataHotLoad() && hasPushData) {
			String strTxt = "地图数据推送完成，需重启导航方能使用！";
			CldToast.showToast(HFModesManager.getContext(), strTxt);
			hasPushData = false;
		}

    } 
}
