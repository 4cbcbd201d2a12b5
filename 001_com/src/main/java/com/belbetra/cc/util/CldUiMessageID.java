/*
 * IDs for UI messages, such as the scale-change message that CldUiUtils sends through
 * HFModesManager. Each ID is taken from CldMsgId.getAutoMsgID() when the class is first
 * initialized, in declaration order.
 */
package com.belbetra.cc.util;

import com.belbetra.cc.msg.CldMsgId;

public class CldUiMessageID {
	/**
	 * These values come from a method call, so they are not compile-time constants. They cannot be
	 * used as switch case labels and must be compared with equality checks instead.
	 */
	public final static int MSG_ID_RIGHTTOOLBAR_UPDATE_REQ = CldMsgId.getAutoMsgID();
	public final static int MSG_ID_SCALE_CHANGED = CldMsgId.getAutoMsgID();
	public final static int MSG_ID_CHANGE_VIEWMODE_CHANGED = CldMsgId.getAutoMsgID();
	public final static int MSG_ID_CHANGE_VIEWMODE_REQ = CldMsgId.getAutoMsgID();
	public final static int MSG_ID_CURSOR_CHANGED = CldMsgId.getAutoMsgID();
	public final static int MSG_ID_SCREEN_SILENT = CldMsgId.getAutoMsgID();
	public final static int MSG_ID_SCREEN_WAKEUP = CldMsgId.getAutoMsgID();
	public final static int MSG_ID_HOME_CHECK_MODE_REQ = CldMsgId.getAutoMsgID();
	
	public final static int MSG_ID_LAYEROPEN_UPDATE_MODULE = CldMsgId.getAutoMsgID();
	public static final int MSG_ID_SEND_POS_ERR = CldMsgId.getAutoMsgID();
	public static final int MSG_ID_SEND_POS_OK = CldMsgId.getAutoMsgID();
	public static final int MSG_ID_SEND_POS_NET_ERR = CldMsgId.getAutoMsgID();
	public static final int MSG_ID_NAVI_CANCEL = CldMsgId.getAutoMsgID();
	public static final int MSG_ID_ROUTE_END = CldMsgId.getAutoMsgID();
	
	/** 继续上一次路线 */
	public static final int MSG_ID_CONTINUE_LASTROUTE = CldMsgId.getAutoMsgID();
	
	/** 点击TNC的消息 */
	public static final int MSG_ID_CLICK_TNC = CldMsgId.getAutoMsgID();
	
	public static final int MSG_ID_OPEN_RD = CldMsgId.getAutoMsgID(); 
	
	/** 选择主辅路的消息  */
	public static final int MSG_ID_SELECT_MAINSLAVEROAD = CldMsgId.getAutoMsgID();
	
	/** 地图放大请求的消息  */
	public static final int MSG_ID_ZOOMIN_REQ = CldMsgId.getAutoMsgID();	
	/** 地图缩小请求的消息  */
	public static final int MSG_ID_ZOOMOUT_REQ = CldMsgId.getAutoMsgID();
	
	/** 定位TNC的消息  */
	public static final int MSG_ID_TNC_LOCATION = CldMsgId.getAutoMsgID();	
	
	/** 数据变化后重新规划路线的消息  */
	public static final int MSG_ID_DATA_CHANGE_REPLAN = CldMsgId.getAutoMsgID();	
	
}
