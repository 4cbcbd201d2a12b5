/*
 * Rewrites TTS text before it is spoken and reports when playback starts and stops. onTextReplace
 * switches on the voice ID. ID 178, and a -1 prompt equal to a fixed string, get the navigation
 * start text. ID 20 starts watching for the destination direction, later -1 prompts are scanned
 * for it, and ID 174 sends whatever was captured. Any -1 prompt containing a listed keyword is
 * rewritten through the two parallel arrays. onStart and OnStop forward play and stop states to
 * the protocol handler, and OnStop first calls the static stop listener.
 */
package com.belbetra.cc.listener;

import android.text.TextUtils;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.sound.CldVoiceApi;
import com.belbetra.support.prot.NaviProtocolManager;

import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;

public class CldTTsTextRepalceListener extends CldVoiceApi.TTsTextRepalceListener {
	public static interface onPlayStopListener{
		void onStop();
	}
	/**
	 * A single static listener is shared by all instances; each call to the setter replaces it.
	 */
	private static onPlayStopListener onPlayStopListener = null;
	protected static final String DEST_IN_ROAD = "目的地位于道路";	//导航结束播报的字符串开头一部分 
	/**
	 * Set by voice ID 20 and cleared once a direction is found or when voice ID 174 arrives; it
	 * carries state across calls.
	 */
	protected boolean isStartFoundDirection = false ;				//起始是否播报方向标志位
	protected String mDestDirection = null ;						//目的地点播报的方向
	/**
	 * Works in parallel with repalceString: entry i here is replaced by entry i there, so both
	 * arrays must keep the same length and order.
	 */
	String[] needDealString = {"_", "\u957f\u574d", "\u725b\u884c\u8857", "\u73f2\u6625", "\u73f2\u4e4c\u9ad8\u901f",
			"\u56e2\u9642", "\u56ed\u535a\u56ed\u505c\u8f66\u573a", "\u5953\u5c71", "\u978b\u884c",
			"\u53cc\u6d41\u533a", "\u95fd\u4faf\u53bf", "\u5357\u5821", "\u5b81\u5f3a", "\u957f\u5927\u96d5\u5851",
			"\u5b85\u6025\u9001", "\u6c8c\u53e3", "\u6c8c\u6d77", "\u6c8c\u9f99", "\u6c8c\u8def", "\u6c8c\u5357",
			"\u6c8c\u9633", "\u6c8c\u6cb3", "\u94c5\u5c71", "\u957f\u6e74", "\u9716\u78d0", "\u91cd\u767e\u8d85\u5e02",
			"\u6beb\u5dde", "\u5317\u5821", "\u7f8e\u5730", "\u6728\u6a28\u5730"};
	String[] repalceString = {"", "\u957f[=chang2]\u574d", "\u725b\u884c[=hang2]\u8857", "\u73f2[=hun2]\u6625",
			"\u73f2[=hun2]\u4e4c\u9ad8\u901f", "\u56e2\u9642[=pi2]",
			"\u56ed\u535a\u56ed[=yuan2]\u3001\u505c\u8f66\u573a", "\u5953[=zha1]\u5c71", "\u978b\u884c[=hang2]",
			"\u53cc\u6d41\u533a[=qu1]", "\u95fd\u4faf[=hou4]\u53bf", "\u5357\u5821[=pu4]", "\u5b81\u5f3a[=qiang2]",
			"\u957f[=chang2]\u5927\u96d5\u5851", "\u5b85[=zhai2]\u6025\u9001\u3001", "\u6c8c[=zhuan4]\u53e3",
			"\u6c8c[=zhuan4]\u6d77", "\u6c8c[=zhuan4]\u9f99", "\u6c8c[=zhuan4]\u8def", "\u6c8c[=zhuan4]\u5357",
			"\u6c8c[=zhuan4]\u9633", "\u6c8c[=zhuan4]\u6cb3", "\u94c5[=yan2]\u5c71", "\u957f\u6e74[=ban4]",
			"\u9716\u78d0[=pan2]", "\u91cd[=chong2]\u767e\u8d85\u5e02", "\u6beb[=bo2]\u5dde",
			"\u5317[=bei3]\u5821[=pu4]", "\u7f8e\u5730[=di4]", "\u6728\u6a28\u5730[=di4]"};

	/**
	 * Returns true as soon as any keyword occurs in the text; the first entry matches any
	 * underscore.
	 */
	protected boolean isNeedChangePlayText(String playText) {
		if (TextUtils.isEmpty(playText))
			return false;
		for (String text : needDealString) {
			if (playText.contains(text))
				return true;
		}
		return false;
	}

