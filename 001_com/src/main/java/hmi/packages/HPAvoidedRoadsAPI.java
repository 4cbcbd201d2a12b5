/*
 * Wraps a native store of avoided-road records behind a Java facade. Every public method forwards
 * its arguments unchanged to a private native counterpart and returns that native int result
 * unchanged, with no checking or state of its own. The nested classes are plain data holders
 * passed across that boundary as in or out parameters: HPARUserSettings for display options,
 * HPAvoidedRoadsItem for one record, and HPARHWPinInfo held inside each item. Records are
 * addressed by int index, and the Java side checks no index bounds. Constructors preallocate
 * nested objects, so a freshly built holder has no null sub-objects.
 */
package hmi.packages;

import hmi.packages.HPDefine.HPLPoint;
import hmi.packages.HPDefine.HPLRect;
import hmi.packages.HPRoutePlanAPI.HPRoadUID;

/**
 * Declares no fields, so instances carry no Java state. The native methods are instance methods,
 * so a caller still needs an instance to reach them.
 */
public class HPAvoidedRoadsAPI {
    /**
     * Native entry points take Object parameters, so the typed public wrappers below are the only
     * place argument types are enforced.
     */
    private native int hpGetUserSettings(Object out_pUserSttings);

    private native int hpSetUserSettings(Object in_pUserSttings);

    private native int hpGetAbleItem(int lAbleIndex, Object out_pAbleItem);

    private native int hpSetAbleItem(int lAbleIndex, Object in_pAbleItem);

    private native int hpSaveRpItem();

    private native int hpDeleteRpItem();

    private native int hpGetNum();

    private native int hpGetItem(int lIndex, Object out_pItem);

    private native int hpSetItem(int lIndex, Object in_pItem);

    private native int hpDelete(int lIndex);

    private native int hpSave();

    private native int hpGetRoadUIDs(int lIndex, Object[] out_ptRoadUIDs, Object in_out_lpNumOfRoadUIDs);

    private native int hpBackup();

    private native int hpRecover();

    public int getUserSettings(HPARUserSettings out_pUserSttings) {
        return hpGetUserSettings(out_pUserSttings);
    }

    public int setUserSettings(HPARUserSettings in_pUserSttings) {
        return hpSetUserSettings(in_pUserSttings);
    }

    /**
     * Reads by index into a caller-owned item. Nothing here checks lAbleIndex, so an out-of-range
     * value reaches the native call as is.
     */
    public int getAbleItem(int lAbleIndex, HPAvoidedRoadsItem out_pAbleItem) {
        return hpGetAbleItem(lAbleIndex, out_pAbleItem);
    }

    public int setAbleItem(int lAbleIndex, HPAvoidedRoadsItem in_pAbleItem) {
        return hpSetAbleItem(lAbleIndex, in_pAbleItem);
    }

    public int saveRpItem() {
        return hpSaveRpItem();
    }

    public int deleteRpItem() {
        return hpDeleteRpItem();
    }

    public int getNum() {
        return hpGetNum();
    }

    /**
     * Unlike getAbleItem, this takes a plain Object, so any type reaches the native call without a
     * compile-time check; the same holds for setItem.
     */
    public int getItem(int lIndex, Object out_pItem) {
        return hpGetItem(lIndex, out_pItem);
    }

    public int setItem(int lIndex, Object in_pItem) {
        return hpSetItem(lIndex, in_pItem);
    }

    public int delete(int lIndex) {
        return hpDelete(lIndex);
    }

    public int save() {
        return hpSave();
    }

    /**
     * The caller allocates out_ptRoadUIDs and the count holder. The Java side neither sizes the
     * array nor reads the count; both references are passed through untouched.
     */
    public int getRoadUIDs(int lIndex, HPRoadUID[] out_ptRoadUIDs, Object in_out_lpNumOfRoadUIDs) {
        return hpGetRoadUIDs(lIndex, out_ptRoadUIDs, in_out_lpNumOfRoadUIDs);
    }

    /**
     * Forwards with no arguments. Nothing about a backup is kept in this Java object, so backup
     * and recover interact only on the native side.
     */
    public int backup() {
        return hpBackup();
    }

