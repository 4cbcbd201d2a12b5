/*
 * Plain holder with getters and setters and no checks, passed to
 * HFAnalyticsListener.onGetAnalyticsMsg.
 */
package cnv.hf.widgets;

/**
 * One life-cycle record of a mode: which mode, which step (even: start, odd: end), the time of the
 * last record and the milliseconds spent.
 */
public class HFAnalyticsStorage 
{
	private String modeName;
	private int lifeCycle;
	private long currentTime;
	/**
	 * Both times are longs and stay 0 until set.
	 */
	private long costTime;

	public String getModeName() {
		return modeName;
	}

	public void setModeName(String modeName) {
		this.modeName = modeName;
	}

	public int getLifeCycle() {
		return lifeCycle;
	}

	public void setLifeCycle(int lifeCycle) {
		this.lifeCycle = lifeCycle;
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	public long getCostTime() {
		return costTime;
	}

	public void setCostTime(long costTime) {
		this.costTime = costTime;
	}

	@Override
	public String toString() {
		// Leaves out currentTime; use getCurrentTime when a log needs it.
		return "HFAnalyticsStorage [modeName=" + modeName + ", lifeCycle=" + lifeCycle
				+ ", costTime=" + costTime + "]";
	}
}
