/*
 * Holds one destination point and lets it cross component or process boundaries as a Parcelable.
 * Its fields are a name, address, phone, id, distance, coordinates, a free data string and an
 * integer type tag. writeToParcel and the Parcel constructor must handle the fields in exactly the
 * same order, because Parcel data carries no field names. NaviUtils reads the name, address, phone
 * and coordinates when launching navigation.
 */
package com.almefen.robot.navi;

import android.os.Parcel;
import android.os.Parcelable;

public class Poi implements Parcelable {
    private final String TAG = "PoiInfo";
    private String mPoiAddressDetial;
    private String mPoiName;
    private String mPoiUid;
    private String mPoiTel;
    private double mPoiDistance;
    /**
     * Coordinates default to 0, so a Poi whose coordinates were never set points at latitude 0,
     * longitude 0.
     */
    private double mPoiLatitude = 0;
    private double mPoiLontitude = 0;
    private String mData;

    /**
     * The type tags share the 0xff00 high bits and differ in the low byte; they are plain ints, so
     * setPoiType accepts any value.
     */
    public final static int POI_TYPE_BAIDU = 0xff01;
    public final static int POI_TYPE_MAPABC = 0xff02;
    public final static int POI_TYPE_GOOGLE = 0xff03;
    public final static int POI_TYPE_TUBA = 0xff04;
    public final static int POI_TYPE_KLD = 0xff05;
    /**
     * A new Poi is tagged POI_TYPE_KLD until setPoiType changes it; the Parcel constructor
     * overwrites the tag with the parcelled value.
     */
    private int mType = POI_TYPE_KLD;

    public Poi() {

    }

    /**
     * Reads five strings, three doubles and one int in the order writeToParcel wrote them;
     * reordering either side shifts values into the wrong fields without any error.
     */
    public Poi(Parcel in) {
        this.mPoiAddressDetial = in.readString();
        this.mPoiName = in.readString();
        this.mPoiUid = in.readString();
        this.mPoiTel = in.readString();
        this.mData = in.readString();
        this.mPoiDistance = in.readDouble();
        this.mPoiLatitude = in.readDouble();
        this.mPoiLontitude = in.readDouble();
        this.mType = in.readInt();
    }

    /**
     * Required by the Parcelable contract, so that Parcel and Bundle readers can rebuild single
     * Poi instances and arrays of them.
     */
    public static final Parcelable.Creator<Poi> CREATOR = new Parcelable.Creator<Poi>() {
        public Poi createFromParcel(Parcel in) {
            return new Poi(in);
        }

        public Poi[] newArray(int size) {
            return new Poi[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcelled form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.mPoiAddressDetial);
        out.writeString(this.mPoiName);
        out.writeString(this.mPoiUid);
        out.writeString(this.mPoiTel);
        out.writeString(this.mData);
        out.writeDouble(this.mPoiDistance);
        out.writeDouble(this.mPoiLatitude);
        out.writeDouble(this.mPoiLontitude);
        out.writeInt(this.mType);
    }

    public String getPoiAddressDetial() {
        return mPoiAddressDetial;
    }

    public void setPoiAddressDetial(String PoiAddressDetial) {
        this.mPoiAddressDetial = PoiAddressDetial;
    }

    public String getPoiName() {
        return mPoiName;
    }

    public void setPoiName(String PoiName) {
        this.mPoiName = PoiName;
    }

    public String getPoiUid() {
        return mPoiUid;
    }

    public void setPoiUid(String PoiUid) {
        this.mPoiUid = PoiUid;
    }

    public String getPoiTel() {
        return mPoiTel;
    }

    public void setPoiTel(String PoiTel) {
        this.mPoiTel = PoiTel;
    }

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        this.mData = data;
    }

    public double getPoiDistance() {
        return mPoiDistance;
    }

    public void setPoiDistance(double PoiDistance) {
        this.mPoiDistance = PoiDistance;
    }

    public double getPoiLatitude() {
        return mPoiLatitude;
    }

    public void setPoiLatitude(double PoiLatitude) {
        this.mPoiLatitude = PoiLatitude;
    }

    public double getPoiLontitude() {
        return mPoiLontitude;
    }

    public void setPoiLontitude(double PoiLontitude) {
        this.mPoiLontitude = PoiLontitude;
    }

    public int getPoiType() {
        return mType;
    }

    public void setPoiType(int type) {
        this.mType = type;
    }

    @Override
    public String toString() {
        // The type is printed in hex, so the default POI_TYPE_KLD shows as 0xff05.
        return "(name =" + mPoiName + "," + mPoiLatitude + "," + mPoiLontitude +",adrress="+mPoiAddressDetial+", distance="+mPoiDistance
                +", data="+mData   + ",0x" + Integer.toHexString(mType) + ")";

    }

}
