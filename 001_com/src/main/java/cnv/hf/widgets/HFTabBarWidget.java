/*
 * Wraps an Android TabHost whose tab indicators and contents are HFLayerWidget layers built from
 * an HFTabBarStorage. setHolder assembles the TabHost with a TabWidget and a FrameLayout content
 * area inside a vertical LinearLayout. The constructor then creates one HFTabItem per stored tab,
 * and each item asks the HFModeWidget context to create its indicator and content layers. Each tab
 * is registered under its indicator's name, which is also set as the indicator's tag, and a
 * TabContentMethodFactory resolves content by that name through mTabItems. Lookups by name scan
 * indicator tags, and touching a radio button inside an indicator selects that tab through its
 * parent's tag.
 */
package cnv.hf.widgets;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

public class HFTabBarWidget extends HFBaseWidget {

	// Class
	// ==============================================================================================
	protected class HFTabItem extends HFBaseWidget {

		// Member
		private HFLayerWidget mTabWidget;
		/**
		 * Indicator and content are created as separate layers, and only the indicator's name is
		 * copied to the item; findTabContentByTag matches on that name.
		 */
		private HFLayerWidget mTabcontent;

		// Initialize
		public HFTabItem(Context context, Object widgetData) {
			super(context, widgetData);
			initTabItemMembers(context, widgetData);
		}

		// Method
		public HFLayerWidget getTabWidget() {
			return mTabWidget;
		}

		public void setTabWidget(HFLayerWidget tabWidget) {
			mTabWidget = tabWidget;
		}

		public HFLayerWidget getTabcontent() {
			return mTabcontent;
		}

		public void setTabcontent(HFLayerWidget tabcontent) {
			mTabcontent = tabcontent;
		}

		// Initialize Members
		private void initTabItemMembers(Context context, Object widgetData) {
			// The context must be an HFModeWidget and widgetData an HFTabItemStorage, or the casts
			// throw ClassCastException. If the indicator layer cannot be created, the item keeps
			// its existing name.
			HFWidgetStorage.HFTabItemStorage pData = (HFWidgetStorage.HFTabItemStorage) widgetData;
			if(pData != null && context != null) {
				// Create Widget for TabWidget
				HFLayerWidget tabWidget = createLayerById(context, pData.getTabWidgetId());
				if(tabWidget != null) {
					setName(tabWidget.getName());
					setTabWidget(tabWidget);
				}

				// Create Widget for Tabcontent
				HFLayerWidget tabcontent = createLayerById(context, pData.getTabcontentId());
				setTabcontent(tabcontent);
			}
		}

		protected HFLayerWidget findLayerById(Context context, int layerid) {
			HFLayerWidget layer = null;
			HFModeWidget mode = (HFModeWidget) context;
			if(mode != null) {
				layer = mode.findLayerById(layerid);
			}
			return layer;
		}

		/**
		 * Creates a new layer through HFModeWidget.createLayerWidgets, whereas findLayerById looks
		 * up one the mode already has. A null context returns null.
		 */
		protected HFLayerWidget createLayerById(Context context, int layerid) {
			HFLayerWidget layer = null;
			HFModeWidget mode = (HFModeWidget) context;
			if(mode != null) {
				layer = mode.createLayerWidgets(layerid);
			}
			return layer;
		}
	}

	private class TabContentMethodFactory implements TabHost.TabContentFactory {

		// Member
		private Object mObject = null;

		// Initialize
		public TabContentMethodFactory (Object object) {
			mObject = object;
		}

		// Method
		@Override
		public View createTabContent(String tag) {
			// TabHost passes the tag given to newTabSpec, which addTab sets to the tab's name. The
			// result is null when no item has that name.
			View retView = null;
			HFTabBarWidget object = (HFTabBarWidget) mObject;
			if(object != null) {
				retView = object.findTabContentByTag(tag);
			}
			return retView;
		}
	}

	// Member
	private ArrayList<HFTabItem> mTabItems = null;

	// TabBar Style
	private int tabStyle;

	// Initialize
	// ==============================================================================================
	public HFTabBarWidget(Context context, Object widgetData) {
		// Field initializers, including mOnTabTouchListener, run after super returns, so the
		// listener exists before initTabBarMembers adds tabs. mTabItems must be created before
		// initTabBarMembers, which fills it.
		super(context, widgetData);
		mTabItems = new ArrayList<HFTabItem>();
		initTabBarMembers(widgetData);
	}

