/*
 * Keeps the in-memory message-center list and the persisted read and local-message flags, and
 * polls the server for new system messages on a timer. initData fills lstMsgHitroy from
 * CldSysMsgHitroyDB for the current account, or for the device when no account id is set, and puts
 * any pending local messages at its head. Pull-down and pull-up requests take their anchor id and
 * time from that list, and the server answers through CldKMessageListener, which saves to the
 * database before it updates the list. CldSysMsgDownLoader polls on a Timer thread and hands
 * results to the main looper through messageDeal. UI screens learn of each outcome from mode
 * messages.
 */
package com.belbetra.cc.util.kcloud.ucenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.config.CldConfig;
import com.belbetra.cc.config.NaviConfig;
import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.scene.map.mgr.CldMapmgrUtil;
import com.belbetra.cc.scene.mine.kteam.CldKTSysMsgUtils;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.kcloud.ucenter.kcenter.KCenterUtil;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.api.search.CldSearchUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKMessageAPI;
import com.belbetra.ols.api.CldKMessageAPI.ICldKMStatusListener;
import com.belbetra.ols.api.CldKMessageAPI.ICldKMessageListener;
import com.belbetra.ols.api.CldKServiceAPI;
import com.belbetra.ols.base.CldOlsEnv;
import com.belbetra.ols.bll.CldBllKLogo.CldWebActivity;
import com.belbetra.ols.sap.bean.CldSapKMParm;
import com.belbetra.ols.sap.bean.CldSapKMParm.CldSysMessage;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldPackage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Message-center state holder; every public entry point goes through the lazily created single
 * instance.
 */
public class CldKMessageUtil {
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static CldKMessageUtil        cldKMessageUtil;
    /**
     * Unread web messages the user has opened since the last sync. updateMsgStatus sends them to
     * the server and database, getNewMessageCount leaves them out of the unread count, and
     * initData, uninit and cleanLocalMsg clear them.
     */
    private List<CldSysMessage>           lstClick             = new ArrayList<CldSysMessage>();
    /**
     * Holds -1 when no run status is set; resetAppRunStatus and resetCurClickH5Msg both return it
     * to -1.
     */
    private int                           appRunStatus         = -1;
    /**
     * Set true only once a successful, non-empty latest-history reply arrives. While it is false,
     * initData rebuilds the list from the database; once it is true, initData asks the server only
     * for newer messages.
     */
    private boolean                       isFirstInit          = false;
    /**
     * 消息类型，1-活动,2-升级,3-路况,4-蛋，15-私信 100-外业随队
     */
    private static final String           REC_MSG_TYPES        = "1,2,3,4,15,100";
    /**
     * Number of messages asked for in each server or database page request.
     */
    private static final int              PAGE_SIZE            = 10;
    /**
     * Limit on non-team messages kept in the list and database; team messages have their own limit
     * below.
     */
    private static final int              MAX_MSG_SIZE         = 300;
    /** 团队消息相关参数 */
    private static final int              MAX_TEAM_MSG_SIZE    = 300;

    private final int[]                   ID_REC_MSG           = { 31415926,
            31415927, 31415928, 31415929, 31415930, 31415931  };

    // 本地消息
    private boolean                       isAddNewOffLineMsg   = isAddNewOffLineMsg();
    /**
     * Set false when an offline-map message is added and back to true by uninit. getOffLineMapMsg
     * turns it into read mark 2 or 3, and isMsgInLst uses it to reset an existing entry to unread.
     */
    public boolean                        isReadOffLineMsg     = true;

    // NJSP开通消息
    private boolean                       isAddNjspOpenMsg    = isAddNjspOpenMsg();
    /**
     * Same role as isReadOffLineMsg, but for the NJSP message of type 10002.
     */
    public boolean                        isReadNjspOpenMsg    = true;

    // 系统消息中正在处理的点击H5消息
    private CldSysMessage                 curClickH5Msg        = null;

    /**
     * Besides holding the messages, this final list is the lock object that every list mutator
     * synchronizes on.
     */
    private final List<CldSysMessage>     lstMsgHitroy         = new ArrayList<CldSysMessage>();
    /**
     * One poller per instance. startRecvMsg starts it and uninit stops it.
     */
    private CldSysMsgDownLoader           msgDownLoader        = new CldSysMsgDownLoader();

    /**
     * Lazy singleton; the constructor is private, so this is the only way to get an instance.
     */
    public static CldKMessageUtil getInstance() {
        if (cldKMessageUtil == null) {
            cldKMessageUtil = new CldKMessageUtil();
        }
        return cldKMessageUtil;
    }

    private CldKMessageUtil() {
    }

    /**
     * Registers the listener that receives the latest, newer and older history replies from
     * CldKMessageAPI. Call it before any pull request, or the replies reach no handler here.
     */
    public void init() {
        CldKMessageAPI.getInstance().setCldKMessageListener(new CldKMessageListener());
    }

    /**
     * Makes the next initData rebuild from the database instead of asking the server for newer
     * messages.
     */
    public void switchMsgData() {
        isFirstInit = false;
    }

    public void startPushService() {
    }

    /**
     * When KCenterUtil reports the CR-app case and its package is installed, polling is skipped
     * entirely.
     */
    public void startRecvMsg() {
        if (KCenterUtil.getInstance().isCRApp()) {
            boolean isState = KCenterUtil.getInstance().isPkgInstalled();
            if (isState)
                return;
        }
        // 定时拉取系统消息
        msgDownLoader.startGetSysMsg();
    }

    /**
     * Clears the memory lists first, then resets the read flags to true and persists both
     * local-message flags as false. It finally cancels the poll timer, so a later startRecvMsg
     * must create a new one.
     */
    public void uninit() {
        cleanLocalMsg();
        isFirstInit = false;
        isReadOffLineMsg = true;
        isReadNjspOpenMsg = true;
        setAddNewOffLineMsg(false);
        setAddNjspOpenMsg(false);
        msgDownLoader.stopGetSysMsg();
    }

    /** 消息中心添加本地消息 */
    private void initLocalMsg() {

        // Each message goes in at index 0, so when both flags are set the NJSP message ends up
        // ahead of the offline-map message. addLocalMsgToListHeader skips a type that is already
        // listed, so repeated calls add nothing.
        if (isAddNewOffLineMsg) {
            // 本地添加离线地图更新/下载消息
            addLocalMsgToListHeader(getOffLineMapMsg());
        }

        // 本地添加NJSP开通消息
        if (isAddNjspOpenMsg) {
            addLocalMsgToListHeader(getNjspOpenMsg());
        }
    }

