/*
 * Wraps a TextView held by the base widget and applies text styling read from an HFTextItemStorage
 * record. It sets padding from a margin rectangle, a typeface and pixel size, gravity from
 * alignment bit flags, and per-state text colors. The constructor runs initTextItemMembers after
 * the base constructor, so the view and bound already exist when attributes are applied. Each
 * color setter, setEnabled and onDayChange rebuild the colors through setTextColor. Text is
 * remembered separately for two orientation values, so changeOrientation can restore it after
 * reapplying attributes.
 */
package cnv.hf.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

public class HFTextItem extends HFBaseWidget{
	public HFTextItem(Context context, Object widgetData) {
		super(context, widgetData);
		initTextItemMembers(widgetData);
	}

	protected TextView getTextView(){
		return (TextView)getObject();
	}
	
	//Font Attributes.
	private HFWidgetFont textFont;
	//Other Attributes.
	private short textAlign;
	/**
	 * Inner text rectangle in the same coordinates as the bound, with right and bottom as
	 * inclusive edges; setMargin turns it into padding.
	 */
	private HFWidgetRect textMargin;
	/**
	 * Color fields use 0 as unset, and getColorStateList only builds a state list when the normal,
	 * click and focus colors are all non-zero.
	 */
	private int normalColor = 0;
	private int clickColor = 0;
	private int focusColor = 0;
	private int selectedColor = 0;
	private int disableColor = 0;
	
	/**
	 * Text last set while getOrientation returned 2 (portraitText) or 1 (landscapeText);
	 * changeOrientation reads these back.
	 */
	private CharSequence portraitText = null;
	private CharSequence landscapeText = null;
	
	public CharSequence getText(){
		return getTextView().getText();
	}

	/**
	 * Records the text for the current orientation value before showing it; any other orientation
	 * value only updates the view.
	 */
	public void setText(CharSequence text) {
		if (HFModesManager.getOrientation() == 2) {
			portraitText = text;
		} else if (HFModesManager.getOrientation() == 1) {
			landscapeText = text;
		}
		getTextView().setText(text);	
	}
	
	public HFWidgetRect getMargin(){
		return textMargin;
	}
	
	/**
	 * Rebuilds the colors because the catch-all entry of the state list takes the disable or
	 * normal color from the view's enabled flag at build time.
	 */
	@Override
	public void setEnabled(boolean enabled){
		super.setEnabled(enabled);
		setTextColor(HFModesManager.isDay());
	}
	
	/**
	 * Padding is the distance from each bound edge to the margin edge, clamped at 0. Example:
	 * bound left 10 and width 100 with margin left 15 and right 100 give left padding 5 and right
	 * padding 10+100-1-100 = 9. The margin is stored even when it or the bound is null, but then
	 * nothing reaches the view.
	 */
	public void setMargin(HFWidgetRect textMargin){
		this.textMargin = textMargin;
		HFWidgetBound bound = getBound();
		if(textMargin!=null&&bound!=null){
			int Left = textMargin.getLeft()-bound.getLeft();
			int Top = textMargin.getTop()-bound.getTop();
			int Right = bound.getLeft()+bound.getWidth()-1-textMargin.getRight();
			int Bottom = bound.getTop()+bound.getHeight()-1-textMargin.getBottom();
			if(Left<0){
				Left = 0;
			}
			if(Top<0){
				Top = 0;
			}
			if(Right<0){
				Right = 0;
			}
			if(Bottom<0){
				Bottom = 0;
			}
			getTextView().setPadding(Left, Top, Right, Bottom);
		}
	}

	public HFWidgetFont getFont(){
		return textFont;
	}
	
	/**
	 * Maps the font's typeface code to a Typeface, falling back to DEFAULT for unknown codes or
	 * when creation by family name returns null, then applies it with the style; the Normal style
	 * leaves the view's current typeface as it is.
	 */
	private void setFontStyle(HFWidgetFont textFont){
		TextView tv = getTextView();
		if(tv!=null&&textFont!=null){
			Typeface typeFace;
			switch(textFont.getTypeface()){
			case HFTextTypeFace.eTypeface_Normal:
			default:
				typeFace = Typeface.DEFAULT;
				break;
			case HFTextTypeFace.eTypeface_Song:
				typeFace = Typeface.create("宋体", Typeface.NORMAL);
				break;
			}
			if(typeFace == null){
				typeFace = Typeface.DEFAULT;
			}
			switch(textFont.getStyle()){
			case HFFontStyle.eFontStyle_Normal:
				break;
			case HFFontStyle.eFontStyle_Bold:
				tv.setTypeface(typeFace, Typeface.BOLD);
				break;
			case HFFontStyle.eFontStyle_Italic:
				tv.setTypeface(typeFace, Typeface.ITALIC);
				break;
			case HFFontStyle.eFontStyle_Bold_Italic:
				tv.setTypeface(typeFace, Typeface.BOLD_ITALIC);
				break;
			}
		}
	}
	
