/*
 * A serializable holder of a group name and its ordered favourite list.
 */
package com.belbetra.nv.favorites;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The favourites of one address-book group: the group's title and its items in display order.
 * The list starts empty and is filled in place.
 */
public class GroupIndexData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String groupName;

    /**
     * getAddressList returns this list itself for filling in place; setAddressList stores its
     * argument as given, so a null there makes the getter return null.
     */
    private ArrayList<HPAddressBookItemBean> addressList = new ArrayList<HPAddressBookItemBean>();

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ArrayList<HPAddressBookItemBean> getAddressList() {
        return addressList;
    }

    public void setAddressList(ArrayList<HPAddressBookItemBean> addressList) {
        this.addressList = addressList;
    }
}
