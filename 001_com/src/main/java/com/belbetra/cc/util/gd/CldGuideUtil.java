/*
 * Maps guidance codes from the navigation engine to integer image IDs, and reports the road name
 * at the current location. Camera and safety lookups each come in two overloads. One takes an
 * HPGDPinExInfo. The other takes the raw code (and speed limit) plus an isSmall flag, and with
 * isSmall false it returns exactly what the first overload returns for every code. Direction text
 * comes from sorting an angle into eight sectors, and lane images come from the unsigned value of
 * a lane byte. getLocRoadName and isSameCellIDAndLinkID share three static fields that cache the
 * last lookup's cell ID, link ID and name, so repeated calls on one link skip the route-plan
 * query.
 */
package com.belbetra.cc.util.gd;

import android.text.TextUtils;

import com.belbetra.cc.scene.common.MDRoadName;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.util.CldBitUtil;

import hmi.mapctrls.HPMapAPI;
import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPLocAPI;

/**
 * Stateless apart from the three static cache fields below, which only getLocRoadName writes and
 * only getLocRoadName and isSameCellIDAndLinkID read; every lookup method returns 0 or null for an
 * input it does not list.
 */
public class CldGuideUtil {
    /**
     * Starts at 0, so a position reporting cell 0 and link 0 before any real lookup is treated as
     * cached and gets the empty initial name.
     */
    private static int  lLastLocRoadCellID = 0;// 记录上次道路级索引，避免频繁查询
    /**
     * Compared together with the cell ID; a match requires both IDs to be equal, since a link ID
     * alone is not used as the key.
     */
    private static int  lLastLocRoadLinkID = 0;
    /**
     * Written even when the lookup produced an empty string, so an empty result is also cached for
     * its link until the cell or link changes.
     */
    private static String strLastLocRoadName = "";// 若位置有更新，则同步更新该数据

