/*
 * Mutable rectangle in left/top/width/height form; its setters accept any int, including negative
 * sizes.
 */
package cnv.hf.widgets;

/**
 * Bound of a widget: left/top position and width/height, in pixels.
 */
public class HFWidgetBound 
{
	private int left;
	private int top;
	private int width;
	private int height;

	/**
	 * All four values start at 0.
	 */
	public HFWidgetBound()
	{
		
	}

	public HFWidgetBound(int left, int top, int width, int height)
	{
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	public int getLeft()
	{
		return left;
	}

	public void setLeft(int left)
	{
		this.left = left;
	}

	public int getTop()
	{
		return top;
	}

	public void setTop(int top)
	{
		this.top = top;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	/**
	 * Copies the four values of bound; a null bound is ignored.
	 */
	public void setBound(HFWidgetBound bound)
	{
		// Copies the values rather than keeping the reference, so later changes to bound do not
		// reach this object.
		if (bound != null)
		{
			left = bound.left;
			top = bound.top;
			width = bound.width;
			height = bound.height;
		}
	}
}
