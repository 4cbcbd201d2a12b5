/*
 * Two callbacks, one per record type: a life-cycle step arrives as HFAnalyticsStorage and a widget
 * click as HFAnalyticsClickStorage.
 */
package cnv.hf.widgets;

/**
 * Receives the mode life-cycle timings and widget click timings recorded by the HF framework
 * (set through HFModesManager.setAnalyticsListener).
 */
public interface HFAnalyticsListener 
{
	public void onGetAnalyticsMsg(HFAnalyticsStorage analyticsStorage);

	public void onGetClickMsg(HFAnalyticsClickStorage analyticClickStorage);
}