    /**
     * Returns the image ID for a camera pin from its code and speed limit, using the same tables
     * as the isSmall=false path of the int overload; codes outside 1–14 return 0.
     */
    public static int getCameraImageID( HPGuidanceAPI.HPGDPinExInfo cameraInfo){

        // Stays 0 when no case or band matches, which callers receive as the no-image result.
        int lImageID = 0;
        // getSpeedLimit is re-read for each band test below rather than stored once, so the value
        // must not change between calls on the same pin.
        switch(cameraInfo.getCode()){

            // Speed bands are 10 wide: for a limit L in 0–169 the ID is 7060 plus 10 times L/10,
            // e.g. L=65 gives band 6 and 7120. Negative limits fall into the first band, and L of
            // 170 or more matches nothing and leaves 0.
            case 1: 

                // The first true test wins, so each branch only needs an upper bound; the lower
                // bound is implied by the failed tests before it.
                if(cameraInfo.getSpeedLimit()<10){
                    lImageID = 7060;
                }else if(cameraInfo.getSpeedLimit()<20){
                    lImageID = 7070;
                }else if(cameraInfo.getSpeedLimit()<30){
                    lImageID = 7080;
                }else if(cameraInfo.getSpeedLimit()<40){
                    lImageID = 7090;
                }else if(cameraInfo.getSpeedLimit()<50){
                    lImageID = 7100;
                }else if(cameraInfo.getSpeedLimit()<60){
                    lImageID = 7110;
                }else if(cameraInfo.getSpeedLimit()<70){
                    lImageID = 7120;
                }else if(cameraInfo.getSpeedLimit()<80){
                    lImageID = 7130;
                }else if(cameraInfo.getSpeedLimit()<90){
                    lImageID = 7140;
                }else if(cameraInfo.getSpeedLimit()<100){
                    lImageID = 7150;
                }else if(cameraInfo.getSpeedLimit()<110){
                    lImageID = 7160;
                }else if(cameraInfo.getSpeedLimit()<120){
                    lImageID = 7170;
                }else if(cameraInfo.getSpeedLimit()<130){
                    lImageID = 7180;
                }else if(cameraInfo.getSpeedLimit()<140){
                    lImageID = 7190;
                }else if(cameraInfo.getSpeedLimit()<150){
                    lImageID = 7200;
                }else if(cameraInfo.getSpeedLimit()<160){
                    lImageID = 7210;
                }else if(cameraInfo.getSpeedLimit()<170){
                    lImageID = 7220;
                }
                break;
            // Matches code 1 band for band except below 10, where it returns 7670, the same ID
            // that code 5 returns.
            case 2:

                // Only this lowest band differs from code 1; from 10 upward the IDs are identical.
                if(cameraInfo.getSpeedLimit()<10){
                    lImageID = 7670;
                }else if(cameraInfo.getSpeedLimit()<20){
                    lImageID = 7070;
                }else if(cameraInfo.getSpeedLimit()<30){
                    lImageID = 7080;
                }else if(cameraInfo.getSpeedLimit()<40){
                    lImageID = 7090;
                }else if(cameraInfo.getSpeedLimit()<50){
                    lImageID = 7100;
                }else if(cameraInfo.getSpeedLimit()<60){
                    lImageID = 7110;
                }else if(cameraInfo.getSpeedLimit()<70){
                    lImageID = 7120;
                }else if(cameraInfo.getSpeedLimit()<80){
                    lImageID = 7130;
                }else if(cameraInfo.getSpeedLimit()<90){
                    lImageID = 7140;
                }else if(cameraInfo.getSpeedLimit()<100){
                    lImageID = 7150;
                }else if(cameraInfo.getSpeedLimit()<110){
                    lImageID = 7160;
                }else if(cameraInfo.getSpeedLimit()<120){
                    lImageID = 7170;
                }else if(cameraInfo.getSpeedLimit()<130){
                    lImageID = 7180;
                }else if(cameraInfo.getSpeedLimit()<140){
                    lImageID = 7190;
                }else if(cameraInfo.getSpeedLimit()<150){
                    lImageID = 7200;
                }else if(cameraInfo.getSpeedLimit()<160){
                    lImageID = 7210;
                }else if(cameraInfo.getSpeedLimit()<170){
                    lImageID = 7220;
                }
                break;
            // Same table as code 2, including 7670 for limits under 10.
            case 3:
                if(cameraInfo.getSpeedLimit()<10){
                    lImageID = 7670;
                }else if(cameraInfo.getSpeedLimit()<20){
                    lImageID = 7070;
                }else if(cameraInfo.getSpeedLimit()<30){
                    lImageID = 7080;
                }else if(cameraInfo.getSpeedLimit()<40){
                    lImageID = 7090;
                }else if(cameraInfo.getSpeedLimit()<50){
                    lImageID = 7100;
                }else if(cameraInfo.getSpeedLimit()<60){
                    lImageID = 7110;
                }else if(cameraInfo.getSpeedLimit()<70){
                    lImageID = 7120;
                }else if(cameraInfo.getSpeedLimit()<80){
                    lImageID = 7130;
                }else if(cameraInfo.getSpeedLimit()<90){
                    lImageID = 7140;
                }else if(cameraInfo.getSpeedLimit()<100){
                    lImageID = 7150;
                }else if(cameraInfo.getSpeedLimit()<110){
                    lImageID = 7160;
                }else if(cameraInfo.getSpeedLimit()<120){
                    lImageID = 7170;
                }else if(cameraInfo.getSpeedLimit()<130){
                    lImageID = 7180;
                }else if(cameraInfo.getSpeedLimit()<140){
                    lImageID = 7190;
                }else if(cameraInfo.getSpeedLimit()<150){
                    lImageID = 7200;
                }else if(cameraInfo.getSpeedLimit()<160){
                    lImageID = 7210;
                }else if(cameraInfo.getSpeedLimit()<170){
                    lImageID = 7220;
                }
                break;

            // Codes 4 and 14 share one table; these are the same two codes that isRegionSpeed
            // accepts.
            case 4:
            case 14:
                // Unlike codes 1–3, the raw speed limit is first passed through
                // CldBitUtil.getBitsValFromInt with arguments 0 and 15, and the bands are compared
                // against that result instead of the raw value.
                int speedLimit = CldBitUtil.getBitsValFromInt(cameraInfo.getSpeedLimit(),0,15);
                // Same 10-wide banding as code 1 but based at 7230: ID is 7230 plus 10 times band,
                // e.g. 65 gives 7290; 170 and above leave 0.
                if(speedLimit<10){
                    lImageID = 7230;
                }else if(speedLimit<20){
                    lImageID = 7240;
                }else if(speedLimit<30){
                    lImageID = 7250;
                }else if(speedLimit<40){
                    lImageID = 7260;
                }else if(speedLimit<50){
                    lImageID = 7270;
                }else if(speedLimit<60){
                    lImageID = 7280;
                }else if(speedLimit<70){
                    lImageID = 7290;
                }else if(speedLimit<80){
                    lImageID = 7300;
                }else if(speedLimit<90){
                    lImageID = 7310;
                }else if(speedLimit<100){
                    lImageID = 7320;
                }else if(speedLimit<110){
                    lImageID = 7330;
                }else if(speedLimit<120){
                    lImageID = 7340;
                }else if(speedLimit<130){
                    lImageID = 7350;
                }else if(speedLimit<140){
                    lImageID = 7360;
                }else if(speedLimit<150){
                    lImageID = 7370;
                }else if(speedLimit<160){
                    lImageID = 7380;
                }else if(speedLimit<170){
                    lImageID = 7390;
                }
                break;
            // Codes 5 to 13 ignore the speed limit and map to a single ID each.
            case 5:
                lImageID = 7670;
                break;
            case 6:
                lImageID = 7420;
                break;
            case 7:
                lImageID = 7410;
                break;
            case 8:
                lImageID = 7430;
                break;
            case 9:
                lImageID = 7600;
                break;
            case 10:
                lImageID = 7400;
                break;
            case 11:
                lImageID = 7610;
                break;
            case 12:
                lImageID = 7620;
                break;
            case 13:
                lImageID = 7630;
                break;
        }



        // Returns 0 for unlisted codes or for a speed-limited code whose limit is 170 or more.
        return lImageID;
    }

