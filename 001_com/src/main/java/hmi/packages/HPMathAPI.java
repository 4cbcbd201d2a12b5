/*
 * Geometry helpers for map points. Metric lengths and scales come from native methods. Angles,
 * segment and polygon clipping against an axis-aligned rectangle, and the point-in-polygon test
 * are computed here in double arithmetic and rounded back to whole units. The clipping methods
 * write their results into caller-owned point objects instead of returning new ones.
 */
package hmi.packages;

/**
 * Geometry on map points. Lengths and scales in meters depend on the engine's world coordinates
 * and come from the engine; angles, clipping and point-in-polygon are plain plane geometry done
 * here. A rectangle may be given with its edges in either order.
 */
public class HPMathAPI {

	/**
	 * One bit per side of the rectangle, so a point inside has code 0. Two codes sharing a bit
	 * mean both ends lie beyond the same side.
	 */
	private static final int OUT_LEFT = 1;
	private static final int OUT_RIGHT = 2;
	private static final int OUT_LOW = 4;
	private static final int OUT_HIGH = 8;

	/**
	 * Length in meters between the world points (lX1, lY1) and (lX2, lY2).
	 */
	public double getLengthByMeter(int lX1, int lY1, int lX2, int lY2) {
		return hpGetLengthByMeter(lX1, lY1, lX2, lY2);
	}

	/**
	 * Meters per world unit along x and y at the world point (lX, lY); returns the engine's
	 * status (0 on success).
	 */
	public int getMetersPerMapUnits(int lX, int lY, HPDefine.HPDoubleResult out_pdXMeters,
			HPDefine.HPDoubleResult out_pdYMeters) {
		return hpGetMetersPerMapUnits(lX, lY, out_pdXMeters, out_pdYMeters);
	}

	/**
	 * Widens the polyline by lWidth on both sides into a polygon. in_out_lpNumOfPolygon holds the
	 * capacity of out_pPolygon on entry and the number of polygon points on return.
	 */
	public int getExtendPolygonOfPolyline(HPDefine.HPWPoint[] out_pPolygon, HPDefine.HPLongResult in_out_lpNumOfPolygon,
			HPDefine.HPWPoint[] in_pPolyline, int lNumOfPolyline, int lWidth, int eType) {
		return hpGetExtendPolygonOfPolyline(out_pPolygon, in_out_lpNumOfPolygon, in_pPolyline, lNumOfPolyline,
				lWidth, eType);
	}

	/**
	 * Angle in whole degrees (0..359) of the vector (lDeltaX, lDeltaY) from the positive x axis,
	 * counter-clockwise. A zero vector gives 0.
	 */
	public int getAngle(int lDeltaY, int lDeltaX) {
		if (lDeltaX == 0 && lDeltaY == 0) {
			return 0;
		}
		// Example: lDeltaX 1 and lDeltaY -1 give atan2 -45, and adding 360 yields 315. A raw -0.4
		// degrees rounds to 0 and stays 0.
		int angle = (int) Math.round(Math.toDegrees(Math.atan2(lDeltaY, lDeltaX)));
		if (angle < 0) {
			angle += 360;
		}
		return angle % 360;
	}

