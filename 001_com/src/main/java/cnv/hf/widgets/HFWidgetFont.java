/*
 * Holds a font's typeface code, size and style; the typeface is stored as a short.
 */
package cnv.hf.widgets;

public class HFWidgetFont 
{
	private short Typeface;
	private float Size;
	private int Style;
	
	public int getTypeface()
	{
		return Typeface;
	}
	
	public void setTypeface(int typeface)
	{
		// Values outside the short range wrap, so 70000 is stored as 4464.
		this.Typeface = (short)typeface;
	}
	
	public float getSize()
	{
		return this.Size;
	}
	
	public void setSize(float size)
	{
		this.Size = size;
	}
	
	public int getStyle()
	{
		return Style;
	}
	
	public void setStyle(int style)
	{
		this.Style = style;
	}
}
