/*
 * Holds a team member's position sample and makes it Parcelable: writeToParcel writes x, y, kcode,
 * speed, locationtime and devicetype in that order, and CREATOR rebuilds an object through the
 * Parcel constructor, which reads them back in the same order.
 */
package com.belbetra.ols.module.team.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 成员位置
 */
public class CldKTeamMemberPos implements Parcelable {
	public int x;
	public int y;
	public String kcode;
	public int speed;
	/** 定位时间，秒 */
	public long locationtime;
	public int devicetype;

	public CldKTeamMemberPos() {
	}

	/**
	 * Reads must mirror writeToParcel exactly, including readLong for locationtime; a changed
	 * order or type shifts every later field.
	 */
	protected CldKTeamMemberPos(Parcel in) {
		this.x = in.readInt();
		this.y = in.readInt();
		this.kcode = in.readString();
		this.speed = in.readInt();
		this.locationtime = in.readLong();
		this.devicetype = in.readInt();
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the Parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.x);
		dest.writeInt(this.y);
		dest.writeString(this.kcode);
		dest.writeInt(this.speed);
		dest.writeLong(this.locationtime);
		dest.writeInt(this.devicetype);
	}

	public static final Parcelable.Creator<CldKTeamMemberPos> CREATOR = new Parcelable.Creator<CldKTeamMemberPos>() {
		@Override
		public CldKTeamMemberPos createFromParcel(Parcel source) {
			return new CldKTeamMemberPos(source);
		}

		@Override
		public CldKTeamMemberPos[] newArray(int size) {
			return new CldKTeamMemberPos[size];
		}
	};
}
