/*
 * Reply shapes for configuration requests. ProtConfig holds a list of config items, and each item
 * carries a version, a class name and type, and a ProtItem. That ProtItem bundles service address
 * strings, two feature switches and four rate numbers. ProtTypeCode holds a list of entries, each
 * with a version, a class type and a value with its checksum. Defaults on the fields give usable
 * values when a reply leaves them out, and ProtItemTalkbackOpen merges a newer copy into itself.
 */
package com.belbetra.ols.sap.parse;

import android.text.TextUtils;

import java.util.List;

public class CldKConfigParse {

	/** 获取配置 */
	public static class ProtConfig extends CldKBaseParse.ProtBase {
		public List<ProtConfigItem> item;

		public static class ProtConfigItem {
			public int version;
			public String classname;
			public long classtype;
			public ProtItem configitem;

			public static class ProtItem {
				public String phone_hdsc = "";
				public String svr_onlinenavi = "";
				public String svr_rti = "";
				public String svr_kc = "";
				public String svr_pos = "";
				public String svr_bd = "";
				public String svr_kteam = "";
				public String svr_kaccount = "";
				public String svr_cmpub = "";
				public String svr_kstat = "";
				public String svr_update = "";
				public String svr_onlinenavi1 = "";
				public String svr_kfriend = "";
				public String svr_msg = "";
				public String svr_kzu = "";
				public String svr_ksearch = "";
				public String svr_kweather = "";
				public String svr_kfeedback = "";
				public String svr_edata = "";
				/**
				 * These nested switch objects start non-null, so reading open on them is safe even
				 * when the reply has no such block.
				 */
				public ProtItemOpen txsearchdata = new ProtItemOpen();
				public ProtItemTalkbackOpen ronglianTalkback = new ProtItemTalkbackOpen();
				/**
				 * Rate defaults of 10, 30, 2 and 10 stay in effect unless the reply sets other
				 * values.
				 */
				public int record_rate = 10;
				public int up_rate = 30;
				public int team_record_rate = 2;
				public int team_up_rate = 10;
			}

			public static class ProtItemOpen {
				public int open;

				public ProtItemOpen() {

				}
			}
			
			public static class ProtItemTalkbackOpen extends ProtItemOpen{
				
				public String ronglian_connect_svr = "";
				public String ronglian_lvs_svr = "";
				public String ronglian_fileserver_svr = "";
				
				/**
				 * open is always copied, but each of the three addresses is copied only when the
				 * incoming one is non-empty. So if the current connect address is "a" and the
				 * incoming one is "", it stays "a".
				 */
				public void protParse(ProtItemTalkbackOpen protItemOpen){
					this.open = protItemOpen.open;
					if(!TextUtils.isEmpty(protItemOpen.ronglian_connect_svr)){
						this.ronglian_connect_svr = protItemOpen.ronglian_connect_svr;
					}
					if(!TextUtils.isEmpty(protItemOpen.ronglian_lvs_svr)){
						this.ronglian_lvs_svr = protItemOpen.ronglian_lvs_svr;
					}
					if(!TextUtils.isEmpty(protItemOpen.ronglian_fileserver_svr)){
						this.ronglian_fileserver_svr = protItemOpen.ronglian_fileserver_svr;
					}
				}
			}
		}
	}

	/** 获取类型码 */
	public static class ProtTypeCode extends CldKBaseParse.ProtBase {
		public List<ProtItem> item;

		public static class ProtItem {
			public int version;
			public String classtype;
			public Configitem configitem;

			public static class Configitem {
				public String value;
				public String checksum;
			}
		}
	}

}
