/*
 * Holds a rectangle's four edges as shorts; the setters take ints and the getters widen back to
 * int.
 */
package cnv.hf.widgets;

public class HFWidgetRect 
{
	private short left;
	private short top;
	private short right;
	private short bottom;
			
	public HFWidgetRect()
	{
		
	}
	
	public short getLeft()
	{
		return left;
	}
	
	public void setLeft(int left)
	{
		// Truncation to 16 bits means 40000 reads back as -25536.
		this.left = (short)left;
	}
	
	public int getTop()
	{
		return top;
	}
	
	public void setTop(int top)
	{
		this.top = (short)top;
	}
	
	public int getRight()
	{
		return right;
	}
	
	public void setRight(int right)
	{
		this.right = (short)right;
	}
	
	public int getBottom()
	{
		return bottom;
	}
	
	public void setBottom(int bottom)
	{
		this.bottom = (short)bottom;
	}
}
