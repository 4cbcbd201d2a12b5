/*
 * Feeds CldKTSysMsgUtils.handleTeamMsg a batch of two msgtype 100 messages whose pipe-separated
 * contents lack fields. It checks that both come back in the returned list in their input order,
 * so one message that cannot be handled does not end the rest of the batch.
 */
package com.belbetra.cc.util.kteam;

import static org.junit.Assert.assertEquals;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.ols.bll.CldBllKMessage;
import com.belbetra.ols.sap.bean.CldSapKMParm.CldSysMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A batch of team messages from the message server is handled message by message.
 */
@RunWith(RobolectricTestRunner.class)
public class CldKTSysMsgUtilsTest {

    @Test
    public void incompleteTeamMessagesDoNotStopTheBatch() {
        CldBaseParam param = new CldBaseParam();
        param.ctx = RuntimeEnvironment.getApplication();
        CldBase.init(param);

        List<CldSysMessage> batch = new ArrayList<CldSysMessage>();
        // a route share without a team id, and a same-way notice without its remaining time
        batch.add(CldBllKMessage.getInstance()
                .convertMsg("{\"messageid\":1,\"msgtype\":100,\"content\":\"3001||路线分享\"}"));
        batch.add(CldBllKMessage.getInstance()
                .convertMsg("{\"messageid\":2,\"msgtype\":100,\"content\":\"1013|8|9|同路车队|车队即将解散::\"}"));

        // handleTeamMsg returns the messages that are to be shown as ordinary messages. The test
        // needs it to reach the second entry even though the first cannot be handled.
        List<CldSysMessage> plain = CldKTSysMsgUtils.handleTeamMsg(batch);

        // the share cannot be read and is passed back; the notice is also shown as a message
        assertEquals(2, plain.size());
        // The input order is kept: message 1 comes first and message 2 second, as they were added.
        assertEquals(1, plain.get(0).getMessageId());
        assertEquals(2, plain.get(1).getMessageId());
    }
}