	/**
	 * Converts the font size from pixels to sp in place, rounded to a whole number, so the passed
	 * object itself is changed; setFont later applies its size as pixels.
	 */
	public void convertFont(HFWidgetFont textFont){
		if(textFont!=null){
			float fontSize = HFUnitsUtils.px2sp(textFont.getSize());
			textFont.setSize(fontSize);
		}
	}
	
	/**
	 * The font is stored even when null, but only a non-null font reaches the view, and its size
	 * is taken as raw pixels.
	 */
	public void setFont(HFWidgetFont textFont){
		this.textFont = textFont;
		if(textFont!=null){
			setFontStyle(textFont);
			getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, textFont.getSize());
		}
	}
	
	public int getNormalColor(){
		return normalColor;
	}
	
	/**
	 * Each two-argument color setter stores its value and rebuilds the whole color state; the
	 * one-argument forms use the current day flag from HFModesManager.
	 */
	public void setNormalColor(int normalColor, boolean isDay) {
		this.normalColor = normalColor;
		setTextColor(isDay);
	}
	
	public void setNormalColor(int normalColor) {
		setNormalColor(normalColor, HFModesManager.isDay());
	}
	
	public int getClickColor(){
		return clickColor;
	}
	
	public void setClickColor(int clickColor, boolean isDay) {
		this.clickColor = clickColor;
		setTextColor(isDay);
	}
	
	public void setClickColor(int clickColor) {
		setClickColor(clickColor, HFModesManager.isDay());
	}
	
	public int getFocusColor(){
		return focusColor;
	}
	
	public void setFocusColor(int focusColor, boolean isDay) {
		this.focusColor = focusColor;
		setTextColor(isDay);
	}
	
	public void setFocusColor(int focusColor) {
		setFocusColor(focusColor, HFModesManager.isDay());
	}
	
	public int getSelectedColor(){
		return selectedColor;
	}
	
	public void setSelectedColor(int selectedColor, boolean isDay) {
		this.selectedColor = selectedColor;
		setTextColor(isDay);
	}
	
	public void setSelectedColor(int selectedColor) {
		setSelectedColor(selectedColor, HFModesManager.isDay());
	}
	
	public int getDisableColor(){
		return disableColor;
	}
	
	public void setDisableColor(int disableColor, boolean isDay) {
		this.disableColor = disableColor;
		setTextColor(isDay);
	}
	
	public void setDisableColor(int disableColor) {
		setDisableColor(disableColor, HFModesManager.isDay());
	}
	
	public int getAlign(){
		return textAlign;
	}

	/**
	 * Alignment is a bit set: horizontal center takes precedence over right, vertical center over
	 * bottom, and missing bits fall back to LEFT and TOP. Example: 0x06 (VeriCenter | HoriRight)
	 * gives RIGHT | CENTER_VERTICAL.
	 */
	public void setAlign(int align){
		textAlign = (short)align;
		int gravity =0;
		if((align&HFTextAlignment.eAlignment_HoriCenter)==HFTextAlignment.eAlignment_HoriCenter){
			gravity |= Gravity.CENTER_HORIZONTAL;
		}else{
			if((align&HFTextAlignment.eAlignment_HoriRight)==HFTextAlignment.eAlignment_HoriRight){
				gravity |= Gravity.RIGHT;
			}else{
				gravity |= Gravity.LEFT;
			}
		}
		if((align&HFTextAlignment.eAlignment_VeriCenter)==HFTextAlignment.eAlignment_VeriCenter){
			gravity |= Gravity.CENTER_VERTICAL;
		}else{
			if((align&HFTextAlignment.eAlignment_VeriBottom)==HFTextAlignment.eAlignment_VeriBottom){
				gravity |= Gravity.BOTTOM;
			}else{
				gravity |= Gravity.TOP;
			}
		}
		getTextView().setGravity(gravity);
	}
	
	/*通过反射设置光标资源mCursorDrawableRes*/
	public void setCursorResource(int resid) {
		View mView = getObject();
		if(mView != null) {
			Class<?> classType = null;
			
			// getDeclaredField only searches the class it is called on, so the class that declares
			// mCursorDrawableRes must be chosen; for an EditText the superclass of the runtime
			// class is used.
			if(mView instanceof EditText) {
				classType = mView.getClass().getSuperclass(); /*这里需要反射得到，因为mCursorDrawableRes在父类的父类TextView中*/
			}else if(mView instanceof TextView) {
				classType = mView.getClass();
			}
			
			// Lookup or assignment failures are printed and otherwise ignored, leaving the cursor
			// unchanged.
			if(null != classType)
			try {
				Field mCursorDrawableRes = classType.getDeclaredField("mCursorDrawableRes");
				if(mCursorDrawableRes != null) {
					mCursorDrawableRes.setAccessible(true);
					mCursorDrawableRes.setInt(mView, resid);
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * ColorStateList picks the first entry whose states all match, so more specific entries come
	 * first. Example: a pressed, enabled view gets clickColor, and an enabled, selected one gets
	 * selectedColor, or focusColor when selectedColor is 0. Returns null unless the normal, click
	 * and focus colors are all non-zero.
	 */
	private ColorStateList getColorStateList(boolean isDay){
		ColorStateList colorList = null;
		// With a disable color set, the window-focused entry uses it. The empty catch-all also
		// uses it, but only when the view is disabled at build time.
		if(normalColor!=0&&clickColor!=0&&focusColor!=0&&disableColor!=0){
			int[][] states = new int[7][];
			int[] colors = new int[7];
			int idx = 0;
			states[idx] = new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled };
			colors[idx++] = getColorById(clickColor, isDay);
			states[idx] = new int[] { android.R.attr.state_enabled, android.R.attr.state_selected };
			colors[idx++] = getColorById(selectedColor!=0?selectedColor:focusColor, isDay);
			states[idx] = new int[] {android.R.attr.state_enabled, android.R.attr.state_focused };
			colors[idx++] = getColorById(focusColor, isDay);
			states[idx] = new int[] { android.R.attr.state_enabled };
			colors[idx++] = getColorById(normalColor, isDay);
			states[idx] = new int[] { android.R.attr.state_focused };
			colors[idx++] = getColorById(focusColor, isDay);
			states[idx] = new int[] { android.R.attr.state_window_focused };
			colors[idx++] = getColorById(disableColor, isDay);
			states[idx] = new int[] {};
			if (!getObject().isEnabled()) {
				colors[idx++] = getColorById(disableColor, isDay);
			}else{
				colors[idx++] = getColorById(normalColor, isDay);
			}
			colorList = new ColorStateList(states, colors);
		}else if(normalColor!=0&&clickColor!=0&&focusColor!=0){
			int[][] states = new int[7][];
			int[] colors = new int[7];
			int idx = 0;
			states[idx] = new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled };
			colors[idx++] = getColorById(clickColor, isDay);
			states[idx] = new int[] { android.R.attr.state_enabled, android.R.attr.state_selected };
			colors[idx++] = getColorById(selectedColor!=0?selectedColor:focusColor, isDay);
			states[idx] = new int[] {android.R.attr.state_enabled, android.R.attr.state_focused };
			colors[idx++] = getColorById(focusColor, isDay);
			states[idx] = new int[] { android.R.attr.state_enabled };
			colors[idx++] = getColorById(normalColor, isDay);
			states[idx] = new int[] { android.R.attr.state_focused };
			colors[idx++] = getColorById(focusColor, isDay);
			states[idx] = new int[] { android.R.attr.state_window_focused };
			colors[idx++] = getColorById(normalColor, isDay);
			states[idx] = new int[] {};
			colors[idx++] = getColorById(normalColor, isDay);
			colorList = new ColorStateList(states, colors);
		}
		return colorList;
	}
	
	/**
	 * Falls back to a single normal color when no state list can be built; with every color 0 the
	 * view's color is left as is.
	 */
	private void setTextColor(boolean isDay){
		TextView tv = getTextView();
		if(tv!=null){
			ColorStateList colors = getColorStateList(isDay);
			if(colors!=null){
				tv.setTextColor(colors);
			}else{
				if(normalColor!=0){
					tv.setTextColor(getColorById(normalColor, isDay));
				}
			}
		}
	}

	/**
	 * Multi-line mode caps the text at 128 lines, and single-line mode goes through setSingleLine.
	 */
	public void setMultiLines(boolean bMultiLines){
		TextView tv = getTextView();
		if(tv!=null){
			if(bMultiLines){
				tv.setMaxLines(128);
			}else{
				tv.setSingleLine();
			}
		}
	}
	
	/**
	 * Codes 1 to 3 truncate at the start, middle or end and each forces a single line. Code 4
	 * starts the marquee only for HFLabelWidget instances, and unknown codes do nothing.
	 */
	public void setEllipsize(int ellipsize){
		TextView tv = getTextView();
		if(tv!=null){
			switch(ellipsize){
			case 0:
				tv.setEllipsize(null);
				break;
			case 1:
				tv.setEllipsize(TextUtils.TruncateAt.valueOf("START"));
				tv.setSingleLine();
				break;
			case 2:
				tv.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
				tv.setSingleLine();
				break;
			case 3:
				tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
				tv.setSingleLine();
				break;
			case 4:
				if(this instanceof HFLabelWidget){
					((HFLabelWidget)this).setMarquee(1);
				}
				break;
			}
		}
	}
	/**
	 * Applies stored attributes in a fixed order; the margin needs the bound already set by the
	 * base constructor, and the selected color is seeded from the focus color. Text comes last, so
	 * it is also recorded for the current orientation.
	 */
	private void initTextItemMembers(Object widgetData){
		HFWidgetStorage.HFTextItemStorage data = (HFWidgetStorage.HFTextItemStorage)widgetData;
		if(data!=null){
			setMargin(data.getMargin());
			setFont(data.getFont());
			setNormalColor(data.getNormalColor(),HFModesManager.isDay());
			setClickColor(data.getClickColor(),HFModesManager.isDay());
			setFocusColor(data.getFocusColor(),HFModesManager.isDay());
			setDisableColor(data.getDisableColor(),HFModesManager.isDay());
			//selectedColor用focusColor初始化
			setSelectedColor(data.getFocusColor(),HFModesManager.isDay());
			setAlign(data.getAlign());
			setText(data.getText());
		}
	}
	
	//横竖屏控件属性变化时调用
	protected int changeOrientation(HFWidgetStorage.HFBaseStorage widgetData){
		super.changeOrientation(widgetData);
		HFWidgetStorage.HFTextItemStorage pData = (HFWidgetStorage.HFTextItemStorage)widgetData;
		if(pData!=null){
			setMargin(pData.getMargin());
			setAlign(pData.getAlign());
			setTextColor(HFModesManager.isDay());
			setFont(pData.getFont());
			if (HFModesManager.getOrientation() == 2) {
				if (portraitText == null) {
					portraitText = pData.getText();
				}
				if(getTextView().getText()!=null){
					portraitText = getTextView().getText();
				}
				setText(portraitText);
			} else if (HFModesManager.getOrientation() == 1) {
				if (landscapeText == null) {
					landscapeText = pData.getText();
				}
				if(getTextView().getText()!=null){
					landscapeText = getTextView().getText();
				}
				setText(landscapeText);
			}
		}
		return 0;
	}
	
	//横竖屏变换时，采用另一控件的边距
	protected int changeOrientation(HFBaseWidget widget){
		super.changeOrientation(widget);
		HFTextItem pBase = (HFTextItem)widget;
		if(pBase!=null){
			setMargin(pBase.getMargin());
		}
		return 0;
	}
	
	/**
	 * Passing the unchanged normal color back through setNormalColor regenerates the whole state
	 * list for the new day flag.
	 */
	protected void onDayChange(boolean isDay){
		super.onDayChange(isDay);
		setNormalColor(normalColor,isDay);
	}
	/**
	 * Style codes matched by setFontStyle; 3 combines the bold and italic bits.
	 */
	public final class HFFontStyle
	{
		public static final char eFontStyle_Normal = 0x00;
		public static final char eFontStyle_Bold = 0x01;
		public static final char eFontStyle_Italic = 0x02;
		public static final char eFontStyle_Bold_Italic = 0x03;
	}
	public final class HFTextTypeFace
	{
		public static final char eTypeface_Normal = 0x00;
		public static final char eTypeface_Song = 0x01;
	}
	/**
	 * Bit flags combined by setAlign, where 0 means left and top.
	 */
	public final class HFTextAlignment
	{
		public static final char eAlignment_Defult = 0x00;
		public static final char eAlignment_HoriCenter = 0x01;
		public static final char eAlignment_VeriCenter = 0x02;
		public static final char eAlignment_HoriRight = 0x04;
		public static final char eAlignment_VeriBottom = 0x08;
	}
}
