/*
 * Turns a recognizer result string into a navigation RecogResult by matching tags.
 * buildRecogResult first looks for one of three domain tags in a fixed order. It then passes the
 * text found to a long chain of getter methods, each of which searches for its own action tag; the
 * first getter to return a non-null label ends the chain. A matching getter stores the matched
 * text as the item's content and calls one of the build*Json helpers, which write a JSON object
 * holding semantic_type navi, an action and the label as its arguments. All members are static and
 * share no state; the only link between the steps is the RecogResultItem that they fill in turn.
 */
package com.almefen.engine.recog.yunzhisheng;

import android.util.Log;

import com.almefen.engine.recog.base.RecogResult;
import com.almefen.engine.recog.base.RecogResultItem;

import org.json.JSONException;
import org.json.JSONObject;

public class NaviSemanticBuilder extends SemanticBuilder
{
	private static final String TAG = "NaviSemanticBuilder";
	
	/** 
	 * 构建导航语义
	 * @param result
	 * @return
	 */
	public static RecogResult buildRecogResult(String result)
	{
		// Stays null, and is returned as null, when the input is null or empty, when none of the
		// three domain tags is found, or when no action getter stored semantic JSON on the item.
		RecogResult recogResult = null;
		
		if (result != null && result.length() != 0) {
			RecogResultItem recogResultItem = null;
			String regex;
			String explain;
			// Shared by the whole getter chain below. Each step runs only while arg is still null,
			// so the first getter that returns a label decides the action.
			String arg = null;

			// 导航设置
			regex = "<Domain_local_nav_setting_>(.+)</Domain_local_nav_setting_>";
			// Domain tags are tried in a fixed order: setting first, then general navigation, then
			// others. Once one yields non-null text, the later patterns are not searched. Each
			// pattern needs at least one character between its opening and closing tag, so an
			// empty tag pair counts as no match.
			explain = matchFind(regex, result);
			
			// 导航
			if (explain == null) {
				regex = "<Domain_local_nav_>(.+)</Domain_local_nav_>";
				explain = matchFind(regex, result);
			}
			
			// 其他
			if (explain == null) {
				regex = "<Domain_local_nav_others_>(.+)</Domain_local_nav_others_>";
				explain = matchFind(regex, result);
			}
			
			// 处理解析到的结果
			if (explain != null) {
				// The result and item exist as soon as a domain tag matches, before any action is
				// known. They are dropped again at the end if no getter builds JSON.
				recogResult = new RecogResult();
				// Content and semantic JSON are filled in later by whichever getter matches,
				// through setItemContent and a build*Json helper.
				recogResultItem = new RecogResultItem("", 100);
				// The same value navi is also written as semantic_type inside every JSON that the
				// helpers build.
				String CONTACT_SEMANTIC_TYPE = "navi";
				recogResultItem.setItemSemanticType(CONTACT_SEMANTIC_TYPE);
				recogResult.put(recogResultItem);
			}
			
			// 构建语义
			String args;
			// recogResultItem is non-null inside this block because it was created under the same
			// explain != null condition above.
			if (explain != null) {
				args = explain;
				// <Domain_local_nav_, <Domain_local_nav_others_ 和 <Domain_local_nav_setting_
				// 这三个节点下的的内容互斥,提取出本地导航语义内容进行填充
				{
					// 打开地址簿
					if (null == arg) {
						// arg is still null here, so this first check always passes. The order of
						// the calls below is the priority order: when a text holds several action
						// tags, the earliest matching getter in this list decides, so an address
						// book tag wins over a go-home tag.
						arg = getOpenAddressBookArg(args, recogResultItem);
					}
					
					// 打开历史记录
					if (arg == null) {
						arg = getOpenHistoryArg(args, recogResultItem);
					}
					
					// 打开常用地点
					if (arg == null) {
						arg = getOpenCommonPlaceArg(args, recogResultItem);
					}
					
					// 打开功能界面
					if (arg == null) {
						arg = getOpenFunctionPageArg(args, recogResultItem);
					}

					// 显示导航
					if (arg == null) {
						arg = getShowNaviArg(args, recogResultItem);
					}

					// 隐藏导航
					if (arg == null) {
						arg = getHideNaviArg(args, recogResultItem);
					}
					
					// 退出导航
					if (arg == null) {
						arg = getExitNaviArg(args, recogResultItem);
					}
					
					// 添加电子眼
					if (arg == null) {
						arg = getAddElecEyeArg(args, recogResultItem);
					}
					
					// 收藏当前地点
					if (arg == null) {
						arg = getStoreCurrLocalArg(args, recogResultItem);
					}
					
					// 收藏目的地
					if (arg == null) {
						arg = getStoreDestLocalArg(args, recogResultItem);
					}
					
					// 情景模式自动切换
					if (arg == null) {
						// The four profile getters, automatic, simple, standard and safe, each
						// match their own select_profile_ tag. Automatic runs first, so it wins if
						// several appear.
						arg = getPromptExchangeArg(args, recogResultItem);
					}
					
					// 简明模式
					if (arg == null) {
						arg = getSimplePromptExchangeArg(args, recogResultItem);
					}
					
					// 标准模式
					if (arg == null) {
						arg = getStandardPromptExchangeArg(args, recogResultItem);
					}
					
					// 安全模式
					if (arg == null) {
						arg = getSafePromptExchangeArg(args, recogResultItem);
					}
					
					// 白天模式
					if (arg == null) {
						arg = getDayModeArg(args, recogResultItem);
					}
					
					// 黑夜模式
					if (arg == null) {
						arg = getNightModeArg(args, recogResultItem);
					}
					
					// 地图模式自动切换
					if (arg == null) {
						arg = getMapAutoModeArg(args, recogResultItem);
					}
					
					// 地图正北
					if (arg == null) {
						arg = getNorthViewArg(args, recogResultItem);
					}
					
					// 图随车转
					if (arg == null) {
						arg = getViewChangeByCarArg(args, recogResultItem);
					}
					
					// 3D视图
					if (arg == null) {
						arg = get3dViewArg(args, recogResultItem);
					}
					
					// 视图切换
					if (arg == null) {
						arg = getViewExchangeArg(args, recogResultItem);
					}
					
					// 地图放大
					if (arg == null) {
						arg = getZoomInMapArg(args, recogResultItem);
					}
					
					// 地图缩小
					if (arg == null) {
						arg = getZoomOutMapArg(args, recogResultItem);
					}
					
					// 普通话
					if (arg == null) {
						arg = getMandarinExchangeArg(args, recogResultItem);
					}
					// 粤语
					if (arg == null) {
						arg = getCantoneseExchangeArg(args, recogResultItem);
					}
					// 台语
					if (arg == null) {
						arg = getFormosanExchangeArg(args, recogResultItem);
					}
					// 四川话
					if (arg == null) {
						arg = getSiChuanExchangeArg(args, recogResultItem);
					}
					
					// 路况开启
					if (arg == null) {
						arg = getOpenTtrafficArg(args, recogResultItem);
					}
					
					// 关闭路况
					if (arg == null) {
						arg = getCloseTtrafficArg(args, recogResultItem);
					}
					
					// 路况播报
					if (arg == null) {
						arg = getPromptTtrafficArg(args, recogResultItem);
					}
					
					// 推荐路径
					if (arg == null) {
						arg = getSelectRouteSuggestedArg(args, recogResultItem);
					}
					
					// 高速优先
					if (arg == null) {
						arg = getSelectRouteHighSpeedArg(args, recogResultItem);
					}
					
					// 避开高速
					if (arg == null) {
						arg = getSelectRouteNotHighSpeedArg(args, recogResultItem);
					}
					
					// 距离优先
					if (arg == null) {
						arg = getSelectRouteClosedArg(args, recogResultItem);
					}
					
					// 取消导航
					if (arg == null) {
						arg = getCancelNavigateArg(args, recogResultItem);
					}
					
					// 返航
					if (arg == null) {
						arg = getNavigateBackArg(args, recogResultItem);
					}
					
					// 导航回家
					if (arg == null) {
						// Going home and going to the office use the get_favorite action instead
						// of the settings action, with the English keys home and work as their
						// arguments.
						arg = getNavigateToHomeArg(args, recogResultItem);
					}
					
					// 导航回公司
					if (arg == null) {
						arg = getNavigateToCompanyArg(args, recogResultItem);
					}
					
					// 去加油站
					if (arg == null) {
						// From here through the supermarket step, the getters build a
						// search_nearby JSON whose arguments are a nested object holding the place
						// name.
						arg = getSearchGasStationArg(args, recogResultItem);
					}
					
					// 去停车场
					if (arg == null) {
						arg = getSearchCarParkArg(args, recogResultItem);
					}
					
					// 去餐厅
					if (arg == null) {
						arg = getSearchRestaurantArg(args, recogResultItem);
					}
					
					// 去银行
					if (arg == null) {
						arg = getSearchBankArg(args, recogResultItem);
					}
					
					// 去超市
					if (arg == null) {
						arg = getSearchShopArg(args, recogResultItem);
					}
					
					// 查询剩余距离
					if (arg == null) {
						arg = getQueryTripDistanceArg(args, recogResultItem);
					}
					
					// 查询剩余时间
					if (arg == null) {
						arg = getQueryTripTimeArg(args, recogResultItem);
					}
					
					// 查询转弯剩余距离
					if (arg == null) {
						arg = getQueryTrunDistanceArg(args, recogResultItem);
					}
					
					// 查询行程说明
					if (arg == null) {
						arg = getQueryTripIntroduceArg(args, recogResultItem);
					}
					
					// 目的地设为家
					if (arg == null) {
						// Setting home or office changes the label depending on whether the
						// matched text mentions 目的地.
						arg = getSetHomeLocalArg(args, recogResultItem);
					}
					
					// 目的地设为公司
					if (arg == null) {
						arg = getSetCompanyLocalArg(args, recogResultItem);
					}
					
					// 智能纠偏
					if (arg == null) {
						arg = getIntelligentCorrectArg(args, recogResultItem);
					}
					
					// 查询当前位置
					if (arg == null) {
						arg = getQueryCurrentLocalArg(args, recogResultItem);
					}
					
					// 查询当前车速
					if (arg == null) {
						arg = getQueryCurrentSpeechArg(args, recogResultItem);
					}
					
					// 查询GPS信息
					if (arg == null) {
						arg = getQueryGpsStatusArg(args, recogResultItem);
					}
					
					// 查询限速
					if (arg == null) {
						// Last step of the chain. If every getter returned null, none of them
						// called a build*Json helper with a label, so the check below drops the
						// result.
						arg = getQuerySpeedLimitArg(args, recogResultItem);
					}
				}
				// Logs the chosen label and the item under TAG at debug level. arg is null here
				// when no action tag matched.
				Log.d(TAG, "arg = " + arg + ", recogResultItem = " + recogResultItem);
				// When the item carries no semantic JSON, or an empty one, the whole result is
				// replaced by null, so callers never receive a navigation item without an action.
				if (recogResultItem.getItemSemanticJson() == null || recogResultItem.getItemSemanticJson().length() == 0) {
					recogResult = null; //没有语义,就不记录了
				}
			}
		}
		return recogResult;
	}
	
