/*
 * Wraps an Android ListView as a framework widget whose rows are HFListItem objects built from
 * HFListStorage data. The constructor creates the item list, fills it from the storage, then hands
 * an HFDelegateWidget built over this widget to the ListView as its adapter. Taps on rows reach
 * the registered HFOnListItemClickInterface in one of two ways: through the ListView's own
 * item-click listener, or through performItemClick. In both cases the row view is passed on as an
 * HFLayerWidget.
 */
package cnv.hf.widgets;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class HFListWidget extends HFBaseWidget {
	
	public class HFListStyle {
		public final static int eListStyle_Normal = 1;
		public final static int eListStyle_Feature = 2;
		public final static int eListStyle_NormalPreferences = 3;
		public final static int eListStyle_FeaturePreferences = 4;
	}
	
	private short gapOfItems;
	private int listStyle;
	private HFDelegateWidget mDelegate = null;
	private HFAdapterWidget mAdapter = null;
	
	private ArrayList<HFListItem> listItems = null;
	private HFOnListItemClickInterface mOnItemClickListener = null;
	
	/**
	 * listItems is created after super returns and before initListMembers fills it. The ListView
	 * cast further down requires setHolder to have set the object by the time super returns.
	 */
	public HFListWidget(Context context, Object widgetData) {
		super(context, widgetData);
		listItems = new ArrayList<HFListWidget.HFListItem>();
		initListMembers(widgetData);
		
		mDelegate = new HFDelegateWidget(this);
		
		((ListView)this.getObject()).setAdapter(mDelegate);
	}

	@Override
	protected void setHolder(Context context, Object widgetData) {
		this.setObject(new ListView(context));
	}
	
	/**
	 * The data must be an HFListStorage, or the cast throws ClassCastException. Null data leaves
	 * the style at 0 and the list empty. Each stored item is wrapped in an HFListItem that uses
	 * the ListView's context, so the holder must already exist.
	 */
	private void initListMembers(Object widgetData) {
		HFWidgetStorage.HFListStorage btnData =
			(HFWidgetStorage.HFListStorage)widgetData;
		if (btnData != null) {
			int index = 0;
			
			this.setListStyle(btnData.getListStyle());
			
			for (index = 0; index < btnData.getNumOfListItems(); index++) {
				this.addItem(new HFListItem(getObject().getContext(), btnData.getItem(index)));
			}
			
			return;
		}
	}

	public short getGapOfItems() {
		return gapOfItems;
	}

	public void setGapOfItems(short gapOfItems) {
		this.gapOfItems = gapOfItems;
	}

	public int getListStyle() {
		return listStyle;
	}

	public void setListStyle(int listStyle) {
		this.listStyle = listStyle;
	}
	
	protected int getNumOfListItems() {
		return listItems.size();
	}
	
	/**
	 * Appends with no duplicate check, so the same item added twice appears twice.
	 */
	public void addItem(HFListItem item) {
		listItems.add(item);
	}
	
	protected HFListItem getItem(int index) {
		return listItems.get(index);
	}
	
	public HFAdapterWidget getAdapter() {
		return mAdapter;
	}

	public void setAdapter(HFAdapterWidget adapter) {
		mAdapter = adapter;
	}
	
	public HFOnListItemClickInterface getOnItemClickListener() {
		return mOnItemClickListener;
	}

	/**
	 * The callback is stored even when no ListView exists yet. In that case nothing is registered
	 * with the ListView, and only performItemClick can reach the callback.
	 */
	public void setOnItemClickListener(
			HFOnListItemClickInterface onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
		if (getObject() != null)
			((ListView)this.getObject()).setOnItemClickListener(mOnListItemClickListener);
	}

	/**
	 * This one listener is shared by every registration. The ListView's context must implement
	 * HFModeWidget, and each row view must be an HFLayerWidget, or the casts throw.
	 */
	private AdapterView.OnItemClickListener mOnListItemClickListener = 
		new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HFModeWidget hfMode = (HFModeWidget)parent.getContext();
			HFListWidget hfListWidget = null;
			if (parent != null) {
				// Maps the ListView back to the framework widget that owns it. That widget becomes
				// the first callback argument.
				hfListWidget = 
						(HFListWidget)hfMode.findWidgetByObject(parent);
			}
			
			if (mOnItemClickListener != null)
				mOnItemClickListener.OnClick(hfListWidget, 
						(HFLayerWidget)view, position);
		}
	};
	
	/**
	 * Returns true only when the callback actually ran. indexOfChild counts visible children only
	 * and gives -1 when listItem is not a child. For example, the third visible row yields 2.
	 */
	protected boolean performItemClick(HFLayerWidget listItem) {
		if (listItem != null && mOnItemClickListener != null) {
			ListView listView = (ListView)this.getObject();
			if (listView != null) {
				int position = listView.indexOfChild(listItem);
				mOnItemClickListener.OnClick(this, listItem, position);
				return true;
			}
		}
		
		return false;
	}
	
	public static interface HFOnListItemClickInterface {
		public void OnClick(HFBaseWidget listWidget, HFLayerWidget layerWidget, int index);	
	}
	
	public static interface HFAdapterWidget {
		public int getItemCount();
		public View getItemData(int index, View convertView);
	}
	
	/**
	 * This is an inner, non-static class, so an item can only be created through an enclosing
	 * HFListWidget instance.
	 */
	public class HFListItem extends HFButtonWidget {

		private int listItemType;
		private HFLayerWidget layerWidget = null;
		
		/**
		 * The type defaults to Normal. initListItemMembers overrides it only when storage data is
		 * given.
		 */
		public HFListItem(Context context, Object widgetData) {
			super(context, widgetData);
			setListItemType(HFListItemType.eListItemType_Normal);
			initListItemMembers(widgetData);
		}
		
		/**
		 * The layer is resolved by id through the mode that owns this item's context. An unknown
		 * id or a missing mode leaves layerWidget null.
		 */
		private void initListItemMembers(Object widgetData) {
			HFWidgetStorage.HFListItemStorage btnData = 
				(HFWidgetStorage.HFListItemStorage)widgetData;
			if (btnData != null) {				
				this.setListItemType(btnData.getItemType());
				this.setLayerWidget(findLayerById(btnData.getLayerId()));
			}
		}
		
		private HFLayerWidget findLayerById(int layerId) {
			HFModeWidget hfMode = (HFModeWidget)getObject().getContext();
			HFLayerWidget hfLayer = null;
			if (hfMode != null) {
				hfLayer = hfMode.findLayerById(layerId);
			}
			
			return hfLayer;
		}
		
		public HFLayerWidget getLayerWidget() {
			return layerWidget;
		}

		public void setLayerWidget(HFLayerWidget layerWidget) {
			this.layerWidget = layerWidget;
		}

		public int getListItemType() {
			return listItemType;
		}

		public void setListItemType(int listItemType) {
			this.listItemType = listItemType;
		}

		public class HFListItemType {
			public final static int eListItemType_Normal = 1;
			public final static int eListItemType_Divider = 2;
			public final static int eListItemType_Header = 3;
			public final static int eListItemType_Footor = 4;
		}
		
		public class HFListItemTypeExt {
			public final static int eListItemTypeExt_None = 1;
			public final static int eListItemTypeExt_DisclosureIndicator = 2;
			public final static int eListItemTypeExt_DetailDisclosureButton = 3;
			public final static int eListItemTypeExt_Checkmark = 4;
			public final static int inteListItemTypeExt_Pull = 5;
			public final static int eListItemTypeExt_Swipe = 6;
			public final static int eListItemTypeExt_PullSwipe = 7;
		}
	}
}
