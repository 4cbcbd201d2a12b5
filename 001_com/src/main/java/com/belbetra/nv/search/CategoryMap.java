/*
 * Pairs a category name with its list of detail names; the image id is not set by the constructor
 * and stays 0 until a caller assigns it.
 */
package com.belbetra.nv.search;

import java.util.List;

public class CategoryMap {

	public String categoryName;
	public int categoryImageId;
	public List<String> categoryDetailList;
	
	
	public CategoryMap(String categoryName,List<String> categoryDetail){
		this.categoryName = categoryName;
		this.categoryDetailList = categoryDetail;
	}
	
}
