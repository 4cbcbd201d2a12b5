/*
 * Base host for widgets: it holds one Android View together with the widget's id, name, type,
 * bound, veiled-effect byte and extended attributes. The constructor sets defaults, calls the
 * overridable setHolder so a subclass can create its view, and then copies fields from an
 * HFObjectStorage record. Bound changes are forwarded to the containing HFLayerWidget, set through
 * setLayout, so that it can relayout this object. Extended attributes are a list of type/value
 * pairs that helpers such as getRadius and getFixedShapeEnabled search by type code.
 */
package cnv.hf.widgets;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * This is base class of all. 
 * Widget will be hosted by this class by composing view of android SDK.
 */
public class HFBaseObject {
	/**
	 * Null until a subclass's setHolder calls setObject.
	 */
	private View mObject = null;
	/**
	 * Stored as Object and cast to HFLayerWidget in setBound; null means no layer is notified.
	 */
	private Object mLayout = null;
	private int widgetId;
	private String widgetName;
	private HFWidgetBound widgetBound;
	private short widgetType;
	private short widgetSubType;
	private byte b2VeiledEffect;
	/**
	 * Taken from the storage record's count, not derived from ExtendAttrs, so it matches the list
	 * only as far as the record is consistent.
	 */
	private byte b7ExtendAttr;
	/**
	 * Null until storage supplies a list or setExtendAttrs is called; the lookup helpers treat
	 * null as having no attributes.
	 */
	private ArrayList<HFExtendAttr> ExtendAttrs;

