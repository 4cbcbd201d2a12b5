/*
 * Helpers for lists of immutable PoiSpec values. modifyName makes renamed copies through each
 * POI's builder, while contains and equals treat two POIs as the same when their names and x/y
 * coordinates match, whatever their other fields or object identity.
 */
package com.belbetra.nv.api.search;

import com.belbetra.ols.search.bean.Spec;

import java.util.ArrayList;
import java.util.List;

public class PoiSpecUtil {

    /**
     * 修改poi列表中指定的poi名字
     * 
     * @param poiSpecList
     * @param names
     */
    public static List<Spec.PoiSpec> modifyName(List<Spec.PoiSpec> poiSpecList, String[] names) {
        // A null or empty list, or null names, returns the input list itself rather than a copy.
        List<Spec.PoiSpec> tmpPoiSpecList = poiSpecList;
        if (poiSpecList == null || poiSpecList.size() == 0 || names == null) {
            return tmpPoiSpecList;
        }
        tmpPoiSpecList = new ArrayList<Spec.PoiSpec>();
        int size = poiSpecList.size();
        for (int i = 0; i < size; i++) {
            Spec.PoiSpec poi = poiSpecList.get(i);
            // A null element stops the loop and returns only the copies made so far: for [a, null,
            // c], only the copy of a is returned.
            if (poi == null) {
                return tmpPoiSpecList;
            }
            Spec.PoiSpec.Builder builder = poi.toBuilder();
            // With 3 POIs and 2 names, the third POI is still copied but keeps its own name; any
            // extra names are ignored.
            if (names.length > i) {
                builder.setName(names[i]);
            }

            tmpPoiSpecList.add(builder.build());
        }
        return tmpPoiSpecList;
    }

    /**
     * 判断列表中是否包含该PoiSpec
     * 
     * @param poiList
     * @param item
     */
    public static boolean contains(List<Spec.PoiSpec> poiList, Spec.PoiSpec item) {
        // A null list throws NullPointerException; the loop stops at the first match.
        for (Spec.PoiSpec poi : poiList) {
            if (equals(poi, item)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 是否是相同的对象，判定依据：名称，xy相等
     * 
     * @param item1
     * @param item2
     */
    public static boolean equals(Spec.PoiSpec item1, Spec.PoiSpec item2) {
        // Names are compared exactly (case-sensitive) and coordinates with ==; a null item throws
        // NullPointerException.
        return item1.getName().equals(item2.getName())
                && item1.getXy().getX() == item2.getXy().getX()
                && item1.getXy().getY() == item2.getXy().getY();
    }
}
