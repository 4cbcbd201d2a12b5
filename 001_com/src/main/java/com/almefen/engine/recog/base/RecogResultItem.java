/*
 * Holds one recognition candidate: its text, an integer weight taken from the confidence, a
 * recognition type, a semantic type and semantic JSON. All five fields travel through a Parcel in
 * a fixed order, content, weight, recognition type, semantic type, JSON, and the Parcel
 * constructor reads them back in that same order. The setters store a new value and, except
 * setItemSemanticType, return it.
 */
package com.almefen.engine.recog.base;

import android.os.Parcel;
import android.os.Parcelable;

public final class RecogResultItem implements Parcelable {

    private final String TAG = "RecogResultItem";

    public static final Parcelable.Creator<RecogResultItem> CREATOR = new Parcelable.Creator<RecogResultItem>() {

        @Override
        public RecogResultItem createFromParcel(Parcel in) {
            return new RecogResultItem(in);
        }

        @Override
        public RecogResultItem[] newArray(int size) {
            return new RecogResultItem[size];
        }

    };

    private String mContent;
    /**
     * Holds the confidence passed in; RecogResult's comparator sorts by this value.
     */
    private int mWeight;
    private String mRecogType;
    
    private String mSemanticType;
    private String mSemanticJson;

    /**
     * The read order must mirror writeToParcel exactly; moving one call on either side shifts
     * every later field into the wrong member.
     */
    public RecogResultItem(Parcel in) {
        mContent = in.readString();
        mWeight = in.readInt();
        mRecogType = in.readString();
        mSemanticType = in.readString();
        mSemanticJson = in.readString();
    }

    /**
     * A null recogType or semanticJson becomes "", but semanticType is stored as given, null
     * included.
     */
    public RecogResultItem(String content, int confidence, String recogType, String semanticType, String semanticJson) {
        mContent = content;
        mWeight = confidence;
        mRecogType = (recogType == null) ? "" : recogType;
        
        mSemanticType = semanticType;
        mSemanticJson = (semanticJson == null) ? "" : semanticJson;
    }

    public RecogResultItem(String content, int confidence) {
        this(content, confidence, "", "", "");
    }

    public String setItemContent(String content) {
        mContent = content;
        return content;
    }

    public String getItemContent() {
        return mContent;
    }

    public int setItemWeight(int weight) {
        mWeight = weight;
        return weight;
    }

    public int getItemWeight() {
        return mWeight;
    }
    
    public String getItemRecogType() {
        return mRecogType;
    }
    
    public void setItemSemanticType(String type) {
        mSemanticType = type;
    }
    
    public String getItemSemanticType() {
        return mSemanticType;
    }
    
    public String setItemSemanticJson(String json) {
        mSemanticJson = json;
        return mSemanticJson;
    }
    
    public String getItemSemanticJson() {
        return mSemanticJson;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in the same order the Parcel constructor reads them.
        dest.writeString(mContent);
        dest.writeInt(mWeight);
        dest.writeString(mRecogType);
        dest.writeString(mSemanticType);
        dest.writeString(mSemanticJson);
    }
}