	@Override
	protected void setHolder(Context context, Object widgetData) {
		// Create TabHost
		TabHost tabhost = new TabHost(context);
		// TabHost.setup() finds the TabWidget and content FrameLayout by these fixed framework
		// ids, so setup() has to run after the layout holding them is attached. The other methods
		// cast getObject() back to TabHost.
		tabhost.setId(android.R.id.tabhost);

		// Create TabWidget
		TabWidget tabwidget = new TabWidget(context);
		tabwidget.setId(android.R.id.tabs);

		// Create Tabcontent
		FrameLayout tabcontent = new FrameLayout(context);
		tabcontent.setId(android.R.id.tabcontent);

		// Create Binder(Linear Layout)
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(tabwidget);
		layout.addView(tabcontent);

		// Add widget
		tabhost.addView(layout);

		// Setup TabHost
		tabhost.setup();

		// Set Widget Object
		setObject(tabhost);
	}

	private void initTabBarMembers(Object widgetData) {
		HFWidgetStorage.HFTabBarStorage pData = (HFWidgetStorage.HFTabBarStorage) widgetData;
		if (pData != null) {
			setTabStyle(pData.getTabStyle());
			// One factory is shared by all tabs; it holds this widget and looks up content only
			// when TabHost asks for it.
			TabHost.TabContentFactory methodfactory = new TabContentMethodFactory(this);
			// Each item is added to mTabItems even when addTab skips it because its indicator
			// layer is missing, so positions in mTabItems can differ from tab indices. Content
			// lookup goes by name, not position.
			for (int i = 0; i < pData.getNumOfTabs(); i++) {
				// Create Tab
				HFTabItem tabitem = new HFTabItem(getObject().getContext(),
						pData.getTab(i));

				// Add to ArrayList
				mTabItems.add(tabitem);

				// Add Tab
				addTab(tabitem.getName(), tabitem.getTabWidget(), methodfactory);
			}
		}
	}

	// Method
	// ==============================================================================================
	public void addTab(TabHost.TabSpec tab) {
		// Add Tab to TabHost
		TabHost tabhost = (TabHost) getObject();
		// Adds a caller-built spec as it is. No tag or touch listener is set, so name lookups will
		// not find the tab unless the caller tags its indicator view.
		if (tabhost != null) {
			tabhost.addTab(tab);
		}
	}

	public void addTab(String name, HFLayerWidget tabwidget, TabHost.TabContentFactory factory) {
		TabHost tabhost = (TabHost) getObject();
		// Any null argument skips the tab silently. The name serves three roles: the spec tag
		// passed to the factory, the indicator tag read by getTabIndex and findTab, and the key
		// the touch listener passes to setCurrentTabIndex.
		if (tabhost != null && tabwidget != null && factory != null) {
			// Set Tag to Tab-Widget
			tabwidget.setTag(name);

			// Set Tab-Event (OnTouchListener -- only selected)
			setOnTabTouchListener(tabwidget, mOnTabTouchListener);

			// Create Tab
			TabHost.TabSpec tabspec = tabhost.newTabSpec(name);
			tabspec.setIndicator(tabwidget);
			tabspec.setContent(factory);

			tabhost.addTab(tabspec);
		}
	}

	/**
	 * Returns an unconfigured spec, or null when there is no TabHost; the caller sets indicator
	 * and content before calling addTab(TabSpec).
	 */
	public TabHost.TabSpec newTab(String name) {
		TabHost.TabSpec tab = null;
		TabHost tabhost = (TabHost) getObject();
		if (tabhost != null) {
			tab = tabhost.newTabSpec(name);
		}
		return tab;
	}

	/**
	 * Returns -1 when there is no TabHost; otherwise returns whatever TabHost reports as the
	 * current tab.
	 */
	public int getCurrentTabIndex() {
		int ret = -1;
		TabHost tabhost = (TabHost) getObject();
		if (tabhost != null) {
			ret = tabhost.getCurrentTab();
		}
		return ret;
	}

