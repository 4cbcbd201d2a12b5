/*
 * Debug panel that shows turn-guidance text lines in a scrolling text view. show and dismiss keep
 * the static instance set only while the panel is open. The static updateDebugView(Object) can
 * therefore be called from anywhere, and it does nothing when no panel is shown.
 */
package com.belbetra.cc.debug;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

public class CldGuideInfoTest extends BaseDebugPanel {
	static CldGuideInfoTest instance = null;
	TextView tv = null;
	
	@Override
	public String getDebugTitle() {
		return "转向信息";
	}

	@Override
	public View getDebugView(Context ctx) {
		ScrollView sv = new ScrollView(ctx);
		tv = new TextView(ctx);
		tv.setTextColor(Color.BLACK);
		sv.addView(tv, -1, 400);
		return sv;
	}

	@Override
	public void updateDebugView() {
	}
	
	@Override
	public void show(Context ctx, boolean flag) {
		super.show(ctx, flag);
		instance = this;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		instance = null;
	}
	
	public static void updateDebugView(Object object) {
		if (instance == null || instance.tv == null) {
			return;
		}
		// Only String arrays are shown; null entries are skipped but keep their index, so {"a",
		// null, "c"} shows "0-->a" and "2-->c".
		if (object instanceof String[]) {
			String[] info = (String[]) object;
			StringBuilder builder = new StringBuilder();
			for (int i = 0, len = info.length; i < len; ++i) {
				String string = info[i];
				if (string != null) {
					builder.append(i + "-->" + string);
					builder.append("\n");
				}
			}
			final String str = builder.toString();
			final TextView view = instance.tv;
			// Posting sets the text on the view's own thread, so callers running on other threads
			// can use this method.
			view.post(new Runnable() {
				@Override
				public void run() {
					view.setText(str);
				}
			});
		}
	}
}
