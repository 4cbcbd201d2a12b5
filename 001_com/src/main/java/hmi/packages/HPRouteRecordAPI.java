/*
 * Java mirrors of the engine's trip records, plus a thin forwarder in which every public method
 * calls one native and returns its status unchanged. The natives fill or read HPRRItem and
 * HPRRTrackItem in place, so callers create those objects and pass them in. A trip is recorded in
 * order: addItem, or continueLast, opens a current record; saveTrackPoint and updateCurItem then
 * act on that record while driving. setDriPath belongs before reload so that records are read from
 * the intended folder.
 */
package hmi.packages;

/**
 * The engine's route (trip) records: one item per trip with its ends, passed, avoided and yaw
 * points, and the track points saved along it. Each call returns the engine's status as it comes.
 */
public class HPRouteRecordAPI {

	public static class HPRRPosition {
		public String uiName;
		private HPDefine.HPWPoint wPoint = new HPDefine.HPWPoint();

		public HPDefine.HPWPoint getPoint() {
			return wPoint;
		}

		public void setPoint(HPDefine.HPWPoint wPoint) {
			this.wPoint = wPoint;
		}
	}

	/**
	 * A passed, avoided or yaw point: a position as the record's ends are.
	 */
	public static class HPRRPositionEx extends HPRRPosition {
	}

	/**
	 * ulStartUtcStamp doubles as the key for getTrack, so keep it as getItem returned it.
	 */
	public static class HPRRItem {
		public long ulUID;
		public long ulDUID;
		public long ulStartUtcStamp;
		public long ulEndUtcStamp;
		public int lDriveDistance;
		public int lDriveTime;
		public int lHighCarSpeed;
		/**
		 * These three counts belong with the passedPoint, avoidPoint and yawPoint arrays. The
		 * array setters below do not change them, so set the count and its array together.
		 */
		public int lPassedPointNum;
		public int lAvoidPointNum;
		public int lYawNum;
		private HPRRPosition startedPos = new HPRRPosition();
		private HPRRPosition destinationPos = new HPRRPosition();
		/**
		 * The three arrays stay null until they are set or filled. avoidPoint and yawPoint have
		 * setters but no Java getters.
		 */
		private HPRRPositionEx[] passedPoint = null;
		private HPRRPositionEx[] avoidPoint = null;
		private HPRRPositionEx[] yawPoint = null;

		public HPRRPosition getStartedPos() {
			return startedPos;
		}

		public void setStartedPos(HPRRPosition pos) {
			startedPos = pos;
		}

		public HPRRPosition getDestinationPos() {
			return destinationPos;
		}

		public void setDestinationPos(HPRRPosition pos) {
			destinationPos = pos;
		}

		public HPRRPositionEx[] getPassedPoint() {
			return passedPoint;
		}

		public void setPassedPoint(HPRRPositionEx[] points) {
			passedPoint = points;
		}

		public void setAvoidPoint(HPRRPositionEx[] points) {
			avoidPoint = points;
		}

		public void setYawPoint(HPRRPositionEx[] points) {
			yawPoint = points;
		}
	}

	public static class HPRRTrackItem {
		/**
		 * Stays null until getTrack fills it.
		 */
		private HPDefine.HPWPoint[] wPoints = null;

		public HPDefine.HPWPoint[] getPoints() {
			return wPoints;
		}
	}

	/**
	 * Sets the folder of the record files; reload reads from it.
	 */
	public int setDriPath(String in_sPath) {
		return hpSetDriPath(in_sPath);
	}

	public int reload() {
		return hpReload();
	}

	public int reInit() {
		return hpReInit();
	}

	public int save() {
		return hpSave();
	}

	/**
	 * lBytes says how many bytes of in_pbADUData are passed on.
	 */
	public int update(Object in_pbADUData, int lBytes) {
		return hpUpdate(in_pbADUData, lBytes);
	}

	public int getCount() {
		return hpGetCount();
	}

	/**
	 * Index -1 reads the current record.
	 */
	public int getItem(int lIndex, HPRRItem out_pItem) {
		return hpGetItem(lIndex, out_pItem);
	}

	public int getIndexByKey(long ulKey) {
		return hpGetIndexByKey(ulKey);
	}

	/**
	 * Starts a new current record.
	 */
	public int addItem(HPRRItem in_pItem) {
		return hpAddItem(in_pItem);
	}

	/**
	 * Acts on the current record, the one opened by addItem or continueLast.
	 */
	public int updateCurItem(HPRRItem in_pItem) {
		return hpUpdateCurItem(in_pItem);
	}

	/**
	 * Makes the last record the current one again.
	 */
	public int continueLast() {
		return hpContinueLast();
	}

	public int delete(int lIndex) {
		return hpDelete(lIndex);
	}

	/**
	 * Deletes the records expired at the given server time.
	 */
	public int delOverdueItems(long ulSvrTime) {
		return hpDelOverdueItems(ulSvrTime);
	}

	/**
	 * Adds track points to the current record.
	 */
	public int saveTrackPoint(HPDefine.HPWPoint[] in_pPoints, int lNumOfPoints) {
		// Only lNumOfPoints entries are meant to be sent; for example, an array of 50 with a count
		// of 20 passes 20 points. The count is not checked against the array length here.
		return hpSaveTrackPoint(in_pPoints, lNumOfPoints);
	}

	/**
	 * Reads the track of the record that started at the given stamp.
	 */
	public int getTrack(long ulStartUtcStamp, HPRRTrackItem out_pTrack) {
		// Pass the ulStartUtcStamp of an item read with getItem to select its track.
		return hpGetTrack(ulStartUtcStamp, out_pTrack);
	}

	private native int hpSetDriPath(String in_sPath);
	private native int hpReload();
	private native int hpReInit();
	private native int hpSave();
	private native int hpUpdate(Object in_pbADUData, int lBytes);
	private native int hpGetCount();
	private native int hpGetItem(int lIndex, Object out_pItem);
	private native int hpGetIndexByKey(long ulKey);
	private native int hpAddItem(Object in_pItem);
	private native int hpUpdateCurItem(Object in_pItem);
	private native int hpContinueLast();
	private native int hpDelete(int lIndex);
	private native int hpDelOverdueItems(long ulSvrTime);
	private native int hpSaveTrackPoint(Object in_pPoints, int lNumOfPoints);
	private native int hpGetTrack(long ulStartUtcStamp, Object out_pTrack);
}
