/*
 * Plain enum without fields; a diagram branches on the constant when drawing.
 */
package com.belbetra.cc.driveact.view.diagram;

/**
 * How a diagram draws its values: as bars or as a line through points.
 */
public enum DiagramType {
	HISTOGRAM, CURVE
}
