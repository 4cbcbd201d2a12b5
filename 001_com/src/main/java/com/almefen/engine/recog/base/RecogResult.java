/*
 * Parcelable list of recognition candidates, kept in insertion order with duplicate content
 * rejected. Each put overload funnels into put(RecogResultItem), which drops null items and any
 * item whose content equals one already stored. Parcelling writes the list with writeList, and the
 * Parcel constructor reads it back into the same field.
 */
package com.almefen.engine.recog.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class RecogResult  implements Parcelable {

    private final String TAG = "RecogResult";
    
    private List<RecogResultItem> mRecogResult = new ArrayList<RecogResultItem> ();
    
    public RecogResult() {
        
    }
    
    public RecogResult(Parcel in) {
        in.readList(mRecogResult, RecogResultItem.class.getClassLoader());
    }
    
    public static final Parcelable.Creator<RecogResult> CREATOR = new Parcelable.Creator<RecogResult>() {

        @Override
        public RecogResult createFromParcel(Parcel in) {
            return new RecogResult(in);
        }

        @Override
        public RecogResult[] newArray(int size) {
            return new RecogResult[size];
        }

    };
    
    public void put(String content, int confidence) {
        // Shorthand that stores empty recognition type, semantic type and JSON.
        put(content, confidence, "", "", "");
    }
    
    public void put(String content, int confidence, String recogType, String semantemeType, String semantemeJson) {
        // Null content is dropped here; put(RecogResultItem) does not check content itself.
        if(content != null) {
            RecogResultItem item = new RecogResultItem(content, confidence, recogType, semantemeType, semantemeJson);
            put(item);
        }
    }
    
    public void put(RecogResultItem item) {
        if(item != null) {
            // The duplicate test compares content exactly and with case; the first item wins, so
            // putting "导航" at 80 and then at 95 keeps weight 80.
            if(!exist(item)) {
                mRecogResult.add(item);
            }
        }
    }
    
    public RecogResultItem get(int index) {
        RecogResultItem item = null;
        // An index at or past count() returns null instead of throwing; a negative index still
        // reaches List.get, which throws IndexOutOfBoundsException.
        if(index < count()){
            item = mRecogResult.get(index);
        }
        return item;
    }
    
    public int count() {
        return mRecogResult.size();
    }
    
    public void clear() {
        mRecogResult.clear();
    }
    
    /**
     * Orders items by descending weight: with lhs 90 and rhs 70, compare returns 70 - 90 = -20, so
     * the 90 item comes first.
     */
    private class RecogResultItemComparator implements Comparator<RecogResultItem> {

        @Override
        public int compare(RecogResultItem lhs, RecogResultItem rhs) {
            return rhs.getItemWeight() - lhs.getItemWeight();
        }
        
    }

    private boolean exist(RecogResultItem item) {
        String str = item.getItemContent();
        for(RecogResultItem iterator:mRecogResult) {
            if(iterator.getItemContent().equals(str)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is written through its own Parcelable writeToParcel, which the read side
        // relies on.
        dest.writeList(mRecogResult);
    }
}
