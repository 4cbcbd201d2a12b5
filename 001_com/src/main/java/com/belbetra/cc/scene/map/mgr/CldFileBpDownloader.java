/*
 * Resumable block-verified HTTP download. A companion ".chk" file, fetched from the URL plus
 * ".chk", gives the file size, block size and one CRC per block. A ".bk" file records how many
 * verified bytes are already on disk. downloadFileSync resolves the target path, reads both files,
 * checks free space, then loops over Range requests from the saved offset. Each full block is
 * CRC-checked before being written, and the progress is persisted. A final whole-file check runs
 * when all bytes are in. stop() and cancel() may be called from another thread to end the loop,
 * and downloadFile runs the same work on a CldTask thread with a per-URL guard.
 */
package com.belbetra.cc.scene.map.mgr;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.device.CldPhoneStorage;
import com.belbetra.file.CldFile;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldFileDownloader;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldNetUtil;
import com.belbetra.net.CldResponse;
import com.belbetra.net.ICldFileDownloadCallBack;
import com.belbetra.utils.CldAlg;
import com.belbetra.utils.CldSerializer;
import com.belbetra.utils.CldTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CldFileBpDownloader {
	/**
	 * Error codes go into the static mLastErrorCode, which is shared by every instance and read
	 * back through getLastError.
	 */
	public static final int ERR_NONE 			= 0;
	public static final int ERR_PARAMETER 		= 1;
	public static final int ERR_DOWNLOADCHK 	= 2;
	public static final int ERR_CHKSELFCHECK 	= 3;
	public static final int ERR_LACKOFSPACE 	= 4;
	public static final int ERR_RETRYOVER 		= 5;
	public static final int ERR_FLOWEXHAUSTED 	= 6; 
	public static final int ERR_FILENOTFOUND 	= 7;
	public static final int ERR_CHECKSUMINDEX 	= 8;
	public static final int ERR_WRITEFILE 		= 9;
	public static final int ERR_CHECKSUM 		= 10;
	public static final int ERR_EXCEPTION 		= 11;
	
	/**
	 * fileSize is the expected total, and downSize is the count of bytes already verified and
	 * written. Both are persisted in ".bk" as two 4-byte unsigned values.
	 */
	public static class BreakInfo{
		public long fileSize;
		public long downSize;
	}
	
	private boolean isCancel  = false;
	/**
	 * Volatile because stop() and cancel() write it from other threads while the download loop
	 * polls it.
	 */
	private volatile boolean isStop = true;
	private String downFile = null;
	private long retryNmu = 0;
	
	private ICldFileDownloadCallBack mDlCb = null;
	private static int mLastErrorCode = ERR_NONE;
	
	public void setCB(ICldFileDownloadCallBack cb){
		mDlCb = cb;
	}
	
	/**
	 * Static, so the in-progress URL guard applies across all instances in the process.
	 */
	private static List<String> mUrlList = new ArrayList<String>();
	
	/**
	 * 异步下载
	 * @param url 文件下载地址
	 * @param target 文件存放完整路径
	 * @param cb 回调接口
	 */
	public void downloadFile(final String url, final String target, final ICldFileDownloadCallBack cb) {
		CldTask.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (mUrlList) {
					// A duplicate request only logs and returns, so its callback gets no
					// notification at all.
					if (mUrlList.contains(url)) {
						CldLog.e(url + " is downloading!");
						return;
					}
					mUrlList.add(url);
				}
				downloadFileSync(url, target, cb);
				synchronized (mUrlList) {
					mUrlList.remove(url);
				}
			}
		});
	}
	
	/**
	 * 同步下载接口
	 * @param url 文件下载地址
	 * @param target 文件存放完整路径
	 * @param cb 回调接口
	 * @return 是否下载成功
	 */
	public boolean downloadFileSync(String url, String target, ICldFileDownloadCallBack cb) {
		
		mDlCb = cb;
		
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(target)) {
			if (mDlCb != null) {
				mDlCb.onFailure("download parameter error!");
				mLastErrorCode = ERR_PARAMETER;
			}
			return false;
		}
		
		// Path resolution works as follows. If target is a directory or ends in "/", the URL's
		// last segment is appended. For example, target "/sdcard/map/" with URL "host/a/b.zip"
		// gives "/sdcard/map/b.zip". Otherwise savePath becomes target's parent, used for the
		// free-space query.
		String savePath = target;
		String saveFile = target;
		File targetFile = new File(saveFile);
		if (targetFile.isDirectory() || target.endsWith("/")) {
			int pos = url.lastIndexOf("/");
			String fileName = url.substring(pos + 1);
			if (saveFile.endsWith("/")) {
				saveFile = saveFile + fileName;
			} else {
				saveFile = saveFile + "/" + fileName;
			}
		} else {
			savePath = targetFile.getParent();
		}
		
		CheckInfo chkInfo = getChkFileInfo(saveFile, url);
		if (chkInfo == null) {
			if (mDlCb != null) {
				mDlCb.onFailure("get check info fail!");
			}
			return false;
		}
		
		CldPhoneStorage dev = CldPhoneStorage.getInstance();
		// Keeps 100 KiB in reserve. For example, 10,240,000 bytes free leaves 10,137,600, which
		// rejects a 10,200,000-byte file.
		long fs = dev.getFreeSize(savePath) - 100 * 1024; //100K
		if (fs < chkInfo.fileSize) {
			if (mDlCb != null) {
				mDlCb.onFailure("storage free size is too small!");
				mLastErrorCode = ERR_LACKOFSPACE;
			}
			return false;
		}
		 
		isStop = false;
		isCancel = false;
		boolean downRet = false;
		long downloadSize = 0;
		long fileSize = chkInfo.fileSize;

		// A null result means there is no usable ".bk", so the target and ".bk" are re-created and
		// the download starts from zero. Otherwise it resumes at the saved downSize.
		BreakInfo bkInfo = getBreakInfo(saveFile, chkInfo.fileSize);
		if (bkInfo == null) {
			CldFile.create(saveFile, true);
			CldFile.create(saveFile + ".bk", true);
			bkInfo = new BreakInfo();
			bkInfo.fileSize = chkInfo.fileSize;
			// On network types other than 2, the mobile flow cap is raised by the file size when
			// it is below fileSize plus 60 MiB. For example, a 50 MiB cap and a 20 MiB file become
			// 70 MiB.
			if (2 != CldPhoneNet.getNetworkType()) {
				long max = CldNetUtil.getMaxMoblieFlow();
				if (max < bkInfo.fileSize + 60*1024*1024) {
					CldNetUtil.setMaxMoblieFlow(max + bkInfo.fileSize);
				}
			}
		} else {
			downloadSize = bkInfo.downSize;
		}
		downFile = saveFile;
		
		String strUrl = url;
		if (url.startsWith("www")  || !url.contains("://")) {
			strUrl = "http://" + url;
			CldLog.i("strUrl: " + strUrl);
		}

		String urlTag = CldNetUtil.getUrlTag(url);
		CldResponse.ICldNetworkFlow flowListener = CldHttpClient.getFlowListener();
		if (flowListener!= null) {
			flowListener.onResponse(256L, 0L, 100L, strUrl);
		}
		
		try {
			URL downUrl = new URL(strUrl);
			InputStream is = null;
			int blockSize = (int) chkInfo.blockSize;
			byte[] bs = new byte[blockSize];
			long lCurDonwSize = 0;
			long lDownSize = 0;
			int nRead = 0;
            int nThisTimeReadCount;
			long lEndTime;
			long lStartTime = System.currentTimeMillis();
			long lCurStartTime = lStartTime;
			while (downloadSize < fileSize && !isStop) {
				try {
					CldLog.d("try to get: " + url + ", bytes offset: " + (nRead + downloadSize));
					// retryNmu resets to 0 after each verified block, so the limit of 200 counts
					// connection attempts without block progress.
					if (retryNmu > 200) {
						isStop = true;
						mLastErrorCode = ERR_RETRYOVER;
						CldLog.e("retry over 200 !!!");
						break;
					}
					retryNmu++;
					HttpURLConnection httpConnection = (HttpURLConnection) downUrl
							.openConnection();
					httpConnection.setRequestProperty("User-Agent", "CldHttpV1.0");  
					httpConnection.setConnectTimeout(5000);
					httpConnection.setReadTimeout(3000);
					// resume from the current offset
					String sProperty = "bytes=" + (nRead + downloadSize) + "-";
					httpConnection.setRequestProperty("RANGE", sProperty);
					is = httpConnection.getInputStream();
					if (flowListener!= null) {
						flowListener.onResponse(256L, 0L, 100L, urlTag);
					}
					
					while ((nThisTimeReadCount = is.read(bs, nRead, blockSize - nRead)) > 0 && downloadSize < fileSize && !isStop) {
						if (nThisTimeReadCount > 0) {
							int netType = CldPhoneNet.getNetworkType();
							if (2 != netType && CldNetUtil.isMoblieFlowExhausted()) {
								CldLog.e("Moblie Flow Exhausted!");
								isStop = true;
								mLastErrorCode = ERR_FLOWEXHAUSTED;
							}
							
							// lCurDonwSize counts only bytes received in this call, so resumed
							// bytes don't count toward the 300 MiB limit without Wi-Fi.
							if (lCurDonwSize > 300*1024*1024 && !CldPhoneNet.isWifiConnected()) {
								isStop = true;
								mLastErrorCode = ERR_FLOWEXHAUSTED;
							}
							
							CldNetUtil.updateFlow(netType, 0, (long) nThisTimeReadCount);
							lCurDonwSize += nThisTimeReadCount;
							CldLog.d("socket read: " + nThisTimeReadCount + "," + lCurDonwSize);
							if (mDlCb != null) {
								lDownSize += (long) nThisTimeReadCount;
								lEndTime = System.currentTimeMillis();
								long lElapse = lEndTime - lStartTime;
								// Progress is reported at most about once per second. The rate is
								// in bytes per second: 1,500,000 bytes over 1500 ms gives
								// 1,000,000. The position passed is downloadSize, which excludes
								// the unverified partial block.
								if (lElapse > 1000) {
									long lRate = 1000 * lDownSize / lElapse;
									mDlCb.updateProgress(downloadSize, fileSize, lRate);
									lDownSize = 0;
									lStartTime = lEndTime;
								}
							}
							nRead += nThisTimeReadCount;

							boolean toDone = ((long)nRead + downloadSize) == fileSize;
							if (nRead >= blockSize || toDone) {								
								boolean writeOK = checkAndWrite(bs, nRead, chkInfo, bkInfo, saveFile);
								if (writeOK) {
									downloadSize = downloadSize + nRead;
									nRead = 0;
									retryNmu = 0;
									CldTask.sleep(20);
								} else {
									// On a CRC or write failure the buffered block is dropped and
									// the inner loop exits. The outer loop then reconnects from
									// downloadSize, which refetches the whole block unless
									// checkAndWrite has set isStop.
									nRead = 0;
									break;
								}
							}
						}
					}
					is.close();
				} catch (FileNotFoundException e) {
					CldLog.e("download error! exception: " + e.getMessage());
					isStop = true;
					mLastErrorCode = ERR_FILENOTFOUND;
				} catch (Exception error) {
					CldTask.sleep(3000);
					if (mDlCb != null) {
						mDlCb.onConnecting(true, error.getMessage());
					}
				}
			}

			if (flowListener!= null) {
				flowListener.onResponse(0L, lCurDonwSize, System.currentTimeMillis() - lCurStartTime, urlTag);
			}
			
			if (downloadSize == fileSize) {
				// Reuses bs as the read buffer for the whole-file check.
				if (checkFile(saveFile, chkInfo, bs)) {
					downRet = true;
				} else {
					if (mDlCb != null) {
						mDlCb.onFailure("download error! last check error!");
					}
				}
			}

			if (mDlCb != null) {
				if (downRet) {
					mDlCb.updateProgress(fileSize, fileSize, 0);
					mDlCb.onSuccess(lCurDonwSize, System.currentTimeMillis() - lCurStartTime);
				} else {
					// Every stop, including error stops such as flow exhaustion or a write
					// failure, is reported as onCancel. The reason is whatever the stopping path
					// stored in mLastErrorCode.
					if (isStop) {
						mDlCb.onCancel();
					}
				}
			}
		} catch (Exception error) {
			CldLog.e("download error! exception: " + error.getMessage());
			if (mDlCb != null) {
				mDlCb.onFailure("download error! exception: " + error.getMessage());
				mLastErrorCode = ERR_EXCEPTION;
			}
		}

		// Deletes the target and its ".bk" and ".chk" files again after the loop ends, since
		// cancel() may run while the loop can still touch them.
		if (isCancel && !downRet) {
			CldFile.delete(saveFile);
			CldFile.delete(saveFile + ".bk");
			CldFile.delete(saveFile + ".chk");
			downFile = null;
		}

		return downRet;
	}
	
	/**
	 * Returns the persisted progress for a URL and target without downloading the file itself. It
	 * may still fetch the ".chk" file if it is missing. It returns null when there is no matching
	 * ".bk".
	 */
	public BreakInfo getDownloadInfo(String url, String target) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(target)) {
			return null;
		}
		
		String saveFile = target;
		File targetFile = new File(saveFile);
		if (targetFile.isDirectory() || target.endsWith("/")) {
			int pos = url.lastIndexOf("/");
			String fileName = url.substring(pos + 1);
			if (saveFile.endsWith("/")) {
				saveFile = saveFile + fileName;
			} else {
				saveFile = saveFile + "/" + fileName;
			}
		}
		CheckInfo chkInfo = getChkFileInfo(saveFile, url);
		if (chkInfo == null) {
			return null;
		}
		
		return getBreakInfo(saveFile, chkInfo.fileSize);
	}
	
	private boolean checkAndWrite(byte[] bs, int nRead, CheckInfo chkInfo, BreakInfo bkInfo, String saveFile) {
		long checksum = CldAlg.getCrcValue(bs, nRead);
		// The block index relies on every block before the last being exactly blockSize. For
		// example, downSize 131072 with blockSize 65536 gives index 2.
		int chkIndex = (int)(bkInfo.downSize / chkInfo.blockSize);
		if (chkIndex >= chkInfo.crcNum) {
			CldLog.e(String.format("checksum index error! %d/%d", chkIndex, chkInfo.crcNum));
			isStop = true;
			mLastErrorCode = ERR_CHECKSUMINDEX;
			return false;
		}
		// The data and ".bk" are written only after the CRC matches, so ".bk" never counts
		// unverified bytes.
		if (checksum == chkInfo.crcVal[chkIndex]) {
			CldLog.d("try to wirte bytes: " + nRead);
			if (CldFile.write(saveFile, bs, nRead)) {
				bkInfo.downSize += (long)nRead;
				byte[] bkinf = new byte[8];
				// ".bk" is rewritten in full after each block with the total and the new downSize.
				// getBreakInfo later accepts it only if the target's size equals that downSize.
				CldSerializer.uintToBytes(bkInfo.fileSize, bkinf, 0);
				CldSerializer.uintToBytes(bkInfo.downSize, bkinf, 4);
				CldFile.write(saveFile + ".bk", bkinf, 8, false);
				return true;
			} else {
				isStop = true;
				mLastErrorCode = ERR_WRITEFILE;
				CldLog.e("write file fail: " + saveFile);
				if (mDlCb != null) {
					mDlCb.onFailure("write file fail!");
				}
			}
		} else {
			String errMsg = "checksum error!!! at " + bkInfo.downSize + "/" + bkInfo.fileSize;
			CldLog.e(errMsg);
			CldTask.sleep(1000);
			if (mDlCb != null) {
				mDlCb.onConnecting(true, errMsg);
			}
		}
		return false;
	}
	
	/**
	 * The target's length must equal fileSize. After that, each blockSize chunk must match its CRC
	 * in order, so bs must hold at least blockSize bytes. The finally block always deletes ".bk"
	 * and ".chk", so any later download starts fresh with a new ".chk".
	 */
	private static boolean checkFile(String fileName, CheckInfo chkInfo, byte[] bs) {
		boolean ret = true;
		long blockSize = chkInfo.blockSize;
		try {
			int intBlockSize = (int) blockSize;
			File file = new File(fileName);
			if (chkInfo.fileSize != file.length()) {
				CldLog.e("file size error: " + file.length() + "/" + chkInfo.fileSize);
				return false;
			}
			int chkIndex = 0;
			int rsize;
			FileInputStream fin = new FileInputStream(file);
			while ((rsize = fin.read(bs, 0, intBlockSize)) > 0) {
				long checksum = CldAlg.getCrcValue(bs, rsize);
				if (chkIndex >= chkInfo.crcNum) {
					CldLog.e(String.format("checksum index error! %d/%d", chkIndex, chkInfo.crcNum));
					mLastErrorCode = ERR_CHECKSUMINDEX;
					fin.close();
					return false;
				}
				
				if (checksum != chkInfo.crcVal[chkIndex]) {
					CldLog.e("file check error: " + (chkIndex*intBlockSize)  + "/" + chkInfo.fileSize);
					fin.close();
					mLastErrorCode = ERR_CHECKSUM;
					return false;
				}
				chkIndex++;
			}
			fin.close();
		} catch (Exception e) {
			ret = false;
			CldLog.e("file check error: "+ e.getMessage());
		} finally {
			CldFile.delete(fileName + ".bk");
			CldFile.delete(fileName + ".chk");
		}
		return ret;
	}
	
	/**
	 * Checks an existing local file against its check info and may download ".chk" to do so.
	 * Whatever the result, the ".bk" and ".chk" files are deleted afterwards.
	 */
	public static boolean checkFile(String url, String target) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(target)) {
			return false;
		}
		
		String saveFile = target;
		File targetFile = new File(saveFile);
		if (targetFile.isDirectory() || target.endsWith("/")) {
			int pos = url.lastIndexOf("/");
			String fileName = url.substring(pos + 1);
			if (saveFile.endsWith("/")) {
				saveFile = saveFile + fileName;
			} else {
				saveFile = saveFile + "/" + fileName;
			}
		}
		
		CheckInfo chkInfo = getChkFileInfo(saveFile, url);
		if (chkInfo == null) {
			return false;
		}
		
		try {
			String strUrl = url;
			if (url.startsWith("www") || !url.contains("://")) {
				strUrl = "http://" + url;
				CldLog.i("strUrl: " + strUrl);
			}
			
			int blockSize = (int) chkInfo.blockSize;
			byte[] bs = new byte[blockSize];
			return checkFile(saveFile, chkInfo, bs);
		} catch (Exception e) {
			CldLog.e("download error! exception: " + e.getMessage());
		}
		return false;
	}
	
	private static class CheckInfo {
		protected long fileSize;
		protected long blockSize;
		protected long crcNum;
		protected long[] crcVal;
	}
	
	/**
	 * The ".chk" layout as read here puts fileSize, blockSize and crcNum at offsets 64, 68 and 72.
	 * CRCs follow from offset 76 at 4 bytes each, and the last 4 bytes hold a CRC of everything
	 * before them. A cached ".chk" is reused without re-downloading.
	 */
	private static CheckInfo getChkFileInfo(String fileName, String fileUrl) {
		String chkFile = fileName + ".chk";
		if (!CldFile.isExist(chkFile)) {
			String url = fileUrl + ".chk";
			CldFileDownloader fdl = new CldFileDownloader();
			if (!fdl.downloadFileSync(url, chkFile, false, null)) {
				CldLog.e("download chk file fail! : " + url);
				mLastErrorCode = ERR_DOWNLOADCHK;
				return null;
			}
		}
		
		int size = (int) CldFile.getSize(chkFile);
		// Below 80 bytes the file can't hold the header plus the trailing CRC. This path leaves
		// mLastErrorCode unchanged.
		if (size < 80) {
			return null;
		}
		
		byte[] buffer = new byte[size];
		CldFile.read(chkFile, buffer, size);
		long dstCrc = CldAlg.getCrcValue(buffer, 0, size - 4);
		long srcCrc = CldSerializer.bytesToUint(buffer, size - 4);
		if (dstCrc != srcCrc) {
			mLastErrorCode = ERR_CHKSELFCHECK;
			return null;
		}
		
		CheckInfo chkInfo = new CheckInfo();
		chkInfo.fileSize = CldSerializer.bytesToUint(buffer, 64);
		chkInfo.blockSize = CldSerializer.bytesToUint(buffer, 68);
		chkInfo.crcNum = CldSerializer.bytesToUint(buffer, 72);
		// crcNum is capped at (size - 80) / 4, so reading the CRCs never overruns the buffer. For
		// example, a 100-byte file allows at most 5 CRCs, at offsets 76..95, with the trailing CRC
		// at 96.
		if (chkInfo.blockSize <= 0 || chkInfo.blockSize > Integer.MAX_VALUE
				|| chkInfo.crcNum < 0 || chkInfo.crcNum > (size - 80) / 4) {
			CldLog.e("chk file header error!");
			mLastErrorCode = ERR_CHKSELFCHECK;
			return null;
		}
		// The block size is clamped to the file size, so small files don't allocate an oversized
		// buffer. For example, blockSize 65536 with a 1000-byte file becomes 1000.
		if (chkInfo.fileSize > 0 && chkInfo.blockSize > chkInfo.fileSize) {
			chkInfo.blockSize = chkInfo.fileSize;
		}
		chkInfo.crcVal =  new long[(int)chkInfo.crcNum];
		for (int i = 0; i < chkInfo.crcNum; ++i) {
			chkInfo.crcVal[i] = CldSerializer.bytesToUint(buffer, i * 4 + 76);
		}
		
		return chkInfo;
	}
	
	private static BreakInfo getBreakInfo(String fileName, long dstSize) {
		String bkFile = fileName + ".bk";
		// Accepts ".bk" only when it is exactly 8 bytes, its total matches the ".chk" size, and
		// the target's current length equals its downSize. Any mismatch returns null and forces a
		// restart.
		if (8 != CldFile.getSize(bkFile)) {
			return null;
		}
		
		byte[] buffer = new byte[8];
		CldFile.read(bkFile, buffer, 8);
		BreakInfo bkInfo = new BreakInfo();
		bkInfo.fileSize = CldSerializer.bytesToUint(buffer, 0);
		bkInfo.downSize = CldSerializer.bytesToUint(buffer, 4);
		
		if (bkInfo.fileSize != dstSize) {
			CldLog.e("bk file size and chk file size mismatch!"); 
			return null;
		}
		
		if (CldFile.getSize(fileName) != bkInfo.downSize) {
			CldLog.e("target file size and chk downloaded size mismatch!"); 
			return null;
		}
		
		return bkInfo;
	}
	
	/**
	 * Ends the loop but keeps the target, ".bk" and ".chk", so a later call resumes from the saved
	 * offset.
	 */
	public void stop() {
		isStop = true;
	}
	
	/**
	 * Deletes the files immediately, using the last saveFile recorded in downFile.
	 */
	public void cancel() {
		isStop = true;
		isCancel = true;
		CldFile.delete(downFile);
		CldFile.delete(downFile + ".bk");
		CldFile.delete(downFile + ".chk");
	}
	
	public int getLastError() {
		return mLastErrorCode;
	}
	
	public boolean isDownloading() {
		return !isStop;
	}
}
