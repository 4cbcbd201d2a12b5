/*
 * Chooses the app's data directory by reading storage-path system properties in priority order. A
 * NaviOne folder name is appended to each path, and the first path whose folder exists is taken.
 * The internal-storage path is accepted even when its folder is missing. The chosen path is stored
 * with CldNaviCtx.setAppPath and also returned to the caller.
 */
package cld.proj.init;

import android.text.TextUtils;

import cld.proj.util.ProjSystemPropertyUtils;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.file.CldFile;
import com.belbetra.log.CldLog;
import com.belbetra.publicInterface.IReadNaviOnePathListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProjGetNaviOnePath implements IReadNaviOnePathListener{

	public static final String NAVIONE = "NaviOne";
	public static final String KEY_SYSTEMPROPERTY_SDCARDPATH = "ro.nwd.internal.path";
	public static final String KEY_SYSTEMPROPERTY_MAPCARDPATH = "ro.nwd.mapcard.path";
	public static final String KEY_SYSTEMPROPERTY_USB1PATH = "ro.nwd.usb1.path";
	public static final String KEY_SYSTEMPROPERTY_USB2PATH = "ro.nwd.usb2.path";
	public static final String KEY_SYSTEMPROPERTY_USB3PATH = "ro.nwd.usb3.path";
	public static final String KEY_SYSTEMPROPERTY_MEDIACARDPATH = "ro.nwd.mediacard.path";

	@Override
	public String readNaviOnePath() {
		
		// List order is the search priority: map card, USB 1 to 3, internal storage, media card.
		List<String> pathList = new ArrayList<String>();
		pathList.add(0,KEY_SYSTEMPROPERTY_MAPCARDPATH);
		pathList.add(1,KEY_SYSTEMPROPERTY_USB1PATH);
		pathList.add(2,KEY_SYSTEMPROPERTY_USB2PATH);
		pathList.add(3,KEY_SYSTEMPROPERTY_USB3PATH);
		pathList.add(4,KEY_SYSTEMPROPERTY_SDCARDPATH);
		pathList.add(5,KEY_SYSTEMPROPERTY_MEDIACARDPATH);
		
		String path =null;
		if(null!=pathList && pathList.size()>0){
			// The bound of size()-1 means only indices 0 to 4 are tried.
			for(int i=0;i<pathList.size()-1;i++){
				path = ProjSystemPropertyUtils.getProperty(pathList.get(i));
				if(null!=path && !TextUtils.isEmpty(path))
				{
					// This avoids a doubled separator: "/mnt/x/" becomes "/mnt/x/NaviOne" and
					// "/mnt/x" becomes "/mnt/x/NaviOne".
					if (path.endsWith("/")) {
						path += NAVIONE;
					}else {
						path += File.separator + NAVIONE;
					}
					
					// The internal-storage entry ends the search even if its NaviOne folder does
					// not exist, so it serves as the fallback.
					if(CldFile.isExist(path)||pathList.get(i).equals(KEY_SYSTEMPROPERTY_SDCARDPATH))
					{
						break;
					}
				}
			}
		}
		// If the last property read was empty, no app path is set and that empty or null value is
		// returned.
		if(null!=path&&!TextUtils.isEmpty(path)){
			CldNaviCtx.setAppPath(path);	
			CldLog.f("Vincent", "ProjGetNaviOnePath -- path:"+path);
		}
		
		return path;
	}
}
