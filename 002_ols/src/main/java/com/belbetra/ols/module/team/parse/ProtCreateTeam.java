package com.belbetra.ols.module.team.parse;

import com.belbetra.ols.sap.parse.CldKBaseParse;

import java.util.List;

/**
 * Create-team response: the new team id, the chat room id and a ProtExistsTeam list.
 */
public class ProtCreateTeam extends CldKBaseParse.ProtBase {

	public int tid;
	public String roomid;// 群聊房间
	public List<ProtExistsTeam> existsdata;

}
