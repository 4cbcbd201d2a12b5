/*
 * Accepts a world point only when both coordinates lie strictly inside fixed bounds.
 */
package hmi.packages;

public class HPValidator {
	public static boolean validateWorldPoint(HPDefine.HPWPoint wPoint) {
		return (wPoint.getX() > 216000000 && wPoint.getX() < 561600000 && wPoint.getY() < 235200000 && wPoint.getY() > 4800000);
	}
}
