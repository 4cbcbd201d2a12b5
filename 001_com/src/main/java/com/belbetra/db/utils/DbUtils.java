/*
 * Stores annotated objects in SQLite tables and reads them back. create keeps one DbUtils per
 * database name, and every operation first resolves the class through table(). table() builds a
 * TableInfo once per class, using reflection over the @Column and @Id fields, and runs CREATE
 * TABLE IF NOT EXISTS once per database. Writes go through ContentValues and an insert that
 * replaces on conflict. Reads run rawQuery with a Selector clause and rebuild each object with
 * TableInfo.read. Transactions are used only after configAllowTransaction(true).
 */
package com.belbetra.db.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belbetra.db.annotation.Column;
import com.belbetra.db.annotation.Id;
import com.belbetra.db.annotation.NoAutoIncrement;
import com.belbetra.db.sqlite.Selector;
import com.belbetra.db.sqlite.WhereBuilder;
import com.belbetra.log.CldLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 对象与 SQLite 表的读写：类的 @Column 字段为列，@Id 字段为主键，表在首次使用时建立。
 * 条件值都作为参数绑定。
 */
public class DbUtils {
	private static final String TAG = "DbUtils";

	/**
	 * 数据库版本升级回调；未设置时升级删除全部表
	 */
	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	/**
	 * One instance per database name for the whole process, so every caller of create with the
	 * same name shares the connection and the debug and transaction settings.
	 */
	private static final Map<String, DbUtils> mDaoMap = new HashMap<String, DbUtils>();
	/**
	 * The class-to-table mapping depends only on the class, so one cache serves every database.
	 */
	private static final Map<Class<?>, TableInfo> mTableMap = new HashMap<Class<?>, TableInfo>();

	private final SQLiteDatabase mDatabase;
	/**
	 * Names of the tables already created in this database; a name is removed when its table is
	 * dropped, so the next use creates the table again.
	 */
	private final Set<String> mCheckedTables = new HashSet<String>();
	private boolean mDebug = false;
	private boolean mAllowTransaction = false;

	private DbUtils(Context ctx, String dbName) {
		mDatabase = ctx.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
	}

	/**
	 * 打开数据库，不检查版本
	 */
	public static synchronized DbUtils create(Context ctx, String dbName) {
		DbUtils dao = mDaoMap.get(dbName);
		if (dao == null) {
			// The application context is used because this instance is kept in a static map.
			dao = new DbUtils(ctx.getApplicationContext(), dbName);
			mDaoMap.put(dbName, dao);
		}
		return dao;
	}

	/**
	 * 打开数据库，版本不同时由 upgradeListener 升级，未给出时删除全部表
	 */
	public static synchronized DbUtils create(Context ctx, String dbName, int dbVersion,
			DbUpgradeListener upgradeListener) {
		DbUtils dao = create(ctx, dbName);
		int oldVersion = dao.mDatabase.getVersion();
		if (oldVersion != dbVersion) {
			// A stored version of 0 means the database is new, so nothing is upgraded and only the
			// version is written.
			if (oldVersion != 0) {
				if (upgradeListener != null) {
					upgradeListener.onUpgrade(dao, oldVersion, dbVersion);
				} else {
					try {
						dao.dropDb();
					} catch (DbException e) {
						CldLog.e(TAG, e.getMessage());
					}
				}
			}
			// The new version is written even when dropDb failed, because its error is only
			// logged.
			dao.mDatabase.setVersion(dbVersion);
		}
		return dao;
	}

	public DbUtils configDebug(boolean debug) {
		mDebug = debug;
		return this;
	}

	public DbUtils configAllowTransaction(boolean allowTransaction) {
		mAllowTransaction = allowTransaction;
		return this;
	}

	// ---------------------------------------------------------------- 写

