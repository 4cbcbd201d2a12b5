/*
 * Chooses which resolution folder of layout and picture resources the app loads, and initialises
 * the layout manager and the picture engine from it. The single instance from getIns caches the
 * chosen folder name, the lay and dll paths and the chosen width and height. getLayDir and
 * getPicDir build paths from the app path, a std or custom subfolder and a WxH folder from
 * getResEndDir. That folder comes either from config or from getAutoResDir, which lists the "X"
 * folders inside resdata.ndz and picks the one that best fits the screen. If a listener is set, it
 * supplies both directories instead.
 */
package com.belbetra.cc.resmgr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.util.CldDisplayUtils;
import com.belbetra.cc.util.CldSchemeUtil;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.base.CldOlsEnv;

import hmi.facades.HWPicresAPI;
import hmi.packages.HPSysEnv;
import hmi.packages.HPWindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@SuppressLint("UseValueOf")
public class CldDesignRes {
    
	/**
	 * Created on the first getIns call and then reused for the life of the process.
	 */
	private static CldDesignRes res = null;

    /**
     * Both paths are built once on first request and never reset, so later config changes do not
     * move them.
     */
    private String mLayPath = null;
    private String mPicPath = null;
    private int mResWidth = 0;
    private int mResHeight = 0;
    /**
     * Distinct WxH folder names read from the archive; null until the first scan, and empty if the
     * archive could not be read.
     */
    private List<String> layPixels = null;
    /**
     * Resolved folder name with a trailing slash; once set, getResEndDir returns it without
     * consulting config again.
     */
    private String mResEnd = null;
    /**
     * When non-null, getLayDir and getPicDir return its directories and skip all resolution
     * selection, so width and height stay 0.
     */
    private ICldDesignResListener resListener = null;
    
    /**
     * getResEndDir records one of these in config only when the chosen size equals its width and
     * height exactly.
     */
    public enum RES_TYPE{
		Std("车机", 1024, 600),
		Rearview("后视镜", 1024, 480);
		
		public String resName;
		public int resWidth;
		public int resHeight;
		
		private RES_TYPE(String resName, int resWidth, int resHeight){
			this.resName = resName;
			this.resWidth = resWidth;
			this.resHeight = resHeight;
		}
	}

    private CldDesignRes() {
    }
    
    public static CldDesignRes getIns() {
        if (res == null) {
            res = new CldDesignRes();
        }
        return res;
    }
    
    public void setResListener(ICldDesignResListener listener)
    {
    	resListener = listener;
    }
    
    /**
     * Layouts are set up before pictures; both paths trigger the resolution choice on first use.
     */
    public void init(HPSysEnv sysEnv)
    {
    	initLayRes(sysEnv);
    	initPicRes(sysEnv);
    }
    
    /**
     * Mode 2 is passed for portrait and 1 for landscape; any other orientation skips that init
     * call, and a null context skips everything.
     */
    public void initLayRes(HPSysEnv sysEnv) {
        Context context = CldNvBaseEnv.getAppContext();
        HWPicresAPI picresAPI = (HWPicresAPI) sysEnv.getPicresAPI();
        if (context != null) {
            Configuration config = context.getResources().getConfiguration();
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                HFModesManager.init(2, getLayDir());
                CldLog.i("Orientation - Portrait, " + getLayDir());
            } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                HFModesManager.init(1, getLayDir());
                CldLog.i("Orientation - Landscape, " + getLayDir());
            }