	/**
	 * Clips the segment (x1, y1)-(x2, y2) to the rectangle (Cohen-Sutherland). Returns false when
	 * no part of it lies inside, with the points left as they were; otherwise the points are
	 * replaced by the ends of the inside part.
	 */
	public boolean clipLine(HPDefine.HPLong x1, HPDefine.HPLong y1, HPDefine.HPLong x2, HPDefine.HPLong y2,
			long lLeft, long lTop, long lRight, long lBottom) {
		double minX = Math.min(lLeft, lRight);
		double maxX = Math.max(lLeft, lRight);
		double minY = Math.min(lTop, lBottom);
		double maxY = Math.max(lTop, lBottom);
		double ax = x1.getData();
		double ay = y1.getData();
		double bx = x2.getData();
		double by = y2.getData();
		int codeA = outCode(ax, ay, minX, minY, maxX, maxY);
		int codeB = outCode(bx, by, minX, minY, maxX, maxY);
		// Each pass moves one outside end onto the boundary it crosses and recomputes that end's
		// code. The loop stops when both codes are 0 (accept) or share a bit (reject).
		while (true) {
			if ((codeA | codeB) == 0) {
				break;
			}
			if ((codeA & codeB) != 0) {
				return false;
			}
			// Example with the rectangle 0..10 both ways and segment (-5,5)-(5,5): codeA is
			// OUT_LEFT, so A moves to (0,5), its code becomes 0, and (0,5) and (5,5) are written.
			int code = codeA != 0 ? codeA : codeB;
			double x;
			double y;
			// The divisions cannot hit zero. A HIGH or LOW bit on this end with no shared bit puts
			// the other end at a different y, and a LEFT or RIGHT bit likewise puts it at a
			// different x.
			if ((code & OUT_HIGH) != 0) {
				x = ax + (bx - ax) * (maxY - ay) / (by - ay);
				y = maxY;
			} else if ((code & OUT_LOW) != 0) {
				x = ax + (bx - ax) * (minY - ay) / (by - ay);
				y = minY;
			} else if ((code & OUT_RIGHT) != 0) {
				y = ay + (by - ay) * (maxX - ax) / (bx - ax);
				x = maxX;
			} else {
				y = ay + (by - ay) * (minX - ax) / (bx - ax);
				x = minX;
			}
			if (code == codeA) {
				ax = x;
				ay = y;
				codeA = outCode(ax, ay, minX, minY, maxX, maxY);
			} else {
				bx = x;
				by = y;
				codeB = outCode(bx, by, minX, minY, maxX, maxY);
			}
		}
		// Ends are rounded to whole units, for example 2.5 to 3 and -2.5 to -2. On the reject path
		// the method returns before this, so the points stay untouched.
		x1.setData((int) Math.round(ax));
		y1.setData((int) Math.round(ay));
		x2.setData((int) Math.round(bx));
		y2.setData((int) Math.round(by));
		return true;
	}

	private static int outCode(double x, double y, double minX, double minY, double maxX, double maxY) {
		int code = 0;
		if (x < minX) {
			code |= OUT_LEFT;
		} else if (x > maxX) {
			code |= OUT_RIGHT;
		}
		if (y < minY) {
			code |= OUT_LOW;
		} else if (y > maxY) {
			code |= OUT_HIGH;
		}
		return code;
	}

	/**
	 * Clips the polygon of the first lNumOfPoints points of in_pPoints to the rectangle
	 * (Sutherland-Hodgman) and writes the result into out_pPoints, whose entries must exist.
	 * Returns the number of points written (at most out_pPoints.length); 0 when the polygon lies
	 * wholly outside.
	 */
	public int clipPolygon(int lLeft, int lTop, int lRight, int lBottom, int lNumOfPoints,
			HPDefine.HPLPoint[] in_pPoints, HPDefine.HPLPoint[] out_pPoints) {
		if (in_pPoints == null || out_pPoints == null || lNumOfPoints <= 0) {
			return 0;
		}
		int n = Math.min(lNumOfPoints, in_pPoints.length);
		double[] xs = new double[n];
		double[] ys = new double[n];
		for (int i = 0; i < n; i++) {
			xs[i] = in_pPoints[i].getX();
			ys[i] = in_pPoints[i].getY();
		}
		double[][] poly = { xs, ys };
		int count = n;
		double minX = Math.min(lLeft, lRight);
		double maxX = Math.max(lLeft, lRight);
		double minY = Math.min(lTop, lBottom);
		double maxY = Math.max(lTop, lBottom);
		// edges: 0 left, 1 right, 2 low, 3 high
		for (int edge = 0; edge < 4 && count > 0; edge++) {
			// Clipping against one edge adds at most one extra point per vertex, so twice the
			// current count always fits the new ring.
			double[] nx = new double[count * 2];
			double[] ny = new double[count * 2];
			int m = 0;
			for (int i = 0; i < count; i++) {
				double cx = poly[0][i];
				double cy = poly[1][i];
				// The previous vertex wraps to the last point, so the closing edge is clipped too.
				double px = poly[0][(i + count - 1) % count];
				double py = poly[1][(i + count - 1) % count];
				boolean curIn = inside(edge, cx, cy, minX, minY, maxX, maxY);
				boolean prevIn = inside(edge, px, py, minX, minY, maxX, maxY);
				// Example against the left edge x 0: (-5,5),(5,5),(5,8) becomes
				// (0,6.5),(0,5),(5,5),(5,8). The edge out from (5,8) to (-5,5) crosses at y 6.5,
				// and the edge back in to (5,5) crosses at y 5. Rounding later writes (0,7).
				if (curIn) {
					if (!prevIn) {
						double[] p = intersect(edge, px, py, cx, cy, minX, minY, maxX, maxY);
						nx[m] = p[0];
						ny[m] = p[1];
						m++;
					}
					nx[m] = cx;
					ny[m] = cy;
					m++;
				} else if (prevIn) {
					double[] p = intersect(edge, px, py, cx, cy, minX, minY, maxX, maxY);
					nx[m] = p[0];
					ny[m] = p[1];
					m++;
				}
			}
			poly = new double[][] { nx, ny };
			count = m;
		}
		// When the clipped ring has more points than out_pPoints holds, only the first ones are
		// written, and the return value counts only those.
		int written = Math.min(count, out_pPoints.length);
		for (int i = 0; i < written; i++) {
			out_pPoints[i].setX(Math.round(poly[0][i]));
			out_pPoints[i].setY(Math.round(poly[1][i]));
		}
		return written;
	}

