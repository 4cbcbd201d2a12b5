/*
 * Stores, looks up by name, updates and clears address details.
 */
package com.belbetra.nv.history;

interface AddressDao {

	void insertAddress(AddressInfo info);
	
	String getAddressDetailByName(String name);
	
	void updateAddress(AddressInfo info);
	
	void deleteAllAddress();
}
