package com.belbetra.cc.util.kcloud.ucenter;

import com.belbetra.ols.sap.bean.CldSapKMParm;

import java.util.List;

/**
 * Lets an implementation filter or rewrite system messages according to the type.
 */
public interface ICldKMessageHelper {
	
	
	
	/**
	 * @param type : 处理消息类型
	 * @param outMsgs : 处理前消息
	 * @return 处理后的消息(根据type决定是否修改)
	 */
	List<CldSapKMParm.CldSysMessage> dealMessage(int type, List<CldSapKMParm.CldSysMessage> outMsgs);

	
}
