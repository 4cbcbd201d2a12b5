/*
 * Turns voice-assistant input into OrderEntity objects. The parse overloads accept "home", "work"
 * or a JSON object or array, and derive orderID, context, contextext and flags from the keys
 * present, keeping any context or contextext set beforehand. parseCommand looks a spoken phrase up
 * in orderTables, where a code string can also carry context and contextext. Both paths set isOK
 * to false on input they cannot use, and parse sets orderType to 1 for location-style orders.
 */
package com.belbetra.cc.voiceorder;

import android.text.TextUtils;
import android.util.Log;

import com.belbetra.nv.history.OftenUsedPlace;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderEntity implements IVoiceorderCom
{
	private static final String TAG = "OrderEntity";
	public OrderEntity next = null;
	
	/**
	 * Stays true unless the input is rejected, for example when it is not JSON, when parsing
	 * throws, or when the phrase is not in the table.
	 */
	public boolean isOK = true;		//命令是否成功
	public int orderID = ID_INVALID;
	public int orderType = TYPE_INVALID;
	public String context = null;		//文本数据
	public String contextext = null;	//POI搜索字段
	public String province = null;		//省
	public String city = null;			//市
	public String area = null;			//区
	
	//用于插件添加字段决定是否需要在iflytek中再分配
	public boolean startNaviByIFlyTek = false;
	public boolean isNeedShowNavi = true;
	public boolean isNeedPlayback = false;
	public boolean isProcInJava = false;
	public static final String JSON_KCODE = "kcode";
	public static final String JSON_ORDER_ID = "order_id";
	public static final String JSON_LONGITUDE = "longitude";
	public static final String JSON_LATITUDE = "latitude";
	public static final String JSON_DISTANCE = "distance";
	public static final String JSON_NAME = "name";
	public static final String JSON_ADDRESS = "address";
	
	//周边字段类型：100、101、102代表车、目的地、道路
	public static final String NEARBY_TYPE_CAR = "100";
	public static final String NEARBY_TYPE_DEST = "101";
	public static final String NEARBY_TYPE_RAOD = "102";
	public static final String NEARBY_TYPE_BYWAY = NEARBY_TYPE_RAOD;
	
	/**
	 * Passes a null order, so a fresh entity is created, and the argument is used as the
	 * parameters string.
	 */
	public static OrderEntity parse(String context)
	{
		return parse(null, context);
	}
	
	/**
	 * Preset context and contextext take priority, because the JSON branches only fill these
	 * fields while they are still null.
	 */
	public static OrderEntity parse(String parameters, String context, String contextext)
	{
		OrderEntity newOrder = new OrderEntity();
		newOrder.context = context;
		newOrder.contextext = contextext;
		return parse(newOrder,parameters);
	}

	public static OrderEntity parse(String parameters, int orderID, String context, String contextext)
	{
		OrderEntity newOrder = new OrderEntity();
		newOrder.orderID = orderID;
		newOrder.context = context;
		newOrder.contextext = contextext;
		return parse(newOrder, parameters);
	}
	
	/**
	 * parameters must not be null: the isEmpty check tolerates null, but parameters.equals throws
	 * NullPointerException. An empty string reaches charAt(0), throws, and is caught, which gives
	 * isOK false.
	 */
	private static OrderEntity parse(OrderEntity oldOrder, String parameters)
	{
		
		OrderEntity newOrder = null;
		if(!TextUtils.isEmpty(parameters))
		{
			Log.d(TAG, "parameters:"+parameters);
		}

		if(oldOrder != null)
			newOrder = oldOrder;
		else
			newOrder = new OrderEntity();
		
		// Exact matches only: "home" gives 1 and "work" gives 2, with no JSON parsing.
		if(parameters.equals("home"))
		{
			//回家
			newOrder.orderID = 1;
		}else if(parameters.equals("work"))
		{
			//去公司
			newOrder.orderID = 2;
		}else
		{
			String json = parameters.trim();
			try
			{
				char jsonFirstCh = json.charAt(0);
				JSONObject jsonObject = new JSONObject();
				// Only the first element of an array is used. An empty array leaves an empty
				// object, so no branch fires and isOK stays true. A first character other than [
				// or { sets isOK false but still continues with the empty object.
				if(jsonFirstCh == '[')
				{
					JSONArray jsonArray = new JSONArray(json);
					if (jsonArray.length() > 0)
						jsonObject = jsonArray.getJSONObject(0);
				}else if(jsonFirstCh == '{')
				{
					jsonObject = new JSONObject(json);
				}else
				{
					newOrder.isOK = false;
				}
				
				// A JSON order_id overrides an orderID passed to the four-argument parse.
				if(jsonObject.has(JSON_ORDER_ID))
				{
					newOrder.orderID = jsonObject.getInt(JSON_ORDER_ID);
					newOrder.isNeedShowNavi = true;
				}
				
				// 带kcode的POI信息：name、address、kcode
				if (jsonObject.has(JSON_KCODE))
				{
					String kcode = jsonObject.getString(JSON_KCODE);
					String districtName = "";
					String address = "";
					if(jsonObject.has(JSON_ORDER_ID))
					{
						newOrder.orderID = jsonObject.getInt(JSON_ORDER_ID);
					}else{
						newOrder.orderID = 65;
					}
					

					//名称
					if (jsonObject.has(JSON_NAME))
					{
						districtName += jsonObject.getString(JSON_NAME);
					}
					
					//地址
					if (jsonObject.has(JSON_ADDRESS))
					{
						address += jsonObject.getString(JSON_ADDRESS);
					}
					newOrder.isNeedShowNavi = true;
					if(newOrder.context == null)
					{
						newOrder.context = kcode;
					}
					if((newOrder.contextext == null)
							&& !TextUtils.isEmpty(districtName)
							&& !TextUtils.isEmpty(address))
					{
						newOrder.contextext = districtName + "+" + address;
					}
				  }else if (jsonObject.has(JSON_LONGITUDE) && jsonObject.has(JSON_LATITUDE))
				  {
					  //标注点
					  newOrder.orderID = 144;
					  newOrder.isNeedShowNavi = true;
					  if(newOrder.context == null)
					  {
						  newOrder.context = jsonObject.getString(JSON_LONGITUDE);
					  }
					  
					  if(newOrder.contextext == null)
					  {
						  newOrder.contextext = jsonObject.getString(JSON_LATITUDE);
					  }
				}else if (jsonObject.has(JSON_NAME))	//文本信息
				{
					String httpInfo = jsonObject.getString(JSON_NAME);
					if(newOrder.orderID == -1)
						newOrder.orderID = 126;
					if(newOrder.orderID == 126)
					{
						//兼容服务器不返回周边字段
						if(newOrder.context == null)
						{
							//POI搜索类型
							if(126 == newOrder.orderID)
							{
								newOrder.orderID = 162;
							}
							if (jsonObject.has("queried"))
							{
								if(jsonObject.getString("queried").equals("destination"))
								{
									//目的地参考项
		        					newOrder.orderID = 163;
								}
							}
						}else {
		 					if (newOrder.context.equals(NEARBY_TYPE_BYWAY))
		 					{
								newOrder.orderID = 164;
							}
		 					else if (newOrder.context.equals(NEARBY_TYPE_CAR))
		 					{
		 						newOrder.orderID = 162;
		 					} 							
						} 						
					}
					
					if(newOrder.contextext == null)
					{
						// Upper-cased with the China locale, so "kfc" becomes "KFC"; a preset
						// contextext is kept.
						newOrder.contextext = httpInfo.toUpperCase(Locale.CHINA);
					}
					newOrder.startNaviByIFlyTek = true;
					// The second assignment wins, so this branch leaves the flag false.
					newOrder.startNaviByIFlyTek = false;
				}
			}catch(Exception e)
			{
				e.printStackTrace();
				// Any exception marks the order failed but keeps the fields already set.
				newOrder.isOK = false;
			}
		}
		
		// Home or work orders are given orderType 1 when that place has not been saved in
		// OftenUsedPlace.
		if(1 == newOrder.orderID && !OftenUsedPlace.getInstance().isHomeSet())
		{
			newOrder.orderType = 1;
		}else if(2 == newOrder.orderID && !OftenUsedPlace.getInstance().isCompanySet())
		{
			newOrder.orderType = 1;
		}
		
		// Any listed ID gets orderType 1. Other IDs keep TYPE_INVALID (-1) unless the home or work
		// rule above already set it.
		if((144 == newOrder.orderID) 		||
			(160 == newOrder.orderID) 		||
			(165 == newOrder.orderID) 		||
			(166 == newOrder.orderID) 		||
			(161 == newOrder.orderID) 		||
			(162 == newOrder.orderID) 		||
			(163 == newOrder.orderID) 		||
			(164 == newOrder.orderID) 		||
			(167 == newOrder.orderID) 		||
			(126 == newOrder.orderID) 		||
			(145 == newOrder.orderID))
		{
			newOrder.orderType = 1;
		}		
		return newOrder;
	}

	/**
	 * Flat pairs of phrase and code. The code is either an ID or "id,context,contextext", and the
	 * array must have even length because the lookup steps by two.
	 */
	private static final String orderTables[] = {
		"返航", 					"18",
		"推荐路径", 				"36",
		"高速优先",					"39",
		"少走高速",					"38",
		"距离优先",					"37",
		"我想导航到结束",			"20",
		"我要导航结束",				"20",
		"取消导航",					"20",
		"剩余距离",					"124",
		"目的地距离",				"124",
		"剩余时间",					"125",
		"目的地时间",				"125",
		"转弯距离",					"139",
		"行车说明",					"62",
		"安全模式",					"31",
		"标准模式",					"32",
		"简明模式",					"33",
		"情景模式自动切换",			"141",
		"白天模式", 	 			"34",
		"黑夜模式", 	 			"35",
		"地图模式自动切换",			"143",
		"地图正北", 	 			"22",
		"图随车转", 	 			"23",
		"3D视图",	 				"24",
		"视图模式自动切换",			"142",
		"地图放大", 	 			"26",
		"地图缩小", 	 			"27",
		"普通话",	 				"53",
		"粤语", 		 			"54",
		"四川话",	 				"55",
		"台湾话",	 				"56",
		"路况开启",					"89",
		"路况关闭",					"90",
		"关闭路况",					"90",
		"路况播报",					"93",
		"添加电子眼",				"127",
		"收藏当前点",				"128,2,0",
		"收藏目的地",				"129,2,0",
		"收藏到家",	  				"96,0,0",
		"目的地收藏到家",			"96,0,1",
		"收藏到公司",				"96,1,0",
		"目的地收藏到公司", 		"96,1,1",
		"主道",						"132,3,0",
		"辅导",						"132,4,0",
		"高架",						"132,1,0",
		"高速",						"132,2,0",
		"显示导航",	  				"98",
		"隐藏导航",	  				"58",
		"退出导航", 	 			"40",
		"地址簿界面", 	 			"80",
		"历史记录界面", 	 		"41",
		"常用地点界面", 	 		"122",
		"功能界面",		 			"59",
		"当前车速",					"136",
		"GPS信息",					"137",
		"车道限速",					"138",
	};
	
	/**
	 * Linear exact-match scan; parameters must not be null. On a miss the index ends equal to the
	 * length, so isOK becomes false and orderID stays -1.
	 */
	public static OrderEntity parseCommand(String parameters)
	{
		OrderEntity newOrder = new OrderEntity();
		int index = 0;
		
		for(index = 0; index < orderTables.length; index+=2) {
			if(parameters.equals(orderTables[index])) {
				System.out.println(parameters+" - "+orderTables[index+1]);
				break;
			}
		}

		if(index < orderTables.length) {
			// Example: "收藏到公司" maps to "96,1,0", which splits into ["96","1","0"]. Case 96 then
			// sees teams[2] = 0 and teams[1] = 1 and picks 147.
			String teams[] = orderTables[index+1].split(",");
			newOrder.orderID = Integer.parseInt(teams[0]);
			switch(newOrder.orderID)
			{
			// Reply-only commands: the answer is played back and the navigation screen is not
			// shown.
			case 124:	//剩余距离
			case 125:	//剩余时间
				//剩余里程，将命令文字转成语音回复
				newOrder.startNaviByIFlyTek = true;
				newOrder.startNaviByIFlyTek = false;
				newOrder.isNeedPlayback = true;
				newOrder.isNeedShowNavi = false;
				break;
			// Falls through to 58, so both set isProcInJava, and 98 also sets isNeedShowNavi.
			case 98:	//显示导航
				newOrder.isNeedShowNavi = true;
			case 58:	//隐藏导航
				newOrder.isProcInJava = true;
				break;
				
			case 130:
			case 136:	//当前车速
			case 137:	//GPS信息
			case 138:	//车道限速
				//以上功能直接由语音回复
				newOrder.startNaviByIFlyTek = true;
				newOrder.startNaviByIFlyTek = false;
				newOrder.isNeedPlayback = true;
				newOrder.isNeedShowNavi = false;
				break;
				
			case 139:	//转弯距离
				newOrder.startNaviByIFlyTek = true;
				newOrder.startNaviByIFlyTek = false;
				newOrder.isNeedPlayback = true;
				newOrder.isNeedShowNavi = false;
				break;
				
			case 93:	//路况播报
				newOrder.startNaviByIFlyTek = true;
				newOrder.startNaviByIFlyTek = false;
				newOrder.isNeedPlayback = true;
				newOrder.isNeedShowNavi = false;
				break;
				
			// teams[1] picks home (0) or company (1), and teams[2] picks the row, so "96,0,1"
			// gives 148. context and contextext keep the digit strings.
			case 96:	//收藏到家、公司
				newOrder.context = teams[1];
				newOrder.contextext = teams[2];
				if(Integer.parseInt(teams[2]) == 0)
				{
					if(Integer.parseInt(teams[1]) == 0)
					{
						newOrder.orderID = 146;		//00:家
					}else if(1 == Integer.parseInt(teams[1]))
					{
						newOrder.orderID = 147;		//01:公司 
					}
				}else if(1 == Integer.parseInt(teams[2]))
				{
					if(Integer.parseInt(teams[1]) == 0)
					{
						newOrder.orderID = 148;		//10:家 
					}else if(1 == Integer.parseInt(teams[1]))
					{
						newOrder.orderID = 149;		//11:公司 
					}
				}
				
				break;
				
			case 128:	//添加收藏			
				newOrder.context = teams[1];
				newOrder.contextext = teams[2];
				newOrder.orderID = 128;
				break;
			case 129:	//添加收藏			
				newOrder.context = teams[1];
				newOrder.contextext = teams[2];
				newOrder.orderID = 129;
				break;
			// Road-type commands keep ID 132, and context holds the road code 1 to 4 from the
			// table.
			case 132:	//道路种类			
				newOrder.context = teams[1];
				newOrder.contextext = teams[2];
				break;
			default:
				break;
			}
		} else {
			newOrder.isOK = false;
		}
	
		return newOrder;
	}
	

	/**
	 * Leaves out orderType, the startNaviByIFlyTek flag and the province, city and area fields.
	 */
	@Override
	public String toString()
	{
		return "OrderEntity [isOK=" + isOK + ", orderID=" + orderID
				+ ", context=" + context + ", contextext=" + contextext
				+ ", isNeedShowNavi=" + isNeedShowNavi + ", isNeedPlayback="
				+ isNeedPlayback + ", isProcInJava=" + isProcInJava + "]";
	}
	
	
	
}
