/*
 * Collects the query parts for DbUtils.findAll: the entity class names the table, a WhereBuilder
 * holds the conditions and bound values, and the order and limit are stored as text. getClauseSql
 * and getArgStrings must be read from the same Selector so that each ? lines up with its value.
 */
package com.belbetra.db.sqlite;

/**
 * 查询条件：表类型、WHERE、排序与分页
 */
public class Selector {
	private final Class<?> mEntityType;
	private WhereBuilder mWhere = null;
	private final StringBuilder mOrderBy = new StringBuilder();
	private int mLimit = 0;

	private Selector(Class<?> entityType) {
		mEntityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Class<?> getEntityType() {
		return mEntityType;
	}

	public Selector where(String column, String op, Object value) {
		// where replaces any condition set earlier, while and adds to it.
		mWhere = WhereBuilder.b(column, op, value);
		return this;
	}

	public Selector where(WhereBuilder where) {
		mWhere = where;
		return this;
	}

	public Selector and(String column, String op, Object value) {
		if (mWhere == null) {
			return where(column, op, value);
		}
		// When no condition exists yet, and acts as where.
		mWhere.and(column, op, value);
		return this;
	}

	public Selector and(WhereBuilder where) {
		if (mWhere == null) {
			return where(where);
		}
		mWhere.and(where);
		return this;
	}

	/**
	 * 升序
	 */
	public Selector orderBy(String column) {
		return orderBy(column, false);
	}

	/**
	 * @param desc 是否降序
	 */
	public Selector orderBy(String column, boolean desc) {
		if (mOrderBy.length() > 0) {
			mOrderBy.append(", ");
		}
		// Each call adds one more key; for example, orderBy("a").orderBy("b", true) gives "a" ASC,
		// "b" DESC.
		mOrderBy.append('"').append(column).append('"').append(desc ? " DESC" : " ASC");
		return this;
	}

	public Selector limit(int limit) {
		mLimit = limit;
		return this;
	}

	/**
	 * @return 查询条件语句(不含 SELECT ... FROM)，参数处为 ?
	 */
	public String getClauseSql() {
		StringBuilder sb = new StringBuilder();
		// The clause begins with a space so it can be appended straight after the quoted table
		// name.
		if (mWhere != null && mWhere.getWhereSql().length() > 0) {
			sb.append(" WHERE ").append(mWhere.getWhereSql());
		}
		if (mOrderBy.length() > 0) {
			sb.append(" ORDER BY ").append(mOrderBy);
		}
		// A limit of 0 or less leaves out LIMIT, so every matching row is returned.
		if (mLimit > 0) {
			sb.append(" LIMIT ").append(mLimit);
		}
		return sb.toString();
	}

	public String[] getArgStrings() {
		// Without conditions the result is an empty array rather than null.
		return mWhere == null ? new String[0] : mWhere.getArgStrings();
	}
}