    /**
     * Same mapping as the pin overload when isSmall is false; when isSmall is true each branch
     * overwrites the ID it just set with its small counterpart, so the first assignment is only
     * kept in the false case.
     */
    public static int getCameraImageID(int code,int speedLimit,boolean isSmall){
        int lImageID = 0;
        // The small IDs follow two patterns checked across all cases. Speed bands use 8100 plus 10
        // times the band, whatever the code. Every fixed code uses its large ID plus 870, e.g.
        // 7420 becomes 8290.
        switch(code){

            // Code 1 example: speedLimit 45 falls in band 4, giving 7100, or 8140 when isSmall is
            // true.
            case 1: 

                if(speedLimit<10){
                    lImageID = 7060;
                    // The small ID for a band does not depend on the code, so codes 1–3 and 4/14
                    // share one small sequence from 8100 to 8260.
                    if(isSmall){
                        lImageID = 8100;
                    }
                }else if(speedLimit<20){
                    lImageID = 7070;
                    if(isSmall){
                        lImageID = 8110;
                    }
                }else if(speedLimit<30){
                    lImageID = 7080;
                    if(isSmall){
                        lImageID = 8120;
                    }
                }else if(speedLimit<40){
                    lImageID = 7090;
                    if(isSmall){
                        lImageID = 8130;
                    }
                }else if(speedLimit<50){
                    lImageID = 7100;
                    if(isSmall){
                        lImageID = 8140;
                    }
                }else if(speedLimit<60){
                    lImageID = 7110;
                    if(isSmall){
                        lImageID = 8150;
                    }
                }else if(speedLimit<70){
                    lImageID = 7120;
                    if(isSmall){
                        lImageID = 8160;
                    }
                }else if(speedLimit<80){
                    lImageID = 7130;
                    if(isSmall){
                        lImageID = 8170;
                    }
                }else if(speedLimit<90){
                    lImageID = 7140;
                    if(isSmall){
                        lImageID = 8180;
                    }
                }else if(speedLimit<100){
                    lImageID = 7150;
                    if(isSmall){
                        lImageID = 8190;
                    }
                }else if(speedLimit<110){
                    lImageID = 7160;
                    if(isSmall){
                        lImageID = 8200;
                    }
                }else if(speedLimit<120){
                    lImageID = 7170;
                    if(isSmall){
                        lImageID = 8210;
                    }
                }else if(speedLimit<130){
                    lImageID = 7180;
                    if(isSmall){
                        lImageID = 8220;
                    }
                }else if(speedLimit<140){
                    lImageID = 7190;
                    if(isSmall){
                        lImageID = 8230;
                    }
                }else if(speedLimit<150){
                    lImageID = 7200;
                    if(isSmall){
                        lImageID = 8240;
                    }
                }else if(speedLimit<160){
                    lImageID = 7210;
                    if(isSmall){
                        lImageID = 8250;
                    }
                }else if(speedLimit<170){
                    lImageID = 7220;
                    if(isSmall){
                        lImageID = 8260;
                    }
                }
                break;
            // Differs from code 1 only below 10, where the large ID is 7670 and the small one
            // 8540, the same pair that code 5 uses.
            case 2: 
                if(speedLimit<10){
                    lImageID = 7670;
                    if(isSmall){
                        lImageID = 8540;
                    }
                }else if(speedLimit<20){
                    lImageID = 7070;
                    if(isSmall){
                        lImageID = 8110;
                    }
                }else if(speedLimit<30){
                    lImageID = 7080;
                    if(isSmall){
                        lImageID = 8120;
                    }
                }else if(speedLimit<40){
                    lImageID = 7090;
                    if(isSmall){
                        lImageID = 8130;
                    }
                }else if(speedLimit<50){
                    lImageID = 7100;
                    if(isSmall){
                        lImageID = 8140;
                    }
                }else if(speedLimit<60){
                    lImageID = 7110;
                    if(isSmall){
                        lImageID = 8150;
                    }
                }else if(speedLimit<70){
                    lImageID = 7120;
                    if(isSmall){
                        lImageID = 8160;
                    }
                }else if(speedLimit<80){
                    lImageID = 7130;
                    if(isSmall){
                        lImageID = 8170;
                    }
                }else if(speedLimit<90){
                    lImageID = 7140;
                    if(isSmall){
                        lImageID = 8180;
                    }
                }else if(speedLimit<100){
                    lImageID = 7150;
                    if(isSmall){
                        lImageID = 8190;
                    }
                }else if(speedLimit<110){
                    lImageID = 7160;
                    if(isSmall){
                        lImageID = 8200;
                    }
                }else if(speedLimit<120){
                    lImageID = 7170;
                    if(isSmall){
                        lImageID = 8210;
                    }
                }else if(speedLimit<130){
                    lImageID = 7180;
                    if(isSmall){
                        lImageID = 8220;
                    }
                }else if(speedLimit<140){
                    lImageID = 7190;
                    if(isSmall){
                        lImageID = 8230;
                    }
                }else if(speedLimit<150){
                    lImageID = 7200;
                    if(isSmall){
                        lImageID = 8240;
                    }
                }else if(speedLimit<160){
                    lImageID = 7210;
                    if(isSmall){
                        lImageID = 8250;
                    }
                }else if(speedLimit<170){
                    lImageID = 7220;
                    if(isSmall){
                        lImageID = 8260;
                    }
                }
                break;
            // Identical to code 2 for every band and both sizes.
            case 3:
                if(speedLimit<10){
                    lImageID = 7670;
                    if(isSmall){
                        lImageID = 8540;
                    }
                }else if(speedLimit<20){
                    lImageID = 7070;
                    if(isSmall){
                        lImageID = 8110;
                    }
                }else if(speedLimit<30){
                    lImageID = 7080;
                    if(isSmall){
                        lImageID = 8120;
                    }
                }else if(speedLimit<40){
                    lImageID = 7090;
                    if(isSmall){
                        lImageID = 8130;
                    }
                }else if(speedLimit<50){
                    lImageID = 7100;
                    if(isSmall){
                        lImageID = 8140;
                    }
                }else if(speedLimit<60){
                    lImageID = 7110;
                    if(isSmall){
                        lImageID = 8150;
                    }
                }else if(speedLimit<70){
                    lImageID = 7120;
                    if(isSmall){
                        lImageID = 8160;
                    }
                }else if(speedLimit<80){
                    lImageID = 7130;
                    if(isSmall){
                        lImageID = 8170;
                    }
                }else if(speedLimit<90){
                    lImageID = 7140;
                    if(isSmall){
                        lImageID = 8180;
                    }
                }else if(speedLimit<100){
                    lImageID = 7150;
                    if(isSmall){
                        lImageID = 8190;
                    }
                }else if(speedLimit<110){
                    lImageID = 7160;
                    if(isSmall){
                        lImageID = 8200;
                    }
                }else if(speedLimit<120){
                    lImageID = 7170;
                    if(isSmall){
                        lImageID = 8210;
                    }
                }else if(speedLimit<130){
                    lImageID = 7180;
                    if(isSmall){
                        lImageID = 8220;
                    }
                }else if(speedLimit<140){
                    lImageID = 7190;
                    if(isSmall){
                        lImageID = 8230;
                    }
                }else if(speedLimit<150){
                    lImageID = 7200;
                    if(isSmall){
                        lImageID = 8240;
                    }
                }else if(speedLimit<160){
                    lImageID = 7210;
                    if(isSmall){
                        lImageID = 8250;
                    }
                }else if(speedLimit<170){
                    lImageID = 7220;
                    if(isSmall){
                        lImageID = 8260;
                    }
                }
                break;

            // The bit extraction applies to the speedLimit argument here too, so a caller may pass
            // the same raw value it passes for other codes.
            case 4:
            case 14:
                // Kept in a separate variable so the raw speedLimit parameter is not reused after
                // extraction.
                int realSpeedLimit = CldBitUtil.getBitsValFromInt(speedLimit,0,15);
                // Large IDs run 7230 to 7390, but small IDs reuse the 8100–8260 sequence of code
                // 1, so at small size an interval band and a code-1 band with the same limit look
                // up the same ID.
                if(realSpeedLimit<10){
                    lImageID = 7230;
                    if(isSmall){
                        lImageID = 8100;
                    }
                }else if(realSpeedLimit<20){
                    lImageID = 7240;
                    if(isSmall){
                        lImageID = 8110;
                    }
                }else if(realSpeedLimit<30){
                    lImageID = 7250;
                    if(isSmall){
                        lImageID = 8120;
                    }
                }else if(realSpeedLimit<40){
                    lImageID = 7260;
                    if(isSmall){
                        lImageID = 8130;
                    }
                }else if(realSpeedLimit<50){
                    lImageID = 7270;
                    if(isSmall){
                        lImageID = 8140;
                    }
                }else if(realSpeedLimit<60){
                    lImageID = 7280;
                    if(isSmall){
                        lImageID = 8150;
                    }
                }else if(realSpeedLimit<70){
                    lImageID = 7290;
                    if(isSmall){
                        lImageID = 8160;
                    }
                }else if(realSpeedLimit<80){
                    lImageID = 7300;
                    if(isSmall){
                        lImageID = 8170;
                    }
                }else if(realSpeedLimit<90){
                    lImageID = 7310;
                    if(isSmall){
                        lImageID = 8180;
                    }
                }else if(realSpeedLimit<100){
                    lImageID = 7320;
                    if(isSmall){
                        lImageID = 8190;
                    }
                }else if(realSpeedLimit<110){
                    lImageID = 7330;
                    if(isSmall){
                        lImageID = 8200;
                    }
                }else if(realSpeedLimit<120){
                    lImageID = 7340;
                    if(isSmall){
                        lImageID = 8210;
                    }
                }else if(realSpeedLimit<130){
                    lImageID = 7350;
                    if(isSmall){
                        lImageID = 8220;
                    }
                }else if(realSpeedLimit<140){
                    lImageID = 7360;
                    if(isSmall){
                        lImageID = 8230;
                    }
                }else if(realSpeedLimit<150){
                    lImageID = 7370;
                    if(isSmall){
                        lImageID = 8240;
                    }
                }else if(realSpeedLimit<160){
                    lImageID = 7380;
                    if(isSmall){
                        lImageID = 8250;
                    }
                }else if(realSpeedLimit<170){
                    lImageID = 7390;
                    if(isSmall){
                        lImageID = 8260;
                    }
                }

                break;
            // From here each code has one fixed pair, and the small ID is always the large ID plus
            // 870, e.g. 7670 and 8540.
            case 5:
                lImageID = 7670;
                if(isSmall){
                    lImageID = 8540;
                }
                break;
            case 6:
                lImageID = 7420;
                if(isSmall){
                    lImageID = 8290;
                }
                break;
            case 7:
                lImageID = 7410;
                if(isSmall){
                    lImageID = 8280;
                }
                break;
            case 8:
                lImageID = 7430;
                if(isSmall){
                    lImageID = 8300;
                }
                break;
            case 9:
                lImageID = 7600;
                if(isSmall){
                    lImageID = 8470;
                }
                break;
            case 10:
                lImageID = 7400;
                if(isSmall){
                    lImageID = 8270;
                }
                break;
            case 11:
                lImageID = 7610;
                if(isSmall){
                    lImageID = 8480;
                }
                break;
            case 12:
                lImageID = 7620;
                if(isSmall){
                    lImageID = 8490;
                }
                break;
            case 13:
                lImageID = 7630;
                if(isSmall){
                    lImageID = 8500;
                }
                break;
        }



        // Returns 0 for codes outside 1–14 or for banded codes whose limit reaches 170.
        return lImageID;
    }

