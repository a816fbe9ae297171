package es.jalnolin.filebrowser.fzfilemanager.applock.data.local.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FileDetailDao_Impl implements FileDetailDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FileWithDetail> __insertionAdapterOfFileWithDetail;

  private final EntityDeletionOrUpdateAdapter<FileWithDetail> __deletionAdapterOfFileWithDetail;

  public FileDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The column order in this query fixes the 1-based bind indexes below, one per column for 14
    // columns. A column added here must be bound at the same position.
    this.__insertionAdapterOfFileWithDetail = new EntityInsertionAdapter<FileWithDetail>(__db) {
      @Override
      public String createQuery() {
        // REPLACE removes any row in a constraint conflict, such as an existing id, and inserts
        // the new row.
        return "INSERT OR REPLACE INTO `file_detail` (`id`,`originPath`,`date`,`date1`,`desc`,`header`,`isDirectory`,`longSize`,`permissions`,`size`,`symlink`,`title`,`fileType`,`isSelected`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileWithDetail value) {
        // Each nullable field binds SQL NULL explicitly, so a null value never reaches bindLong or
        // bindString.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.originPath == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.originPath);
        }
        stmt.bindLong(3, value.getDate());
        if (value.getDate1() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDate1());
        }
        if (value.getDesc() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDesc());
        }
        final int _tmp;
        // Booleans are stored as 0 or 1. The reader maps any non-zero value back to true.
        _tmp = value.isHeader() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isDirectory() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        stmt.bindLong(8, value.getLongSize());
        if (value.getPermissions() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPermissions());
        }
        if (value.getSize() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSize());
        }
        if (value.getSymlink() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSymlink());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTitle());
        }
        if (value.getFileType() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getFileType());
        }
        final int _tmp_2;
        _tmp_2 = value.isSelected() ? 1 : 0;
        stmt.bindLong(14, _tmp_2);
      }
    };
    this.__deletionAdapterOfFileWithDetail = new EntityDeletionOrUpdateAdapter<FileWithDetail>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id alone, and every other field of the item is ignored.
        return "DELETE FROM `file_detail` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileWithDetail value) {
        // A null id binds NULL, and `id = NULL` is never true in SQL, so nothing is deleted.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
      }
    };
  }

  @Override
  public long addImageHidden(final FileWithDetail item) {
    // Room rejects this blocking call while a suspending transaction is active.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfFileWithDetail.insertAndReturnId(item);
      // If the insert throws, this line is skipped and endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteImageHidden(final FileWithDetail item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFileWithDetail.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteImageHidden(final List<? extends FileWithDetail> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items are deleted in one transaction, so a failure partway through leaves none of them
      // deleted.
      __deletionAdapterOfFileWithDetail.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FileWithDetail> getAllImageHidden(final String fileType) {
    final String _sql = "select * from file_detail where fileType =?";
    // The statement comes from a shared pool with one argument slot. It must be released in the
    // finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With a null fileType the condition `fileType = NULL` is never true, so the result is an
    // empty list.
    if (fileType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileType);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so a missing column throws instead of reading the wrong
      // data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOriginPath = CursorUtil.getColumnIndexOrThrow(_cursor, "originPath");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfDate1 = CursorUtil.getColumnIndexOrThrow(_cursor, "date1");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final int _cursorIndexOfHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "header");
      final int _cursorIndexOfIsDirectory = CursorUtil.getColumnIndexOrThrow(_cursor, "isDirectory");
      final int _cursorIndexOfLongSize = CursorUtil.getColumnIndexOrThrow(_cursor, "longSize");
      final int _cursorIndexOfPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "permissions");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfSymlink = CursorUtil.getColumnIndexOrThrow(_cursor, "symlink");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      // The list is presized to the row count. No rows gives an empty list, never null.
      final List<FileWithDetail> _result = new ArrayList<FileWithDetail>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FileWithDetail _item;
        _item = new FileWithDetail();
        // NULL is checked first because getLong would return 0 for a NULL column.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        _item.originPath = _cursor.getString(_cursorIndexOfOriginPath);
        _item.setDate(_cursor.getLong(_cursorIndexOfDate));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfDate1);
        _item.setDate1(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfDesc);
        _item.setDesc(_tmp_1);
        final boolean _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHeader) != 0;
        _item.setHeader(_tmp_2);
        final boolean _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDirectory) != 0;
        _item.setDirectory(_tmp_3);
        _item.setLongSize(_cursor.getLong(_cursorIndexOfLongSize));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfPermissions);
        _item.setPermissions(_tmp_4);
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfSize);
        _item.setSize(_tmp_5);
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfSymlink);
        _item.setSymlink(_tmp_6);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmp_7);
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfFileType);
        _item.setFileType(_tmp_8);
        final boolean _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsSelected) != 0;
        _item.setSelected(_tmp_9);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
