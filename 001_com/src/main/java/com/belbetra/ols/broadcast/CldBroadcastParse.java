/*
 * Maps the broadcast server's JSON reply, whose fields all arrive as strings, onto the typed
 * CldBroadcastInfo that the listener receives.
 */
package com.belbetra.ols.broadcast;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CldBroadcastParse {

	public static class BroadcastProt {
		public String errcode;
		public String errmsg;
		public String t;
		public String num;
		public List<ProtDatas> data;

		public static class ProtDatas {
			public String eventid;
			public String startx;
			public String starty;
			public String distance;
			public String sameroad;
			public String type;
			public String content;
		}
		
		public void protParse(CldBroadcastParam.CldBroadcastInfo info) {
			// Empty or missing numeric fields are skipped and the target keeps its own default; a
			// non-numeric value throws NumberFormatException.
			if (!TextUtils.isEmpty(num)) {
				info.setPlayNum(Integer.valueOf(num));
			}

			// The list is set even when data is null, so info ends up with an empty list rather
			// than none.
			ArrayList<CldBroadcastParam.CldBroadcastDetail> list = new ArrayList<CldBroadcastParam.CldBroadcastDetail>();
			if (data != null) {
				for (ProtDatas item : data) {
					CldBroadcastParam.CldBroadcastDetail detail = new CldBroadcastParam.CldBroadcastDetail();
					if (!TextUtils.isEmpty(item.eventid)) {
						detail.setEventId(Integer.valueOf(item.eventid));
					}
					if (!TextUtils.isEmpty(item.startx)) {
						detail.setStartx(Long.valueOf(item.startx));
					}
					if (!TextUtils.isEmpty(item.starty)) {
						detail.setStarty(Long.valueOf(item.starty));
					}
					if (!TextUtils.isEmpty(item.distance)) {
						detail.setDistance(Integer.valueOf(item.distance));
					}
					if (!TextUtils.isEmpty(item.sameroad)) {
						// Any non-empty value other than "0" counts as the same road, e.g. "1" or
						// "2" both give true.
						detail.setSameRoad(!item.sameroad.equals("0"));
					}
					if (!TextUtils.isEmpty(item.type)) {
						detail.setType(Integer.valueOf(item.type));
					}
					// content is copied even when it is null or empty.
					detail.setContent(item.content);
					list.add(detail);
				}
			}
			info.setBroadcastList(list);
		}
	}
}
