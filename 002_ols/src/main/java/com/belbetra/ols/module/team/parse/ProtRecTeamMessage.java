/*
 * Holds received team messages and converts them into CldKTeamMessage objects that are appended to
 * a list the caller supplies.
 */
package com.belbetra.ols.module.team.parse;

import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.module.team.bean.CldKTeamMessage;
import com.belbetra.ols.sap.parse.CldKBaseParse;

import java.util.List;

public class ProtRecTeamMessage extends CldKBaseParse.ProtBase {
	public List<ProtTeamMessage> data;

	/**
	 * Appends and never clears: existing entries stay, and new ones follow in data order. Nothing
	 * is added when data or the list is null, or when CldKAccountAPI reports a kuid of 0.
	 */
	public void protParse(List<CldKTeamMessage> lstOfCldKContacts){
		if (data == null || lstOfCldKContacts == null) 
			return;
		
		if(CldKAccountAPI.getInstance().getKuid()==0){
			return;
		}
		for(int i = 0; i<data.size(); i++){
			// Null entries are skipped, so data [m1, null, m2] adds two messages.
			if(data.get(i) != null){
				// Each message gets a fresh object with all seven fields copied.
				CldKTeamMessage CldKTeamMessage  = new CldKTeamMessage();
				CldKTeamMessage.msgid = data.get(i).msgid;
				CldKTeamMessage.subtype = data.get(i).subtype;
				CldKTeamMessage.content = data.get(i).content;
				CldKTeamMessage.kuid = data.get(i).kuid;
				CldKTeamMessage.relkuid = data.get(i).relkuid;
				CldKTeamMessage.sendtime = data.get(i).sendtime;
				CldKTeamMessage.type = data.get(i).type;
				lstOfCldKContacts.add(CldKTeamMessage);
			}
		}
	}

	public static class ProtTeamMessage {
		/**车队消息ID*/		
		public int msgid; 		
		/**消息子类型
		0-普通文本信息， 
		1-加入车队信息，         		 
		2-离开车队信息，      		
		3-解散车队信息，         
		4-成员踢出信息，         
		5-成员变换信息，       
		6-成员角色变更信息，    
		7-车队房间设置变更信息，（目的地变换）     
		8-成员上报位置信息 		
		9-分享位置信息*/
		public int subtype;
		/**消息内容*/			
		public String content; 		
		/**发送方引擎用户ID*/		
		public long kuid; 		
		/**被操作引擎ID（踢出/变换/设置）*/		
		public long relkuid;  		
		/**发送时间*/		
		public long sendtime;
		/**车队组队：固定值1，更多车队类型待定*/					
		public int type;
	}

}
