/*
 * Serializable container for favorites grouped by integer id. The map holds each group's data and
 * the list holds the ids in display order. Nothing here keeps the two in step; the setters replace
 * whole references, so callers must keep the ids in both consistent.
 */
package com.belbetra.nv.favorites;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressDataBeans implements Serializable {

    private static final long serialVersionUID = 1L;

    // 分组编号到分组数据的映射
    private Map<Integer, GroupIndexData> addressMap = new HashMap<Integer, GroupIndexData>();

    // 分组顺序
    private List<Integer> groupList = new ArrayList<Integer>();

    public Map<Integer, GroupIndexData> getAddressMap() {
        return addressMap;
    }

    public void setAddressMap(Map<Integer, GroupIndexData> addressMap) {
        this.addressMap = addressMap;
    }

    public List<Integer> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<Integer> groupList) {
        this.groupList = groupList;
    }

}
