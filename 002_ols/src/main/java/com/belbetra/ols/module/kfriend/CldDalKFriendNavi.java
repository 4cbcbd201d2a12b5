/*
 * Holds the friend-navigation key, mirrored between memory and persistent settings, and the last
 * fetched profile record, which lives in memory only.
 */
package com.belbetra.ols.module.kfriend;

import android.text.TextUtils;

import com.belbetra.ols.module.kfriend.bean.CldKFrientInfo;
import com.belbetra.setting.CldSetting;

public class CldDalKFriendNavi {
    private static CldDalKFriendNavi cldDataKCallNavi;
    /**
     * Empty means the key is not held in memory, and reads then fall back to the stored setting.
     */
    private String cldKFriend = "";
    /**
     * Stays null until first set, and is set back to null after an empty profile reply.
     */
    private CldKFrientInfo.KFriendInfo info = null;
    public static CldDalKFriendNavi getInstance(){
        if(cldDataKCallNavi==null){
            cldDataKCallNavi = new CldDalKFriendNavi();
        }
        return cldDataKCallNavi;
    }
    private CldDalKFriendNavi (){}

    public void uninit(){

    }

    /**
     * 获取key，内存中没有时从设置中读取
     */
    public String getCldKFriendKey() {
        return !TextUtils.isEmpty(cldKFriend) ? cldKFriend : CldSetting
                .getString("cldkfriend");
    }

    /**
     * 设置key
     *
     * @param cldKFriend
     */
    public void setCldKFriendKey(String cldKFriend) {
        this.cldKFriend = cldKFriend;
        // Writes through to settings, so clearing with an empty string also erases the stored
        // copy.
        CldSetting.put("cldkfriend", cldKFriend);
    }

    public CldKFrientInfo.KFriendInfo getKFriendInfo() {
        return info;
    }

    public void setKFriendInfo (CldKFrientInfo.KFriendInfo info) {
        this.info = info;
    }

}
