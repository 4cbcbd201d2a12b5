/*
 * Checks how the Java side of the HF widget framework reacts when the layout engine has no layout
 * for a mode. It first calls HFModeLoader directly. It then runs an HFModeActivity subclass
 * through create, start and resume while an analytics listener records the lifecycle events each
 * mode reports. Finally it checks that destroying the activity removes it from the top of
 * HFModesManager.
 */
package cnv.hf.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs an HF widget mode on the native engine stand-in, whose layout engine finds no mode (load
 * answers 0, the counts answer 0), and checks what the Java side makes of those answers.
 */
@RunWith(RobolectricTestRunner.class)
public class HFModeLoaderTest {

	@Before
	public void setUp() {
		// the engine stand-in, registered for every native method; loaded here, inside the
		// sandbox class loader that runs the test
		System.loadLibrary("hmi_frame_android");
	}

	/** A mode whose layout the engine does not have. */
	public static class EmptyMode extends HFModeActivity {
		@Override
		protected String getModeName() {
			return "EmptyMode.lay";
		}
	}

	@After
	public void tearDown() {
		// The listener is set statically on HFModesManager, so it is cleared after each test to
		// keep it out of later tests.
		HFModesManager.setAnalyticsListener(null);
	}

	@Test
	public void emptyModeLoadsNoLayers() {
		HFModeLoader loader = new HFModeLoader();
		// no mode handle from the engine: the loader's "mode not found" code
		assertEquals(0x0000EA61, loader.loadMode("EmptyMode.lay"));
		assertEquals(0, loader.getNumOfLayers());
		assertNull(loader.getNextWidgetData(1));
		loader.close();

		final List<Integer> lifeCycles = new ArrayList<Integer>();
		final List<String> modeNames = new ArrayList<String>();
		HFModesManager.setAnalyticsListener(new HFAnalyticsListener() {
			@Override
			public void onGetAnalyticsMsg(HFAnalyticsStorage analyticsStorage) {
				// Codes are appended in report order, so the later list comparison also checks
				// their sequence.
				lifeCycles.add(analyticsStorage.getLifeCycle());
				modeNames.add(analyticsStorage.getModeName());
				assertTrue(analyticsStorage.getCostTime() >= 0);
			}

			@Override
			public void onGetClickMsg(HFAnalyticsClickStorage analyticClickStorage) {
			}
		});

		ActivityController<EmptyMode> controller = Robolectric.buildActivity(EmptyMode.class).create().start().resume();
		EmptyMode mode = controller.get();

		// the mode is on the stack, but the failed load left it without loader and layers
		assertSame(mode, HFModesManager.getCurrentMode());
		assertNull(mode.getModeLoader());
		assertNull(mode.getLayerByIndex(0));
		assertNull(mode.findWidgetByName("btnAny"));
		// create (0, 1) and resume (4, 5) were reported, by this mode
		assertEquals(Arrays.asList(0, 1, 4, 5), lifeCycles);
		// The reported name is the layout name without its .lay suffix.
		assertEquals("EmptyMode", modeNames.get(0));

		// destroying the mode takes it off the stack again
		controller.pause().stop().destroy();
		// Only this mode's absence from the top is checked; the current mode afterwards may be
		// null or another mode.
		assertNotSame(mode, HFModesManager.getCurrentMode());
	}
}
