/*
 * Debug panel with two buttons that switch the app's day or night UI through CommonActionExecutor:
 * the day button passes 0 and the night button passes 1.
 */
package com.belbetra.cc.debug;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belbetra.cc.util.ivr.CommonActionExecutor;

public class CldDayNightUITest extends BaseDebugPanel implements View.OnClickListener{

	private Button btnDay = null;
	private Button btnNight = null;
	
	@Override
	public String getDebugTitle() {
		return "白天黑夜UI切换(调试用，会影响白天黑夜模式)";
	}

	@Override
	public View getDebugView(Context ctx) {
		LinearLayout ll = new LinearLayout(ctx);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		btnDay = new Button(ctx);
		btnDay.setText("切换为白天");
		btnDay.setOnClickListener(this);
		btnNight = new Button(ctx);
		btnNight.setText("切换为黑夜");
		btnNight.setOnClickListener(this);
		ll.addView(btnDay);
		ll.addView(btnNight);
		return ll;
	}

	@Override
	public void updateDebugView() {
		
	}
	@Override
	public void onClick(View v) {
		// The clicked view is matched by identity against the buttons built in getDebugView.
		if (v == btnDay){
			CommonActionExecutor.switchDayNightMode(0);
		}else if(v == btnNight){
			CommonActionExecutor.switchDayNightMode(1);
		}
	}

}
