// Stand-in for LitePal 1.x: the query that DataSupport.where(...) starts, with order, limit and find.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

	String[] conditions;
	String order;
	String limit;

	ClusterQuery() {
	}

	public ClusterQuery order(String column) {
		order = column;
		return this;
	}

	public ClusterQuery limit(int value) {
		limit = String.valueOf(value);
		return this;
	}

	public <T> List<T> find(Class<T> modelClass) {
		String where = conditions != null && conditions.length > 0 ? conditions[0] : null;
		return Table.of(modelClass).query(where, args(conditions), order, limit);
	}

	/** The arguments that follow the where-clause. */
	static String[] args(String[] conditions) {
		if (conditions == null || conditions.length <= 1) {
			return new String[0];
		}
		String[] args = new String[conditions.length - 1];
		System.arraycopy(conditions, 1, args, 0, args.length);
		return args;
	}
}
