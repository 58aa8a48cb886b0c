/*
 * Implements FileDao over a RoomDatabase with three statement paths: an insertion adapter for
 * INSERT OR REPLACE, a shared compiled DELETE by id, and a pooled SELECT built per call. Writes
 * run inside a Room transaction that commits only when the statement succeeds. Reads map each
 * cursor row into a new FileEntity in descending id order. Every statement and cursor is handed
 * back in a finally block, so a thrown exception still returns them.
 */
package com.dorritro.btmobile.lib.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dorritro.btmobile.lib.db.entity.FileEntity;

import java.util.ArrayList;
import java.util.List;

/** Data access for the `file_data` table, in the style of ReportDao_Impl. */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FileDao_Impl implements FileDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<FileEntity> __insertionAdapterOfFileEntity;

    // Compiled once and lent out through acquire and release; Room's shared statement builds a
    // fresh one when the cached one is already in use.
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    public FileDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFileEntity = new EntityInsertionAdapter<FileEntity>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Same nullif id rule as the bt_core_data adapter: 0 makes a new AUTOINCREMENT
                // row, and any other id replaces that row. Here created_time is the second column,
                // unlike bt_core_data.
                return "INSERT OR REPLACE INTO `file_data` (`id`,`created_time`,`name`,`url`,`path`,`version`,`md5`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement, final FileEntity entity) {
                // Indexes 1 to 7 must match the column list above. Swapping two bindString lines
                // would, for example, store the url in path with no error.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getCreateTime());
                statement.bindString(3, entity.getName());
                statement.bindString(4, entity.getUrl());
                statement.bindString(5, entity.getPath());
                statement.bindString(6, entity.getVersion());
                statement.bindString(7, entity.getMd5());
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM file_data WHERE id = ?";
            }
        };
    }

    @Override
    public long insert(final FileEntity entity) {
        // Room's check that this blocking call is not made inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfFileEntity.insertAndReturnId(entity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteById(final long id) {
        __db.assertNotSuspendingTransaction();
        // Bound before the transaction opens. An id with no row deletes nothing and raises no
        // error, because the affected-row count is not used.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        _stmt.bindLong(1, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released only after the transaction ends, so another caller cannot rebind it while
            // this delete is still pending.
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public List<FileEntity> queryByUrl(final String url) {
        final String _sql = "SELECT * FROM file_data WHERE url = ? ORDER BY id DESC";
        // Pooled with one argument slot; released in finally after the cursor closes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, url);
        __db.assertNotSuspendingTransaction();
        // Not copied into memory and given no cancellation signal, so the rows are read before the
        // cursor closes.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            // An unknown url gives an empty list. Rows sharing a url come back highest id first.
            final List<FileEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FileEntity _item = new FileEntity();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
                _item.setPath(_cursor.getString(_cursorIndexOfPath));
                _item.setVersion(_cursor.getString(_cursorIndexOfVersion));
                _item.setMd5(_cursor.getString(_cursorIndexOfMd5));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
