/*
 * Holds a border's color and width as ints, both zero until set.
 */
package cnv.hf.widgets;

public class HFWidgetBorder 
{
	private int borderColor;
	private int borderWidth;
	
	public HFWidgetBorder()
	{
		borderColor = 0;
		borderWidth = 0;
	}
		
	public int getColor()
	{
		return borderColor;
	}
	
	public void setColor(int color)
	{
		this.borderColor = color;
	}
	
	public int getWidth()
	{
		return borderWidth;
	}
	
	public void setWidth(int width)
	{
		this.borderWidth = width;
	}
}
