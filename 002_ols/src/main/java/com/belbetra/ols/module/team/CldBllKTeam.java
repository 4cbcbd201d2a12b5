/*
 * Business layer for team (车队) features. Most public methods check login, and often the network,
 * then build a request with CldSapKTeam and send it through CldHttpClient. In the callback they
 * fill a CldSapReturn or CldKReturn from the reply, log it, run an error handler and errCodeFix,
 * and report one code to a listener. Results that change local state, such as the active team,
 * team list, members, names and positions, are written to the CldDalKTeam singleton and read back
 * by later calls, so requestTeamMembersPos relies on members stored by requestTeamMembers. initKey
 * fetches a terminal key on a pool thread, and errCodeFix restarts it on code 1001.
 */
package com.belbetra.ols.module.team;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.location.CldLocationManager;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse.ICldResponse;
import com.android.volley.VolleyError;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKAccountAPI.CldUpdateUserInfoParm;
import com.belbetra.ols.api.CldKAccountAPI.ICldKGetUIsListener;
import com.belbetra.ols.api.CldKConfigAPI;
import com.belbetra.ols.api.CldKPubAPI.ICldResultListener;
import com.belbetra.ols.base.CldOlsBase.ICldOlsInitListener;
import com.belbetra.ols.base.CldOlsEnv;
import com.belbetra.ols.bll.CldBllKAccount;
import com.belbetra.ols.module.team.CldKTeamAPI.ICldKTeamShareStateListener;
import com.belbetra.ols.module.team.CldKTeamAPI.ICldTrafficEventMsg;
import com.belbetra.ols.module.team.CldKTeamAPI.IUpdateTeamRoomidListener;
import com.belbetra.ols.module.team.bean.CldKCreateTeamParm;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.module.team.bean.CldKJoinTeamParm;
import com.belbetra.ols.module.team.bean.CldKMobileMsg;
import com.belbetra.ols.module.team.bean.CldKTeamInfo;
import com.belbetra.ols.module.team.bean.CldKTeamMember;
import com.belbetra.ols.module.team.bean.CldKTeamMemberPos;
import com.belbetra.ols.module.team.bean.CldKTeamMemberUserInfo;
import com.belbetra.ols.module.team.bean.CldKTeamMessage;
import com.belbetra.ols.module.team.bean.CldKTeamShareParam;
import com.belbetra.ols.module.team.bean.CldKTeamShareState;
import com.belbetra.ols.module.team.bean.CldKUpdateTeamParm;
import com.belbetra.ols.module.team.parse.ProtCreateTeam;
import com.belbetra.ols.module.team.parse.ProtGetMyTeam;
import com.belbetra.ols.module.team.parse.ProtGetMyTeam.ProtTeamData;
import com.belbetra.ols.module.team.parse.ProtGetTeamInfo;
import com.belbetra.ols.module.team.parse.ProtGetTeamMembersInfo;
import com.belbetra.ols.module.team.parse.ProtGetTeamMembersInfo.ProtTeamMember;
import com.belbetra.ols.module.team.parse.ProtJoinTeam;
import com.belbetra.ols.module.team.parse.ProtRecTeamMessage;
import com.belbetra.ols.module.team.parse.ProtTrafficEventMsg;
import com.belbetra.ols.module.team.parse.ProtUpdateTeam;
import com.belbetra.ols.sap.bean.CldSapKAParm.CldKuidUserInfoKV;
import com.belbetra.ols.sap.parse.CldKBaseParse.ProtBase;
import com.belbetra.ols.sap.parse.CldKBaseParse.ProtKeyCode;
import com.belbetra.ols.tools.CldErrUtil;
import com.belbetra.ols.tools.CldKReturn;
import com.belbetra.ols.tools.CldOlsErrManager;
import com.belbetra.ols.tools.CldOlsThreadPool;
import com.belbetra.ols.tools.CldSapParser;
import com.belbetra.ols.tools.CldSapReturn;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared instance: getInstance creates it on first use, and the private constructor stops
 * other code from making more, so every caller works with the same object. The class has no
 * instance fields. All cached team state lives in CldDalKTeam, and the methods here only read and
 * write it through that singleton.
 */
public class CldBllKTeam {
    /**
     * Log tag used by most log lines here; a few share, message and position logs below use their
     * own tags instead.
     */
    private static final String TAG = "ols_Team";
    /**
     * Set by getInstance on the first call and never cleared afterwards.
     */
    private static CldBllKTeam instance;

    public static CldBllKTeam getInstance() {
        if (instance == null) {
            instance = new CldBllKTeam();
        }
        return instance;
    }

    private CldBllKTeam() {
    }

