package com.belbetra.ols.module.team.parse;

import com.belbetra.ols.sap.parse.CldKBaseParse;

import java.util.List;

/**
 * Join-team response: a status, the chat room id and a ProtExistsTeam list.
 */
public class ProtJoinTeam extends CldKBaseParse.ProtBase {

	public int status;
	public String roomid;// 群聊房间
	public List<ProtExistsTeam> existsdata;

}
