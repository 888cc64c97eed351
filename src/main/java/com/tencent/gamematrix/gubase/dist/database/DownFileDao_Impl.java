/*
 * Implements DownFileDao on a RoomDatabase, with the SQL for the down_file table written out by
 * hand. The constructor prepares three reusable statement helpers: insert-or-replace, delete by
 * the entity's id, and delete by a raw id. Each write method wraps its work in a begin,
 * mark-successful, end transaction sequence, so a thrown exception rolls it back. The read maps
 * every column of each row, looked up by name, into a new DownFileEntry.
 */
package com.tencent.gamematrix.gubase.dist.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class DownFileDao_Impl implements DownFileDao {
    /**
     * Database that every statement helper and transaction below runs against.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<DownFileEntry> __insertionAdapterOfDownFileEntry;

    private final EntityDeletionOrUpdateAdapter<DownFileEntry> __deletionAdapterOfDownFileEntry;

    private final SharedSQLiteStatement __preparedStmtOfDeleteDownFileById;

    public DownFileDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // The bind order must match the column list in createQuery: placeholder 1 is id, 2 is
        // saveName, and so on up to 18, which is finishload. A new DownFileEntry field needs
        // adding both to that list and to bind at the same position, and also to the read in
        // getAllDownFile.
        this.__insertionAdapterOfDownFileEntry = new EntityInsertionAdapter<DownFileEntry>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes an insert with an existing id overwrite that row instead of
                // failing, which carries out the DAO's REPLACE conflict strategy.
                return "INSERT OR REPLACE INTO `down_file` (`id`,`saveName`,`transformDirName`,`requestKey`,`downloadUrl`,`downloadPercentage`,`transformPercentage`,`fileMd5`,`originApkMd5`,`packageName`,`apkVersion`,`installMode`,`state`,`iconUrl`,`taskName`,`apkSize`,`receiveSize`,`finishload`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownFileEntry value) {
                stmt.bindLong(1, value.id);
                // Nullable strings are bound as SQL NULL explicitly rather than being passed to
                // bindString.
                if (value.saveName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.saveName);
                }
                if (value.transformDirName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.transformDirName);
                }
                if (value.requestKey == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.requestKey);
                }
                if (value.downloadUrl == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.downloadUrl);
                }
                stmt.bindLong(6, value.downloadPercentage);
                stmt.bindLong(7, value.transformPercentage);
                if (value.fileMd5 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.fileMd5);
                }
                if (value.originApkMd5 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.originApkMd5);
                }
                if (value.packageName == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.packageName);
                }
                if (value.apkVersion == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.apkVersion);
                }
                stmt.bindLong(12, value.installMode);
                stmt.bindLong(13, value.state);
                if (value.iconUrl == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.iconUrl);
                }
                if (value.taskName == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.taskName);
                }
                // apkSize is a float widened to double for binding; getAllDownFile reads it back
                // with getFloat, so the float value survives the round trip.
                stmt.bindDouble(16, value.apkSize);
                stmt.bindLong(17, value.receiveSize);
                // SQLite has no boolean type, so finishload is stored as 1 or 0.
                final int _tmp_2 = value.finishload ? 1 : 0;
                stmt.bindLong(18, _tmp_2);
            }
        };
        // Only the primary key is bound, so delete removes the row whose id matches the entity's
        // id, even when the entity's other fields differ from what is stored.
        this.__deletionAdapterOfDownFileEntry = new EntityDeletionOrUpdateAdapter<DownFileEntry>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `down_file` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownFileEntry value) {
                stmt.bindLong(1, value.id);
            }
        };
        // The statement is compiled once and handed out by acquire. Each caller must hand it back
        // with release after use so the next caller can reuse it.
        this.__preparedStmtOfDeleteDownFileById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from down_file where id = ?";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(final DownFileEntry... users) {
        // Room check that throws when a suspending transaction is active, before any statement
        // runs.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All entries are inserted inside one transaction, so if any insert fails none of them
            // is kept; an empty array just commits an empty transaction.
            __insertionAdapterOfDownFileEntry.insert(users);
            // Marking success before endTransaction is what commits. If the insert throws, this
            // step is skipped and endTransaction rolls back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertDownFile(final DownFileEntry users) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfDownFileEntry.insert(users);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final DownFileEntry user) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfDownFileEntry.handle(user);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteDownFileById(final long id) {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired and its id bound before the transaction starts. It is released
        // in finally after endTransaction, so it is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDownFileById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            // Deleting an id that has no row affects zero rows and is not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteDownFileById.release(_stmt);
        }
    }

    @Override
    public List<DownFileEntry> getAllDownFile() {
        final String _sql = "SELECT * FROM down_file";
        // The query takes zero bound arguments; the query object is pooled and is released in
        // finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once per query, and each lookup throws if the
            // column is missing. A table lacking any of these columns fails here instead of
            // returning partial rows.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSaveName = CursorUtil.getColumnIndexOrThrow(_cursor, "saveName");
            final int _cursorIndexOfTransformDirName = CursorUtil.getColumnIndexOrThrow(_cursor, "transformDirName");
            final int _cursorIndexOfRequestKey = CursorUtil.getColumnIndexOrThrow(_cursor, "requestKey");
            final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
            final int _cursorIndexOfDownloadPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPercentage");
            final int _cursorIndexOfTransformPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "transformPercentage");
            final int _cursorIndexOfFileMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "fileMd5");
            final int _cursorIndexOfOriginApkMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "originApkMd5");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
            final int _cursorIndexOfApkVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "apkVersion");
            final int _cursorIndexOfInstallMode = CursorUtil.getColumnIndexOrThrow(_cursor, "installMode");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
            final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
            final int _cursorIndexOfApkSize = CursorUtil.getColumnIndexOrThrow(_cursor, "apkSize");
            final int _cursorIndexOfReceiveSize = CursorUtil.getColumnIndexOrThrow(_cursor, "receiveSize");
            final int _cursorIndexOfFinishload = CursorUtil.getColumnIndexOrThrow(_cursor, "finishload");
            // The list is presized to the row count; an empty table yields an empty list, never
            // null.
            final List<DownFileEntry> _result = new ArrayList<DownFileEntry>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DownFileEntry _item;
                _item = new DownFileEntry();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.saveName = _cursor.getString(_cursorIndexOfSaveName);
                _item.transformDirName = _cursor.getString(_cursorIndexOfTransformDirName);
                _item.requestKey = _cursor.getString(_cursorIndexOfRequestKey);
                _item.downloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
                _item.downloadPercentage = _cursor.getInt(_cursorIndexOfDownloadPercentage);
                _item.transformPercentage = _cursor.getInt(_cursorIndexOfTransformPercentage);
                _item.fileMd5 = _cursor.getString(_cursorIndexOfFileMd5);
                _item.originApkMd5 = _cursor.getString(_cursorIndexOfOriginApkMd5);
                _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.apkVersion = _cursor.getString(_cursorIndexOfApkVersion);
                _item.installMode = _cursor.getInt(_cursorIndexOfInstallMode);
                _item.state = _cursor.getInt(_cursorIndexOfState);
                _item.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                _item.taskName = _cursor.getString(_cursorIndexOfTaskName);
                _item.apkSize = _cursor.getFloat(_cursorIndexOfApkSize);
                _item.receiveSize = _cursor.getLong(_cursorIndexOfReceiveSize);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFinishload);
                // Any non-zero stored value counts as finished, matching the 1 or 0 written on
                // insert.
                _item.finishload = _tmp != 0;
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
