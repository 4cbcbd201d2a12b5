/*
 * Extends the team record with a nickname, a type and a join time, and can be filled from an
 * existing CldKTeamInfo by copying its fields.
 */
package com.belbetra.ols.module.team.bean;

public class CldKJoinTeam extends CldKTeamInfo {
	
	
	public String nickName;
	

	public int type;
	
	public long jointime;

	/**
	 * Copies, one by one, each field that CldKTeamInfo declares. The fields it inherits, and
	 * nickName, type and jointime here, keep their defaults. A null argument leaves every field at
	 * its default, with nickName null.
	 */
	public CldKJoinTeam(CldKTeamInfo CldKTeamInfo){
		if(null != CldKTeamInfo){
			 this.exptime = CldKTeamInfo.exptime;
			 this.limituser = CldKTeamInfo.limituser;
			/**成员数量*/
			 this.usercount = CldKTeamInfo.usercount;
			/**加入方法
			0直接 1等待 */
			 this.joinflag = CldKTeamInfo.joinflag;
			/**邀请方法
			0我邀请人
			邀请7群主邀请
			9管理员邀请 */
			 this.inviteflag = CldKTeamInfo.inviteflag;
			/**付款方式 */
			 this.payid = CldKTeamInfo.payid;
			/**是否VIP车队 */
			 this.vip = CldKTeamInfo.vip;
			/**创建时间 */
			 this.createtime = CldKTeamInfo.createtime;
			/**创建人 */
			 this.createkuid = CldKTeamInfo.createkuid;
			/**目的地卡库编码 */
			 this.destkcode = CldKTeamInfo.destkcode;
			/**目的地x坐标 */
			 this.destx = CldKTeamInfo.destx;
			/**目的地y坐标 */
			this.desty = CldKTeamInfo.desty;
			/**目的地地址 */
			 this.destaddr = CldKTeamInfo.destaddr;
			/**目的名称 */
			 this.destname = CldKTeamInfo.destname;
			/**当前所到目的点*/
			 this.destlastkuid = CldKTeamInfo.destlastkuid;
			/**当前所到目的点时间 */
			 this.destlasttime = CldKTeamInfo.destlasttime;
			/**备注 */
			 this.remark = CldKTeamInfo.remark;
			/**群聊房间 */
			 this.roomid = CldKTeamInfo.roomid;
			/**自动解散时间 */
			 this.activetime = CldKTeamInfo.activetime;
			
			 this.groupid = CldKTeamInfo.groupid;
			 
			 this.groupflag = CldKTeamInfo.groupflag;
		}
	}
	
	/**
	 * Unlike the copying constructor, this one starts nickName as an empty string.
	 */
	public CldKJoinTeam() {
		super();
		nickName = "";
	}



}