    public int recover() {
        return hpRecover();
    }

    /**
     * Pin type codes 0 to 2, stored in HPARHWPinInfo.ePinType. They are plain int constants, so
     * nothing stops other values from being set.
     */
    public static final class HPARHWPinType {
        public static final int eARHWPinType_SA = 0;

        public static final int eARHWPinType_IC = 1;

        public static final int eARHWPinType_JC = 2;
    };

    /**
     * Exit-name data for one highway pin: two name arrays, each paired with a count field. The
     * counts are stored independently and are never checked against the array lengths.
     */
    public static class HPARHWPinInfo {
        private int b3NumOfExitName;
        private int b3NumOfLastExitName;
        private int ePinType;
        private int lDistance;
        private Object uiExitNameArray;
        private Object uiLastExitNameArray;

        /**
         * Starts both name arrays at five null entries. The getters therefore never return null on
         * a new object, though each element stays null until filled.
         */
        public HPARHWPinInfo() {
            this.setExitNameArray(new String[5]);
            this.setLastExitNameArray(new String[5]);
        }

        public int getNumOfLastExitName() {
            return this.b3NumOfLastExitName;
        }

        public void setNumOfLastExitName(int b3NumOfLastExitName) {
            this.b3NumOfLastExitName = b3NumOfLastExitName;
        }

        public int getNumOfExitName() {
            return this.b3NumOfExitName;
        }

        public void setNumOfExitName(short b3NumOfExitName) {
            this.b3NumOfExitName = b3NumOfExitName;
        }

        public int getPinType() {
            return this.ePinType;
        }

        /**
         * The value is narrowed to short before it is stored in the int field, so only
         * -32768..32767 survive unchanged; for example, 65537 is stored as 1.
         */
        public void setPinType(int ePinType) {
            this.ePinType = (short) ePinType;
        }

        public int getDistance() {
            return this.lDistance;
        }

        public void setDistance(int lDistance) {
            this.lDistance = lDistance;
        }

        /**
         * The field is declared Object. The cast means a value that is not a String[] would throw
         * ClassCastException here on read, not when it was stored.
         */
        public String[] getExitNameArray() {
            return ((String[]) this.uiExitNameArray);
        }

        public void setExitNameArray(String[] uiExitNameArray) {
            this.uiExitNameArray = uiExitNameArray;
        }

        public String[] getLastExitNameArray() {
            return ((String[]) this.uiLastExitNameArray);
        }

        public void setLastExitNameArray(String[] uiLastExitNameArray) {
            this.uiLastExitNameArray = uiLastExitNameArray;
        }
    }

    ;

    /**
     * Distance and boolean display options with no constructor. A new instance starts all false
     * and zero until getUserSettings fills it.
     */
    public static class HPARUserSettings {
        private int lDistanceOfHWPinInfo;
        private boolean blHWSA;
        private boolean blHWExit;
        private boolean blDisplayOnlyOne;
        private boolean blAdditionRD;
        private boolean blAdditionPosition;

        public int getDistanceOfHWPinInfo() {
            return this.lDistanceOfHWPinInfo;
        }

        public void setDistanceOfHWPinInfo(int lDistance) {
            this.lDistanceOfHWPinInfo = lDistance;
        }

        public boolean isHWSA() {
            return this.blHWSA;
        }

        public void setHWSA(boolean blHWSA) {
            this.blHWSA = blHWSA;
        }

        public boolean isHWExit() {
            return this.blHWExit;
        }

        public void setHWExit(boolean blHWExit) {
            this.blHWExit = blHWExit;
        }

        public boolean isDisplayOnlyOne() {
            return this.blDisplayOnlyOne;
        }

        public void setDisplayOnlyOne(boolean blDisplayOnlyOne) {
            this.blDisplayOnlyOne = blDisplayOnlyOne;
        }

        public boolean isAdditionRD() {
            return this.blAdditionRD;
        }

        public void setAdditionRD(boolean blAdditionRD) {
            this.blAdditionRD = blAdditionRD;
        }

        public boolean isAdditionPosition() {
            return this.blAdditionPosition;
        }

