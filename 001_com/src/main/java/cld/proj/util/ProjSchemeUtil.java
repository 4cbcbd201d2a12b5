/*
 * Decides whether the running device is one of two known special products: the scheme name passed
 * in must equal the device's Build.MODEL, and the raw screen size kept by CldDisplayUtils must
 * match that product's width and height.
 */
package cld.proj.util;

import android.os.Build;
import android.text.TextUtils;

import com.belbetra.cc.util.CldDisplayUtils;

public class ProjSchemeUtil {
    private static final int HLYD_V99_HEIGHT = 480;

    private static final int FG_A95_WIDTH = 1920;
    private static final int FG_A95_HEIGHT = 480;
    
    public static final String HLYD_V99 = "HlydV99";
    
    private static final int HLYD_V99_WIDTH = 1920;

    public static final String FG_A95 = "FeigeA900";

    /**
     * 是否是特殊产品
     * @param strSchemeName 产品名称
     * @return true：特殊产品 false：不是
     */
    public static boolean isSpecialScheme(String strSchemeName){
        boolean isSchemeSpecial = false;
        String strDeviceModel = Build.MODEL;
        
        // All checks must hold, so a null or empty model or name returns false. For example, model
        // HlydV99 on a 1920x480 raw screen gives true, but on 1920x720 it gives false. Any other
        // name falls through both branches and stays false.
        if(!TextUtils.isEmpty(strDeviceModel) &&
                !TextUtils.isEmpty(strSchemeName) &&
                strDeviceModel.equals(strSchemeName)){
            if(strSchemeName.equals(HLYD_V99)){
                if(CldDisplayUtils.rawScreenWidth == HLYD_V99_WIDTH &&
                        CldDisplayUtils.rawScreenHeight == HLYD_V99_HEIGHT){
                    isSchemeSpecial = true;
                }
            }else if(strSchemeName.equals(FG_A95)){
                if(CldDisplayUtils.rawScreenWidth == FG_A95_WIDTH &&
                        CldDisplayUtils.rawScreenHeight == FG_A95_HEIGHT){
                    isSchemeSpecial = true;
                }
            }
        }
        return isSchemeSpecial;
    }
    
}