	/**
	 * 保存对象：自增主键为0时插入并回填主键，否则按主键插入或替换
	 */
	public void saveOrUpdate(Object entity) throws DbException {
		try {
			// All three transaction calls do nothing unless transactions are allowed; when they
			// are, endTransaction in finally rolls back if the save threw before
			// setTransactionSuccessful.
			beginTransaction();
			saveOrUpdateWithoutTransaction(entity);
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	public void saveOrUpdateAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		try {
			beginTransaction();
			// With transactions, one failing entity undoes the whole list; without them, the
			// entities saved before the failure stay saved.
			for (Object entity : entities) {
				saveOrUpdateWithoutTransaction(entity);
			}
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	/**
	 * 按主键删除对象
	 */
	public void delete(Object entity) throws DbException {
		TableInfo table = table(entity.getClass());
		if (table.id == null) {
			throw new DbException("no id column: " + entity.getClass().getName());
		}
		Object id = table.id.get(entity);
		// A null id means the object was never saved, so nothing is deleted; a primitive id of 0
		// is still used in the DELETE.
		if (id == null) {
			return;
		}
		exec("DELETE FROM \"" + table.name + "\" WHERE \"" + table.id.name + "\" = ?", new Object[] { id });
	}

	public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
		TableInfo table = table(entityType);
		String sql = "DELETE FROM \"" + table.name + "\"";
		String[] args = new String[0];
		// A null or empty condition deletes every row, which is how deleteAll works.
		if (where != null && where.getWhereSql().length() > 0) {
			sql += " WHERE " + where.getWhereSql();
			args = where.getArgStrings();
		}
		exec(sql, args);
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		delete(entityType, null);
	}

	public void dropTable(Class<?> entityType) throws DbException {
		TableInfo table = table(entityType);
		exec("DROP TABLE IF EXISTS \"" + table.name + "\"", new Object[0]);
		synchronized (mCheckedTables) {
			// Forgetting the name makes the next table() call create the table again.
			mCheckedTables.remove(table.name);
		}
	}

	// ---------------------------------------------------------------- 读

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		TableInfo table = table(selector.getEntityType());
		String sql = "SELECT * FROM \"" + table.name + "\"" + selector.getClauseSql();
		List<T> list = new ArrayList<T>();
		Cursor cursor = query(sql, selector.getArgStrings());
		try {
			while (cursor.moveToNext()) {
				// Each row becomes a new object built with the class's no-argument constructor.
				list.add((T) table.read(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public <T> T findFirst(Selector selector) throws DbException {
		// Every matching row is read unless the selector has a limit; only the first row is
		// returned.
		List<T> list = findAll(selector);
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		TableInfo table = table(entityType);
		if (table.id == null) {
			throw new DbException("no id column: " + entityType.getName());
		}
		return findFirst(Selector.from(entityType).where(table.id.name, "=", idValue));
	}

	public long count(Class<?> entityType) throws DbException {
		TableInfo table = table(entityType);
		Cursor cursor = query("SELECT COUNT(*) FROM \"" + table.name + "\"", new String[0]);
		try {
			// A count query with no row gives 0.
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} finally {
			cursor.close();
		}
	}

	// ---------------------------------------------------------------- 内部

	private void saveOrUpdateWithoutTransaction(Object entity) throws DbException {
		TableInfo table = table(entity.getClass());
		ContentValues values = new ContentValues();
		// The id is left out only when it is an auto-increment id that is null or 0. For example,
		// a long id of 0 lets SQLite assign the row id, which is then written back. An id of 7 is
		// sent as given, and CONFLICT_REPLACE replaces the row that already has id 7.
		boolean autoId = table.id != null && table.autoIncrement && table.id.isZero(entity);
		for (ColumnInfo col : table.columns) {
			if (autoId && col == table.id) {
				continue;
			}
			col.put(values, entity);
		}
		if (mDebug) {
			CldLog.d(TAG, "save " + table.name + ": " + values);
		}
		try {
			long rowId = mDatabase.insertWithOnConflict("\"" + table.name + "\"", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			// insertWithOnConflict returns -1 when the row was not written.
			if (rowId == -1) {
				throw new DbException("save fail: " + table.name);
			}
			if (autoId) {
				// setLong narrows the row id to int when the id field is an int.
				table.id.setLong(entity, rowId);
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private void dropDb() throws DbException {
		// SQLite's and Android's own bookkeeping tables are kept. The names are collected and the
		// cursor is closed before any table is dropped.
		Cursor cursor = query("SELECT name FROM sqlite_master WHERE type = 'table' AND name <> 'sqlite_sequence'"
				+ " AND name <> 'android_metadata'", new String[0]);
		List<String> names = new ArrayList<String>();
		try {
			while (cursor.moveToNext()) {
				names.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		for (String name : names) {
			exec("DROP TABLE IF EXISTS \"" + name + "\"", new Object[0]);
		}
		synchronized (mCheckedTables) {
			// After a drop, every table counts as unchecked, so each one is created again on its
			// next use.
			mCheckedTables.clear();
		}
	}

	private TableInfo table(Class<?> entityType) throws DbException {
		TableInfo table;
		// Two separate locks are used: the class cache is shared by every database, but the
		// created-table set belongs to this database.
		synchronized (mTableMap) {
			table = mTableMap.get(entityType);
			if (table == null) {
				table = new TableInfo(entityType);
				mTableMap.put(entityType, table);
			}
		}
		synchronized (mCheckedTables) {
			if (!mCheckedTables.contains(table.name)) {
				// If CREATE fails, the name is not recorded, so the next call tries again.
				exec(table.createSql(), new Object[0]);
				mCheckedTables.add(table.name);
			}
		}
		return table;
	}

	private void exec(String sql, Object[] args) throws DbException {
		if (mDebug) {
			CldLog.d(TAG, sql);
		}
		try {
			mDatabase.execSQL(sql, args);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private Cursor query(String sql, String[] args) throws DbException {
		if (mDebug) {
			CldLog.d(TAG, sql);
		}
		try {
			return mDatabase.rawQuery(sql, args);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private void beginTransaction() {
		if (mAllowTransaction) {
			mDatabase.beginTransaction();
		}
	}

	private void setTransactionSuccessful() {
		if (mAllowTransaction) {
			mDatabase.setTransactionSuccessful();
		}
	}

	private void endTransaction() {
		if (mAllowTransaction) {
			mDatabase.endTransaction();
		}
	}

	/**
	 * 类与表的对应
	 */
	private static class TableInfo {
		final String name;
		final Constructor<?> constructor;
		final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		ColumnInfo id = null;
		boolean autoIncrement = false;

		TableInfo(Class<?> type) throws DbException {
			// The table name comes from the class name; for example, com.a.B$C becomes com_a_B_C.
			name = type.getName().replace('.', '_').replace('$', '_');
			try {
				// A no-argument constructor is required, and it may be private, because read
				// creates objects through it.
				constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
			} catch (NoSuchMethodException e) {
				throw new DbException("no default constructor: " + type.getName());
			}
			// Fields of superclasses are included too, and the subclass's fields come first in the
			// column order.
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int mod = f.getModifiers();
					// Static and transient fields are never columns, even when they have
					// annotations.
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod)) {
						continue;
					}
					Column column = f.getAnnotation(Column.class);
					boolean isId = f.getAnnotation(Id.class) != null;
					if (column == null && !isId) {
						continue;
					}
					// An empty column() means the column takes the field's name.
					String colName = (column != null && column.column().length() > 0) ? column.column() : f.getName();
					ColumnInfo info = new ColumnInfo(f, colName);
					columns.add(info);
					// Only the first @Id field becomes the primary key; a later @Id field is
					// stored as an ordinary column.
					if (isId && id == null) {
						id = info;
						Class<?> t = f.getType();
						// Auto-increment applies only to int, Integer, long and Long ids without
						// @NoAutoIncrement; any other id is a plain primary key that the object
						// must fill in.
						autoIncrement = f.getAnnotation(NoAutoIncrement.class) == null
								&& (t == int.class || t == Integer.class || t == long.class || t == Long.class);
					}
				}
			}
			// A class without any column is refused, because a table needs at least one column.
			if (columns.isEmpty()) {
				throw new DbException("no column: " + type.getName());
			}
		}

		String createSql() {
			// For example, @Id long id and @Column String name give CREATE TABLE IF NOT EXISTS
			// "p_Q" ("id" INTEGER PRIMARY KEY AUTOINCREMENT, "name" TEXT).
			StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
			boolean first = true;
			for (ColumnInfo col : columns) {
				if (!first) {
					sb.append(", ");
				}
				first = false;
				sb.append('"').append(col.name).append("\" ").append(col.sqlType());
				if (col == id) {
					sb.append(autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				}
			}
			return sb.append(')').toString();
		}

		Object read(Cursor cursor) throws DbException {
			try {
				Object entity = constructor.newInstance();
				for (ColumnInfo col : columns) {
					int index = cursor.getColumnIndex(col.name);
					// Columns missing from the row are skipped, so their fields keep the values
					// the constructor gave them; IF NOT EXISTS never adds a new field's column to
					// a table that already exists.
					if (index >= 0) {
						col.read(cursor, index, entity);
					}
				}
				return entity;
			} catch (Exception e) {
				throw new DbException(e);
			}
		}
	}

	/**
	 * 字段与列的对应
	 */
	private static class ColumnInfo {
		final Field field;
		final String name;
		final Class<?> type;

		ColumnInfo(Field field, String name) {
			this.field = field;
			this.name = name;
			this.type = field.getType();
			field.setAccessible(true);
		}

		String sqlType() {
			if (type == String.class) {
				return "TEXT";
			}
			if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
				return "REAL";
			}
			if (type == byte[].class) {
				return "BLOB";
			}
			// Every type not named above, booleans included, is declared INTEGER.
			return "INTEGER";
		}

		Object get(Object entity) throws DbException {
			try {
				return field.get(entity);
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}

		boolean isZero(Object entity) throws DbException {
			Object v = get(entity);
			// Only called for auto-increment ids, which are always int or long types, so the cast
			// to Number holds; null and 0 both mean not yet saved.
			return v == null || ((Number) v).longValue() == 0;
		}

		void setLong(Object entity, long value) throws DbException {
			try {
				if (type == int.class || type == Integer.class) {
					field.set(entity, (int) value);
				} else {
					field.set(entity, value);
				}
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}

		void put(ContentValues values, Object entity) throws DbException {
			Object v = get(entity);
			if (v == null) {
				values.putNull(name);
			} else if (v instanceof String) {
				values.put(name, (String) v);
			} else if (v instanceof Boolean) {
				values.put(name, ((Boolean) v) ? 1 : 0);
			} else if (v instanceof Float || v instanceof Double) {
				values.put(name, ((Number) v).doubleValue());
			} else if (v instanceof Number) {
				values.put(name, ((Number) v).longValue());
			} else if (v instanceof byte[]) {
				values.put(name, (byte[]) v);
			} else {
				values.put(name, v.toString());
			}
		}

		void read(Cursor cursor, int index, Object entity) throws IllegalAccessException {
			if (cursor.isNull(index)) {
				// A NULL read into a primitive field leaves the field unchanged, because setting
				// null on it would throw.
				if (!type.isPrimitive()) {
					field.set(entity, null);
				}
				return;
			}
			// Field types not listed below are left at their constructor value when read.
			if (type == String.class) {
				field.set(entity, cursor.getString(index));
			} else if (type == int.class || type == Integer.class) {
				field.set(entity, cursor.getInt(index));
			} else if (type == long.class || type == Long.class) {
				field.set(entity, cursor.getLong(index));
			} else if (type == boolean.class || type == Boolean.class) {
				field.set(entity, cursor.getInt(index) != 0);
			} else if (type == float.class || type == Float.class) {
				field.set(entity, cursor.getFloat(index));
			} else if (type == double.class || type == Double.class) {
				field.set(entity, cursor.getDouble(index));
			} else if (type == short.class || type == Short.class) {
				field.set(entity, cursor.getShort(index));
			} else if (type == byte[].class) {
				field.set(entity, cursor.getBlob(index));
			}
		}
	}
}
