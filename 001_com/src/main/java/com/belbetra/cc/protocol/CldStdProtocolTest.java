/*
 * Declares the message ids for commands received from a client: via points, avoided roads, simple
 * navigation, browse mode, TMC and history queries, remaining distance and time, stopping
 * simulated navigation, voice level, display modes, and view, scene and day or night switches. The
 * ids run without gaps from 500501 to 500518.
 */
package com.belbetra.cc.protocol;

public class CldStdProtocolTest extends CldStdProtocol{
	/**
	 * The string's value is its own name, so it can serve as an extra key.
	 */
	public final static String EXTRA_MODE = "EXTRA_MODE";
	/*消息id*/
	public final static int ID_RECV_SET_PASS = 500501;		//设置途径点
	public final static int ID_RECV_SET_AVOID = 500502;		//设置规避路段
	public final static int ID_RECV_SIMPLE_NAVI = 500503;	//简单导航
	public final static int ID_RECV_BROWSE_CURRENT_POS = 500504;//浏览模式								
	public final static int ID_RECV_GET_TMC_INFO = 500505;	//获取TMC信息
	public final static int ID_RECV_GET_HISTORY = 500506;	//获取历史途径点和规避路段
	public final static int ID_RECV_GET_REMAIN_DIS = 500507;//获取剩余路程
	public final static int ID_RECV_GET_REMAIN_TIME = 500508;//获取剩余时间
	public final static int ID_RECV_GET_STOP_EMUL = 500509;//停止模拟导航
	public final static int ID_RECV_VOICE_ALOUD = 500510;	//语音高声播报
	public final static int ID_RECV_VOICE_UNTONE = 500511;	//语音静音播报
	public final static int ID_RECV_SAFE = 500512;  		//安全模式
	public final static int ID_RECV_STANDARD = 500513;		//标准模式
	public final static int ID_RECV_SIMPLE = 500514;			//简洁模式 
	public final static int ID_RECV_SWITCH_VIEW = 500515;	//切换视图
	public final static int ID_RECV_SWITCH_SCENE = 500516; 	//切换场景(导航返回地图
	public final static int ID_RECV_SWITCH_DAY = 500517;		//切换到白天模式
	public final static int ID_RECV_SWITCH_NIGHT = 500518;	//切换到夜间模式
}