	/**
	 * Runs from the base constructor before the subclass's own fields are initialized, so
	 * overrides must not rely on those fields.
	 */
	protected void setHolder(Context context, Object widgetData) {
		// Subclasses create their hosted view here.
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param widgetData
	 */
	public HFBaseObject(Context context, Object widgetData) {
		mLayout = null;
		widgetName = "";
		// Starts at zero so that setBound has an existing instance to copy into.
		widgetBound = new HFWidgetBound(0, 0, 0, 0);
		// mLayout is still null at this point, so the setBound call inside initObjectMembers
		// stores the bound without triggering a relayout.
		setHolder(context, widgetData);
		initObjectMembers(widgetData);
	}

	private void initObjectMembers(Object widgetData) {
		final HFWidgetStorage.HFObjectStorage data = (HFWidgetStorage.HFObjectStorage) widgetData;
		if (data != null) {
			setBound(data.getBound());
			setName(data.getName());
			setId(data.getId());
			setType(data.getType());
			setVeiledEffect(data.getB2VeiledEffect());
			b7ExtendAttr = data.getNumOfExtendAttr();
			// Each storage entry is copied into a new HFExtendAttr, so later setRadius or
			// setFixedShapeEnabled calls change these copies, not the record.
			setExtendAttr(data.getExtendAttrs());
		} else {
			return;
		}
	}

	/**
	 * Get binding view.
	 * @return View
	 */
	public View getObject() {
		return mObject;
	}

	protected void setObject(View object) {
		mObject = object;
	}

	/**
	 * Get widget ID.
	 * @return integer.
	 */
	public int getId() {
		return widgetId;
	}

	public void setId(int id) {
		widgetId = id;
	}

	/**
	 * Get name.
	 * @return String
	 */
	public String getName() {
		return widgetName;
	}

	protected void setName(String name) {
		widgetName = name;
	}

	/**
	 * Get bound.
	 * @return HFWidgetBound
	 */
	public HFWidgetBound getBound() {
		return widgetBound;
	}

	/**
	 * Get bound.
	 * @param bound
	 */
	public void getBound(HFWidgetBound bound) {
		// Fills the caller-supplied object; a null argument is ignored.
		if (bound != null) {
			bound.setBound(widgetBound);
		}
	}

	private void setExtendAttr(ArrayList<HFWidgetStorage.HFExtendAttrStorage> extendAttrList) {
		if (extendAttrList != null) {
			ExtendAttrs = new ArrayList<HFExtendAttr>();
			for (int i = 0; i < extendAttrList.size(); i++) {
				HFExtendAttr mHFExtendAttr = new HFExtendAttr();
				mHFExtendAttr.setType(extendAttrList.get(i).getType());
				mHFExtendAttr.setValue(extendAttrList.get(i).getValue());
				ExtendAttrs.add(mHFExtendAttr);
			}
		} else {
			return;
		}
	}

	/**
	 * Get boundary relative to screen.
	 * @param bound
	 */
	public void getBoundOnScreen(HFWidgetBound bound) {
		// Starts from the stored bound, then overwrites only left and top with the view's screen
		// position; once a view exists, bound must be non-null.
		getBound(bound);
		View view = getObject();
		if (view != null) {
			int[] location = new int[2];
			// location receives [x, y]; for example, a view drawn at screen 40,120 yields left 40
			// and top 120, whatever the stored bound held.
			view.getLocationOnScreen(location);
			bound.setLeft(location[0]);
			bound.setTop(location[1]);
		}
	}

	/**
	 * Set boundary.
	 * @param bound
	 */
	public void setBound(HFWidgetBound bound) {
		if (bound != null) {
			// The same widgetBound instance is kept, so references returned earlier by getBound()
			// stay current.
			widgetBound.setBound(bound);
			// Whatever was passed to setLayout must be an HFLayerWidget or null, or this cast
			// throws.
			HFLayerWidget layerWidget = (HFLayerWidget) mLayout;
			if (layerWidget != null) {
				layerWidget.relayout(this);
			}
		}
	}

	/**
	 * Get type.
	 * @return
	 */
	public short getType() {
		return widgetType;
	}

	protected void setType(short type) {
		widgetType = type;
	}

	/**
	 * Get sub type.
	 * @return
	 */
	public short getSubType() {
		return widgetSubType;
	}

	protected void setSubType(short type) {
		widgetSubType = type;
	}

	protected void setLayout(Object layout) {
		mLayout = layout;
	}

	public byte getExtendAttr() {
		return b7ExtendAttr;
	}

	public void setExtendAttr(byte b7ExtendAttr) {
		this.b7ExtendAttr = b7ExtendAttr;
	}

	public ArrayList<HFExtendAttr> getExtendAttrs() {
		return ExtendAttrs;
	}

	public void setExtendAttrs(ArrayList<HFExtendAttr> extendAttrs) {
		ExtendAttrs = extendAttrs;
	}

	/**
	 * Returns true if any fixed-shape entry has a positive value; zero, a negative value or no
	 * such entry gives false.
	 */
	public boolean getFixedShapeEnabled() {
		if (ExtendAttrs != null) {
			for (int i = 0; i < ExtendAttrs.size(); i++) {
				final HFExtendAttr extAttr = ExtendAttrs.get(i);
				if (extAttr.getType() == HFExtendAttrType.eExtendAttrType_BASFixedShape) {
					if (extAttr.getValue() > 0) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Updates every matching entry but adds none, so enabling the attribute on a widget without
	 * that entry has no effect.
	 */
	public void setFixedShapeEnabled(boolean enabled) {
		if (ExtendAttrs != null) {
			for (int i = 0; i < ExtendAttrs.size(); i++) {
				final HFExtendAttr extAttr = ExtendAttrs.get(i);
				if (ExtendAttrs.get(i).getType() == HFExtendAttrType.eExtendAttrType_BASFixedShape) {
					extAttr.setValue(enabled ? 1 : 0);
				}
			}
		} else {
			return;
		}
	}

	/**
	 * The first positive round-radius entry wins; for example, entries with values 0 and then 8
	 * return 8, and no positive entry returns 0.
	 */
	public int getRadius() {
		if (ExtendAttrs != null) {
			for (int i = 0; i < ExtendAttrs.size(); i++) {
				final HFExtendAttr extAttr = ExtendAttrs.get(i);
				if (extAttr.getType() == HFExtendAttrType.eExtendAttrType_BTNRoundRadius) {
					if (extAttr.getValue() > 0) {
						return extAttr.getValue();
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Writes to every matching entry and adds none; with no matching entry, the radius stays 0 for
	 * getRadius.
	 */
	public void setRadius(int radius) {
		if (ExtendAttrs != null) {
			for (int i = 0; i < ExtendAttrs.size(); i++) {
				final HFExtendAttr extAttr = ExtendAttrs.get(i);
				if (ExtendAttrs.get(i).getType() == HFExtendAttrType.eExtendAttrType_BTNRoundRadius) {
					extAttr.setValue(radius);
				}
			}
		} else {
			return;
		}
	}

	public byte getVeiledEffect() {
		return b2VeiledEffect;
	}

	public void setVeiledEffect(byte b2VeiledEffect) {
		this.b2VeiledEffect = b2VeiledEffect;
	}

	/**
	 * One type/value pair, where the type is an HFExtendAttrType code.
	 */
	public static class HFExtendAttr {
		private int lType;
		private int lValue;

		public int getType() {
			return lType;
		}

		public void setType(int lType) {
			this.lType = lType;
		}

		public int getValue() {
			return lValue;
		}

		public void setValue(int lValue) {
			this.lValue = lValue;
		}

	};

	/**
	 * Type of extended attribute
	 */
	public final static class HFExtendAttrType {
		/**
		 * Codes are compared with HFExtendAttr type values; within this class, only BTNRoundRadius
		 * and BASFixedShape are read or written.
		 */
		public static final int eExtendAttrType_BTNRoundRadius = 1;
		public static final int eExtendAttrType_BTNBorderColor = 2;
		public static final int eExtendAttrType_BASFixedShape = 3;
		public static final int eExtendAttrType_WidgetBorderOutside = 4;
		public static final int eExtendAttrType_WidgetBorderWidth = 5;
		public static final int eExtendAttrType_Reserve1 = 6;
		public static final int eExtendAttrType_Reserve2 = 7;
		public static final int eExtendAttrType_Reserve3 = 8;
		public static final int eExtendAttrType_Reserve4 = 9;
		public static final int eExtendAttrType_Reserve5 = 10;
		public static final int eExtendAttrType_Reserve6 = 11;
		public static final int eExtendAttrType_Reserve7 = 12;
		public static final int eExtendAttrType_Reserve8 = 13;
		public static final int eExtendAttrType_Reserve9 = 14;
		public static final int eExtendAttrType_Reserve10 = 15;
		public static final int eExtendAttrType_Reserve11 = 16;
		public static final int eExtendAttrType_Reserve12 = 17;
		public static final int eExtendAttrType_Reserve13 = 18;
		public static final int eExtendAttrType_Reserve14 = 19;
		public static final int eExtendAttrType_Reserve15 = 20;
		public static final int eExtendAttrType_Reserve16 = 21;
		public static final int eExtendAttrType_Reserve17 = 22;
		public static final int eExtendAttrType_Reserve18 = 23;
		public static final int eExtendAttrType_Reserve19 = 24;
		public static final int eExtendAttrType_Reserve20 = 25;
		public static final int eExtendAttrType_Reserve21 = 26;
		public static final int eExtendAttrType_Reserve22 = 27;
		public static final int eExtendAttrType_Reserve23 = 28;
		public static final int eExtendAttrType_Reserve24 = 29;
		public static final int eExtendAttrType_Reserve25 = 30;
		public static final int eExtendAttrType_Reserve26 = 31;
		public static final int eExtendAttrType_Reserve27 = 32;
		public static final int eExtendAttrType_Reserve28 = 33;
		public static final int eExtendAttrType_Reserve29 = 34;
		public static final int eExtendAttrType_Reserve30 = 35;
	}

}
