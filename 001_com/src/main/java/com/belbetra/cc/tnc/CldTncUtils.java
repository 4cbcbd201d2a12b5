/*
 * Parses text navigation messages and acts on them. parseTnc turns a message into a destination,
 * pass and avoid point lists and a condition value. It returns 0 for a route request, 1 for a
 * location-only request and -1 for anything it cannot read. handleTnc acts on that result on the
 * current activity's UI thread, either starting route calculation or sending a location message to
 * the home mode. The static isTncCalRoute flag is set when a route request starts, and
 * CldTncHandleService reads it to hold back further messages.
 */
package com.belbetra.cc.tnc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetStorage;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.nv.guide.CldNaviEmulator;
import com.belbetra.nv.location.CldCoordinateConvert;
import com.belbetra.nv.route.HMIRPPosition;

import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;

public class CldTncUtils {

	private static int	testIndex	= 0;

	/**
	 * Cycles through five sample messages by testIndex modulo 5 and broadcasts each under the
	 * CLDLOC key, so CldTncReceiver and the service handle it like an outside message.
	 */
	public static void Test() {
		String msg;
		msg = "(TNC11,P22.486358,113.913955,,D22.6392186,113.826615,,A22.54619194,114.1346127,,)";
		switch (testIndex % 5) {
			case 0:
				msg = "(TNC01,L2232.1757,11401.2212,目的地)";
				break;
			case 1:
				msg = "(TNC11,D22.6392186,113.826615,民航酒店 ,P22.486358,113.913955,华发大厦)";
				break;
			case 2:
				msg = "(TNC11,P22.486358,113.913955,,D22.6392186,113.826615,,A22.54619194,114.1346127,,)";
				break;
			case 3:
				msg = "(TNC,002,1,8u2a8ya2g,深圳市,,,A,H)";
				break;
			case 4:
				msg = "(TNC,002,0,1D5A9B7D4CB8D261157A71,0,B1,1D5A9B7DB21D2161169C4B,0,,,C0,,,H,A)";
				break;
		}
		testIndex++;
		Intent intent = new Intent("android.NaviOne.InteractiveReceiver");
		intent.putExtra("CLDLOC", msg);
		CldNaviCtx.getAppContext().sendBroadcast(intent);
	}

	/**
	 * A null message, a bad number or an index past the end of an array or string yields -1
	 * instead of throwing. The output objects may already be partly filled when -1 comes back.
	 */
	public static int parseTnc(String sms,
			HMIRPPosition out_desPos,
			ArrayList<HMIRPPosition> passList,
			ArrayList<HMIRPPosition> avoidList,
			HFWidgetStorage.HFLongResult out_condition) {
		if (sms == null) {
			return -1;
		}
		try {
			return parseTncMessage(sms, out_desPos, passList, avoidList, out_condition);
		} catch (NumberFormatException e) {
			return -1;
		} catch (IndexOutOfBoundsException e) {
			return -1;
		}
	}

