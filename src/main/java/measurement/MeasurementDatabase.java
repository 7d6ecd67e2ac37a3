/*
 * Owns the SQLite file behind the upload controller. It creates three tables on first open, then
 * hands out a writable handle for inserts, expiry of old user properties, a full wipe and reading
 * trigger URIs in time order. The helper is built in onInitialize, so every other method depends
 * on that having run. getWritableDatabase opens or creates the file on its first call.
 */
package measurement;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.camera.core.impl.J_2;

import java.util.ArrayList;
import java.util.List;

/**
 * The service's SQLite store: apps, user properties and trigger URIs.
 */
public final class MeasurementDatabase extends J_2 {
    /**
     * One name serves both to open the helper and to check in hasDatabaseFile that the file exists
     * on disk.
     */
    static final String NAME = "measurement.db";
    /** User properties not set again within this time expire. */
    static final long RETENTION_MILLIS = 60 * 24 * 60 * 60 * 1000L;

    private SQLiteOpenHelper helper;

    public MeasurementDatabase(UploadController controller) {
        super(controller);
    }

    @Override
    protected void onInitialize() {
        helper = new SQLiteOpenHelper(H.context, NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase database) {
                database.execSQL("CREATE TABLE apps (app_id TEXT PRIMARY KEY, gmp_app_id TEXT, app_instance_id TEXT)");
                // The composite key (app_id, name) makes a second write of the same property
                // replace its row instead of adding one.
                database.execSQL("CREATE TABLE user_attributes (app_id TEXT NOT NULL, name TEXT NOT NULL, value TEXT,"
                        + " set_timestamp INTEGER NOT NULL, PRIMARY KEY (app_id, name))");
                // This table has no key, so identical trigger rows can coexist.
                database.execSQL("CREATE TABLE trigger_uris (trigger_uri TEXT NOT NULL, source INTEGER NOT NULL,"
                        + " timestamp_millis INTEGER NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                // Version 1 is the only schema.
            }
        };
    }

    public SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    public boolean hasDatabaseFile() {
        // Looks at the file path only, so it never opens or creates the database.
        return H.context.getDatabasePath(NAME).exists();
    }

    public void deleteExpiredData() {
        // The cutoff is now minus 60 days (5,184,000,000 ms); at now = 6,000,000,000 it is
        // 816,000,000, and earlier rows go.
        getWritableDatabase().delete("user_attributes", "set_timestamp < ?",
                new String[] {String.valueOf(H.clock.currentTimeMillis() - RETENTION_MILLIS)});
    }

    /** Drops everything stored, as after an app id change. */
    public void resetData() {
        SQLiteDatabase database = getWritableDatabase();
        // Rows are removed but the tables remain, so no schema work is needed afterwards.
        for (String table : new String[] {"apps", "user_attributes", "trigger_uris"}) {
            database.delete(table, null, null);
        }
    }

    public List<TriggerUri> getTriggerUris() {
        List<TriggerUri> triggers = new ArrayList<>();
        try (Cursor cursor = getWritableDatabase().query("trigger_uris",
                new String[] {"trigger_uri", "source", "timestamp_millis"}, null, null, null, null, "timestamp_millis")) {
            while (cursor.moveToNext()) {
                triggers.add(new TriggerUri(cursor.getString(0), cursor.getInt(1), cursor.getLong(2)));
            }
        }
        return triggers;
    }
}
