/*
 * Directory helpers over java.io.File that check existence, create, delete recursively, look up
 * one child name and copy recursively. copyDir walks the source tree, recreates each subdirectory
 * under the destination and hands each file to CldFile.copy with overwrite on.
 */
package com.belbetra.file;

import java.io.File;

/**
 * 目录操作
 */
public class CldDirectory {

	public static boolean isExist(String path) {
		return path != null && new File(path).isDirectory();
	}

	public static boolean makeDir(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * 删除目录及其中所有文件
	 */
	public static boolean removeDir(String path) {
		return removeDir(new File(path));
	}

	/**
	 * Children are deleted depth-first so the directory is empty when its own delete runs. The
	 * return value reflects only the delete of dir itself.
	 */
	private static boolean removeDir(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					removeDir(f);
				} else {
					f.delete();
				}
			}
		}
		return dir.delete();
	}

	/**
	 * 目录 dir 下是否有名为 fileName 的文件
	 */
	public static boolean findFileInDirectory(File dir, String fileName) {
		if (dir == null || !dir.isDirectory()) {
			return false;
		}
		return new File(dir, fileName).exists();
	}

	/**
	 * 复制目录 src 下的全部内容到 dst(覆盖同名文件)
	 */
	public static boolean copyDir(String src, String dst) {
		File s = new File(src);
		if (!s.isDirectory()) {
			return false;
		}
		makeDir(dst);
		boolean ok = true;
		File[] files = s.listFiles();
		if (files != null) {
			for (File f : files) {
				String target = dst + File.separator + f.getName();
				if (f.isDirectory()) {
					// Once any entry fails, ok stays false, but the loop still copies the
					// remaining entries.
					ok &= copyDir(f.getAbsolutePath(), target);
				} else {
					ok &= CldFile.copy(f.getAbsolutePath(), target, true);
				}
			}
		}
		return ok;
	}
}