	private static int parseTncMessage(String sms,
			HMIRPPosition out_desPos,
			ArrayList<HMIRPPosition> passList,
			ArrayList<HMIRPPosition> avoidList,
			HFWidgetStorage.HFLongResult out_condition) {
		int ret = -1;
		// This first split only finds the header: the leading bracket is dropped, and msgs[0] is
		// the text before the first comma.
		String[] msgs = sms.substring(1, sms.length()).split(",");
		if (msgs.length > 0) {
			HPSysEnv sysEnv = HPAppEnv.getSysEnv();
			String head = msgs[0].toUpperCase();
			// Re-splits the body without the bracket, the header and its comma, and without the
			// last character: "(TNC01,a,b,c)" gives head TNC01 and msgs [a, b, c]. String.split
			// drops trailing empty fields, so empty last values shorten the array.
			msgs = sms.substring(head.length() + 2, sms.length() - 1).split(",");
			HPDefine.HPWPoint point = null;
			if (head.equals("TNC")) {
				if (msgs[0].equals("002") || msgs[0].equals("001")) {
					// Short form: eight fields with a nine-character destination code in msgs[2].
					// The name is in msgs[3], optional pass and avoid codes are in msgs[4] and
					// msgs[5], and A then H must be the last two fields.
					if (msgs[0].equals("002") && msgs.length == 8
							&& msgs[2].length() == 9) {
						int condition = Integer.parseInt(msgs[1]);
						// Input 1, 2, 3 and 4 become 1, 2, 8 and 16; anything else becomes 1.
						switch (condition) {
							case 1:
								condition = 1;
								break;
							case 2:
								condition = 2;
								break;
							case 3:
								condition = 8;
								break;
							case 4:
								condition = 16;
								break;
							default:
								condition = 1;
								break;
						}
						out_condition.setData(condition);
						String desCode = msgs[2];
						String name = msgs[3];
						if (!TextUtils.isEmpty(desCode)) {
							point = CldCoordinateConvert.kcode2Cld(sysEnv, desCode);
							if (point != null) {
								out_desPos.setPoint(point);
								out_desPos.setName(name);
							} else {
								return ret;
							}
						} else {
							return ret;
						}
						String passCode = msgs[4];
						if (!TextUtils.isEmpty(passCode)) {
							point = CldCoordinateConvert.kcode2Cld(sysEnv, passCode);
							// A pass or avoid code that converts to a null point, or to an X of 0,
							// is skipped rather than failing the message.
							if (point != null && point.getX() != 0) {
								HMIRPPosition HMIRne = new HMIRPPosition();
								HMIRne.setPoint(point);
								passList.add(HMIRne);
							}
						}
						String avoidCode = msgs[5];
						if (!TextUtils.isEmpty(avoidCode)) {
							point = CldCoordinateConvert.kcode2Cld(sysEnv, avoidCode);
							if (point != null && point.getX() != 0) {
								HMIRPPosition HMIRne = new HMIRPPosition();
								HMIRne.setPoint(point);
								avoidList.add(HMIRne);
							}
						}
						if (msgs[msgs.length - 1].equals("H") && msgs[msgs.length - 2].equals("A")) {
							ret = 0;
						}

					} else if (msgs.length == 14) {
						int index = 0;
						index++;
						int condition = Integer.parseInt(msgs[index]);
						// This mapping differs from the short form: 0 and 3 become 1, 1 becomes 2,
						// 2 becomes 16, 4 becomes 8, and other values become 1.
						switch (condition) {
							case 0:
								condition = 1;
								break;
							case 1:
								condition = 2;
								break;
							case 2:
								condition = 16;
								break;
							case 3:
								condition = 1;
								break;
							case 4:
								condition = 8;
								break;
							default:
								condition = 1;
								break;
						}
						out_condition.setData(condition);

						index++;
						point = CldCoordinateConvert.ciphertextToWorldPatch(sysEnv, msgs[index]);
						if (point != null) {
							out_desPos.setPoint(point);
						} else {
							return ret;
						}
						index += 2;
						// Traced on the long Test sample: index 4 holds B1, so one pass point is
						// read at field 5, index moves to 7 and then to 9. Field 9 holds C0, so no
						// points are read and index ends at 12. A marker containing B is checked
						// before C. A field with neither letter only moves index on by 2.
						for (int i = 0; i < 2; i++) {
							// B开头为途经点，C开头为避让点，其后为点的个数
							int type = 0;
							if (msgs[index].contains("B")) {
								type = 1;
							} else if (msgs[index].contains("C")) {
								type = 2;
							}

							if (type == 1 || type == 2) {
								int passNum = Integer.parseInt(msgs[index].substring(1));
								index++;
								while (passNum > 0) {
									point = CldCoordinateConvert.ciphertextToWorldPatch(sysEnv, msgs[index]);
									HMIRPPosition HMIRne = new HMIRPPosition();
									HMIRne.setPoint(point);
									if (type == 1) {
										passList.add(HMIRne);
									} else {
										avoidList.add(HMIRne);
									}
									passNum--;
									index += 2;
								}
							}
							index += 2;
						}
						// Accepted only when the last field is A and the one before it is H or W.
						if (msgs[msgs.length - 1].equals("A") && (msgs[msgs.length - 2].equals("H") || msgs[msgs.length - 2].equals("W"))) {
							ret = 0;
						}
					}
				}

			} else if (head.startsWith("TNC0") || head.startsWith("TNC1")) {
				// Fields come in groups of flag plus latitude, then longitude, then name, and a
				// short last group still counts. For example, 8 fields give 3 groups, and the last
				// group has no name.
				int step = 0;
				if (msgs.length % 3 == 0) {
					step = msgs.length / 3;
				} else {
					step = msgs.length / 3 + 1;
				}
				int condition = 1;
				if (head.length() >= 3) {
					condition = Integer.valueOf(head.charAt(3));
				}
				switch (condition) {
					case 1:
						condition = 1;
						break;
					case 2:
						condition = 2;
						break;
					case 3:
						condition = 8;
						break;
					case 4:
						condition = 16;
						break;
					default:
						condition = 1;
						break;
				}
				out_condition.setData(condition);
				int i = 0;
				for (i = 0; i < step; i++) {
					String flag = msgs[i * 3].substring(0, 1).toUpperCase();
					double lat = Double.parseDouble(msgs[i * 3].substring(1));
					double lon = Double.parseDouble(msgs[i * 3 + 1]);
					String name = "";
					// Covers a short last group whose name field was dropped by split.
					if (i * 3 + 2 > msgs.length - 1) {
						name = "";
					} else {
						name = msgs[i * 3 + 2];
					}
					// Only TNC11 passes true to geographicToCld; every other TNC0 or TNC1 header
					// passes false.
					if (head.equals("TNC11")) {
						point = CldCoordinateConvert.geographicToCld(sysEnv, lat, lon, true);
					} else {
						point = CldCoordinateConvert.geographicToCld(sysEnv, lat, lon, false);
					}
					HMIRPPosition HMIRne = new HMIRPPosition();
					HMIRne.setPoint(point);
					HMIRne.setName(name);
					// A later D overwrites an earlier one, while P and A groups are appended in
					// message order.
					if (flag.equals("D")) {
						out_desPos.setPoint(point);
						out_desPos.setName(name);
					} else if (flag.equals("P")) {
						passList.add(HMIRne);
					} else if (flag.equals("A")) {
						avoidList.add(HMIRne);
					} else {
						// Any other flag ends the loop early, so i stays below step and the 0
						// below is skipped. L also stores the destination and returns 1; other
						// flags leave -1.
						if (flag.equals("L")) {
							out_desPos.setPoint(point);
							out_desPos.setName(name);
							ret = 1;
						}
						break;
					}
				}
				// The result is 0 only when every group had a D, P or A flag.
				if (i == step) {
					ret = 0;
				}
			}
		}
		return ret;
	}

