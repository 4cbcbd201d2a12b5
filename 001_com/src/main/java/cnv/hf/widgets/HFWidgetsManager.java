/*
 * Builds widgets by numeric type code for a single context. A create listener registered with
 * HFModesManager is asked first, and any non-null result it gives is returned as is. Otherwise a
 * switch constructs the built-in widget for the type, passing the same context and data. Combox,
 * SearchEdit and every code without a case yield null, so callers must handle a null result.
 */
package cnv.hf.widgets;

import android.content.Context;
import android.util.Log;

public class HFWidgetsManager 
{
	private Context mContext = null;
	
	public HFWidgetsManager(Context context)
	{
		mContext = context;		
	}
	
	/**
	 * Type codes from 0 to 29 without gaps; createWidget and the create listener both receive them
	 * as plain ints.
	 */
	public class HFWidgetType
	{
		public static final int eWidgetType_Nothing = 0;
		public static final int eWidgetType_Button = 1;
		public static final int eWidgetType_RadioButton = 2;
		public static final int eWidgetType_Checkbox = 3;
		public static final int eWidgetType_Label = 4;
		public static final int eWidgetType_Edit = 5;
		public static final int eWidgetType_SearchEdit = 6;
		public static final int eWidgetType_Combox = 7;
		public static final int eWidgetType_Image = 8;
		public static final int eWidgetType_Animation = 9;
		public static final int eWidgetType_List = 10;
		public static final int eWidgetType_Progress = 11;
		public static final int eWidgetType_ScrollView = 12;
		public static final int eWidgetType_TabBar = 13;
		public static final int eWidgetType_Layer = 14;
		public static final int eWidgetType_PickerView = 15;
		public static final int eWidgetType_ActionSheet = 16;
		public static final int eWidgetType_WebView = 17;
		public static final int eWidgetType_PageControl = 18;
		public static final int eWidgetType_MessageBox = 19;
		public static final int eWidgetType_Mode = 20;
		public static final int eWidgetType_MapView = 21;
		public static final int eWidgetType_NavigatorBar = 22;
		public static final int eWidgetType_Custom = 23;
		public static final int eWidgetType_Slider = 24;
		public static final int eWidgetType_VarLabel = 25;
		public static final int eWidgetType_ImageList = 26;
		public static final int eWidgetType_ListItem = 27;
		public static final int eWidgetType_Marquee = 28;
		public static final int eWidgetType_Numbers = 29;
	}
	
	/**
	 * The return type is Object because a listener may supply any object, not only the built-in
	 * widget classes.
	 */
	public Object createWidget(int eWidgetType, Object data)
	{
		Object retWidget = null;
		
		HFWidgetCreateInterface listener = HFModesManager.getWidgetCreateListener();
		if(listener != null)
		{
			// A listener returns null to let the built-in switch handle the type.
			retWidget = listener.OnWidgetCreate(mContext, eWidgetType, data);
		}
		
		if(retWidget != null)
		{
			return retWidget;
		}
		
		switch (eWidgetType) 
		{
			case HFWidgetType.eWidgetType_Animation:
				retWidget = new HFAnimationWidget(mContext, data);
				break;
			case HFWidgetType.eWidgetType_Button:
				retWidget = new HFButtonWidget(mContext, data);
				break;
			case HFWidgetType.eWidgetType_Checkbox:
				retWidget = new HFCheckBoxWidget(mContext, data);
				break;
			case HFWidgetType.eWidgetType_Combox:
				break;
			case HFWidgetType.eWidgetType_Edit:
				retWidget = new HFEditWidget(mContext, data);
				break;
			case HFWidgetType.eWidgetType_Image:
				retWidget = new HFImageWidget(mContext, data);
				break;
			case HFWidgetType.eWidgetType_Label:
				retWidget = new HFLabelWidget(mContext, data);
				break;
			case HFWidgetType.eWidgetType_List:
				// The List type builds an expandable list widget.
				retWidget = new HFExpandableListWidget(mContext, data);
				break;
			case HFWidgetType.eWidgetType_Progress:
				retWidget = new HFProgressWidget(mContext, data);
				break;
			case HFWidgetType.eWidgetType_RadioButton:
				retWidget = new HFRadioButtonWidget(mContext, data);
				break;
			case HFWidgetType.eWidgetType_TabBar:
				retWidget = new HFTabBarWidget(mContext, data);
				break;
			case HFWidgetType.eWidgetType_Layer:
				// A null context is only logged; the layer is still built with it.
				if(mContext == null)
				{
					Log.e("CLDLOGTAG", "context is null.\n");
				}
				retWidget = new HFLayerWidget(mContext, data);
				break;
			case HFWidgetType.eWidgetType_SearchEdit:
				break;
			case HFWidgetType.eWidgetType_PageControl:
				// The data for this type must be page-control storage, or the pager widget's cast
				// throws.
				retWidget = new HFViewPagerWidget(mContext, data);
				break;
			case HFWidgetType.eWidgetType_MapView:
				retWidget = new HFMapWidget(mContext, data);
				break;
			case HFWidgetType.eWidgetType_Slider:
				retWidget = new HFSliderWidget(mContext, data);
				break;
			case HFWidgetType.eWidgetType_VarLabel:
				retWidget = new HFVarLabelWidget(mContext, data);
				break;
			case HFWidgetType.eWidgetType_ImageList:
				retWidget = new HFImageListWidget(mContext, data);
				break;
		}
		
		return retWidget;
	}
	
	/**
	 * Lets the app replace or add widget types; whatever non-null object it returns is handed back
	 * to the caller of createWidget instead of a built-in widget.
	 */
	public interface HFWidgetCreateInterface
	{
		public abstract Object OnWidgetCreate(Context context, int iWidgetType, Object data);
	}
}
