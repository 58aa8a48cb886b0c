/*
 * Builds the Room open helper for the app database and serves the three DAO implementations from
 * one database instance. On first creation the delegate creates the bt_core_data, file_data and
 * report tables and stamps room_master_table with the identity hash that RoomOpenHelper checks on
 * every later open. On open it records the database and starts the invalidation tracker over the
 * same three tables. Each DAO getter creates its implementation once, lazily, and hands every
 * caller that one instance, which then runs its statements through this database's transactions.
 * clearAllTables empties the three tables together and then compacts the file.
 */
package com.dorritro.btmobile.lib.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/**
 * What Room's annotation processor would generate for AppDatabase (version 10): creates the three
 * tables, runs the registered migrations, and hands out the DAO implementations.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    // Each of the three DAO fields stays null until its getter first runs; volatile lets the
    // unlocked first read in the getter see an instance that another thread finished building.
    private volatile FileDao _fileDao;

    private volatile BtCoreDao _btCoreDao;

    private volatile ReportDao _reportDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 10 is what RoomOpenHelper compares with the file's stored version to choose
        // between creating and migrating. The two hash arguments at the end must equal the value
        // inserted into room_master_table below, or opening fails Room's identity check.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // bt_core_data and file_data hold similar columns in a different order; each DAO's
                // insertion adapter binds by its own column list, so a column change here must be
                // repeated there.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `bt_core_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `file_id` TEXT NOT NULL, `path` TEXT NOT NULL, `version` TEXT NOT NULL, `md5` TEXT NOT NULL, `created_time` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `file_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `created_time` INTEGER NOT NULL, `name` TEXT NOT NULL, `url` TEXT NOT NULL, `path` TEXT NOT NULL, `version` TEXT NOT NULL, `md5` TEXT NOT NULL)");
                // Every report column is NOT NULL with no default, so any insert into report must
                // supply a value for each one.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `report` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT NOT NULL, `type` INTEGER NOT NULL, `report_name` TEXT NOT NULL, `visible_vehicle_info` INTEGER NOT NULL, `brand` TEXT NOT NULL, `model` TEXT NOT NULL, `year` TEXT NOT NULL, `mileage` TEXT NOT NULL, `user_vin` TEXT NOT NULL, `customer_name` TEXT NOT NULL, `customer_call` TEXT NOT NULL, `store_name` TEXT NOT NULL, `store_address` TEXT NOT NULL, `store_phone_number` TEXT NOT NULL, `battery_soh` INTEGER NOT NULL, `battery_soc` INTEGER NOT NULL, `battery_cca` INTEGER NOT NULL, `battery_vol` REAL NOT NULL, `battery_resistance` REAL NOT NULL, `battery_type` INTEGER NOT NULL, `battery_standard` TEXT NOT NULL, `battery_capacity` TEXT NOT NULL, `battery_ratings` TEXT NOT NULL, `battery_test_status` INTEGER NOT NULL, `cranking_vol` REAL NOT NULL, `cranking_time` INTEGER NOT NULL, `cranking_min_vol` REAL NOT NULL, `cranking_test_status` INTEGER NOT NULL, `charging_loaded_vol` REAL NOT NULL, `charging_noLoad_vol` REAL NOT NULL, `charging_ripple` REAL NOT NULL, `charging_test_status` INTEGER NOT NULL, `device_type` INTEGER NOT NULL, `sn` TEXT NOT NULL, `test_report_id` TEXT NOT NULL, `has_upload` INTEGER NOT NULL, `report_url` TEXT NOT NULL, `create_time` INTEGER NOT NULL)");
                // The row with id 42 holds the identity hash; INSERT OR REPLACE overwrites that
                // row instead of adding a second one when the tables are created again.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'btmobilepros_v10')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Room calls this on a destructive migration before createAllTables. Only the
                // three entity tables are dropped; room_master_table stays, and its hash row is
                // overwritten on re-creation.
                _db.execSQL("DROP TABLE IF EXISTS `bt_core_data`");
                _db.execSQL("DROP TABLE IF EXISTS `file_data`");
                _db.execSQL("DROP TABLE IF EXISTS `report`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Runs the callbacks registered on the database builder once the tables exist; the
                // list may be null when none were added.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stored first, so the tracker set-up and the callbacks below find this
                // RoomDatabase bound to the open database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Called before the migration steps run; Room's helper removes its FTS sync
                // triggers from the file.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "btmobilepros_v10", "btmobilepros_v10");
        // The helper opens the configured database name with the factory the builder supplied, the
        // framework SQLite one by default.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // Observers are keyed by these three table names, with no shadow tables and no views;
        // writes to any of them through Room notify that table's observers.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), "bt_core_data", "file_data", "report");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The three deletes commit or roll back together.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `bt_core_data`");
            _db.execSQL("DELETE FROM `file_data`");
            _db.execSQL("DELETE FROM `report`");
            super.setTransactionSuccessful();
        } finally {
            // These steps run even when a delete throws. The transaction ends first, then a full
            // WAL checkpoint moves logged pages into the main file.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it runs only when no outer
            // transaction is still open on this connection; it then rebuilds the file to release
            // freed pages.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public FileDao fileDao() {
        // Double-checked creation: the unlocked read serves the usual case, and the re-check under
        // the lock stops two threads from each building an implementation.
        if (_fileDao != null) {
            return _fileDao;
        }
        synchronized (this) {
            if (_fileDao == null) {
                _fileDao = new FileDao_Impl(this);
            }
            return _fileDao;
        }
    }

    @Override
    public BtCoreDao btCoreDao() {
        // Same double-checked, create-once pattern as fileDao().
        if (_btCoreDao != null) {
            return _btCoreDao;
        }
        synchronized (this) {
            if (_btCoreDao == null) {
                _btCoreDao = new BtCoreDao_Impl(this);
            }
            return _btCoreDao;
        }
    }

    @Override
    public ReportDao reportData() {
        // Same double-checked, create-once pattern as fileDao().
        if (_reportDao != null) {
            return _reportDao;
        }
        synchronized (this) {
            if (_reportDao == null) {
                _reportDao = new ReportDao_Impl(this);
            }
            return _reportDao;
        }
    }
}
