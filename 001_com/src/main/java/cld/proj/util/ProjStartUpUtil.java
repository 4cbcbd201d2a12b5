/*
 * Startup helpers that prepare files under the app path. One writes a screen padding config once;
 * the other copies every asset under the "empty" asset folder into a matching folder on disk. Both
 * build paths from CldNaviCtx.getAppPath(), so the navi context must be ready before either is
 * called.
 */
package cld.proj.util;

import android.content.res.AssetManager;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.util.CldDisplayUtils;
import com.belbetra.file.CldFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ProjStartUpUtil {

    /**
     * 创建位置补偿文件
     * 
     * @param scenePadding 图片补偿
     */
    public static void createScenePaddingCfg(int scenePadding) {

        String path = CldNaviCtx.getAppPath() + File.separator + "ScenePadding.cfg";
        // The file is only written when absent, so a later call with a different padding leaves
        // the existing content in place.
        if (!CldFile.isExist(path)) {
            // The content is the raw screen width on one line, then padding,0,padding,0; for width
            // 1920 and padding 20 this gives 1920 and then 20,0,20,0.
            String scenePaddingInfo = CldDisplayUtils.rawScreenWidth + "\n"
                    + scenePadding + "," + 0 + "," + scenePadding + "," + 0;
            CldFile.write(path, scenePaddingInfo.getBytes(), scenePaddingInfo.getBytes().length, false);
        }

    }

    public static void copyFileFromAssets() {
        AssetManager am = CldNaviCtx.getAppContext().getAssets();
        String[] lists = null;
        try {
            lists = am.list("empty");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // If listing fails, lists stays null and nothing is copied. An IOException during a
            // copy skips the remaining files, and each target that is opened is truncated and
            // overwritten.
            if (lists != null && lists.length > 0) {
                File file = new File(CldNaviCtx.getAppPath() + File.separator + "empty");
                file.mkdirs();
                for (String str : lists) {
                    InputStream is = CldNaviCtx.getAppContext().getResources().getAssets()
                            .open("empty" + File.separator + str);
                    FileOutputStream fos = new FileOutputStream(new File(CldNaviCtx.getAppPath() + File.separator
                            + "empty" + File.separator + str));
                    int len = -1;
                    byte[] buffer = new byte[1024];
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    is.close();
                    fos.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