    /**
     * Maps safety codes 1001–1020 to image IDs, the same values the int overload returns with
     * isSmall false; any other code returns 0.
     */
    public static int getSafetyImageID(HPGuidanceAPI.HPGDPinExInfo camera){
        int lImageID = 0;
        // Several codes share IDs with the camera table: 1006, 1008, 1010 and 1016 return the IDs
        // of camera codes 13, 11, 12 and 9.
        switch(camera.getCode())
        {
            // Codes 1001 and 1002 return the same ID.
            case 1001:
                lImageID = 7590;
                break;
            case 1002:
                lImageID = 7590;
                break;
            case 1003:
                lImageID = 7560;
                break;
            case 1004:
                lImageID = 7570;
                break;
            case 1005:
                lImageID = 7450;
                break;
            case 1006:
                lImageID = 7630;
                break;
            case 1007:
                lImageID = 7580;
                break;
            case 1008:
                lImageID = 7610;
                break;
            case 1009:
                lImageID = 7520;
                break;
            case 1010:
                lImageID = 7620;
                break;
            case 1011:
                lImageID = 7460;
                break;
            case 1012:
                lImageID = 7500;
                break;
            case 1013:
                lImageID = 7470;
                break;
            case 1014:
                lImageID = 7480;
                break;
            case 1015:
                lImageID = 7490;
                break;
            case 1016:
                lImageID = 7600;
                break;
            case 1017:
                lImageID = 7530;
                break;
            case 1018:
                lImageID = 7510;
                break;
            case 1019:
                lImageID = 7540;
                break;
            case 1020:
                lImageID = 7660;
                break;
        }


        // 0 means the code is not in this table, including camera codes 1–14.
        return lImageID;
    }