    /**
     *
     * @describe 获取终端编号
     *
     */
    public void initKey(final ICldOlsInitListener listener) {
        // The work runs on CldOlsThreadPool because the loop below sleeps and uses the blocking
        // form of CldHttpClient.get that returns the body as a string. The caller returns at once,
        // and the listener, if any, is called later from the pool thread rather than the caller's
        // thread.
        CldOlsThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // If a key was already persisted, the while loop is skipped entirely: the key goes
                // straight to CldSapKTeam and the listener, and no request is made.
                String cldKTeamKey = CldDalKTeam.getInstance().getCldKTeamKey();
                // Trace of the waits after failed replies: 5 s, then 10, 15, 20 and 25 s, and 30 s
                // for every later failure, because the step at the end of each attempt that
                // reaches the server raises the value by 5 until the cap.
                int slpTimer = 5; // 每次递增5秒，最多30秒
                while (TextUtils.isEmpty(cldKTeamKey)) {
                    // While offline the thread only sleeps 3 s and retries. The continue skips the
                    // back-off step, so time spent offline never grows slpTimer, and an interrupt
                    // during this sleep also just retries.
                    if (!CldPhoneNet.isNetConnected()) {
                        try {
                            Thread.sleep(3 * 1000);
                            continue;
                        } catch (Exception e) {
                            continue;
                        }
                    }
                    // A fresh request is built on each attempt; parseJson then fills errRes with
                    // the error code and message that the checks below read.
                    CldSapReturn errRes = CldSapKTeam.initKeyCode();
                    String strRtn = CldHttpClient.get(errRes.url);
                    ProtKeyCode protKeyCode = CldSapParser.parseJson(strRtn, ProtKeyCode.class, errRes);
                    CldLog.d(TAG, errRes.errCode + "_initKteamKey");
                    CldLog.d(TAG, errRes.errMsg + "_initKteamKey");
                    CldErrUtil.handleErr(errRes, null);
                    // Success needs all three: a parsed object, errCode 0 and a non-empty code.
                    // Storing the code in cldKTeamKey is what ends the loop, since the while
                    // condition tests that variable and not the persisted value.
                    if (protKeyCode != null && errRes.errCode == 0 && !TextUtils.isEmpty(protKeyCode.code)) {
                        cldKTeamKey = protKeyCode.code;
                        // 持久化终端编号
                        CldDalKTeam.getInstance().setCldKTeamKey(cldKTeamKey);
                    } else {
                        // Failed attempt: wait slpTimer seconds in one-second steps. An interrupt
                        // breaks out of the wait early, but the outer loop still retries, so
                        // interrupting this thread shortens one wait and does not stop the key
                        // search.
                        int sleepSc = 0;
                        while (sleepSc < slpTimer) {
                            try {
                                Thread.sleep(1000);
                                sleepSc++;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    }
                    // Runs after every attempt that reached the server, including the successful
                    // one, after which the loop exits anyway; once at 30 the value stays there.
                    slpTimer = slpTimer < 30 ? (slpTimer + 5) : 30;
                }
                // Reached only with a non-empty key, either loaded from CldDalKTeam or just
                // fetched, and the key is handed to CldSapKTeam before the listener is told.
                CldSapKTeam.setKeyCode(cldKTeamKey);
                // The listener can be null; errCodeFix calls initKey(null) after clearing the key,
                // so in that case nothing is notified.
                if (listener != null) {
                    listener.onInitReslut();
                }
            }

        });
    }

    /**
     * 获取my team list
     * 
     * @param listener
     */
    public void requestMyTeamList(final ICldKTeamListListener listener) {
        // One CldSapReturn per call collects the HTTP or parse error code; both the error and the
        // response callbacks below write into this same object.
        final CldSapReturn errRes = new CldSapReturn();
        // Login and network checks report synchronously and send no request. Code 20001 is what
        // every method here reports when no account is logged in.
        if (!CldKAccountAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetMyTeamList(20001, null);
            }
            return;
        }
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onGetMyTeamList(CldErrUtil.ERR_NET, null);
            }
            return;
        }
        // Same request as requestJoinTeamFromSvr; this method differs in how it fills the local
        // cache, fetching full team info for the active team before reporting.
        final CldSapReturn request = CldSapKTeam.requestMyTeam();
        CldHttpClient.get(request.url, ProtGetMyTeam.class, new ICldResponse<ProtGetMyTeam>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley failures become an error code in errRes via CldErrUtil; the local team
                // cache is left untouched on this path.
                CldErrUtil.handlerException(error, errRes);
                if (listener != null) {
                    listener.onGetMyTeamList(errRes.errCode, null);
                }
            }

            @Override
            public void onGetReqKey(String reqKey) {
            }

            @Override
            public void onResponse(ProtGetMyTeam response) {
                // parseObject records the reply's status in errRes. handleErr and errCodeFix then
                // run on every reply, before any branching, so key renewal or relogin starts even
                // when the listener ends up with an error.
                CldSapParser.parseObject(response, ProtGetMyTeam.class, errRes);
                final ProtGetMyTeam protMyTeam = response;
                CldLog.d(TAG, errRes.errCode + "_requestMyTeam");
                CldLog.d(TAG, errRes.errMsg + "_requestMyTeam");
                CldErrUtil.handleErr(request, errRes);
                errCodeFix(errRes);
                if (protMyTeam != null) {
                    if (protMyTeam.errcode == 0 && protMyTeam.data != null) {
                        int activeTid = 0;
                        final List<ProtTeamData> list = new ArrayList<ProtTeamData>();
                        for (int i = 0; i < protMyTeam.data.size(); i++) {
                            final ProtTeamData teamData = protMyTeam.data.get(i);
                            // Only entries with teamtype 1 or 4 are considered; any other type is
                            // neither listed nor dissolved, and null entries are skipped.
                            if (teamData != null && (teamData.teamtype == 1 || teamData.teamtype == 4)) {
                                // expirestatus 0 keeps the team in the list. Any other value makes
                                // the client ask the server to dissolve it, fire-and-forget, and
                                // the team is left out of the list that gets stored and reported.
                                if (teamData.expirestatus == 0) {
                                    list.add(teamData);
                                    // 找出active team tid
                                    if (teamData.activetype == 0) {
                                        // When more than one kept entry has activetype 0, the last
                                        // one in server order wins.
                                        activeTid = teamData.tid;
                                    }
                                } else {
                                    // The dissolve result only feeds a log line; the listener of
                                    // this method does not wait for it.
                                    dissolveTeamByExp(teamData.tid, new ICldResultListener() {

                                        @Override
                                        public void onGetResult(int errCode) {
                                            if (errCode == 0) {
                                                CldLog.d(TAG, "dissolveTeamByExp tid=" + teamData.tid);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                        // 总是要set一下
                        CldDalKTeam.getInstance().setTeamList(list);
                        // Three outcomes: a non-empty list with an active tid waits for
                        // requestTeamInfo before reporting, a non-empty list without an active tid
                        // clears myTeam, and an empty list clears both cache entries and reports
                        // 24001.
                        if (list.size() > 0) {
                            if (activeTid != 0) { // 设置active team
                                // The listener is called inside this callback, after team info
                                // returns, and always with 0 and the list, even if the team-info
                                // request failed. In that case myTeam keeps whatever value it had
                                // before.
                                requestTeamInfo(activeTid, new ICldKGetTeamInfoListener() {

                                    @Override
                                    public void onGetTeamInfo(int errCode, CldKTeamInfo teamInfo) {
                                        if (errCode == 0) {
                                            // The join record starts from the full team info; tid,
                                            // name and teamtype come from teamInfo, while type and
                                            // jointime come from the list entry. That entry is
                                            // found by getTeamById, which reads the list stored
                                            // just above, so setTeamList has to run before this
                                            // request.
                                            CldKJoinTeam myTeam = new CldKJoinTeam(teamInfo);
                                            myTeam.tid = teamInfo.tid;
                                            myTeam.name = teamInfo.name;
                                            myTeam.teamtype = teamInfo.teamtype;
                                            ProtTeamData item = CldDalKTeam.getInstance().getTeamById(teamInfo.tid);
                                            if (item != null) {
                                                myTeam.type = item.type;
                                                myTeam.jointime = item.jointime;
                                            }
                                            CldDalKTeam.getInstance().setMyTeam(myTeam);

                                        }
                                        if (listener != null) {
                                            listener.onGetMyTeamList(0, list);
                                        }

                                    }
                                });

                            } else {
                                // Valid teams but none marked active: myTeam is cleared and the
                                // list is still reported with 0.
                                CldDalKTeam.getInstance().setMyTeam(null);
                                if (listener != null) {
                                    listener.onGetMyTeamList(0, list);
                                }
                            }
                        } else { // list为空说明不是team成员或team超期
                            // 同样也总是要set
                            CldDalKTeam.getInstance().setTeamList(null);
                            CldDalKTeam.getInstance().setMyTeam(null);
                            if (listener != null) {
                                // Example: a reply with two entries, one of teamtype 2 and one
                                // expired, leaves the filtered list empty and ends here with 24001
                                // and both cache entries cleared.
                                listener.onGetMyTeamList(24001, null);
                            }
                        }
                    } else if (protMyTeam.errcode == 0) { // data为空
                        // 同样也总是要set
                        CldDalKTeam.getInstance().setTeamList(null);
                        CldDalKTeam.getInstance().setMyTeam(null);
                        if (listener != null) {
                            listener.onGetMyTeamList(24001, null);
                        }
                    } else { // protMyTeam.errcode != 0
                        // Server error: the cache is left as it was, and the code passed on is
                        // errRes.errCode as filled by parseObject, not protMyTeam.errcode read
                        // directly.
                        if (listener != null) {
                            listener.onGetMyTeamList(errRes.errCode, null);
                        }
                    }
                } else { // protMyTeam = null
                    // A null response means nothing could be parsed; ERR_PARSE is reported and the
                    // cache is untouched.
                    if (listener != null) {
                        listener.onGetMyTeamList(CldErrUtil.ERR_PARSE, null);
                    }
                }

            }

        });
    }

    /**
     * 获取my team info
     * 
     * @param listener
     */
    public void requestMyTeam(final ICldKTeamInitlistener listener) {
        // Two-step chain: requestJoinTeamFromSvr finds the active team in the team list and caches
        // a basic record, then requestTeamInfo fetches its details and that cached record is
        // replaced with a fuller one.
        requestJoinTeamFromSvr(new ICldKTeamInitlistener() {

            @Override
            public void onGetMyTeamInfo(int errCode, CldKJoinTeam joinedTeam) {
                if (errCode == 0) {
                    // A 0 from requestJoinTeamFromSvr comes with the cached active team; the tid
                    // check still guards against a record without a positive id, which is reported
                    // as ERR_NODATA.
                    if (joinedTeam != null && joinedTeam.tid > 0) {
                        requestTeamInfo(joinedTeam.tid, new ICldKGetTeamInfoListener() {

                            @Override
                            public void onGetTeamInfo(int errCode, CldKTeamInfo teamInfo) {
                                if (errCode == 0 && teamInfo != null) {
                                    // Details come from teamInfo, but tid, name, teamtype, type
                                    // and jointime are copied from joinedTeam, the list-based
                                    // record, overriding what the team info carried.
                                    CldKJoinTeam myTeam = new CldKJoinTeam(teamInfo);
                                    myTeam.tid = joinedTeam.tid;
                                    myTeam.name = joinedTeam.name;
                                    myTeam.teamtype = joinedTeam.teamtype;

                                    myTeam.type = joinedTeam.type;
                                    myTeam.jointime = joinedTeam.jointime;

                                    CldDalKTeam.getInstance().setMyTeam(myTeam);
                                    if (listener != null) {
                                        // The listener gets the instance read back from
                                        // CldDalKTeam, not the local myTeam variable.
                                        listener.onGetMyTeamInfo(0, CldDalKTeam.getInstance().getMyTeam());
                                    }
                                } else {
                                    CldLog.d(TAG, "get My TeamInfo failed!");
                                    if (teamInfo == null) {
                                        if (listener != null) {
                                            listener.onGetMyTeamInfo(CldErrUtil.ERR_NODATA, null);
                                        }
                                    } else {
                                        if (listener != null) {
                                            listener.onGetMyTeamInfo(errCode, null);
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        if (listener != null) {
                            listener.onGetMyTeamInfo(CldErrUtil.ERR_NODATA, null);
                        }
                    }
                } else {
                    // 24001 and 24002 only change the log line; the listener gets the same code in
                    // every failure case.
                    if (errCode == 24001) {
                        CldLog.d(TAG, "has not join Team!");
                    } else if (errCode == 24002) {
                        CldLog.d(TAG, "Team has expired!");
                    } else {
                        CldLog.d(TAG, "get My Team failed!");
                    }
                    if (listener != null) {
                        listener.onGetMyTeamInfo(errCode, null);
                    }
                }

            }
        });
    }

    /**
     * 获取my team info
     * 
     * @param listener
     */
    private void requestJoinTeamFromSvr(final ICldKTeamInitlistener listener) {
        // Fetches the team list and caches the active team as a CldKJoinTeam built only from list
        // data, without a team-info request.
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldKAccountAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetMyTeamInfo(20001, null);
            }
            return;
        }
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onGetMyTeamInfo(CldErrUtil.ERR_NET, null);
            }
            return;
        }
        final CldSapReturn request = CldSapKTeam.requestMyTeam();
        CldHttpClient.get(request.url, ProtGetMyTeam.class, new ICldResponse<ProtGetMyTeam>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CldErrUtil.handlerException(error, errRes);
                if (listener != null) {
                    listener.onGetMyTeamInfo(errRes.errCode, null);
                }
            }

            @Override
            public void onGetReqKey(String reqKey) {
            }

            @Override
            public void onResponse(ProtGetMyTeam response) {
                CldSapParser.parseObject(response, ProtGetMyTeam.class, errRes);
                final ProtGetMyTeam protMyTeam = response;
                CldLog.d(TAG, errRes.errCode + "_requestMyTeam");
                CldLog.d(TAG, errRes.errMsg + "_requestMyTeam");
                CldErrUtil.handleErr(request, errRes);
                errCodeFix(errRes);
                if (protMyTeam != null) {
                    if (protMyTeam.errcode == 0) {
                        if (protMyTeam.data != null) {
                            final List<ProtTeamData> list = new ArrayList<ProtTeamData>();
                            boolean hasActiveTeam = false;
                            for (int i = 0; i < protMyTeam.data.size(); i++) {
                                final ProtTeamData teamData = protMyTeam.data.get(i);
                                if (teamData != null && (teamData.teamtype == 1 || teamData.teamtype == 4)) {
                                    if (teamData.expirestatus == 0) {
                                        // Unlike requestMyTeamList, this record also carries
                                        // limituser, usercount, activetime and roomid from the
                                        // list entry.
                                        CldKJoinTeam joinTeam = new CldKJoinTeam();
                                        joinTeam.tid = teamData.tid;
                                        joinTeam.name = teamData.name;
                                        joinTeam.teamtype = teamData.teamtype;

                                        joinTeam.type = teamData.type;
                                        joinTeam.jointime = teamData.jointime;

                                        joinTeam.limituser = teamData.limituser;
                                        joinTeam.usercount = teamData.usercount;
                                        joinTeam.activetime = teamData.activetime;
                                        joinTeam.roomid = teamData.roomid;

                                        // setMyTeam runs inside the loop, so with several active
                                        // entries the last one stays cached.
                                        if (teamData.activetype == 0) {
                                            hasActiveTeam = true;
                                            CldDalKTeam.getInstance().setMyTeam(joinTeam); // 本地保留active team
                                        }
                                        list.add(teamData);
                                    } else {
                                        dissolveTeamByExp(teamData.tid, new ICldResultListener() {

                                            @Override
                                            public void onGetResult(int errCode) {
                                                if (errCode == 0) {
                                                    CldLog.d(TAG, "dissolveTeamByExp tid=" + teamData.tid);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                            // 总是要set一下
                            CldDalKTeam.getInstance().setTeamList(list);

                            // Reported codes: 0 with the cached team when an active team exists,
                            // 26001 when valid teams exist but none is active, and 24001 when
                            // nothing valid remains. Example: two teamtype 1 teams, both unexpired
                            // with activetype 1, give a list of size 2, myTeam cleared and 26001.
                            if (hasActiveTeam) {
                                if (listener != null) {
                                    listener.onGetMyTeamInfo(0, CldDalKTeam.getInstance().getMyTeam());
                                }
                            } else {
                                CldDalKTeam.getInstance().setMyTeam(null);
                                // An empty filtered list is stored as null, replacing the empty
                                // list stored just above.
                                if (list.size() == 0) {
                                    // 同样也总是要set
                                    CldDalKTeam.getInstance().setTeamList(null);
                                }
                                if (listener != null) {
                                    listener.onGetMyTeamInfo(list.size() > 0 ? 26001 : 24001, null);
                                }
                            }
                        } else {
                            // 总是要set
                            CldDalKTeam.getInstance().setTeamList(null);
                            // 本地无team,必须清空
                            CldDalKTeam.getInstance().setMyTeam(null);
                            if (listener != null) {
                                listener.onGetMyTeamInfo(24001, null);
                            }
                        }
                    } else {
                        // Server error: the cache is left as is, and the listener gets
                        // errRes.errCode.
                        if (listener != null) {
                            listener.onGetMyTeamInfo(errRes.errCode, null);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onGetMyTeamInfo(CldErrUtil.ERR_PARSE, null);
                    }
                }

            }

        });
    }

    /**
     * 获取team详情
     * 
     * @param tid : 车队id
     */
    public void requestTeamInfo(final int tid, final ICldKGetTeamInfoListener listener) {
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldKAccountAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetTeamInfo(20001, null);
            }
            return;
        }
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onGetTeamInfo(CldErrUtil.ERR_NET, null);
            }
            return;
        }
        // The request carries the tid; the reply's own tid is checked against it below.
        final CldSapReturn request = CldSapKTeam.requestTeamInfo(tid);
        CldHttpClient.get(request.url, ProtGetTeamInfo.class, new ICldResponse<ProtGetTeamInfo>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CldErrUtil.handlerException(error, errRes);
                if (listener != null) {
                    listener.onGetTeamInfo(errRes.errCode, null);
                }
            }

            @Override
            public void onGetReqKey(String reqKey) {
            }

            @Override
            public void onResponse(ProtGetTeamInfo response) {
                CldSapParser.parseObject(response, ProtGetTeamInfo.class, errRes);
                final ProtGetTeamInfo protTeamInfo = response;
                CldLog.d(TAG, errRes.errCode + "_requestTeamInfo");
                CldLog.d(TAG, errRes.errMsg + "_requestTeamInfo");
                CldErrUtil.handleErr(request, errRes);
                errCodeFix(errRes);
                if (protTeamInfo != null) {
                    if (protTeamInfo.errcode == 0) {
                        // A reply for a different tid is rejected with 10100, the same code used
                        // elsewhere here for invalid parameters.
                        if (protTeamInfo.tid == tid) {
                            CldKTeamInfo teamInfo = new CldKTeamInfo();
                            // protParse copies the reply into a new CldKTeamInfo; a non-null
                            // teamInfo is passed only together with code 0.
                            protTeamInfo.protParse(teamInfo);
                            if (listener != null) {
                                listener.onGetTeamInfo(0, teamInfo);
                            }
                        } else {
                            if (listener != null) {
                                listener.onGetTeamInfo(10100, null);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onGetTeamInfo(errRes.errCode, null);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onGetTeamInfo(CldErrUtil.ERR_PARSE, null);
                    }
                }
            }

        });
    }

    /**
     * 创建新team
     * 
     * @param createTeamParm : 创建参数 {@link CldKCreateTeamParm}
     * @param listener : 创建结果回调 {@link ICldKCreateTeamListener}
     */
    public void createTeam(final CldKCreateTeamParm createTeamParm, final ICldKCreateTeamListener listener) {
        // Early failures report -1 for both ids and for the rule; the name is an empty string for
        // the login failure and null for the null parameter.
        if (!CldKAccountAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onCreateTeam(20001, -1, -1, "", -1);
            }
            return;
        }
        if (createTeamParm == null) {
            CldLog.e(TAG, "createTeam parm is null!");
            if (listener != null) {
                listener.onCreateTeam(10100, -1, -1, null, -1);
            }
            return;
        }
        // Unpacks the parameter object into the long createTeamToSvr form, so roomid, openid,
        // createmode and groupflag are passed on, rather than the null and -1 values that the
        // short overload supplies.
        createTeamToSvr(createTeamParm.destname, createTeamParm.destaddr, createTeamParm.destx, createTeamParm.desty, createTeamParm.name,
                createTeamParm.nickname, createTeamParm.getType(), createTeamParm.getExptime(), createTeamParm.getLimituser(),
                createTeamParm.getJoinflag(), createTeamParm.getInviteflag(), createTeamParm.remark, createTeamParm.roomid,
                createTeamParm.openid, createTeamParm.createmode, createTeamParm.groupflag, new ICldKCreateTeamListener() {

                    @Override
                    public void onCreateTeam(int errCode, final int tid, int existTid, String existTeamName, int existTeamRule) {
                        // On success a local record for the new team is cached at once, before the
                        // list refresh below, with teamtype and type fixed at 1 and jointime taken
                        // from server time.
                        if (errCode == 0) {
                            // 更新内存中的team
                            CldKJoinTeam joinTeam = new CldKJoinTeam();
                            joinTeam.tid = tid;
                            // An empty name falls back to the tid as text; for example, tid 1234
                            // becomes the name "1234".
                            if (TextUtils.isEmpty(createTeamParm.name)) {
                                joinTeam.name = "" + tid;
                            } else {
                                joinTeam.name = createTeamParm.name;
                            }
                            joinTeam.teamtype = 1;

                            joinTeam.type = 1;
                            joinTeam.jointime = CldKAccountAPI.getInstance().getSvrTime();
                            joinTeam.nickName = createTeamParm.nickname;

                            joinTeam.destname = createTeamParm.destname;
                            joinTeam.destx = createTeamParm.destx;
                            joinTeam.desty = createTeamParm.desty;
                            joinTeam.destname = createTeamParm.destname;
                            CldDalKTeam.getInstance().setMyTeam(joinTeam);

                            // Refreshes the team list asynchronously, and if that succeeds the
                            // creator's nickname is stored for the new tid. requestMyTeamList can
                            // itself replace myTeam with the server's active team, or with null.
                            requestMyTeamList(new ICldKTeamListListener() {

                                @Override
                                public void onGetMyTeamList(int errCode, List<ProtTeamData> myTeamList) {
                                    if (errCode == 0) {
                                        CldDalKTeam.getInstance().setNickName(tid, createTeamParm.nickname);
                                    }
                                }

                            });

                            // The photo and vehicle fields go to a separate profile update with a
                            // null listener; its outcome does not affect the code reported here.
                            CldUpdateUserInfoParm uParm = new CldUpdateUserInfoParm();
                            uParm.photoData = createTeamParm.userPhoto;
                            uParm.customVehicleNum = createTeamParm.customVehicleNum;
                            uParm.customVehicleType = createTeamParm.customVehicleType;
                            // 异步更新个人信息
                            CldKAccountAPI.getInstance().updateUserInfo(uParm, null);
                        }
                        // Called for every outcome, right after the asynchronous calls above are
                        // started, so the caller can be told before the list refresh or the
                        // profile update completes.
                        if (listener != null) {
                            listener.onCreateTeam(errCode, tid, existTid, existTeamName, existTeamRule);
                        }
                    }
                });
    }

    /**
     * Short form: forwards with null roomid and openid and -1 for createmode and groupflag.
     */
    private void createTeamToSvr(String destname, String destaddr, int destx, int desty, String name, String nickname, int type, int exptime,
            int limituser, int joinflag, int inviteflag, String remark, final ICldKCreateTeamListener listener) {
        createTeamToSvr(destname, destaddr, destx, desty, name, nickname, type, exptime, limituser, joinflag, inviteflag, remark, null, null,
                -1, -1, listener);
    }

    /**
     * 创建新team
     * 
     * @param listener
     */
    private void createTeamToSvr(String destname, String destaddr, final int destx, final int desty, String name, String nickname, int type,
            int exptime, int limituser, int joinflag, int inviteflag, String remark, String roomid, String openid, int createmode, int groupflag,
            final ICldKCreateTeamListener listener) {
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldKAccountAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onCreateTeam(20001, -1, -1, null, -1);
            }
            return;
        }
        // Coordinates are sent only when both are positive, otherwise both go as -1; for example
        // destx 0 and desty 500 send -1 and -1. destx goes into lat and desty into lon.
        int lat = -1;
        int lon = -1;
        if (destx > 0 && desty > 0) {
            lat = destx;
            lon = desty;
        }
        final CldSapReturn request = CldSapKTeam.createTeam(destname, destaddr, lat, lon, name, nickname, type, exptime, limituser, joinflag,
                inviteflag, remark, roomid, openid, createmode, groupflag);
        CldHttpClient.post(request.url, request.jsonPost, ProtCreateTeam.class, false, new ICldResponse<ProtCreateTeam>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CldErrUtil.handlerException(error, errRes);
                if (listener != null) {
                    listener.onCreateTeam(errRes.errCode, -1, -1, null, -1);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }

            @Override
            public void onResponse(ProtCreateTeam response) {
                CldSapParser.parseObject(response, ProtCreateTeam.class, errRes);
                final ProtCreateTeam protCreateTeam = response;
                CldLog.d(TAG, errRes.errCode + "_createTeam");
                CldLog.d(TAG, errRes.errMsg + "_createTeam");
                CldErrUtil.handleErr(request, errRes);
                errCodeFix(errRes);
                if (protCreateTeam != null) {
                    if (protCreateTeam.errcode == 0) {
                        // errcode 0 without a positive tid is treated as no data and reported as
                        // ERR_NODATA.
                        if (protCreateTeam.tid > 0) {
                            if (listener != null) {
                                listener.onCreateTeam(errRes.errCode, protCreateTeam.tid, -1, null, -1);
                            }
                        } else {
                            if (listener != null) {
                                listener.onCreateTeam(CldErrUtil.ERR_NODATA, -1, -1, null, -1);
                            }
                        }
                    } else if (errRes.errCode == 1011) {
                        if (protCreateTeam.existsdata != null && protCreateTeam.existsdata.size() > 0 && protCreateTeam.existsdata.get(0) != null) {
                            if (listener != null) {
                                listener.onCreateTeam(1011, -1, protCreateTeam.existsdata.get(0).tid,
                                        protCreateTeam.existsdata.get(0).name, protCreateTeam.existsdata.get(0).type);
                            }
                        } else {
                            if (listener != null) {
                                listener.onCreateTeam(CldErrUtil.ERR_NODATA, -1, -1, null, -1);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onCreateTeam(errRes.errCode, -1, -1, null, -1);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onCreateTeam(CldErrUtil.ERR_PARSE, -1, -1, null, -1);
                    }
                }
            }

        });
    }

    /**
     * 邀请成员入车队
     * 
     * @param tid : <font color=ff0000> 必传参数 </font> 目标车队tid
     * @param invitekuid : <font color=ff0000> 必传参数 </font> 被邀请人kuid
     * @param inviteinfo : 邀请人信息
     * @param listener : {@link ICldResultListener}
     */
    public void inviteTeam(int tid, long invitekuid, String inviteinfo, final ICldResultListener listener) {
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldKAccountAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }
        // Both ids must be positive; unlike several methods here, there is no network pre-check
        // before the request.
        if (tid <= 0 || invitekuid <= 0) {
            CldLog.e(TAG, "inviteTeam parm is invalid!");
            if (listener != null) {
                listener.onGetResult(10100);
            }
            return;
        }
        final CldSapReturn request = CldSapKTeam.inviteTeam(tid, invitekuid, inviteinfo);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class, false, new ICldResponse<ProtBase>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CldErrUtil.handlerException(error, errRes);
                if (listener != null) {
                    listener.onGetResult(errRes.errCode);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }

            @Override
            public void onResponse(ProtBase response) {
                CldSapParser.parseObject(response, ProtBase.class, errRes);
                final ProtBase protBase = response;
                CldLog.d(TAG, errRes.errCode + "_inviteTeam");
                CldLog.d(TAG, errRes.errMsg + "_inviteTeam");
                CldErrUtil.handleErr(request, errRes);
                errCodeFix(errRes);
                if (protBase != null) {
                    if (listener != null) {
                        // Reports the server's errcode field as is; no value, including 0, changes
                        // the local cache.
                        listener.onGetResult(protBase.errcode);
                    }

                } else {
                    if (listener != null) {
                        listener.onGetResult(CldErrUtil.ERR_PARSE);
                    }
                }

            }

        });
    }

    /**
     * 加入车队
     * 
     * @param joinTeamParm : 加入参数 {@link CldKJoinTeamParm}
     * @param listener : 加入结果回调 {@link ICldKJoinTeamListener}
     */
    public void joinTeam(final CldKJoinTeamParm joinTeamParm, final ICldKJoinTeamListener listener) {
        if (!CldKAccountAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onJoinTeam(20001, -1, "", -1);
            }
            return;
        }
        if (joinTeamParm == null) {
            CldLog.e(TAG, "joinTeam parm is null!");
            if (listener != null) {
                listener.onJoinTeam(10100, -1, null, -1);
            }
            return;
        }
        // Only tid, nickname and openid are sent to the server; the photo and vehicle fields are
        // used after success for the profile update.
        joinTeamToSvr(joinTeamParm.tid, joinTeamParm.nickname, joinTeamParm.openid, new ICldKJoinTeamListener() {

            @Override
            public void onJoinTeam(int errCode, int existTid, String existTeamName, int existTeamRule) {
                // Success is reported only after the list refresh, and with the refresh's code, so
                // a join accepted by the server can reach the caller as 24001 or another refresh
                // error. Both inner branches make the same call.
                if (errCode == 0) {
                    // 更新内存中的team
                    requestMyTeamList(new ICldKTeamListListener() {

                        @Override
                        public void onGetMyTeamList(int errCode, List<ProtTeamData> myTeamList) {
                            if (errCode == 0) {
                                CldDalKTeam.getInstance().setNickName(joinTeamParm.tid, joinTeamParm.nickname);
                                if (listener != null) {
                                    listener.onJoinTeam(errCode, existTid, existTeamName, existTeamRule);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onJoinTeam(errCode, existTid, existTeamName, existTeamRule);
                                }
                            }
                        }
                    });

                    // The profile update starts in parallel with the list refresh, with a null
                    // listener.
                    CldUpdateUserInfoParm uParm = new CldUpdateUserInfoParm();
                    uParm.photoData = joinTeamParm.userPhoto;
                    uParm.customVehicleNum = joinTeamParm.customVehicleNum;
                    uParm.customVehicleType = joinTeamParm.customVehicleType;
                    // 异步更新个人信息
                    CldKAccountAPI.getInstance().updateUserInfo(uParm, null);

                } else {
                    if (listener != null) {
                        listener.onJoinTeam(errCode, existTid, existTeamName, existTeamRule);
                    }
                }

            }
        });

    }

    /**
     * 加入车队
     * 
     * @param tid : 目标车队tid
     * @param listener : {@link ICldKJoinTeamListener}
     */
    private void joinTeamToSvr(int tid, String nickname, String openid, final ICldKJoinTeamListener listener) {
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldKAccountAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onJoinTeam(20001, -1, null, -1);
            }
            return;
        }
        // Requires a positive tid; an invalid id reports 10100 with no request.
        if (tid <= 0) {
            CldLog.e(TAG, "joinTeam parm is invalid!");
            if (listener != null) {
                listener.onJoinTeam(10100, -1, null, -1);
            }
            return;
        }

        final CldSapReturn request = CldSapKTeam.joinTeam(tid, nickname, null, openid);
        CldHttpClient.post(request.url, request.jsonPost, ProtJoinTeam.class, false, new ICldResponse<ProtJoinTeam>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CldErrUtil.handlerException(error, errRes);
                if (listener != null) {
                    listener.onJoinTeam(errRes.errCode, -1, null, -1);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }

            @Override
            public void onResponse(ProtJoinTeam response) {
                CldSapParser.parseObject(response, ProtJoinTeam.class, errRes);
                final ProtJoinTeam protJoinTeam = response;
                CldLog.d(TAG, errRes.errCode + "_joinTeam");
                CldLog.d(TAG, errRes.errMsg + "_joinTeam");
                CldErrUtil.handleErr(request, errRes);
                errCodeFix(errRes);
                if (protJoinTeam != null) {
                    if (protJoinTeam.errcode == 0) { // 加入结果
                        // The join succeeds only when errcode and status are both 0; errcode 0
                        // with any other status is reported as -1.
                        if (protJoinTeam.status == 0) {
                            if (listener != null) {
                                listener.onJoinTeam(protJoinTeam.errcode, -1, null, -1);
                            }
                        } else { // Unknown error
                            if (listener != null) {
                                listener.onJoinTeam(-1, -1, null, -1);
                            }
                        }
                    } else if (protJoinTeam.errcode == 1011) {
                        if (protJoinTeam.existsdata != null && protJoinTeam.existsdata.size() > 0 && protJoinTeam.existsdata.get(0) != null) {
                            if (listener != null) {
                                listener.onJoinTeam(1011, protJoinTeam.existsdata.get(0).tid,
                                        protJoinTeam.existsdata.get(0).name, protJoinTeam.existsdata.get(0).type);
                            }
                        } else {
                            if (listener != null) {
                                listener.onJoinTeam(CldErrUtil.ERR_NODATA, -1, null, -1);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onJoinTeam(errRes.errCode, -1, null, -1);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onJoinTeam(CldErrUtil.ERR_PARSE, -1, null, -1);
                    }
                }
            }

        });
    }

    /**
     * 自己退出某车队
     * 
     * @param tid : <font color=ff0000> 必传参数 </font> 目标车队tid
     * @param listener : {@link ICldResultListener}
     */
    public void quitTeam(int tid, final ICldResultListener listener) {
        // Shorthand that also clears the cached active team on success.
        quitTeam(tid, true, listener);
    }

    /**
     * 自己退出某车队
     * 
     * @param tid : <font color=ff0000> 必传参数 </font> 目标车队tid
     * @param isActive : 是否同时清空本地活动车队
     * @param listener : {@link ICldResultListener}
     */
    public void quitTeam(final int tid, final boolean isActive, final ICldResultListener listener) {
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldKAccountAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }
        if (tid <= 0) {
            CldLog.e(TAG, "quitTeam parm is invalid!");
            if (listener != null) {
                listener.onGetResult(10100);
            }
            return;
        }
        final CldSapReturn request = CldSapKTeam.quitTeam(tid);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class, false, new ICldResponse<ProtBase>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CldErrUtil.handlerException(error, errRes);
                if (listener != null) {
                    listener.onGetResult(errRes.errCode);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }

            @Override
            public void onResponse(ProtBase response) {
                CldSapParser.parseObject(response, ProtBase.class, errRes);
                final ProtBase protBase = response;
                CldLog.d(TAG, errRes.errCode + "_quitTeam");
                CldLog.d(TAG, errRes.errMsg + "_quitTeam");
                CldErrUtil.handleErr(request, errRes);
                errCodeFix(errRes);
                if (protBase != null) {
                    if (protBase.errcode == 0 || protBase.errcode == 1013
                            || protBase.errcode == 1020
                            || protBase.errcode == 1027) { // 这些错误码也视为退出成功
                        // The accepted codes are rewritten to 0 so the listener sees success. The
                        // team is always removed from the cached list, while myTeam is cleared
                        // only when isActive is true, whether or not tid is the cached active
                        // team.
                        protBase.errcode = 0;
                        if (isActive) {
                            CldDalKTeam.getInstance().setMyTeam(null);
                        }
                        CldDalKTeam.getInstance().delTeamFromList(tid);
                    }
                    // Any other code passes through unchanged and leaves the cache as it was.
                    if (listener != null) {
                        listener.onGetResult(protBase.errcode);
                    }
                } else {
                    if (listener != null) {
                        listener.onGetResult(CldErrUtil.ERR_PARSE);
                    }
                }
            }

        });
    }

    /**
     * 将某成员踢出车队
     * 
     * @param tid : <font color=ff0000> 必传参数 </font> 目标车队tid
     * @param memberkuid : <font color=ff0000> 必传参数 </font> 被踢人kuid
     * @param listener : {@link ICldResultListener}
     */
    public void kickOutTeamMember(final int tid, final long memberkuid, final ICldResultListener listener) {
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldKAccountAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }
        if (tid <= 0 || memberkuid <= 0) {
            CldLog.e(TAG, "kickOutTeamMember parm is invalid!");
            if (listener != null) {
                listener.onGetResult(10100);
            }
            return;
        }
        final CldSapReturn request = CldSapKTeam.kickOutTeamMember(tid, memberkuid);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class, false, new ICldResponse<ProtBase>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CldErrUtil.handlerException(error, errRes);
                if (listener != null) {
                    listener.onGetResult(errRes.errCode);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }

            @Override
            public void onResponse(ProtBase response) {
                CldSapParser.parseObject(response, ProtBase.class, errRes);
                final ProtBase protBase = response;
                CldLog.d(TAG, errRes.errCode + "_kickOutTeamMember");
                CldLog.d(TAG, errRes.errMsg + "_kickOutTeamMember");
                CldErrUtil.handleErr(request, errRes);
                errCodeFix(errRes);
                if (protBase != null) {
                    if (protBase.errcode == 0 || protBase.errcode == 1013) { // 1013也视为踢出成功
                        // 1013 becomes 0 before reporting, and the member is removed locally only
                        // for these two codes.
                        protBase.errcode = 0;
                        CldDalKTeam.getInstance().kickOutMember(tid, memberkuid);
                    }
                    if (listener != null) {
                        listener.onGetResult(protBase.errcode);
                    }
                } else {
                    if (listener != null) {
                        listener.onGetResult(CldErrUtil.ERR_PARSE);
                    }
                }
            }

        });
    }

    /**
     * 解散车队
     * 
     * @param tid : <font color=ff0000> 必传参数 </font> 目标车队tid
     * @param listener : {@link ICldResultListener}
     */
    public void dissolveTeam(int tid, final ICldResultListener listener) {
        // Shorthand that also clears the cached active team on success.
        dissolveTeam(tid, true, listener);
    }

    /**
     * 解散车队
     * 
     * @param tid : <font color=ff0000> 必传参数 </font> 目标车队tid
     * @param isActive : 是否同时清空本地活动车队
     * @param listener : {@link ICldResultListener}
     */
    public void dissolveTeam(final int tid, final boolean isActive, final ICldResultListener listener) {
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldKAccountAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }
        if (tid <= 0) {
            CldLog.e(TAG, "dissolveTeam parm is invalid!");
            if (listener != null) {
                listener.onGetResult(10100);
            }
            return;
        }
        final CldSapReturn request = CldSapKTeam.dissolveTeam(tid);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class, false, new ICldResponse<ProtBase>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CldErrUtil.handlerException(error, errRes);
                if (listener != null) {
                    listener.onGetResult(errRes.errCode);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }

            @Override
            public void onResponse(ProtBase response) {
                CldSapParser.parseObject(response, ProtBase.class, errRes);
                final ProtBase protBase = response;
                CldLog.d(TAG, errRes.errCode + "_dissolveTeam");
                CldLog.d(TAG, errRes.errMsg + "_dissolveTeam");
                CldErrUtil.handleErr(request, errRes);
                errCodeFix(errRes);
                if (protBase != null) {
                    // Unlike quitTeam, only 0 counts as success here; any other code leaves the
                    // cache as it was.
                    if (protBase.errcode == 0) {
                        if (isActive) {
                            CldDalKTeam.getInstance().setMyTeam(null);
                        }
                        CldDalKTeam.getInstance().delTeamFromList(tid);
                    }
                    if (listener != null) {
                        listener.onGetResult(protBase.errcode);
                    }
                } else {
                    if (listener != null) {
                        listener.onGetResult(CldErrUtil.ERR_PARSE);
                    }
                }
            }

        });
    }

    /**
     * 获取team成员信息
     * 
     * @param tid : 车队tid
     * @param level : 成员获取详细度
     * @param listener : {@link ICldKTeamMembersListener}
     */
    public void requestTeamMembers(final int tid, final ETeamMemberDetailLevel level, final ICldKTeamMembersListener listener) {
        requestTeamMembersFromSvr(tid, 1, new ICldKTeamMembersListener() {// queryflag为1，查询成员信息

            @Override
            public void onGetTeamMembers(int errCode, List<CldKTeamMember> lstOfMemebers) {
                // A 0 from requestTeamMembersFromSvr always comes with a non-null list, so its
                // size can be read without a null check; an empty list is reported as ERR_NODATA.
                if (errCode == 0) {
                    if (lstOfMemebers.size() > 0) {
                        for (CldKTeamMember member : lstOfMemebers) {
                            // Finds the current user by kuid and caches their nickname for this
                            // team; only the first match is used.
                            if (member != null && member.kuid == CldKAccountAPI.getInstance().getKuid()) {
                                CldDalKTeam.getInstance().setNickName(tid, member.nickName);// 同时更新自己的车队昵称
                                break;
                            }
                        }

                        // 保留本地已有成员的位置
                        List<CldKTeamMember> oldLst = CldDalKTeam.getInstance().getTeamMembers(tid);
                        List<CldKTeamMember> lstOfRes = new ArrayList<CldKTeamMember>();
                        if (oldLst != null && oldLst.size() > 0) {
                            // Merge with the new list as the base: members come from the server,
                            // and positions already known for the same kuid are copied over.
                            // Example: old list A with a position and B, new list A and C; the
                            // result is A with its old position, then C, and B is dropped.
                            lstOfRes = compareMembers(oldLst, lstOfMemebers, false);
                        } else {
                            lstOfRes.addAll(lstOfMemebers);
                        }
                        if (lstOfRes != null && lstOfRes.size() > 0) {
                            // DETAIL_REGULAR stores the list only after the batch user-info
                            // lookup; any other level stores it directly. Both report the list
                            // read back from CldDalKTeam rather than lstOfRes.
                            if (level == ETeamMemberDetailLevel.DETAIL_REGULAR) {
                                requestTeamMembersUserInfo(tid, lstOfRes, new ICldResultListener() {

                                    @Override
                                    public void onGetResult(int errCode) {
                                        // The inner code is ignored; success is reported with
                                        // whatever list is now stored for the tid.
                                        if (listener != null) {
                                            listener.onGetTeamMembers(0, CldDalKTeam.getInstance().getTeamMembers(tid));
                                        }
                                    }
                                });
                            } else {
                                CldDalKTeam.getInstance().replaceTeamMembers(tid, lstOfRes);
                                if (listener != null) {
                                    listener.onGetTeamMembers(0, CldDalKTeam.getInstance().getTeamMembers(tid));
                                }
                            }
                        } else {

                            if (listener != null) {
                                listener.onGetTeamMembers(CldErrUtil.ERR_NODATA, null);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onGetTeamMembers(CldErrUtil.ERR_NODATA, null);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onGetTeamMembers(errCode, null);
                    }
                }
            }
        });
    }

    /**
     * 获取team成员头像、车牌信息并写入dal中
     *
     * @param tid : 车队tid
     * @param lstOfMemebers : 成员列表
     * @param listener : {@link ICldResultListener}
     */
    private void requestTeamMembersUserInfo(final int tid, final List<CldKTeamMember> lstOfMemebers, final ICldResultListener listener) {
        if (lstOfMemebers != null && lstOfMemebers.size() > 0) {
            // One slot per member in list order; a null member leaves 0 in its slot, and that slot
            // is still sent in the lookup.
            long[] kuids = new long[lstOfMemebers.size()];
            for (int i = 0; i < lstOfMemebers.size(); i++) {
                if (lstOfMemebers.get(i) != null) {
                    kuids[i] = lstOfMemebers.get(i).kuid;
                }
            }
            // Batch lookup by kuid, then a nested scan matches each member to the first result
            // with the same kuid and attaches a new CldKTeamMemberUserInfo. Members without a
            // match keep the userInfo they already had.
            CldKAccountAPI.getInstance().getUserInfoByKuidLst(kuids, new ICldKGetUIsListener() {

                @Override
                public void onGetResult(int errCode, List<CldKuidUserInfoKV> lstOfRes) {
                    // When the lookup fails or returns nothing, the listener still gets 0, and the
                    // list is stored without new user details.
                    if (errCode == 0 && lstOfRes != null && lstOfRes.size() > 0) {
                        for (int i = 0; i < lstOfMemebers.size(); i++) {
                            CldKTeamMember tempMember = lstOfMemebers.get(i);
                            if (tempMember != null) {
                                for (int j = 0; j < lstOfRes.size(); j++) {
                                    CldKuidUserInfoKV tempKv = lstOfRes.get(j);
                                    if (tempKv != null && tempKv.kuid == tempMember.kuid) {
                                        CldKTeamMemberUserInfo userInfo = new CldKTeamMemberUserInfo();
                                        userInfo.photoUrl = tempKv.photoUrl;
                                        userInfo.customVehicleNum = tempKv.customVehicleNum;
                                        userInfo.customVehicleType = tempKv.customVehicleType;
                                        tempMember.userInfo = userInfo;
                                        break;
                                    }
                                }
                            }
                        }
                        // The same member objects, now changed, replace the stored list for this
                        // tid.
                        CldDalKTeam.getInstance().replaceTeamMembers(tid, lstOfMemebers);
                        if (listener != null) {
                            listener.onGetResult(0);
                        }
                    } else {
                        CldDalKTeam.getInstance().replaceTeamMembers(tid, lstOfMemebers);
                        if (listener != null) {
                            listener.onGetResult(0);
                        }
                    }
                }
            });
        } else {
            // Null or empty input stores nothing and reports ERR_NODATA.
            if (listener != null) {
                listener.onGetResult(CldErrUtil.ERR_NODATA);
            }
        }

    }

    /**
     * 获取team成员位置信息，可用于地图上更新团队位置
     *
     * @param tid : 车队tid
     * @param level : 成员获取详细度
     * @param listener : {@link ICldKTeamMembersListener}
     */
    public void requestTeamMembersPos(final int tid, final ETeamMemberDetailLevel level, final ICldKTeamMembersListener listener) {
        // Positions are merged onto a stored member list, so on the first call for a tid the full
        // member list is requested instead and this method returns; the caller's listener is not
        // called on that path.
        boolean hasGot = CldDalKTeam.getInstance().hasTeamMebers(tid);
        if (!hasGot) {// 本地未拉过成员列表，先拉
            CldLog.d(TAG, "Pos to get memberLst!");
            requestTeamMembers(tid, ETeamMemberDetailLevel.DETAIL_REGULAR, new ICldKTeamMembersListener() {

                @Override
                public void onGetTeamMembers(int errCode, List<CldKTeamMember> lstOfMemebers) {
                    CldLog.d(TAG, "Pos got memberLst!errCode=" + errCode);
                }
            });
            return;
        }
        requestTeamMembersFromSvr(tid, 2, new ICldKTeamMembersListener() {// queryflag为2，查询成员位置

            @Override
            public void onGetTeamMembers(int errCode, List<CldKTeamMember> lstOfMemebers) {
                if (errCode == 0) {
                    if (lstOfMemebers != null && lstOfMemebers.size() >= 0) {
                        // checkPos may upload this device's position first, based on the positions
                        // in the reply.
                        checkPos(tid, lstOfMemebers);
                        // An empty position list is reported as 0 with a null list, and the stored
                        // members are left unchanged.
                        if (lstOfMemebers.size() == 0) {
                            CldLog.d(TAG, "has not got Pos lst!");
                            if (listener != null) {
                                listener.onGetTeamMembers(0, null);
                            }
                        } else {
                            List<CldKTeamMember> oldLst = CldDalKTeam.getInstance().getTeamMembers(tid);
                            if (oldLst != null && oldLst.size() > 0) {
                                // Merge with the stored list as the base: each known member takes
                                // the newest position from the reply, and positions older than 30
                                // minutes are removed.
                                List<CldKTeamMember> lstOfRes = compareMembers(oldLst, lstOfMemebers, true);
                                // 因为对外回调的是List<CldKTeamMember>，所以还是要进行对比赋值
                                if (level == ETeamMemberDetailLevel.DETAIL_REGULAR) {
                                    // Same split by level as requestTeamMembers: DETAIL_REGULAR
                                    // refreshes photos and plates before storing, and any other
                                    // level stores directly.
                                    requestTeamMembersUserInfo(tid, lstOfRes, new ICldResultListener() {

                                        @Override
                                        public void onGetResult(int errCode) {
                                            if (listener != null) {
                                                listener.onGetTeamMembers(0, CldDalKTeam.getInstance().getTeamMembers(tid));
                                            }
                                        }
                                    });
                                } else {
                                    CldDalKTeam.getInstance().replaceTeamMembers(tid, lstOfRes);
                                    if (listener != null) {
                                        listener.onGetTeamMembers(0, CldDalKTeam.getInstance().getTeamMembers(tid));
                                    }
                                }
                            } else {
                                // No stored members at this point: only a log line is written, and
                                // the listener is not called.
                                CldLog.d(TAG, "has no member Lst!");
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onGetTeamMembers(CldErrUtil.ERR_NODATA, null);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onGetTeamMembers(errCode, null);
                    }
                }
            }
        });
    }

    /**
     * 合并oldLst与newLst中成员的位置
     *
     * @param oldLst : 本地成员列表
     * @param newLst : 服务端返回的成员列表
     * @param isNewHasPos : newLst是否带位置
     */
    private List<CldKTeamMember> compareMembers(final List<CldKTeamMember> oldLst, final List<CldKTeamMember> newLst, boolean isNewHasPos) {
        // Null for either list gives an empty result. Otherwise the result is a new list that
        // holds the same member objects as the chosen base list, changed in place.
        List<CldKTeamMember> lstOfRes = new ArrayList<CldKTeamMember>();
        if (oldLst == null || newLst == null) {
            return lstOfRes;
        }
        // Server time, compared below with locationtime; the limit 30 * 60 is 1800, so both values
        // are treated as seconds.
        final long curUtc = CldKAccountAPI.getInstance().getSvrTime();
        if (isNewHasPos) { // 以oldLst为成员依据，从newLst取位置
            for (int i = 0; i < oldLst.size(); i++) {
                CldKTeamMember oldTemp = oldLst.get(i);
                if (oldTemp != null) {
                    for (int j = 0; j < newLst.size(); j++) {
                        CldKTeamMember newTemp = newLst.get(j);
                        // The first reply entry with this kuid and a position wins. Its fields are
                        // copied into a new CldKTeamMemberPos, so the stored member does not share
                        // the reply's object.
                        if (newTemp != null && newTemp.kuid == oldTemp.kuid && newTemp.pos != null) {
                            CldKTeamMemberPos pos = new CldKTeamMemberPos();
                            pos.devicetype = newTemp.pos.devicetype;
                            pos.kcode = newTemp.pos.kcode;
                            pos.locationtime = newTemp.pos.locationtime;
                            pos.speed = newTemp.pos.speed;
                            pos.x = newTemp.pos.x;
                            pos.y = newTemp.pos.y;
                            oldTemp.pos = pos;
                            break;
                        }
                    }
                    // Age is checked whether or not a new position was found. Example: server time
                    // 100000 and locationtime 98000 differ by 2000, more than 1800, so the
                    // position is cleared; locationtime 99000 differs by 1000 and stays.
                    if (oldTemp.pos != null && (curUtc - oldTemp.pos.locationtime) > 30 * 60) {
                        oldTemp.pos = null;
                        CldLog.d(TAG, "delete pos by outData!" + oldTemp.kuid);
                    }
                }
            }
            // Members missing from the reply are kept, with only their old position checked for
            // age; members found only in the reply are not added.
            lstOfRes.addAll(oldLst);
        } else { // 以newLst为成员依据，保留oldLst中的位置
            for (int i = 0; i < newLst.size(); i++) {
                CldKTeamMember newTemp = newLst.get(i);
                if (newTemp != null) {
                    for (int j = 0; j < oldLst.size(); j++) {
                        CldKTeamMember oldTemp = oldLst.get(j);
                        // In this direction old positions are copied without any age check.
                        if (oldTemp != null && oldTemp.kuid == newTemp.kuid && oldTemp.pos != null) {
                            CldKTeamMemberPos pos = new CldKTeamMemberPos();
                            pos.devicetype = oldTemp.pos.devicetype;
                            pos.kcode = oldTemp.pos.kcode;
                            pos.locationtime = oldTemp.pos.locationtime;
                            pos.speed = oldTemp.pos.speed;
                            pos.x = oldTemp.pos.x;
                            pos.y = oldTemp.pos.y;
                            newTemp.pos = pos;
                            break;
                        }
                    }
                }
            }
            lstOfRes.addAll(newLst);
        }
        return lstOfRes;
    }

    /**
     * 获取team成员信息
     * 
     * @param tid : 车队tid
     * @param queryflag : 1 查询成员信息及昵称; 2 查询成员位置信息
     * @param listener : {@link ICldKTeamMembersListener}
     */
    private void requestTeamMembersFromSvr(int tid, final int queryflag, final ICldKTeamMembersListener listener) {
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldKAccountAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetTeamMembers(20001, null);
            }
            return;
        }
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onGetTeamMembers(CldErrUtil.ERR_NET, null);
            }
            return;
        }
        final CldSapReturn request = CldSapKTeam.requestTeamMembers(tid, queryflag);
        CldHttpClient.get(request.url, ProtGetTeamMembersInfo.class, new ICldResponse<ProtGetTeamMembersInfo>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CldErrUtil.handlerException(error, errRes);
                if (listener != null) {
                    listener.onGetTeamMembers(errRes.errCode, null);
                }
            }

            @Override
            public void onGetReqKey(String reqKey) {
            }

            @Override
            public void onResponse(ProtGetTeamMembersInfo response) {
                CldSapParser.parseObject(response, ProtGetTeamMembersInfo.class, errRes);
                final ProtGetTeamMembersInfo protMembers = response;
                CldLog.d(TAG, errRes.errCode + "_requestTeamMembers");
                CldLog.d(TAG, errRes.errMsg + "_requestTeamMembers");
                CldErrUtil.handleErr(request, errRes);
                errCodeFix(errRes);
                if (protMembers != null) {
                    if (protMembers.errcode == 0) {
                        // Null data reports ERR_NODATA; an empty list is reported as 0 with an
                        // empty result.
                        if (protMembers.data != null && protMembers.data.size() >= 0) {
                            List<CldKTeamMember> lstOfRes = new ArrayList<CldKTeamMember>();
                            for (int i = 0; i < protMembers.data.size(); i++) {
                                ProtTeamMember protMember = protMembers.data.get(i);
                                if (protMember != null) {
                                    CldKTeamMember member = new CldKTeamMember();
                                    member.duid = protMember.duid;
                                    member.kuid = protMember.kuid;
                                    member.jointime = protMember.jointime;
                                    member.label = protMember.label;
                                    member.locshared = protMember.locshared;
                                    member.type = protMember.type;
                                    member.openid = protMember.openid;

                                    member.activetype = protMember.activetype;
                                    if (queryflag == 1) { // queryflag为1时不带位置

                                        // The nickname is always taken, even when it is null or
                                        // empty.
                                        member.nickName = protMember.username;
                                    } else {
                                        // For position queries the nickname is set only when
                                        // non-empty, so an empty username leaves this new object's
                                        // nickname at its initial value.
                                        if (!TextUtils.isEmpty(protMember.username)) {
                                            member.nickName = protMember.username;
                                        }
                                        if (protMember.x > 0 && protMember.y > 0) { // 坐标点有效
                                            CldKTeamMemberPos pos = new CldKTeamMemberPos();

                                            pos.kcode = protMember.kcode;
                                            pos.x = protMember.x;
                                            pos.y = protMember.y;
                                            pos.speed = protMember.speed;
                                            pos.locationtime = protMember.locationtime;
                                            pos.devicetype = protMember.devicetype;
                                            member.pos = pos;
                                        } else {
                                            // Members without a positive x and y are dropped from
                                            // the result, so a position query returns only located
                                            // members; for example, x equal to 0 skips the member.
                                            continue;
                                        }
                                    }
                                    lstOfRes.add(member);
                                }
                            }
                            // The listener gets 0 with the converted list; the callers above then
                            // merge and store it.
                            if (listener != null) {
                                listener.onGetTeamMembers(0, lstOfRes);
                            }
                        } else {
                            if (listener != null) {
                                listener.onGetTeamMembers(CldErrUtil.ERR_NODATA, null);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onGetTeamMembers(errRes.errCode, null);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onGetTeamMembers(CldErrUtil.ERR_PARSE, null);
                    }
                }

            }

        });
    }

    /**
     * 更新车队
     * 
     * @param updateTeamParm : {@link CldKUpdateTeamParm }
     * @param listener : {@link ICldResultListener}
     */
    public void updateTeam(final CldKUpdateTeamParm updateTeamParm, final ICldResultListener listener) {
        if (!CldKAccountAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }
        if (updateTeamParm == null) {
            CldLog.e(TAG, "updateTeam parm is invalid!");
            if (listener != null) {
                listener.onGetResult(10100);
            }
            return;
        }
        // The getters on updateTeamParm supply exptime, limituser, joinflag and inviteflag; the
        // other fields are read directly.
        updateTeamToSvr(updateTeamParm.tid, updateTeamParm.destname, updateTeamParm.destaddr, updateTeamParm.destx, updateTeamParm.desty,
                updateTeamParm.name, updateTeamParm.getExptime(), updateTeamParm.getLimituser(), updateTeamParm.getJoinflag(),
                updateTeamParm.getInviteflag(), updateTeamParm.remark, new ICldResultListener() {

                    @Override
                    public void onGetResult(int errCode) {
                        // On success the cached destination and name are set from the parameter
                        // values that were sent.
                        if (errCode == 0) {
                            CldDalKTeam.getInstance().setTeamPos(updateTeamParm.tid, updateTeamParm.destx, updateTeamParm.desty,
                                    updateTeamParm.destname, updateTeamParm.destaddr);
                            CldDalKTeam.getInstance().setTeamName(updateTeamParm.tid, updateTeamParm.name);
                        }
                        if (listener != null) {
                            listener.onGetResult(errCode);
                        }
                    }
                });
    }

    /**
     * 更新团队名称
     * 
     * @param tid : target teamid
     * @param teamName : 车队新名称
     * @param listener : {@link ICldResultListener}
     */
    public void updateTeamName(final int tid, final String teamName, final ICldResultListener listener) {
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldKAccountAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }
        if (tid <= 0 || TextUtils.isEmpty(teamName)) {
            CldLog.e(TAG, "setTeamName parm is invalid!");
            if (listener != null) {
                listener.onGetResult(10100);
            }
            return;
        }
        // A name equal to the cached one reports 0 with no request.
        if (teamName.equals(CldDalKTeam.getInstance().getTeamName(tid))) {
            CldLog.d(TAG, "update a same TeamName return soon!");
            if (listener != null) {
                listener.onGetResult(0);
            }
            return;
        }

        CldDalKTeam.getInstance().setTeamName(tid, teamName); // 先更新本地
        final CldSapReturn request = CldSapKTeam.updateTeamName(tid, teamName);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class, false, new ICldResponse<ProtBase>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CldErrUtil.handlerException(error, errRes);
                if (listener != null) {
                    listener.onGetResult(errRes.errCode);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }

            @Override
            public void onResponse(ProtBase response) {
                CldSapParser.parseObject(response, ProtBase.class, errRes);
                final ProtBase protBase = response;
                CldLog.d(TAG, errRes.errCode + "_updateTeamName");
                CldLog.d(TAG, errRes.errMsg + "_updateTeamName");
                CldErrUtil.handleErr(request, errRes);
                errCodeFix(errRes);
                if (protBase != null) {
                    if (protBase.errcode == 0) {
                        // Success writes the name again, and the listener gets errRes.errCode, the
                        // parsed code.
                        CldDalKTeam.getInstance().setTeamName(tid, teamName);
                    }
                    if (listener != null) {
                        listener.onGetResult(errRes.errCode);
                    }
                } else {
                    if (listener != null) {
                        listener.onGetResult(CldErrUtil.ERR_PARSE);
                    }
                }
            }

        });
    }

    /**
     * 更新团队nickname
     * 
     * @param tid : target teamid
     * @param nickname : 在车队中的新昵称
     * @param listener : {@link ICldResultListener}
     */
    public void updateNickName(final int tid, final String nickname, final ICldResultListener listener) {
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldKAccountAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }
        if (tid <= 0 || TextUtils.isEmpty(nickname)) {
            CldLog.e(TAG, "setNickName parm is invalid!");
            if (listener != null) {
                listener.onGetResult(10100);
            }
            return;
        }
        // A nickname equal to the cached one reports 0 with no request.
        if (nickname.equals(CldDalKTeam.getInstance().getNickName(tid))) {
            CldLog.d(TAG, "update a same nickName return soon!");
            if (listener != null) {
                listener.onGetResult(0);
            }
            return;
        }
        // Written before the request, as in updateTeamName; a successful reply writes it again.
        CldDalKTeam.getInstance().setNickName(tid, nickname);
        final CldSapReturn request = CldSapKTeam.setNickName(tid, nickname);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class, false, new ICldResponse<ProtBase>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CldErrUtil.handlerException(error, errRes);
                if (listener != null) {
                    listener.onGetResult(errRes.errCode);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }

            @Override
            public void onResponse(ProtBase response) {
                CldSapParser.parseObject(response, ProtBase.class, errRes);
                final ProtBase protBase = response;
                CldLog.d(TAG, errRes.errCode + "_setNickName");
                CldLog.d(TAG, errRes.errMsg + "_setNickName");
                CldErrUtil.handleErr(request, errRes);
                errCodeFix(errRes);
                if (protBase != null) {
                    if (protBase.errcode == 0) {
                        CldDalKTeam.getInstance().setNickName(tid, nickname);
                    }
                    if (listener != null) {
                        listener.onGetResult(errRes.errCode);
                    }
                } else {
                    if (listener != null) {
                        listener.onGetResult(CldErrUtil.ERR_PARSE);
                    }
                }
            }

        });
    }

    /**
     * 更新车队
     * 
     * @param tid : <font color=ff0000> 必传参数 </font> 车队tid
     * @param destname : 目的地名称
     * @param destaddr : 目的地地址
     * @param destx : 目的地坐标x
     * @param desty : 目的地坐标y
     * @param name : 车队名称
     * @param exptime : 车队解散时间
     * @param limituser : 车队最大成员数
     * @param joinflag : 加入车队方式
     * @param inviteflag : 邀请车队方式
     * @param remark : 车队介绍
     * @param listener : {@link ICldResultListener}
     */
    private void updateTeamToSvr(final int tid, String destname, String destaddr, final int destx, final int desty, String name, int exptime,
            int limituser, int joinflag, int inviteflag, String remark, final ICldResultListener listener) {
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldKAccountAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }
        // The only caller is updateTeam, and this adds the network check that updateTeam itself
        // does not make.
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onGetResult(CldErrUtil.ERR_NET);
            }
            return;
        }
        final CldSapReturn request = CldSapKTeam.updateTeam(tid, destname, destaddr, destx, desty, name, exptime, limituser, joinflag, inviteflag,
                remark);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class, false, new ICldResponse<ProtBase>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CldErrUtil.handlerException(error, errRes);
                if (listener != null) {
                    listener.onGetResult(errRes.errCode);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }

            @Override
            public void onResponse(ProtBase response) {
                CldSapParser.parseObject(response, ProtBase.class, errRes);
                final ProtBase protBase = response;
                CldLog.d(TAG, errRes.errCode + "_updateTeam");
                CldLog.d(TAG, errRes.errMsg + "_updateTeam");
                CldErrUtil.handleErr(request, errRes);
                errCodeFix(errRes);
                if (protBase != null) {
                    if (listener != null) {
                        listener.onGetResult(errRes.errCode);
                    }
                } else {
                    if (listener != null) {
                        listener.onGetResult(CldErrUtil.ERR_PARSE);
                    }
                }
            }

        });
    }

    /**
     * 检查自己在成员列表中的位置，判断是否需要上传坐标<br/>
     *
     */
    private void checkPos(int tid, List<CldKTeamMember> lstOfMemebers) {
        if (tid <= 0 || lstOfMemebers == null) {
            return;
        }
        // Local device-type value from CldOlsEnv, compared with the devicetype of this user's
        // reported position.
        int posDeviceType = CldOlsEnv.getInstance().getPosDeviceType();
        long kuid = CldKAccountAPI.getInstance().getKuid();
        boolean isFound = false;
        for (int i = 0; i < lstOfMemebers.size(); i++) {
            if (lstOfMemebers.get(i) != null) {
                CldKTeamMemberPos pos = lstOfMemebers.get(i).pos;
                // Own entry found with a position: upload only when its devicetype is greater than
                // the local value and GPS is valid in either CldLocationManager or CldOlsEnv.
                // Example: own devicetype 3 with local 1 uploads, while 1 with local 1 does
                // nothing.
                if (lstOfMemebers.get(i).kuid == kuid && pos != null) {
                    isFound = true;
                    CldLog.d("locutc", "" + pos.locationtime);
                    if (pos.devicetype > posDeviceType) {
                        if (CldLocationManager.getInstance().isGpsValid() || CldOlsEnv.getInstance().isGpsValid()) {
                            updatePosToSvr(tid, null);
                        } else {
                            CldLog.w(TAG, "gps invalid uppos failed!");
                        }
                        // Stops at the first own entry that takes the device-type branch;
                        // otherwise scanning continues.
                        break;
                    }
                }
            }
        }

        if (!isFound) { // 列表中没有自己的位置，直接上传
            if (CldLocationManager.getInstance().isGpsValid() || CldOlsEnv.getInstance().isGpsValid()) {
                updatePosToSvr(tid, null);
            } else {
                CldLog.w(TAG, "gps invalid uppos failed!");
            }
        }
    }

    /**
     * 更新自己当前的位置
     * 
     * @param tid : <font color=ff0000> 必传参数 </font> 车队tid
     * @param listener : {@link ICldResultListener}
     */
    private void updatePosToSvr(int tid, final ICldResultListener listener) {
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldKAccountAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }
        if (tid <= 0) {
            CldLog.e(TAG, "updatePos parm is invalid!");
            if (listener != null) {
                listener.onGetResult(10100);
            }
            return;
        }
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onGetResult(CldErrUtil.ERR_NET);
            }
            return;
        }
        // Only the tid and the device's duid, sent as shareduid, are passed to the request
        // builder.
        long shareduid = CldKAccountAPI.getInstance().getDuid();
        final CldSapReturn request = CldSapKTeam.updatePos(tid, shareduid);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class, false, new ICldResponse<ProtBase>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CldErrUtil.handlerException(error, errRes);
                if (listener != null) {
                    listener.onGetResult(errRes.errCode);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }

            @Override
            public void onResponse(ProtBase response) {
                CldSapParser.parseObject(response, ProtBase.class, errRes);
                final ProtBase protBase = response;
                CldLog.d(TAG, errRes.errCode + "_updatePos");
                CldLog.d(TAG, errRes.errMsg + "_updatePos");
                CldErrUtil.handleErr(request, errRes);
                errCodeFix(errRes);
                if (protBase != null) {
                    // checkPos passes a null listener, so for that caller the result is only
                    // logged and handled by errCodeFix.
                    if (listener != null) {
                        listener.onGetResult(errRes.errCode);
                    }
                } else {
                    if (listener != null) {
                        listener.onGetResult(CldErrUtil.ERR_PARSE);
                    }
                }
            }

        });
    }

    /**
     * 更新车队目的地
     * 
     * @param tid : <font color=ff0000> 必传参数 </font> 目标车队tid
     * @param destname : <font color=ff0000> 必传参数 </font> 目的地名称
     * @param destx : <font color=ff0000> 必传参数 </font> 目的地坐标x
     * @param desty : <font color=ff0000> 必传参数 </font> 目的地坐标y
     * @param destaddr : 目的地地址
     * @param listener : {@link ICldResultListener}
     */
    public void updateTeamDest(final int tid, final String destname, final int destx, final int desty, final String destaddr,
            final ICldResultListener listener) {
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldKAccountAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }
        // Needs a positive tid, a non-empty name and both coordinates positive; destaddr is
        // optional.
        if (tid <= 0 || TextUtils.isEmpty(destname) || destx <= 0 || desty <= 0) {
            CldLog.e(TAG, "updateTeamDest parm is invalid!");
            if (listener != null) {
                listener.onGetResult(10100);
            }
            return;
        }
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onGetResult(CldErrUtil.ERR_NET);
            }
            return;
        }
        final CldSapReturn request = CldSapKTeam.updateTeamDest(tid, destname, destx, desty, destaddr);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class, false, new ICldResponse<ProtBase>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CldErrUtil.handlerException(error, errRes);
                if (listener != null) {
                    listener.onGetResult(errRes.errCode);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }

            @Override
            public void onResponse(ProtBase response) {
                CldSapParser.parseObject(response, ProtBase.class, errRes);
                final ProtBase protBase = response;
                CldLog.d(TAG, errRes.errCode + "_updateTeamDest");
                CldLog.d(TAG, errRes.errMsg + "_updateTeamDest");
                CldErrUtil.handleErr(request, errRes);
                errCodeFix(errRes);
                if (protBase != null) {
                    // The cached destination changes only on errcode 0.
                    if (protBase.errcode == 0) {
                        CldDalKTeam.getInstance().setTeamPos(tid, destx, desty, destname, destaddr);
                    }
                    if (listener != null) {
                        listener.onGetResult(errRes.errCode);
                    }
                } else {
                    if (listener != null) {
                        listener.onGetResult(CldErrUtil.ERR_PARSE);
                    }
                }
            }

        });
    }

    /**
     * 接收消息
     * 
     * @param starttime : 开始时间，10位utc时间
     * @param num : 条数
     * @param listener : {@link ICldRecTeamMessageListener}
     */
    public void recTeamMessage(long starttime, int num, final ICldRecTeamMessageListener listener) {
        final CldSapReturn errRes = new CldSapReturn();
        // The network is checked before login here, the reverse of most methods.
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onRecTeamMessage(CldErrUtil.ERR_NET, null);
            }
            return;
        }
        if (!CldKAccountAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onRecTeamMessage(20001, null);
            }
            return;
        }
        // Messages are fetched only for the cached active team, so one must have been stored, for
        // example by requestMyTeam, requestMyTeamList, createTeam or setTeamActive; otherwise
        // 10100 is reported.
        final CldKJoinTeam joinTeam = CldDalKTeam.getInstance().getMyTeam();
        if (joinTeam == null || joinTeam.tid <= 0) {
            if (listener != null) {
                listener.onRecTeamMessage(10100, null);
            }
            return;
        }
        final CldSapReturn request = CldSapKTeam.recTeamMessage(joinTeam.tid, starttime, num);
        CldHttpClient.get(request.url, ProtRecTeamMessage.class, new ICldResponse<ProtRecTeamMessage>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CldErrUtil.handlerException(error, errRes);
                if (listener != null) {
                    listener.onRecTeamMessage(errRes.errCode, null);
                }
            }

            @Override
            public void onGetReqKey(String reqKey) {
            }

            @Override
            public void onResponse(ProtRecTeamMessage response) {
                CldSapParser.parseObject(response, ProtRecTeamMessage.class, errRes);
                final ProtRecTeamMessage protRecTeamMessage = response;
                CldLog.d(TAG, errRes.errCode + "_recTeamMessage");
                CldLog.d(TAG, errRes.errMsg + "_recTeamMessage");
                CldErrUtil.handleErr(request, errRes);
                errCodeFix(errRes);
                if (protRecTeamMessage != null) {
                    List<CldKTeamMessage> lstOfMessage = new ArrayList<CldKTeamMessage>();
                    // Any parsed reply reports 0; when the server errcode is not 0, the message
                    // list is simply empty.
                    if (protRecTeamMessage.errcode == 0) {
                        protRecTeamMessage.protParse(lstOfMessage);
                    }
                    if (listener != null) {
                        listener.onRecTeamMessage(0, lstOfMessage);
                    }
                } else {
                    if (listener != null) {
                        listener.onRecTeamMessage(CldErrUtil.ERR_PARSE, null);
                    }
                }
            }

        });
    }

    /**
     * 解散过期车队
     * 
     * @param tid : <font color=ff0000> 必传参数 </font> 车队tid
     * @param listener : {@link ICldResultListener}
     */
    private void dissolveTeamByExp(int tid, final ICldResultListener listener) {
        // Called by both list loaders for each expired team, with a listener that only logs
        // success.
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldKAccountAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }
        if (tid <= 0) {
            CldLog.e(TAG, "updatePos parm is invalid!");
            if (listener != null) {
                listener.onGetResult(10100);
            }
            return;
        }
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onGetResult(CldErrUtil.ERR_NET);
            }
            return;
        }
        final CldSapReturn request = CldSapKTeam.dissolveTeamByExp(tid);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class, false, new ICldResponse<ProtBase>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CldErrUtil.handlerException(error, errRes);
                if (listener != null) {
                    listener.onGetResult(errRes.errCode);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }

            @Override
            public void onResponse(ProtBase response) {
                CldSapParser.parseObject(response, ProtBase.class, errRes);
                final ProtBase protBase = response;
                CldLog.d(TAG, errRes.errCode + "_dissolveTeamByExp");
                CldLog.d(TAG, errRes.errMsg + "_dissolveTeamByExp");
                CldErrUtil.handleErr(request, errRes);
                errCodeFix(errRes);
                if (protBase != null) {
                    if (listener != null) {
                        listener.onGetResult(errRes.errCode);
                    }
                } else {
                    if (listener != null) {
                        listener.onGetResult(CldErrUtil.ERR_PARSE);
                    }
                }
            }

        });
    }

    /**
     * 更新车队roomId
     * 
     * @param tid : <font color=ff0000> 必传参数 </font> target teamid
     * @param roomId : <font color=ff0000> 必传参数 </font> roomId
     * @param listener : {@link IUpdateTeamRoomidListener}
     */
    public void updateTeamRoomId(final int tid, String roomId, final IUpdateTeamRoomidListener listener) {
        // Uses CldKReturn and CldOlsErrManager for errors, where most methods here use
        // CldSapReturn and CldErrUtil.
        final CldKReturn errRes = new CldKReturn();
        if (!CldKAccountAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.updateTeamId(20001, "");
            }
            return;
        }
        if (tid <= 0 || TextUtils.isEmpty(roomId)) {
            CldLog.e(TAG, "setTeamRoomId parm is invalid!");
            if (listener != null) {
                listener.updateTeamId(10100, "");
            }
            return;
        }
        // The same roomId as cached reports 0 and an empty roomId with no request.
        if (roomId.equals(CldDalKTeam.getInstance().getRoomId(tid))) {
            CldLog.d(TAG, "update a same roomId return soon!");
            if (listener != null) {
                listener.updateTeamId(0, "");
            }
            return;
        }
        // The local roomId is set before the request; on success it is replaced by the roomid in
        // the server's reply.
        CldDalKTeam.getInstance().setTeamRoomId(tid, roomId);
        final CldKReturn request = CldSapKTeam.updateTeamRoomId(tid, roomId);
        CldHttpClient.post(request.url, request.jsonPost, ProtUpdateTeam.class, false, new ICldResponse<ProtUpdateTeam>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                if (listener != null) {
                    listener.updateTeamId(errRes.errCode, "");
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }

            @Override
            public void onResponse(ProtUpdateTeam response) {
                // The reply class is ProtUpdateTeam, but its status is parsed and read through
                // ProtBase, while roomid is read from the full response.
                CldSapParser.parseObject(response, ProtBase.class, errRes);
                final ProtBase protBase = response;
                CldLog.d(TAG, errRes.errCode + "_updateTeamRoomId");
                CldLog.d(TAG, errRes.errMsg + "_updateTeamRoomId");
                CldOlsErrManager.handleErr(request, errRes);
                errCodeFix(errRes);
                if (protBase != null) {
                    if (protBase.errcode == 0) {
                        CldDalKTeam.getInstance().setTeamRoomId(tid, response.roomid);
                    }
                    if (listener != null) {
                        // The reply's roomid is passed along whatever the code, so the listener
                        // can receive a value on failure too.
                        listener.updateTeamId(errRes.errCode, response.roomid);
                    }
                } else {
                    if (listener != null) {
                        listener.updateTeamId(CldErrUtil.ERR_PARSE, "");
                    }
                }
            }

        });
    }

    /**
     * 设置活动车队
     * 
     * @param tid : <font color=ff0000> 必传参数 </font> 车队tid
     * @param active : <font color=ff0000> 必传参数 </font> 是否置为活动状态
     * @param listener : {@link ICldResultListener}
     */
    public void setTeamActive(final int tid, final boolean active, final ICldResultListener listener) {
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldKAccountAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }
        if (tid <= 0) {
            CldLog.e(TAG, "updatePos parm is invalid!");
            if (listener != null) {
                listener.onGetResult(10100);
            }
            return;
        }
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onGetResult(CldErrUtil.ERR_NET);
            }
            return;
        }
        // true sends 0 and false sends 1, matching activetype 0 as the active marker in the list
        // loaders.
        final CldSapReturn request = CldSapKTeam.setTeamActive(tid, active ? 0 : 1);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class, false, new ICldResponse<ProtBase>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CldErrUtil.handlerException(error, errRes);
                if (listener != null) {
                    listener.onGetResult(errRes.errCode);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }

            @Override
            public void onResponse(ProtBase response) {
                CldSapParser.parseObject(response, ProtBase.class, errRes);
                final ProtBase protBase = response;
                CldLog.d(TAG, errRes.errCode + "_setTeamActive");
                CldLog.d(TAG, errRes.errMsg + "_setTeamActive");
                CldErrUtil.handleErr(request, errRes);
                errCodeFix(errRes);
                if (protBase != null) {
                    // Server error: its errcode goes straight to the listener, and the cache is
                    // left as it was.
                    if (protBase.errcode != 0) {
                        if (listener != null) {
                            listener.onGetResult(protBase.errcode);
                        }
                    } else if (active) {
                        // Activation chain: fetch team info, cache it as myTeam and mark it active
                        // in the list, then load members with DETAIL_REGULAR; the listener gets
                        // the member request's code.
                        requestTeamInfo(tid, new ICldKGetTeamInfoListener() {

                            @Override
                            public void onGetTeamInfo(int errCode, CldKTeamInfo teamInfo) {
                                if (errCode == 0) {
                                    CldKJoinTeam myTeam = new CldKJoinTeam(teamInfo);
                                    myTeam.tid = teamInfo.tid;
                                    myTeam.name = teamInfo.name;
                                    myTeam.teamtype = teamInfo.teamtype;
                                    // type and jointime come from the cached list entry; if this
                                    // tid is not in the list, they are left as the constructor set
                                    // them.
                                    ProtTeamData item = CldDalKTeam.getInstance().getTeamById(tid);
                                    if (item != null) {
                                        myTeam.type = item.type;
                                        myTeam.jointime = item.jointime;
                                    }
                                    CldDalKTeam.getInstance().setMyTeam(myTeam);
                                    CldDalKTeam.getInstance().setActiveIdForList(myTeam.tid);
                                    requestTeamMembers(tid, ETeamMemberDetailLevel.DETAIL_REGULAR, new ICldKTeamMembersListener() {

                                        @Override
                                        public void onGetTeamMembers(int errCode, List<CldKTeamMember> lstOfMemebers) {
                                            if (errCode == 0) {
                                                // Both branches report the member request's code
                                                // unchanged.
                                                if (listener != null) {
                                                    listener.onGetResult(errCode);
                                                }
                                            } else {
                                                if (listener != null) {
                                                    listener.onGetResult(errCode);
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    if (listener != null) {
                                        listener.onGetResult(errCode);
                                    }
                                }
                            }
                        });
                    } else {
                        // Deactivation clears myTeam and passes -1 to setActiveIdForList, whether
                        // or not tid was the active team.
                        CldDalKTeam.getInstance().setMyTeam(null);
                        CldDalKTeam.getInstance().setActiveIdForList(-1);
                        if (listener != null) {
                            listener.onGetResult(errRes.errCode);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onGetResult(CldErrUtil.ERR_PARSE);
                    }
                }
            }

        });
    }

    /**
     * 更新成员openid
     * 
     * @param tid : <font color=ff0000> 必传参数 </font> 车队tid
     * @param kuid : <font color=ff0000> 必传参数 </font> 用户kuid
     * @param openid : <font color=ff0000> 必传参数 </font> 用户openid
     * @param listener : {@link ICldResultListener}
     */
    public void updateOpenId(int tid, int kuid, int openid, final ICldResultListener listener) {
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldKAccountAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }
        if (tid <= 0) {
            CldLog.e(TAG, "updatePos parm is invalid!");
            if (listener != null) {
                listener.onGetResult(10100);
            }
            return;
        }
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onGetResult(CldErrUtil.ERR_NET);
            }
            return;
        }
        // kuid and openid are passed through as given; only tid is checked.
        final CldSapReturn request = CldSapKTeam.updateOpenId(tid, kuid, openid);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class, false, new ICldResponse<ProtBase>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CldErrUtil.handlerException(error, errRes);
                if (listener != null) {
                    listener.onGetResult(errRes.errCode);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }

            @Override
            public void onResponse(ProtBase response) {
                CldSapParser.parseObject(response, ProtBase.class, errRes);
                final ProtBase protBase = response;
                CldLog.d(TAG, errRes.errCode + "_updateOpenId");
                CldLog.d(TAG, errRes.errMsg + "_updateOpenId");
                CldErrUtil.handleErr(request, errRes);
                errCodeFix(errRes);
                if (protBase != null) {
                    if (listener != null) {
                        listener.onGetResult(errRes.errCode);
                    }
                } else {
                    if (listener != null) {
                        listener.onGetResult(CldErrUtil.ERR_PARSE);
                    }
                }
            }

        });
    }

    /**
     * 给成员归车
     * 
     * @param tid : <font color=ff0000> 必传参数 </font> 车队tid
     * @param kuids : <font color=ff0000> 必传参数 </font> 用户kuid
     * @param listener : {@link ICldResultListener}
     */
    public void returnTeam(int tid, final ICldResultListener listener, int... kuids) {
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldKAccountAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }
        if (tid <= 0) {
            CldLog.e(TAG, "updatePos parm is invalid!");
            if (listener != null) {
                listener.onGetResult(10100);
            }
            return;
        }
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onGetResult(CldErrUtil.ERR_NET);
            }
            return;
        }

        // kuids is a varargs list after the listener, so it can be empty, and it is passed on
        // without checks.
        final CldSapReturn request = CldSapKTeam.returnTeam(tid, kuids);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class, false, new ICldResponse<ProtBase>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CldErrUtil.handlerException(error, errRes);
                if (listener != null) {
                    listener.onGetResult(errRes.errCode);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }

            @Override
            public void onResponse(ProtBase response) {
                CldSapParser.parseObject(response, ProtBase.class, errRes);
                final ProtBase protBase = response;
                CldLog.d(TAG, errRes.errCode + "_returnTeam");
                CldLog.d(TAG, errRes.errMsg + "_returnTeam");
                CldErrUtil.handleErr(request, errRes);
                errCodeFix(errRes);
                if (protBase != null) {
                    if (listener != null) {
                        listener.onGetResult(errRes.errCode);
                    }
                } else {
                    if (listener != null) {
                        listener.onGetResult(CldErrUtil.ERR_PARSE);
                    }
                }
            }

        });
    }

    /**
     * 班车共享
     * 
     * @param param : 班车信息 {@link CldKTeamShareParam}
     * @param listener : {@link ICldResultListener}
     */
    public void tripShare(CldKTeamShareParam param, final ICldResultListener listener) {
        final CldSapReturn errRes = new CldSapReturn();
        if (!CldKAccountAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }
        // Requires a non-null param with a positive tid; the rest of param goes to
        // CldSapKTeam.tripShare unchecked.
        if (param == null || param.tid <= 0) {
            CldLog.e(TAG, "updatePos parm is invalid!");
            if (listener != null) {
                listener.onGetResult(10100);
            }
            return;
        }
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onGetResult(CldErrUtil.ERR_NET);
            }
            return;
        }
        final CldSapReturn request = CldSapKTeam.tripShare(param);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class, false, new ICldResponse<ProtBase>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CldErrUtil.handlerException(error, errRes);
                if (listener != null) {
                    listener.onGetResult(errRes.errCode);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }

            @Override
            public void onResponse(ProtBase response) {
                CldSapParser.parseObject(response, ProtBase.class, errRes);
                final ProtBase protBase = response;
                CldLog.d(TAG, errRes.errCode + "_tripShare");
                CldLog.d(TAG, errRes.errMsg + "_tripShare");
                CldErrUtil.handleErr(request, errRes);
                errCodeFix(errRes);
                if (protBase != null) {
                    if (listener != null) {
                        listener.onGetResult(errRes.errCode);
                    }
                } else {
                    if (listener != null) {
                        listener.onGetResult(CldErrUtil.ERR_PARSE);
                    }
                }
            }

        });
    }

    /**
     * 接车成员发送位置信息
     * 
     * @param tid : <font color=ff0000> 必传参数 </font> 车队tid
     * @param kuid : <font color=ff0000> 必传参数 </font> 用户kuid
     * @param status : <font color=ff0000> 必传参数 </font> 要报告的班车状态
     * @param reportx : 报告的坐标x，无效时传-1
     * @param reporty : 报告的坐标y，无效时传-1
     * @param reporttime : 报告的10位utc时间，不大于0时传0
     * @param scode : <font color=ff0000> 必传参数 </font> 报告码
     * @param listener : {@link ICldResultListener}
     */
    public void sendShareHeart(int tid, int kuid, int status, int reportx, int reporty, long reporttime, String scode,
            final ICldResultListener listener) {
        // Only login is tested before sending; tid, kuid and the network are not checked.
        final CldKReturn errRes = new CldKReturn();
        if (!CldKAccountAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }
        // Coordinates go only when both are positive, otherwise both are -1; a reporttime at or
        // below 0 is sent as 0, so -5 becomes 0.
        int lat = -1;
        int lon = -1;
        if (reportx > 0 && reporty > 0) {
            lat = reportx;
            lon = reporty;
        }
        final CldSapReturn request = CldSapKTeam.sendShareHeart(tid, kuid, status, lat, lon, reporttime <= 0 ? 0 : reporttime, scode);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class, false, new ICldResponse<ProtBase>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                CldLog.d("shareH5", "errCode:" + errRes.errCode + ",msg:" + error.getMessage());
                if (listener != null) {
                    listener.onGetResult(errRes.errCode);
                }
            }

            @Override
            public void onGetReqKey(String reqKey) {
            }

            @Override
            public void onResponse(ProtBase response) {
                CldSapParser.parseObject(response, ProtBase.class, errRes);
                final ProtBase outPutParm = response;
                CldLog.d(TAG, errRes.errCode + "_sendShareHeart");
                CldLog.d(TAG, errRes.errMsg + "_sendShareHeart");
                CldErrUtil.handleErr(request, errRes);
                errCodeFix(errRes);
                // Both branches report the server's errcode field.
                if (outPutParm != null) {
                    if (outPutParm.errcode == 0) {
                        if (listener != null) {
                            listener.onGetResult(outPutParm.errcode);
                        }
                    } else {
                        if (listener != null) {
                            listener.onGetResult(outPutParm.errcode);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onGetResult(CldErrUtil.ERR_PARSE);
                    }
                }
            }

        });
    }

    /**
     * 发送手机短信
     * 
     * @param msg : 短信内容 {@link CldKMobileMsg}
     * @param listener : {@link ICldResultListener} code 0 提交成功 -1 手机号有误
     */
    public void sendMobileMsg(final CldKMobileMsg msg, final ICldResultListener listener) {
        final CldKReturn errRes = new CldKReturn();
        if (!CldKAccountAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }
        // msg must not be null, since msg.mobile is read here; a number that CldKConfigAPI rejects
        // reports -1 with no request.
        if (!CldKConfigAPI.getInstance().isPhoneNum(msg.mobile)) {
            if (listener != null) {
                listener.onGetResult(-1);
            }
            return;
        }
        final CldSapReturn request = CldSapKTeam.sendMobileMsg(msg);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class, false, new ICldResponse<ProtBase>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                CldLog.d("sendMobileMsg", "errCode:" + errRes.errCode + ",msg:" + error.getMessage());
                if (listener != null) {
                    listener.onGetResult(errRes.errCode);
                }
            }

            @Override
            public void onGetReqKey(String reqKey) {
            }

            @Override
            public void onResponse(ProtBase response) {
                CldSapParser.parseObject(response, ProtBase.class, errRes);
                final ProtBase outPutParm = response;
                CldLog.d(TAG, errRes.errCode + "_sendMobileMsg");
                CldLog.d(TAG, errRes.errMsg + "_sendMobileMsg");
                CldErrUtil.handleErr(request, errRes);
                errCodeFix(errRes);
                if (outPutParm != null) {
                    if (outPutParm.errcode == 0) {
                        if (listener != null) {
                            listener.onGetResult(outPutParm.errcode);
                        }
                    } else {
                        if (listener != null) {
                            listener.onGetResult(outPutParm.errcode);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onGetResult(CldErrUtil.ERR_PARSE);
                    }
                }
            }

        });
    }

    /**
     * 获取班车共享状态
     * 
     * @param tid : 车队id
     * @param kuid : 用户kuid
     * @param listener : {@link ICldKTeamShareStateListener}
     * 
     */
    public void getShareState(int tid, int kuid, final ICldKTeamShareStateListener listener) {
        final CldKReturn errRes = new CldKReturn();
        if (!CldKAccountAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001, null);
            }
            return;
        }
        final CldSapReturn request = CldSapKTeam.getShareState(tid, kuid);
        // The reply type CldKTeamShareState is also used as a ProtBase, so the status and the
        // share state arrive in one object.
        CldHttpClient.post(request.url, request.jsonPost, CldKTeamShareState.class, false, new ICldResponse<CldKTeamShareState>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                CldLog.d("sendMobileMsg", "errCode:" + errRes.errCode + ",msg:" + error.getMessage());
                if (listener != null) {
                    listener.onGetResult(errRes.errCode, null);
                }
            }

            @Override
            public void onGetReqKey(String reqKey) {
            }

            @Override
            public void onResponse(CldKTeamShareState response) {
                CldSapParser.parseObject(response, ProtBase.class, errRes);
                final ProtBase outPutParm = response;
                CldLog.d(TAG, errRes.errCode + "_getShareState");
                CldLog.d(TAG, errRes.errMsg + "_getShareState");
                CldErrUtil.handleErr(request, errRes);
                errCodeFix(errRes);
                if (outPutParm != null) {
                    if (outPutParm.errcode == 0) {
                        if (listener != null) {
                            // On errcode 0 the whole reply object is handed to the listener as the
                            // share state.
                            listener.onGetResult(outPutParm.errcode, response);
                        }
                    } else {
                        if (listener != null) {
                            listener.onGetResult(outPutParm.errcode, null);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onGetResult(CldErrUtil.ERR_PARSE, null);
                    }
                }
            }

        });
    }

    /**
     * 获取车队事件消息
     * 
     * @param tid : <font color=ff0000> 必传参数 </font> 车队id
     * @param listener : {@link ICldTrafficEventMsg}
     */
    public void getTrafficEventMsg(int tid, final ICldTrafficEventMsg listener) {
        final CldKReturn errRes = new CldKReturn();
        if (!CldKAccountAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001, null);
            }
            return;
        }
        // Only login is checked; tid is passed unchecked, and the GET uses the overload with an
        // extra false flag.
        final CldSapReturn request = CldSapKTeam.getTrafficEventMsg(tid);
        CldHttpClient.get(request.url, ProtTrafficEventMsg.class, false, new ICldResponse<ProtTrafficEventMsg>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                CldLog.d("sendMobileMsg", "errCode:" + errRes.errCode + ",msg:" + error.getMessage());
                if (listener != null) {
                    listener.onGetResult(errRes.errCode, null);
                }
            }

            @Override
            public void onGetReqKey(String reqKey) {
            }

            @Override
            public void onResponse(ProtTrafficEventMsg response) {
                CldSapParser.parseObject(response, ProtBase.class, errRes);
                CldLog.d(TAG, errRes.errCode + "_getTrafficEventMsg");
                CldLog.d(TAG, errRes.errMsg + "_getTrafficEventMsg");
                CldErrUtil.handleErr(request, errRes);
                errCodeFix(errRes);
                if (response != null) {
                    if (response.errcode == 0) {
                        if (listener != null) {
                            // On errcode 0 the listener gets the reply's eventmsg field; otherwise
                            // it gets null.
                            listener.onGetResult(response.errcode, response.eventmsg);
                        }
                    } else {
                        if (listener != null) {
                            listener.onGetResult(response.errcode, null);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onGetResult(CldErrUtil.ERR_PARSE, null);
                    }
                }
            }

        });
    }

    /**
     * 发生session,failcode的情况下的异步处理逻辑
     */
    public void errCodeFix(CldSapReturn res) {
        // Called by every reply handler here after parsing; codes not listed do nothing.
        switch (res.errCode) {
            case 1001: // 终端码失效
                // Clearing the stored key makes initKey's loop run, because the loop is skipped
                // only when a key is stored; the new key search then runs on a pool thread with no
                // listener.
                CldDalKTeam.getInstance().setCldKTeamKey("");
                initKey(null);
                break;
            case 500: // session失效
                CldBllKAccount.getInstance().sessionRelogin(); // 异步重登
                break;
            case 501: // 重复登录
                // Acts only when the session parsed from the reply equals the current session and
                // is not empty, so a reply carrying a different session changes nothing.
                // parseSession must not return null, since equals is called on its result.
                String oldSession = CldBllKAccount.getInstance().parseSession(res);
                if (oldSession.equals(CldKAccountAPI.getInstance().getSession())) {
                    if (!TextUtils.isEmpty(oldSession)) {
                        CldKAccountAPI.getInstance().sessionInvalid(501, 0);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 团队成员位置及其状态获取信息级别
     *
     */
    public enum ETeamMemberDetailLevel {
        /**
         * requestTeamMembers and requestTeamMembersPos branch on this: DETAIL_REGULAR adds a batch
         * user-info lookup before storing, and any other value stores the merged list directly.
         */
        DETAIL_BRIEF, // 仅成员及其关键性信息
        DETAIL_REGULAR // 成员及其头像、车牌等信息
    }

    /** @describe 创建车队结果监听 */
    public interface ICldKCreateTeamListener {
        /**
         * @describe onCreateTeam
         * @param errCode : 0 成功 <br/>
         *        1011 已经有team，同时返回已有team的tid、名称及类型 <br/>
         *        其他为错误码 <br/>
         * @param tid : 新建车队id，失败时为-1
         * @param existTid : 已有车队id
         * @param existTeamName : 已有车队名称
         * @param existTeamRule : 已有车队类型
         */
        void onCreateTeam(int errCode, int tid, int existTid, String existTeamName, int existTeamRule);

    }

    /** @describe 获取当前活动车队结果监听 */
    public interface ICldKTeamInitlistener {

        /**
         * @describe
         * @param errCode : 0 成功，其他为错误码
         * @param joinedTeam : 当前活动车队 {@link CldKJoinTeam}
         */
        void onGetMyTeamInfo(int errCode, CldKJoinTeam joinedTeam);
    }

    /** @describe 获取车队详情结果监听 */
    public interface ICldKGetTeamInfoListener {

        /**
         * @describe
         * @param errCode : 0 成功，其他为错误码
         * @param teamInfo : 车队详情 {@link CldKTeamInfo}
         */
        void onGetTeamInfo(int errCode, CldKTeamInfo teamInfo);
    }

    /** @describe 获取我的车队列表结果监听 */
    public interface ICldKTeamListListener {

        /**
         * @describe
         * @param errCode : 0 成功，其他为错误码
         * @param myTeamList : 车队列表 {@link ProtTeamData}
         */
        void onGetMyTeamList(int errCode, List<ProtTeamData> myTeamList);
    }

    /** @describe 加入车队结果监听 */
    public interface ICldKJoinTeamListener {

        /**
         * @describe
         * @param errCode : 0 成功 <br/>
         *        1011 已经有team，同时返回已有team的tid、名称及类型 <br/>
         *        其他为错误码 <br/>
         * @param existTid : 已有车队id
         * @param existTeamName : 已有车队名称
         * @param existTeamRule : 已有车队类型
         */
        void onJoinTeam(int errCode, int existTid, String existTeamName, int existTeamRule);
    }

    /** @describe 获取车队成员结果监听 */
    public interface ICldKTeamMembersListener {

        /**
         * @describe
         * @param errCode : 0 成功，其他为错误码
         * @param lstOfMemebers : 成员列表 {@link CldKTeamMember}
         */
        void onGetTeamMembers(int errCode, List<CldKTeamMember> lstOfMemebers);
    }

    /**
     * @describe 接收车队消息结果监听
     */
    public interface ICldRecTeamMessageListener {

        /**
         * @describe
         * @param errCode : 0 成功，其他为错误码
         * @param lstOfMessage : 消息列表 {@link CldKTeamMessage}
         */
        void onRecTeamMessage(int errCode, List<CldKTeamMessage> lstOfMessage);
    }

}
