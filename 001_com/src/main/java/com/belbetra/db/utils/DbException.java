/*
 * Checked exception that DbUtils throws, with a message or a SQLite runtime failure.
 */
package com.belbetra.db.utils;

/**
 * 数据库操作失败
 */
public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
