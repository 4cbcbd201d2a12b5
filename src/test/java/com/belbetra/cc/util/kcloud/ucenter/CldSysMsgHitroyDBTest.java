/*
 * Checks, under Robolectric, that a system message saved to CldSysMsgHitroyDB with 0 as the second
 * argument and then marked read offline is still returned by the device list. The returned message
 * must keep its title and carry the read mark that the update leaves.
 */
package com.belbetra.cc.util.kcloud.ucenter;

import static org.junit.Assert.assertEquals;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.db.utils.CldDbUtils;
import com.belbetra.ols.bll.CldBllKMessage;
import com.belbetra.ols.sap.bean.CldSapKMParm.CldSysMessage;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The message history kept on the device: a message read while no user is logged in stays in the
 * device's list.
 */
@RunWith(RobolectricTestRunner.class)
public class CldSysMsgHitroyDBTest {

    @Test
    public void deviceMessageMarkedReadStaysListed() {
        CldBaseParam param = new CldBaseParam();
        param.ctx = RuntimeEnvironment.getApplication();
        // The base is given the Robolectric application before CldDbUtils.create(1) runs, so the
        // database the history store writes to has a context.
        CldBase.init(param);
        CldDbUtils.create(1);

        CldSysMessage msg = CldBllKMessage.getInstance()
                .convertMsg("{\"messageid\":5,\"title\":\"路况提醒\",\"msgtype\":1,\"readmark\":1}");
        List<CldSysMessage> received = Collections.singletonList(msg);
        CldSysMsgHitroyDB.saveMsgHitory(received, 0);
        // the user opens it, offline, so the read state is kept to be sent later
        CldSysMsgHitroyDB.updateMsgReadStatus(received, false);

        // getAllDevMsgs reads the list back from the store, so the single saved message must still
        // be there after its read state changed.
        List<CldSysMessage> listed = CldSysMsgHitroyDB.getAllDevMsgs();
        assertEquals(1, listed.size());
        assertEquals("路况提醒", listed.get(0).getTitle());
        // The message arrived with readmark 1. After updateMsgReadStatus with false, the stored
        // mark is expected to be 3, not 1.
        assertEquals(3, listed.get(0).getReadMark());
    }
}
