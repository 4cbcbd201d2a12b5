/*
 * Exposes one shared CldFileBpDownloader, which the JVM creates when the nested holder class is
 * first initialized on the first getDownloadInstance call.
 */
package com.belbetra.cc.scene.upgrade.bizs;

import com.belbetra.cc.scene.map.mgr.CldFileBpDownloader;

public class DLDownloaderManager extends CldFileBpDownloader {

    private DLDownloaderManager() {}

    public static CldFileBpDownloader getDownloadInstance() {
        return FileDownloadHolder.mInstance;
    }

    private static class FileDownloadHolder {

        private static final DLDownloaderManager mInstance = new DLDownloaderManager();
    }

}
