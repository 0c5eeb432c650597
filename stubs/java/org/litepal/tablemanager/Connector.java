/* Stand-in for LitePal (org.litepal.tablemanager.Connector), not served by any registry here: reads
 * assets/litepal.xml and opens (creating or upgrading the mapped tables) the database it names. */
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.LitePal;
import org.litepal.crud.Mapping;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Connector {
    private static OpenHelper sHelper;

    /**
     * Opens the database, creating it or its missing tables and columns on first use or a new version. A new
     * LitePal.initialize context (a new application) gets a new connection.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        Context context = LitePal.getContext();
        if (sHelper == null || sHelper.context != context) {
            if (sHelper != null) {
                sHelper.close();
            }
            sHelper = readConfig(context);
        }
        return sHelper.getWritableDatabase();
    }

    /**
     * Reads &lt;dbname value&gt;, &lt;version value&gt; and each &lt;list&gt;&lt;mapping class&gt; of
     * assets/litepal.xml.
     */
    private static OpenHelper readConfig(Context context) {
        String dbName = null;
        int version = 1;
        List<Class<?>> classes = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if ("dbname".equals(name)) {
                    dbName = parser.getAttributeValue(null, "value").trim();
                } else if ("version".equals(name)) {
                    version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                } else if ("mapping".equals(name)) {
                    classes.add(Class.forName(parser.getAttributeValue(null, "class").trim()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/litepal.xml", e);
        }
        if (dbName == null || dbName.isEmpty()) {
            throw new IllegalStateException("assets/litepal.xml names no dbname");
        }
        if (!dbName.endsWith(".db")) {
            dbName = dbName + ".db";
        }
        return new OpenHelper(context, dbName, version, classes);
    }

    private static class OpenHelper extends SQLiteOpenHelper {
        private final Context context;
        private final List<Class<?>> classes;

        OpenHelper(Context context, String name, int version, List<Class<?>> classes) {
            super(context, name, null, version);
            this.context = context;
            this.classes = classes;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (Class<?> cls : classes) {
                Mapping.createOrUpgradeTable(db, cls);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }
}
