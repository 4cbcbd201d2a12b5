/*
 * Parcel form of a keyword traffic result. The Parcel constructor and writeToParcel handle the
 * four fields in the same order, and CREATOR is what the AIDL Stub uses to rebuild the object.
 */
package cld.navi.voice.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Traffic of up to three roads found by keyword, passed to NaviListener.onSearchRoadTmcByKeyword:
 * the road count, the broadcasts joined by ';', the cell:uid pairs of each road (pairs end with
 * ';', roads with ',') and the traffic image of the first road.
 */
public class RoadTmcResult implements Parcelable {
	public int uidSize;
	public String mBroadcasts;
	public String uids;
	public byte[] roadTmcData;

	public RoadTmcResult() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes: count, broadcasts, uids, image; changing
	 * one without the other misreads every later field.
	 */
	protected RoadTmcResult(Parcel in) {
		uidSize = in.readInt();
		mBroadcasts = in.readString();
		uids = in.readString();
		// A null array written on the other side comes back as null here, not as an empty array.
		roadTmcData = in.createByteArray();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(uidSize);
		dest.writeString(mBroadcasts);
		dest.writeString(uids);
		dest.writeByteArray(roadTmcData);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<RoadTmcResult> CREATOR = new Creator<RoadTmcResult>() {
		@Override
		public RoadTmcResult createFromParcel(Parcel in) {
			return new RoadTmcResult(in);
		}

		@Override
		public RoadTmcResult[] newArray(int size) {
			return new RoadTmcResult[size];
		}
	};

	@Override
	public String toString() {
		// Prints only the image's byte count, 0 when the array is null.
		return "RoadTmcResult{uidSize=" + uidSize + ", mBroadcasts=" + mBroadcasts
				+ ", uids=" + uids + ", roadTmcData="
				+ (roadTmcData == null ? 0 : roadTmcData.length) + " bytes}";
	}
}
