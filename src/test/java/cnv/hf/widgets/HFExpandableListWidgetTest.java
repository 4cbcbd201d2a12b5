/*
 * Builds the widget with a footer stubbed to top padding 5 and bottom padding 9, enables pull-up,
 * sets the list's adapter, finishes a pull-up and checks that both paddings are back.
 */
package cnv.hf.widgets;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Setting the expandable adapter records the footer's paddings, which a finished pull-up restores.
 */
@RunWith(RobolectricTestRunner.class)
public class HFExpandableListWidgetTest {

	@Test
	public void footerRefreshCompleteRestoresTheFootersPadding() {
		HFExpandableListWidget widget = new HFExpandableListWidget(RuntimeEnvironment.getApplication(), null) {
			private View footer;

			@Override
			public View getFootorView() {
				// The footer is created once and cached, so every call returns the same view, and
				// the paddings the widget records are the ones asserted.
				if (footer == null) {
					footer = new View(RuntimeEnvironment.getApplication());
					footer.setPadding(0, 5, 0, 9);
				}
				return footer;
			}
		};
		widget.setPullUpEnable(true);
		ExpandableListView list = (ExpandableListView) widget.getObject();
		list.setAdapter(list.getExpandableListAdapter());

		widget.onFooterRefreshComplete();

		assertEquals(5, widget.getFootorView().getPaddingTop());
		assertEquals(9, widget.getFootorView().getPaddingBottom());
	}
}
