/*
 * Holds, as nested static record classes, the parsed description of widgets and screen modes:
 * bounds, drawables per state, text, fonts, extended attributes and child items. Most widget
 * records inherit from HFObjectStorage through HFBaseStorage, and text and button records add
 * their own levels, so a radio button carries the fields of every level above it. Sub-objects are
 * created with their record, kept in Object fields and cast back in getters, which return live
 * parts that callers fill in place. Collections grow through create methods that reuse an in-range
 * index or append, and raw name and text buffers become strings on first read.
 */
package cnv.hf.widgets;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class HFWidgetStorage {
	/**
	 * Wraps one int result; the no-argument form starts with data 0, and mErrorCode starts at 0 as
	 * well.
	 */
	public static class HFLongResult {
		private int mErrorCode;
		private int mData = 0;
		public HFLongResult() { }
		public HFLongResult(int data) { mData = data; }
		public int getData() { return mData; }
		public void setData(int data) { mData = data; }
		public int getErrorCode(){ return mErrorCode; }
	}
	
	/**
	 * Describes one screen mode: its id, size, name, orientation data and two separately kept sets
	 * of extension records, an HFExtendMeta array and a growable list of HFExtendAttrStorage. The
	 * byte count fields are stored apart from those collections, and setting a count resizes
	 * nothing.
	 */
	public static class HFModeStorage { 
		private byte b2VeiledEffect;
		private byte b4ExtendCount1; // Mode中的ExtendMeda数组大小
		private byte b4ExtendCount2; // Mode中的ExtendAttr数组大小
		
		private int ModeId;
		
		private int NumOfOrients;	
		private short Width;
		private short Height;
		private String ModeName;
		private String OrientsMd5;
		
		private Object ExtendObjectArr;
		private ArrayList<HFExtendAttrStorage> ExtendObjectArr2 = new ArrayList<HFExtendAttrStorage>();
		
		public String getOrientsMd5() { return OrientsMd5; }
		public void setOrientsMd5(String orientsMd5) { this.OrientsMd5 = orientsMd5; }
		public int getModeId() { return ModeId; }
		public void setModeId(int modeId) { this.ModeId = modeId; }
		/**
		 * Returns a single space rather than null when no name has been set, so callers can use
		 * the result without a null check.
		 */
		public String getModeName() { return ModeName == null ? " " : ModeName; }
		public void setModeName(String modeName) { this.ModeName = modeName; }
		public int getWidth() { return Width; }
		/**
		 * Width and Height are stored as short, so the int is narrowed: 40000 becomes 40000 -
		 * 65536 = -25536, and the getter returns that negative value widened back to int.
		 */
		public void setWidth(int width) { Width = (short)width; }
		public int getHeight() { return Height; }
		public void setHeight(int height) { Height = (short)height; }
		public int getNumOfOrients() { return NumOfOrients; }
		public void setNumOfOrients(int numOfOrients) { NumOfOrients = numOfOrients; }
		public byte getExtendCount1() { return b4ExtendCount1; }
		public void setExtendCount(byte bExtendCount) { b4ExtendCount1 = bExtendCount; }
		/**
		 * The array lives in an Object field; the cast succeeds for whatever setExtendObjectArr
		 * stored, including null.
		 */
		public HFExtendMeta[] getExtendObjectArr() { return (HFExtendMeta[])ExtendObjectArr; }
		public void setExtendObjectArr(HFExtendMeta[] obj) { ExtendObjectArr = obj; }
		
		public byte getB2VeiledEffect() { return b2VeiledEffect; }
		public void setB2VeiledEffect(byte b2VeiledEffect) { this.b2VeiledEffect = b2VeiledEffect; }
		
		public byte getExtendCount2() { return b4ExtendCount2; }
		public void setExtendCount2(byte bExtendCount) { b4ExtendCount2 = bExtendCount; }
		/**
		 * Returns the existing record at index when it is in range, otherwise appends a new record
		 * and returns that; the new record sits at the old list size, not at index. For a list of
		 * 2, createExtendAttrItem(5) adds and returns the element at position 2, while
		 * createExtendAttrItem(1) returns the existing second element. Callers that fill records
		 * in ascending order from 0 therefore get one record per index.
		 */
		public Object createExtendAttrItem(int index) {
			HFExtendAttrStorage attrStorage = getExtendAttrItem(index);
			if(attrStorage == null) {
				attrStorage = new HFExtendAttrStorage();
				ExtendObjectArr2.add(attrStorage);
			}
			return attrStorage;
		}
		/**
		 * Returns null for any index below 0 or at or beyond the list size instead of throwing.
		 */
		public HFExtendAttrStorage getExtendAttrItem(int index) {
			HFExtendAttrStorage attrStorage = null;
			if(index < 0 || index >= ExtendObjectArr2.size()) {
			} else {
				attrStorage = ExtendObjectArr2.get(index);
			}
			
			return attrStorage;
		}
		
		public ArrayList<HFExtendAttrStorage> getExtendObjectArr2() { return ExtendObjectArr2; }
		/**
		 * Replaces the list reference itself; later create and get calls work on the passed list.
		 */
		public void setExtendObjectArr2(ArrayList<HFExtendAttrStorage> obj) { ExtendObjectArr2 = obj; }
		
		/**
		 * Scans the meta array in order and returns the data of the first matching entry, or null
		 * when the array is unset or nothing matches. Every element must be non-null, since each
		 * is dereferenced, and the matching entry's data must be an HFWidgetRect array or the cast
		 * throws ClassCastException.
		 */
		public HFWidgetRect[] getMargin() {
			HFWidgetRect[] ret = null;
			
			if(ExtendObjectArr != null) {
				HFExtendMeta[] objMetas = this.getExtendObjectArr();
				for(HFExtendMeta meta : objMetas) {
					// extend meta type 2 carries the margins
					if(meta.getlType() == 2) {
						ret = (HFWidgetRect[])meta.objectArrData;
						break;
					}
				}
			}
			
			return ret;
		}
	}
	
	/**
	 * Pair of 16-bit coordinates, used here as the first-item position of the list records.
	 */
	public static class HFPointStorage {
		private short x;
		private short y;
		
		public short getX() {
			return x;
		}
		public void setX(short x) {
			this.x = x;
		}
		public short getY() {
			return y;
		}
		public void setY(short y) {
			this.y = y;
		}
	}
	
	/**
	 * Expandable list: item spacing, scroll bar placement, a style code, an ordered item list, and
	 * a scroll bar and first-item point created with the record. Items arrive either through
	 * addItem, which appends unconditionally, or createItem, which reuses an in-range index.
	 */
	public static class HFExpandableListStorage extends HFBaseStorage {
		private short gapOfItems;
		private short scrollBarPos;
		private int listStyle;
		private ArrayList<HFExpandableListItemStorage> listItems = new ArrayList<HFExpandableListItemStorage>();
		private Object scrollBar = new HFScrollBarStorage();
		private Object firstItemPos = new HFPointStorage();
		
		public int getGapOfItems() { return gapOfItems; }
		/**
		 * Narrowed to short like the other 16-bit fields, whereas HFListStorage takes a short
		 * directly.
		 */
		public void setGapOfItems(int gapOfItems) { this.gapOfItems = (short)gapOfItems; }
		public short getScrollBarPos() { return scrollBarPos; }
		public void setScrollBarPos(int scrollBarPos) { this.scrollBarPos = (short)scrollBarPos; }
		public int getListStyle() { return listStyle; }
		public void setListStyle(int listStyle) { this.listStyle = listStyle; }
		/**
		 * Counts the items actually in the list, so it grows with every addItem and every
		 * appending createItem.
		 */
		public int getNumOfListItems() { return listItems.size(); }
		public void addItem(HFExpandableListItemStorage item) { listItems.add(item); }
		/**
		 * Same reuse-or-append rule as the mode's attribute records: an out-of-range index,
		 * including a negative one, appends a new item at the end rather than at index.
		 */
		public Object createItem(int index) {
			HFExpandableListItemStorage listItem = this.getItem(index);
			if(listItem == null) {
				listItem = new HFExpandableListItemStorage();
				listItems.add(listItem);
			}
			return (Object)listItem;
		}
		public HFExpandableListItemStorage getItem(int index) {
			HFExpandableListItemStorage listItem = null;
			if(index >= 0 && index < this.getNumOfListItems() ) {
				listItem = listItems.get(index);
			}
			return listItem;
		}
		public HFScrollBarStorage getScrollBar() { return (HFScrollBarStorage)scrollBar; }
		public HFPointStorage getFirstItemPos() { return (HFPointStorage)firstItemPos; }
	}
	
	/**
	 * Expandable list entry that is a full button record (text, colours, per-state drawables) plus
	 * group and child layer ids and two type codes.
	 */
	public static class HFExpandableListItemStorage extends HFButtonStorage {
		private int grouplayerId;
		private int childLayerId;
		private int listItemType;
		private int listItemTypeExt;
		
		public int getChildLayerId() { return childLayerId; }
		public void setChildLayerId(int childLayerId) { this.childLayerId = childLayerId; }
		public int getGrouplayerId() { return grouplayerId; }
		public void setGrouplayerId(int grouplayerId) { this.grouplayerId = grouplayerId; }
		public int getListItemType() { return listItemType; }
		public void setListItemType(int listItemType) { this.listItemType = listItemType; }
		public int getListItemTypeExt() { return listItemTypeExt; }
		public void setListItemTypeExt(int listItemTypeExt) { this.listItemTypeExt = listItemTypeExt; }
	}
	
	/**
	 * Dialog description; the constructor allocates the title, message, icon and four buttons up
	 * front, so each getter returns a non-null part whose fields are filled in place.
	 */
	public static class HFMessageBoxStorage extends HFBaseStorage {
		private int mDlgType;
		private int mDuration;
		
		private HFLabelStorage mTitle = null;
		private HFLabelStorage mMessage = null;
		private HFImageStorage mIcon = null;
		
		private HFButtonStorage mConfirm = null;
		private HFButtonStorage mCancel  = null;
		private HFButtonStorage mReturn  = null;
		private HFButtonStorage mOther   = null;
		
		public HFMessageBoxStorage() {
			mTitle = new HFLabelStorage();
			mIcon = new HFImageStorage();
			mMessage = new HFLabelStorage();
			mConfirm = new HFButtonStorage();
			mCancel = new HFButtonStorage();
			mReturn = new HFButtonStorage();
			mOther = new HFButtonStorage();
		}
		
		public HFLabelStorage getTitle() { return mTitle; }
		public HFImageStorage getIcon() { return mIcon; }
		public HFLabelStorage getMessage() { return mMessage; }
		public HFButtonStorage getConfirm() { return mConfirm; }
		public HFButtonStorage getCancel() { return mCancel; }
		public HFButtonStorage getmReturn() { return mReturn; }
		public HFButtonStorage getOther() { return mOther; }
		
		public int getDlgType(){ return mDlgType; }
		public void setDlgType(int dlgType){ mDlgType = dlgType; }
		public int getDuration(){ return mDuration; }
		public void setDuration(int duration){ mDuration = duration; }
	}
	
	public static class HFTabItemStorage extends HFBaseStorage {
		private int tabWidgetId;
		private int tabcontentId;
		
		public int getTabWidgetId() { return tabWidgetId; }
		public void setTabWidgetId(int tabWidgetId) { this.tabWidgetId = tabWidgetId; }
		public int getTabcontentId() { return tabcontentId; }
		public void setTabcontentId(int tabcontentId) { this.tabcontentId = tabcontentId; }
	}
	
	/**
	 * Tab bar holding a style code and an ordered list of tab items created in the constructor;
	 * createItem returns the tab at index if present and otherwise appends one at the end.
	 */
	public static class HFTabBarStorage extends HFBaseStorage {
		private int tabStyle;
		private ArrayList<HFTabItemStorage> mTabItems = null;
		
		public HFTabBarStorage() {
			mTabItems = new ArrayList<HFTabItemStorage>();
		}
		
		public int getNumOfTabs() { return mTabItems.size(); }
		public void addTab(HFTabItemStorage tabItem) { mTabItems.add(tabItem); }
		public Object createItem(int index) {
			HFTabItemStorage tabItem = this.getTab(index);
			if(tabItem == null) {
				tabItem = new HFTabItemStorage();
				mTabItems.add(tabItem);
			}
			return (Object)tabItem;
		}
		public HFTabItemStorage getTab(int index) {
			HFTabItemStorage tabItem = null;
			if(index >= 0 && index < this.getNumOfTabs() ) {
				tabItem = mTabItems.get(index);
			}
			return tabItem;
		}
		public int getTabStyle() { return tabStyle; }
		public void setTabStyle(int tabStyle) { this.tabStyle = tabStyle; }
		
	}
	
	public static class HFRadioButtonStorage extends HFSwitchStorage {
		private int groupId;
		
		public int getGroupId() { return groupId; }
		public void setGroupId(int groupId) { this.groupId = groupId; }
	}
	
	/**
	 * Adds no fields of its own; it is a switch record under its own type.
	 */
	public static class HFCheckBoxStorage extends HFSwitchStorage {
		
	}
	
	public static class HFMapStorage extends HFBaseStorage {
		
	}
	
	/**
	 * Progress widget with its own bound and an item of start, end and centre drawables, all
	 * allocated with the record.
	 */
	public static class HFProgressStorage extends HFBaseStorage {
		private Object pogressBound = new HFWidgetBound();
		private Object progressItem = new HFProgressItemStorage();
		private int progressStyle;
		
		/**
		 * Casts back from the Object field; nothing in this class replaces it, so this returns the
		 * instance created with the record.
		 */
		public HFWidgetBound getPogressBound() { return (HFWidgetBound)pogressBound; }
		public HFProgressItemStorage getProgressItem() { return (HFProgressItemStorage)progressItem; }
		public int getProgressStyle() { return progressStyle; }
		public void setProgressStyle(int progressStyle) { this.progressStyle = progressStyle; }
	}
	
	public static class HFProgressItemStorage {
		private Object startDrawable = new HFDrawableStorage();
		private Object endDrawable = new HFDrawableStorage();
		private Object centerDrawable = new HFDrawableStorage();
		
		public HFDrawableStorage getStartDrawable() { return (HFDrawableStorage)startDrawable; }
		public HFDrawableStorage getEndDrawable() { return (HFDrawableStorage)endDrawable; }
		public HFDrawableStorage getCenterDrawable() { return (HFDrawableStorage)centerDrawable; }
	}
	
	/**
	 * Inherits the button's default, focus, click and disable drawables and adds a second set of
	 * eight, one per combination of on or off with default, focus, click or disable, plus its own
	 * bound.
	 */
	public static class HFSwitchStorage extends HFButtonStorage {
		private Object switchBound = new HFWidgetBound();
		
		private Object switchOnDefaultDrawable = new HFDrawableStorage();
		private Object switchOnFocusDrawable = new HFDrawableStorage();
		private Object switchOnClickDrawable = new HFDrawableStorage();
		private Object switchOnDisableDrawable = new HFDrawableStorage();
		private Object switchOffDefaultDrawable = new HFDrawableStorage();
		private Object switchOffFocusDrawable = new HFDrawableStorage();
		private Object switchOffClickDrawable = new HFDrawableStorage();
		private Object switchOffDisableDrawable = new HFDrawableStorage();
		
		public HFWidgetBound getSwitchBound() { return (HFWidgetBound)switchBound; }
		public HFDrawableStorage getSwitchOnDefaultDrawable() { return (HFDrawableStorage)switchOnDefaultDrawable; }
		public HFDrawableStorage getSwitchOnFocusDrawable() { return (HFDrawableStorage)switchOnFocusDrawable; }
		public HFDrawableStorage getSwitchOnClickDrawable() { return (HFDrawableStorage)switchOnClickDrawable; }
		public HFDrawableStorage getSwitchOnDisableDrawable() { return (HFDrawableStorage)switchOnDisableDrawable; }
		public HFDrawableStorage getSwitchOffDefaultDrawable() { return (HFDrawableStorage)switchOffDefaultDrawable; }
		public HFDrawableStorage getSwitchOffFocusDrawable() { return (HFDrawableStorage)switchOffFocusDrawable; }
		public HFDrawableStorage getSwitchOffClickDrawable() { return (HFDrawableStorage)switchOffClickDrawable; }
		public HFDrawableStorage getSwitchOffDisableDrawable() { return (HFDrawableStorage)switchOffDisableDrawable; }
	}

	/**
	 * Adds focus, click and disable drawables to the text item, alongside the inherited default
	 * drawable.
	 */
	public static class HFButtonStorage extends HFTextItemStorage {
		private Object FocusDrawable = new HFDrawableStorage();
		private Object ClickDrawable = new HFDrawableStorage();
		private Object DisableDrawable = new HFDrawableStorage();
		
		public HFDrawableStorage getFocusDrawable() { return (HFDrawableStorage)FocusDrawable; }
		/**
		 * Copies the argument's fields into the drawable already held instead of replacing the
		 * reference, so a drawable obtained earlier from getFocusDrawable sees the new values; a
		 * null argument leaves everything unchanged.
		 */
		public void setFocusDrawable(HFDrawableStorage drawable) {
			HFDrawableStorage self = (HFDrawableStorage)FocusDrawable;
			if(drawable != null && self != null) {
				self.setDrawable(drawable);
			}
		}
		public HFDrawableStorage getClickDrawable() { return (HFDrawableStorage)ClickDrawable; }
		/**
		 * Same copy-in-place rule as setFocusDrawable, applied to the click drawable.
		 */
		public void setClickDrawable(HFDrawableStorage drawable) {
			HFDrawableStorage self = (HFDrawableStorage)ClickDrawable;
			if(drawable != null && self != null) {
				self.setDrawable(drawable);
			}
		}
		public HFDrawableStorage getDisableDrawable() { return (HFDrawableStorage)DisableDrawable; }
		/**
		 * Same copy-in-place rule, applied to the disable drawable.
		 */
		public void setDisableDrawable(HFDrawableStorage drawable) {
			HFDrawableStorage self = (HFDrawableStorage)DisableDrawable;
			if(drawable != null && self != null) {
				self.setDrawable(drawable);
			}
		}
	}
	
	/**
	 * Adds a button, created in the constructor, to the edit record.
	 */
	public static class HFSearchEditStorage extends HFEditStorage {
		private Object button = null;
		
		public HFSearchEditStorage() {
			button = new HFButtonStorage();
		}
		
		public HFButtonStorage getButton() { return (HFButtonStorage)button; }
	}
	
	/**
	 * Edit field: a text item with its own border and an input-type code stored as given.
	 */
	public static class HFEditStorage extends HFTextItemStorage {
		private Object border = new HFWidgetBorder();
		private int inputType;
		
		public HFWidgetBorder getBorder() { return (HFWidgetBorder)border; }
		public int getInputType() { return inputType; }
		public void setInputType(int inputType) { this.inputType = inputType; }
	}
	
	/**
	 * Slider: a range, start and end offsets, a position, a style, two reserved bytes, a
	 * long-press count, and a thumb button with start, centre and end drawables.
	 */
	public static class HFSliderStorage extends HFBaseStorage {
		private Object tButton;
		private int ulMinRange;
		private int ulMaxRange;
		private short iStartOffset;
		private short iEndOffset;
		private int ulPosition;
		private short uiSliderStyle;
		private byte ucReserveredf1;
		private byte ucReserveredf2;
		private int ulLongPressTimes;
		private Object tStart;
		private Object tCenter;
		private Object tEnd;
		
		/**
		 * Installs fresh parts through the setters, so the getters return non-null objects until a
		 * setter is given null; unlike the button's drawable setters, these setters replace the
		 * reference.
		 */
		public HFSliderStorage() {
			HFButtonStorage tButton = new HFButtonStorage();
			this.setButton(tButton);
			
			HFDrawableStorage tStart = new HFDrawableStorage();
			this.setStart(tStart);
			
			HFDrawableStorage tCenter = new HFDrawableStorage();
			this.setCenter(tCenter);
			
			HFDrawableStorage tEnd = new HFDrawableStorage();
			this.setEnd(tEnd);
		}
		
		public HFButtonStorage getButton() {return (HFButtonStorage)tButton;}
		public void setButton(HFButtonStorage tButton) {this.tButton = tButton;}
		public int getMinRange() {return ulMinRange;}
		public void setMinRange(int ulMinRange) {this.ulMinRange = ulMinRange;}
		public int getMaxRange() {return ulMaxRange;}
		public void setMaxRange(int ulMaxRange) {this.ulMaxRange = ulMaxRange;}
		public short getStartOffset() {return iStartOffset;}
		public void setStartOffset(short iStartOffset) {this.iStartOffset = iStartOffset;}
		public short getEndOffset() {return iEndOffset;}
		public void setEndOffset(short iEndOffset) {this.iEndOffset = iEndOffset;}
		public int getPosition() {return ulPosition;}
		public void setPosition(int ulPosition) {this.ulPosition = ulPosition;}
		public short getSliderStyle() {return uiSliderStyle;}
		public void setSliderStyle(short uiSliderStyle) {this.uiSliderStyle = uiSliderStyle;}
		public byte getReserveredf1() {return ucReserveredf1;}
		public void setReserveredf1(byte ucReserveredf1) {this.ucReserveredf1 = ucReserveredf1;}
		public byte getReserveredf2() {return ucReserveredf2;}
		public void setReserveredf2(byte ucReserveredf2) {this.ucReserveredf2 = ucReserveredf2;}
		public int getLongPressTimes() {return ulLongPressTimes;}
		public void setLongPressTimes(int ulLongPressTimes) {this.ulLongPressTimes = ulLongPressTimes;}
		public HFDrawableStorage getStart() { return (HFDrawableStorage)tStart; }
		public void setStart(HFDrawableStorage tStart) { this.tStart = tStart; }
		public HFDrawableStorage getCenter() { return (HFDrawableStorage)tCenter; }
		public void setCenter(HFDrawableStorage tCenter) { this.tCenter = tCenter; }
		public HFDrawableStorage getEnd() { return (HFDrawableStorage)tEnd; }
		public void setEnd(HFDrawableStorage tEnd) { this.tEnd = tEnd; }
		
		
	}
	
	/**
	 * Scroll bar built from two page buttons and two labels, the page box and page slider, all
	 * created in the constructor; the three int settings are stored as given.
	 */
	public static class HFScrollBarStorage extends HFBaseStorage {
		private Object pageUpButton = null;
		private Object pageDownButton = null;
		private Object pageBox = null;
		private Object pageSlider = null;
		
		private int numPerPage;
		private int longPressTimes;
		private int responseMode;
		
		public HFScrollBarStorage() {
			pageUpButton = new HFButtonStorage();
			pageDownButton = new HFButtonStorage();
			pageBox = new HFLabelStorage();
			pageSlider = new HFLabelStorage();
		}
		
		public HFButtonStorage getPageUpButton() {return (HFButtonStorage)pageUpButton;}
		public HFButtonStorage getPageDownButton() {return (HFButtonStorage)pageDownButton;}
		public HFLabelStorage getPageBox() {return (HFLabelStorage)pageBox;}
		public HFLabelStorage getPageSlider() {return (HFLabelStorage)pageSlider;}
		public int getNumPerPage() {return numPerPage;}
		public void setNumPerPage(int numPerPage) {this.numPerPage = numPerPage;}
		public int getLongPressTimes() {return longPressTimes;}
		public void setLongPressTimes(int longPressTimes) {this.longPressTimes = longPressTimes;}
		public int getResponseMode() { return responseMode; }
		public void setResponseMode(int responseMode) { this.responseMode = responseMode; }
	}
	
	/**
	 * Label: a text item plus its own border and three int settings for ellipsizing, line count
	 * and marquee, stored without range checks.
	 */
	public static class HFLabelStorage extends HFTextItemStorage {
		private Object border = new HFWidgetBorder();
		private int ellipsize;
		private int multiLines;
		private int marquee;
		
		public HFWidgetBorder getBorder() { return (HFWidgetBorder)border; }
		public int getEllipsize() { return ellipsize; }
		public void setEllipsize(int ellipsize) { this.ellipsize = ellipsize; }
		public int getMultiLines() { return multiLines; }
		public void setMultiLines(int multiLines) { this.multiLines = multiLines; }
		public int getMarquee() { return marquee; }
		public void setMarquee(int marquee) { this.marquee = marquee; }
	}
	
	/**
	 * Adds start, end, centre and current drawables to a label; all are created with the record
	 * and none can be replaced, since there are no setters.
	 */
	public static class HFVarLabelStorage extends HFLabelStorage {
		private Object startDrawable = new HFDrawableStorage();
		private Object endDrawable = new HFDrawableStorage();
		private Object centerDrawable = new HFDrawableStorage();
		private Object CurrentDrawable = new HFDrawableStorage();

		public HFDrawableStorage getStartDrawable() { return (HFDrawableStorage)startDrawable; }
		public HFDrawableStorage getEndDrawable() { return (HFDrawableStorage)endDrawable; }
		public HFDrawableStorage getCenterDrawable() { return (HFDrawableStorage)centerDrawable; }
		public HFDrawableStorage getCurrentDrawable() { return (HFDrawableStorage)CurrentDrawable; }
	}
	
	/**
	 * One typed attribute as a pair of ints; how the value is read depends on the type, as
	 * getRadius and getFixedShapeEnabled show.
	 */
	public static class HFExtendAttrStorage {
		private int lType;
		private int lValue;
		public int getType()    { return lType; }
		public void setType(int lType)  { this.lType = lType; }
		public int getValue()   { return lValue; }
		public void setValue(int value) { this.lValue = value; }
	}
	
	/**
	 * Image widget: one drawable, replaceable through setImage, and an alpha narrowed to short.
	 */
	public static class HFImageStorage extends HFBaseStorage {
		private Object Image = new HFDrawableStorage();
		private short BitmapAlpha;
		
		public HFImageStorage() {
		}
		
		public HFDrawableStorage getImage() { return (HFDrawableStorage)Image; }
		public void setImage(HFDrawableStorage Image) { this.Image = Image; }
		public int getBitmapAlpha() { return BitmapAlpha; }
		public void setBitmapAlpha(int bitmapAlpha) { BitmapAlpha = (short)bitmapAlpha; }
	}
	
	/**
	 * One animation frame: a drawable created with the frame and an int duration.
	 */
	public static class HFImageFrameStorage {
		private Object drawable = new HFDrawableStorage();
		private int duration;
		
		public HFImageFrameStorage() {
		}
		
		public HFDrawableStorage getDrawable() { return (HFDrawableStorage)drawable; }
		public int getDuration() { return duration; }
		public void setDuration(int duration) { this.duration = duration; }
	}	
	
	/**
	 * Animation: alpha, a one-shot flag kept as int, and frames added with createFrame, which
	 * returns the frame at an in-range index or appends a new one at the end.
	 */
	public static class HFAnimationStorage extends HFBaseStorage {
		private int bitmapAlpha;
		private int oneshot;
		private ArrayList<HFImageFrameStorage> frames = null;
		
		public HFAnimationStorage() {
			frames = new ArrayList<HFImageFrameStorage>();
		}
		
		public int getBitmapAlpha() { return bitmapAlpha; }
		public void setBitmapAlpha(int bitmapAlpha) { this.bitmapAlpha = bitmapAlpha; }
		public int getOneshot() { return oneshot; }
		public void setOneshot(int oneshot) { this.oneshot = oneshot; }
		public int getNumOfFrames() { return frames.size(); }
		public Object createFrame(int index) {
			HFImageFrameStorage frameStorage = this.getFrame(index);
			if(frameStorage == null) {
				frameStorage = new HFImageFrameStorage();
				frames.add(frameStorage);
			}
			return frameStorage;
		}
		public HFImageFrameStorage getFrame(int index) {
			HFImageFrameStorage frameStorage = null;
			if(index >= 0 && index < getNumOfFrames()) {
				frameStorage = frames.get(index);
			}
			return frameStorage;
		}
	}
	
	/**
	 * Keyed image entry; lKey is stored as given and nothing here checks it for uniqueness.
	 */
	public static class HFImageItemStorage {
		private int lKey;
		private Object tDrawable = new HFDrawableStorage();
		
		public HFImageItemStorage() {
		}
		
		public int getlKey() { return lKey; }
		public void setlKey(int lKey) { this.lKey = lKey; }
		public HFDrawableStorage getDrawable() { return (HFDrawableStorage)tDrawable; }
		public void setDrawable(HFDrawableStorage tDrawable) { this.tDrawable = tDrawable; }
	}
	
	/**
	 * Image list whose entries grow through createImageItem with the same reuse-or-append rule as
	 * the other containers.
	 */
	public static class HFImageListStorage extends HFBaseStorage {
		private ArrayList<HFImageItemStorage> tImages;
		private int lNumOfImages;
		
		public HFImageListStorage() {
			tImages = new ArrayList<HFImageItemStorage>();
		}
		
		public Object createImageItem(int index) {
			HFImageItemStorage imageItem = this.getImageItem(index);
			if(imageItem == null) {
				imageItem = new HFImageItemStorage();
				tImages.add(imageItem);
			}
			
			return (Object)imageItem;
		}
		public HFImageItemStorage getImageItem(int index) {
			HFImageItemStorage imageItem = null;
			if(index >= 0 && index < tImages.size()) {
				imageItem = tImages.get(index);
			}
			return imageItem;
		}
		
		/**
		 * Returns the stored counter, not tImages.size(); the two are set independently, so a
		 * count of 3 with one created item still reports 3.
		 */
		public int getNumOfImages() { return lNumOfImages; }
		public void setNumOfImages(int lNumOfImages) { this.lNumOfImages = lNumOfImages; }
		public ArrayList<HFImageItemStorage> gettImages() { return tImages; }
		/**
		 * Replacing the list also changes what createImageItem and getImageItem work on.
		 */
		public void settImages(ArrayList<HFImageItemStorage> tImages) { this.tImages = tImages; }
	}
	
	/**
	 * Flat list with the same layout as the expandable list, but its gap and scroll-bar setters
	 * take short, so callers narrow before the call.
	 */
	public static class HFListStorage extends HFBaseStorage {
		private short gapOfItems;
		private short scrollBarPos;
		private int listStyle;
		private ArrayList<HFListItemStorage> listItems = new ArrayList<HFListItemStorage>();
		private Object scrollBar = new HFScrollBarStorage();
		private Object firstItemPos = new HFPointStorage();
		
		public short getGapOfItems() { return gapOfItems; }
		public void setGapOfItems(short gapOfItems) { this.gapOfItems = gapOfItems; }
		public short getScrollBarPos() { return scrollBarPos; }
		public void setScrollBarPos(short scrollBarPos) { this.scrollBarPos = scrollBarPos; }
		public int getListStyle() { return listStyle; }
		public void setListStyle(int listStyle) { this.listStyle = listStyle; }
		public int getNumOfListItems() { return listItems.size(); }
		public void addItem(HFListItemStorage item) { listItems.add(item); }
		/**
		 * Reuse-or-append: on an empty list, createItem(0) and then createItem(7) each add one
		 * item, at positions 0 and 1.
		 */
		public Object createItem(int index) {
			HFListItemStorage listItem = this.getItem(index);
			if(listItem == null) {
				listItem = new HFListItemStorage();
				listItems.add(listItem);
			}
			return (Object)listItem;
		}
		public HFListItemStorage getItem(int index) {
			HFListItemStorage listItem = null;
			if(index >= 0 && index < this.getNumOfListItems() ) {
				listItem = listItems.get(index);
			}
			return listItem;
		}
		public HFScrollBarStorage getScrollBar() { return (HFScrollBarStorage)scrollBar; }
		public HFPointStorage getFirstItemPos() { return (HFPointStorage)firstItemPos; }
	}

	/**
	 * List entry: a button record plus a layer id and an item-type code.
	 */
	public static class HFListItemStorage extends HFButtonStorage {
		private int layerId;
		private int itemType;
		
		public int getLayerId() { return layerId; }
		public void setLayerId(int layerId) { this.layerId = layerId; }
		public int getItemType() { return itemType; }
		public void setItemType(int itemType) { this.itemType = itemType; }
	}
	
	/**
	 * Layer: z-order, an optimized flag, and the offset and count of its widgets, kept as plain
	 * values for the caller to interpret.
	 */
	public static class HFLayerStorage extends HFBaseStorage {
		private boolean IsOptimized;
		private int Zorder;
		private int OffsetOfWidgets;
		private int NumOfWidgets;

		public int getZorder() { return Zorder; }
		public void setZorder(int zorder) { Zorder = zorder; }
		public int getOffsetOfWidgets() { return OffsetOfWidgets; }
		public void setOffsetOfWidgets(int offsetOfWidgets) { OffsetOfWidgets = offsetOfWidgets; }
		public int getNumOfWidgets() { return NumOfWidgets; }
		public void setNumOfWidgets(int numOfWidgets) { NumOfWidgets = numOfWidgets; }
		public boolean isOptimized() { return IsOptimized; }
		public void setIsOptimized(boolean isOptimized) { IsOptimized = isOptimized; }
	}
	
	/**
	 * Page control: a page count and an array of layer ids; the count is stored apart from the
	 * array and neither setter checks one against the other.
	 */
	public static class HFPageControlStorage extends HFBaseStorage {
		private int uiNumOfPages;
		private int[] tPageLayerId;
		
		public HFPageControlStorage() {
		};
		
		public int getNumOfPages() { return uiNumOfPages; }
		public void setNumOfPages(int ulNumOfPages) { this.uiNumOfPages = ulNumOfPages; }
		/**
		 * Returns the stored array itself, so changes the caller makes are seen by later calls; it
		 * is null until settPageLayerId is called.
		 */
		public int[] getPageLayerIds() { return tPageLayerId; }
		public void settPageLayerId(int[] tPageLayerId) { this.tPageLayerId = tPageLayerId; }
	}
	
	/**
	 * Drawing description: size, a bitmap id, a colour, a colour filter, an effect and a render
	 * code; width, height, effect and render are 16-bit, so their int setters narrow.
	 */
	public static class HFDrawableStorage {
		private short Width;
		private short Height;
		
		private int Bitmap;
		private int Color;
		private int ColorFilter;
		
		private short Effect;
		private short Render;
		
		public HFDrawableStorage() {
		}
		
		public int getEffect() { return Effect; }
		public void setEffect(int effect) { this.Effect = (short)effect; }
		public short getRender() { return Render; }
		public void setRender(int render) { this.Render = (short)render; }
		public int getColor() { return Color; }
		public void setColor(int color) { this.Color = color; }
		public int getBitmap() { return Bitmap; }
		public void setBitmap(int id) { this.Bitmap = id; }
		public int getColorFilter() { return ColorFilter; }
		public void setColorFilter(int colorFilter) { ColorFilter = colorFilter; }
		public int getWidth() { return Width; }
		public void setWidth(int width) { this.Width = (short)width; }
		public int getHeight() { return Height; }
		public void setHeight(int height) { this.Height = (short)height; }
		
		/**
		 * Copies all seven fields from the argument, ignoring a null one; the 16-bit fields pass
		 * through int and back to short, which keeps their values since they were shorts already.
		 */
		public void setDrawable(HFDrawableStorage drawable) {
			if(drawable != null ) {
				this.setBitmap(drawable.getBitmap());
				this.setColor(drawable.getColor());
				this.setColorFilter(drawable.getColorFilter());
				this.setEffect(drawable.getEffect());
				this.setHeight(drawable.getHeight());
				this.setWidth(drawable.getWidth());
				this.setRender(drawable.getRender());
			}
		}
	}
	
	/**
	 * Extension record: a type, an untyped data payload and an element count that nothing checks
	 * against the payload.
	 */
	public static class HFExtendMeta {
		private int lType;
		private Object objectArrData;
		
		private int ulNumOfData;
		
		public int getlType() { return lType; }
		public void setlType(int lType) { this.lType = lType; }
		public int getUlNumOfData() { return ulNumOfData; }
		public void setUlNumOfData(int ulNumOfData) { this.ulNumOfData = ulNumOfData; }
		/**
		 * Casts the payload to HFWidgetRect[]; the setter accepts any Object, so this throws
		 * ClassCastException for other payload types, while null passes.
		 */
		public HFWidgetRect[] getObjectArrData() { return (HFWidgetRect[])objectArrData; }
		public void setObjectArrData(Object objectArrData) { this.objectArrData = objectArrData; }
	}
	
	/**
	 * Base for text-bearing widgets: four state colours, raw text, a margin rectangle, an
	 * alignment and a font, with margin and font created with the record and updated in place.
	 */
	public static class HFTextItemStorage extends HFBaseStorage {
		private int NormalColor;
		private int ClickColor;
		private int FocusColor;
		private int DisableColor;
		
		/**
		 * Holds a char[12] until getText runs with textLength above 0, and from then on the
		 * trimmed String.
		 */
		private Object text = new char[12];
		private int textLength = 0;
		private Object Margin = new HFWidgetRect();
		private short Align;
		private Object Font = new HFWidgetFont();

		public HFWidgetRect getMargin() { return (HFWidgetRect)Margin; }
		/**
		 * Copies the four edges into the held rectangle so references taken earlier from getMargin
		 * stay current; a null argument is ignored.
		 */
		public void setMargin(HFWidgetRect margin) {
			HFWidgetRect self = (HFWidgetRect)Margin;
			if(margin != null && self != null) {
				self.setLeft(margin.getLeft());
				self.setTop(margin.getTop());
				self.setRight(margin.getRight());
				self.setBottom(margin.getBottom());
			}
		}
		public HFWidgetFont getFont() { return (HFWidgetFont)Font; }
		/**
		 * Copies size, style and typeface into the held font; a null argument changes nothing.
		 */
		public void setFont(HFWidgetFont font) {
			HFWidgetFont self = (HFWidgetFont)Font;
			if(font != null && self != null) {
				self.setSize(font.getSize());
				self.setStyle(font.getStyle());
				self.setTypeface(font.getTypeface());
			}
		}
		
		public int getNormalColor() { return NormalColor; }
		public void setNormalColor(int color) { this.NormalColor = color; }
		public int getClickColor() { return ClickColor; }
		public void setClickColor(int color) {this.ClickColor = color; }
		public int getFocusColor() { return FocusColor; }
		public void setFocusColor(int color) { this.FocusColor = color; }
		public int getDisableColor() { return DisableColor; }
		public void setDisableColor(int color) { this.DisableColor = color; }
		public int getAlign() { return Align; }
		public void setAlign(int align) { this.Align = (short)align; }
		/**
		 * While textLength is 0 the buffer stays unconverted and the method returns the empty
		 * string. Conversion trims characters at or below U+0020 from both ends, so a buffer
		 * holding 'O', 'K' and ten '\0' yields "OK"; resetting textLength to 0 keeps the
		 * conversion from running again.
		 */
		public String getText() {
			// the raw char buffer is converted to a String once, on first access
			if(textLength > 0 && text != null && text instanceof char[]) {
				char[] name = (char[])text;
				text = new String(name).trim();
				textLength = 0;
			}
			
			// Covers both the still-unconverted char[] and the null case by returning the empty
			// string.
			return text instanceof String ? (String)text : ""; 
		}
		
		/**
		 * Widens the int counter to long; it reads 0 once getText has converted the text.
		 */
		protected long getTextLength() { return textLength; }
	}
	
	/**
	 * Root record: id, name, bound, type, subtype, extended attributes and a veiled-effect byte.
	 * The name arrives as a UTF-8 byte buffer with a valid length and is decoded on the first
	 * getName call.
	 */
	public static class HFObjectStorage {
		private int Id;
		
		private Object WidgetName = "";
		private int Length = 0;
		/**
		 * Raw name bytes; Length gives how many of them are valid.
		 */
		private Object Name = new byte[32];
		private Object Bound = null;

		private ArrayList<HFExtendAttrStorage> ExtendAttrs = new ArrayList<HFExtendAttrStorage>();
		
		private short Type;
		private short SubType;
		
		private byte b7ExtendAttr; // Widget中的ExtendAttr数组大小
		private byte b2VeiledEffect;
		
		/**
		 * Starts with a zero bound so the setBound methods always have an object to update.
		 */
		public HFObjectStorage() {
			this.Bound = new HFWidgetBound(0, 0, 0, 0);
		}
		
		public int getId() { return Id; }
		public void setId(int id) { this.Id = id; }
		/**
		 * Decodes the first Length bytes as UTF-8, so Length must not exceed the buffer size, 32
		 * for the default buffer, or the String constructor throws. For Length 5 and bytes
		 * spelling Hello followed by zeros, the result is "Hello". Clearing Name and Length makes
		 * later calls return the cached string. UTF-8 is a charset every Java platform must
		 * support, so the catch does not run in practice.
		 */
		public String getName() {
			// the raw UTF-8 name buffer is decoded once, on first access
			if(Length > 0 && Name != null && Name instanceof byte[]) {
				byte[] name = (byte[])Name;
				 
				try {
					WidgetName = new String(name, 0, Length, "UTF-8");
				} catch (UnsupportedEncodingException ex) {
				}
				Name = null;
				Length = 0;
			}
			return (String)WidgetName; 
		}
		/**
		 * Sets the string directly; if Length is still above 0, the next getName decodes the
		 * buffer and overwrites this value.
		 */
		public void setName(String name) { WidgetName = name; }
		
		public HFWidgetBound getBound() { return (HFWidgetBound)Bound; }
		/**
		 * Updates the existing bound's fields rather than replacing it, so references taken from
		 * getBound see the change.
		 */
		public void setBound(int left, int top, int width, int height) {
			if(Bound != null) {
				((HFWidgetBound)Bound).setLeft(left);
				((HFWidgetBound)Bound).setTop(top);
				((HFWidgetBound)Bound).setWidth(width);
				((HFWidgetBound)Bound).setHeight(height);
			}
		}
		/**
		 * Same in-place copy as the four-int form; a null argument is ignored.
		 */
		public void setBound(HFWidgetBound bound) {
			if(bound != null && Bound != null) {
				((HFWidgetBound)Bound).setLeft(bound.getLeft());
				((HFWidgetBound)Bound).setTop(bound.getTop());
				((HFWidgetBound)Bound).setWidth(bound.getWidth());
				((HFWidgetBound)Bound).setHeight(bound.getHeight());
			}
		}
		
		public short getType() { return Type; }
		public void setType(short type) { this.Type = type; }
		public short getSubType() { return SubType; }
		public void setSubType(short subtype) { this.SubType = subtype; }
		
		protected int getLength() { return Length; }
		
		/**
		 * Stored count, independent of ExtendAttrs.size().
		 */
		public byte getNumOfExtendAttr() { return b7ExtendAttr; }
		public void setNumOfExtendAttr(byte extendAttr) { this.b7ExtendAttr = extendAttr; }

		/**
		 * Same reuse-or-append rule as the mode record: an out-of-range index appends at the end
		 * and returns the new record.
		 */
		public Object createExtendAttrItem(int index) {
			HFExtendAttrStorage attrStorage = getExtendAttrItem(index);
			if(attrStorage == null) {
				attrStorage = new HFExtendAttrStorage();
				ExtendAttrs.add(attrStorage);
			}
			return attrStorage;
		}
		public HFExtendAttrStorage getExtendAttrItem(int index) {
			HFExtendAttrStorage attrStorage = null;
			if(index < 0 || index >= ExtendAttrs.size()) {
			} else {
				attrStorage = ExtendAttrs.get(index);
			}
			
			return attrStorage;
		}
		public ArrayList<HFExtendAttrStorage> getExtendAttrs() { return ExtendAttrs; }
		public void setExtendAttrs(ArrayList<HFExtendAttrStorage> obj) { ExtendAttrs = obj; }
		
		public byte getB2VeiledEffect() { return b2VeiledEffect; }
		public void setB2VeiledEffect(byte b2VeiledEffect) { this.b2VeiledEffect = b2VeiledEffect; }

		
		// extend attr type 3 holds the fixed-shape flag
		public boolean getFixedShapeEnabled() {
			// True only when some record of the fixed-shape type has a value above 0; the first
			// such record ends the scan, and an empty or null list gives false.
			boolean enable = false;
			
			if(ExtendAttrs != null) {
				for(int i = 0; i < ExtendAttrs.size(); i++) {
					HFExtendAttrStorage attrStorage = ExtendAttrs.get(i);
					if(attrStorage.getType() == HFBaseObject.HFExtendAttrType.eExtendAttrType_BASFixedShape 
							&& attrStorage.getValue() > 0) {
						enable = true;
						break;
					}
				}
			}
			
			return enable;
		}
		
		/**
		 * Writes 1 or 0 into every record of the fixed-shape type; when none exists nothing is
		 * added, so getFixedShapeEnabled still returns false afterward.
		 */
		public void setFixedShapeEnabled(boolean enable) {
			if(ExtendAttrs != null) {
				for(int i = 0; i < ExtendAttrs.size(); i++) {
					HFExtendAttrStorage attrStorage = ExtendAttrs.get(i);
					if(attrStorage.getType() == HFBaseObject.HFExtendAttrType.eExtendAttrType_BASFixedShape) {
						attrStorage.setValue(enable ? 1 : 0);
					}
				}
			}
		}
		
		// extend attr type 1 holds the corner radius
		public int getRadius() {
			// Takes the first round-radius record with a positive value; zero or negative values
			// are skipped, so records holding 0 and then 8 give 8, and no match gives 0.
			int radius = 0;
			
			if(ExtendAttrs != null) {
				for(int i = 0; i < ExtendAttrs.size(); i++) {
					HFExtendAttrStorage attrStorage = ExtendAttrs.get(i);
					if(attrStorage.getType() == HFBaseObject.HFExtendAttrType.eExtendAttrType_BTNRoundRadius
							&& attrStorage.getValue() > 0) {
						radius = attrStorage.getValue();
						break;
					}
				}
			}
			
			return radius;
		}
		
		/**
		 * Sets every round-radius record and creates none; a negative radius is stored, but
		 * getRadius skips it and returns 0 unless a positive record remains.
		 */
		public void setRadius(int radius) {
			if(ExtendAttrs != null) {
				for(int i = 0; i < ExtendAttrs.size(); i++) {
					HFExtendAttrStorage attrStorage = ExtendAttrs.get(i);
					if(attrStorage.getType() == HFBaseObject.HFExtendAttrType.eExtendAttrType_BTNRoundRadius){
						attrStorage.setValue(radius);
					}
				}
			}
		}
	}

	/**
	 * Adds a parent handle, a binder, a default drawable, alpha, an order value, four directional
	 * order values and visibility to the root record; the 16-bit fields narrow their int setters.
	 */
	public static class HFBaseStorage extends HFObjectStorage {
		/**
		 * Kept as a 64-bit long, unlike the 32-bit ids elsewhere in these records.
		 */
		private long Parent;
		private int binder;
		
		private Object DefaultDrawable = new HFDrawableStorage();

		private short Alpha;
		private short order;
		private short leftOrder;
		private short rightOrder;
		private short upOrder;
		private short downOrder;
		private short visible;
		
		public HFBaseStorage() {
		}
		
		public HFDrawableStorage getDefaultDrawable() { return (HFDrawableStorage)DefaultDrawable; }
		public void setDefaultDrawable(HFDrawableStorage defaultDrawable) { 
			HFDrawableStorage self = (HFDrawableStorage)DefaultDrawable; 
		}
		public long getParent() { return Parent; }
		public void setParent(long parent) { this.Parent = parent; }
		public int getAlpha() { return Alpha; }
		public void setAlpha(int alpha) { this.Alpha = (short) alpha; }
		public int getOrder() { return order; }
		public void setOrder(int order) { this.order = (short)order; }
		public int getLeftOrder() { return leftOrder; }
		public void setLeftOrder(int leftOrder) { this.leftOrder = (short)leftOrder; }
		public int getRightOrder() { return rightOrder; }
		public void setRightOrder(int rightOrder) { this.rightOrder = (short)rightOrder; }
		public int getUpOrder() { return upOrder; }
		public void setUpOrder(int upOrder) { this.upOrder = (short)upOrder; }
		public int getDownOrder() { return downOrder; }
		public void setDownOrder(int downOrder) { this.downOrder = (short)downOrder; }
		public int getVisible() { return visible; }
		public void setVisible(int visible) { this.visible = (short) visible; }
		
		public int getBinder() { return binder; }
		public void setBinder(int binder) { this.binder = binder; }
	}

}