    /**
     * Same table as the pin overload; when isSmall is true each case replaces the ID with its
     * small form, which is the large ID plus 870 for every listed code, e.g. 1005 gives 7450 or
     * 8320.
     */
    public static int getSafetyImageID(int code,boolean isSmall){
        int lImageID = 0;
        switch(code)
        {
            // As in the pin overload, 1001 and 1002 give one shared pair, 7590 and 8460.
            case 1001:
                lImageID = 7590;
                if(isSmall){
                    lImageID = 8460;
                }
                break;
            case 1002:
                lImageID = 7590;
                if(isSmall){
                    lImageID = 8460;
                }
                break;
            case 1003:
                lImageID = 7560;
                if(isSmall){
                    lImageID = 8430;
                }
                break;
            case 1004:
                lImageID = 7570;
                if(isSmall){
                    lImageID = 8440;
                }
                break;
            case 1005:
                lImageID = 7450;
                if(isSmall){
                    lImageID = 8320;
                }
                break;
            case 1006:
                lImageID = 7630;
                if(isSmall){
                    lImageID = 8500;
                }
                break;
            case 1007:
                lImageID = 7580;
                if(isSmall){
                    lImageID = 8450;
                }
                break;
            case 1008:
                lImageID = 7610;
                if(isSmall){
                    lImageID = 8480;
                }
                break;
            case 1009:
                lImageID = 7520;
                if(isSmall){
                    lImageID = 8390;
                }
                break;
            case 1010:
                lImageID = 7620;
                if(isSmall){
                    lImageID = 8490;
                }
                break;
            case 1011:
                lImageID = 7460;
                if(isSmall){
                    lImageID = 8330;
                }
                break;
            case 1012:
                lImageID = 7500;
                if(isSmall){
                    lImageID = 8370;
                }
                break;
            case 1013:
                lImageID = 7470;
                if(isSmall){
                    lImageID = 8340;
                }
                break;
            case 1014:
                lImageID = 7480;
                if(isSmall){
                    lImageID = 8350;
                }
                break;
            case 1015:
                lImageID = 7490;
                if(isSmall){
                    lImageID = 8360;
                }
                break;
            case 1016:
                lImageID = 7600;
                if(isSmall){
                    lImageID = 8470;
                }
                break;
            case 1017:
                lImageID = 7530;
                if(isSmall){
                    lImageID = 8400;
                }
                break;
            case 1018:
                lImageID = 7510;
                if(isSmall){
                    lImageID = 8380;
                }
                break;
            case 1019:
                lImageID = 7540;
                if(isSmall){
                    lImageID = 8410;
                }
                break;
            // The last listed code; values from 1021 upward fall through and leave 0.
            case 1020:
                lImageID = 7660;
                if(isSmall){
                    lImageID = 8530;
                }
                break;
        }


        // Returns 0 for any unlisted code whichever size is asked for.
        return lImageID;
    }