	private static boolean inside(int edge, double x, double y, double minX, double minY, double maxX, double maxY) {
		switch (edge) {
		case 0:
			return x >= minX;
		case 1:
			return x <= maxX;
		case 2:
			return y >= minY;
		default:
			return y <= maxY;
		}
	}

	private static double[] intersect(int edge, double ax, double ay, double bx, double by, double minX, double minY,
			double maxX, double maxY) {
		if (edge == 0 || edge == 1) {
			double x = edge == 0 ? minX : maxX;
			return new double[] { x, ay + (by - ay) * (x - ax) / (bx - ax) };
		}
		double y = edge == 2 ? minY : maxY;
		return new double[] { ax + (bx - ax) * (y - ay) / (by - ay), y };
	}

	/**
	 * Whether (lX, lY) lies inside the polygon of lNumOfVertices vertices given as x, y pairs in
	 * in_pPolygon (even-odd rule): 1 inside, 0 outside.
	 */
	public int isPointInPolygon(int lX, int lY, int lNumOfVertices, int[] in_pPolygon) {
		if (in_pPolygon == null) {
			return 0;
		}
		// The vertex count is capped by the pairs in the array. A count of 0 or below skips the
		// loop and gives 0.
		int n = Math.min(lNumOfVertices, in_pPolygon.length / 2);
		boolean in = false;
		for (int i = 0, j = n - 1; i < n; j = i++) {
			double xi = in_pPolygon[i * 2];
			double yi = in_pPolygon[i * 2 + 1];
			double xj = in_pPolygon[j * 2];
			double yj = in_pPolygon[j * 2 + 1];
			// An edge toggles the state only when its ends lie on different sides of lY and it
			// crosses to the right of lX; the first condition also keeps yj - yi from being 0.
			// Example: square (0,0),(10,0),(10,10),(0,10) and point (5,5) give one crossing, at x
			// 10, so 1.
			if ((yi > lY) != (yj > lY) && lX < (xj - xi) * (lY - yi) / (yj - yi) + xi) {
				in = !in;
			}
		}
		return in ? 1 : 0;
	}

	private native double hpGetLengthByMeter(int lX1, int lY1, int lX2, int lY2);
	private native int hpGetMetersPerMapUnits(int lX, int lY, Object out_pdXMeters, Object out_pdYMeters);
	private native int hpGetExtendPolygonOfPolyline(Object out_pPolygon, Object in_out_lpNumOfPolygon,
			Object in_pPolyline, int lNumOfPolyline, int lWidth, int eType);
}
