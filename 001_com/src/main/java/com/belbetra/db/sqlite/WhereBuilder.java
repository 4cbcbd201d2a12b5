/*
 * Builds a WHERE condition as text with ? placeholders and keeps the values in a separate list in
 * the same order. DbUtils passes getWhereSql and getArgStrings to SQLite together. Column names
 * are put inside double quotes and the operator is copied in as given.
 */
package com.belbetra.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * WHERE 条件：列名与运算符拼入语句，值作为参数绑定
 */
public class WhereBuilder {
	private final StringBuilder mSql = new StringBuilder();
	private final List<Object> mArgs = new ArrayList<Object>();

	private WhereBuilder() {
	}

	/**
	 * @param column 列名
	 * @param op 运算符，如 "=", "!=", "<", ">=", "like"
	 * @param value 值
	 */
	public static WhereBuilder b(String column, String op, Object value) {
		WhereBuilder wb = new WhereBuilder();
		wb.append(null, column, op, value);
		return wb;
	}

	public WhereBuilder and(String column, String op, Object value) {
		append("AND", column, op, value);
		return this;
	}

	public WhereBuilder and(WhereBuilder where) {
		appendGroup("AND", where);
		return this;
	}

	private void append(String conj, String column, String op, Object value) {
		// b passes a null conjunction, so the first condition has no leading AND.
		if (conj != null && mSql.length() > 0) {
			mSql.append(' ').append(conj).append(' ');
		}
		mSql.append('"').append(column).append('"');
		// A null value is written as IS NULL or IS NOT NULL with no bound value, because comparing
		// with a bound null matches no row; for example, b("x", "!=", null) gives "x" IS NOT NULL.
		if (value == null) {
			if ("!=".equals(op) || "<>".equalsIgnoreCase(op) || "is not".equalsIgnoreCase(op)) {
				mSql.append(" IS NOT NULL");
			} else {
				mSql.append(" IS NULL");
			}
			return;
		}
		mSql.append(' ').append(op).append(" ?");
		// Booleans are bound as 1 or 0 to match how DbUtils stores them; for example, b("on", "=",
		// true) gives "on" = ? with the value 1.
		mArgs.add(value instanceof Boolean ? (((Boolean) value) ? 1 : 0) : value);
	}

	private void appendGroup(String conj, WhereBuilder where) {
		// An empty or null group is skipped, so no empty "AND ()" is ever written.
		if (where == null || where.mSql.length() == 0) {
			return;
		}
		if (mSql.length() > 0) {
			mSql.append(' ').append(conj).append(' ');
		}
		// The parentheses keep the group's own ANDs together, and its values are added after this
		// builder's values, in the same order as the placeholders.
		mSql.append('(').append(where.mSql).append(')');
		mArgs.addAll(where.mArgs);
	}

	/**
	 * @return 条件语句(不含 WHERE)，参数处为 ?
	 */
	public String getWhereSql() {
		return mSql.toString();
	}

	/**
	 * @return 绑定参数的字符串形式
	 */
	public String[] getArgStrings() {
		String[] args = new String[mArgs.size()];
		for (int i = 0; i < args.length; i++) {
			// Every value is bound as its String.valueOf text, so a Long 5 is sent as "5".
			args[i] = String.valueOf(mArgs.get(i));
		}
		return args;
	}
}
