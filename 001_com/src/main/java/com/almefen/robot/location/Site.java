/*
 * Holds one location: coordinates, an accuracy radius, a fix time as text, and address parts from
 * province down to street number, plus a business field. It is Parcelable. writeToParcel writes
 * time, latitude, longitude, radius, then the seven strings in field order, and the Parcel
 * constructor reads them back in exactly that order. Adding or reordering a field means changing
 * both methods together.
 */
package com.almefen.robot.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 经纬度地址信息
 * 
 */
public class Site  implements Parcelable{

	private final String TAG = "Site";

	private double mLontitude = 0;
	private double mLatitude = 0;
	/**
	 * 半径 
	 */
	private float mRadious = 0;
	private String mStrLocationTime;

	/**
	 * 省
	 */
	private String mProvince;
	/**
	 * 城市
	 */
	private String mCity;
	/**
	 * 区域
	 */
	private String mDistrict;
	/**
	 * 街
	 */
	private String mStreet;
	/**
	 * 门牌号码
	 */
	private String mStreetNumber;
	/**
	 * 详细地址
	 */
	private String mAddressDetial;
	/**
	 * 商业
	 */
	private String mBussiness;

	public Site() {
	}
	
	/**
	 * A null argument leaves all defaults: zero coordinates and radius, null strings. Strings are
	 * shared references, which is harmless because String is immutable.
	 */
	public Site(Site site){
		if(site != null){
			mStrLocationTime = site.getLocationTime();
			mLatitude = site.getLatitude();
			mLontitude = site.getLongitude();
			mRadious = site.getRadious();
			
			//省份
			mProvince = site.getProvince();
			//城市
			mCity =site.getCity();
			//街道信息
			mDistrict = site.getDistrict();
			mStreet = site.getStreet();
			mStreetNumber = site.getStreetNumber();
			mAddressDetial = site.getAddressDetial();
			//商业
			mBussiness = site.getBussiness();
		}
	
	}
	
	/**
	 * Reads must mirror writeToParcel one for one. A skipped or swapped read shifts every later
	 * value, for example putting the province into the time field.
	 */
	public Site(Parcel in){
		mStrLocationTime = in.readString();
		mLatitude = in.readDouble();
		mLontitude = in.readDouble();
		mRadious = in.readFloat();
		
		//省份
		mProvince = in.readString();
		//城市
		mCity =in.readString();
		//街道信息
		mDistrict = in.readString();
		mStreet = in.readString();
		mStreetNumber = in.readString();
		mAddressDetial = in.readString();
		//商业
		mBussiness = in.readString();
	}
	
	public static final Creator<Site> CREATOR = new Creator<Site>() {

		@Override
		public Site createFromParcel(Parcel in) {
			return new Site(in);
		}
		@Override
		public Site[] newArray(int size) {
			return new Site[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}
	

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null strings are written as null markers and read back as null, so unset address parts
		// survive the round trip.
		dest.writeString(mStrLocationTime);
		dest.writeDouble(mLatitude);
		dest.writeDouble(mLontitude);
		dest.writeFloat(mRadious);
		//省份
		dest.writeString(mProvince);
		//城市
		dest.writeString(mCity);
		//街道信息
		dest.writeString(mDistrict);
		dest.writeString(mStreet);
		dest.writeString(mStreetNumber);
		dest.writeString(mAddressDetial);
		//商业
		dest.writeString(mBussiness);
	}

	public String getLocationTime() {
		return mStrLocationTime;
	}

	public void setLocationTime(String strLocationTime) {
		this.mStrLocationTime = strLocationTime;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		this.mLatitude = latitude;
	}

	public double getLongitude() {
		return mLontitude;
	}

	public void setLontitude(double lontitude) {
		this.mLontitude = lontitude;
	}

	public float getRadious() {
		return mRadious;
	}

	public void setRadious(float radious) {
		this.mRadious = radious;
	}

	public String getProvince() {
		return mProvince;
	}

	public void setProvince(String province) {
		this.mProvince = province;
	}

	public String getCity() {
		return mCity;
	}

	public void setCity(String city) {
		this.mCity = city;
	}

	public String getDistrict() {
		return mDistrict;
	}

	public void setDistrict(String district) {
		this.mDistrict = district;
	}

	public String getStreet() {
		return mStreet;
	}

	public void setStreet(String street) {
		this.mStreet = street;
	}

	public String getStreetNumber() {
		return mStreetNumber;
	}

	public void setStreetNumber(String streetNumber) {
		this.mStreetNumber = streetNumber;
	}

	public String getAddressDetial() {
		return mAddressDetial;
	}

	public void setAddressDetial(String addressDetial) {
		this.mAddressDetial = addressDetial;
	}

	public String getBussiness() {
		return mBussiness;
	}

	public void setBussiness(String bussiness) {
		this.mBussiness = bussiness;
	}

	/**
	 * Lists the address parts followed by latitude and longitude; time and radius are left out.
	 */
	@Override
	public String toString() {
		return "(" + mProvince + "," + mCity + ","
				+ mDistrict + "," + mStreet + ","
				+ mStreetNumber + "," + mAddressDetial
				+ "," + mBussiness + ","
				+ mLatitude + ","
				+ mLontitude
				+ ")";
	}

}
