/*
 * Static file helpers built on java.io.File and byte streams that report failure as false or -1
 * instead of throwing. move tries rename first and falls back to copy plus delete. copy and write
 * create missing parent directories. Every stream is closed in a finally block through close,
 * which ignores close errors.
 */
package com.belbetra.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public class CldFile {

	public static boolean isExist(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean delete(String path) {
		if (path == null) {
			return false;
		}
		File f = new File(path);
		return f.exists() && f.delete();
	}

	/**
	 * @return 文件大小，文件不存在时为0
	 */
	public static long getSize(String path) {
		File f = new File(path);
		return f.isFile() ? f.length() : 0;
	}

	/**
	 * 创建文件(及其所在目录)
	 * 
	 * @param bOverwrite 已存在时是否清空重建
	 */
	public static boolean create(String path, boolean bOverwrite) {
		File f = new File(path);
		try {
			if (f.exists()) {
				if (!bOverwrite) {
					return true;
				}
				// With bOverwrite set, the old file is removed so that createNewFile can build an
				// empty one. createNewFile returns false if the file still exists.
				f.delete();
			}
			File dir = f.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			return f.createNewFile();
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean rename(String src, String dst) {
		File f = new File(src);
		if (!f.exists()) {
			return false;
		}
		File d = new File(dst);
		// An existing, different target is deleted first so renameTo can take its place. When src
		// and dst resolve to the same file, nothing is deleted.
		if (d.exists() && !d.getAbsoluteFile().equals(f.getAbsoluteFile())) {
			d.delete();
		}
		return f.renameTo(d);
	}

	/**
	 * 移动文件到目录 dstDir 下
	 */
	public static boolean move(String src, String dstDir) {
		File f = new File(src);
		File dir = new File(dstDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String dst = new File(dir, f.getName()).getAbsolutePath();
		// When renameTo fails, for example across mount points, the file is copied instead. The
		// source is deleted only if the copy succeeded.
		if (rename(src, dst)) {
			return true;
		}
		return copy(src, dst, true) && f.delete();
	}

	/**
	 * @param bOverwrite 目标已存在时是否覆盖
	 */
	public static boolean copy(String src, String dst, boolean bOverwrite) {
		File s = new File(src);
		File d = new File(dst);
		if (!s.isFile()) {
			return false;
		}
		// Copying a file onto itself is treated as done, because opening it for output first would
		// truncate the source.
		if (d.getAbsoluteFile().equals(s.getAbsoluteFile())) {
			return true;
		}
		if (d.exists() && !bOverwrite) {
			return false;
		}
		File dir = d.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(s);
			out = new FileOutputStream(d);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * 从文件开头读取 size 个字节
	 * 
	 * @return 读到的字节数，失败为 -1
	 */
	public static int read(String path, byte[] buffer, int size) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			int total = 0;
			int n;
			// A single read may return fewer bytes than asked, so this loops until it has size
			// bytes or reaches end of file. For example, a 100-byte file read with size 4096
			// returns 100.
			while (total < size && (n = in.read(buffer, total, size - total)) > 0) {
				total += n;
			}
			return total;
		} catch (IOException e) {
			return -1;
		} finally {
			close(in);
		}
	}

	/**
	 * 追加写入
	 */
	public static boolean write(String path, byte[] data, int size) {
		return write(path, data, size, true);
	}

	/**
	 * @param bAppend true 追加到文件末尾，false 覆盖文件
	 */
	public static boolean write(String path, byte[] data, int size, boolean bAppend) {
		OutputStream out = null;
		try {
			File f = new File(path);
			File dir = f.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			out = new FileOutputStream(f, bAppend);
			out.write(data, 0, size);
			out.flush();
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(out);
		}
	}

	static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
