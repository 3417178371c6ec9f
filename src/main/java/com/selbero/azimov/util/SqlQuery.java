package com.selbero.azimov.util;

import java.util.ArrayList;
import java.util.List;

/**
 * An SQL statement built in parts, with its "?" arguments in order.
 */
public class SqlQuery {

    private final StringBuilder mSql = new StringBuilder();
    private final List<String> mArgs = new ArrayList<>();

    public SqlQuery() {
    }

    public SqlQuery(String sql, Object... args) {
        sqlAppend(sql, args);
    }

    public SqlQuery sqlAppend(String sql) {
        mSql.append(sql);
        return this;
    }

    /**
     * Appends SQL and the values of its "?" placeholders.
     */
    public SqlQuery sqlAppend(String sql, Object... args) {
        mSql.append(sql);
        if (args != null) {
            for (Object arg : args) {
                mArgs.add(arg == null ? null : String.valueOf(arg));
            }
        }
        return this;
    }

    public String getSql() {
        return mSql.toString();
    }

    /**
     * @return the arguments, or null when there are none
     */
    public String[] getArgs() {
        return mArgs.isEmpty() ? null : mArgs.toArray(new String[mArgs.size()]);
    }

    @Override
    public String toString() {
        return mSql + " " + mArgs;
    }
}
