/*
 * Singleton that receives a voice-order JSON object and forwards it only when the current UI mode
 * allows it. processVOrderCallback checks isCanProcessVOrder, passes the JSON to
 * HFModesManager.sendMessageDelayed as payload of MSG_ID_VOICE_ORDER with a 100 ms delay, and on
 * its first accepted call creates mHandler. mHandler sends any MSG_ID_VOICE_ORDER message to
 * processVOrder. packAndSendMsg can only post once that handler exists. processVOrder reads
 * order_id, content and contentext, and for order 126 it parses content.
 */
package com.belbetra.cc.voiceorder;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.map.CldModeMap;
import com.belbetra.cc.scene.startup.CldLogoActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class DoProcessVoiceOrder
{
	private final static String TAG = "DoProcessVoiceOrder";
	// 添加的字段
	private final static String NAME_OF_ORDER_ID = "order_id";
	private final static String NAME_OF_CONTENT = "content";
	private final static String NAME_OF_CONTENTEXT = "contentext";
	private final static String NAME_OF_ORDER_TYPE = "type";
	private final static int CODE_NAVI_NOT_START = 2;
	private final static int CODE_ERROR = -1;
	private final static int CODE_OK = 0;
	
	/**
	 * Assigned once from CldMsgId at class initialisation, so the value is fixed for the process;
	 * the handler compares msg.what against it.
	 */
	public final static int MSG_ID_VOICE_ORDER = CldMsgId.getAutoMsgID();
 
	private static DoProcessVoiceOrder mDoProcessVoiceOrder = null;
	private Handler mHandler = null;
	/**
	 * The lock is taken only while the instance is still null, so later calls return the stored
	 * object without synchronising.
	 */
	public static DoProcessVoiceOrder getInstance()
	{
		if (mDoProcessVoiceOrder == null)
		{
			synchronized (DoProcessVoiceOrder.class)
			{
				if (mDoProcessVoiceOrder == null)
				{
					mDoProcessVoiceOrder = new DoProcessVoiceOrder();
				}
			}
		}
		return mDoProcessVoiceOrder;
	}

	/**
	 * Does nothing until processVOrderCallback has created mHandler; the four arguments fill the
	 * Message's what, obj, arg1 and arg2 fields.
	 */
	public void packAndSendMsg(int MsgID, Object obj, int para1, int para2)
	{
		if (mHandler != null)
		{
			Message msg = mHandler.obtainMessage();
			msg.what = MsgID;
			msg.obj = obj;
			msg.arg1 = para1;
			msg.arg2 = para2;
			mHandler.sendMessage(msg);
		}
	}
	
	
	
	/**
	 * 处理语音指令
	 */
	// {"order_id":126,"content":"...","contentext":"...","province":"...","city":"...","area":"..."}
	private int processVOrder(JSONObject jsonObject)	
	{
		try
		{	
			// getInt and getString throw JSONException when a key is missing, so all three of
			// order_id, content and contentext must be present or processing stops at the catch
			// below.
			int order_type = jsonObject.getInt(NAME_OF_ORDER_ID);
			String content = jsonObject.getString(NAME_OF_CONTENT);
			String contentext = jsonObject.getString(NAME_OF_CONTENTEXT);
			
			Log.i(TAG, "orderType:"+order_type+"\ncontent:"+content+"\ncontentText:"+contentext);
		
			int uContent =0;
			switch(order_type)
			{
			case 126:
				{
					// content must be a decimal integer string. Otherwise Integer.valueOf throws
					// NumberFormatException, which is caught and printed.
					uContent = Integer.valueOf(content).intValue();
					// Only the last decimal digit is tested: content "134" gives 134 % 10 == 4 and
					// requires province, city and area, while "-14" gives -4 and skips them.
					if (uContent%10 == 4)
					{
						// 省、市、区域名称
						jsonObject.getString("province");
						jsonObject.getString("city");
						jsonObject.getString("area");
					}
				}
				break;
			default:
				break;
			}
		}catch(NumberFormatException e)
		{
			e.printStackTrace();
		}catch(JSONException e)
		{
			e.printStackTrace();
		} 

		
		// The result is 0 on every path, including after a caught exception.
		return 0;
	}

	
	public void processVOrderCallback(JSONObject jsonObject)
	{
		// Null input is ignored, and nothing is queued or created.
		if (jsonObject == null)
		{
			return;
		}
		// 判断是否可以处理周边字段
		if(isCanProcessVOrder())
		{
	    	HFModeWidget modeWidget = null;
	    	// The widget argument is null and the JSON object itself travels as the message
	    	// payload.
	    	HFModesManager.sendMessageDelayed(modeWidget, MSG_ID_VOICE_ORDER, jsonObject, null,100L);
			// Handler() binds to the looper of the calling thread, so the first accepted call must
			// come from a thread that has a Looper.
			if (mHandler == null)	{

				mHandler = new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{
						if (MSG_ID_VOICE_ORDER == msg.what)
						{
							JSONObject jsonObject = (JSONObject) msg.obj;
							processVOrder(jsonObject);
						}
					}
				};
			}
		}

	}

	/**
	 * 可以执行语音指令的条件：
	 * 1、当前界面存在
	 * 2、不是开机logo界面
	 * 3、不是SpecialTip界面
	 * 4、已进入地图界面
	 */
	private boolean isCanProcessVOrder()
	{
		// All four conditions must hold, and the null check comes first because getName is called
		// on the widget.
		boolean bRet = false;
		HFModeWidget modeWidget = HFModesManager.getCurrentMode();
		if ((modeWidget != null)
				&& !(modeWidget instanceof CldLogoActivity)
				&& !(modeWidget.getName().equals("SpecialTip"))
				&& CldModeMap.getEnterMapMode())
		{
			bRet = true;
		}
		return bRet;
	}
	
	private void surroundingSearch(String strSearchType, String strKeyword, String strProvince, String strCity, String strArea)
	{
		// strSearchType must be a decimal integer string; otherwise NumberFormatException reaches
		// the caller, since nothing here catches it.
		Integer.valueOf(strSearchType).intValue();
	}
}
