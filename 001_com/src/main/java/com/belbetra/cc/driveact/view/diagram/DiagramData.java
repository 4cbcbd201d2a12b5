/*
 * Plain mutable holder filled by whoever builds a diagram's points; the fields stay null, 0 and
 * false until set.
 */
package com.belbetra.cc.driveact.view.diagram;

/**
 * One point on a diagram's x axis (a month): its label, the month as yyyyMM, its value, and
 * whether there is a value to show.
 */
public class DiagramData {
	private String name;
	/**
	 * Packing as yyyyMM keeps months in order when compared as plain ints.
	 */
	private int yearMonth;
	private int value;
	private boolean showValue;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getYearMonth() {
		return yearMonth;
	}

	public void setYearMonth(int yearMonth) {
		this.yearMonth = yearMonth;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public boolean isShowValue() {
		return showValue;
	}

	public void setShowValue(boolean showValue) {
		this.showValue = showValue;
	}
}
