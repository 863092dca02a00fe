// Stand-in for LitePal 1.x: a small working ORM over android.database.sqlite, members the app calls only.
package org.litepal.crud;

import android.content.ContentValues;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Base class of the stored models. A model is saved once it has a row id: save() then updates
 * that row, delete() removes it. Conditions are a where-clause with ? placeholders followed by
 * its arguments, e.g. where(" userId = ? and peer = ? ", uid, peer).
 */
public class DataSupport {

	long baseObjId;

	/** Inserts the model, or updates its row when it was saved or read before. */
	public synchronized boolean save() {
		try {
			Table t = Table.of(getClass());
			if (baseObjId > 0 && t.update(this) > 0) {
				return true;
			}
			long id = t.insert(this);
			if (id <= 0) {
				return false;
			}
			baseObjId = id;
			t.setId(this, id);
			return true;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** Removes the model's row; returns the number of rows removed (0 when it was never saved). */
	public synchronized int delete() {
		if (baseObjId <= 0) {
			return 0;
		}
		int n = delete(getClass(), baseObjId);
		baseObjId = 0;
		return n;
	}

	public static ClusterQuery where(String... conditions) {
		ClusterQuery query = new ClusterQuery();
		query.conditions = conditions;
		return query;
	}

	/** All rows, or those with the given row ids. */
	public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
		if (ids == null || ids.length == 0) {
			return Table.of(modelClass).query(null, null, null, null);
		}
		StringBuilder where = new StringBuilder("\"id\" IN (");
		String[] args = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			where.append(i == 0 ? "?" : ", ?");
			args[i] = String.valueOf(ids[i]);
		}
		return Table.of(modelClass).query(where.append(')').toString(), args, null, null);
	}

	/** The row saved first, or null when the table is empty. */
	public static <T> T findFirst(Class<T> modelClass) {
		List<T> list = Table.of(modelClass).<T>query(null, null, "\"id\" ASC", "1");
		return list.isEmpty() ? null : list.get(0);
	}

	/** The row saved last, or null when the table is empty. */
	public static <T> T findLast(Class<T> modelClass) {
		List<T> list = Table.of(modelClass).<T>query(null, null, "\"id\" DESC", "1");
		return list.isEmpty() ? null : list.get(0);
	}

	public static int delete(Class<?> modelClass, long id) {
		Table t = Table.of(modelClass);
		return Table.executeUpdateDelete("DELETE FROM " + Table.q(t.name) + " WHERE \"id\" = ?", new Object[] { id });
	}

	/** Removes every row, or those matching the conditions; returns how many were removed. */
	public static int deleteAll(Class<?> modelClass, String... conditions) {
		Table t = Table.of(modelClass);
		String sql = "DELETE FROM " + Table.q(t.name);
		if (conditions != null && conditions.length > 0 && conditions[0] != null && conditions[0].trim().length() > 0) {
			sql += " WHERE " + conditions[0];
		}
		return Table.executeUpdateDelete(sql, ClusterQuery.args(conditions));
	}

	/** Writes the values into every row matching the conditions; returns how many changed. */
	public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
		Table t = Table.of(modelClass);
		StringBuilder sql = new StringBuilder("UPDATE ").append(Table.q(t.name)).append(" SET ");
		Object[] cond = ClusterQuery.args(conditions);
		Object[] args = new Object[values.size() + cond.length];
		int i = 0;
		for (Map.Entry<String, Object> e : values.valueSet()) {
			sql.append(i == 0 ? "" : ", ").append(Table.q(e.getKey())).append(" = ?");
			args[i++] = e.getValue();
		}
		System.arraycopy(cond, 0, args, i, cond.length);
		if (conditions != null && conditions.length > 0 && conditions[0] != null && conditions[0].trim().length() > 0) {
			sql.append(" WHERE ").append(conditions[0]);
		}
		return Table.executeUpdateDelete(sql.toString(), args);
	}

	public static <T extends DataSupport> void saveAll(Collection<T> collection) {
		if (collection == null) {
			return;
		}
		android.database.sqlite.SQLiteDatabase db = Table.db();
		db.beginTransaction();
		try {
			for (T model : collection) {
				model.save();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