	/**
	 * 处理需要变声关键字信息
	 * @param text
	 * @return
	 */
	public String dealPlayText(final String text) {
		String playText = text;
		if (!TextUtils.isEmpty(playText)) {
			// Replacements run in array order, each on the previous result, and replaceAll reads
			// each entry as a regular expression.
			for (int i = 0; i < needDealString.length; i++) {
				playText = playText.replaceAll(needDealString[i],
						repalceString[i]);
			}
		}
		return playText;
	}

	@Override
	public int onTextReplace(int lVoiceID, final String in_SrcText,HPDefine.HPString in_DstText) {
		int resvalue = 0;
		// The result is 1 here, and the text may be rewritten again by the keyword step at the
		// end.
		if (178 == lVoiceID) {
			if (in_DstText == null)
				in_DstText = new HPDefine.HPString();
			HPGuidanceAPI.HPGDInfo gdInfo = CldGuide.getGdInfo(true);
			String nvText = CldModeUtils.GetNvStartText(gdInfo);
			if (nvText != null)
				in_DstText.setData(nvText);
			//由在线算路切换为离线算路时，清空播报内容
			if (CldRoute.isYWOnline2Offline()){
				in_DstText.setData("");
				CldRoute.setYWOnline2Offline(false);
			}
			resvalue = 1;			
		} else if (20 == lVoiceID){
			isStartFoundDirection = true ;											//是从起点开始找方向
			mDestDirection = null ;													//清空方向值
		} else if (isStartFoundDirection && (-1 == lVoiceID)) {	
			if (null != in_SrcText){
				// Only the single character right after the DEST_IN_ROAD prefix is kept. If the
				// prefix ends the text, nothing is taken and the search stays active for later
				// prompts.
				int iStartIndex = in_SrcText.indexOf(DEST_IN_ROAD);					//目的地位于道路的方向位置索引
				if (iStartIndex > -1){												//如果在这句播报找到了方向值，则取出来
					int iCurrntIndex = iStartIndex + DEST_IN_ROAD.length();
					if ((iCurrntIndex +1) <= in_SrcText.length()){
						mDestDirection = (in_SrcText.substring(iCurrntIndex,iCurrntIndex+1));		//得到方向值
						isStartFoundDirection = false ;								//得到目的地的方向值，将标识位反初始化
					}
				}
			}
		} else if (174 == lVoiceID) { //导航结束的时候重置
			isStartFoundDirection = false ;
			// mDestDirection is sent as it stands, so it is null if no direction was found after
			// voice ID 20.
			HFModesManager.sendMessage(null, CldModeUtils.CLDMessageId.MSG_ID_GUIDE_ON_GET_DEST_DIRECTION, mDestDirection, null);
		} else if (-1 == lVoiceID&&!TextUtils.isEmpty(in_SrcText)&& in_SrcText.equals("返航成功")) {
			HPGuidanceAPI.HPGDInfo gdInfo = CldGuide.getGdInfo(true);
			String nvText = CldModeUtils.GetNvStartText(gdInfo);
			if (nvText != null)
				in_DstText.setData(nvText);
			// Returning here skips the keyword rewrite below.
			return 1;
		}
		// This also runs after the direction-scanning branch, so a single -1 prompt can both
		// supply the direction and be rewritten.
		if ((-1 == lVoiceID) && !TextUtils.isEmpty(in_SrcText)
				&& isNeedChangePlayText(in_SrcText)) {
			if (in_DstText == null) {
				in_DstText = new HPDefine.HPString();
			}
			in_DstText.setData(dealPlayText(in_SrcText));
			resvalue = 1;
		}
		return resvalue;
	}

	/**
	 * Play maps to 0 and stop to 1; any other status returns without sending, and nothing is sent
	 * when no voice-play handler is registered.
	 */
	void sendBroadcastVoiceProtocol(TTSPlayVoiceStatus inVoiceStatus) {
        int state;
        switch (inVoiceStatus) {
            case eSBVP_Play:
                state = 0;
                break;
            case eSBVP_Stop:
                state = 1;
                break;
            default:
                return;
        }
        if (NaviProtocolManager.getIns().getProtVoicePlay() != null) {
			NaviProtocolManager.getIns()
					.getProtVoicePlay()
					.onVoicePlay(state);
        }
    }
	
	enum TTSPlayVoiceStatus{
        eSBVP_None, eSBVP_Play, eSBVP_Stop
    }
	
	@Override
	public int onStart() {
        sendBroadcastVoiceProtocol(TTSPlayVoiceStatus.eSBVP_Play);
		return 0;
	} 
	
	@Override
    public int OnStop(){
      // The local stop listener is notified before the protocol handler hears of the stop.
      if(null != onPlayStopListener){
    	  onPlayStopListener.onStop();
      }
      sendBroadcastVoiceProtocol(TTSPlayVoiceStatus.eSBVP_Stop);
      return 0;
    }

	public static void setOnPlayStopListener(onPlayStopListener listener) {
		onPlayStopListener = listener;
	}
}
