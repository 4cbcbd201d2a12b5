/*
 * Measures a slide menu, lays it out at 480 by 800, then measures it again, and checks that the
 * menu child still measures at its 200-pixel layout width rather than the parent's width.
 */
package cnv.hf.widgets;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The slide menu measures its menu child by the menu's layout width, on every measure pass.
 */
@RunWith(RobolectricTestRunner.class)
public class HFSlideMenuTest {

	@Test
	public void menuKeepsItsLayoutWidthAcrossLayouts() {
		HFSlideMenu slideMenu = new HFSlideMenu(RuntimeEnvironment.getApplication());
		View menu = new View(RuntimeEnvironment.getApplication());
		menu.setLayoutParams(new ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.MATCH_PARENT));
		slideMenu.setMenu(menu);
		slideMenu.setContent(new View(RuntimeEnvironment.getApplication()));

		int widthSpec = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
		slideMenu.measure(widthSpec, heightSpec);
		slideMenu.layout(0, 0, 480, 800);
		// The measure that follows a layout is the case under test: width 200 must hold on a later
		// pass, not only on the first one.
		slideMenu.measure(widthSpec, heightSpec);

		assertEquals(200, menu.getMeasuredWidth());
	}
}
