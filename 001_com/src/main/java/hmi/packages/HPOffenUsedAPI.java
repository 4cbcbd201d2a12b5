/*
 * Forwards each often-used-place call to a native and returns the status unchanged.
 * HPOffenUsedItem carries one slot's name, point and deleted flag between Java and the engine:
 * getItem fills a caller's item, and setItem hands one over.
 */
package hmi.packages;

/**
 * The engine's often-used places (home, company ...), one slot per index. Each call returns the
 * engine's status as it comes.
 */
public class HPOffenUsedAPI {

	public static class HPOffenUsedItem {
		public String uiName;
		private HPDefine.HPWPoint wPoint = new HPDefine.HPWPoint();
		/**
		 * This field has no Java setter; isDeleted reports whatever getItem left in it.
		 */
		private boolean blDeleted;

		public String getName() {
			return uiName;
		}

		public void setName(String uiName) {
			this.uiName = uiName;
		}

		public HPDefine.HPWPoint getPoint() {
			return wPoint;
		}

		public void setPoint(HPDefine.HPWPoint wPoint) {
			this.wPoint = wPoint;
		}

		public boolean isDeleted() {
			return blDeleted;
		}
	}

	public int reload() {
		return hpReload();
	}

	public int save() {
		return hpSave();
	}

	/**
	 * lBytes says how many bytes of in_pbADUData the engine reads.
	 */
	public int update(Object in_pbADUData, int lBytes) {
		return hpUpdate(in_pbADUData, lBytes);
	}

	public int getCount() {
		return hpGetCount();
	}

	/**
	 * The engine fills out_pItem in place, so the caller must create it before the call.
	 */
	public int getItem(int lIndex, HPOffenUsedItem out_pItem) {
		return hpGetItem(lIndex, out_pItem);
	}

	public int setItem(int lIndex, HPOffenUsedItem in_pItem) {
		return hpSetItem(lIndex, in_pItem);
	}

	public int delete(int lIndex) {
		return hpDelete(lIndex);
	}

	private native int hpReload();
	private native int hpSave();
	private native int hpUpdate(Object in_pbADUData, int lBytes);
	private native int hpGetCount();
	private native int hpGetItem(int lIndex, Object out_pItem);
	private native int hpSetItem(int lIndex, Object in_pItem);
	private native int hpDelete(int lIndex);
}
