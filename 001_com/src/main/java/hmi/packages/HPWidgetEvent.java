/*
 * Turns Android touch input into the widget-event form the map control reads. convertTouchEvent
 * maps a MotionEvent action to a subtype, stamps the touch type, and writes integer coordinates
 * into the touch argument that HPWidgetEventArgument keeps. Each HPWidgetEventArgument creates one
 * key argument and one touch argument on first use and reuses them after that. A caller that keeps
 * a returned argument therefore sees its values change with the next event.
 */
package hmi.packages;

import android.view.MotionEvent;

/**
 * Widget events in the form the map control (HPMapView.wndProc) and the modes read them.
 * Event type 1 is a key (subtype 1 down, 2 up); type 2 is a touch (subtype 1 down, 2 up, 3 move).
 */
public class HPWidgetEvent {

	public static final int EVENT_TYPE_KEY = 1;
	public static final int EVENT_TYPE_TOUCH = 2;

	public static final int EVENT_SUBTYPE_DOWN = 1;
	public static final int EVENT_SUBTYPE_UP = 2;
	public static final int EVENT_SUBTYPE_MOVE = 3;

	public static class HPWidgetKeyArgument {
		private int keyCode;
		/**
		 * keyStatus has a setter but no getter in Java.
		 */
		private int keyStatus;

		public int getKeyCode() {
			return keyCode;
		}

		public void setKeyCode(int keyCode) {
			this.keyCode = keyCode;
		}

		public void setKeyStatus(int keyStatus) {
			this.keyStatus = keyStatus;
		}
	}

	public static class HPWidgetTouchArgument {
		private int x;
		private int y;

		public int getX() {
			return x;
		}

		public void setX(int x) {
			this.x = x;
		}

		public int getY() {
			return y;
		}

		public void setY(int y) {
			this.y = y;
		}
	}

	/**
	 * One event: its type and subtype and the key or touch arguments of that type. The
	 * arguments objects are kept and reused from event to event.
	 */
	public static class HPWidgetEventArgument {
		private int eventType;
		private int eventSubtype;
		private HPWidgetKeyArgument keyArgs = null;
		private HPWidgetTouchArgument touchArgs = null;

		public int getEventType() {
			return eventType;
		}

		public void setEventType(int eventType) {
			this.eventType = eventType;
		}

		public int getEventSubtype() {
			return eventSubtype;
		}

		public void setEventSubtype(int eventSubtype) {
			this.eventSubtype = eventSubtype;
		}

		/**
		 * Key arguments, or null while the current event is not a key event.
		 */
		public HPWidgetKeyArgument getKeyEventArgs() {
			// This tests only the current type: keyArgs is still null for type 1 if
			// obtainEventArgs has never run with type 1.
			return eventType == EVENT_TYPE_KEY ? keyArgs : null;
		}

		/**
		 * Touch arguments, or null while the current event is not a touch event.
		 */
		public HPWidgetTouchArgument getTouchEventArgs() {
			return eventType == EVENT_TYPE_TOUCH ? touchArgs : null;
		}

		/**
		 * Returns the arguments object for an event of the given type (an HPWidgetKeyArgument for
		 * type 1, an HPWidgetTouchArgument for type 2), creating it on first use; null for other
		 * types.
		 */
		public Object obtainEventArgs(int eventType, int eventSubtype) {
			// eventSubtype is accepted but ignored; the same object is returned for every subtype
			// of a type.
			if (eventType == EVENT_TYPE_KEY) {
				if (keyArgs == null) {
					keyArgs = new HPWidgetKeyArgument();
				}
				return keyArgs;
			} else if (eventType == EVENT_TYPE_TOUCH) {
				if (touchArgs == null) {
					touchArgs = new HPWidgetTouchArgument();
				}
				return touchArgs;
			}
			return null;
		}
	}

	/**
	 * Fills eventArgs from a touch down, up or move; returns false (eventArgs untouched) for any
	 * other action.
	 */
	public static boolean convertTouchEvent(MotionEvent event, HPWidgetEventArgument eventArgs) {
		if (event == null || eventArgs == null) {
			return false;
		}
		int subtype;
		// The mask removes the pointer-index bits from the action. ACTION_POINTER_DOWN and
		// ACTION_POINTER_UP stay distinct values and fall to the default branch.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			subtype = EVENT_SUBTYPE_DOWN;
			break;
		case MotionEvent.ACTION_UP:
			subtype = EVENT_SUBTYPE_UP;
			break;
		case MotionEvent.ACTION_MOVE:
			subtype = EVENT_SUBTYPE_MOVE;
			break;
		// Cancel and every other action leave eventArgs exactly as it was, including its earlier
		// type.
		default:
			return false;
		}
		eventArgs.setEventType(EVENT_TYPE_TOUCH);
		eventArgs.setEventSubtype(subtype);
		// The cast always holds, because type 2 always yields an HPWidgetTouchArgument.
		HPWidgetTouchArgument touchArgs = (HPWidgetTouchArgument) eventArgs.obtainEventArgs(EVENT_TYPE_TOUCH, subtype);
		// The float coordinates are truncated toward zero: 123.9 becomes 123, and -0.5 becomes 0.
		touchArgs.setX((int) event.getX());
		touchArgs.setY((int) event.getY());
		return true;
	}
}