        public void setAdditionPosition(boolean blAdditionPosition) {
            this.blAdditionPosition = blAdditionPosition;
        }
    }

    ;

    /**
     * One avoided-road record: number and name strings for the road and the last road, a world
     * rectangle and center, a highway pin info holder, a long key, and the blHWPinInfo,
     * blDisplayed and blItemInRp flags.
     */
    public static class HPAvoidedRoadsItem {
        private long ulKey;
        private int eFromType;
        private int ePulledOutRoadType;
        private String uiRoadNo;
        private Object worldRect;    //HPLRect
        private String uiRoadName;
        private Object worldCenter;   //HPLPoint
        private int eSamePostion;
        private String uiLastRoadNo;
        private String uiLastRoadName;
        private boolean blHWPinInfo;
        private Object tHWPinInfo;
        private boolean blDisplayed;
        private boolean blItemInRp;

        /**
         * Preallocates the rectangle, center point and pin info so their getters return non-null
         * objects on a new item. The road strings still start null.
         */
        public HPAvoidedRoadsItem() {
            this.setWorldRect(new HPLRect());
            this.setWorldCenter(new HPLPoint());
            this.tHWPinInfo = new HPARHWPinInfo();
        }

        public String getLastRoadNo() {
            return this.uiLastRoadNo;
        }

        public void setLastRoadNo(String uiLastRoadNo) {
            this.uiLastRoadNo = uiLastRoadNo;
        }

        public String getLastRoadName() {
            return this.uiLastRoadName;
        }

        public void setLastRoadName(String uiLastRoadName) {
            this.uiLastRoadName = uiLastRoadName;
        }

        public String getRoadNo() {
            return this.uiRoadNo;
        }

        public void setRoadNo(String uiRoadNo) {
            this.uiRoadNo = uiRoadNo;
        }

        public String getRoadName() {
            return this.uiRoadName;
        }

        public void setRoadName(String uiRoadName) {
            this.uiRoadName = uiRoadName;
        }

        /**
         * Casts the Object field. After settHWPinInfo(null) this returns null, unlike on a freshly
         * built item.
         */
        public HPARHWPinInfo gettHWPinInfo() {
            return ((HPARHWPinInfo) this.tHWPinInfo);
        }

        public void settHWPinInfo(HPARHWPinInfo tHWPinInfo) {
            this.tHWPinInfo = tHWPinInfo;
        }

        public boolean isBlHWPinInfo() {
            return this.blHWPinInfo;
        }

        public void setBlHWPinInfo(boolean blHWPinInfo) {
            this.blHWPinInfo = blHWPinInfo;
        }

        public boolean isBlDisplayed() {
            return this.blDisplayed;
        }

        public void setBlDisplayed(boolean blDisplayed) {
            this.blDisplayed = blDisplayed;
        }

        public boolean isBlItemInRp() {
            return this.blItemInRp;
        }

        public void setBlItemInRp(boolean blItemInRp) {
            this.blItemInRp = blItemInRp;
        }

        public int geteSamePostion() {
            return this.eSamePostion;
        }

        public void seteSamePostion(int eSamePostion) {
            this.eSamePostion = eSamePostion;
        }

        public int getePulledOutRoadType() {
            return this.ePulledOutRoadType;
        }

        public void setePulledOutRoadType(int ePulledOutRoadType) {
            this.ePulledOutRoadType = ePulledOutRoadType;
        }

        public int geteFromType() {
            return this.eFromType;
        }

        public void seteFromType(int eFromType) {
            this.eFromType = eFromType;
        }

        public long getUlKey() {
            return this.ulKey;
        }

        public void setUlKey(long ulKey) {
            this.ulKey = ulKey;
        }

        public HPLRect getWorldRect() {
            return ((HPLRect) this.worldRect);
        }

        public void setWorldRect(HPLRect worldRect) {
            this.worldRect = worldRect;
        }

        public HPLPoint getWorldCenter() {
            return ((HPLPoint) this.worldCenter);
        }

        public void setWorldCenter(HPLPoint worldCenter) {
            this.worldCenter = worldCenter;
        }
    }

    ;


}
