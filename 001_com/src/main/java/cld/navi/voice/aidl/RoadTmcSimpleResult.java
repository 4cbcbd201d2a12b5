/*
 * Parcel form of a single road's traffic image, rebuilt by CREATOR on the receiving side of
 * NaviListener.onRoadTmcImg.
 */
package cld.navi.voice.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Traffic image of one road, passed to NaviListener.onRoadTmcImg: the cell:uid string it was
 * asked for and the image bytes.
 */
public class RoadTmcSimpleResult implements Parcelable {
	public String uids;
	public byte[] roadTmcData;

	public RoadTmcSimpleResult() {
	}

	/**
	 * Field order must match writeToParcel: the uids string, then the image bytes; a null array
	 * arrives as null.
	 */
	protected RoadTmcSimpleResult(Parcel in) {
		uids = in.readString();
		roadTmcData = in.createByteArray();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uids);
		dest.writeByteArray(roadTmcData);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<RoadTmcSimpleResult> CREATOR = new Creator<RoadTmcSimpleResult>() {
		@Override
		public RoadTmcSimpleResult createFromParcel(Parcel in) {
			return new RoadTmcSimpleResult(in);
		}

		@Override
		public RoadTmcSimpleResult[] newArray(int size) {
			return new RoadTmcSimpleResult[size];
		}
	};
}
