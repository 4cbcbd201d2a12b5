/*
 * Plain holder filled through its setters and passed to HFAnalyticsListener.onGetClickMsg; it does
 * no checks, so unset names stay null and costTime stays 0.
 */
package cnv.hf.widgets;

/**
 * One click record: the mode and widget clicked and the milliseconds the click handler took.
 */
public class HFAnalyticsClickStorage 
{
	private String modeName;
	private String widgetName;
	private long costTime;

	public String getModeName() {
		return modeName;
	}

	public void setModeName(String modeName) {
		this.modeName = modeName;
	}

	public String getWidgetName() {
		return widgetName;
	}

	public void setWidgetName(String widgetName) {
		this.widgetName = widgetName;
	}

	public long getCostTime() {
		return costTime;
	}

	public void setCostTime(long costTime) {
		this.costTime = costTime;
	}

	@Override
	public String toString() {
		// All three fields appear, with unset names printed as null.
		return "HFAnalyticsClickStorage [modeName=" + modeName + ", widgetName=" + widgetName
				+ ", costTime=" + costTime + "]";
	}
}
