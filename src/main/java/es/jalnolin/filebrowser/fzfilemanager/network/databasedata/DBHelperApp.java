/*
 * Stores one SQLite row per app uid with the app's name, package, and upload and download byte
 * counts, for listing or for lookup by uid. record inserts a row the first time a uid is seen and
 * afterwards overwrites only the two counters, so the names stay as first stored. reset deletes
 * every row. Cursors from getAllAp and getAppByUID are returned open for the caller to close.
 */
package es.jalnolin.filebrowser.fzfilemanager.network.databasedata;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Date;

public class DBHelperApp extends SQLiteOpenHelper {

    private static final String TABLE = "usages_app";
    private static final String DATABASE_NAME = "data_usages_app.db";
    private Date start, end;

    public DBHelperApp(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE '%s' (uid INTEGER PRIMARY KEY, appname TEXT, packagename TEXT,  dataup INTEGER, datadown INTEGER)";

        db.execSQL(String.format(CREATE_TABLE, TABLE));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        final String DROP_TABLE = "DROP TABLE IF EXISTS '%s'";
        db.execSQL(String.format(DROP_TABLE, TABLE));
        onCreate(db);
    }

    public void record(int uid, String appname, String packagename, long dataup, long datadown) {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.i("", appname + "-" + datadown + "-" + dataup);

        if (checkRowExists(uid) == 0) {
            // names are bound as arguments so quotes in them cannot break the statement
            String REC_DATA = "INSERT INTO '%s' (uid, appname, packagename, dataup, datadown) VALUES ( ? , ?, ?, ?, ?)";
            db.execSQL(String.format(REC_DATA, TABLE), new Object[]{uid, appname, packagename, dataup,
                    datadown});
        } else {
            // Unlike the daily table, the counts here are replaced rather than added, so only the
            // last call's values remain.
            String EXI_DATA = "UPDATE '%s' SET dataup = %d, datadown = %d WHERE uid = '%s'";
            db.execSQL(String.format(EXI_DATA, TABLE, dataup, datadown, uid));
        }
        db.close();
    }

    public void reset() {
        SQLiteDatabase db = this.getWritableDatabase();
        String DROP_DATA = "DELETE FROM '%s'";
        db.execSQL(String.format(DROP_DATA, TABLE));
        db.close();
    }

    /**
     * uid is the primary key, so the count is 0 or 1; the quoted '%d' still matches because SQLite
     * applies the column's INTEGER affinity to the text literal.
     */
    private int checkRowExists(int uid) {
        final String COUNT_ROW = "SELECT COUNT(*) FROM '%s' WHERE uid = '%d'";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(String.format(COUNT_ROW, TABLE, uid), null);
        c.moveToFirst();
        int exists = c.getInt(0);
        c.close();
        return exists;
    }

    public Cursor getAllAp() {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery(String.format("SELECT * FROM '%s'", TABLE), null);
    }

    public Cursor getAppByUID(int uid) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns at most one row, since uid is the primary key.
        return db.rawQuery(String.format("SELECT * FROM '%s' WHERE uid = '%d' ", TABLE, uid), null);
    }

}
