package com.belbetra.db.utils;

import com.belbetra.base.CldBase;
import com.belbetra.db.sqlite.Selector;
import com.belbetra.log.CldLog;
import com.belbetra.utils.CldAlg;
import com.belbetra.utils.CldPackage;

import java.util.List;

/**
 * DbUtils封装
 */
public class CldDbUtils {
	/**
	 * Shared handle that stays null until create or getDbInstance runs. Every helper below
	 * dereferences it, so one of those must run first.
	 */
	private static DbUtils mDb = null;

	/**
	 * 创建数据库
	 * 
	 * @param dbVersion
	 *            VERSION大于1时，需采用onUpgrade方法回调实现增量升级
	 */
	public static void create(final int dbVersion) {
		// Opens the database at the given version with no upgrade listener.
		create(dbVersion, null);
	}

	/**
	 * 数据库 存储一个对象
	 * 
	 * @param obj
	 *            对象
	 */
	public static void save(final Object obj) {
		try {
			// A DbException is only printed, so the caller cannot tell whether the save happened.
			mDb.saveOrUpdate(obj);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 数据库 存储多个对象
	 * 
	 * @param objs
	 *            列表对象
	 */
	public static void saveAll(final List<?> objs) {
		try {
			mDb.saveOrUpdateAll(objs);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 数据库 删除一个对象
	 * 
	 * @param obj
	 */
	public static void delete(final Object obj) {
		try {
			mDb.delete(obj);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 数据库 根据类型ID删除
	 * 
	 * @param objType
	 */
	public static void deleteAll(final Class<?> objType) {
		try {
			mDb.deleteAll(objType);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 数据库 通过类型ID获取列表对象
	 * 
	 * @param objType
	 * @param <T>
	 *            泛型类型
	 * @return 列表对象
	 */
	public static <T> List<T> getAll(final Class<T> objType) {
		// Stays null when the query throws, so callers must handle null as well as an empty list.
		List<T> list = null;

		try {
			list = mDb.findAll(objType);
		} catch (DbException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 数据库 通过类型ID获取列表对象
	 * 
	 * @param objType
	 * @param <T>
	 *            泛型类型
	 * @param columnName
	 *            列名
	 * @param descending
	 *            是否降序
	 * @return 列表对象
	 */
	public static <T> List<T> getAll(final Class<T> objType,
			final String columnName, final boolean descending) {
		List<T> list = null;

		try {
			list = mDb.findAll(Selector.from(objType).orderBy(columnName,
					descending));
		} catch (DbException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 数据库 通过类型ID获取第一条数据
	 * 
	 * @param objType
	 * @param <T>
	 *            泛型类型
	 * @param columnName
	 *            列名
	 * @param descending
	 *            是否降序
	 * @return 第一条数据
	 */
	public static <T> T getFirst(final Class<T> objType,
			final String columnName, final boolean descending) {
		// Null both when no row matches and when the query fails.
		T t = null;

		try {
			t = mDb.findFirst(Selector.from(objType).orderBy(columnName,
					descending));
		} catch (DbException e) {
			e.printStackTrace();
		}

		return t;
	}

	/**
	 * 获得数据库
	 * 
	 * @return 数据库
	 */
	public synchronized static DbUtils getDbInstance() {
		if (mDb == null) {
			// The file name is the MD5 digest of the package name plus ".db", the same as in
			// create, so both methods open the same file.
			String name = CldAlg.getDigest(CldPackage.getPackageName()
					.getBytes(), "MD5", false);
			name = name + ".db";
			mDb = DbUtils.create(CldBase.getAppContext(), name);
			mDb.configDebug(CldLog.isLogOpen());
			mDb.configAllowTransaction(true);
		}
		return mDb;
	}

	/**
	 * 创建数据库
	 * 
	 * @param dbVersion
	 *            VERSION大于1时，需采用onUpgrade方法回调实现增量升级
	 * @param upgradeListener
	 *            监听器
	 */
	private static void create(final int dbVersion,
			final DbUtils.DbUpgradeListener upgradeListener) {
		// 数据库升级方法：升级包的版本号
		String name = CldAlg.getDigest(CldPackage.getPackageName().getBytes(),
				"MD5", false);
		name = name + ".db";
		// mDb is always reassigned here, replacing any handle already opened by getDbInstance.
		mDb = DbUtils.create(CldBase.getAppContext(), name, dbVersion,
				upgradeListener);
		mDb.configDebug(CldLog.isLogOpen());
		mDb.configAllowTransaction(true);
	}

}
