/*
 * Forwards each subscribed-area call to one native and returns its status. HPSSBItem is filled by
 * getItem and handed over by add. Its wPoint is created together with the item, so the item never
 * starts with a null point.
 */
package hmi.packages;

/**
 * The engine's subscribed (traffic block) areas. Each call returns the engine's status as it
 * comes.
 */
public class HPSubscribeAPI {

	public static class HPSSBItem {
		public int lID;
		public int lCityID;
		public int lDistrictID;
		public short iType;
		public String uiName;
		public HPDefine.HPWPoint wPoint = new HPDefine.HPWPoint();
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
	public int getItem(int lIndex, HPSSBItem out_pItem) {
		return hpGetItem(lIndex, out_pItem);
	}

	public int add(HPSSBItem in_pItem) {
		return hpAdd(in_pItem);
	}

	public int delete(int lIndex) {
		return hpDelete(lIndex);
	}

	private native int hpReload();
	private native int hpSave();
	private native int hpUpdate(Object in_pbADUData, int lBytes);
	private native int hpGetCount();
	private native int hpGetItem(int lIndex, Object out_pItem);
	private native int hpAdd(Object in_pItem);
	private native int hpDelete(int lIndex);
}
