/*
 * Implements BtCoreDao over a RoomDatabase with one reusable insertion adapter and a pooled query
 * built per call. insert binds the entity into an INSERT OR REPLACE inside a transaction and
 * returns the row id. queryByFileId binds the file id, walks the cursor and maps each row into a
 * new BTCoreEntity, highest id first. Both paths are barred from running inside a suspending
 * transaction, and each releases its cursor or statement in a finally block.
 */
package com.dorritro.btmobile.lib.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dorritro.btmobile.lib.db.entity.BTCoreEntity;

import java.util.ArrayList;
import java.util.List;

/** Data access for the `bt_core_data` table, in the style of ReportDao_Impl. */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BtCoreDao_Impl implements BtCoreDao {
    private final RoomDatabase __db;

    // Built once per DAO and reused for every insert; Room's adapter acquires and releases its
    // compiled statement around each call.
    private final EntityInsertionAdapter<BTCoreEntity> __insertionAdapterOfBTCoreEntity;

    public BtCoreDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBTCoreEntity = new EntityInsertionAdapter<BTCoreEntity>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next
                // AUTOINCREMENT id, while any other id replaces the row that has it. Example: id 0
                // on an empty table yields row 1; inserting id 1 again overwrites that row.
                return "INSERT OR REPLACE INTO `bt_core_data` (`id`,`name`,`file_id`,`path`,`version`,`md5`,`created_time`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement, final BTCoreEntity entity) {
                // Bind positions follow the column list in createQuery: id, name, file_id, path,
                // version, md5, created_time. createTime is stored under created_time.
                statement.bindLong(1, entity.getId());
                statement.bindString(2, entity.getName());
                statement.bindString(3, entity.getFileId());
                statement.bindString(4, entity.getPath());
                statement.bindString(5, entity.getVersion());
                statement.bindString(6, entity.getMd5());
                statement.bindLong(7, entity.getCreateTime());
            }
        };
    }

    @Override
    public long insert(final BTCoreEntity entity) {
        // Room's guard against running this blocking call inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // SQLite's row id of the inserted or replacing row.
            final long _result = __insertionAdapterOfBTCoreEntity.insertAndReturnId(entity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // If the insert throws, setTransactionSuccessful is never reached and ending the
            // transaction rolls the insert back.
            __db.endTransaction();
        }
    }

    @Override
    public List<BTCoreEntity> queryByFileId(final String fileId) {
        final String _sql = "SELECT * FROM bt_core_data WHERE file_id = ? ORDER BY id DESC";
        // Pooled statement with one argument slot; the finally block releases it after closing the
        // cursor.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, fileId);
        __db.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory, so it is read fully before the finally
        // block closes it; no cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up once by name, and a missing column throws rather than
            // reading the wrong field.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
            // Sized to the row count. A file id with no rows gives an empty list, never null.
            final List<BTCoreEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final BTCoreEntity _item = new BTCoreEntity();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setFileId(_cursor.getString(_cursorIndexOfFileId));
                _item.setPath(_cursor.getString(_cursorIndexOfPath));
                _item.setVersion(_cursor.getString(_cursorIndexOfVersion));
                _item.setMd5(_cursor.getString(_cursorIndexOfMd5));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
