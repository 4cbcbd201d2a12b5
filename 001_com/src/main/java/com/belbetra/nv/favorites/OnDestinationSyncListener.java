/*
 * The callback takes no arguments, so the destination itself isn't passed.
 */
package com.belbetra.nv.favorites;

/**
 * Called when a destination sent from the cloud has been received.
 */
public interface OnDestinationSyncListener {

    void OnDestinationSync();
}
