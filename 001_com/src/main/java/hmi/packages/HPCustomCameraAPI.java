/*
 * Exposes a native list of user-defined cameras through thin forwarding wrappers. Each public
 * method passes its arguments straight to a private native method and returns its int result
 * unchanged. HPCustomCameraItem extends NaviCamera with a prompt distance, a modified flag and a
 * long key, and it is the holder passed to add, getItem and setItem. Entries are addressed by int
 * index, and no bounds or null checks are made in Java.
 */
package hmi.packages;

import hmi.packages.HPDefine.HPLPoint;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPPointer;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPOSALDefine.NaviCamera;

public class HPCustomCameraAPI {
    public static class HPCustomCameraItem extends NaviCamera {
        /**
         * Stored as a short, so the int accessors narrow the value on write and widen it on read.
         */
        private short b13PromptDis;
        private boolean blModified;
        private long ulKey;

        public int getPromptDis() {
            return (int) this.b13PromptDis;
        }

        /**
         * Narrows to short, so values above 32767 wrap: 40000 is stored and later read back as
         * -25536.
         */
        public void setPromptDis(int b13PromptDis) {
            this.b13PromptDis = (short) b13PromptDis;
        }

        public boolean isModified() {
            return this.blModified;
        }

        public void setModified(boolean blModified) {
            this.blModified = blModified;
        }

        public long getKey() {
            return this.ulKey;
        }

        public void setKey(long ulKey) {
            this.ulKey = ulKey;
        }
    }

    ;


    /**
     * The native methods take Object, so the typed public methods are where argument types are
     * checked.
     */
    private native int hpIsSamePosition(Object in_wpPoint, int iIndex);

    private native int hpIsSameName(String in_puiName, int iIndex);

    private native int hpAdd(Object in_pCustomCamera);

    private native int hpDelete(int iIndex);

    private native int hpGetCount();

    private native int hpGetItem(int iIndex, Object out_pCustomCamera);

    private native int hpSetItem(int iIndex, Object in_pCustomCamera);

    private native int hpSave();

    private native int hpReInit();

    private native int hpReload();

    private native int hpUpdate(Object in_pbADUData, int lBytes);

    private native int hpGetVersionNo(Object out_pulVersionNo, Object sEmptyString, int lWords);

    private native int hpSizeofADUData();

    private native int hpGetADUData(long ulVersionNo, String sEmptyString, Object out_pbADUData, Object in_out_lpBytes);

    private native int hpSetUploadingState(boolean blOk);

    private native int hpGetIndexByKey(int ulKey);

    private native int hpIsSameItem(Object in_wpPoint, String in_puiName, int iIndex);


    public int isSameName(HPWPoint in_wpPoint, int iIndex) {
        return hpIsSamePosition(in_wpPoint, iIndex);
    }

    public int isSameName(String in_puiName, int iIndex) {
        return hpIsSameName(in_puiName, iIndex);
    }

    public int add(HPCustomCameraItem in_pCustomCamera) {
        return hpAdd(in_pCustomCamera);
    }

    public int delete(int iIndex) {
        return hpDelete(iIndex);
    }

    public int getCount() {
        return hpGetCount();
    }

    public int getItem(int iIndex, HPCustomCameraItem out_pCustomCamera) {
        return hpGetItem(iIndex, out_pCustomCamera);
    }

    public int setItem(int iIndex, HPCustomCameraItem in_pCustomCamera) {
        return hpSetItem(iIndex, in_pCustomCamera);
    }

    public int save() {
        return hpSave();
    }

    public int reInit() {
        return hpReInit();
    }

    public int reload() {
        return hpReload();
    }

    /**
     * Takes a raw Object buffer and a byte count. Nothing here checks that lBytes matches the
     * buffer's size.
     */
    public int update(Object in_pbADUData, int lBytes) {
        return hpUpdate(in_pbADUData, lBytes);
    }

    public int getVersionNo(HPLongResult out_pulVersionNo, String sEmptyString, int lWords) {
        return hpGetVersionNo(out_pulVersionNo, sEmptyString, lWords);
    }

    public int sizeofADUData() {
        return hpSizeofADUData();
    }

    /**
     * The buffer and byte-count holders are allocated by the caller and passed through untouched.
     */
    public int getADUData(long ulVersionNo, String sEmptyString, HPPointer out_pbADUData, HPLongResult in_out_lpBytes) {
        return hpGetADUData(ulVersionNo, sEmptyString, out_pbADUData, in_out_lpBytes);
    }

    public int setUploadingState(boolean blOk) {
        return hpSetUploadingState(blOk);
    }

    public int getIndexByKey(int ulKey) {
        return hpGetIndexByKey(ulKey);
    }

    public int isSameItem(HPLPoint in_wpPoint, String in_puiName, int iIndex) {
        return hpIsSameItem(in_wpPoint, in_puiName, iIndex);
    }
}