    /** 是否为区间测速 */
    public static boolean isRegionSpeed(int code){
        // Only codes 4 and 14 count, which are also the two codes whose speed limit
        // getCameraImageID runs through the bit extraction.
        if(code==4||code==14) {
            return true;
        }

        return false;
    }

    /**
     * Converts an angle into one of eight direction strings by first picking a sector number and
     * then a string. An input that selects no sector returns null, not an empty string.
     */
    public static String getDirectionDescText( int angel ){

        //角度转方位
        int  iDirection = -1;
        // Stays null unless a case in the switch below assigns it.
        String directionText = null;
        // The north sector wraps around the ends: anything above 330 or below 22 goes here,
        // including negative angles, so -5 returns the same text as 10.
        if(angel>330 || angel<22){
            // The sector numbers are internal codes that feed only the switch below; their order
            // does not follow the compass order of the tests.
            iDirection=4;//正北
        }else if(angel<66){
            iDirection=6;//东北
        }else if(angel<110){
            iDirection=1;//正东
        }else if(angel<154){
            iDirection=5;//东南
        }else if(angel<198){
            iDirection=2;//正南
        }else if(angel<242){
            iDirection=8;//西南
        }else if(angel<286){
            iDirection=3;//正西
        }else if(angel<330){
            // An angle of exactly 330 fails this test and also fails the greater-than-330 test
            // above, so iDirection stays -1 and the method returns null.
            iDirection=7;//西北
        }

        // -1 reaches the default branch and leaves directionText null.
        switch (iDirection) {
            case 0:
                directionText = "";
                break;
            case 1:
                directionText = "\u4e1c";
                break;
            case 2:
                directionText = "\u5357";
                break;
            case 3:
                directionText = "\u897f";
                break;
            case 4:
                directionText = "\u5317";
                break;
            case 5:
                directionText = "\u4e1c\u5357";
                break;
            case 6:
                directionText = "\u4e1c\u5317";
                break;
            case 7:
                directionText = "\u897f\u5317";
                break;
            case 8:
                directionText = "\u897f\u5357";
                break;
            default:
                break;
        }
        // Callers must handle a null result, e.g. for an angle of 330.
        return directionText;

    }

