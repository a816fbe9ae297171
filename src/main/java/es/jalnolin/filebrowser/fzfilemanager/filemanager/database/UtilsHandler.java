package es.jalnolin.filebrowser.fzfilemanager.filemanager.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The history of opened paths, newest first. */
public class UtilsHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "utilities.db";
    private static final String TABLE_HISTORY = "history";
    private static final String COLUMN_PATH = "path";

    public UtilsHandler(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_PATH + " TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        onCreate(db);
    }

    public void addHistory(String path) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_HISTORY, COLUMN_PATH + " = ?", new String[]{path});
        ContentValues values = new ContentValues();
        values.put(COLUMN_PATH, path);
        db.insert(TABLE_HISTORY, null, values);
    }

    public List<String> getHistoryList() {
        List<String> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE_HISTORY, new String[]{COLUMN_PATH},
                null, null, null, null, "_id DESC")) {
            while (c.moveToNext()) list.add(c.getString(0));
        }
        return list;
    }
}
