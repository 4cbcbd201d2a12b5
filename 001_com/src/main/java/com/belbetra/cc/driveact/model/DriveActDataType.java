/*
 * Maps each query kind to the integer sent as the request's datatype; ALL, the only kind, sends 0.
 */
package com.belbetra.cc.driveact.model;

/**
 * Which drive behaviour data a query asks the server for; the index is the request's datatype.
 */
public enum DriveActDataType {
	/** today's, the history totals and the monthly figures together */
	ALL(0);

	private final int index;

	DriveActDataType(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
