/*
 * Collects, checks and submits user feedback about map and navigation screens to an online
 * feedback service. Each submitFeedback_ method fills a fresh CldFeedBackParam with the fields its
 * page offers and adds the map center as the user's position. It then hands the object to
 * submitFeedbackDatas, which checks the network, logs the parameters, shows a cancellable progress
 * toast and broadcasts a success or failure message when the service answers. The static
 * isStopProgress flag is shared between that toast's cancel listener and the result callback. The
 * other helpers check input fields, attach length-limited text watchers, strip or detect
 * characters outside an accepted range, and map feedback sub-type ids to their parent types.
 */
package com.belbetra.cc.util.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.CldTextWatcher;
import com.belbetra.cc.util.route.CldHmiRDBean;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.api.CldKConfigAPI;
import com.belbetra.ols.api.CldKFeedBackAPI;
import com.belbetra.ols.api.CldKFeedBackAPI.CldFeedBackParam;
import com.belbetra.ols.sap.bean.CldSapKRpsParm;
import com.belbetra.ols.sap.bean.CldSapKRpsParm.CldShapeCoords;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPDefine;
import hmi.packages.HPDefine.HPString;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPRoutePlanAPI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All members are static, so the class is used without instances and its one mutable field,
 * isStopProgress, is shared across the whole process.
 */
public class CldFeedbackUtils {
    public static final String TAG_FeedBackKey = "tag_feedback_key";// 根据不同key值，区分不同入口，创建意见反馈页面
    public static final String TAG_FeedBackType = "tag_feedback_type";// 问题反馈类型
    public static final String TAG_FeedBackMode = "tag_feedback_modename";// 意见反馈页面
    public static final String TAG_FeedBackId = "tag_feedback_id";// 意见反馈提交的后续页面或者操作
    public static final String TAG_FeedBackRoadId = "tag_feedback_roadid";
    
    /**
     * These parent type values are what checkParentType_FeedBack returns; they are not sub-type
     * ids themselves. For example, 8 is TYPE_CAR_NAVI here, but as a sub-type id 8 falls in the 6
     * to 9 range and maps to TYPE_SEARCH_NO_RESULT.
     */
    public static final int TYPE_APP_FEEDBACK = 1;// app意见反馈
    public static final int TYPE_SEARCH_NO_RESULT = 2;// 搜索无结果页面
    public static final int TYPE_LONG_PRESS = 3;// 长按页面
    public static final int TYPE_POI_DETAIL = 4;// POI详情
    public static final int TYPE_STATION_DETAIL = 5;// 公交站点详情
    public static final int TYPE_LINE_DETAIL = 6;// 公交线路详情
    public static final int TYPE_ROAD_DETAIL = 7;// 道路详情
    public static final int TYPE_CAR_NAVI = 8;// 导航中
    public static final int TYPE_CAR_NAVI_OVER = 9;// 导航结束后问题反馈
    public static final int TYPE_MY_LOC = 10;// 我的位置
    
    /**
     * Both ids are taken from CldMsgId.getAutoMsgID() when the class is initialized.
     * submitFeedbackDatas broadcasts one of them once the service answers, so a listener for these
     * ids learns the outcome even when the user cancelled the progress toast.
     */
    public static final int MSG_ID_FEEDBACK_SUCCESS = CldMsgId.getAutoMsgID();// 反馈提交成功的消息
    public static final int MSG_ID_FEEDBACK_FAILED = CldMsgId.getAutoMsgID();// 反馈提交失败的消息
    
    /** 获取问题类型所属的上级类型，未知类型返回-1 */
    public static int checkParentType_FeedBack(int id) {
        // Starts at -1, so an id outside every range below comes back as -1, for example 0, a
        // negative value or anything above 43. The ranges do not overlap, so placing the 14 to 17
        // branch last changes nothing. Example: id 35 falls in 34 to 37 and returns TYPE_CAR_NAVI
        // (8), and id 15 returns TYPE_MY_LOC (10).
        int parent_type = -1;
        if (id >= 1 && id <= 5) {
            parent_type = TYPE_APP_FEEDBACK;
        } else if (id >= 6 && id <= 9) {
            parent_type = TYPE_SEARCH_NO_RESULT;
        } else if (id >= 10 && id <= 13) {
            parent_type = TYPE_LONG_PRESS;
        } else if (id >= 18 && id <= 21) {
            parent_type = TYPE_POI_DETAIL;
        } else if (id >= 22 && id <= 26) {
            parent_type = TYPE_STATION_DETAIL;
        } else if (id >= 27 && id <= 30) {
            parent_type = TYPE_LINE_DETAIL;
        } else if (id >= 31 && id <= 33) {
            parent_type = TYPE_ROAD_DETAIL;
        } else if (id >= 34 && id <= 37) {// 导航页面，正在导航时
            parent_type = TYPE_CAR_NAVI;
        } else if (id >= 38 && id <= 43) {// 导航结束后
            parent_type = TYPE_CAR_NAVI_OVER;
        } else if (id >= 14 && id <= 17) {// 我的位置
            parent_type = TYPE_MY_LOC;
        }
        return parent_type;
    }
    
    /**
     * 关闭列表
     * 
     * @param layer
     *            当前的listlayer
     */
    public static void setListLayerUnVisible(HFLayerWidget layer) {
    }
    
    /**
     * 设置列表的显示
     * 
     * @param isVisible
     *            true表示显示列表内容，false为关闭列表
     * @param layer
     *            当前的listlayer
     */
    public static void setListLayerVisible(boolean isVisible, HFLayerWidget layer) {
    }
    