	/**
	 * 构建<tt>semantic_json</tt>
	 * @param recogResultItem
	 * @param arg
	 */
	public static void buildSettingJson(RecogResultItem recogResultItem, String arg) {	    
		// A null label leaves the item untouched. This is what lets getIntelligentCorrectArg call
		// this helper without writing anything when neither road word is found.
		if(arg != null) {
			JSONObject jsonResult = new JSONObject();
	        // JSONObject.put throws JSONException only for a null key or a non-finite number,
	        // neither of which occurs here. If it is thrown, it is printed, and the keys already
	        // put are still stored below.
	        try {
	            jsonResult.put("semantic_type", "navi");
	            // The action text is stored exactly as it is written here; anything that reads
	            // this JSON has to compare against the same spelling.
	            jsonResult.put("semantic_action", "settting");
	            jsonResult.put("semantic_args", arg);
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        // Replaces any semantic JSON the item already had, so the last helper call on an item
	        // wins.
	        recogResultItem.setItemSemanticJson(jsonResult.toString());
		}
	}
	/**
	 * 打开地址簿
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getOpenAddressBookArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// All action getters follow this shape. They search the domain text for one tag pair. On a
		// match they store the matched text as item content, pick a fixed label, build the JSON
		// and return the label. With no match they return null and leave the item as it was, which
		// lets the caller's chain move on.
		String regex = "<open_addr_book_>(.+)</open_addr_book_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			// The label is both the return value and the semantic_args string. For example, the
			// JSON holds semantic_type navi, the settings action, and semantic_args 地址簿界面.
			arg = "地址簿界面";
			buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 打开历史记录
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getOpenHistoryArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// Matches open_trip_history_ and reports the history screen label through the settings
		// JSON.
		String regex = "<open_trip_history_>(.+)</open_trip_history_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "历史记录界面";
			buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 打开常用地点
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getOpenCommonPlaceArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// Runs after the address book and history getters in the chain, so their tags take
		// priority when the same text also carries this one.
		String regex = "<open_common_place_>(.+)</open_common_place_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "常用地点界面";
			buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 打开功能界面
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getOpenFunctionPageArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// The label names the function screen; like the other screen openers, it goes through
		// buildSettingJson.
		String regex = "<open_function_page_>(.+)</open_function_page_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
	        arg = "功能界面";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 显示导航
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getShowNaviArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// Show and hide navigation are separate tags, show_nav_ and hidden_nav_, each with its own
		// label.
		String regex = "<show_nav_>(.+)</show_nav_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "显示导航";
			buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 隐藏导航
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getHideNaviArg(String result,RecogResultItem recogResultItem) {
		
		String arg = null;
		String regex = "<hidden_nav_>(.+)</hidden_nav_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "隐藏导航";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 退出导航
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getExitNaviArg(String result,RecogResultItem recogResultItem) {
		
		String arg = null;
		// The tag here is close_nav_. cancel_nav_ is matched by a different getter further down
		// the chain, with its own label.
		String regex = "<close_nav_>(.+)</close_nav_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "退出导航";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	

	/**
	 * 添加电子眼
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getAddElecEyeArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// Matches add_elec_eye_; the label is passed through unchanged as the settings argument.
		String regex = "<add_elec_eye_>(.+)</add_elec_eye_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "添加电子眼";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	
	/**
	 * 收藏当前地点
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getStoreCurrLocalArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// Storing the current location and storing the destination use different tags,
		// store_current_loc_ and store_dest_loc_, and different labels.
		String regex = "<store_current_loc_>(.+)</store_current_loc_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "收藏当前点";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	
	/**
	 * 收藏目的地
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getStoreDestLocalArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// The label is 收藏目的地; it comes after the current-location getter in the chain.
		String regex = "<store_dest_loc_>(.+)</store_dest_loc_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "收藏目的地";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 情景模式自动切换
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getPromptExchangeArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// Matches select_profile_exchange_, the automatic profile switch, which is checked before
		// the three fixed profiles.
		String regex = "<select_profile_exchange_>(.+)</select_profile_exchange_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "情景模式自动切换";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 简明模式
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getSimplePromptExchangeArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// Matches select_profile_simple_ and returns the simple-mode label.
		String regex = "<select_profile_simple_>(.+)</select_profile_simple_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "简明模式";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 标准模式
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getStandardPromptExchangeArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// Matches select_profile_standard_ and returns the standard-mode label.
		String regex = "<select_profile_standard_>(.+)</select_profile_standard_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "标准模式";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 安全模式
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getSafePromptExchangeArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// Matches select_profile_safe_ and returns the safe-mode label.
		String regex = "<select_profile_safe_>(.+)</select_profile_safe_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "安全模式";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 白天模式
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getDayModeArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// Day, night and automatic map modes share the select_mode_ tag prefix and differ only in
		// the suffix day, night or auto.
		String regex = "<select_mode_day_>(.+)</select_mode_day_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "白天模式";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 黑夜模式
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getNightModeArg(String result,RecogResultItem recogResultItem) {
		
		String arg = null;
		// Matches select_mode_night_ and returns the night-mode label.
		String regex = "<select_mode_night_>(.+)</select_mode_night_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "黑夜模式";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 地图模式自动切换
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getMapAutoModeArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// select_mode_auto_ is a different tag from select_profile_exchange_, although both labels
		// speak of automatic switching.
		String regex = "<select_mode_auto_>(.+)</select_mode_auto_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "地图模式自动切换";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 地图正北
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getNorthViewArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// The four map view getters match select_map_view_ followed by north, escort, 3d or
		// exchange.
		String regex = "<select_map_view_north_>(.+)</select_map_view_north_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "地图正北";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 图随车转
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getViewChangeByCarArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// The escort view tag maps to the label 图随车转.
		String regex = "<select_map_view_escort_>(.+)</select_map_view_escort_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "图随车转";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 3D视图
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String get3dViewArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// Matches select_map_view_3d_ and returns the 3D view label.
		String regex = "<select_map_view_3d_>(.+)</select_map_view_3d_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "3D视图";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 视图切换
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getViewExchangeArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// Generic view switch; it comes after the three specific views, so a specific view tag
		// wins.
		String regex = "<select_map_view_exchange_>(.+)</select_map_view_exchange_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "视图切换";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 地图放大
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getZoomInMapArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// Zoom in and zoom out use the tags zoom_in_map_ and zoom_out_map_, with zoom in checked
		// first.
		String regex = "<zoom_in_map_>(.+)</zoom_in_map_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "地图放大";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 地图缩小
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getZoomOutMapArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// Matches zoom_out_map_ and returns the zoom-out label.
		String regex = "<zoom_out_map_>(.+)</zoom_out_map_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "地图缩小";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 普通话
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getMandarinExchangeArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// The dialect getters match select_dialect_ followed by mandarin, cantonese, formosan or
		// sichuan, in that chain order.
		String regex = "<select_dialect_mandarin_>(.+)</select_dialect_mandarin_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "普通话";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 粤语
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getCantoneseExchangeArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// Matches select_dialect_cantonese_ and returns the Cantonese label.
		String regex = "<select_dialect_cantonese_>(.+)</select_dialect_cantonese_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "粤语";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 台语
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getFormosanExchangeArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		String regex = "<select_dialect_formosan_>(.+)</select_dialect_formosan_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			// The stored label is 台湾语, which differs from the Javadoc's wording. The JSON carries
			// this label.
			arg = "台湾语";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 四川话
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getSiChuanExchangeArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// Matches select_dialect_sichuan_; it is the last dialect getter in the chain.
		String regex = "<select_dialect_sichuan_>(.+)</select_dialect_sichuan_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "四川话";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	
	/**
	 * 路况开启
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getOpenTtrafficArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// The three traffic getters match traffic_condition_ followed by open, close or prompt.
		String regex = "<traffic_condition_open_>(.+)</traffic_condition_open_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "路况开启";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 关闭路况
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getCloseTtrafficArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// Matches traffic_condition_close_ and returns the label for turning traffic display off.
		String regex = "<traffic_condition_close_>(.+)</traffic_condition_close_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "关闭路况";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 路况播报
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getPromptTtrafficArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// Matches traffic_condition_prompt_ and returns the traffic announcement label.
		String regex = "<traffic_condition_prompt_>(.+)</traffic_condition_prompt_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "路况播报";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 推荐路径
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getSelectRouteSuggestedArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// The four route preference getters match select_route_ followed by suggested, high_speed,
		// nohigh_speed or closed.
		String regex = "<select_route_suggested_>(.+)</select_route_suggested_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "推荐路径";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 高速优先
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getSelectRouteHighSpeedArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// Matches select_route_high_speed_; it is checked before the avoid-highway tag.
		String regex = "<select_route_high_speed_>(.+)</select_route_high_speed_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "高速优先";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 避开高速
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getSelectRouteNotHighSpeedArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		String regex = "<select_route_nohigh_speed_>(.+)</select_route_nohigh_speed_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			// The label is 少走高速, not the Javadoc's 避开高速; consumers see this label.
			arg = "少走高速";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 距离优先
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getSelectRouteClosedArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		String regex = "<select_route_closed_>(.+)</select_route_closed_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			// The shortest-distance preference maps from the select_route_closed_ tag.
			arg = "距离优先";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 取消导航
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getCancelNavigateArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// Matches cancel_nav_, which is separate from close_nav_ above.
		String regex = "<cancel_nav_>(.+)</cancel_nav_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "取消导航";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 返航
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getNavigateBackArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// Matches go_back_ and reports the return-trip label through the settings JSON.
		String regex = "<go_back_>(.+)</go_back_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			
			recogResultItem.setItemContent(explain);
			arg = "返航";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 构建<tt>semantic_json</tt>
	 * @param recogResultItem
	 * @param arg
	 */
	public static void buildGetFavoriteJson(RecogResultItem recogResultItem, String arg) {
		
		// Same structure as buildSettingJson, but with the action get_favorite. Here semantic_args
		// is the plain string key, such as home or work.
		if(arg != null) {
			JSONObject jsonResult = new JSONObject();
	        try {
	            jsonResult.put("semantic_type", "navi");
	            jsonResult.put("semantic_action", "get_favorite");
	            jsonResult.put("semantic_args", arg);
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        recogResultItem.setItemSemanticJson(jsonResult.toString());
		}
	}
	
	/**
	 * 导航回家
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getNavigateToHomeArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		String regex = "<go_home_>(.+)</go_home_>";
		// For example, a match on go_home_ sets content to the matched text and stores JSON with
		// semantic_action get_favorite and semantic_args home.
		String explain = matchFind(regex, result);
		if (explain != null) {
			
			recogResultItem.setItemContent(explain);
			arg = "home";
	        buildGetFavoriteJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 导航回公司
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getNavigateToCompanyArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		String regex = "<go_office_>(.+)</go_office_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			// The office target uses the key work, not a Chinese label.
			arg = "work";
	        buildGetFavoriteJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 构建<tt>semantic_json</tt>
	 * @param recogResultItem
	 * @param arg
	 */
	public static void buildSearchNearbyJson(RecogResultItem recogResultItem, String arg) {
		
		// Unlike the settings builder, semantic_args here is a nested JSON object of the form
		// {name: label}, so readers must take it as an object, not a string.
		if(arg != null) {
			JSONObject jsonResult = new JSONObject();
			JSONObject jsonArg = new JSONObject();
	        try {
	            jsonResult.put("semantic_type", "navi");
	            jsonResult.put("semantic_action", "search_nearby");
	            jsonArg.put("name", arg);
	            jsonResult.put("semantic_args", jsonArg);
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        recogResultItem.setItemSemanticJson(jsonResult.toString());
		}
	}
	
	/**
	 * 构建沿途搜索的<tt>semantic_json</tt>
	 * @param recogResultItem
	 * @param arg
	 */
	public static void buildSearchAlongWayJson(RecogResultItem recogResultItem, String arg) {
		
		// Builds the same nested name object as buildSearchNearbyJson, with the action
		// search_along_the_way.
		if(arg != null) {
			JSONObject jsonResult = new JSONObject();
			JSONObject jsonArg = new JSONObject();
	        try {
	            jsonResult.put("semantic_type", "navi");
	            jsonResult.put("semantic_action", "search_along_the_way");
	            jsonArg.put("name", arg);
	            jsonResult.put("semantic_args", jsonArg);
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        recogResultItem.setItemSemanticJson(jsonResult.toString());
		}
	}
	
	/**
	 * 构建目的地附近的<tt>semantic_json</tt>
	 * @param recogResultItem
	 * @param arg
	 */
	public static void buildSearchDestAroundJson(RecogResultItem recogResultItem, String arg) {
		
		// Adds a second field, type destination, next to name inside the nested arguments, with
		// the action search_dest_around.
		if(arg != null) {
			JSONObject jsonResult = new JSONObject();
			JSONObject jsonArg = new JSONObject();
	        try {
	            jsonResult.put("semantic_type", "navi");
	            jsonResult.put("semantic_action", "search_dest_around");
	            jsonArg.put("name", arg);
	            jsonArg.put("type", "destination");
	            jsonResult.put("semantic_args", jsonArg);
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        recogResultItem.setItemSemanticJson(jsonResult.toString());
		}
	}
	
	/**
	 * 去加油站
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getSearchGasStationArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		String regex = "<goto_gas_station_>(.+)</goto_gas_station_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			// For example, a goto_gas_station_ match yields JSON with semantic_action
			// search_nearby and semantic_args {name: 加油站}.
			arg = "加油站";
	        buildSearchNearbyJson(recogResultItem, arg);
		}
	    return arg;
	}
	

	/**
	 * 去停车场 
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getSearchCarParkArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		String regex = "<goto_car_park_>(.+)</goto_car_park_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			// Matches goto_car_park_ and searches nearby for the car park label.
			arg = "停车场";
	        buildSearchNearbyJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 去餐厅
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getSearchRestaurantArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		String regex = "<goto_restaurant_>(.+)</goto_restaurant_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			// The label is 餐馆, not the Javadoc's 餐厅; this word is what the nearby search receives
			// as its name.
			arg = "餐馆";
	        buildSearchNearbyJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 去银行
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getSearchBankArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		String regex = "<goto_bank_>(.+)</goto_bank_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			// Matches goto_bank_ and searches nearby for the bank label.
			arg = "银行";
	        buildSearchNearbyJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 去超市
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getSearchShopArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		String regex = "<goto_shop_>(.+)</goto_shop_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			// Matches goto_shop_; the nearby search name is 超市.
			arg = "超市";
	        buildSearchNearbyJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 查询剩余距离
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getQueryTripDistanceArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// The query getters reuse the settings JSON builder, so they share its action value and
		// differ only by label.
		String regex = "<query_trip_distance_>(.+)</query_trip_distance_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "剩余距离";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 查询剩余时间
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getQueryTripTimeArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// Matches query_trip_time_ and returns the remaining-time label.
		String regex = "<query_trip_time_>(.+)</query_trip_time_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "剩余时间";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 查询转弯剩余距离
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getQueryTrunDistanceArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// The tag matched is query_turn_time_, while the label speaks of the remaining distance to
		// the turn.
		String regex = "<query_turn_time_>(.+)</query_turn_time_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "转弯剩余距离";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 查询路径简介
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getQueryTripIntroduceArg(String result, RecogResultItem recogResultItem) {
		
		String arg            = null;
		String regex          = "<query_trip_introduce_>(.+)</query_trip_introduce_>";
		String explain        = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			// The label is 行程说明, not the Javadoc's 路径简介.
			arg = "行程说明";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 目的地设为家
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getSetHomeLocalArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		String regex = "<set_home_loc_>(.+)</set_home_loc_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			// Example: matched text 把目的地设为家 contains 目的地, giving 目的地收藏到家; text without that word
			// gives 收藏到家.
			if (explain.contains("目的地")) {
				arg = "目的地收藏到家";
			} else {
				arg = "收藏到家";
			}
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 目的地设为公司
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getSetCompanyLocalArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		String regex = "<set_office_loc_>(.+)</set_office_loc_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			// Same rule as for home: the presence of 目的地 in the matched text picks between the two
			// office labels.
			if (explain.contains("目的地")) {
				arg = "目的地收藏到公司";
			} else {
				arg = "收藏到公司";
			}
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 智能纠偏
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getIntelligentCorrectArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		String regex = "<intelligent_correct_>(.+)</intelligent_correct_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			// 主道 is tested first, so a text containing both words yields 主道.
			if (explain.contains("主道")) {
				arg = "主道";
			} else if (explain.contains("辅道")) {
				arg = "辅道";
			}
	        // When the text holds neither 主道 nor 辅道, arg stays null and buildSettingJson does
	        // nothing, so null is returned even though the item content was already set above. The
	        // caller's chain then goes on to the later getters, which may overwrite that content.
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 查询当前位置
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getQueryCurrentLocalArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// Matches query_current_loc_ and returns the current-location label.
		String regex = "<query_current_loc_>(.+)</query_current_loc_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "当前位置";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 查询当前车速
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getQueryCurrentSpeechArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// Matches query_current_speed_ and returns the current-speed label 当前车速.
		String regex = "<query_current_speed_>(.+)</query_current_speed_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "当前车速";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 查询GPS信息
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getQueryGpsStatusArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		// Matches query_gps_status_; the label GPS信息 is passed as the settings argument.
		String regex = "<query_gps_status_>(.+)</query_gps_status_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			arg = "GPS信息";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
	/**
	 * 查询限速
	 * @param result
	 * @param recogResultItem
	 * @return
	 */
	public static String getQuerySpeedLimitArg(String result, RecogResultItem recogResultItem) {
		
		String arg = null;
		String regex = "<query_speed_limit_>(.+)</query_speed_limit_>";
		String explain = matchFind(regex, result);
		if (explain != null) {
			recogResultItem.setItemContent(explain);
			// Last getter in the chain; its label is 车道限速.
			arg = "车道限速";
	        buildSettingJson(recogResultItem, arg);
		}
	    return arg;
	}
	
}
