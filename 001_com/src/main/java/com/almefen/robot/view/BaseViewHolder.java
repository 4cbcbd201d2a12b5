/*
 * Caches a row's child views in a SparseArray stored as that row's tag, so later get calls for the
 * same id skip findViewById.
 */
package com.almefen.robot.view;

import android.util.SparseArray;
import android.view.View;

/**
 * View holder kept in a list or grid row's tag: get finds a child by id once and then returns it
 * from the row's cache.
 */
public class BaseViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// The row's tag must be free for this cache, since any other tag object makes this cast
		// throw.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
