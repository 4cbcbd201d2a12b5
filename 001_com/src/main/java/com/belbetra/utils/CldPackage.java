/*
 * Reads this application's package name, version and signing certificate through PackageManager;
 * when the lookup fails, the version helpers return an empty string or 0 instead of throwing.
 */
package com.belbetra.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.belbetra.base.CldBase;

/**
 * 应用包信息
 */
public class CldPackage {

	/**
	 * 应用签名信息
	 */
	public static class CldSignature {
		/** 签名证书的 MD5(大写十六进制) */
		public String MD5;
	}

	public static String getPackageName() {
		return CldBase.getAppContext().getPackageName();
	}

	/**
	 * Returns null rather than throwing when the package is missing, and every caller checks for
	 * it.
	 */
	private static PackageInfo getPackageInfo(Context ctx, int flags) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), flags);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * @return versionName，取不到时为空串
	 */
	public static String getAppVersion() {
		PackageInfo info = getPackageInfo(CldBase.getAppContext(), 0);
		return (info == null || info.versionName == null) ? "" : info.versionName;
	}

	public static int getAppVersionCode() {
		PackageInfo info = getPackageInfo(CldBase.getAppContext(), 0);
		return info == null ? 0 : info.versionCode;
	}

	@SuppressWarnings("deprecation")
	public static CldSignature getSignature(Context ctx) {
		CldSignature sig = new CldSignature();
		sig.MD5 = "";
		PackageInfo info = getPackageInfo(ctx, PackageManager.GET_SIGNATURES);
		if (info != null && info.signatures != null && info.signatures.length > 0) {
			Signature s = info.signatures[0];
			String md5 = CldAlg.getDigest(s.toByteArray(), "MD5", true);
			if (md5 != null) {
				sig.MD5 = md5;
			}
		}
		return sig;
	}
}
