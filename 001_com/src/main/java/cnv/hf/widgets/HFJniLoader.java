/*
 * Bridges Java and native code that reads a widget layout file. A path is loaded into a native
 * handle (a long). That handle is then passed to the layer, mode, orientation and widget-iteration
 * calls, and finally to close. createWidgetData supplies empty storage objects matching a numeric
 * widget type, and getGBKBytes converts Java strings to GBK bytes.
 */
package cnv.hf.widgets;

import java.io.UnsupportedEncodingException;

public class HFJniLoader
{
	private Object widgetData = null;
	public HFJniLoader ()
	{
		widgetData = null;
	}
	
	/**
	 * Casts the stored object to the base storage type; a null field gives null.
	 */
	public HFWidgetStorage.HFBaseStorage getWidgetData ()
	{
		return (HFWidgetStorage.HFBaseStorage)widgetData;
	}
	/**
	 * Returns null for null input or when the GBK charset is not supported, after printing the
	 * stack trace.
	 */
	public byte[] getGBKBytes(String uniStrings)
	{
		if(uniStrings != null)
		{
			try
			{
				return uniStrings.getBytes("GBK");
			}
			catch(UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Fills the given layer storage object through the native call for the layer at layerIndex
	 * under the handle.
	 */
	public int getLayerData (long pdata, int layerIndex, HFWidgetStorage.HFLayerStorage layer)
	{
		return hfGetLayerData (pdata, layerIndex, layer);
	}
	
	public int getModeData (long pdata, HFWidgetStorage.HFModeStorage mode)
	{
		return hfGetModeData (pdata, mode);
	}
	
	/**
	 * Maps each listed type code to a new, empty storage object. Codes not listed, such as 7, 12,
	 * 14 to 17, 19, 20, 22 and 23, return null, so callers must check the result.
	 */
	public Object createWidgetData (int eWidgetType)
	{
		HFWidgetStorage.HFBaseStorage widgetData = null;
		
		switch (eWidgetType)
		{
			case 1:
				widgetData = new HFWidgetStorage.HFButtonStorage ();
				break;
			case 2:
				widgetData = new HFWidgetStorage.HFRadioButtonStorage ();
				break;
			case 3:
				widgetData = new HFWidgetStorage.HFCheckBoxStorage ();
				break;
			case 4:
				widgetData = new HFWidgetStorage.HFLabelStorage ();
				break;
			case 5:
				widgetData = new HFWidgetStorage.HFEditStorage ();
				break;
			case 6:
				widgetData = new HFWidgetStorage.HFSearchEditStorage ();
				break;
			case 8:
				widgetData = new HFWidgetStorage.HFImageStorage ();
				break;
			case 9:
				widgetData = new HFWidgetStorage.HFAnimationStorage ();
				break;
			case 10:
				widgetData = new HFWidgetStorage.HFExpandableListStorage ();
				break;
			case 11:
				widgetData = new HFWidgetStorage.HFProgressStorage ();
				break;
			case 13:
				widgetData = new HFWidgetStorage.HFTabBarStorage ();
				break;
			case 18:
				widgetData = new HFWidgetStorage.HFPageControlStorage ();
				break;
			case 21:
				widgetData = new HFWidgetStorage.HFMapStorage ();
				break;
			case 24:
				widgetData = new HFWidgetStorage.HFSliderStorage ();
				break;
			case 25:
				widgetData = new HFWidgetStorage.HFVarLabelStorage ();
				break;
			case 26:
				widgetData = new HFWidgetStorage.HFImageListStorage ();
				break;
			default:
				widgetData = null;
				break;
		}
		return widgetData;
	}
	
	private native int hfGetLayerData (long pdata, int layerIndex, Object layer);
	private native int hfGetModeData (long pdata, Object mode);
	public native void close (long pdata);
	/**
	 * Takes the handle, the layer index and the previously returned widget value and returns a
	 * native value; the caller passes each result back in as prevWidget.
	 */
	public native long getNextWidgetData (long pdata, int layerIndex, long prevWidget);
	public native int getNumOfLayers (long pdata);
	public native int getOrientation (long pdata);
	public native long load (String path);
}
