package com.belbetra.ols.module.kfriend;

/**
 * k友成长体系
 * 任务代码
 * 
 * 
 */
public interface KTaskCode {

	/**
	 * Each value is passed as taskCode or joined into taskcodelist. The 1xxx values are usage
	 * tasks and the 2xxx values are profile settings.
	 */
	int LOGOIN = 1001; // 登入

	int SIGN = 1002; // 我要签到

	int SEARCH = 1003; // 使用地址搜索

	int NAVI = 1004; // 使用自有引擎导航

	int REPORT = 1005; // 上报所在地

	int KCALL = 1006; // K友服务呼叫

	int ROAD_TRAFFIC = 1007; // 查看沿途路况

	int GO_TRAVEL = 1008; // 开始或查看旅途

	int CON_ONLINE = 900; // 联网开启引擎

	/**
	 * The identifier contains a full-width underscore, so it must be typed exactly as shown.
	 */
	int CONTINUE＿ONLINE = 1009; // 自有引擎持续联网

	int NEW_CLAIM = 1010; // 使用免费的新地址

	int USE_COLLECTION = 1011; // 使用收藏功能

	int EVALUATE = 1012; // 给导航留下评价

	int FEEDBACK = 1013; // 给导航留下建议

	int EVAL_ROATE = 1014;// 给路线质量打分

	int EVERY_DAY_TASK = 1020;// 每日常规任务

	
	/**
	 * Values are not in numeric order. Check a new value against all existing ones.
	 */
	int DOWN_LOAD_MAP = 2012;// 下载地图

	int SET_MOBILE = 2002; // 设置手机号码	

	int SET_NICKNAME = 2001; // 设置昵称	
	
	int SET_USER_IMAGE = 2003; // 设置头像
	
	int FIGURE_AGE = 2004; // 设置计步年龄

	int SET_GENDER = 2005; // 设置性别

	int STAR_AUTH = 2006; // 星空认证

	int SET_HY_PARAM = 2007; // 设置护眼

	int SET_HOME = 2008; // 设置家地址

	int BIND_EMAIL = 2009; // 绑定邮箱

	int SET_COMPANY_ADRESS = 2017; // 设置公司地址

	int SET_BIRTHDAY = 2018; // 设置出生日期
	
	int SET_LICENSE = 2016; //设置车牌
	
	int ENTER_NEAR = 2015; //切换到附近模式
	
}
