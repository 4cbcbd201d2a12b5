/*
 * Holds a native mode handle from HFJniLoader, where 0 means nothing is loaded. Call loadMode
 * first; every later query passes the handle to the native side. getNextWidgetData walks a layer's
 * widgets through the pCurWidget cursor, and reset restarts that walk. close releases the handle
 * and zeros both values.
 */
package cnv.hf.widgets;

public class HFModeLoader{
	private long				pModeData		= 0;
	private long				pCurWidget		= 0;
	private HFJniLoader			mJniLoader		= null;
	
	public HFModeLoader() {
		pModeData		= 0;
		pCurWidget		= 0;
		mJniLoader		= new HFJniLoader();
	}

	/**
	 * Returns 0 on success and a fixed nonzero code when the native load gives a null handle.
	 */
	public int loadMode(String modename) {
		pModeData		= mJniLoader.load(modename);
		if(pModeData == 0)
			return 0x0000EA61;
		return 0;
	}

	public int getNumOfLayers() {
		return mJniLoader.getNumOfLayers(pModeData);
	}
	
	public int getOrientation() {
		return mJniLoader.getOrientation(pModeData);
	}
	
	public void close() {
		if(pModeData != 0) {
			mJniLoader.close(pModeData);
		}	
		pModeData = 0;
		pCurWidget = 0;
	}
	
	/**
	 * Advances the native cursor, then reads the result that the loader stored during the call.
	 * The two calls must stay in this order.
	 */
	public HFWidgetStorage.HFBaseStorage getNextWidgetData(int layerID) {
		pCurWidget = mJniLoader.getNextWidgetData(pModeData, layerID, pCurWidget);
		return mJniLoader.getWidgetData();
	}
	
	public int getLayerData(int layerIndex, HFWidgetStorage.HFLayerStorage layerStorage) {
		return mJniLoader.getLayerData(pModeData, layerIndex, layerStorage);
	}
	public int getModeData( HFWidgetStorage.HFModeStorage modeStorage) {
		return  mJniLoader.getModeData(pModeData, modeStorage);
	}
	
	public void reset() {
		pCurWidget = 0;
	}
}
