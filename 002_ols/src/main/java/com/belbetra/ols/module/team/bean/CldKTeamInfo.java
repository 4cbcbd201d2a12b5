package com.belbetra.ols.module.team.bean;

/**
 * Team details that ProtGetTeamInfo.protParse fills and the CldKJoinTeam copy constructor reads.
 * Every field is public and unchecked; createtime and createkuid are long while exptime and
 * activetime are int.
 */
public class CldKTeamInfo extends CldKTeamBase {
	
	
	
	/**车队有效期 秒*/
	public int exptime;
	/**人数上限 */
	public int limituser;
	/**成员数量*/
	public int usercount;
	/**加入方法
	0直接 1等待 */
	public int joinflag;
	/**邀请方法
	0我邀请人
	邀请7群主邀请
	9管理员邀请 */
	public int inviteflag;
	/**付款方式 */
	public int payid;
	/**是否VIP车队 */
	public int vip;
	/**创建时间 */
	public long createtime;
	/**创建人 */
	public long createkuid;
	/**目的地卡库编码 */
	public String destkcode;
	/**目的地x坐标 */
	public int destx;
	/**目的地y坐标 */
	public int desty;
	/**目的地地址 */
	public String destaddr;
	/**目的名称 */
	public String destname;
	/**当前所到目的点*/
	public long destlastkuid;
	/**当前所到目的点时间 */
	public long destlasttime;
	/**备注 */
	public String remark;
	/**群聊房间 */
	public String roomid;
	/**自动解散时间 */
	public int activetime;
	/**群组ID*/
	public String groupid;
	/**群组模式
	0=友路路内部建群
	1=导入外部已有群*/
	public int groupflag;
	
}
