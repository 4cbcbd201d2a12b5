package com.belbetra.ols.module.team.parse;

import com.belbetra.ols.sap.parse.CldKBaseParse;

/**
 * Update-team response that carries only the chat room id.
 */
public class ProtUpdateTeam extends CldKBaseParse.ProtBase {

	public String roomid;// 群聊房间
	
	
}
