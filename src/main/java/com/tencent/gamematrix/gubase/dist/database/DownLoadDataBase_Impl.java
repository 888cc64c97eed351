/*
 * Room database holding one table, down_file, at schema version 1. createOpenHelper builds the
 * SQLite helper whose delegate creates, drops, opens and validates that table;
 * createInvalidationTracker tells Room which table observers watch; getDownFileDao hands out one
 * DAO per database. The table definition, the validated column list and the identity hash must
 * change together, because Room checks them against the database on open.
 */
package com.tencent.gamematrix.gubase.dist.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room's implementation of DownLoadDataBase, written to match the checked-in DownFileDao_Impl: the
 * table follows DownFileEntry's fields in order (Room finds this class by its name).
 */
public final class DownLoadDataBase_Impl extends DownLoadDataBase {
    /**
     * Column order, types and NOT NULL flags must stay in step with the list in onValidateSchema;
     * changing a column in only one place makes opening an existing database fail validation.
     */
    private static final String CREATE_DOWN_FILE = "CREATE TABLE IF NOT EXISTS `down_file` (`id` INTEGER NOT NULL, `saveName` TEXT, `transformDirName` TEXT, `requestKey` TEXT, `downloadUrl` TEXT, `downloadPercentage` INTEGER NOT NULL, `transformPercentage` INTEGER NOT NULL, `fileMd5` TEXT, `originApkMd5` TEXT, `packageName` TEXT, `apkVersion` TEXT, `installMode` INTEGER NOT NULL, `state` INTEGER NOT NULL, `iconUrl` TEXT, `taskName` TEXT, `apkSize` REAL NOT NULL, `receiveSize` INTEGER NOT NULL, `finishload` INTEGER NOT NULL, PRIMARY KEY(`id`))";

    /**
     * volatile so the double-checked lock in getDownFileDao publishes a fully built DAO to other
     * threads.
     */
    private volatile DownFileDao _downFileDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 is the schema version; opening a database at another version goes through Room's
        // migration handling.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL(CREATE_DOWN_FILE);
                // The master table records the identity hash, which RoomOpenHelper compares on
                // later opens to catch a schema that changed without a version bump.
                _db.execSQL(RoomMasterTable.CREATE_QUERY);
                _db.execSQL(RoomMasterTable.createInsertQuery("057ee5f965be0e1c121b92e0b4f87c6c"));
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Called on destructive migration: the table is dropped before the callbacks hear
                // of it, and createAllTables then rebuilds it.
                _db.execSQL("DROP TABLE IF EXISTS `down_file`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set first so the invalidation tracker and the user callbacks can
                // use it.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Capacity 18 matches the column count. Each Column takes a name, a type, a
                // not-null flag and a primary-key position: id is 1, the first key column, and
                // every other column is 0.
                final HashMap<String, TableInfo.Column> _columnsDownFile = new HashMap<>(18);
                _columnsDownFile.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownFile.put("saveName", new TableInfo.Column("saveName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownFile.put("transformDirName", new TableInfo.Column("transformDirName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownFile.put("requestKey", new TableInfo.Column("requestKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownFile.put("downloadUrl", new TableInfo.Column("downloadUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownFile.put("downloadPercentage", new TableInfo.Column("downloadPercentage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownFile.put("transformPercentage", new TableInfo.Column("transformPercentage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownFile.put("fileMd5", new TableInfo.Column("fileMd5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownFile.put("originApkMd5", new TableInfo.Column("originApkMd5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownFile.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownFile.put("apkVersion", new TableInfo.Column("apkVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownFile.put("installMode", new TableInfo.Column("installMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownFile.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownFile.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownFile.put("taskName", new TableInfo.Column("taskName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownFile.put("apkSize", new TableInfo.Column("apkSize", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownFile.put("receiveSize", new TableInfo.Column("receiveSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDownFile.put("finishload", new TableInfo.Column("finishload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The empty sets mean no foreign keys and no indices; adding either to the entity
                // means adding it here too.
                final TableInfo _infoDownFile = new TableInfo("down_file", _columnsDownFile, new HashSet<>(0), new HashSet<>(0));
                final TableInfo _existingDownFile = TableInfo.read(_db, "down_file");
                // TableInfo compares name, columns, keys and indices; any difference fails the
                // open, and the message shows both descriptions.
                if (!_infoDownFile.equals(_existingDownFile)) {
                    return new RoomOpenHelper.ValidationResult(false, "down_file(DownFileEntry).\n Expected:\n"
                            + _infoDownFile + "\n Found:\n" + _existingDownFile);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "057ee5f965be0e1c121b92e0b4f87c6c", "057ee5f965be0e1c121b92e0b4f87c6c");
        // The helper uses Room's configured name and factory, so an in-memory or custom-factory
        // setup passes through unchanged.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "down_file");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the configuration allows main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs inside a transaction, so the table is emptied as a whole or not at
            // all.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `down_file`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, the WAL is checkpointed so its pages reach the main file
            // before VACUUM compacts it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM fails inside a transaction, so it is skipped when the caller holds an outer
            // one.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public DownFileDao getDownFileDao() {
        // Fast path without the lock once the DAO exists; the second check under the lock keeps
        // two threads from creating two instances.
        if (_downFileDao != null) {
            return _downFileDao;
        }
        synchronized (this) {
            if (_downFileDao == null) {
                _downFileDao = new DownFileDao_Impl(this);
            }
            return _downFileDao;
        }
    }
}
