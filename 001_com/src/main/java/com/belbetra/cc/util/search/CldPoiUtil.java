/*
 * POI helpers and in-memory paging over fixed POI lists. hasSubPoi and isRoadPoi inspect a single
 * Spec.PoiSpec. ImmutablePoiPageHelper is a lazily created shared instance that must be given a
 * list, page size and starting page through init before any paging call. previous and next move
 * the page index and deliver that page's slice through OnPoiSearchListener.onSearchSucess with a
 * null option. FavoritePageHelper keeps its own static instance, so favorites paging holds state
 * apart from the base helper.
 */
package com.belbetra.cc.util.search;

import com.belbetra.nv.api.search.exception.IllegalPageNumberException;
import com.belbetra.nv.api.search.poi.CldPoiResult;
import com.belbetra.nv.api.search.poi.OnPoiSearchListener;
import com.belbetra.ols.search.bean.Spec;

import java.util.List;

public class CldPoiUtil {

	/**
	 * Needs both the sub-POI flag and at least one sub-POI; the flag alone is not enough.
	 */
	public static boolean hasSubPoi(Spec.PoiSpec poi) {
		return poi.hasSubPois() && poi.getSubPois().getPoisCount() > 0;
	}

	/**
	 * 判断是否为道路选点
	 * @param poi
	 * @return
	 */
	public static boolean isRoadPoi(Spec.PoiSpec poi) {
		return poi.getTypeCode() == 19060100;
	}
	public static class ImmutablePoiPageHelper {

		/**
		 * Created on the first getInstance call and then reused, so init replaces the state of
		 * every caller holding it.
		 */
		static ImmutablePoiPageHelper pageHelper;
		List<Spec.PoiSpec> immutablePoiList;
		int pageCapacity = 0;
		int currentPage = 0;
		int pageCount = 0;
		int totalCount = 0;
		
		
		private ImmutablePoiPageHelper(){
		};
		public void init(List<Spec.PoiSpec> immutablePoiList,int pageCapacity,int currentPage){
			this.immutablePoiList = immutablePoiList;
			this.pageCapacity = pageCapacity;
			this.currentPage = currentPage;
			totalCount = this.immutablePoiList.size();
			// Ceiling division: 25 items with capacity 10 give 3 pages, 20 give 2, an empty list
			// gives 0; a capacity of 0 throws ArithmeticException.
			pageCount = totalCount % pageCapacity == 0 ? (totalCount / pageCapacity) : (totalCount / pageCapacity + 1);
		}
		
		public List<Spec.PoiSpec> getCurrentPageList(){
			// Example: page 2 of 25 items with capacity 10 gives from 20, to 30 clamped to 25, so
			// 5 items; the result is a subList view of the list passed to init.
			int from = currentPage * pageCapacity;
			int to = from + pageCapacity;  
			if (to >= totalCount) {
				to = totalCount;
			} 
			return immutablePoiList.subList(from, to);
		}
		
		public int getTotalCount(){
			return totalCount;
		}
		
		public int getPageCapacity() {
			return pageCapacity;
		}
		
		public int getCurrentPage() {
			return currentPage;
		}

		public static ImmutablePoiPageHelper getInstance(){
			if (pageHelper == null) {
				pageHelper = new ImmutablePoiPageHelper();
			}
			return pageHelper;
		}
		
		public void previous(OnPoiSearchListener listner){
			if (listner == null) {
				throw new NullPointerException("the listner can not be null,please check");
			}
			// Both checks run before currentPage changes, so a rejected call leaves the page
			// untouched.
			if (currentPage < 1) {
				throw new IllegalPageNumberException("current page number is already 0 (the first page),please check");
			}
			currentPage = currentPage - 1;
			CldPoiResult res = new CldPoiResult();
			int from = currentPage * pageCapacity;
			int to = from + pageCapacity;  
			if (to >= totalCount) {
				to = totalCount;
			} 
			res.setPoiList(immutablePoiList.subList(from,to));
			listner.onSearchSucess(null, res);
		}
		
		public void next(OnPoiSearchListener listner){
			if (listner == null) {
				throw new NullPointerException("the listner can not be null,please check");
			}
			// With 3 pages, page 2 is the last and is rejected; with an empty list pageCount - 1
			// is -1, so next always throws.
			if (currentPage >= pageCount - 1) {
				throw new IllegalPageNumberException("current page number is already the last page,please check");
			}
			currentPage = currentPage + 1;
			CldPoiResult res = new CldPoiResult();
			int from = currentPage * pageCapacity;
			int to = from + pageCapacity; 
			if (to >= totalCount) {
				to = totalCount;
			}
			res.setPoiList(immutablePoiList.subList(from,to));
			listner.onSearchSucess(null, res);
		}
	}
	
	public static class FavoritePageHelper extends ImmutablePoiPageHelper{
		/**
		 * This field hides the base class's one, giving FavoritePageHelper a separate instance.
		 */
		static FavoritePageHelper pageHelper;
		public static FavoritePageHelper getInstance(){
			if (pageHelper == null) {
				pageHelper = new FavoritePageHelper();
			}
			return pageHelper;
		}
		private FavoritePageHelper() {
			super();
		}
		
		
	}
}
