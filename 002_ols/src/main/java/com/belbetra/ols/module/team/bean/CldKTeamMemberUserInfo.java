/*
 * Carries a member's photo URL and custom vehicle strings so Android can pass them as a Parcel;
 * writeToParcel writes the three strings in a fixed order and the Parcel constructor, reached
 * through CREATOR, reads them back in that order.
 */
package com.belbetra.ols.module.team.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 成员资料：头像地址及自定义车辆信息
 */
public class CldKTeamMemberUserInfo implements Parcelable {
	public String photoUrl;
	public String customVehicleNum;
	public String customVehicleType;

	public CldKTeamMemberUserInfo() {
	}

	/**
	 * Read order must stay photoUrl, customVehicleNum, customVehicleType to match writeToParcel,
	 * or the fields come back swapped.
	 */
	protected CldKTeamMemberUserInfo(Parcel in) {
		this.photoUrl = in.readString();
		this.customVehicleNum = in.readString();
		this.customVehicleType = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.photoUrl);
		dest.writeString(this.customVehicleNum);
		dest.writeString(this.customVehicleType);
	}

	public static final Parcelable.Creator<CldKTeamMemberUserInfo> CREATOR = new Parcelable.Creator<CldKTeamMemberUserInfo>() {
		@Override
		public CldKTeamMemberUserInfo createFromParcel(Parcel source) {
			return new CldKTeamMemberUserInfo(source);
		}

		@Override
		public CldKTeamMemberUserInfo[] newArray(int size) {
			return new CldKTeamMemberUserInfo[size];
		}
	};
}