    /** 清除内存中系统消息 */
    private void cleanLocalMsg() {
        if (lstMsgHitroy != null) {
            lstMsgHitroy.clear();
        }
        if (lstClick != null) {
            lstClick.clear();
        }
    }

    /**
     * Locked on the instance and then on lstMsgHitroy. On a first load it clears both lists, puts
     * the local messages at the head, appends the database rows, and tells the UI which screen to
     * show. Once isFirstInit is true it does a pull-down refresh instead.
     */
    public synchronized void initData() {
        if (!isFirstInit) {
            lstClick.clear();
            synchronized (lstMsgHitroy) {
                if (lstMsgHitroy != null) {
                    lstMsgHitroy.clear();
                    // 添加本地消息
                    initLocalMsg();
                }
            }
            if (KCenterUtil.getInstance().isCRApp()) {
                boolean isState = KCenterUtil.getInstance().isPkgInstalled();
            }
            List<CldSysMessage> lst = null;
            // An account id of 0 means nobody is logged in, so device-scoped rows are read instead
            // of user rows.
            long loginKuid = CldKAccountAPI.getInstance().getKuid();
            if (loginKuid == 0) {
                lst = CldSysMsgHitroyDB.getAllDevMsgs();
            } else {
                lst = CldSysMsgHitroyDB.getAllUserMsgs(loginKuid);
            }
            // If trimming removed anything, the stored rows for this account id are deleted and
            // replaced with the trimmed list, so the database keeps the same limit as memory.
            if (checkMsgSize(lst)) {
                CldSysMsgHitroyDB.deleteMsgHitroy(loginKuid);
                CldSysMsgHitroyDB.saveMsgHitory(lst, loginKuid);
            }
            // Three outcomes: database rows loaded gives INIT_DATA_SUCCESS; no rows but local
            // messages already listed gives INIT_DATA_SUCCESS as well; both empty gives
            // INIT_DATA_NO_MORE.
            if (lst != null && lst.size() > 0) {
                CldKMessageUtil.getInstance().addToMsgList(lst);
                HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_M8_INIT_DATA_SUCCESS, null, null);// 到消息列表页
            } else if (lstMsgHitroy != null && lstMsgHitroy.size() > 0) {
                // DB没有消息集合 内存缓存有消息集合
                HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_M8_INIT_DATA_SUCCESS, null, null);// 到消息列表页
            } else {
                HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_M8_INIT_DATA_NO_MORE, null, null);// 到页面消息界面
            }
        } else {
            // 已初始化过了,切换数据时特殊处理
            downLoadingDeal();
        }
    }

    /**
     * Counts team and non-team messages separately in list order and removes any message past its
     * type's limit. With 305 non-team messages, the last 5 are removed and the method returns
     * true. A null list returns false.
     */
    private boolean checkMsgSize(List<CldSysMessage> lst) {
        boolean deleted = false;
        if (lst != null) {
            int curTeam = 0;
            int curSys = 0;
            Iterator<CldSysMessage> it = lst.iterator();
            CldSysMessage msg;
            while (it.hasNext()) {
                msg = it.next();
                if (msg.getMsgType() == CldKMessageType.TEAM_MSG) {
                    curTeam++;
                    if (curTeam > MAX_TEAM_MSG_SIZE) {
                        curTeam--;
                        it.remove();
                        deleted = true;
                    }
                } else {
                    curSys++;
                    if (curSys > MAX_MSG_SIZE) {
                        curSys--;
                        it.remove();
                        deleted = true;
                    }
                }
            }
        }
        return deleted;
    }

    /** 上拉处理 */
    public synchronized void upLoadingDeal() {
        // Loads older messages. The anchor is the web message nearest the end of the list, because
        // local messages carry no server id or time.
        if (lstMsgHitroy.size() > 0) {
            // 上拉时，从列表末尾取最后一条web消息的ID和时间
            int msgsize = lstMsgHitroy.size();
            // Starts from the last element. The loop below checks indices from the end down to 1
            // and replaces the anchor with the first web message it finds.
            long lastid = lstMsgHitroy.get(msgsize - 1).getMessageId();
            long lasttime = lstMsgHitroy.get(msgsize - 1).getDownloadTime();
            // 消息按时间降序排列
            for (int i = msgsize - 1; i > 0; i--) {
                int msgType = lstMsgHitroy.get(i).getMsgType();
                if (isWebMsgType(msgType)) {
                    lastid = lstMsgHitroy.get(i).getMessageId();
                    lasttime = lstMsgHitroy.get(i).getDownloadTime();
                    break;
                }
            }
            // 检测网络是否可用
            if (CldPhoneNet.isNetConnected()) {
                // Online, the server reply arrives in onRecOldMsgHistoryResult. Offline, the next
                // page is read from the database right away.
                CldKMessageAPI.getInstance().recOldMsgHistory(REC_MSG_TYPES, 0, PAGE_SIZE, lastid, lasttime);
            } else {
                // 网络不可用，从本地数据库读取
                List<CldSysMessage> lst = null;
                // Same account-or-device split as initData, reading PAGE_SIZE rows around the
                // anchor id and time.
                long loginKuid = CldKAccountAPI.getInstance().getKuid();
                if (loginKuid == 0) {
                    lst = CldSysMsgHitroyDB.getDeviceMsgHistoryDownOrUp(lastid, lasttime, PAGE_SIZE, false);
                } else {
                    lst = CldSysMsgHitroyDB.getUserMsgHistoryDownOrUp(loginKuid, lastid, lasttime, PAGE_SIZE, false);
                }
                if (lst != null && lst.size() > 0) {
                    CldKMessageUtil.getInstance().addToMsgList(lst);
                    HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_M8_UP_DATA_SUCCESSED, null, null);// 更新消息列表页
                } else {

                    HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_M8_UP_NO_MORE, null, null);// 无更多消息
                }
            }

        } else {
            // With an empty list there is no anchor, so a full initial load runs instead.
            isFirstInit = false;
            initData();
        }
    }

    public void getOldMsgTest() {
        CldKMessageAPI.getInstance().recOldMsgHistory("15", 0, PAGE_SIZE, 0, CldKAccountAPI.getInstance().getSvrTime());
    }

    /** 下拉处理 */
    public synchronized void downLoadingDeal() {
        // Loads messages newer than the first web message in the list; an empty list falls back to
        // initData.
        if (lstMsgHitroy.size() > 0) {
            // 系统消息时间降序排列
            initLocalMsg();
            // initLocalMsg runs first so that local messages pending since the last load are
            // inserted before the anchor is picked. The loop below then skips past them to the
            // first web message.
            long lastid = lstMsgHitroy.get(0).getMessageId();
            long lasttime = lstMsgHitroy.get(0).getDownloadTime();
            for (int i = 0; i < lstMsgHitroy.size(); i++) {
                int msgType = lstMsgHitroy.get(i).getMsgType();
                if (isWebMsgType(msgType)) {
                    lastid = lstMsgHitroy.get(i).getMessageId();
                    lasttime = lstMsgHitroy.get(i).getDownloadTime();
                    break;// 取到第一条web消息的id，时间即结束
                }
            }
            // 检测网络是否可用
            if (CldPhoneNet.isNetConnected()) {
                // The reply arrives in onRecNewMsgHistoryResult. Offline, the UI is told at once
                // that there is nothing newer.
                CldKMessageAPI.getInstance().recNewMsgHistory(REC_MSG_TYPES, 0, PAGE_SIZE, lastid, lasttime);
            } else {
                HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_M8_DOWN_NO_MORE, null, null);
            }
        } else {
            isFirstInit = false;
            initData();
        }
    }

    /**
     * Types 10000, 10001 and 10002 are the locally built offline-download, offline-update and NJSP
     * messages; every other type came from the server.
     */
    public boolean isWebMsgType(int msgType) {
        // 非本地消息（非离线地图下载、升级、NJSP开通）
        return !(msgType == 10000 || msgType == 10001 || msgType == 10002);
    }

    /** 向消息列表添加消息 */
    public void addToMsgList(List<CldSysMessage> addList) {
        // Appends without checking the limits and logs each message's id and read mark. Callers
        // that need the limits must trim first, as initData does through checkMsgSize.
        synchronized (lstMsgHitroy) {
            if (lstMsgHitroy != null && addList != null) {
                lstMsgHitroy.addAll(addList);
                for (int i = 0; i < lstMsgHitroy.size(); i++) {
                    CldLog.d("msg", "msg id:" + lstMsgHitroy.get(i).getMessageId() + "read:"
                        + lstMsgHitroy.get(i).getReadMark());
                }
                CldLog.d("kmessage", "addToMsgList" + lstMsgHitroy.size());
            }
        }
    }

    /** 向消息列表头部添加消息 */
    public void addToMsgListHeader(List<CldSysMessage> addList) {
        // Prepends new messages while keeping each type's limit. It counts incoming team and
        // non-team messages, then walks the existing list and drops existing entries that would
        // push their type over the limit.
        synchronized (lstMsgHitroy) {
            if (lstMsgHitroy != null && addList != null) {
                // 拿到要添加集合中各类型的消息数量
                int curTeam = 0;
                int curSys = 0;
                for (CldSysMessage msg : addList) {
                    if (msg.getMsgType() == CldKMessageType.TEAM_MSG) {
                        curTeam++;
                    } else {
                        curSys++;
                    }
                }
                // 检查历史消息各类型数量（是否超过阈值）
                int teamNum = 0;
                int sysNum = 0;
                Iterator<CldSysMessage> it = lstMsgHitroy.iterator();
                CldSysMessage msg;
                while (it.hasNext()) {
                    msg = it.next();
                    if (msg.getMsgType() == CldKMessageType.TEAM_MSG) {
                        teamNum++;
                        // Example: 295 existing non-team messages plus 10 incoming. The first 290
                        // existing ones are kept, the later 5 removed, and adding the 10 gives
                        // exactly 300.
                        if (teamNum + curTeam > MAX_TEAM_MSG_SIZE) {
                            teamNum--;
                            it.remove();
                        }
                    } else {
                        sysNum++;
                        if (sysNum + curSys > MAX_MSG_SIZE) {
                            sysNum--;
                            it.remove();
                        }
                    }
                }
                // Inserting at index 0 keeps newest-first order, provided the incoming list is
                // itself newest-first.
                lstMsgHitroy.addAll(0, addList);

            }
        }
    }

    /**
     * 消息中心添加本地消息
     * 
     * @param addMsg
     */
    public void addLocalMsgToListHeader(CldSysMessage addMsg) {
        // Adds one local message at the head, unless a message of the same type is already present
        // or its title or content is empty. A null message is ignored.
        synchronized (lstMsgHitroy) {
            if (lstMsgHitroy != null && addMsg != null) {
                if (lstMsgHitroy.size() > 0) {
                    // 查看列表中是否有本地消息
                    for (int i = 0; i < lstMsgHitroy.size(); i++) {
                        // Duplicates are detected by type alone, so each local type appears at
                        // most once.
                        if (addMsg.getMsgType() == lstMsgHitroy.get(i).getMsgType()) {
                            CldLog.d("M8", "msgType:" + addMsg.getMsgType() + " exsits!");
                            return;
                        }
                    }
                    if (TextUtils.isEmpty(addMsg.getContent()) || TextUtils.isEmpty(addMsg.getTitle())) {
                        return;
                    } else {
                        lstMsgHitroy.add(0, addMsg);
                        CldLog.d("M8", "size > 0,add new msg");
                    }
                } else {
                    if (TextUtils.isEmpty(addMsg.getContent()) || TextUtils.isEmpty(addMsg.getTitle())) {
                        CldLog.e("M8", "msg Title or Content is null!");
                    } else {
                        lstMsgHitroy.add(0, addMsg);
                    }
                }
            }
        }
    }

    /** 清空内存中的消息列表 **/
    public void cleanMsgHitroy() {
        synchronized (lstMsgHitroy) {
            if (lstMsgHitroy != null) {
                lstMsgHitroy.clear();
                CldLog.d("message", "Clean msg hitroy!");
            }
        }
    }

    /**
     * Sorts the list in place by creation time, newest first, and returns the list field itself.
     * Callers therefore see later changes, and their own edits change this state.
     */
    public List<CldSysMessage> getMsgHitroy() {
        synchronized (lstMsgHitroy) {
            Collections.sort(lstMsgHitroy, new Comparator<CldSysMessage>() {
                @Override
                public int compare(CldSysMessage lhs, CldSysMessage rhs) {
                    Long lhs_ct = lhs.getCreatetime();
                    Long rhs_ct = rhs.getCreatetime();
                    return rhs_ct.compareTo(lhs_ct);
                }
            });
        }
        return lstMsgHitroy;
    }

    public boolean hasMsg() {
        return lstMsgHitroy != null && lstMsgHitroy.size() > 0;
    }

    /** 向即将标记为已读的消息集合里添加消息 */
    public void addToReadList(CldSysMessage msg) {

        // Only server messages that are not yet read (read mark 3) are queued, so local messages
        // never reach the server status update.
        if (lstClick == null || msg == null) {
            return;
        }
        if (!isWebMsgType(msg.getMsgType())) {
            return;
        }
        if (msg.getReadMark() != 3) {// 非已读消息
            lstClick.add(msg);
        }
    }

    /** 更新信息状态 */
    public void updateMsgStatus() {

        // In the CR-app case with its package installed, the clicked list also goes to
        // KCenterUtil. The server update and database marking below run in either case.
        if (KCenterUtil.getInstance().isCRApp()) {
            if (KCenterUtil.getInstance().isPkgInstalled()) {
                KCenterUtil.getInstance().updateMsgReadStatus(lstClick);
            }
        }
            // 检测网络是否可用
            if (CldPhoneNet.isNetConnected()) {
                // The database row is marked synced (true) in the callback whatever errCode is,
                // and it reads lstClick when the callback fires, not when the request is sent.
                CldKMessageAPI.getInstance().updateMsgStatus(lstClick, new ICldKMStatusListener() {

                    @Override
                    public void onUpdateResult(int errCode, List<CldSysMessage> sysMsgLst) {
                        CldSysMsgHitroyDB.updateMsgReadStatus(lstClick, true);
                    }
                });
            } else {
                // 网络不可用，App自行重试
                CldSysMsgHitroyDB.updateMsgReadStatus(lstClick, false);
            }
    }

    public void createH5ActNotification(Context mContext, List<CldSysMessage> lstRec, boolean isAppRunning) {
    }

    public void createNewMsgNotification(Context mContext, List<CldSysMessage> lstRec, boolean isAppRunning) {
    }

    /**
     * 通知界面有新消息
     **/
    private void sendRecNewUpdateMessage() {
        // Tells the UI to refresh the new-message count badge.
        HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_M_NEW_MSG_COUNT, null, null);
    }

    /**
     * 获取未读消息数量
     * 
     * @return
     */
    public int getNewMessageCount() {
        // Returns 0 when messages are turned off in config. Otherwise it counts entries that are
        // not read and whose id is not in lstClick. Example: 5 messages, 2 with read mark 3, and 1
        // of the remaining 3 clicked, gives 2.
        if (!CldConfig.getIns().isNeedMsg()) {
            return 0;
        }
        int locCount = 0;
        if (lstMsgHitroy != null && lstMsgHitroy.size() > 0) {
            for (int i = 0; i < lstMsgHitroy.size(); i++) {
                if (lstMsgHitroy.get(i) != null) {
                    if (lstMsgHitroy.get(i).getReadMark() != 3) {// 非已读消息
                        boolean isOnClicklst = false;
                        // Id match is a linear scan, so the cost grows with list size times
                        // clicked count.
                        for (int j = 0; j < lstClick.size(); j++) {
                            if (lstMsgHitroy.get(i).getMessageId() == lstClick.get(j).getMessageId()) {
                                isOnClicklst = true;
                                break;
                            }
                        }
                        if (!isOnClicklst) {
                            locCount++;
                        }

                    }
                }
            }
        }
        return locCount;
    }

    /** 账号状态变化后重新加载消息 */
    public void afterLoginBusiness(int type) {
        // Types 0, 1 and 3 force a database rebuild, reload the list and restart polling for the
        // new account or device scope; other values do nothing.
        switch (type) {
        case 0:
        case 1:
        case 3:
            switchMsgData();
            initData();
            startRecvMsg();
            break;
        default:
            break;
        }
    }

    /** 在彩蛋区域内时请求路况彩蛋消息并广播 */
    public void eggMsgBussiness() {
        // Does nothing when the road-condition setting is off or the map center lies outside the
        // egg area.
        if (!CldKclanSetting.isRcOpen()) {
            return;
        }
        long x = CldMapApi.getMapCenter().getX();
        long y = CldMapApi.getMapCenter().getY();
        int regionCode = CldLocator.getLocationDistrictID();
        // The area test uses the map center, while the region code comes from the located
        // district, so the two can describe different places.
        boolean isInEggArea = CldKMessageAPI.getInstance().isInEggsArea(x, y);
        if (!isInEggArea) {
            return;
        }
        CldLog.d("egg", "(" + x + "," + y + ")r:" + regionCode + "," + isInEggArea);
        CldKMessageAPI.getInstance().recEggsMsg(regionCode, x, y, new CldKMessageAPI.IRecEggMsg() {

            public void onRecEggsMsg(int errCode, List<CldSysMessage> list) {
                // Only a successful, non-empty reply is broadcast. The list is carried in a Bundle
                // under the key lstOfSysMsg.
                if (errCode == 0 && list.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("lstOfSysMsg", (ArrayList<CldSysMessage>) list);
                    Intent intent = new Intent("com.belbetra.cc.sysmsg");
                    intent.putExtras(bundle);
                    Context context = HFModesManager.getCurrentMode().getContext();
                    // Limiting the broadcast to the app's own package keeps other apps from
                    // receiving the messages.
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Receives the server history replies and turns each into database writes, list changes and
     * one UI mode message.
     */
    public class CldKMessageListener implements ICldKMessageListener {

        @Override
        public void onRecLastestMsgHistoryResult(int errCode, int maxL,
                List<CldSysMessage> systemMsgList, String msgType) {
            // A non-zero errCode only sends INIT_DATA_FAILED and leaves the list and database
            // untouched.
            if (errCode == 0) {
                if (systemMsgList.size() > 0) {
                    isFirstInit = true;
                    long loginKuid = CldKAccountAPI.getInstance().getKuid();
                    // When the reply fills a whole page (size at least maxL), the stored rows are
                    // replaced rather than merged. Otherwise the new rows are saved alongside the
                    // old ones. Either way the list is then rebuilt from the database.
                    if (systemMsgList.size() >= maxL) {
                        // 【为避免数据库数据分散】将服务端消息全部替换掉数据库本地消息
                        CldSysMsgHitroyDB.deleteMsgHitroy(loginKuid);
                        // 再将数据存入数据库
                        CldSysMsgHitroyDB.saveMsgHitory(systemMsgList, loginKuid);
                        // 清除本地集合后从数据库重新获取消息
                        cleanMsgHitroy();
                        // Clearing comes before initLocalMsg because addLocalMsgToListHeader skips
                        // types that are already listed. The database rows are then appended after
                        // the local head.
                        initLocalMsg();
                        CldKMessageUtil.getInstance().addToMsgList(loginKuid == 0
                                ? CldSysMsgHitroyDB.getAllDevMsgs() : CldSysMsgHitroyDB.getAllUserMsgs(loginKuid));
                    } else {
                        // 服务器未返回较多数据则逐条加入数据库
                        CldSysMsgHitroyDB.saveMsgHitory(systemMsgList, loginKuid);

                        // 再从数据库读取数据
                        List<CldSysMessage> lst = null;
                        if (loginKuid == 0) {
                            lst = CldSysMsgHitroyDB.getAllDevMsgs();
                        } else {
                            lst = CldSysMsgHitroyDB.getAllUserMsgs(loginKuid);
                        }
                        cleanMsgHitroy();
                        initLocalMsg();
                        CldKMessageUtil.getInstance().addToMsgList(lst);
                    }
                    HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_M8_INIT_DATA_SUCCESS, null, null);// 到消息列表页
                } else {
                    // An empty reply still rebuilds from the database, and the UI screen depends
                    // on whether anything, local messages included, ended up in the list.
                    long loginKuid = CldKAccountAPI.getInstance().getKuid();
                    List<CldSysMessage> lst = null;
                    if (loginKuid == 0) {
                        lst = CldSysMsgHitroyDB.getAllDevMsgs();
                    } else {
                        lst = CldSysMsgHitroyDB.getAllUserMsgs(loginKuid);
                    }
                    cleanMsgHitroy();
                    initLocalMsg();
                    CldKMessageUtil.getInstance().addToMsgList(lst);
                    if (lstMsgHitroy != null && lstMsgHitroy.size() > 0) {
                        HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_M8_INIT_DATA_SUCCESS, null, null);// 到消息列表页
                    } else {
                        HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_M8_INIT_DATA_NO_MORE, null, null);// 到页面消息界面
                    }
                }
            } else {
                // Neither isFirstInit nor the list changes on failure.
                HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_M8_INIT_DATA_FAILED, null, null);// 接收失败
            }

        }

        @Override
        public void onRecNewMsgHistoryResult(int errCode, List<CldSysMessage> systemMsgList) {
            // Newer messages are saved, then prepended under the limits; an empty reply tells the
            // UI there is nothing newer.
            if (errCode == 0) {
                if (systemMsgList.size() > 0) {
                    long loginKuid = CldKAccountAPI.getInstance().getKuid();
                    CldSysMsgHitroyDB.saveMsgHitory(systemMsgList, loginKuid);
                    // 下拉刷新添加到列表头部
                    CldKMessageUtil.getInstance().addToMsgListHeader(systemMsgList);
                    HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_M8_DOWN_DATA_SUCCESSED, null, null);
                } else {
                    HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_M8_DOWN_NO_MORE, null, null);
                }
            } else {
                HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_M8_DOWN_DATA_FAILED, null, null);
            }
        }

        @Override
        public void onRecOldMsgHistoryResult(int errCode, List<CldSysMessage> systemMsgList) {
            // Older messages are saved and appended to the end without the limit check.
            if (errCode == 0) {
                if (systemMsgList.size() > 0) {
                    long loginKuid = CldKAccountAPI.getInstance().getKuid();
                    CldSysMsgHitroyDB.saveMsgHitory(systemMsgList, loginKuid);
                    // 上拉加载添加到历史消息末尾
                    CldKMessageUtil.getInstance().addToMsgList(systemMsgList);
                    HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_M8_UP_DATA_SUCCESSED, null, null);
                } else {
                    HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_M8_UP_NO_MORE, null, null);
                }
            } else {
                HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_M8_UP_DATA_FAILED, null, null);
            }

        }

        @Override
        public void onSendPoiResult(int errCode) {
        }

        @Override
        public void onSendRouteResult(int errCode) {
        }

    }

    /** 读取是否已添加离线地图消息标识 */
    public boolean isAddNewOffLineMsg() {
        // Reads the persisted flag into the field and returns it. The field initializer calls this
        // method during construction.
        isAddNewOffLineMsg = CldSetting.getBoolean("kmessage_isAddNewOffLineMsg", false);
        return isAddNewOffLineMsg;
    }

    /** 更新是否添加离线消息标识 */
    public void setAddNewOffLineMsg(boolean isAddNewOffLineMsg) {
        // Keeps the field and the stored setting equal; uninit uses this to persist false.
        this.isAddNewOffLineMsg = isAddNewOffLineMsg;
        CldSetting.put("kmessage_isAddNewOffLineMsg", isAddNewOffLineMsg);
    }

    /** 消息中心新增离线地图消息 */
    public void addNewOffLineMapMsg() {
        // Always marks the offline message unread. Only the first call after the flag was
        // persisted false adds the message and notifies the UI, because the flag is persisted true
        // before adding.
        isReadOffLineMsg = false;
        if (!isAddNewOffLineMsg) {
            // 设为true以后不再处理更新消息
            CldSetting.put("kmessage_isAddNewOffLineMsg", true);
            isAddNewOffLineMsg = true;
            addLocalMsgToListHeader(getOffLineMapMsg());
            sendRecNewUpdateMessage();
        }
    }

    /** 获取离线地图消息 */
    public CldSysMessage getOffLineMapMsg() {
        // Builds a fresh device-scoped message from the current location's city map status. Its
        // read mark follows isReadOffLineMsg: 2 when unread, 3 when read.
        CldSysMessage offLineMsg = new CldSysMessage();
        // 离线消息下载时间取当前时间
        offLineMsg.setDownloadTime(CldKAccountAPI.getInstance().getSvrTime());
        // 根据离线地图消息读取状态设置消息状态（2-已修改，3-已读）
        if (!isReadOffLineMsg)
            offLineMsg.setReadMark(2);
        else
            offLineMsg.setReadMark(3);
        // 设置离线地图消息的接收对象 1-用户 2-设备
        offLineMsg.setReceiveObject(2);
        offLineMsg.setStrJson("");
        String content = "";
        String title = "";
        int distId = CldLocator.getLocationDistrictID();
        // Maps the located district to its parent district and uses that id as the city key for
        // the map status lookup.
        int cityId = (int)CldSearchUtils.getParentDistrictID(CldNvBaseEnv.getHpSysEnv(),
                distId);
        int updateFlag = CldMapmgrUtil.getMapStatusByNo(cityId + "");// 当前定位地城市的地图状态
        Context mContext = CldNaviCtx.getAppContext();
        if (mContext != null) {
            // Status 0 gives the download message (type 10000) and status 1 the update message
            // (type 10001), each with its own fixed id. Any other status, or a null app context,
            // leaves the type, id, title and content unset.
            switch (updateFlag) {
            case 0:// 下载消息
                offLineMsg.setMessageId(2147483646);
                content = mContext.getString(R.string.kaccount_msg_offline_down_content);
                title = mContext.getString(R.string.kaccount_msg_offline_down_title);
                offLineMsg.setMsgType(10000);
                break;
            case 1:// 升级消息
                offLineMsg.setMessageId(2147483645);
                content = mContext.getString(R.string.kaccount_msg_offline_update_content);
                title = mContext.getString(R.string.kaccount_msg_offline_update_title);
                offLineMsg.setMsgType(10001);
                break;
            }
        }

        // Empty strings mark a message that should not be shown. addLocalMsgToListHeader rejects
        // it, and updateLocalMsgStatus removes the listed one.
        offLineMsg.setContent(content);
        offLineMsg.setTitle(title);

        return offLineMsg;
    }

    /** 更新离线消息状态，离线地图消息内容为空时从列表中移除 */
    public void updateLocalMsgStatus() {
        // Rebuilds the offline message. If the city's map status no longer yields content, it
        // removes the first listed offline message of type 10000 or 10001, even when its status
        // changed from download to update.
        if (isAddNewOffLineMsg && lstMsgHitroy != null) {
            CldSysMessage sysMsg = getOffLineMapMsg();
            if (sysMsg != null && TextUtils.isEmpty(sysMsg.getContent())) {
                // 根据消息类型移除消息
                for (int i = 0; i < lstMsgHitroy.size(); i++) {
                    if (lstMsgHitroy.get(i) != null
                            && (lstMsgHitroy.get(i).getMsgType() == 10000 || lstMsgHitroy.get(i).getMsgType() == 10001)) {
                        // Returns after the first removal; at most one such message can be listed,
                        // since addLocalMsgToListHeader keeps only one per type.
                        lstMsgHitroy.remove(i);
                        return;
                    }
                }
            }
        }
    }

    /** 读取是否已添加NJSP开通消息标识 */
    public boolean isAddNjspOpenMsg() {
        // Same persisted-flag read as isAddNewOffLineMsg, for the NJSP message.
        isAddNjspOpenMsg = CldSetting.getBoolean("kmessage_isAddNjspOpenMsg", false);
        return isAddNjspOpenMsg;
    }

    /** 更新是否添加NJSP开通消息标识 */
    public void setAddNjspOpenMsg(boolean isAddNjspOpenMsg) {
        this.isAddNjspOpenMsg = isAddNjspOpenMsg;
        CldSetting.put("kmessage_isAddNjspOpenMsg", isAddNjspOpenMsg);
    }

    /** 消息中心新增NJSP开通消息 */
    public void addNjspOpenMsg() {
        // Same one-time add-and-notify pattern as addNewOffLineMapMsg, with its own persisted key.
        isReadNjspOpenMsg = false;
        if (!isAddNjspOpenMsg) {
            // 设为true以后不再处理更新消息
            CldSetting.put("kmessage_isAddNjspOpenMsg", true);
            isAddNjspOpenMsg = true;
            addLocalMsgToListHeader(getNjspOpenMsg());
            sendRecNewUpdateMessage();
        }
    }

    /** 获取NJSP开通消息 */
    public CldSysMessage getNjspOpenMsg() {
        // Builds the NJSP message with fixed text from resources; unlike the offline message, its
        // content never depends on map state.
        CldSysMessage njspMsg = new CldSysMessage();
        // 本地消息下载时间取当前时间
        njspMsg.setDownloadTime(CldKAccountAPI.getInstance().getSvrTime());
        // 根据消息读取状态设置消息状态（2-已修改，3-已读）
        if (!isReadNjspOpenMsg)
            njspMsg.setReadMark(2);
        else
            njspMsg.setReadMark(3);
        // 设置消息的接收对象 1-用户 2-设备
        njspMsg.setReceiveObject(2);
        njspMsg.setStrJson("");
        // Fixed id and type 10002, so this message is always treated as local and never as web.
        njspMsg.setMessageId(2147483644);
        String content = HFModesManager.getContext().getString(R.string.kaccount_msg_njsp_content);
        String title = HFModesManager.getContext().getString(R.string.kaccount_msg_njsp_title);
        njspMsg.setMsgType(10002);
        njspMsg.setContent(content);
        njspMsg.setTitle(title);

        return njspMsg;
    }

    /**
     * Returns the run status to -1, the state meaning none is set.
     */
    public void resetAppRunStatus() {
        if (appRunStatus != -1)
            appRunStatus = -1;
    }

    public int getAppRunStatus() {
        return appRunStatus;
    }

    public void setAppRunStatus(int appRunStatus) {
        this.appRunStatus = appRunStatus;
    }

    /**
     * Appends account id, session, business id, URL-encoded user name, app type and app version as
     * query parameters to url. If encoding throws, the raw user name is used.
     */
    public String getEggUrl(String url) {
        long user_id = CldKAccountAPI.getInstance().getKuid();
        String session_id = CldKAccountAPI.getInstance().getSession();
        int business = CldOlsEnv.getInstance().getBussinessid();
        String username = CldKAccountAPI.getInstance().getUserName();
        try {
            username = URLEncoder.encode(username, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String apptype = CldOlsEnv.getInstance().getApptype() + "";
        String appver = CldPackage.getAppVersion();
        // The url argument is expected to carry no query string of its own, since the parameters
        // start with a question mark.
        String eggUrl = url + "?userid=" + user_id + "&session=" + session_id + "&business=" + business
                + "&username=" + username + "&apptype=" + apptype + "&appver=" + appver;
        // 不把会话信息写入日志
        CldLog.i("msg", "eggURL " + url);
        return eggUrl;
    }

    /**
     * Web types always return true. A local type returns true only if a message of that type is
     * listed, and while its read flag is false the listed entry is set back to read mark 2.
     */
    public boolean isMsgInLst(int msgType) {
        if (!isWebMsgType(msgType)) {
            for (int i = 0; i < lstMsgHitroy.size(); i++) {
                if (lstMsgHitroy.get(i) != null) {
                    if (lstMsgHitroy.get(i).getMsgType() == msgType) {
                        // 本地消息---在消息中心 重置消息状态未读
                        if (!isReadOffLineMsg && (msgType == 10000 || msgType == 10001)) {
                            lstMsgHitroy.get(i).setReadMark(2);
                        }
                        if (!isReadNjspOpenMsg && msgType == 10002) {
                            lstMsgHitroy.get(i).setReadMark(2);
                        }
                        return true;
                    }
                }
            }
        } else {
            // 网络消息不做本地校验
            return true;
        }
        return false;
    }

    /**
     * Empty input only logs an error. A conversion that returns null keeps the previously stored
     * message.
     */
    public void setClickH5Activity(String strData) {
        if (TextUtils.isEmpty(strData)) {
            CldLog.e("ols_msg", "Click H5 Act is null!");
        } else {
            CldSysMessage covertMsg = CldKMessageAPI.getInstance().convertSysMsg(strData);
            if (covertMsg != null)
                curClickH5Msg = covertMsg;
        }
    }

    /**
     * Copies title, hyperlink and content from the stored message into a new CldWebActivity;
     * returns null when none is stored.
     */
    public CldWebActivity getClickH5Activity() {
        CldWebActivity activity;
        if (curClickH5Msg != null) {
            activity = new CldWebActivity();
            activity.setTitle(curClickH5Msg.getTitle());
            activity.setUrl(curClickH5Msg.getHyperlink());
            activity.setDesc(curClickH5Msg.getContent());
            CldLog.d("ols_msg", curClickH5Msg.getTitle() + "," + curClickH5Msg.getHyperlink());
        } else {
            activity = null;
            CldLog.e("ols_msg", "cur H5 Act is null!");
        }
        return activity;
    }

    /**
     * Clears the stored H5 message and the run status together.
     */
    public void resetCurClickH5Msg() {
        curClickH5Msg = null;
        appRunStatus = -1;
    }

    /** 系统消息自动加载处理类 **/
    public CldSysMsgDownLoader getMsgDownLoader() {
        return msgDownLoader;
    }

    /**
     * Polls the server on a Timer thread. recMsg fetches, and messageDeal runs on the main looper
     * to sort, announce and store the results.
     */
    public static class CldSysMsgDownLoader {
        private static final String TAG                     = "CldSysMsgDownLoader";
        /**
         * Request parameters reloaded from settings before every poll; they start at 0 until the
         * first load.
         */
        private long                regMsg_x                = 0;
        private long                regMsg_y                = 0;
        private int                 regMsg_id               = 0;
        /** 拉取消息间隔30s ********************** */
        private static final int    CLDNAVI_RUNNING_GETMSG_INTERVAL = 30000;
        /**
         * Timer and task are recreated on every start, since a cancelled Timer or TimerTask cannot
         * be scheduled again.
         */
        private TimerTask            mTask                   = null;
        private Timer              mTimer                  = null;
        /** Handles message types that belong to other features (set by CldBaseBridge). */
        private ICldKMessageHelper  mMessageHelper          = null;

        /**
         * Optional override for team-message handling; while it is null, CldKTSysMsgUtils handles
         * them.
         */
        public void setMessageHelper(ICldKMessageHelper helper) {
            mMessageHelper = helper;
        }

        /**
         * Reads the stored coordinates and id into the fields; recMsg calls it on every poll.
         */
        public void getDataFromPrefer() {
            regMsg_x = CldSetting.getLong("regmsg_x");
            regMsg_y = CldSetting.getLong("regmsg_y");
            regMsg_id = CldSetting.getInt("regmsg_id");

        }

        /**
         * Returns -1 when offline or when the service reports an error, otherwise the number
         * received. The call fills lstSysMsgs in place and runs on the caller's thread, the timer
         * thread when polling.
         */
        public int recMsg() {
            if (!CldPhoneNet.isNetConnected()) {
                return -1;
            }
            getDataFromPrefer();
            // Final so the posted Runnable can capture it; nothing else touches it after posting.
            final List<CldSapKMParm.CldSysMessage> lstSysMsgs = new ArrayList<CldSapKMParm.CldSysMessage>();
            int errCode = CldKServiceAPI.getInstance().recMessage(lstSysMsgs, CldPackage.getAppVersion(), regMsg_id,
                    regMsg_x, regMsg_y, true);
            // The session check runs before the error check, so an invalid-session error is
            // broadcast even though the poll then returns -1.
            checkSession(errCode, CldKServiceAPI.getInstance().getSession());
            if (errCode != 0) {
                return -1;
            }
            Log.d(TAG, "rec msg" + lstSysMsgs.size());
            if (lstSysMsgs.size() > 0) {
                // List and UI updates are moved to the main looper, off the timer thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        messageDeal(lstSysMsgs);
                    }
                });
            }
            return lstSysMsgs.size();
        }

        /**
         * Sorts received messages into egg, H5 (only those with a hyperlink) and team groups. Team
         * messages go to their handler first, and egg messages are spoken. Everything left is
         * stored in the list and database, unless it is all H5.
         */
        public void messageDeal(List<CldSysMessage> lstRec) {
            // 处理收到的系统消息：彩蛋消息语音播报，随队消息单独处理，其余加入消息中心
            ArrayList<CldSysMessage> lstOfEggMsg = new ArrayList<CldSysMessage>();
            ArrayList<CldSysMessage> lstOfH5Msg = new ArrayList<CldSysMessage>();
            ArrayList<CldSysMessage> lstOfTeamMsg = new ArrayList<CldSysMessage>();
            String voice = "";
            // Returns early for a null list, an uninitialized engine or an empty list; nothing is
            // stored in those cases.
            if (lstRec == null) { // 不需要后续处理
                return;
            }
            // 引擎未初始化完成时不处理
            if (!CldEngine.getInstance().isCoreInitOK()) {
                return;
            }
            // The voice text is only a flag here that at least one message arrived; egg handling
            // below replaces it before speaking.
            if (lstRec.size() == 1) {
                voice = "收到一条系统消息";
            } else if (lstRec.size() > 1) {
                voice = "收到多条系统消息";
            } else {
                return;
            }

            if (lstRec != null && lstRec.size() > 0) {
                for (int i = 0; i < lstRec.size(); i++) {
                    CldSysMessage sysMsg = lstRec.get(i);
                    if (sysMsg != null) {
                        // Messages of any other type join no group, but they stay in lstRec and
                        // are stored below.
                        if (sysMsg.getMsgType() == CldKMessageType.EGG_MSG) {
                            lstOfEggMsg.add(sysMsg);
                        } else if (sysMsg.getMsgType() == CldKMessageType.H5ACT_MSG
                                && !TextUtils.isEmpty(lstRec.get(i).getHyperlink())) {
                            lstOfH5Msg.add(lstRec.get(i));
                        } else if (sysMsg.getMsgType() == CldKMessageType.TEAM_MSG) {
                            lstOfTeamMsg.add(sysMsg);
                        }
                    }
                }
            }

            // 处理随队消息
            if (lstOfTeamMsg.size() > 0) {
                // The team handler returns messages to drop. They are removed from lstRec by
                // equals, so they are neither listed nor saved.
                List<CldSysMessage> invalList = mMessageHelper != null
                        ? mMessageHelper.dealMessage(CldKMessageType.TEAM_MSG, lstOfTeamMsg)
                        : CldKTSysMsgUtils.handleTeamMsg(lstOfTeamMsg);
                if (invalList != null && invalList.size() > 0) {
                    for (int i = 0; i < invalList.size(); i++) {
                        lstRec.remove(invalList.get(i));
                    }
                }
            }

            // Voice only plays with an app context and at least one egg message. One egg speaks
            // its content, or a short label when the content is empty; several eggs speak their
            // count.
            if (CldNvBaseEnv.getAppContext() != null) {
                if (!TextUtils.isEmpty(voice)) {
                    if (lstOfEggMsg != null && lstOfEggMsg.size() > 0) {
                        // 播放语音
                        CldModeUtils.isPlayVoice = true;
                        // Plays the notice tone; the egg text is spoken 1200 ms later, posted so that
                        // this thread, the main looper, is not blocked meanwhile.
                        CldModeUtils.playNoticeVoice();
                        // Example: a single egg with content X speaks the label followed by X,
                        // while three eggs speak a sentence containing 3.
                        if (lstOfEggMsg.size() == 1 && lstOfEggMsg.get(0) != null) {
                            if (TextUtils.isEmpty(lstOfEggMsg.get(0).getContent())) {
                                voice = "路况彩蛋";
                            } else {
                                voice = "路况彩蛋:" + lstOfEggMsg.get(0).getContent();
                            }
                            CldLog.d("ols_msg", lstOfEggMsg.get(0).getHyperlink());
                        } else {
                            voice = "收到" + lstOfEggMsg.size() + "条路况彩蛋消息";
                        }
                        CldLog.d("ols_msg", voice);
                        final String eggVoice = voice;
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CldModeUtils.PlayVoice(new String[] { eggVoice }, 1, -1);
                            }
                        }, 1200L);
                    }

                }
            }

            // 添加消息至消息中心
            if (lstOfH5Msg.size() != lstRec.size()) {
                // Stores nothing when every remaining message is H5. Otherwise all remaining
                // messages, H5 and egg included, are prepended under the limits, saved for the
                // current account id, and the UI is notified.
                if (lstRec.size() > 0) {
                    // 添加至消息列表并存库
                    CldKMessageUtil.getInstance().addToMsgListHeader(lstRec);
                    CldSysMsgHitroyDB.saveMsgHitory(lstRec, CldKAccountAPI.getInstance().getKuid());
                    CldKMessageUtil.getInstance().sendRecNewUpdateMessage();
                }
            }
        }

        /**
         * Broadcasts the error code and session to the app's own package when the service calls
         * this error a session failure; other codes do nothing.
         */
        public void checkSession(int errCode, String session) {
            if (CldKServiceAPI.getInstance().isSessionInValid(errCode)) {
                Intent intent = new Intent("com.belbetra.cc.session.invalid");
                intent.putExtra("errCode", errCode);
                intent.putExtra("session", session);
                Context context = CldNaviCtx.getAppContext();
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        }

        /**
         * Polls every 30 s, or every 15 s when NaviConfig.bIsKuaiDianGua is true, with the first
         * poll 1 s after start. When messages are turned off in config, nothing is scheduled.
         */
        public void startGetSysMsg() {
            long lTimerInterval = (long) CLDNAVI_RUNNING_GETMSG_INTERVAL;
            if (NaviConfig.bIsKuaiDianGua == true) {
                lTimerInterval = lTimerInterval >> 1;
            }
            if (CldConfig.getIns().isNeedMsg()) {
                // Stopping first nulls the old timer and task, so the checks below always create
                // new ones and repeated starts never leave two timers running.
                stopGetSysMsg();
                if (mTask == null){
                    mTask = new MsgTimerTask();
                }
                if (mTimer == null) {
                    mTimer = new Timer(TAG);
                }
                // Timer.schedule with a period uses fixed delay, so a slow recMsg pushes later
                // polls back instead of letting them pile up.
                mTimer.schedule(mTask, 1000, lTimerInterval);
            }
        }

        /**
         * Cancelling the Timer ends its thread. Both references are nulled so that startGetSysMsg
         * builds fresh objects.
         */
        public void stopGetSysMsg() {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            if (mTask != null) {
               mTask.cancel();
                mTask = null;
            }
        }

        /**
         * Each tick only calls recMsg, which skips the request when offline.
         */
        private class MsgTimerTask extends TimerTask{

            @Override
            public void run() {
                recMsg();
            }

        }
    }

    /**
     * Type codes compared against getMsgType. EGG_MSG, TEAM_MSG, AREA_MSG, ACT_MSG and UPDATE_MSG
     * also appear in REC_MSG_TYPES; H5ACT_MSG does not.
     */
    public static class CldKMessageType {
        /** 路况彩蛋 **/
        public static final int EGG_MSG    = 4;
        /**
         * H5活动
         */
        public static final int H5ACT_MSG = 21;
        /** 随队消息 **/
        public static final int TEAM_MSG = 100;
        /** 动态消息 **/
        public static final int AREA_MSG   = 3;
        // 活动
        public static final int ACT_MSG = 1;
        // 升级
        public static final int UPDATE_MSG = 2;
    }
}
