/* Stand-in for LitePal (org.litepal.FluentQuery), not served by any registry here: the query built by
 * LitePal.where(...). */
package org.litepal;

import org.litepal.crud.Mapping;

import java.util.List;

public class FluentQuery {
    private final String clause;
    private final String[] args;
    private String order;

    FluentQuery(String clause, String[] args) {
        this.clause = clause;
        this.args = args;
    }

    /** An ORDER BY term such as "datenum desc". */
    public FluentQuery order(String column) {
        order = column;
        return this;
    }

    /** The matching rows, in a list the caller may change. */
    public <T> List<T> find(Class<T> modelClass) {
        return Mapping.query(modelClass, clause, args, order, null);
    }

    /** The first matching row in the query's order, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        return Mapping.first(Mapping.query(modelClass, clause, args, order, "1"));
    }
}
