/*
 * Wraps a Poi together with search and listing details: keywords, an integer distance, a type
 * string, a URL, price, opening hours and rating. It parcels all of them as one unit. The nested
 * Poi is written first through its own Parcelable implementation, then the remaining fields
 * follow, and the Parcel constructor reads everything back in the same sequence.
 */
package com.almefen.robot.navi;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiExplicit implements Parcelable {
    private final String TAG = "PoiExplicit";
    /**
     * May be null: writeParcelable records a null marker that readParcelable turns back into null,
     * and toString checks for it.
     */
    private Poi mPoi;
    private String mKeyWords;
    /**
     * Kept as an int and separate from the double distance stored in the nested Poi.
     */
    private int mDistance;
    private String mType;
    private String mUrl;
    private float mPrice;
    private String mShopHours;
    private float mRating;

    public PoiExplicit() {
    }

    /**
     * Poi's class loader is passed so that readParcelable can locate Poi's CREATOR; the reads that
     * follow must mirror writeToParcel field for field.
     */
    public PoiExplicit(Parcel in) {
        mPoi = in.readParcelable(Poi.class.getClassLoader());
        this.mKeyWords = in.readString();
        this.mDistance = in.readInt();
        this.mType = in.readString();
        this.mUrl = in.readString();
        this.mPrice = in.readFloat();
        this.mShopHours = in.readString();
        this.mRating = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The flags are passed on to the nested Poi's writeToParcel.
        out.writeParcelable(mPoi, flags);
        out.writeString(this.mKeyWords);
        out.writeInt(this.mDistance);
        out.writeString(this.mType);
        out.writeString(this.mUrl);
        out.writeFloat(this.mPrice);
        out.writeString(this.mShopHours);
        out.writeFloat(this.mRating);
    }

    public Poi getPoiInfo() {
        return mPoi;
    }

    public void setPoiInfo(Poi PoiInfo) {
        this.mPoi = PoiInfo;
    }

    public String getKeyWords() {
        return mKeyWords;
    }

    public void setKeyWords(String keyWords) {
        this.mKeyWords = keyWords;
    }

    public int getDistance() {
        return mDistance;
    }

    public void setDistance(int distance) {
        this.mDistance = distance;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public float getPrice() {
        return mPrice;
    }

    public void setPrice(float price) {
        this.mPrice = price;
    }

    public String getShopHours() {
        return mShopHours;
    }

    public void setShopHours(String shopHours) {
        this.mShopHours = shopHours;
    }

    public float getRating() {
        return mRating;
    }

    public void setRating(float rating) {
        this.mRating = rating;
    }


    /**
     * Lets Parcel and Bundle readers rebuild PoiExplicit instances and arrays through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<PoiExplicit> CREATOR = new Parcelable.Creator<PoiExplicit>() {
        public PoiExplicit createFromParcel(Parcel in) {
            return new PoiExplicit(in);
        }

        public PoiExplicit[] newArray(int size) {
            return new PoiExplicit[size];
        }
    };

    @Override
    public String toString() {
        // Shows only the nested Poi's name, or null when there is no Poi, followed by the
        // remaining fields.
        return ("(" + (mPoi == null ? null : mPoi.getPoiName()) + "," + mDistance + "," + mKeyWords
                + "," + mType + ", " + mShopHours + ", " + mRating + ", " + mPrice + ")");

    }


}
