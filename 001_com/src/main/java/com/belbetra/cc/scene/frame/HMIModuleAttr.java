/*
 * Module attributes: group attributes plus a four-slot relationship array and a rect fixed
 * relative to a buoy target. The layout fields are reset to their defaults at construction and
 * again before each adjustment.
 */
package com.belbetra.cc.scene.frame;

import android.graphics.Rect;

public class HMIModuleAttr extends HMIGroupAttr {
	/**
	 * Has the same value as Android's View.GONE.
	 */
	public static final int DEF_INVISIBLE = 8;

	private String[] mRelationships = null;
	//相对浮标目标控件的固定位置
	private Rect mBuoyFixedRect = null;
	
	public HMIModuleAttr() {
		mRelationships = new String[4];
		this.resetLayoutData();
	}

	/**
	 * 重置布局属性。模块的布局根据模式和默认模板世家上调整。 所以，每次调整前，需重置一下
	 */
	@Override
	public void resetLayoutData() {
		// Mode 2 equals HMIModuleDef.ModeType.AT_MOST. Sizes, wanted sizes and positions all start
		// at zero.
		super.setWidthMode(2);
		super.setWidthSize(0);
		super.setHeightMode(2);
		super.setHeightSize(0);

		super.setWidthSizeWant(0);
		super.setHeightSizeWant(0);
		super.setDestLeft(0);
		super.setDestTop(0);
	}

	public String[] getRelationships() {
		return mRelationships;
	}

	public void setRelationships(String[] mRelationships) {
		this.mRelationships = mRelationships;
	}

	/**
	 * 相对浮标控件的固定位置
	 * @return
	 */
	public Rect getBuoyFixedRect() {
		return mBuoyFixedRect;
	}

	/**
	 * 相对浮标控件的固定位置
	 * @param mBuoyFixedRect
	 */
	public void setBuoyFixedRect(Rect mBuoyFixedRect) {
		this.mBuoyFixedRect = mBuoyFixedRect;
	}
}