    /**
     * Maps a lane type byte to an image ID by its unsigned value; unlisted values return 0.
     */
    public static int getLaneImage( byte laneType) {

        // Remains 0 when the unsigned value is not in the table below.
        int lImageID=0;
        // Masking with 0xff turns the signed byte into 0–255, so a byte of -128 becomes 128 and
        // matches the first case instead of a negative one.
        int type = laneType&0xff;
        // The table is paired on the 0x80 bit. For every listed low value t (0–32 and odd 65–95),
        // value t+128 is also listed and its ID is exactly 10 less, e.g. 1 gives 50310 and 129
        // gives 50300.
        switch(type){
            case 128:
                lImageID = 50740;
                break;
            case 129:
                lImageID = 50300;
                break;
            case 130:
                lImageID = 50260;
                break;
            case 131:
                lImageID = 50440;
                break;
            case 132:
                lImageID = 50240;
                break;
            case 133:
                lImageID = 50380;
                break;
            case 134:
                lImageID = 50340;
                break;
            case 135:
                lImageID = 50540;
                break;
            case 136:
                lImageID = 50280;
                break;
        case 137:
            lImageID = 50480;
            break;
        case 138:
            lImageID = 50420;
            break;
        case 139:
            lImageID = 50620;
            break;
        case 140:
            lImageID = 50360;
            break;
        case 141:
            lImageID = 50580;
            break;
        case 142:
            lImageID = 50520;
            break;
        case 143:
            lImageID = 50660;
            break;
        case 144:
            lImageID = 50700;
            break;
        case 145:
            lImageID = 50860;
            break;
        case 146:
            lImageID = 50820;
            break;
        case 147:
            lImageID = 51000;
            break;
        case 148:
            lImageID = 50800;
            break;
        case 149:
            lImageID = 50940;
            break;
        case 150:
            lImageID = 50900;
            break;
        case 151:
            lImageID = 51100;
            break;
        case 152:
            lImageID = 50840;
            break;
        case 153:
            lImageID = 51040;
            break;
        case 154:
            lImageID = 50980;
            break;
        case 155:
            lImageID = 51180;
            break;
        case 156:
            lImageID = 50920;
            break;
        case 157:
            lImageID = 51140;
            break;
        case 158:
            lImageID = 51080;
            break;
        case 159:
            lImageID = 51220;
            break;
        case 160:
            lImageID = 50760;
            break;
        // From 193 to 223 only odd values are listed; even values in this range, and 161–192,
        // return 0.
        case 193:
            lImageID = 50320;
            break;
        case 195:
            lImageID = 50500;
            break;
        case 197:
            lImageID = 50400;
            break;
        case 199:
            lImageID = 50600;
            break;
        case 201:
            lImageID = 50460;
            break;
        case 203:
            lImageID = 50640;
            break;
        case 205:
            lImageID = 50560;
            break;
        case 207:
            lImageID = 50680;
            break;
    case 209:
        lImageID = 50880;
        break;
    case 211:
        lImageID = 51060;
        break;
    case 213:
        lImageID = 50960;
        break;
    case 215:
        lImageID = 51160;
        break;
    case 217:
        lImageID = 51020;
        break;
    case 219:
        lImageID = 51200;
        break;
    case 221:
        lImageID = 51120;
        break;
    case 223:
        lImageID = 51240;
        break;
    // Low half of the table; each entry here is 10 above the entry for the same value plus 128
    // listed earlier, e.g. 0 gives 50750 against 50740 for 128.
    case 0:
        lImageID = 50750;
        break;
    case 1:
        lImageID = 50310;
        break;
    case 2:
        lImageID = 50270;
        break;
    case 3:
        lImageID = 50450;
        break;
    case 4:
        lImageID = 50250;
        break;
    case 5:
        lImageID = 50390;
        break;
    case 6:
        lImageID = 50350;
        break;
    case 7:
        lImageID = 50550;
        break;
    case 8:
        lImageID = 50290;
        break;
    case 9:
        lImageID = 50490;
        break;
    case 10:
        lImageID = 50430;
        break;
    case 11:
        lImageID = 50630;
        break;
    case 12:
        lImageID = 50370;
        break;
    case 13:
        lImageID = 50590;
        break;
    case 14:
        lImageID = 50530;
        break;
    case 15:
        lImageID = 50670;
        break;
    case 16:
        lImageID = 50710;
        break;
    case 17:
        lImageID = 50870;
        break;
    case 18:
        lImageID = 50830;
        break;
    case 19:
        lImageID = 51010;
        break;
    case 20:
        lImageID = 50810;
        break;
    case 21:
        lImageID = 50950;
        break;
    case 22:
        lImageID = 50910;
        break;
    case 23:
        lImageID = 51110;
        break;
    case 24:
        lImageID = 50850;
        break;
    case 25:
        lImageID = 51050;
        break;
    case 26:
        lImageID = 50990;
        break;
    case 27:
        lImageID = 51190;
        break;
    case 28:
        lImageID = 50930;
        break;
    case 29:
        lImageID = 51150;
        break;
    case 30:
        lImageID = 51090;
        break;
    case 31:
        lImageID = 51230;
        break;
    case 32:
        lImageID = 50770;
        break;
    // Like 193–223, only odd values 65–95 are listed, so even values and 33–64 return 0.
    case 65:
        lImageID = 50330;
        break;
    case 67:
        lImageID = 50510;
        break;
    case 69:
        lImageID = 50410;
        break;
    case 71:
        lImageID = 50610;
        break;
    case 73:
        lImageID = 50470;
        break;
    case 75:
        lImageID = 50650;
        break;
    case 77:
        lImageID = 50570;
        break;
    case 79:
        lImageID = 50690;
        break;
    case 81:
        lImageID = 50890;
        break;
    case 83:
        lImageID = 51070;
        break;
    case 85:
        lImageID = 50970;
        break;
    case 87:
        lImageID = 51170;
        break;
    case 89:
        lImageID = 51030;
        break;
    case 91:
        lImageID = 51210;
        break;
    case 93:
        lImageID = 51130;
        break;
    case 95:
        lImageID = 51250;
        break;
        }

        // 0 also covers values 96–127 and 224–255, which no case lists.
        return lImageID;
    }


