/*
 * Group actions for the CC intercom: join, quit, activate, cancel share, switch and member
 * removal. Each method first checks the global switch in InterPhoneController; when it is closed,
 * the method logs the IDs with GLOBAL_SWITCH_CLOSE_WARNING and returns. Otherwise joinRoom,
 * quitRoom, activeRoom, cancelShare, switchRoom and deleteMember pass their arguments unchanged to
 * InterPhoneLayerCenter. Unlike the other managers, these guards log through InterPhoneUtils.log
 * rather than logw.
 */
package com.belbetra.cc.interphone.output;

import android.support.annotation.NonNull;

import com.belbetra.cc.interphone.util.InterPhoneController;
import com.belbetra.cc.interphone.util.InterPhoneUtils;

/**
 * 对CC群组的管理
 * 包括：加入群、退出群、解散群等
 */

public class RoomManager {

    /**
     * Eagerly created singleton; the private constructor prevents other instances.
     */
    private static RoomManager instance = new RoomManager();

    public static RoomManager getInstance() {
        return instance;
    }

    private RoomManager() {
    }

    /**
     * 解散群
     *
     * @param roomId 房间号
     */
    @Deprecated
    public void dissolveRoom(String roomId) {
        if (!InterPhoneController.getInstance().isGlobalOpen()) {
            InterPhoneUtils.log("[dissolveRoom] (roomId:" + roomId + ")" + InterPhoneController.GLOBAL_SWITCH_CLOSE_WARNING);
            return;
        }
    }

    /**
     * 加入对讲组
     *
     * @param roomId 房间号
     */
    public void joinRoom(@NonNull String roomId) {
        // The @NonNull annotation is not enforced here, so a null roomId still passes the switch
        // check and reaches the center.
        if (!InterPhoneController.getInstance().isGlobalOpen()) {
            InterPhoneUtils.log("[joinRoom](roomId:" + roomId + ")" + InterPhoneController.GLOBAL_SWITCH_CLOSE_WARNING);
            return;
        }
        // There is no login check here. By contrast, ConnectorManager.satisfyInterPhone logs in
        // and joins only after CONNECT_SUCCESS.
        InterPhoneLayerCenter.getInstance().joinRoom(roomId);
    }

    /**
     * 退出对讲组
     *
     * @param roomId 房间号
     */
    public void quitRoom(@NonNull String roomId) {
        if (!InterPhoneController.getInstance().isGlobalOpen()) {
            InterPhoneUtils.log("[quitRoom](roomId:" + roomId + ")" + InterPhoneController.GLOBAL_SWITCH_CLOSE_WARNING);
            return;
        }
        // Quits are dropped while the switch is closed, so a room joined earlier cannot be left
        // through this method at that time.
        InterPhoneLayerCenter.getInstance().quitRoom(roomId);
    }

    /**
     * 激活对讲组
     *
     * @param roomId 房间号
     */
    @Deprecated
    public void activeRoom(@NonNull String roomId) {
        if (!InterPhoneController.getInstance().isGlobalOpen()) {
            InterPhoneUtils.log("[activeRoom](roomId:" + roomId + ")" + InterPhoneController.GLOBAL_SWITCH_CLOSE_WARNING);
            return;
        }
        InterPhoneLayerCenter.getInstance().activeRoom(roomId);
    }

    /**
     * 取消共享
     *
     * @param roomId 房间号
     */
    @Deprecated
    public void cancelShare(@NonNull String roomId) {
        if (!InterPhoneController.getInstance().isGlobalOpen()) {
            InterPhoneUtils.log("[cancelShare] (roomId:" + roomId + ")" + InterPhoneController.GLOBAL_SWITCH_CLOSE_WARNING);
            return;
        }
        InterPhoneLayerCenter.getInstance().cancelShare(roomId);
    }

    /**
     * 切换群
     *
     * @param currentRoomID 当前房间号
     * @param newRoomID     更换房间号
     */
    @Deprecated
    public void switchRoom(@NonNull String currentRoomID, @NonNull String newRoomID) {
        if (!InterPhoneController.getInstance().isGlobalOpen()) {
            InterPhoneUtils.log("[switchRoom] (currentRoomID:" + currentRoomID + ",newRoomID:" + newRoomID + ")" + InterPhoneController.GLOBAL_SWITCH_CLOSE_WARNING);
            return;
        }
        // Both IDs are forwarded in one call, current first and new second; this layer does not
        // quit and join separately.
        InterPhoneLayerCenter.getInstance().switchRoom(currentRoomID, newRoomID);
    }

    /**
     * 删除群组某个成员
     *
     * @param roomId         房间号
     * @param deleteMemberId 被删对象
     */
    @Deprecated
    public void deleteMember(@NonNull String roomId, @NonNull String deleteMemberId) {
        if (!InterPhoneController.getInstance().isGlobalOpen()) {
            InterPhoneUtils.log("[deleteMember] (roomId:" + roomId + ",memberId:" + deleteMemberId + ")" + InterPhoneController.GLOBAL_SWITCH_CLOSE_WARNING);
            return;
        }
        // The room and member IDs are forwarded in that order; nothing here checks that the member
        // belongs to the room.
        InterPhoneLayerCenter.getInstance().deleteMember(roomId, deleteMemberId);
    }


}