	/**
	 * Parses first, then does all UI and routing work on the current activity's thread, casting
	 * the current context to Activity. If HFModesManager has no current context, the message is
	 * dropped.
	 */
	public static void handleTnc(final Context context, String msg) {
		final HMIRPPosition desPos = new HMIRPPosition();
		final ArrayList<HMIRPPosition> passList = new ArrayList<HMIRPPosition>();
		final ArrayList<HMIRPPosition> avoidList = new ArrayList<HMIRPPosition>();
		HFWidgetStorage.HFLongResult outLongResult = new HFWidgetStorage.HFLongResult(1);
		final int type = CldTncUtils.parseTnc(msg, desPos, passList, avoidList, outLongResult);

		final Context preConText = HFModesManager.getCurrentContext();
		if (preConText != null) {
			final Integer condition = outLongResult.getData();
			((Activity) preConText).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A running emulation is stopped for every message, even one that failed to
					// parse.
					if (CldNaviEmulator.getInstance().isInEmu()) {
						CldNaviEmulator.getInstance().stop();
					}
					switch (type) {
						case 0:
							CldToast.showToast(preConText, "收到一键导航指令", 0).show();
							// Set before calRoute so the service's timer holds back new messages
							// during calculation.
							CldTncUtils.setTncCalRoute(true);
							HFModesManager.exitMode();
							CldDriveRouteUtil.calRoute(null, desPos, passList, avoidList, condition.intValue(),
									3, false, true);
							break;
						case 1:
							CldToast.showToast(preConText, "收到一键定位指令", 0).show();
							HFModesManager.exitMode();
							// A location request passes only the destination point; the lists and
							// the condition are not used.
							HFModesManager.sendMessage(null, CldModeHome.MSG_ID_TNC_LOCATION, desPos.getPoint(), null);
							break;
						default:
							break;
					}
				}
			});
		}
	}

	/**
	 * Static, so one value is shared across the process.
	 */
	private static boolean	isTncCalRoute	= false;

	/**
	 * 设置是否处于一键导航算路中
	 * @param isCaling
	 */
	public static void setTncCalRoute(boolean isCaling) {
		isTncCalRoute = isCaling;
	}

	public static boolean isTncCalRoute() {
		return isTncCalRoute;
	}
}
