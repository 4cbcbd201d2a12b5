/*
 * Mutable pair of public ints; the no-argument constructor leaves both at 0.
 */
package cnv.hf.widgets;

/**
 * A point (or an offset) in widget coordinates.
 */
public class HFWidgetPoint 
{
	public int X;
	public int Y;

	public HFWidgetPoint()
	{
		
	}

	public HFWidgetPoint(int x, int y)
	{
		X = x;
		Y = y;
	}
}