	public void setCurrentTabIndex(int index) {
		TabHost tabhost = (TabHost) getObject();
		// Negative indices and indices at or past the indicator count are ignored. Example: with
		// three tabs, 2 switches to the last tab and checks its radio buttons, while 3 does
		// nothing.
		if (tabhost != null && index > -1) {
			int count = tabhost.getTabWidget().getChildCount();
			if (index < count) {
				// Set Current Tab
				tabhost.setCurrentTab(index);

				// Set Selected
				setTabSelected(getTab(index));
			}
		}
	}

	/**
	 * An unknown tag yields -1, which the int overload ignores.
	 */
	public void setCurrentTabIndex(String tag) {
		int index = getTabIndex(tag);
		setCurrentTabIndex(index);
	}

	/**
	 * Counts indicator views, including those hidden by removeTab or setTabVisible.
	 */
	public int getNumOfTabs() {
		int ret = 0;
		TabHost tabhost = (TabHost) getObject();
		if (tabhost != null) {
			TabWidget tabWidget = tabhost.getTabWidget();
			if (tabWidget != null) {
				ret = tabWidget.getChildCount();
			}
		}
		return ret;
	}

	/**
	 * Returns the first indicator whose tag equals tag, skipping indicators whose tag was cleared
	 * by removeTab. A matching child that is not an HFLayerWidget throws ClassCastException.
	 */
	public HFLayerWidget findTab(String tag) {
		HFLayerWidget tabWidget = null;
		TabHost tabhost = (TabHost) getObject();
		if (tabhost != null) {
			TabWidget tabwidget = tabhost.getTabWidget();
			if (tabwidget != null) {
				int count = tabwidget.getChildCount();
				View view = null;
				for (int index = 0; index < count; index++) {
					// Get Tag (=name)
					view = tabwidget.getChildAt(index);
					String viewtag = (String) view.getTag();

					if (viewtag != null) {
						if (viewtag.compareTo(tag) == 0) {
							// Get TabWidget
							tabWidget = (HFLayerWidget) view;
							break;
						}
					}
				}
			}
		}
		return tabWidget;
	}

	/**
	 * Out-of-range indices return null rather than throwing.
	 */
	public HFLayerWidget getTab(int index) {
		HFLayerWidget tabWidget = null;
		TabHost tabhost = (TabHost) getObject();
		if (tabhost != null) {
			TabWidget tabwidget = tabhost.getTabWidget();
			if (tabwidget != null) {
				int count = tabwidget.getChildCount();
				View view = null;
				if (index > -1 && index < count) {
					view = tabwidget.getChildAt(index);
					tabWidget = (HFLayerWidget) view;
				}
			}
		}
		return tabWidget;
	}

	/**
	 * Runs the same scan as findTab but returns the position; duplicate names resolve to the first
	 * one.
	 */
	public int getTabIndex(String tag) {
		int tagindex = -1;
		TabHost tabhost = (TabHost) getObject();
		if (tabhost != null) {
			TabWidget tabwidget = tabhost.getTabWidget();
			if (tabwidget != null) {
				int count = tabwidget.getChildCount();
				View view = null;
				for (int index = 0; index < count; index++) {
					// Get Tag (=name)
					view = tabwidget.getChildAt(index);
					String viewtag = (String) view.getTag();

					if (viewtag != null) {
						if (viewtag.compareTo(tag) == 0) {
							tagindex = index;
							break;
						}
					}
				}
			}
		}
		return tagindex;
	}

	public void setTabVisible(String tag, boolean visible) {
		// INVISIBLE keeps the tab's space in the bar. The content area is hidden only when it has
		// a child at the same index.
		int visibleFlag = View.INVISIBLE;
		if (visible) {
			visibleFlag = View.VISIBLE;
		} else {
			visibleFlag = View.INVISIBLE;
		}

		// Find tab index
		int index = getTabIndex(tag);
		if (index != -1) {
			TabHost tabhost = (TabHost) getObject();
			if (tabhost != null) {
				// Set Widget(Tab) visible
				TabWidget tabwidget = tabhost.getTabWidget();
				if (tabwidget != null && index < tabwidget.getChildCount()) {
					tabwidget.getChildAt(index).setVisibility(visibleFlag);
				}

				// Set Tab-Content visible
				FrameLayout tabcontent = tabhost.getTabContentView();
				if (tabcontent != null && index < tabcontent.getChildCount()) {
					tabcontent.getChildAt(index).setVisibility(visibleFlag);
				}
			}
		}
	}

