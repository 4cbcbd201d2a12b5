/*
 * A mutable two-dimensional float vector. The set and add methods change this instance and return
 * it for chaining, while the static helpers build new vectors and leave their arguments unchanged.
 */
package hmi.packages;

import android.util.FloatMath;

public class HPVector2D
{
	public HPVector2D() {}
	public HPVector2D(HPVector2D v) {x = v.x; y = v.y;}
	public HPVector2D(float x, float y) {this.x = x; this.y = y;}
	
	private float x, y;
	
	public float getX() {return x;}
	public float getY() {return y;}
	public float getLength() {return FloatMath.sqrt(x*x + y*y);}
	
	public HPVector2D set(HPVector2D other) {x = other.getX(); y = other.getY(); return this;}
	public HPVector2D set(float x, float y) {this.x = x; this.y = y; return this;}
	public HPVector2D add(HPVector2D value) {x += value.getX(); y += value.getY(); return this;}
	
	public static HPVector2D subtract(HPVector2D lhs, HPVector2D rhs) {return new HPVector2D(lhs.x - rhs.x, lhs.y - rhs.y);}
	public static float getDistance(HPVector2D lhs, HPVector2D rhs) {HPVector2D delta = subtract(lhs, rhs); return delta.getLength();}
	/**
	 * Normalising does not change either atan2 angle. The result is in radians and is not wrapped,
	 * so a=(0,-1) and b=(-1,0) give π minus -π/2, which is 3π/2 rather than -π/2.
	 */
	public static float getSignedAngleBetween(HPVector2D a, HPVector2D b) {HPVector2D na = getNormalized(a); HPVector2D nb = getNormalized(b); return (float)(Math.atan2(nb.y, nb.x) - Math.atan2(na.y, na.x));}
	/**
	 * A zero-length vector returns (0,0) instead of dividing by zero.
	 */
	public static HPVector2D getNormalized(HPVector2D v) {float l = v.getLength(); return l == 0 ? new HPVector2D() : new HPVector2D(v.x / l, v.y / l);}
	
	@Override
	public String toString() {
		return String.format("(%.4f, %.4f)", x, y);
	}
}
