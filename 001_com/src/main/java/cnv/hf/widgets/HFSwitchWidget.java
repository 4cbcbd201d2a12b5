/*
 * Wraps a CompoundButton whose button image is a StateListDrawable built from eight
 * HFDrawableWidget fields, four for the checked side and four for the unchecked side. The
 * constructor reads an HFSwitchStorage, converts each stored drawable and stores it through its
 * setter. Every drawable setter rebuilds the state list and pushes it onto the button once the six
 * required images exist. Checked-state changes on the button are forwarded to an
 * HFOnWidgetCheckedChangeInterface along with the wrapping HFBaseWidget, which is found through
 * the parent HFLayerWidget. changeOrientation refreshes only the switch bound and leaves the
 * drawables as they are.
 */
package cnv.hf.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewParent;
import android.widget.CompoundButton;

public class HFSwitchWidget extends HFButtonWidget {

	// Interface
	// ==============================================================================================
	public interface HFOnWidgetCheckedChangeInterface {
		/**
		 * Receives the widget found for the button in its parent layer, not the raw
		 * CompoundButton, together with the new checked state.
		 */
		void onCheckedChanged(HFBaseWidget switchwidget, boolean isChecked);
	}

	// Class
	// ==============================================================================================
	private class OnSwitchCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			ViewParent tempParent = buttonView.getParent();
			// The instanceof test also rules out a null parent. The event is dropped when the
			// button is not inside an HFLayerWidget, when the layer has no widget for this button,
			// or when no listener has been set.
			if (tempParent != null && tempParent instanceof HFLayerWidget) {
				HFBaseWidget widget = ((HFLayerWidget) tempParent).findWidgetByObject(buttonView);
				if (widget != null && mOnCheckedChangeListener != null) {
					mOnCheckedChangeListener.onCheckedChanged(widget, isChecked);
				}
			}
		}
	}

	// Member
	// ==============================================================================================
	private HFWidgetBound switchBound;

	/**
	 * Each field pairs a checked (On) or unchecked (Off) state with a view state.
	 * getButtonListDrawable needs the On and Off default, focus and click entries, while both
	 * disable entries are optional.
	 */
	private HFDrawableWidget switchOnDefaultDrawable;
	private HFDrawableWidget switchOnFocusDrawable;
	private HFDrawableWidget switchOnClickDrawable;
	private HFDrawableWidget switchOnDisableDrawable;
	private HFDrawableWidget switchOffDefaultDrawable;
	private HFDrawableWidget switchOffFocusDrawable;
	private HFDrawableWidget switchOffClickDrawable;
	private HFDrawableWidget switchOffDisableDrawable;

	/**
	 * Null until setOnCheckedChangeListener is called; the inner listener reads it on every event,
	 * so it can be set or replaced at any time.
	 */
	private HFOnWidgetCheckedChangeInterface mOnCheckedChangeListener = null;

	// Initialize
	// ==============================================================================================
	public HFSwitchWidget(Context context, Object widgetData) {
		// getObject() is cast to CompoundButton here and in initSwitchMembers, so a view of any
		// other type throws ClassCastException.
		super(context, widgetData);
		initSwitchMembers(widgetData);

		CompoundButton switchButton = (CompoundButton) getObject();
		// Registered after the drawables are applied. From here on any real change of checked
		// state, including one made through setChecked, reaches mOnCheckedChangeListener through
		// the inner listener.
		switchButton.setOnCheckedChangeListener(new OnSwitchCheckedChangeListener());
	}

	private void initSwitchMembers(Object widgetData) {
		// A widgetData that is not an HFSwitchStorage throws ClassCastException. A null one, or a
		// missing button, leaves every switch field null.
		HFWidgetStorage.HFSwitchStorage data = (HFWidgetStorage.HFSwitchStorage) widgetData;
		CompoundButton switchButton = (CompoundButton) getObject();
		if (data != null && switchButton != null) {
			setSwitchBound(data.getSwitchBound());

			// Switch-On
			setSwitchOnDefaultDrawable(convertDynamicDrawable(data.getSwitchOnDefaultDrawable(), true,
					data.getSwitchBound()));
			// The click image conversions also receive the matching stored default entry's bitmap
			// and 0. That stored default entry must therefore be non-null, or getBitmap() throws
			// NullPointerException, and the same holds for the off side below.
			setSwitchOnClickDrawable(convertDynamicDrawable(data.getSwitchOnClickDrawable(), true,
					data.getSwitchBound(),
					data.getSwitchOnDefaultDrawable().getBitmap(), 0));
			setSwitchOnFocusDrawable(convertDynamicDrawable(data.getSwitchOnFocusDrawable(), true,
					data.getSwitchBound()));
			setSwitchOnDisableDrawable(convertDynamicDrawable(
					data.getSwitchOnDisableDrawable(), true, data.getSwitchBound()));

			// Switch-Off
			setSwitchOffDefaultDrawable(convertDynamicDrawable(data.getSwitchOffDefaultDrawable(), true,
					data.getSwitchBound()));
			setSwitchOffClickDrawable(convertDynamicDrawable(data.getSwitchOffClickDrawable(), true,
					data.getSwitchBound(),
					data.getSwitchOffDefaultDrawable().getBitmap(), 0));
			// Each setter rebuilds the list, but getButtonListDrawable returns null until all six
			// required images are present. With every conversion non-null, this seventh setter
			// call is the first that applies a drawable to the button, and the off-disable setter
			// then applies it again with that entry added.
			setSwitchOffFocusDrawable(convertDynamicDrawable(
					data.getSwitchOffFocusDrawable(), true, data.getSwitchBound()));
			setSwitchOffDisableDrawable(convertDynamicDrawable(
					data.getSwitchOffDisableDrawable(), true, data.getSwitchBound()));
		}
	}

	// Method
	// ==============================================================================================
	// Bound
	public HFWidgetBound getSwitchBound() {
		return switchBound;
	}

	public void setSwitchBound(HFWidgetBound bound) {
		switchBound = bound;
	}

	@Override
	public HFWidgetBound getBound() {
		// Returns the superclass bound, not switchBound; the switch bound is kept separately and
		// read through getSwitchBound.
		HFWidgetBound retValue = null;
		retValue = super.getBound();
		return retValue;
	}

	// Drawable
	// -- Switch On
	public HFDrawableWidget getSwitchOnDefaultDrawable() {
		return switchOnDefaultDrawable;
	}

	/**
	 * Every drawable setter rebuilds the whole state list from all eight fields. While a required
	 * image is still null, the button keeps whatever button drawable it already had.
	 */
	public void setSwitchOnDefaultDrawable(HFDrawableWidget drawable) {
		switchOnDefaultDrawable = drawable;
		setButtonDrawable();
	}

	public HFDrawableWidget getSwitchOnFocusDrawable() {
		return switchOnFocusDrawable;
	}

	public void setSwitchOnFocusDrawable(HFDrawableWidget drawable) {
		switchOnFocusDrawable = drawable;
		setButtonDrawable();
	}

	public HFDrawableWidget getSwitchOnClickDrawable() {
		return switchOnClickDrawable;
	}

	public void setSwitchOnClickDrawable(HFDrawableWidget switchOnClickDrawable) {
		this.switchOnClickDrawable = switchOnClickDrawable;
		setButtonDrawable();
	}

	public HFDrawableWidget getSwitchOnDisableDrawable() {
		return switchOnDisableDrawable;
	}

	public void setSwitchOnDisableDrawable(HFDrawableWidget switchOnDisabledDrawable) {
		switchOnDisableDrawable = switchOnDisabledDrawable;
		setButtonDrawable();
	}

	// -- Switch Off
	public HFDrawableWidget getSwitchOffDefaultDrawable() {
		return switchOffDefaultDrawable;
	}

	public void setSwitchOffDefaultDrawable(HFDrawableWidget switchOffDefaultDrawable) {
		this.switchOffDefaultDrawable = switchOffDefaultDrawable;
		setButtonDrawable();
	}

	public HFDrawableWidget getSwitchOffFocusDrawable() {
		return switchOffFocusDrawable;
	}

	public void setSwitchOffFocusDrawable(HFDrawableWidget switchOffFocusDrawable) {
		this.switchOffFocusDrawable = switchOffFocusDrawable;
		setButtonDrawable();
	}

	public HFDrawableWidget getSwitchOffClickDrawable() {
		return switchOffClickDrawable;
	}

	public void setSwitchOffClickDrawable(HFDrawableWidget switchOffClickDrawable) {
		this.switchOffClickDrawable = switchOffClickDrawable;
		setButtonDrawable();
	}

	public HFDrawableWidget getSwitchOffDisableDrawable() {
		return switchOffDisableDrawable;
	}

	public void setSwitchOffDisableDrawable(HFDrawableWidget switchOffDisabledDrawable) {
		switchOffDisableDrawable = switchOffDisabledDrawable;
		setButtonDrawable();
	}

	/**
	 * Returns false when no view is set, which cannot be told apart from an unchecked switch.
	 */
	public boolean getChecked() {
		boolean bRet = false;
		CompoundButton switchButton = (CompoundButton) getObject();
		if (switchButton != null) {
			bRet = switchButton.isChecked();
		}
		return bRet;
	}

	/**
	 * Does nothing without a view.
	 */
	public void setChecked(boolean checked) {
		CompoundButton switchButton = (CompoundButton) getObject();
		if (switchButton != null) {
			switchButton.setChecked(checked);
		}
	}

	// Change
	@Override
	protected int changeOrientation(HFWidgetStorage.HFBaseStorage widgetData) {
		// The superclass handles its own fields first. Only the switch bound is refreshed here, so
		// the eight drawables and the applied state list stay as built from the original storage;
		// the method always returns 0.
		super.changeOrientation(widgetData);
		HFWidgetStorage.HFSwitchStorage pData = (HFWidgetStorage.HFSwitchStorage) widgetData;
		if (pData != null) {
			setSwitchBound(pData.getSwitchBound());
		}
		return 0;
	}

	@Override
	protected int changeOrientation(HFBaseWidget widget) {
		super.changeOrientation(widget);
		// Copies the bound from another HFSwitchWidget; passing any other widget type throws
		// ClassCastException.
		HFSwitchWidget pBase = (HFSwitchWidget) widget;
		if (pBase != null) {
			setSwitchBound(pBase.getSwitchBound());
		}
		return 0;
	}

	// UI
	// ---- Button ----
	public StateListDrawable getButtonListDrawable() {
		StateListDrawable sd = null;

		Drawable sondNormal = getDrawable(getSwitchOnDefaultDrawable());
		Drawable sondClick = getDrawable(getSwitchOnClickDrawable());
		Drawable sondFocus = getDrawable(getSwitchOnFocusDrawable());
		Drawable sondDisable = getDrawable(getSwitchOnDisableDrawable());
		Drawable soffdNormal = getDrawable(getSwitchOffDefaultDrawable());
		Drawable soffdClick = getDrawable(getSwitchOffClickDrawable());
		Drawable soffdFocus = getDrawable(getSwitchOffFocusDrawable());
		Drawable soffdDisable = getDrawable(getSwitchOffDisableDrawable());

		// Disable images are left out of this test, so a switch without them still gets a state
		// list. Without all six of the others the method returns null, and setButtonDrawable
		// leaves the button unchanged.
		if (sondNormal != null && sondClick != null && sondFocus != null && soffdNormal != null
				&& soffdClick != null && soffdFocus != null) {
			sd = new StateListDrawable();
			// StateListDrawable picks the first entry whose states all match, so order decides
			// ties: a checked button that is both focused and pressed shows the focus image, and
			// the enabled entry comes last. Example: a checked, enabled button that is neither
			// focused nor pressed skips the focus and pressed entries, skips the disabled entry
			// because state_enabled is set, and lands on sondNormal.
			sd.addState(new int[] { android.R.attr.state_focused, android.R.attr.state_checked },
					sondFocus);
			sd.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_checked },
					sondClick);
			// Added only when an on-disable image has been set.
			if (getSwitchOnDisableDrawable() != null) {
				sd.addState(new int[] { -android.R.attr.state_enabled, android.R.attr.state_checked },
						sondDisable);
			}
			sd.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_checked },
					sondNormal);

			// The unchecked entries repeat the same order with state_checked negated, so they
			// never match a checked button.
			sd.addState(new int[] { android.R.attr.state_focused, -android.R.attr.state_checked },
					soffdFocus);
			sd.addState(new int[] { android.R.attr.state_pressed, -android.R.attr.state_checked },
					soffdClick);
			if (getSwitchOffDisableDrawable() != null) {
				sd.addState(
						new int[] { -android.R.attr.state_enabled, -android.R.attr.state_checked },
						soffdDisable);
			}
			sd.addState(new int[] { android.R.attr.state_enabled, -android.R.attr.state_checked },
					soffdNormal);
		}
		return sd;
	}

	private void setButtonDrawable() {
		// A null list (required images missing) or a missing view leaves the current button
		// drawable in place.
		StateListDrawable sd = getButtonListDrawable();
		CompoundButton switchButton = (CompoundButton) getObject();
		if (switchButton != null && sd != null) {
			switchButton.setButtonDrawable(sd);
		}
	}

	// Event
	// ---- OnCheckedChangeListener ----
	public HFOnWidgetCheckedChangeInterface getOnCheckedChangeListener() {
		return mOnCheckedChangeListener;
	}

	/**
	 * Only the latest listener is kept; passing null stops forwarding.
	 */
	public void setOnCheckedChangeListener(HFOnWidgetCheckedChangeInterface onCheckedChangeListener) {
		mOnCheckedChangeListener = onCheckedChangeListener;
	}

	@Override
	public StateListDrawable getBackGroundListDrawable() {
		StateListDrawable sd = null;

		// Builds the view background from the inherited button drawables in the same first-match
		// order as the button list, but with no checked state, so the background is the same
		// whether the switch is on or off. The disabled image is optional; without the other three
		// the method returns null.
		Drawable normald = getDrawable(getDefaultDrawable());
		Drawable focusd = getDrawable(getFocusDrawable());
		Drawable clickd = getDrawable(getClickDrawable());
		Drawable disabled = getDrawable(getDisableDrawable());

		// Default, focus and click drawables must be non-null
		if (normald != null && focusd != null && clickd != null) {
			sd = new StateListDrawable();
			sd.addState(new int[] { android.R.attr.state_focused }, focusd);
			sd.addState(new int[] { android.R.attr.state_pressed }, clickd);
			if (disabled != null) {
				sd.addState(new int[] { -android.R.attr.state_enabled }, disabled);
			}
			sd.addState(new int[] { android.R.attr.state_enabled }, normald);
		}
		return sd;
	}
}
