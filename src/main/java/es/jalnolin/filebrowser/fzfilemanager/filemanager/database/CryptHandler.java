package es.jalnolin.filebrowser.fzfilemanager.filemanager.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.EncryptedEntry;

/** Encrypted files (their .kfm path) with the password each was recorded with. */
public class CryptHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "explorer.db";
    private static final String TABLE_ENCRYPTED = "encrypted";
    private static final String COLUMN_PATH = "path";
    private static final String COLUMN_PASSWORD = "password";

    public CryptHandler(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_ENCRYPTED + " (" + COLUMN_PATH + " TEXT PRIMARY KEY, "
                + COLUMN_PASSWORD + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ENCRYPTED);
        onCreate(db);
    }

    public void addEntry(EncryptedEntry entry) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PATH, entry.getPath());
        values.put(COLUMN_PASSWORD, entry.getPassword());
        getWritableDatabase().insertWithOnConflict(TABLE_ENCRYPTED, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public EncryptedEntry findEntry(String path) {
        try (Cursor c = getReadableDatabase().query(TABLE_ENCRYPTED, new String[]{COLUMN_PATH, COLUMN_PASSWORD},
                COLUMN_PATH + " = ?", new String[]{path}, null, null, null)) {
            return c.moveToFirst() ? new EncryptedEntry(c.getString(0), c.getString(1)) : null;
        }
    }
}
