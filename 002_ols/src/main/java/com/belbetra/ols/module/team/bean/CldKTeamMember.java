/*
 * Holds one team member and moves it between Android components as a Parcel. writeToParcel writes
 * the fields in a fixed order, the protected constructor reads them back in that same order, and
 * CREATOR lets the framework build instances and arrays.
 */
package com.belbetra.ols.module.team.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CldKTeamMember implements Parcelable {

	public long kuid;

	public long duid;

	public int type;

	public String label;

	public int locshared;

	public long jointime;

	public CldKTeamMemberPos pos;
	
	public String nickName;
	
	public int activetype;//用户状态 0=未激活，1=已激活
	
	public String openid;
	
	public CldKTeamMemberUserInfo userInfo;

	@Override
    public int describeContents() {
        return 0;
	}

	@Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, not the declaration order, defines the format, so pos and userInfo go
        // last. Any field added or moved here must be mirrored in the reading constructor.
        dest.writeLong(this.kuid);
        dest.writeLong(this.duid);
        dest.writeInt(this.type);
        dest.writeString(this.label);
        dest.writeInt(this.locshared);
        dest.writeLong(this.jointime);
        dest.writeString(this.nickName);
        dest.writeInt(this.activetype);
        dest.writeString(this.openid);
        // Nested parcelables may be null. writeParcelable records a null marker, and
        // readParcelable then returns null.
        dest.writeParcelable(this.pos, flags);
        dest.writeParcelable(this.userInfo, flags);
    }

 		public CldKTeamMember() {
    }

    protected CldKTeamMember(Parcel in) {
        this.kuid = in.readLong();
        this.duid = in.readLong();
        this.type = in.readInt();
        this.label = in.readString();
        this.locshared = in.readInt();
        this.jointime = in.readLong();
        this.nickName = in.readString();
        this.activetype = in.readInt();
        this.openid = in.readString();
        // Each nested object is read with its own class's loader so the framework can find its
        // CREATOR.
        this.pos = in.readParcelable(CldKTeamMemberPos.class.getClassLoader());
        this.userInfo = in.readParcelable(CldKTeamMemberUserInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<CldKTeamMember> CREATOR = new Parcelable.Creator<CldKTeamMember>() {
        @Override
        public CldKTeamMember createFromParcel(Parcel source) {
            return new CldKTeamMember(source);
        }

        @Override
        public CldKTeamMember[] newArray(int size) {
            return new CldKTeamMember[size];
        }
    };
}
