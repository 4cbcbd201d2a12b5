/*
 * Overlay that carries text, a font size, colours and an alignment for the engine to draw, plus a
 * private Paint used only to measure the text at the current font size. The setters return this so
 * calls can be chained.
 */
package com.belbetra.nv.map;

import android.graphics.Paint;

import com.belbetra.nv.datastruct.TextAlignType;

/**
 * Text drawn on the map at a world position. The paint is only used to measure the text; the
 * engine draws it.
 */
public class MapText extends Overlay {

    /**
     * Never null, because setContent turns null into an empty string.
     */
    private String content = "";

    private int fontsize = 16;

    private int textColor;

    /** -1 表示无背景 */
    private int bgColor = -1;

    private int alignType = TextAlignType.Default;

    /**
     * Shared by measureText and getFontMetrics, which both set the text size first, so a size
     * changed through setFontsize applies on the next call.
     */
    private final Paint paint = new Paint();

    public String getContent() {
        return content;
    }

    public MapText setContent(String content) {
        this.content = content == null ? "" : content;
        return this;
    }

    public int getFontsize() {
        return fontsize;
    }

    public MapText setFontsize(int fontsize) {
        this.fontsize = fontsize;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public MapText setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getAlignType() {
        return alignType;
    }

    public MapText setAlignType(int alignType) {
        this.alignType = alignType;
        return this;
    }

    /**
     * 按当前字号测量文字宽度（像素）
     */
    public int measureText(String text) {
        paint.setTextSize(fontsize);
        // Truncated to int: a measured width of 37.8 px becomes 37, and null text measures 0.
        return text == null ? 0 : (int) paint.measureText(text);
    }

    public Paint.FontMetrics getFontMetrics() {
        paint.setTextSize(fontsize);
        return paint.getFontMetrics();
    }
}
