/*
 * Defines the POI search callbacks, with empty defaults for all but success. wrap adds a decorator
 * that moves every callback onto the main thread. MainThreadListener forwards each call to the
 * wrapped listener through a Runnable, so a search may report from any thread while the wrapped
 * listener always runs on the main thread.
 */
package com.belbetra.nv.api.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.ISearchListener;
import com.belbetra.nv.api.search.SearchDef;

/**
 * Callbacks of a POI search. Only success must be implemented; start, failure, cancel and
 * finish do nothing unless overridden.
 */
public abstract class OnPoiSearchListener implements ISearchListener<CldPoiResult> {

	@Override
	public void onSearchStart() {
	}

	@Override
	public void onSearchFail(BaseCldSearchOption option, SearchDef.SearchErrorCode errorCode) {
	}

	@Override
	public void onSearchCancel(boolean manualCancel) {
	}

	@Override
	public void onSearchFinished() {
	}

	/**
	 * Returns a listener that passes every callback to listener on the main thread: directly
	 * when called there, otherwise posted to the main looper. A null listener stays null, and a
	 * listener already wrapped is returned as it is.
	 */
	public static OnPoiSearchListener wrap(OnPoiSearchListener listener) {
		// Wrapping a wrapper would only add a second hop, so it is returned unchanged.
		if (listener == null || listener instanceof MainThreadListener) {
			return listener;
		}
		return new MainThreadListener(listener);
	}

	private static class MainThreadListener extends OnPoiSearchListener {

		private final OnPoiSearchListener mListener;

		/**
		 * Bound to the main looper when the wrapper is created, so wrap itself may be called on
		 * any thread.
		 */
		private final Handler mHandler = new Handler(Looper.getMainLooper());

		MainThreadListener(OnPoiSearchListener listener) {
			mListener = listener;
		}

		private void run(Runnable r) {
			// On the main thread the callback runs at once, before this method returns. From other
			// threads it is queued, and calls posted from one thread run in the order posted.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				r.run();
			} else {
				mHandler.post(r);
			}
		}

		@Override
		public void onSearchStart() {
			run(new Runnable() {
				@Override
				public void run() {
					mListener.onSearchStart();
				}
			});
		}

		@Override
		public void onSearchSucess(final BaseCldSearchOption option, final CldPoiResult data) {
			// The arguments are final so the Runnable can capture them for the posted call.
			run(new Runnable() {
				@Override
				public void run() {
					mListener.onSearchSucess(option, data);
				}
			});
		}

		@Override
		public void onSearchFail(final BaseCldSearchOption option, final SearchDef.SearchErrorCode errorCode) {
			run(new Runnable() {
				@Override
				public void run() {
					mListener.onSearchFail(option, errorCode);
				}
			});
		}

		@Override
		public void onSearchCancel(final boolean manualCancel) {
			run(new Runnable() {
				@Override
				public void run() {
					mListener.onSearchCancel(manualCancel);
				}
			});
		}

		@Override
		public void onSearchFinished() {
			run(new Runnable() {
				@Override
				public void run() {
					mListener.onSearchFinished();
				}
			});
		}
	}
}