    /**
     * Returns the display name of the road at the current position, serving it from the static
     * cache while the cell and link IDs are unchanged, and otherwise building it from the road
     * name, road number or map tips. Besides the return value it calls MDRoadName.setIsGetRoadName
     * on each path that does a fresh lookup.
     */
    public static String getLocRoadName(){
        // Fetched up front because it is needed only when both a road number and a road name are
        // found, to join them.
        HPCommonAPI commapi = CldNvBaseEnv.getHpSysEnv().getCommonAPI();

        HPLocAPI.HPLocCurrentPosition currentPos = new HPLocAPI.HPLocCurrentPosition();

        // The object created on the line above is replaced here; only the locator's result is
        // used.
        currentPos = CldLocator.getCurrentPosition();
        String nowRoadName = "";
        // With no position the method returns an empty string without touching the cache or the
        // MDRoadName flag.
        if (currentPos == null) {
            nowRoadName = "";
            return nowRoadName;
        }
        // isSameCellIDAndLinkID asks the locator for the position again, so both reads must agree
        // for the cached name to be correct.
        if (isSameCellIDAndLinkID()) {// 道路级索引判断，减少查询
            nowRoadName = strLastLocRoadName;
            return nowRoadName;
        }
        // The cache fields are not updated on this path, so after planning ends the next call on a
        // new link still runs a fresh lookup.
        if (CldRoute.isPlanningRoute() || CldRoute.isYawingReplanningRoute()) {// 重算和偏航不更新
            nowRoadName = strLastLocRoadName;
            return nowRoadName;
        }
        // Both holders are filled by getRoadNameByLinkID and read back through getData.
        HPDefine.HPString strRoadName = new HPDefine.HPString();
        HPDefine.HPString strRoadNo = new HPDefine.HPString();
        // The query is keyed by the same cell and link IDs that are cached afterwards.
        CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().getRoadNameByLinkID(currentPos.getCellID(), currentPos.getLinkID(), strRoadName,
                strRoadNo);

        // A name beats a number alone; when both exist the text comes from roadNoAppendName, so
        // the joined format is set by the common API and not here.
        if (strRoadName != null && !TextUtils.isEmpty(strRoadName.getData())) {
            nowRoadName = strRoadName.getData();
            // Only reached when a name exists; a number alone is handled by the else-if below.
            if (strRoadNo != null && !TextUtils.isEmpty(strRoadNo.getData())) {
                nowRoadName = commapi.roadNoAppendName(strRoadNo.getData(), strRoadName.getData());
            }
            MDRoadName.setIsGetRoadName(true);
        } else if (strRoadNo != null && !TextUtils.isEmpty(strRoadNo.getData())) {
            nowRoadName = strRoadNo.getData();
            MDRoadName.setIsGetRoadName(true);
        } else {
            // The map-tips fallback is used only when getMapCursorMode returns 0; any other mode
            // leaves the name empty.
            if (CldMapApi.getMapCursorMode() == 0) {// 无路名时从地图提示中读取
                // getTips is called with false; its result may be null, which the checks below
                // handle.
                HPMapAPI.HPMapTips mapTips = CldNvBaseEnv.getHpSysEnv().getMapView().getTips(false);
                if (mapTips != null && !TextUtils.isEmpty(mapTips.getRoad())) {
                    nowRoadName = mapTips.getRoad();
                    MDRoadName.setIsGetRoadName(true);
                } else if (mapTips != null ) {
                    nowRoadName = mapTips.getCity()+mapTips.getDistrict();
                    MDRoadName.setIsGetRoadName(false);
                }
            } else {
                // Neither source gave a name, so the result stays empty and the flag is false. If
                // mapTips was null in mode 0 above, the flag is left unchanged instead.
                MDRoadName.setIsGetRoadName(false);
            }

        }
        // The cache is updated on every path that reached the lookup, including empty results, so
        // a link with no name is not queried again until the position moves to another cell or
        // link.
        lLastLocRoadCellID = currentPos.getCellID();//更新上一次查询的cellid及linkid
        lLastLocRoadLinkID = currentPos.getLinkID();
        // Stored exactly as returned, so cached calls return the same string as the lookup that
        // filled it.
        strLastLocRoadName = nowRoadName;

        // Either a fresh name, the city and district text, or an empty string; never null on this
        // path.
        return nowRoadName;
    }

    /**
     * 判断与上次定位结果是否lwCellID和lwLinkID相同
     */
    public static boolean isSameCellIDAndLinkID() {
        // The created object is discarded; the check uses only what CldLocator returns.
        HPLocAPI.HPLocCurrentPosition currentPos = new HPLocAPI.HPLocCurrentPosition();
        currentPos = CldLocator.getCurrentPosition();

        // Requires both cached IDs to match; with a null position it returns false, though
        // getLocRoadName has already returned before it calls this in that case.
        if (currentPos != null && lLastLocRoadCellID == currentPos.getCellID() && lLastLocRoadLinkID == currentPos.getLinkID()) {
            return true;
        }
        // False also when either ID differs, which makes getLocRoadName run the full lookup and
        // refresh the cache.
        return false;
    }
}
