// Stand-in for datatransport's SQLite event store: the events table and the dropped-event counts.
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import app.reporting.DropReason;

public class EventStore extends SQLiteOpenHelper {
    public EventStore(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, payload TEXT)");
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT, reason INTEGER, events_dropped_count INTEGER,"
                + " PRIMARY KEY (log_source, reason))");
    }

    /**
     * Empty in this stub, so an existing database is never migrated; the library's schema manager
     * runs its migration steps on upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase database() {
        return getWritableDatabase();
    }

    // "(1, 2, 3)" for an SQL IN clause.
    public static String joinIds(Iterable<?> ids) {
        StringBuilder text = new StringBuilder("(");
        for (Object id : ids) text.append(text.length() > 1 ? ", " : "").append(((Number) id).longValue());
        return text.append(')').toString();
    }

    public void recordDropped(int count, DropReason reason, String logSource) {
        SQLiteDatabase db = database();
        SQLiteStatement update = db.compileStatement("UPDATE log_event_dropped SET events_dropped_count ="
                + " events_dropped_count + ? WHERE log_source = ? AND reason = ?");
        update.bindLong(1, count);
        update.bindString(2, logSource);
        update.bindLong(3, reason.number);
        if (update.executeUpdateDelete() == 0) {
            SQLiteStatement insert = db.compileStatement("INSERT INTO log_event_dropped VALUES (?, ?, ?)");
            insert.bindString(1, logSource);
            insert.bindLong(2, reason.number);
            insert.bindLong(3, count);
            insert.executeInsert();
        }
    }
}
