/* Stand-in for LitePal (org.litepal.LitePal), not served by any registry here: the static entry point over
 * android.database.sqlite, with the queries the app runs. */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.Mapping;
import org.litepal.tablemanager.Connector;

import java.util.Arrays;
import java.util.List;

public class LitePal {
    private static Context sContext;

    /** Keeps the application context; the database named in assets/litepal.xml is opened on first use. */
    public static void initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("LitePal.initialize(Context) was not called");
        }
        return sContext;
    }

    public static SQLiteDatabase getDatabase() {
        return Connector.getDatabase();
    }

    /** A query whose where-clause is passed as written, with args as its selection arguments. */
    public static FluentQuery where(String clause, String... args) {
        return new FluentQuery(clause, args);
    }

    /** Every row of the class's table, in a list the caller may change. */
    public static <T> List<T> findAll(Class<T> modelClass) {
        return Mapping.query(modelClass, null, null, Mapping.ID, null);
    }

    /** The row with the lowest id, or null. */
    public static <T> T findFirst(Class<T> modelClass) {
        return Mapping.first(Mapping.query(modelClass, null, null, Mapping.ID + " asc", "1"));
    }

    /** The row with the highest id, or null. */
    public static <T> T findLast(Class<T> modelClass) {
        return Mapping.first(Mapping.query(modelClass, null, null, Mapping.ID + " desc", "1"));
    }

    /** Deletes the row with this id and returns the number of rows deleted. */
    public static int delete(Class<?> modelClass, long id) {
        return Connector.getDatabase().delete(Mapping.tableName(modelClass), Mapping.ID + " = ?",
                new String[]{String.valueOf(id)});
    }

    /** Deletes the rows matching conditions[0], a where-clause with conditions[1..] as its arguments. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Connector.getDatabase().delete(Mapping.tableName(modelClass), conditions.length > 0 ? conditions[0] : null,
                conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null);
    }
}
