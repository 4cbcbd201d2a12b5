/*
 * Decides whether an incoming ECMessage belongs to the user's current shared team. It rejects null
 * messages, messages with no recipient, and recipients not starting with "g". It also rejects any
 * case where the team or its groupid is missing, or where the groupid differs from the recipient.
 * Each rejection is logged and returns false; only an exact match returns true.
 */
package com.belbetra.cc.interphone.output;

import android.text.TextUtils;

import com.belbetra.cc.interphone.util.InterPhoneUtils;
import com.belbetra.ols.module.team.CldDalKTeam;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.yuntongxun.ecsdk.ECMessage;

/**
 * 对讲消息过滤器
 */

public class InterPhoneMessageFilter {
    /**
     * 是否应该处理这个消息
     * 过滤非群组消息（群组前缀为g）以及非本群消息
     *
     * @param message
     * @return true ：该消息有效
     * false ：该消息无效
     */
    public boolean isHandle(ECMessage message) {
        if (message == null) {
            return false;
        }
        String to = message.getTo();
        if (TextUtils.isEmpty(to)) {
            InterPhoneUtils.log("[InterPhoneMessageFilter#isHandle]{消息的接收者To==null}");
            return false;
        } else if (!to.startsWith("g")) {
            //以g开头的to为群组message
            InterPhoneUtils.log("[InterPhoneMessageFilter#isHandle]{message.getTo() == " + to + ",不是以g开头，判断为非群组消息，终止处理}");
            return false;
        }
        CldKJoinTeam myTeam = CldDalKTeam.getInstance().getMyTeam();
        if (myTeam == null) {
            InterPhoneUtils.log("[InterPhoneMessageFilter#isHandle]{我当前共享群为null}");
            return false;
        }
        String roomId = myTeam.groupid;
        if (TextUtils.isEmpty(roomId)) {
            InterPhoneUtils.log("[InterPhoneMessageFilter#isHandle]{我当前共享群roomid为null}");
            return false;
        }
        // The comparison is exact and case-sensitive. For example, to "g123" with groupid "g123"
        // passes, while to "g1234" with the same groupid is rejected.
        if (!to.equals(roomId)) {
            InterPhoneUtils.log("[InterPhoneMessageFilter#isHandle]{接受者：" + to + ",roomId:" + roomId + ",两者不相等，中断处理}");
            return false;
        }
        return true;
    }
}
