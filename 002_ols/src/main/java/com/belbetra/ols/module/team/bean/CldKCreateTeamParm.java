/*
 * Carries the parameters for creating a team. Some fields are private and have getters and
 * setters; others are public and are read and written directly. Every field starts at a fixed
 * initializer, so a caller sets only what differs from these defaults.
 */
package com.belbetra.ols.module.team.bean;

public class CldKCreateTeamParm extends CldKTeamUserBase {
	/**
	 * Only calls the base constructor. All defaults here come from the field initializers, which
	 * run after that call.
	 */
	public CldKCreateTeamParm() {
		super();
	}
	//1个人行程2多人行程
	private int type = 1;
	//车队有效期 秒
	private int exptime = -1;
	//人数上限
	private int limituser = -1;
	//加入方法0直接1等待
	private int joinflag = -1;
	//邀请方法0我邀请人邀请7群主邀请9管理员邀请
	private int inviteflag = 1;
	//目的名称
	public String destname;
	//目的地址
	public String destaddr;
	//目的坐标x
	public int destx = -1;
	//目的坐标y
	public int desty = -1;
	//备注
	public String remark;
	//车队名称
	public String name;
	//昵称
	public String nickname;
	//群聊房间号
	public String roomid= "";
	//用户openid，务必不要为空
	public String openid= "";
	//后台不用传，传递就是0 0=友路路后台 1=微信临时组队 2=微信长期组队
	public int createmode = 0;
	//后台不用传，传递就是0 0=创建行程后不创建群聊，1=创建行程并创建群聊
	public int groupflag = 0;
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getExptime() {
		return exptime;
	}

	public void setExptime(int exptime) {
		this.exptime = exptime;
	}

	public int getLimituser() {
		return limituser;
	}

	public void setLimituser(int limituser) {
		this.limituser = limituser;
	}

	public int getJoinflag() {
		return joinflag;
	}

	public void setJoinflag(int joinflag) {
		this.joinflag = joinflag;
	}

	public int getInviteflag() {
		return inviteflag;
	}

	public void setInviteflag(int inviteflag) {
		this.inviteflag = inviteflag;
	}

	/**
	 * roomid and openid are public and also have accessors, so both routes read and write the same
	 * field.
	 */
	public String getRoomid() {
		return roomid;
	}

	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}


}
