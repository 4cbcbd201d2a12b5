/*
 * Map activity that ties four broadcast receivers to its own lifetime: each one, fetched through
 * getInstance, is registered in onCreate and unregistered in onDestroy.
 */
package cld.proj.scene.map;

import android.os.Bundle;

import cld.proj.broadcast.ProjCldChangeMapScaleReceiver;
import cld.proj.broadcast.ProjCldNaviRectChangeReceiver;
import cld.proj.broadcast.ProjCldSetNaviRect2Receiver;
import cld.proj.broadcast.ProjCldSetNaviRectReceiver;

import com.belbetra.cc.scene.map.CldModeMap;

/**
 * The project's map activity. While it lives, it listens to the head unit's broadcasts that move,
 * resize or zoom the navigation.
 */
public class ProjModeMap extends CldModeMap {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered after super.onCreate, so the base activity is set up before any of these
		// receivers is added.
		ProjCldSetNaviRectReceiver.getInstance().register();
		ProjCldSetNaviRect2Receiver.getInstance().register();
		ProjCldNaviRectChangeReceiver.getInstance().register();
		ProjCldChangeMapScaleReceiver.getInstance().register();
	}

	@Override
	protected void onDestroy() {
		// Receivers are removed before super.onDestroy runs, in the same order they were added in
		// onCreate.
		ProjCldSetNaviRectReceiver.getInstance().unRegister();
		ProjCldSetNaviRect2Receiver.getInstance().unRegister();
		ProjCldNaviRectChangeReceiver.getInstance().unRegister();
		ProjCldChangeMapScaleReceiver.getInstance().unRegister();
		super.onDestroy();
	}
}
