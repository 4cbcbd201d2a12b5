package com.belbetra.net;

/**
 * 断点续传下载。实现在 com.belbetra.cc.scene.map.mgr.CldFileBpDownloader，
 * 此类以 com.belbetra.net 的名字提供同一实现。
 */
public class CldFileBpDownloader extends com.belbetra.cc.scene.map.mgr.CldFileBpDownloader {
}
