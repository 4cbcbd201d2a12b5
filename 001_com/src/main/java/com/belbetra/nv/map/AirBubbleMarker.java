/*
 * Holds the layout and text style for a map bubble with one or more lines of text: a background
 * image id, an arrow anchor and offset, four paddings, font size, line spacing, alignment and
 * skew, plus a Paint set up from some of these. The constructors are private, so other classes
 * obtain instances only through the static factory methods, which fill in a fixed preset chosen by
 * bubble type. Callers can then adjust single fields through the fluent setters and read
 * everything back through the getters.
 */
package com.belbetra.nv.map;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;

public class AirBubbleMarker extends Overlay {
	/**
	 * Nine anchor points forming a 3×3 grid: a row (top, middle or bottom) combined with a column
	 * (left, center or right).
	 */
	public enum ArrowPosition {
		TOPLEFT, TOPCENTER, TOPRIGHT, MIDDLELEFT, MIDDLECENTER, MIDDLERIGHT, BOTTOMLEFT, BOTTOMCENTER, BOTTOMRIGHT
	};

	public enum AirBubbleType {
		POI,
	};

	/**
	 * One entry per text line; the single-string constructor wraps its text in a one-element
	 * array, so getContent returns an array for either kind of input.
	 */
	private String[] content;
	private int bgImgId;
	private ArrowPosition arrowPosition;
	private int arrowOffsetX;
	private int arrowOffsetY;
	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;
	private int fontsize;
	private int textColor;
	private int lineSpace;
	private float textSkew;
	private Paint.Align alignType;
	/**
	 * Created with the object; initData copies the font size, skew and colour into it once, during
	 * construction.
	 */
	private Paint paint = new Paint();

	private AirBubbleMarker(String[] content) {
		this.content = content;
		initData();
	}

	private AirBubbleMarker(String content, int bgImgId, ArrowPosition arrowPosition, int arrowOffsetX,
			int arrowOffsetY, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, int fontsize,
			int lineSpace, Align alignType, float textSkew) {
		// Wrapping the text here lets the rest of the class treat single-line and multi-line
		// bubbles the same way.
		this.content = new String[] {
				content, };
		this.bgImgId = bgImgId;
		this.arrowPosition = arrowPosition;
		this.arrowOffsetX = arrowOffsetX;
		this.arrowOffsetY = arrowOffsetY;
		this.paddingLeft = paddingLeft;
		this.paddingTop = paddingTop;
		this.paddingRight = paddingRight;
		this.paddingBottom = paddingBottom;
		this.fontsize = fontsize;
		this.lineSpace = lineSpace;
		this.alignType = alignType;
		this.textSkew = textSkew;
		// initData must run after the field assignments because it reads fontsize and textSkew.
		initData();
	}

	private AirBubbleMarker(String[] content, int bgImgId, ArrowPosition arrowPosition, int arrowOffsetX,
			int arrowOffsetY, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, int fontsize,
			int lineSpace, Align alignType, float textSkew) {
		this.content = content;
		this.bgImgId = bgImgId;
		this.arrowPosition = arrowPosition;
		this.arrowOffsetX = arrowOffsetX;
		this.arrowOffsetY = arrowOffsetY;
		this.paddingLeft = paddingLeft;
		this.paddingTop = paddingTop;
		this.paddingRight = paddingRight;
		this.paddingBottom = paddingBottom;
		this.fontsize = fontsize;
		this.lineSpace = lineSpace;
		this.alignType = alignType;
		this.textSkew = textSkew;
		initData();
	}

	private void initData() {
		// The colour always starts as black because none of the presets takes a colour argument.
		this.textColor = Color.BLACK;
		paint.setTextSize(fontsize);
		paint.setTextSkewX(textSkew);
		paint.setColor(textColor);
	}

	/**
	 * A switch on a null type throws NullPointerException. The POI preset places the arrow at
	 * BOTTOMCENTER, shifted by (-24, -4), with paddings of left 20, top 7, right 20 and bottom 52,
	 * a font size of 28, line spacing of 2, centred alignment and no skew.
	 */
	public static AirBubbleMarker factory(String data, AirBubbleType type) {
		AirBubbleMarker airBubble = null;
		switch (type) {
			case POI:
				airBubble = new AirBubbleMarker(data, 42930, ArrowPosition.BOTTOMCENTER, -24, -4, 20,
						7, 20, 52, 28, 2, Align.CENTER, 0f);
				break;
		}
		return airBubble;
	}

	/**
	 * Uses the same preset as the single-string overload, so edit both together to keep them in
	 * step.
	 */
	public static AirBubbleMarker factory(String[] data, AirBubbleType type) {
		AirBubbleMarker airBubble = null;
		switch (type) {
			case POI:
				airBubble = new AirBubbleMarker(data, 42930, ArrowPosition.BOTTOMCENTER, -24, -4, 20,
						7, 20, 52, 28, 2, Align.CENTER, 0f);
				break;
		}
		return airBubble;
	}

	public String[] getContent() {
		return content;
	}

	public Align getAlignType() {
		return alignType;
	}

	/**
	 * Each setter returns this so calls can be chained, for example factory(text,
	 * POI).setTextColor(c).setAlignType(a).
	 */
	public AirBubbleMarker setAlignType(Align alignType) {
		this.alignType = alignType;
		return this;
	}

	public int getTextColor() {
		return textColor;
	}

	public AirBubbleMarker setTextColor(int textColor) {
		this.textColor = textColor;
		return this;
	}

	public int getBgImgId() {
		return bgImgId;
	}

	public AirBubbleMarker setBgImgId(int bgImgId) {
		this.bgImgId = bgImgId;
		return this;
	}

	public int getFontsize() {
		return fontsize;
	}

	public AirBubbleMarker setFontsize(int fontsize) {
		this.fontsize = fontsize;
		return this;
	}

	public float getTextSkew() {
		return textSkew;
	}

	public int getLineSpace() {
		return lineSpace;
	}

	public int getPaddingLeft() {
		return paddingLeft;
	}

	public int getPaddingTop() {
		return paddingTop;
	}

	public int getPaddingRight() {
		return paddingRight;
	}

	public int getPaddingBottom() {
		return paddingBottom;
	}

	public ArrowPosition getArrowPosition() {
		return arrowPosition;
	}

	public int getArrowOffsetX() {
		return arrowOffsetX;
	}

	public int getArrowOffsetY() {
		return arrowOffsetY;
	}

	public Paint getPaint() {
		return paint;
	}

	/**
	 * The output covers the layout fields but leaves out the content lines and the text colour.
	 */
	@Override
	public String toString() {
		return "AirBubbleInfo [bgImgId =" + bgImgId + ", arrowPosition = " + arrowPosition + ", arrowOffsetX="
				+ arrowOffsetX + ", arrowOffsetY=" + arrowOffsetY + ", paddingLeft=" + paddingLeft + ", paddingTop="
				+ paddingTop + ", paddingRight=" + paddingRight + ", paddingBottom=" + paddingBottom + ", fontsize ="
				+ fontsize + ", textLineSpace=" + lineSpace + ", alignType =" + alignType + ", textSkew = " + textSkew
				+ "]";
	}
}
