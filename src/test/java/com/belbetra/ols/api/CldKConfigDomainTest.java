/*
 * Loads a merge config into settings and sets up the online base environment. It then reads server
 * addresses, SMS numbers, switches and rates back through CldKConfigAPI and CldSapUtil. A second
 * test feeds a cut-short JSON to CldMergeConfig.protParse and checks which fields keep their
 * earlier values.
 */
package com.belbetra.ols.api;

import static org.junit.Assert.assertEquals;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.ols.base.CldOlsBase;
import com.belbetra.ols.sap.CldSapUtil;
import com.belbetra.ols.sap.bean.CldSapKConfigParm;
import com.belbetra.setting.CldSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Server addresses, switches and rates come from the stored "1001001001" config; each request
 * builder asks for its own server through CldSapUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class CldKConfigDomainTest {

    /** The config's server keys, by the type that getSvrDomain takes. */
    public static final String[] KEYS = { "svr_cmpub", "svr_kaccount", "svr_msg", "svr_bd",
            "svr_onlinenavi", "svr_pos", "phone_hdsc", "svr_kc", "svr_rti", "svr_kzu", "svr_kstat",
            "svr_ksearch", "svr_kweather", "svr_kfeedback", "svr_kteam", "svr_update", "svr_edata",
            "svr_kfriend", "svr_onlinenavi1" };

    @Test
    public void domainsSwitchesAndRatesFromStoredConfig() {
        CldBaseParam param = new CldBaseParam();
        param.ctx = RuntimeEnvironment.getApplication();
        // CldBase is initialized with the Robolectric application context before any setting is
        // stored or read.
        CldBase.init(param);

        StringBuilder item = new StringBuilder("{");
        for (String k : KEYS) {
            // Each server key gets a distinct URL holding its own name, so a lookup that lands on
            // the wrong key shows up as a mismatch; phone_hdsc instead gets a comma list with
            // uneven spaces.
            String v = k.equals("phone_hdsc") ? "1061, 1062 ,1063" : "http://h/" + k + "/";
            item.append('"').append(k).append("\":\"").append(v).append("\",");
        }
        item.append("\"txsearchdata\":{\"open\":\"1\"},");
        item.append("\"ronglianTalkback\":{\"open\":\"0\",\"ronglian_connect_svr\":\"c1\","
                + "\"ronglian_lvs_svr\":\"l1\",\"ronglian_fileserver_svr\":\"f1\"},");
        item.append("\"record_rate\":\"5\",\"up_rate\":\"60\",\"team_record_rate\":\"0\","
                + "\"team_up_rate\":\"15\"}");
        // The config is stored under its class type before initBaseEnv runs, so it is already in
        // place when the environment is set up.
        CldSetting.put("1001001001", "{\"configitem\":" + item
                + ",\"classname\":\"merge\",\"classtype\":\"1001001001\",\"version\":\"3\"}");
        CldOlsBase.getInstance().initBaseEnv(new CldOlsBase.CldOlsBaseParam());

        CldKConfigAPI api = CldKConfigAPI.getInstance();
        for (int type = 0; type < KEYS.length; type++) {
            // Type 6 is phone_hdsc, whose value is not a URL, so it is checked on its own below.
            if (type != 6) {
                assertEquals("type " + type, "http://h/" + KEYS[type] + "/", api.getSvrDomain(type));
            }
        }
        assertEquals("1061, 1062 ,1063", api.getSvrDomain(6));
        // Types 19 to 21 come from the nested ronglianTalkback block, and 22, past every key,
        // gives an empty string.
        assertEquals("c1", api.getSvrDomain(19));
        assertEquals("l1", api.getSvrDomain(20));
        assertEquals("f1", api.getSvrDomain(21));
        assertEquals("", api.getSvrDomain(22));
        // Web URL 14 resolves to the same server as domain type 14, svr_kteam.
        assertEquals("http://h/svr_kteam/", api.getWebUrl(14));

        // each request builder reaches its own server
        assertEquals("http://h/svr_cmpub/", CldSapUtil.getNaviSvrPub());
        assertEquals("http://h/svr_kaccount/", CldSapUtil.getNaviSvrAccount());
        assertEquals("http://h/svr_msg/", CldSapUtil.getNaviSvrMsg());
        assertEquals("http://h/svr_pos/", CldSapUtil.getNaviSvrPos());
        assertEquals("http://h/svr_rti/", CldSapUtil.getNaviSvrRTI());
        assertEquals("http://h/svr_kzu/", CldSapUtil.getNaviSvrSu());
        assertEquals("http://h/svr_ksearch/", CldSapUtil.getNaviSvrSearch());
        assertEquals("http://h/svr_kweather/", CldSapUtil.getNaviSvrWeather());
        assertEquals("http://h/svr_kfeedback/", CldSapUtil.getNaviSvrFeedBack());
        assertEquals("http://h/svr_update/", CldSapUtil.getUpdateDomain());
        // SMS numbers by operator, the first one for an unknown operator
        assertEquals("1062", CldSapUtil.getSvrAddr(1));
        assertEquals("1063", CldSapUtil.getSvrAddr(2));
        assertEquals("1061", CldSapUtil.getSvrAddr(9));
        assertEquals("1061", CldSapUtil.getSvrAddr(-1));

        // Only switch 1 reads 1 here, while switches 2 and 5 read 0.
        assertEquals(1, api.getSvrSwitch(1));
        assertEquals(0, api.getSvrSwitch(2));
        assertEquals(0, api.getSvrSwitch(5));
        // Rates 0 to 3 follow record_rate, up_rate, team_record_rate and team_up_rate in order;
        // rate 4 has no key in the stored item yet reads 30.
        assertEquals(5, api.getSvrRate(0));
        assertEquals(60, api.getSvrRate(1));
        assertEquals(0, api.getSvrRate(2));
        assertEquals(15, api.getSvrRate(3));
        assertEquals(30, api.getSvrRate(4));
    }

    @Test
    public void configCutShortKeepsCurrentHeaderRatesAndSwitch() {
        // The config is filled by hand first, so the test can tell a value kept from before the
        // parse from one the parse wrote.
        CldSapKConfigParm.CldMergeConfig config = new CldSapKConfigParm.CldMergeConfig();
        config.classname = "merge";
        config.version = 3;
        config.configitem.record_rate = 5;
        config.configitem.txsearchdata.open = 1;
        // parsing stops at the missing svr_onlinenavi
        config.protParse("{\"configitem\":{\"phone_hdsc\":\"1061\"}}");

        // phone_hdsc is taken from the input, while classname, version, record_rate and
        // txsearchdata.open all keep what was set before the parse.
        assertEquals("1061", config.configitem.phone_hdsc);
        assertEquals("merge", config.classname);
        assertEquals(3, config.version);
        assertEquals(5, config.configitem.record_rate);
        assertEquals(1, config.configitem.txsearchdata.open);
    }
}