	public void removeTab(String tag) {
		// Hides only the tab indicator view and drops its name
		TabHost tabhost = (TabHost) getObject();
		if (tabhost != null) {
			int index = getTabIndex(tag);
			// The TabHost keeps every tab spec by index, so the indicator stays at its index and
			// later tabs keep theirs. Content views and mTabItems are left alone.
			if (index > -1 && index < tabhost.getTabWidget().getChildCount()) {
				tabhost.getTabWidget().getChildAt(index).setVisibility(View.GONE);
				// Once the tag is cleared, findTab, getTabIndex and setCurrentTabIndex(String) no
				// longer find this tab.
				tabhost.getTabWidget().getChildAt(index).setTag(null);
			}
		}
	}

	public void removeAllTabs() {
		TabHost tabhost = (TabHost) getObject();
		if (tabhost != null) {
			// Indicators, content views and the TabHost's tab specs go together, so tabs added
			// later start again at index 0. mTabItems is not cleared, so old names still resolve
			// to content.
			tabhost.clearAllTabs();
		}
	}

	/* Private Method */
	// Set Tab's Touch Listener
	private void setOnTabTouchListener(HFLayerWidget tab, View.OnTouchListener listener) {
		int count = 0;

		// The bitwise AND of the two flags is nonzero only when both tab and listener are
		// non-null. Only HFRadioButtonWidget children get the listener; other widgets in the
		// indicator are left as they are.
		if (((tab != null ? 1 : 0) & (listener == null ? 0 : 1)) != 0) {
			HFBaseWidget widget = null;
			View view = null;
			count = tab.getNumOfWidgets();
			for (int index = 0; index < count; index++) {
				// Get Widget
				widget = tab.getWidgetByIndex(index);

				if (widget != null && widget instanceof HFRadioButtonWidget) {
					view = widget.getObject();
					if (view != null) {
						view.setOnTouchListener(listener);
					}
				}
			}
		}
	}

	// Set Tab's State to Select
	private void setTabSelected(HFLayerWidget tab) {
		int count = 0;

		// Checks every radio button in the indicator that is not already checked; buttons in other
		// indicators are never unchecked here. The cast assumes an HFRadioButtonWidget's view is a
		// RadioButton.
		if (tab != null) {
			HFBaseWidget widget = null;
			View view = null;
			RadioButton button = null;
			count = tab.getNumOfWidgets();
			for (int index = 0; index < count; index++) {
				// Get Widget
				widget = tab.getWidgetByIndex(index);

				if (widget != null && widget instanceof HFRadioButtonWidget) {
					view = widget.getObject();
					if (view != null) {
						button = (RadioButton) view;

						if (button != null && (!button.isChecked())) {
							button.setChecked(true);
						}
					}
				}
			}
		}
	}

	// Find Tab-Content
	private HFLayerWidget findTabContentByTag(String tag) {
		HFLayerWidget widget = null;
		// Scans the items in order by name; items without a name are skipped and the first match
		// wins.
		int count = mTabItems.size();
		HFTabItem tabitem = null;

		for (int index = 0; index < count; index++) {
			// Find Tab-Content for current Tab-Index
			tabitem = mTabItems.get(index);
			if (tabitem.getName() != null &&
					tabitem.getName().compareTo(tag) == 0) {
				widget = tabitem.getTabcontent();
				break;
			}
		}

		return widget;
	}

	public int getTabStyle() {
		return tabStyle;
	}

	public void setTabStyle(int tabStyle) {
		this.tabStyle = tabStyle;
	}

	// Event
	// ==============================================================================================
	private View.OnTouchListener mOnTabTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Acts on ACTION_UP only. The touched radio button's parent is taken to be the
			// indicator layer, whose tag is the tab name. Returning false lets the button handle
			// the touch as well.
			if(event.getAction() == MotionEvent.ACTION_UP) {
				HFLayerWidget tab = (HFLayerWidget) view.getParent();
				setCurrentTabIndex((String) tab.getTag());
			}
			return false;
		}
	};
}
