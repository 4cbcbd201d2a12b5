/*
 * A single callback; success arrives as SyncError.SYNC_SUCCESS, not through a separate method.
 */
package com.belbetra.nv.favorites;

/**
 * Result callback of a cloud sync (favourites, travel records, shared maps).
 */
public interface OnSyncListener {

    void onSync(SyncError mSyncError);
}
