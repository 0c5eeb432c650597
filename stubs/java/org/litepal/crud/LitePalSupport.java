/* Stand-in for LitePal (org.litepal.crud.LitePalSupport), not served by any registry here: the base class of
 * the mapped entities, with save() and update(long) over the table Mapping describes. */
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.tablemanager.Connector;

public class LitePalSupport {
    /** The row id of this object once it has been saved or loaded, 0 before. */
    transient long savedRowId;

    /**
     * Inserts a new object and writes the row id into its id field, or, for an object already saved or
     * loaded, writes all its fields into its row. Returns false if the database refused the write.
     */
    public boolean save() {
        try {
            ContentValues values = Mapping.values(this, false);
            String table = Mapping.tableName(getClass());
            if (savedRowId != 0) {
                Connector.getDatabase().update(table, values, Mapping.ID + " = ?", new String[]{String.valueOf(savedRowId)});
                return true;
            }
            long rowId = Connector.getDatabase().insertOrThrow(table, null, values);
            savedRowId = rowId;
            Mapping.writeId(this, rowId);
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes this object's fields into the row with the given id and returns the number of rows changed.
     * As in LitePal, fields holding a Java default value (0, false, null) are not written.
     */
    public int update(long id) {
        ContentValues values = Mapping.values(this, true);
        if (values.size() == 0) {
            return 0;
        }
        return Connector.getDatabase().update(Mapping.tableName(getClass()), values,
                Mapping.ID + " = ?", new String[]{String.valueOf(id)});
    }
}
