/*
 * Keeps five callback slots, each a plain private field behind a getter and a setter. Setters
 * replace the old callback without checks, and passing null clears the slot. Nothing in this class
 * calls the callbacks itself.
 */
package hmi.mapctrls;

/**
 * Holder of the map drawing callbacks. It is handed to the engine through
 * HPMapAPI.setOnMapListener, and the engine calls the interfaces set here around each map update.
 * Any callback left unset stays null and is skipped.
 */
public class HPMapListener {

	private HPOnBeforeUpdateInterface mOnBeforeUpdate = null;
	private HPOnMasterAfterUpdateInterface mOnMasterAfterUpdate = null;
	private HPOnSlaveAfterUpdateInterface mOnSlaveAfterUpdate = null;
	private HPOnDrawBirdViewSkyInterface mOnDrawSky = null;
	private HPOnNotifyInterface mOnNotify = null;

	/**
	 * Every argument is typed Object, so an implementation has to cast to the engine's classes
	 * itself; the int result goes back to the engine.
	 */
	public interface HPOnBeforeUpdateInterface {
		int OnBeforeUpdate(Object in_ptCurrentSettings, Object in_out_ptScreen,
				Object in_out_ptDisCtrl, Object out_ptSlaveSettings);
	}

	public interface HPOnMasterAfterUpdateInterface {
		int OnMasterAfterUpdate(Object in_ptScreen, int hVSN);
	}

	/**
	 * The method name differs from the master callback's, so one object can implement both
	 * interfaces and tell the two calls apart.
	 */
	public interface HPOnSlaveAfterUpdateInterface {
		int OnSlaveAfterUpdate(Object in_ptScreen, int hVSN);
	}

	public interface HPOnDrawBirdViewSkyInterface {
		/**
		 * The only callback here that returns a boolean instead of an int status.
		 */
		boolean OnDrawBirdViewSky(Object pRect, Object pMapSetting, Object pCenter, int vsn);
	}

	/**
	 * type chooses the meaning of arg1, which arrives untyped.
	 */
	public interface HPOnNotifyInterface {
		int OnNotify(int type, Object arg1);
	}

	public HPOnBeforeUpdateInterface getOnBeforeUpdate() {
		return mOnBeforeUpdate;
	}

	public void setOnBeforeUpdate(HPOnBeforeUpdateInterface listener) {
		mOnBeforeUpdate = listener;
	}

	public HPOnMasterAfterUpdateInterface getOnMasterAfterUpdate() {
		return mOnMasterAfterUpdate;
	}

	public void setOnMasterAfterUpdate(HPOnMasterAfterUpdateInterface listener) {
		mOnMasterAfterUpdate = listener;
	}

	public HPOnSlaveAfterUpdateInterface getOnSlaveAfterUpdate() {
		return mOnSlaveAfterUpdate;
	}

	public void setOnSlaveAfterUpdate(HPOnSlaveAfterUpdateInterface listener) {
		mOnSlaveAfterUpdate = listener;
	}

	public HPOnDrawBirdViewSkyInterface getOnDrawSky() {
		return mOnDrawSky;
	}

	public void setOnDrawSky(HPOnDrawBirdViewSkyInterface listener) {
		mOnDrawSky = listener;
	}

	public HPOnNotifyInterface getOnNotify() {
		return mOnNotify;
	}

	public void setOnNotify(HPOnNotifyInterface listener) {
		mOnNotify = listener;
	}
}
