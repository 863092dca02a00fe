// Stand-in for LitePal 1.x: maps a DataSupport subclass to its table (created or widened on first use) and binds values as parameters.
package org.litepal.crud;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.litepal.LitePalApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One table per model class, named after the class. Its columns are the declared non-static,
 * non-transient fields of a supported type (numbers, boolean, char, String, Date); a field named
 * id or _id mirrors the row id.
 */
class Table {

	static final String DB_NAME = "litepal.db";

	private static SQLiteDatabase sDb;
	private static Context sDbContext;
	private static final Map<Class<?>, Table> sTables = new HashMap<Class<?>, Table>();

	final Class<?> modelClass;
	final String name;
	final List<Field> columns = new ArrayList<Field>();
	Field idField;

	private Table(Class<?> modelClass) {
		this.modelClass = modelClass;
		this.name = modelClass.getSimpleName().toLowerCase();
		for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || sqlType(f.getType()) == null) {
					continue;
				}
				f.setAccessible(true);
				String n = f.getName();
				Class<?> t = f.getType();
				if (idField == null && (n.equalsIgnoreCase("id") || n.equalsIgnoreCase("_id"))
						&& (t == int.class || t == Integer.class || t == long.class || t == Long.class)) {
					idField = f;
				} else {
					columns.add(f);
				}
			}
		}
	}

	static synchronized SQLiteDatabase db() {
		Context ctx = LitePalApplication.getContext();
		if (ctx == null) {
			throw new IllegalStateException("LitePalApplication has not been created");
		}
		if (sDb == null || !sDb.isOpen() || sDbContext != ctx) {
			sDb = ctx.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
			sDbContext = ctx;
			sTables.clear();
		}
		return sDb;
	}

	/** The mapping of the class, its table made on the first use in this database. */
	static synchronized Table of(Class<?> modelClass) {
		SQLiteDatabase db = db();
		Table t = sTables.get(modelClass);
		if (t == null) {
			t = new Table(modelClass);
			t.create(db);
			sTables.put(modelClass, t);
		}
		return t;
	}

	private void create(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(name))
				.append(" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : columns) {
			sql.append(", ").append(q(f.getName())).append(' ').append(sqlType(f.getType()));
		}
		db.execSQL(sql.append(')').toString());
		// A table from an older model gets the columns that were added since.
		Set<String> existing = new HashSet<String>();
		Cursor c = db.rawQuery("PRAGMA table_info(" + q(name) + ")", null);
		try {
			while (c.moveToNext()) {
				existing.add(c.getString(c.getColumnIndex("name")).toLowerCase());
			}
		} finally {
			c.close();
		}
		for (Field f : columns) {
			if (!existing.contains(f.getName().toLowerCase())) {
				db.execSQL("ALTER TABLE " + q(name) + " ADD COLUMN " + q(f.getName()) + ' ' + sqlType(f.getType()));
			}
		}
	}

	static String q(String identifier) {
		return '"' + identifier.replace("\"", "\"\"") + '"';
	}

	private static String sqlType(Class<?> t) {
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
				|| t == Boolean.class || t == Date.class) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		if (t == String.class || t == char.class || t == Character.class) {
			return "TEXT";
		}
		return null;
	}

	/** The field's value as it is bound: Long, Double, String or null. */
	static Object toSql(Object v) {
		if (v == null) {
			return null;
		}
		if (v instanceof Boolean) {
			return ((Boolean) v) ? 1L : 0L;
		}
		if (v instanceof Date) {
			return ((Date) v).getTime();
		}
		if (v instanceof Float || v instanceof Double) {
			return ((Number) v).doubleValue();
		}
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		return v.toString();
	}

	Object[] values(Object model) throws IllegalAccessException {
		Object[] out = new Object[columns.size()];
		for (int i = 0; i < out.length; i++) {
			out[i] = toSql(columns.get(i).get(model));
		}
		return out;
	}

	long insert(DataSupport model) throws IllegalAccessException {
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (Field f : columns) {
			cols.append(cols.length() == 0 ? "" : ", ").append(q(f.getName()));
			marks.append(marks.length() == 0 ? "?" : ", ?");
		}
		String sql = columns.isEmpty() ? "INSERT INTO " + q(name) + " DEFAULT VALUES"
				: "INSERT INTO " + q(name) + " (" + cols + ") VALUES (" + marks + ")";
		SQLiteStatement st = db().compileStatement(sql);
		try {
			bind(st, values(model));
			return st.executeInsert();
		} finally {
			st.close();
		}
	}

	int update(DataSupport model) throws IllegalAccessException {
		if (columns.isEmpty()) {
			return 1;
		}
		StringBuilder sql = new StringBuilder("UPDATE ").append(q(name)).append(" SET ");
		for (int i = 0; i < columns.size(); i++) {
			sql.append(i == 0 ? "" : ", ").append(q(columns.get(i).getName())).append(" = ?");
		}
		sql.append(" WHERE \"id\" = ?");
		Object[] vals = values(model);
		Object[] args = new Object[vals.length + 1];
		System.arraycopy(vals, 0, args, 0, vals.length);
		args[vals.length] = model.baseObjId;
		return executeUpdateDelete(sql.toString(), args);
	}

	static int executeUpdateDelete(String sql, Object[] args) {
		SQLiteStatement st = db().compileStatement(sql);
		try {
			bind(st, args);
			return st.executeUpdateDelete();
		} finally {
			st.close();
		}
	}

	private static void bind(SQLiteStatement st, Object[] args) {
		for (int i = 0; i < args.length; i++) {
			Object v = toSql(args[i]);
			if (v == null) {
				st.bindNull(i + 1);
			} else if (v instanceof Long) {
				st.bindLong(i + 1, (Long) v);
			} else if (v instanceof Double) {
				st.bindDouble(i + 1, (Double) v);
			} else {
				st.bindString(i + 1, (String) v);
			}
		}
	}

	/** Rows of the query turned into models, with their row ids. */
	<T> List<T> query(String where, String[] args, String order, String limit) {
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(q(name));
		if (where != null && where.trim().length() > 0) {
			sql.append(" WHERE ").append(where);
		}
		if (order != null && order.trim().length() > 0) {
			sql.append(" ORDER BY ").append(order);
		}
		if (limit != null) {
			sql.append(" LIMIT ").append(limit);
		}
		List<T> list = new ArrayList<T>();
		Cursor c = db().rawQuery(sql.toString(), args);
		try {
			while (c.moveToNext()) {
				list.add(this.<T>read(c));
			}
		} catch (Exception e) {
			throw new RuntimeException("cannot read " + modelClass.getName(), e);
		} finally {
			c.close();
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	private <T> T read(Cursor c) throws Exception {
		java.lang.reflect.Constructor<?> ctor = modelClass.getDeclaredConstructor();
		ctor.setAccessible(true);
		T model = (T) ctor.newInstance();
		long id = c.getLong(c.getColumnIndex("id"));
		((DataSupport) model).baseObjId = id;
		setId(model, id);
		for (Field f : columns) {
			int i = c.getColumnIndex(f.getName());
			if (i < 0 || c.isNull(i)) {
				continue;
			}
			Class<?> t = f.getType();
			if (t == int.class || t == Integer.class) {
				f.set(model, c.getInt(i));
			} else if (t == long.class || t == Long.class) {
				f.set(model, c.getLong(i));
			} else if (t == short.class || t == Short.class) {
				f.set(model, c.getShort(i));
			} else if (t == byte.class || t == Byte.class) {
				f.set(model, (byte) c.getInt(i));
			} else if (t == boolean.class || t == Boolean.class) {
				f.set(model, c.getLong(i) != 0);
			} else if (t == Date.class) {
				f.set(model, new Date(c.getLong(i)));
			} else if (t == float.class || t == Float.class) {
				f.set(model, c.getFloat(i));
			} else if (t == double.class || t == Double.class) {
				f.set(model, c.getDouble(i));
			} else if (t == char.class || t == Character.class) {
				String s = c.getString(i);
				if (s.length() > 0) {
					f.set(model, s.charAt(0));
				}
			} else {
				f.set(model, c.getString(i));
			}
		}
		return model;
	}

	void setId(Object model, long id) throws IllegalAccessException {
		if (idField == null) {
			return;
		}
		Class<?> t = idField.getType();
		if (t == int.class || t == Integer.class) {
			idField.set(model, (int) id);
		} else if (t == long.class || t == Long.class) {
			idField.set(model, id);
		}
	}
}