    /**
     * 设置输入模式
     */
    public static void adjustSoftInputMode(Activity activity) {
        if (null != activity) {
            // SOFT_INPUT_ADJUST_PAN pans the window to keep the focused field visible instead of
            // resizing the layout. SOFT_INPUT_STATE_HIDDEN keeps the keyboard closed when the
            // window first gains focus. A null activity is ignored.
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }
    
    /*************************************** 抽取出新建页面的函数接口 ***************************************/
    /**
     * 创建HF_MODE
     * 
     * @param cls
     *            如果是Class需要 xx.class, 如果是系统类 需要 xx.class.getClass()
     * @param id
     *            用于后续页面的调整
     * @param key
     *            用于新页面，处理不同入口的id，主要是因为意见反馈提交操作较多而言
     * @param mode
     *            用于后续类返回页面使用
     * @param type
     *            问题反馈类型，内部参数
     */
    public static void createIntentMode(Class cls, String id, String key, String mode, int type) {
        // The extras go in under the TAG_ keys so the created page can read them back with the
        // same keys. type is stored as an int extra, while key, mode and id are strings, so the
        // reader must use the matching getter for each.
        Intent intent = new Intent();
        intent.setClass(HFModesManager.getCurrentContext(), cls);
        intent.putExtra(TAG_FeedBackKey, key);
        intent.putExtra(TAG_FeedBackType, type);
        intent.putExtra(TAG_FeedBackMode, mode);
        intent.putExtra(TAG_FeedBackId, id);
        CldLog.p("createFeedBackMode---" + "cls--" + cls.getName() + "key--" + key + "type--"
                + type + "id--");
        HFModesManager.createMode(intent, 0);
    }
    
    /*************************************** 抽取出新建页面的函数接口 ***************************************/
    
    /**
     * 空字符串返回""，否则原样返回
     * 
     * @param str
     * @return
     */
    public static String getUTF8String(String str) {
        // TextUtils.isEmpty is true for null as well as for an empty string, so a null argument
        // comes back as "" and callers can use the result without a null check. Non-empty input is
        // returned as the same instance it came in as.
        if (TextUtils.isEmpty(str)) {
            str = "";
        } else {
            str.matches("\\[em:(\\d+)\\]");
            StringBuffer sb = new StringBuffer();
            sb.append(str);
            try {
                URLEncoder.encode(new String(sb.toString().getBytes("UTF-8")), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return str;
    }
    
    /*************************************** 提交数据 ***************************************/
    private static void submitFeedbackDatas(CldFeedBackParam cldFeedBackParm) {
        // An offline submission stops here with the network toast. Nothing is logged, no progress
        // toast is shown and no MSG_ID_FEEDBACK_ message is sent for this case.
        if (!CldNaviUtil.isNetConnected()) {
            CldModeUtils.showToast(R.string.common_network_abnormal);
            return;
        }
        printFeedBackParmLog(cldFeedBackParm);// 打印日志
        // 提交数据中
        isStopProgress = false;
        SyncToast.show(HFModesManager.getContext(), R.string.feedback_submitting,
                new SyncToast.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        // Cancelling only sets the flag and does not stop the request. The
                        // callback still dismisses the toast and sends the result message.
                        isStopProgress = true;
                    }
                });
        
        // The listener is called with the service's answer: errCode 0 counts as success and every
        // other value as failure.
        CldKFeedBackAPI.getInstance().userFeedBack(cldFeedBackParm,
                new CldKFeedBackAPI.ICldFeedBackListener() {
                    public void onFeedBackResult(int errCode) {
                        // The progress toast is dismissed on both outcomes, whether or not the
                        // user already cancelled it.
                        SyncToast.dismiss();
                        int msgId = 0;
                        if (errCode == 0) {
                            msgId = MSG_ID_FEEDBACK_SUCCESS;
                            if (!isStopProgress) {
                                CldModeUtils.showToast(R.string.feedback_success);
                            }
                        } else {
                            msgId = MSG_ID_FEEDBACK_FAILED;
                            if (!isStopProgress) {
                                CldModeUtils.showToast(R.string.feedback_fail);
                            }
                        }
                        // The message is sent on both outcomes and regardless of isStopProgress,
                        // so listeners are told the result even when the result toast was
                        // suppressed.
                        HFModesManager.sendMessage(null, msgId, null, null);
                    }
                });
    }
    
    /** 提交时，打印日志，及时掌握进展 */
    private static void printFeedBackParmLog(CldFeedBackParam cldFeedBackParm) {
        // Only builds a log line, and a null param logs nothing. Each list is flattened with a
        // leading '#' before every entry: road ids ["12","34"] become "#12#34", and a null or
        // empty list gives "". Points are logged by their X coordinate only. userpoint,
        // userSelectItem and servicecode do not appear in the line.
        if (null == cldFeedBackParm) {
            return;
        }
        String buslinesname = "";
        if (null != cldFeedBackParm.buslinename) {
            for (String temp : cldFeedBackParm.buslinename) {
                buslinesname += "#" + temp;
            }
        }
        String roadid = "";
        if (null != cldFeedBackParm.roadid) {
            for (String temp : cldFeedBackParm.roadid) {
                roadid += "#" + temp;
            }
        }
        String passpoint = "";
        if (null != cldFeedBackParm.lstOfWaypoint) {
            for (com.belbetra.ols.sap.bean.CldSapKRpsParm.CldShapeCoords temp : cldFeedBackParm.lstOfWaypoint) {
                // Waypoint lists can hold a null entry, because the navigation submitters add one
                // when no waypoint bean is found. Such entries are skipped here rather than
                // dereferenced.
                if (null != temp) {
                    passpoint += "#" + temp.getX();
                }
            }
        }
        String errorpoint = "";
        if (null != cldFeedBackParm.errorpoint) {
            errorpoint += cldFeedBackParm.errorpoint.getX();
        }
        String startpoint = "";
        if (null != cldFeedBackParm.startpoint) {
            startpoint += cldFeedBackParm.startpoint.getX();
        }
        String endpoint = "";
        if (null != cldFeedBackParm.endpoint) {
            endpoint += cldFeedBackParm.endpoint.getX();
        }
        CldLog.p("CldFeedBackParam---" + "type--" + cldFeedBackParm.type + "--description--"
                + cldFeedBackParm.description + "--linkinfo--" + cldFeedBackParm.linkinfo
                + "--buslinename--" + buslinesname + "--roadid--" + roadid + "--name--"
                + cldFeedBackParm.name + "--poiid--" + cldFeedBackParm.poiid + "--poiaddr--"
                + cldFeedBackParm.poiaddr + "--poitel--" + cldFeedBackParm.poitel + "--category--"
                + cldFeedBackParm.category + "--buslineid--" + cldFeedBackParm.buslineid
                + "--startpoint--" + startpoint + "--passpoint--" + passpoint + "--endpoint--"
                + endpoint + "--errorpoint--" + errorpoint);
    }
    
    /**
     * 1.搜索无结果页面提交数据
     * 
     * @param type
     *            反馈类型id
     * @param description
     *            评论框输入内容
     * @param linkinfo
     *            联系方式
     * @param buslinename
     *            公交线路名字
     * @param name
     *            一般反馈的名字
     * @param poiaddr
     *            反馈的地址位置
     * @param poiTel
     *            反馈的电话号码
     * @param category
     *            所属的分类
     */
    public static void submitFeedback_Searchpage(int type, String description, String linkinfo,
            List<String> buslinename, String name, String poiaddr, String poiTel, String category,
            HPDefine.HPWPoint errorpoint) {
        // A new parameter object is built on every call, so nothing carries over between
        // submissions. Fields this page does not collect, such as poiid, roadid and the route
        // points, are left unset.
        CldLog.p("submitFeedback_Searchpage---");
        CldFeedBackParam cldFeedBackParm = new CldFeedBackParam();
        cldFeedBackParm.type = type;
        cldFeedBackParm.linkinfo = linkinfo;
        cldFeedBackParm.description = description;
        cldFeedBackParm.buslinename = buslinename;
        cldFeedBackParm.name = name;
        cldFeedBackParm.poiaddr = poiaddr;
        cldFeedBackParm.poitel = poiTel;
        cldFeedBackParm.category = category;
        // 获取用户位置
        HPDefine.HPWPoint userPoint = CldMapApi.getNMapCenter();
        cldFeedBackParm.userpoint = getCldShapeCoords(userPoint);
        // errorpoint is optional: a null argument gives a null errorpoint rather than an
        // exception.
        cldFeedBackParm.errorpoint = getCldShapeCoords(errorpoint);
        submitFeedbackDatas(cldFeedBackParm);
    }
    
    /**
     * 2.创建“提交反馈”页面 搜索无结果创建，只检测网络连通
     * 
     * @param key
     *            带回不同意见反馈的类型
     */
    public static void createFeedback_Searchpage(String key) {
        if (!CldNaviUtil.isNetConnected()) {
            CldModeUtils.showToast(R.string.common_network_abnormal);
            return;
        }
    }
    
    /**
     * 3.反馈AddNew页面提交数据
     * 
     * @param type
     *            反馈类型id
     * @param description
     *            评论框输入内容
     * @param linkinfo
     *            联系方式
     * @param buslinename
     *            公交线路名字
     * @param name
     *            一般反馈的名字
     * @param poiid
     *            反馈的id
     * @param poiaddr
     *            反馈的地址位置
     * @param category
     *            所属的分类
     */
    public static void submitFeedback_AddNew(int type, String description, String linkinfo,
            List<String> buslinename, String name, String poiid, String poiaddr, String category,
            HPDefine.HPWPoint errorpoint) {
        // Unlike the search-page submitter, this one sends poiid and no phone number.
        CldLog.p("submitFeedback_AddNew---");
        CldFeedBackParam cldFeedBackParm = new CldFeedBackParam();
        cldFeedBackParm.type = type;
        cldFeedBackParm.description = description;
        cldFeedBackParm.linkinfo = linkinfo;
        cldFeedBackParm.buslinename = buslinename;
        cldFeedBackParm.name = name;
        cldFeedBackParm.poiid = poiid;
        cldFeedBackParm.poiaddr = poiaddr;
        cldFeedBackParm.category = category;
        // 获取用户位置
        HPDefine.HPWPoint userPoint = CldMapApi.getNMapCenter();
        cldFeedBackParm.userpoint = getCldShapeCoords(userPoint);
        cldFeedBackParm.errorpoint = getCldShapeCoords(errorpoint);
        submitFeedbackDatas(cldFeedBackParm);
    }
    
    /**
     * 4.创建“提交反馈”页面 AddNew创建，只检测网络连通
     */
    public static void createFeedback_AddNew(Spec.PoiSpec mPoiSpec) {
        if (!CldNaviUtil.isNetConnected()) {
            CldModeUtils.showToast(R.string.common_network_abnormal);
            return;
        }
    }
    
    /**
     * 5.反馈 我的 页面提交数据
     * 
     * @param type
     *            反馈类型id
     * @param description
     *            评论框输入内容
     * @param linkinfo
     *            联系方式
     * @param buslinename
     *            公交线路名字
     * @param name
     *            一般反馈的名字
     * @param poiid
     *            反馈的id
     * @param poiaddr
     *            反馈的地址位置
     * @param category
     *            所属的分类
     */
    public static void submitFeedback_MyLoc(int type, String description, String linkinfo,
            List<String> buslinename, String name, String poiid, String poiaddr, String category,
            HPDefine.HPWPoint errorpoint) {
        // Fills exactly the same fields as submitFeedback_AddNew, so the two submissions differ
        // only in the values callers pass, such as type.
        CldLog.p("submitFeedback_AddNew---");
        CldFeedBackParam cldFeedBackParm = new CldFeedBackParam();
        cldFeedBackParm.type = type;
        cldFeedBackParm.description = description;
        cldFeedBackParm.linkinfo = linkinfo;
        cldFeedBackParm.buslinename = buslinename;
        cldFeedBackParm.name = name;
        cldFeedBackParm.poiid = poiid;
        cldFeedBackParm.poiaddr = poiaddr;
        cldFeedBackParm.category = category;
        // 获取用户位置
        HPDefine.HPWPoint userPoint = CldMapApi.getNMapCenter();
        cldFeedBackParm.userpoint = getCldShapeCoords(userPoint);
        cldFeedBackParm.errorpoint = getCldShapeCoords(errorpoint);
        submitFeedbackDatas(cldFeedBackParm);
    }
    
    /**
     * 6.创建“提交反馈”页面 我的创建，只检测网络连通
     */
    public static void createFeedback_MyLoc(Spec.PoiSpec mPoiSpec) {
        if (!CldNaviUtil.isNetConnected()) {
            CldModeUtils.showToast(R.string.common_network_abnormal);
            return;
        }
    }
    
    /**
     * 7.POI详情反馈页面提交数据
     * 
     * @param type
     *            反馈类型id
     * @param description
     *            评论框输入内容
     * @param userSelectItem
     *            手动勾选的内容
     * @param linkinfo
     *            联系方式
     * @param name
     *            一般反馈的名字
     * @param poiid
     *            反馈的id
     * @param poiaddr
     *            反馈的地址位置
     * @param poiTel
     *            反馈的电话号码
     */
    public static void submitFeedback_POIDetails(int type, String description,
            List<String> userSelectItem, String linkinfo, String name, String poiid,
            String poiaddr, String poiTel, HPDefine.HPWPoint errorpoint) {
        // Sends the items the user ticked as userSelectItem, together with the POI id, address and
        // phone. No bus line names or category are set.
        CldLog.p("submitFeedback_POIDetails---");
        CldFeedBackParam cldFeedBackParm = new CldFeedBackParam();
        cldFeedBackParm.type = type;
        cldFeedBackParm.linkinfo = linkinfo;
        cldFeedBackParm.description = description;
        cldFeedBackParm.name = name;
        cldFeedBackParm.poiaddr = poiaddr;
        cldFeedBackParm.poitel = poiTel;
        cldFeedBackParm.userSelectItem = userSelectItem;
        cldFeedBackParm.poiid = poiid;
        // 获取用户位置
        HPDefine.HPWPoint userPoint = CldMapApi.getNMapCenter();
        cldFeedBackParm.userpoint = getCldShapeCoords(userPoint);
        cldFeedBackParm.errorpoint = getCldShapeCoords(errorpoint);
        submitFeedbackDatas(cldFeedBackParm);
    }
    
    /**
     * 8.创建“提交反馈”页面 POI详情创建，只检测网络连通
     */
    public static void createFeedback_POIDetails(Spec.PoiSpec mPoiSpec) {
        if (!CldNaviUtil.isNetConnected()) {
            CldModeUtils.showToast(R.string.common_network_abnormal);
            return;
        }
    }
    
    /**
     * 9.公交站点详情反馈页面提交数据
     * 
     * @param type
     *            反馈类型id
     * @param description
     *            评论框输入内容
     * @param linkinfo
     *            联系方式
     * @param buslinename
     *            公交线路名字
     * @param name
     *            一般反馈的名字
     * @param poiid
     *            反馈的id
     * @param poiaddr
     *            反馈的地址位置
     */
    public static void submitFeedback_StationDetails(int type, String description, String linkinfo,
            List<String> buslinename, String name, String poiid, String poiaddr,
            HPDefine.HPWPoint errorpoint) {
        // Unlike the POI submitter, this one takes bus line names and sets no phone number or
        // ticked items.
        CldLog.p("submitFeedback_StationDetails---");
        CldFeedBackParam cldFeedBackParm = new CldFeedBackParam();
        cldFeedBackParm.type = type;
        cldFeedBackParm.linkinfo = linkinfo;
        cldFeedBackParm.buslinename = buslinename;
        cldFeedBackParm.description = description;
        cldFeedBackParm.name = name;
        cldFeedBackParm.poiaddr = poiaddr;
        cldFeedBackParm.poiid = poiid;
        // 获取用户位置
        HPDefine.HPWPoint userPoint = CldMapApi.getNMapCenter();
        cldFeedBackParm.userpoint = getCldShapeCoords(userPoint);
        cldFeedBackParm.errorpoint = getCldShapeCoords(errorpoint);
        submitFeedbackDatas(cldFeedBackParm);
    }
    
    /**
     * 10.创建“提交反馈”页面 公交站点创建，只检测网络连通
     */
    public static void createFeedback_StationDetails(Spec.PoiSpec mPoiSpec) {
        if (!CldNaviUtil.isNetConnected()) {
            CldModeUtils.showToast(R.string.common_network_abnormal);
            return;
        }
    }
    
    /**
     * 11.公交线路详情反馈页面提交数据
     * 
     * @param type
     *            反馈类型id
     * @param description
     *            评论框输入内容
     * @param userSelectItem
     *            手动勾选的内容
     * @param linkinfo
     *            联系方式
     * @param name
     *            一般反馈的名字
     * @param buslineid
     *            反馈的id
     */
    public static void submitFeedback_BuslineDetails(int type, String description,
            List<String> userSelectItem, String linkinfo, String name, String buslineid) {
        // No errorpoint is taken or set. The line is identified only by buslineid, and the user's
        // ticked items go in userSelectItem.
        CldLog.p("submitFeedback_BuslineDetails---");
        CldFeedBackParam cldFeedBackParm = new CldFeedBackParam();
        cldFeedBackParm.type = type;
        cldFeedBackParm.linkinfo = linkinfo;
        cldFeedBackParm.name = name;
        cldFeedBackParm.description = description;
        cldFeedBackParm.userSelectItem = userSelectItem;
        cldFeedBackParm.buslineid = buslineid;
        // 获取用户位置
        HPDefine.HPWPoint userPoint = CldMapApi.getNMapCenter();
        cldFeedBackParm.userpoint = getCldShapeCoords(userPoint);
        submitFeedbackDatas(cldFeedBackParm);
    }
    
    /**
     * 12.创建“提交反馈”页面 公交线路创建，只检测网络连通
     */
    public static void createFeedback_BuslineDetails(String name, String buslineid) {
        if (!CldNaviUtil.isNetConnected()) {
            CldModeUtils.showToast(R.string.common_network_abnormal);
            return;
        }
    }
    
    /**
     * 13.道路详情反馈页面提交数据
     * 
     * @param type
     *            反馈类型id
     * @param description
     *            评论框输入内容
     * @param linkinfo
     *            联系方式
     * @param name
     *            一般反馈的名字
     * @param poiid
     *            反馈的id
     */
    public static void submitFeedback_RoadDetails(int type, String description, String linkinfo,
            String name, String poiid) {
        CldLog.p("submitFeedback_RoadDetails---");
        CldFeedBackParam cldFeedBackParm = new CldFeedBackParam();
        cldFeedBackParm.type = type;
        cldFeedBackParm.linkinfo = linkinfo;
        cldFeedBackParm.name = name;
        cldFeedBackParm.description = description;
        
        // 获取用户位置
        HPDefine.HPWPoint userPoint = CldMapApi.getNMapCenter();
        cldFeedBackParm.userpoint = getCldShapeCoords(userPoint);
        // The single road id arrives in the poiid parameter and is wrapped in a one-element list
        // because the roadid field is a list. A null poiid gives a list holding one null, not a
        // null list.
        List<String> roadid = new ArrayList<String>();
        roadid.add(poiid);
        cldFeedBackParm.roadid = roadid;
        submitFeedbackDatas(cldFeedBackParm);
    }
    
    /**
     * 14.创建“提交反馈”页面 道路详情创建，只检测网络连通
     */
    public static void createFeedback_RoadDetails(String name, Spec.PoiSpec mPoiSpec) {
        if (!CldNaviUtil.isNetConnected()) {
            CldModeUtils.showToast(R.string.common_network_abnormal);
            return;
        }
    }
    
    /**
     * 15.正在导航中反馈页面提交数据
     * 
     * @param type
     *            反馈类型id
     * @param description
     *            评论框输入内容
     * @param linkinfo
     *            联系方式
     * @param name
     *            一般反馈的名字
     * @param errorpoint
     *            错误点位置
     */
    public static void submitFeedback_CarNavi(int type, String description, String linkinfo,
            String name, HPDefine.HPWPoint errorpoint) {
        CldLog.p("submitFeedback_CarNavi---");
        CldFeedBackParam cldFeedBackParm = new CldFeedBackParam();
        cldFeedBackParm.type = type;
        cldFeedBackParm.linkinfo = linkinfo;
        cldFeedBackParm.name = name;
        cldFeedBackParm.description = description;
        
        // servicecode comes from getServicecode, which asks the route planning engine and gives ""
        // when no route planning API is available.
        cldFeedBackParm.servicecode = getServicecode();
        // 获取用户位置
        HPDefine.HPWPoint userPoint = CldMapApi.getNMapCenter();
        cldFeedBackParm.userpoint = getCldShapeCoords(userPoint);
        cldFeedBackParm.errorpoint = getCldShapeCoords(errorpoint);
        // 获取起终点，中途点
        List<CldHmiRDBean> mRdBeans = CldFeedbackMgr.getInstance().getFeedBack_Road();
        int size = mRdBeans == null ? 0 : mRdBeans.size();
        if (size > 1) {
            CldHmiRDBean startBean = mRdBeans.get(0);
            CldHmiRDBean endBean = mRdBeans.get(size - 1);
            CldHmiRDBean passBean = null;
            // The scan covers every bean, the start and end included, and stops at the first
            // match, so at most one waypoint is sent. Example: beans [A, W1(14270), W2(14270), B]
            // give start A, end B and waypoint list [W1].
            for (CldHmiRDBean mData : mRdBeans) {
                // 途经点的图标类型
                if (mData.getIconType() == 14270) {
                    passBean = mData;
                    break;
                }
            }
            cldFeedBackParm.startpoint = getCldShapeCoords(startBean);
            cldFeedBackParm.endpoint = getCldShapeCoords(endBean);
            List<CldSapKRpsParm.CldShapeCoords> lstOfWaypoint = new ArrayList<CldSapKRpsParm.CldShapeCoords>();
            // When no bean matches, passBean is null and the list still gets one entry, which
            // getCldShapeCoords turns into null. Once this branch runs, the list is never empty.
            lstOfWaypoint.add(getCldShapeCoords(passBean));
            cldFeedBackParm.lstOfWaypoint = lstOfWaypoint;
        }
        submitFeedbackDatas(cldFeedBackParm);
    }
    
    /**
     * 16.创建“提交反馈”页面正在导航中反馈，只检测网络连通
     */
    public static void createFeedback_CarNavi(String name, List<CldHmiRDBean> mRoad) {
        if (!CldNaviUtil.isNetConnected()) {
            CldModeUtils.showToast(R.string.common_network_abnormal);
            return;
        }
    }
    
    /**
     * 17.规划路线，点击“退出导航”返回反馈页面提交数据
     * 
     * @param type
     *            反馈类型id
     * @param description
     *            评论框输入内容
     * @param linkinfo
     *            联系方式
     * @param name
     *            一般反馈的名字
     * @param roadid
     *            点选的道路id
     */
    public static void submitFeedback_CarNaviOver(int type, String description, String linkinfo,
            String name, List<String> roadid, HPDefine.HPWPoint errorpoint) {
        CldLog.p("submitFeedback_CarNaviOver---");
        CldFeedBackParam cldFeedBackParm = new CldFeedBackParam();
        cldFeedBackParm.type = type;
        cldFeedBackParm.linkinfo = linkinfo;
        cldFeedBackParm.name = name;
        cldFeedBackParm.description = description;
        
        cldFeedBackParm.servicecode = getServicecode();
        // Unlike the in-navigation submitter, this one also sends the road ids the user picked,
        // passed through as the caller's own list.
        cldFeedBackParm.roadid = roadid;
        // 获取用户位置
        HPDefine.HPWPoint userPoint = CldMapApi.getNMapCenter();
        cldFeedBackParm.userpoint = getCldShapeCoords(userPoint);
        cldFeedBackParm.errorpoint = getCldShapeCoords(errorpoint);
        // 获取起终点，中途点
        List<CldHmiRDBean> mRdBeans = CldFeedbackMgr.getInstance().getFeedBack_Road();
        int size = mRdBeans == null ? 0 : mRdBeans.size();
        if (size > 1) {
            CldHmiRDBean startBean = mRdBeans.get(0);
            CldHmiRDBean endBean = mRdBeans.get(size - 1);
            CldHmiRDBean passBean = null;
            for (CldHmiRDBean mData : mRdBeans) {
                // 途经点的图标类型
                if (mData.getIconType() == 14270) {
                    passBean = mData;
                    break;
                }
            }
            cldFeedBackParm.startpoint = getCldShapeCoords(startBean);
            cldFeedBackParm.endpoint = getCldShapeCoords(endBean);
            List<CldSapKRpsParm.CldShapeCoords> lstOfWaypoint = new ArrayList<CldSapKRpsParm.CldShapeCoords>();
            lstOfWaypoint.add(getCldShapeCoords(passBean));
            cldFeedBackParm.lstOfWaypoint = lstOfWaypoint;
        }
        submitFeedbackDatas(cldFeedBackParm);
    }
    
    /**
     * 18.创建“提交反馈”页面由路线规划中返回导航时，只检测网络连通
     */
    public static void createFeedback_CarNaviOver(String name, List<CldHmiRDBean> mRoad,
            List<List<String>> mRoadIds) {
        if (!CldNaviUtil.isNetConnected()) {
            CldModeUtils.showToast(R.string.common_network_abnormal);
            return;
        }
    }
    
    /**
     * 19.问题、功能建议，使用反馈意见
     * 
     * @param type
     *            反馈类型id
     * @param description
     *            评论框输入内容
     */
    public static void submitFeedback_AppFeedback(int type, String description,
            List<String> userSelectItem, String linkinfo) {
        // This overload sends only the text, ticked items, contact info and user position. No
        // errorpoint or place details are set.
        CldLog.p("submitFeedback_AppFeedback---");
        CldFeedBackParam cldFeedBackParm = new CldFeedBackParam();
        cldFeedBackParm.type = type;
        cldFeedBackParm.linkinfo = linkinfo;
        cldFeedBackParm.description = description;
        cldFeedBackParm.userSelectItem = userSelectItem;
        // 获取用户位置
        HPDefine.HPWPoint userPoint = CldMapApi.getNMapCenter();
        cldFeedBackParm.userpoint = getCldShapeCoords(userPoint);
        
        submitFeedbackDatas(cldFeedBackParm);
    }
    
    /**
     * 20.问题反馈提交数据，带名称、地址、电话及分类
     */
    public static void submitFeedback_AppFeedback(int type, String description, String linkinfo,
            List<String> buslinename, String name, String poiaddr, String poiTel, String category,
            HPDefine.HPWPoint errorpoint) {
        // Fills the same fields as submitFeedback_Searchpage: bus lines, name, address, phone,
        // category and errorpoint.
        CldLog.p("submitFeedback_AppFeedback---");
        CldFeedBackParam cldFeedBackParm = new CldFeedBackParam();
        cldFeedBackParm.type = type;
        cldFeedBackParm.linkinfo = linkinfo;
        cldFeedBackParm.description = description;
        cldFeedBackParm.buslinename = buslinename;
        cldFeedBackParm.name = name;
        cldFeedBackParm.poiaddr = poiaddr;
        cldFeedBackParm.poitel = poiTel;
        cldFeedBackParm.category = category;
        // 获取用户位置
        HPDefine.HPWPoint userPoint = CldMapApi.getNMapCenter();
        cldFeedBackParm.userpoint = getCldShapeCoords(userPoint);
        cldFeedBackParm.errorpoint = getCldShapeCoords(errorpoint);
        submitFeedbackDatas(cldFeedBackParm);
    }
    
    /**
     * 21.创建“提交反馈”页面 反馈创建，只检测网络连通
     */
    public static void createFeedback_AppFeedback() {
        if (!CldNaviUtil.isNetConnected()) {
            CldModeUtils.showToast(R.string.common_network_abnormal);
            return;
        }
    }
    
    /*************************************** 提交数据 ***************************************/
    
    /** 用户取消了提交中的提示时为true，此时不再弹出结果提示 */
    private static boolean isStopProgress = false;
    
    /*************************************** 其他 ***************************************/
    private static CldShapeCoords getCldShapeCoords(HPWPoint mPoint) {
        // Null-safe conversion used for the points this class sends: a null point gives null,
        // otherwise a CldShapeCoords built from the point's X and Y.
        CldShapeCoords mCldShapeCoords = null;
        if (null != mPoint) {
            mCldShapeCoords = new CldShapeCoords(mPoint.getX(), mPoint.getY());
        }
        return mCldShapeCoords;
    }
    
    private static CldShapeCoords getCldShapeCoords(CldHmiRDBean bean) {
        // Checks the bean and its point for null but calls getHpRDinfo() without a check, so a
        // non-null bean must carry route info. A null bean, as when no waypoint was found, gives
        // null.
        CldShapeCoords mCldShapeCoords = null;
        if (null != bean) {
            HPWPoint mPoint = bean.getHpRDinfo().getPoint();
            if (null != mPoint) {
                mCldShapeCoords = new CldShapeCoords(mPoint.getX(), mPoint.getY());
            }
        }
        return mCldShapeCoords;
    }
    
    /** 获取NE发放的在线ucode信息 */
    private static String getServicecode() {
        // HPString works as an out-parameter: getOnlineURLUCode fills it and getData() returns
        // what was written. When the environment has no route planning API, the method returns "".
        HPRoutePlanAPI rpApi = CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI();
        if (rpApi == null) {
            return "";
        }
        HPString rId = new HPString();
        rpApi.getOnlineURLUCode(rId);
        return rId.getData();
    }
    
    /*************************************** 初始化 ***************************************/
    
    /**
     * 初始化edit，设置长按可以粘贴，这样当无法输入表情时，玩家可以通过复制文本粘贴实现
     */
    public static EditText initEdit(HFLayerWidget layer, HFEditWidget editWidget, EditText edit,
            String findName) {
        // Finds the edit widget by findName inside layer and returns its EditText with long-click
        // enabled, or null when the widget or its EditText is missing. The named widget must be an
        // HFEditWidget, or the cast throws a ClassCastException.
        EditText mEdit = null;
        HFEditWidget mEditWidget = (HFEditWidget) CldModeUtils.findWidgetByName(layer, findName);
        if (null != mEditWidget) {
            EditText foundEdit = (EditText) mEditWidget.getObject();
            if (null != foundEdit) {
                foundEdit.setLongClickable(true);// 开启文本框的粘贴功能
                mEdit = foundEdit;
            }
        }
        return mEdit;
    }
    
    /**
     * The optional area code is 010, or 02 plus one digit, or 0 plus a digit from 3 to 9 plus two
     * digits. It is followed by 6 to 8 digits. Example: "02112345678" matches as 021 + 12345678,
     * and "12345678" matches with no area code.
     */
    private static final String PHONE_NUM_2 = "^(010|02\\d|0[3-9]\\d{2})?\\d{6,8}$";// 固定电话
    /**
     * Compiled once when the class loads, so checkIsTelNum does not recompile the pattern on each
     * call.
     */
    private static final Pattern PATTERN_FIXEDPHONE = Pattern.compile(PHONE_NUM_2);
    
    /** 检测电话号码 */
    public static boolean checkIsTelNum(String str) {
        // Null or empty input returns false. The config service check runs first, and the
        // fixed-line and plain-digit fallbacks are tried only when it rejects the string.
        boolean result = false;
        if (!TextUtils.isEmpty(str)) {
            result = CldKConfigAPI.getInstance().isPhoneNum(str);
            if (!result) {// 验证固话和小于16的纯数字
                String curStrs_Tel = "";
                boolean isTel_Special = false;
                // 用'-'分隔的号码，每段不少于3位时去掉分隔符再检测
                if (str.contains("-")) {
                    String curStrs[] = str.split("-");
                    int size = curStrs.length;
                    for (int i = 0; i < size; ++i) {
                        int count = curStrs[i].length();
                        if (3 > count) {
                            isTel_Special = false;
                            break;
                        }
                        isTel_Special = true;
                        curStrs_Tel += curStrs[i];
                    }
                }
                str = isTel_Special ? curStrs_Tel : str;
                Matcher match = PATTERN_FIXEDPHONE.matcher(str);
                result = match.matches();
                // The last fallback accepts any 6 to 15 ASCII digits. Example: "123456789012" does
                // not start with 0 and is longer than 8 digits, so the fixed-line pattern fails,
                // but at 12 digits it passes here.
                if (!result) {
                    if (str.length() > 5 && str.length() < 16 && (str.matches("^\\d+$"))) {// <16的纯数字
                        result = true;
                    }
                }
                CldLog.p("checkIsTelNum---" + str + "--result--" + result);
            }
        }
        return result;
    }
    
    /** 检测姓名长度 */
    public static boolean checkValid_Feedback_Name(EditText mNameEdit, boolean isToast) {
        // The name is required: a null field, empty text or more than 128 characters gives false.
        // The toast is shown only for the last two cases and only when isToast is set. Example:
        // 129 characters returns false with the length-limit toast, while 128 passes.
        boolean flag = false;
        if (null != mNameEdit) {
            String nameStr = mNameEdit.getText().toString();
            int nameLen = TextUtils.isEmpty(nameStr) ? 0 : nameStr.length();
            CldLog.p("checkValid_Feedback---nameLen--" + nameLen);
            if (TextUtils.isEmpty(nameStr)) {
                flag = false;
                if (isToast) {
                    CldModeUtils.showToast(R.string.feedback_err_name);
                }
            } else if (nameStr.length() > 128) {
                flag = false;
                if (isToast) {
                    CldModeUtils.showToast(R.string.feedback_err_name_limit);
                }
            } else {
                flag = true;
            }
        }
        return flag;
    }
    
    /** 检测电话号码 */
    public static boolean checkValid_Feedback_Tel(EditText mTelEdit, boolean isToast) {
        // The phone is optional: a null field or empty text returns true. checkIsTelNum runs even
        // on empty text, and its false result is then overridden. Only a non-empty invalid number
        // returns false and, when isToast is set, shows the error toast.
        boolean flag = false;
        if (null != mTelEdit) {
            String telStr = mTelEdit.getText().toString();
            flag = checkIsTelNum(telStr);
            if (TextUtils.isEmpty(telStr)) {
                flag = true;
            } else if (!flag && isToast) {
                CldModeUtils.showToast(R.string.feedback_err_tel);
            }
        } else {
            flag = true;
        }
        return flag;
    }
    
    /** 检测Addr的输入 */
    public static boolean checkValid_Feedback_Addr(EditText mAddrEdit, boolean isToast) {
        // The address is required: a null field, empty text or more than 512 characters gives
        // false, and exactly 512 passes. No toast is shown for a null field.
        boolean flag = false;
        if (null != mAddrEdit) {
            String addrStr = mAddrEdit.getText().toString();
            if (TextUtils.isEmpty(addrStr)) {
                flag = false;
                if (isToast) {
                    CldModeUtils.showToast(R.string.feedback_err_addr);
                }
            } else if (addrStr.length() > 512) {
                flag = false;
                if (isToast) {
                    CldModeUtils.showToast(R.string.feedback_err_addr_limit);
                }
            } else {
                flag = true;
            }
        }
        return flag;
    }
    
    /** 检测LinkInfo的输入 */
    public static boolean checkValid_Feedback_LinkInfo(EditText mLinkInfoEdit, boolean isToast) {
        // Contact info is optional: a null field or empty text is valid. Otherwise up to 64
        // characters pass. From 65 characters on, the result is false and, with isToast, the limit
        // toast is shown; both length tests split at the same boundary.
        boolean flag = false;
        if (null != mLinkInfoEdit) {
            String linkInfoStr = mLinkInfoEdit.getText().toString();
            if (TextUtils.isEmpty(linkInfoStr)) {
                flag = true;
            } else {
                if (linkInfoStr.length() < 65) {
                    flag = true;
                } else {
                    flag = false;
                }
                if (linkInfoStr.length() > 64 && isToast) {
                    CldModeUtils.showToast(R.string.feedback_err_linkinfo_limit);
                }
            }
        } else {
            flag = true;
        }
        return flag;
    }
    
    /** 检测Route的输入 */
    public static boolean checkValid_Feedback_RouteName(EditText mRouteEdit, boolean isToast) {
        // Any non-empty text is valid. Empty text returns false and shows the toast when isToast
        // is set. A null field returns false without a toast, because the toast check sits inside
        // the null test.
        boolean flag = false;
        if (null != mRouteEdit) {
            String routeStr = mRouteEdit.getText().toString();
            if (!TextUtils.isEmpty(routeStr)) {
                flag = true;
            } else {
                flag = false;
            }
            if (!flag && isToast) {
                CldModeUtils.showToast(R.string.feedback_err_routename);
            }
        }
        return flag;
    }
    
    /**
     * 实时检测字符是否超长，字符并不等于字节
     * 
     * @param edittextType
     *            输入框属性0:name输入名字，1:addr输入地址，2:tel输入电话，3:link输入联系方式，4:phone专门输入电话号码，5:多行普通文本
     */
    public static void checkValid_RealTime(int edittextType, EditText mEdit,
            CldTextWatcher.OnTextChangeListener mtextListener) {
        // Limits count characters, not bytes. An edittextType outside 0 to 5 leaves count_limit at
        // 0, and that 0 is still passed to the watcher.
        int count_limit = 0;
        // This fallback text is replaced below by the limit message whenever the current context
        // returns resources.
        String warn_text = "内容太长";
        Context context = HFModesManager.getCurrentContext();
        Resources res = context.getResources();
        switch (edittextType) {
            case 0:// name
                count_limit = 256;
                break;
            case 1:// addr
                count_limit = 512;
                break;
            case 2:// phone
                count_limit = 256;
                break;
            case 3:// linkinfo
                count_limit = 64;
                break;
            case 4:// 纯数字
                // Type 4 also switches the keyboard to phone input, and type 5 makes the field
                // multi-line with black text. These changes apply even when no listener is given.
                count_limit = 15;
                // 数字
                if (null != mEdit) {
                    mEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                }
                break;
            case 5:// nomal
                count_limit = 300;
                if (null != mEdit) {
                    mEdit.setTextColor(Color.BLACK);
                    mEdit.setSingleLine(false);
                }
                break;
        }
        // The watcher is attached only when both the field and the listener exist. Each call adds
        // another watcher, so calling this twice on one field stacks two length checks.
        if (null != mEdit && null != mtextListener) {
            mEdit.setLongClickable(true);// 开启文本框的粘贴功能
            // Only name and address fields get the required hint, matching
            // checkValid_Feedback_Name and checkValid_Feedback_Addr, which reject empty text.
            if (edittextType == 0 || edittextType == 1) {
                mEdit.setHint("必填");
            }
            if (null != res) {
                // Example: for type 3 the warning becomes "最多输入64字哦".
                warn_text = "最多输入" + count_limit + "字哦";
            }
            mEdit.addTextChangedListener(new CldTextWatcher(HFModesManager
                    .getCurrentContext(), mEdit, null, count_limit, warn_text, mtextListener));
        }
    }
    
    /** 去除表情 */
    public static String removeEmoji(String source) {
        // Keeps only the characters isEmojiCharacter accepts and deletes the rest; null or empty
        // input is returned unchanged. After each deletion the buffer shrinks, so len is reduced
        // and i is stepped back to re-read the character that slid into position i. Example: "a😀b"
        // is a, two surrogate chars and b; both surrogates are removed, giving "ab".
        if (!TextUtils.isEmpty(source)) {
            StringBuilder buf = new StringBuilder(source);
            int len = buf.length();
            for (int i = 0; i < len; i++) {
                char codePoint = buf.charAt(i);
                if (!isEmojiCharacter(codePoint)) {
                    buf.replace(i, i + 1, "");
                    len--;
                    i--;
                }
            }
            source = buf.toString();
        }
        return source;
    }
    
    /** 检测是否有emoji表情 */
    public static boolean hasEmojiCharacter(String mString) {
        // Returns true at the first character isEmojiCharacter rejects, so any surrogate half (as
        // in most emoji) or any control character other than tab, LF and CR counts. Null or empty
        // input returns false.
        if (!TextUtils.isEmpty(mString)) {
            boolean bResult = false;
            char[] mChars = mString.toCharArray();
            int size = mChars.length;
            for (int j = 0; j < size; ++j) {
                if (!isEmojiCharacter(mChars[j])) {
                    bResult = true;
                    break;
                }
            }
            return bResult;
        }
        return false;
    }
    
    private static boolean isEmojiCharacter(char codePoint) {
        // Returns true for the characters this class keeps: NUL, tab, LF, CR, 0x20 to 0xD7FF and
        // 0xE000 to 0xFFFD. Any other char returns false, including 0xFFFE, 0xFFFF and the
        // surrogate halves 0xD800 to 0xDFFF that encode characters beyond the basic plane, such as
        // most emoji.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
                || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
    
    /*************************************** 初始化 ***************************************/
    
    /*************************************** 资源及数据handler ***************************************/
    /** 恢复一般方式下的地图背景 */
    public static void resetBtnMapBg(HFLayerWidget layer) {
        
    }
    
    /** 在layer最底层增加一个与layer同大小的白色背景View，每个layer只添加一次 */
    public static View addEmptyView(HFLayerWidget layer, Context context) {
        // The layer's tag is the only record that the view was added. The view is added only while
        // the tag is null, and the tag is then set to "added", so a second call returns null. A
        // layer whose tag was already set elsewhere, or that has no bound, never gets the view.
        View emptyView = null;
        if (null != layer && null != context && null == layer.getTag()) {
            HFWidgetBound bound = layer.getBound();
            if (null != bound) {
                emptyView = new TextView(context);
                AbsoluteLayout.LayoutParams lParams_ab = new AbsoluteLayout.LayoutParams(
                        bound.getWidth(), bound.getHeight(), 0, 0);
                emptyView.setBackgroundColor(Color.WHITE);
                emptyView.setLayoutParams(lParams_ab);
                emptyView.setTag("text");
                // Index 0 puts the view first among the layer's children, so it is drawn beneath
                // them.
                layer.addView(emptyView, 0);
                layer.setTag("added");
            }
        }
        return emptyView;
    }
    /*************************************** 资源及数据handler ***************************************/
}
