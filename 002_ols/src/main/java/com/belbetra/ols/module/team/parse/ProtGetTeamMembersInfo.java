package com.belbetra.ols.module.team.parse;

import com.belbetra.ols.sap.parse.CldKBaseParse;

import java.util.List;

/**
 * Member-list reply for team tid.
 */
public class ProtGetTeamMembersInfo extends CldKBaseParse.ProtBase {
	//车队ID
	public int tid;
	
	public List<ProtTeamMember> data;

	/**
	 * One member. Besides identity, it carries the last reported position (x, y, kcode), its time
	 * in locationtime, speed and devicetype.
	 */
	public static class ProtTeamMember{
		
		//车队成员
		public long kuid;
		 
		//昵称
		public String username;
		
		//1领队, 2成员，3车主
		public int type;
		
		//车队成员标签
		public String label;
		
		//成员是否共享位置 0否, 1是
		public int locshared;
		
		//车队成员加入时间
		public long jointime;
		
		//车队成员当前位置坐标 -x
		public int x;
		
		//车队成员当前位置坐标 -y
		public int y;
		
		//车队成员设备类型 6=SD110, 4=AD110
		public int devicetype;
		
		//车队成员当前位置卡库定位code
		public String kcode;
		
		//更新当前位置时间
		public long locationtime;
		
		//当前时速
		public int speed;
		
		//引擎用户ID/openid
		public String openid;
		
		public long duid;
		
		//用户状态  0-未激活，1-已激活
		public int activetype;		
	}
}
