/*
 * Forwards calls for two lists kept by the engine: the user's own maps and the collected maps.
 * Each list has its own reload, save, count, key lookup and item read. Only the collected list can
 * be updated, added to and deleted from through this class. Both lists use the same
 * HPShareMapItem, which the get calls fill in place.
 */
package hmi.packages;

/**
 * The engine's shared maps: the user's own (created) maps and the collected ones. Each call
 * returns the engine's status as it comes.
 */
public class HPShareMapAPI {

	/**
	 * Shared by both lists. ulKey is the value that getIndexByKey and getCollectIndexByKey search
	 * for.
	 */
	public static class HPShareMapItem {
		public int ulKey;
		public String uiName;
		public int ulAuthorID;
		public int ulPraiseNum;
		public int lDistrictID;
		public short iGroupIndex;
		public boolean blPublic;
	}

	public int reload() {
		return hpReload();
	}

	public int save() {
		return hpSave();
	}

	public int getCount() {
		return hpGetCount();
	}

	/**
	 * Index of the map with the key, negative when there is none.
	 */
	public int getIndexByKey(int ulKey) {
		return hpGetIndexByKey(ulKey);
	}

	public int getItem(int lIndex, HPShareMapItem out_pItem) {
		return hpGetItem(lIndex, out_pItem);
	}

	/**
	 * The calls from here on act only on the collected list and never on the user's own maps.
	 */
	public int reloadCollect() {
		return hpReloadCollect();
	}

	public int saveCollect() {
		return hpSaveCollect();
	}

	/**
	 * lBytes says how many bytes of in_pbADUData are passed on; the data goes to the collected
	 * list only.
	 */
	public int updateCollect(Object in_pbADUData, int lBytes) {
		return hpUpdateCollect(in_pbADUData, lBytes);
	}

	public int getCollectCount() {
		return hpGetCollectCount();
	}

	/**
	 * Index of the collected map with the key, negative when there is none.
	 */
	public int getCollectIndexByKey(int ulKey) {
		return hpGetCollectIndexByKey(ulKey);
	}

	public int getCollectItem(int lIndex, HPShareMapItem out_pItem) {
		return hpGetCollectItem(lIndex, out_pItem);
	}

	public int addCollectItem(HPShareMapItem in_pItem) {
		return hpAddCollectItem(in_pItem);
	}

	/**
	 * Use an index into the collected list, such as one from getCollectIndexByKey, not an index
	 * from the own-map list.
	 */
	public int deleteCollectItem(int lIndex) {
		return hpDeleteCollectItem(lIndex);
	}

	private native int hpReload();
	private native int hpSave();
	private native int hpGetCount();
	private native int hpGetIndexByKey(int ulKey);
	private native int hpGetItem(int lIndex, Object out_pItem);
	private native int hpReloadCollect();
	private native int hpSaveCollect();
	private native int hpUpdateCollect(Object in_pbADUData, int lBytes);
	private native int hpGetCollectCount();
	private native int hpGetCollectIndexByKey(int ulKey);
	private native int hpGetCollectItem(int lIndex, Object out_pItem);
	private native int hpAddCollectItem(Object in_pItem);
	private native int hpDeleteCollectItem(int lIndex);
}