            // The packaged NaviLayer.lay project is loaded only when config allows packaged
            // layouts; otherwise getLayDir points at the loose layouts/ folder.
            if (!CldConfig.getIns().isNonusePackagedLay()) {
                HFModesManager.initLayouts();
                HFModesManager.addProject(getLayDir() + "NaviLayer.lay", 2);
                HFModesManager.loadProjects();
                picresAPI.switchResourceIndex(0);
            }
        }
    }
    
    public void initPicRes(HPSysEnv sysEnv) {
        //初始化图片资源
        HPWindowManager windowMan = new HPWindowManager(CldNvBaseEnv.getAppContext());
        Display display = windowMan.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        getPicComDir();
        String privateResPath = getPicDir();
        
        HWPicresAPI picResApi = (HWPicresAPI) sysEnv.getPicresAPI();

        String privteRes = privateResPath + "CarelandNaviMain.dll";
        String privteResNight = privateResPath + "CarelandNaviMain_night.dll";
        // The engine is sized from the real display metrics and loaded with the day file; a result
        // of 0 is treated as success.
        int result = picResApi.initResource(outMetrics.widthPixels, outMetrics.heightPixels, privteRes, 1);
        
        // The night file is added only when day and night do not share one resource set.
        if(!CldConfig.getInnerConfig().isDayNightUseSameRes())
        	picResApi.addResourceFile(privteResNight);
        
        if (result == 0) {
            CldLog.i("init resource succeed!");
        } else {
            CldLog.e("init resource failed!");
        }
    }
    
    private String getResSubDir() {
        String dir = CldConfig.getIns().isUseStdRes() ? "std/" : "custom/";
        return dir;
    }
    
    /**
     * For each archive entry whose path contains "lay/", the second-to-last path segment is kept
     * if it contains "X". For example, "lay/std/1024X600/NaviLayer.lay" yields "1024X600", while
     * the directory entry "lay/std/800X480/" splits to three segments and yields "std", which is
     * ignored.
     */
    private void getResPixels() {
        if (layPixels == null) {
            layPixels = new ArrayList<String>();
            try {
                ZipFile zipFile  = new ZipFile(CldNvBaseEnv.getAppPath() + "/resdata.ndz");
                Enumeration<? extends ZipEntry> list = zipFile.entries();
                while (list.hasMoreElements()){
                    ZipEntry item = list.nextElement();
                    String path = item.getName();
                    CldLog.d("CldDesignRes",path);
                    if (path != null && path.contains("lay/")) {
                        CldLog.d("CldDesignRes",path);
                        String dir[] = path.split("/");
                        if (dir.length > 1) {
                            if ( dir[dir.length - 2].contains("X")){
                                if (! layPixels.contains(dir[dir.length - 2])){
                                    layPixels.add(dir[dir.length - 2]);
                                }
                            }
                            
                        }
                    }
                }
                zipFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    private String getBestMatchPixel(List<String> pixels) {
        int screenX = 0;
        int screenY = 0;
        
        // A raw width of 0 means display info has not been read yet.
        if(CldDisplayUtils.rawScreenWidth == 0){
        	CldDisplayUtils.init(); // 首次初始化
        }
        screenX = CldDisplayUtils.rawScreenWidth;
        screenY = CldDisplayUtils.rawScreenHeight;
        
        if (CldNaviUtil.isTestVerson()) {
        	// UI界面区域限制
    		int uiPadding[] = {0, 0, 0, 0};// {marginLeft, marginTop, marginRight, marginBottom}
    		// In test builds, the first line of UIPadding.cfg gives left, top, right and bottom
    		// margins, which shrink the usable area. For example, a 1280x720 screen with
    		// "0,40,0,40" becomes 1280x640. Any exception, such as a bad number or more than four
    		// values, keeps the raw size.
    		try {
    			File fFile = new File(CldOlsEnv.getInstance().getAppPath() + "/UIPadding.cfg");
    			if (fFile.exists()) {
    				BufferedReader br = new BufferedReader(new FileReader(fFile));
    				String line = br.readLine();
    				String[] arr = line.split(","); // marginLeft,marginTop,marginRight,marginBottom
    				for (int i = 0; i < arr.length; i++) {
						uiPadding[i] = Integer.parseInt(arr[i]);
					}
    				br.close();
    				// 应用区域 = 屏幕尺寸 - 边距
    				screenX = CldDisplayUtils.rawScreenWidth - uiPadding[0] - uiPadding[2];
    				screenY = CldDisplayUtils.rawScreenHeight - uiPadding[1] - uiPadding[3];
				}
    		} catch (Exception e) {}
		}
        
        int matchX = 0;
        int matchY = 0;
        // With no folder list or an unknown screen size, the method falls back to 1024X600 and
        // records that size.
        if (pixels == null || screenX == 0
                || screenY == 0) {
            setResWidth(1024);
            setResHeight(600);
            CldLog.e("CldDesignRes", "not found match dir, use default dir 1024X600");
            return "1024X600";
        } else {
            // A match from the scheme utility takes precedence; the ratio search runs only when it
            // returns empty.
            String strSchemeMatchPixel = CldSchemeUtil.getInstance().getSchemeMatchPixel(pixels);
            if(TextUtils.isEmpty(strSchemeMatchPixel)) {
                // The first parsable entry seeds the match, an exact size match ends the search at
                // once, and otherwise an entry replaces the match only if its width/height ratio
                // is strictly closer to the screen's, so ties keep the earlier entry. For example,
                // for a 1280x720 screen (1.778), 1024X600 (1.707) beats 800X480 (1.667).
                float fScreen = (float) screenX / screenY;
                for (String item : pixels) {
                    String[] vXY = item.split("X");
                    if(vXY.length>1){
                        int itemX = Integer.parseInt(vXY[0]);
                        int itemY = Integer.parseInt(vXY[1]);
                        if (matchX == 0 || matchY == 0) {
                            matchX = itemX;
                            matchY = itemY;
                        } else {
                            if (itemX == 0 || itemY == 0) {
                                continue;
                            }
                            // 绝对尺寸相同，相对尺寸接近的情况下，保持一个随机的值，一个固定值，不特意调整
                            else if ((itemX == screenX) && (itemY == screenY)) {
                                matchX = itemX;
                                matchY = itemY;
                                break;
                            } else {
                                float fRawlayPixel = (float) itemX / itemY;
                                float fMatchlayPixel = (float) matchX / matchY;
                                if (Math.abs(fScreen - fRawlayPixel) < Math.abs(fScreen - fMatchlayPixel)) {
                                    matchX = itemX;
                                    matchY = itemY;
                                }
                            }
                        }
                    }
                }
            } else {
                String[] vXY = strSchemeMatchPixel.split("X");
                matchX = Integer.parseInt(vXY[0]);
                matchY = Integer.parseInt(vXY[1]);
            }
        }
        // Reached, for example, with an empty folder list, where no entry seeds the match.
        if (matchX == 0 || matchY == 0) {
            setResWidth(1024);
            setResHeight(600);
            CldLog.e("CldDesignRes", "not found match dir, use default dir 1024X600");
            return "1024X600";
        }
        setResWidth(matchX);
        setResHeight(matchY);
        return matchX + "X" + matchY;
    }

    /**
     * Scans the archive only once; later calls reuse the cached list but redo the screen matching.
     */
    public String getAutoResDir() {
        if (layPixels == null) {
            getResPixels();
        }
        
        return getBestMatchPixel(layPixels);
    }

    /**
     * Resolves the folder once and caches it. A configured folder is used as given, and its size
     * is recorded only if it splits into at least two "X" parts. A trailing slash is appended so
     * callers can concatenate file names; a null result is not cached and is recomputed next time.
     */
    private String getResEndDir() {
        String dir = null;
        if (mResEnd != null) {
            dir = mResEnd;
        } else {
            if (CldConfig.getIns().isAutoSelectRes()) {
                dir = getAutoResDir();
            } else {
                dir = CldConfig.getIns().getSpecifiedResDir();
                String[] vXY = dir.split("X");
                if(vXY.length>1){
                    int matchX = Integer.parseInt(vXY[0]);
                    int matchY = Integer.parseInt(vXY[1]);
                    setResWidth(matchX);
                    setResHeight(matchY);
                }
            }
            
            if (!TextUtils.isEmpty(dir) && !dir.endsWith("/")) {
                dir += "/";
            }
            if(mResWidth == RES_TYPE.Std.resWidth && mResHeight == RES_TYPE.Std.resHeight){
            	CldConfig.getIns().setResType(RES_TYPE.Std);
            }else if(mResWidth == RES_TYPE.Rearview.resWidth && mResHeight == RES_TYPE.Rearview.resHeight){
            	CldConfig.getIns().setResType(RES_TYPE.Rearview);
            }
            mResEnd = dir;
        }
        
        return dir;
    }

    /**
     * Without a listener this yields, for example, appPath + "/lay/std/1024X600/", with "layouts/"
     * appended when packaged layouts are not used.
     */
    public String getLayDir() {
    	String layDir = null;
    	if(resListener != null){
    		layDir = resListener.getLayDir();
    	}else{
    		if (mLayPath == null) {
	            // 这里后面的“/”不能去掉
	        	mLayPath = CldNvBaseEnv.getAppPath() + "/lay/" + getResSubDir() + getResEndDir();
	        }
	        layDir = CldConfig.getIns().isNonusePackagedLay() ? mLayPath + "layouts/" : mLayPath;
    	}
    	return layDir;
    }

    /**
     * Same caching as getLayDir, under "/dll/" instead of "/lay/", with no extra subfolder.
     */
    public String getPicDir() {
    	String dllDir = null;
    	if(resListener != null){
    		dllDir = resListener.getDllDir();
    	}else{
    		if (mPicPath == null) {
	        	mPicPath = CldNvBaseEnv.getAppPath() + "/dll/" + getResSubDir() + getResEndDir();
	        }
	        dllDir = mPicPath;
    	}
    	return dllDir;
    }
    
    /**
     * Shared pictures live in a fixed common folder that does not depend on the chosen resolution.
     */
    public String getPicComDir() {
    	return CldNvBaseEnv.getAppPath() + "/dll/" + getResSubDir() + "common/";
    }

    /**
     * Stays 0 until a resolution folder has been chosen.
     */
    public int getResWidth() {
        return mResWidth;
    }

    private void setResWidth(int mResWidth) {
        this.mResWidth = mResWidth;
    }

    public int getResHeight() {
        return mResHeight;
    }

    private void setResHeight(int mResHeight) {
        this.mResHeight = mResHeight;
    }
    
    /**
     * Returned directories are used directly, with file names such as NaviLayer.lay appended, so
     * each must end with a slash.
     */
    public interface ICldDesignResListener{
    	String getLayDir();
    	String getDllDir();
    }
}
