/*
 * Holds one team's full details as decoded from a response, and protParse copies them into a
 * CldKTeamInfo for the rest of the module. The field set mirrors CldKTeamInfo, so the copy goes
 * field for field except where the names differ.
 */
package com.belbetra.ols.module.team.parse;

import com.belbetra.ols.module.team.bean.CldKTeamInfo;
import com.belbetra.ols.sap.parse.CldKBaseParse;

public class ProtGetTeamInfo extends CldKBaseParse.ProtBase {

	public int tid;
	public int type;
	public String name;
	/** 创建人 */
	public long createkuid;
	/** 创建时间 */
	public long createtime;
	/** 目的地卡库编码 */
	public String destkcode;
	/** 目的地x坐标 */
	public int destx;
	/** 目的地y坐标 */
	public int desty;
	/** 目的地地址 */
	public String destaddr;
	/** 目的名称 */
	public String destname;
	/** 当前所到目的点 */
	public long destlastkuid;
	/** 当前所到目的点时间 */
	public long destlasttime;
	/** 用户自定义车队备注 */
	public String remark;
	/** 车队有效期 秒 */
	public int exptime;
	/** 人数上限 */
	public int limituser;
	/** 成员数量 */
	public int usercount;
	/** 加入方法 0-无需验证，1-需要验证 */
	public int joinflag;
	/** 邀请方法 0-无需验证，1-需要验证 */
	public int inviteflag;
	/** 付款方式 */
	public int payid;
	/** 是否VIP车队 */
	public int vip;
	/** 群聊房间 */
	public String roomid;

	/** 自动解散时间 */
	public int activetime;
	
	public String groupid;
	
	public int groupflag;
	
	/**
	 * Overwrites the matching fields of the given object in place and returns nothing; a null
	 * target is ignored. tid, teamtype and name are not declared in CldKTeamInfo, so they come
	 * from its base type.
	 */
	public void protParse(CldKTeamInfo cldTeamInfo){
		if(cldTeamInfo != null){
			cldTeamInfo.tid = this.tid;
			// The response's type is stored in teamtype. A field added to this class must also be
			// copied by hand below, or it never reaches CldKTeamInfo.
			cldTeamInfo.teamtype = this.type;
			cldTeamInfo.name = this.name;
			cldTeamInfo.createkuid = this.createkuid;
			cldTeamInfo.createtime = this.createtime;

			cldTeamInfo.destkcode = this.destkcode;
			cldTeamInfo.destlastkuid = this.destlastkuid;
			cldTeamInfo.destlasttime = this.destlasttime;
			cldTeamInfo.destaddr = this.destaddr;
			cldTeamInfo.destname = this.destname;
			cldTeamInfo.destx = this.destx;
			cldTeamInfo.desty = this.desty;

			cldTeamInfo.exptime = this.exptime;
			cldTeamInfo.inviteflag = this.inviteflag;
			cldTeamInfo.joinflag = this.joinflag;
			cldTeamInfo.limituser = this.limituser;
			cldTeamInfo.payid = this.payid;
			cldTeamInfo.remark = this.remark;
			cldTeamInfo.usercount = this.usercount;
			cldTeamInfo.vip = this.vip;
			cldTeamInfo.roomid = this.roomid;

			cldTeamInfo.activetime = this.activetime;
			cldTeamInfo.groupid = this.groupid;
			cldTeamInfo.groupflag = this.groupflag;
		}
	}

}
