/*
 * Stores and reads ReportEntity rows in the SQLite `report` table through Room's RoomDatabase,
 * implementing ReportDao. The constructor builds one insertion adapter, one delete-by-key adapter
 * and four reusable UPDATE/DELETE statements, all tied to the shared __db. Each write method binds
 * its arguments, runs in its own transaction and hands any shared statement back afterwards. Each
 * read method binds arguments to a pooled RoomSQLiteQuery, looks up every column index by name,
 * and copies each row field by field into a new ReportEntity. The has_upload column doubles as a
 * hide flag: the two ForDelete updates set it to 2, the two *Show queries keep only values below
 * 2, and getByUserId and queryByHasUpload still return hidden rows.
 */
package com.dorritro.btmobile.lib.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.util.CursorUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dorritro.btmobile.lib.db.entity.ReportEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements ReportDao on one RoomDatabase. Every adapter and shared statement is created once in
 * the constructor and reused by each later call on the same instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ReportDao_Impl implements ReportDao {
    // Database every adapter, statement and query here runs against; it also supplies the
    // begin/end transaction calls that wrap each write.
    private final RoomDatabase __db;

    // Writes a whole ReportEntity with INSERT OR REPLACE; only insert() uses it, and its bind
    // order must match the column list in createQuery.
    private final EntityInsertionAdapter<ReportEntity> __insertionAdapterOfReportEntity;

    // Deletes one row by primary key; only the id of the entity passed to deleteReport is read.
    private final EntityDeletionOrUpdateAdapter<ReportEntity> __deletionAdapterOfReportEntity;

    // Shared statement that rewrites test_report_id and has_upload on every row with a given
    // create_time; updateReport acquires and releases it.
    private final SharedSQLiteStatement __preparedStmtOfUpdateReport;

    // Shared statement that sets has_upload to 2 on rows with a given test_report_id, which hides
    // them from the *Show queries without deleting them.
    private final SharedSQLiteStatement __preparedStmtOfUpdateReportForDelete;

    // Same has_upload = 2 marking as the statement above, but keyed on the row id.
    private final SharedSQLiteStatement __preparedStmtOfUpdateReportForIdDelete;

    // Shared statement that removes a row by id outright, unlike the two marking statements which
    // keep the row.
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    // Builds all adapters and shared statements against the given database; no SQL is executed
    // during construction.
    public ReportDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        // The column list fixes placeholder positions: id is 1, user_id is 2, and so on up to
        // create_time at 39. bind() below must use the same numbering, so adding or reordering a
        // column means changing both together. With OR REPLACE, writing an entity whose id already
        // exists replaces that row instead of failing; for example, inserting an entity with id 7
        // while row 7 exists leaves a single row 7 holding the new values.
        this.__insertionAdapterOfReportEntity = new EntityInsertionAdapter<ReportEntity>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // An id of 0 becomes NULL so that SQLite assigns a new row id
                return "INSERT OR REPLACE INTO `report` (`id`,`user_id`,`type`,`report_name`,`visible_vehicle_info`,`brand`,`model`,`year`,`mileage`,`user_vin`,`customer_name`,`customer_call`,`store_name`,`store_address`,`store_phone_number`,`battery_soh`,`battery_soc`,`battery_cca`,`battery_vol`,`battery_resistance`,`battery_type`,`battery_standard`,`battery_capacity`,`battery_ratings`,`battery_test_status`,`cranking_vol`,`cranking_time`,`cranking_min_vol`,`cranking_test_status`,`charging_loaded_vol`,`charging_noLoad_vol`,`charging_ripple`,`charging_test_status`,`device_type`,`sn`,`test_report_id`,`has_upload`,`report_url`,`create_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills all 39 placeholders from the entity getters. String fields may be null and get
            // an explicit bindNull. Numeric fields are bound without any null check.
            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    final ReportEntity entity) {
                // A nonzero id is kept as given and therefore targets that exact row under OR
                // REPLACE. For example, id 12 overwrites or creates row 12, while id 0 gets a
                // fresh id.
                statement.bindLong(1, entity.getId());
                // Null strings go through bindNull because the platform statement rejects a null
                // passed to bindString.
                if (entity.getUser_id() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getUser_id());
                }
                // Integer fields such as type and visible_vehicle_info go through bindLong, which
                // widens them to the 64-bit integer SQLite stores.
                statement.bindLong(3, entity.getType());
                if (entity.getReport_name() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getReport_name());
                }
                // The read methods below restore this column with getInt, matching the int-sized
                // values written here.
                statement.bindLong(5, entity.getVisible_vehicle_info());
                if (entity.getBrand() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getBrand());
                }
                if (entity.getModel() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getModel());
                }
                if (entity.getYear() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getYear());
                }
                if (entity.getMileage() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getMileage());
                }
                if (entity.getUser_vin() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getUser_vin());
                }
                if (entity.getCustomer_name() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getCustomer_name());
                }
                if (entity.getCustomer_call() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getCustomer_call());
                }
                if (entity.getStore_name() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getStore_name());
                }
                if (entity.getStore_address() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getStore_address());
                }
                if (entity.getStore_phone_number() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getStore_phone_number());
                }
                // battery_soh, battery_soc and battery_cca are stored as integers and read back
                // with getInt by every query.
                statement.bindLong(16, entity.getBattery_soh());
                statement.bindLong(17, entity.getBattery_soc());
                statement.bindLong(18, entity.getBattery_cca());
                // Fractional measurements are written with bindDouble, and the queries read them
                // back with getFloat. A value therefore survives the round trip only to float
                // precision: a stored 12.6 comes back as the float nearest to 12.6.
                statement.bindDouble(19, entity.getBattery_vol());
                statement.bindDouble(20, entity.getBattery_resistance());
                // battery_type is stored as an integer alongside the three string battery fields
                // that follow, which may be NULL.
                statement.bindLong(21, entity.getBattery_type());
                if (entity.getBattery_standard() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.getBattery_standard());
                }
                if (entity.getBattery_capacity() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.getBattery_capacity());
                }
                if (entity.getBattery_ratings() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.getBattery_ratings());
                }
                // Each of the three test-status columns is an integer bound without a null check.
                statement.bindLong(25, entity.getBattery_test_status());
                // cranking_vol, cranking_min_vol and the three charging values follow the same
                // double-in, float-out rule as battery_vol.
                statement.bindDouble(26, entity.getCranking_vol());
                // cranking_time is written as a 64-bit integer, but every query reads it with
                // getInt, so only values in int range come back unchanged.
                statement.bindLong(27, entity.getCranking_time());
                statement.bindDouble(28, entity.getCranking_min_vol());
                statement.bindLong(29, entity.getCranking_test_status());
                statement.bindDouble(30, entity.getCharging_loaded_vol());
                statement.bindDouble(31, entity.getCharging_noLoad_vol());
                statement.bindDouble(32, entity.getCharging_ripple());
                statement.bindLong(33, entity.getCharging_test_status());
                // device_type is an integer column; sn and test_report_id that follow are nullable
                // strings.
                statement.bindLong(34, entity.getDevice_type());
                if (entity.getSn() == null) {
                    statement.bindNull(35);
                } else {
                    statement.bindString(35, entity.getSn());
                }
                // test_report_id is the key updateReportForDelete matches on, and updateReport can
                // overwrite it later.
                if (entity.getTest_report_id() == null) {
                    statement.bindNull(36);
                } else {
                    statement.bindString(36, entity.getTest_report_id());
                }
                // has_upload is the flag the other methods rely on. updateReport can set it to any
                // value, the ForDelete statements set it to 2, and the *Show queries keep only
                // values below 2.
                statement.bindLong(37, entity.getHas_upload());
                if (entity.getReport_url() == null) {
                    statement.bindNull(38);
                } else {
                    statement.bindString(38, entity.getReport_url());
                }
                // create_time is the key updateReport matches on and getByUserTimeShow filters by.
                // It is bound here and read back in full as a long.
                statement.bindLong(39, entity.getCreate_time());
            }
        };
        // Delete adapter whose createQuery and bind together remove a row by primary key;
        // deleteReport runs it once through handle().
        this.__deletionAdapterOfReportEntity = new EntityDeletionOrUpdateAdapter<ReportEntity>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Only `id` appears in the WHERE clause, so an entity with stale other fields
                // still deletes the row with its id. An id with no matching row deletes nothing
                // and raises no error.
                return "DELETE FROM `report` WHERE `id` = ?";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    final ReportEntity entity) {
                // Only getId is read; the rest of the entity is ignored.
                statement.bindLong(1, entity.getId());
            }
        };
        // Matched on create_time rather than id, so every row sharing that create_time gets the
        // same test_report_id and has_upload. If no row matches, nothing changes.
        this.__preparedStmtOfUpdateReport = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "UPDATE report SET test_report_id = ?, has_upload = ? WHERE create_time = ? ";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateReportForDelete = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // The placeholder is compared with `=`, so binding NULL matches no row, even rows
                // whose test_report_id is NULL, because NULL = NULL is not true in SQL.
                final String _query = "UPDATE report SET has_upload = 2 WHERE test_report_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateReportForIdDelete = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Marks a single row by id. The row stays in the table and is still returned by
                // getByUserId, and by queryByHasUpload with has_upload 2.
                final String _query = "UPDATE report SET has_upload = 2 WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Removes the row permanently; afterwards getById for that id returns null.
                final String _query = "DELETE FROM report WHERE id = ?";
                return _query;
            }
        };
    }

    // Runs the insertion adapter inside a transaction and returns the row id SQLite reports for
    // the written row. For an entity with id 0, that is the newly assigned id, which is the value
    // the id-based methods such as deleteById and updateReportForIdDelete take.
    @Override
    public long insert(final ReportEntity report) {
        // Fails fast when called from within a suspending Room transaction, because this blocking
        // call would not take part in it.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfReportEntity.insertAndReturnId(report);
            // Must run before endTransaction, or endTransaction rolls the insert back. If
            // insertAndReturnId throws, this line is skipped and the finally block rolls back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs on both success and exception, so the transaction is always closed.
            __db.endTransaction();
        }
    }

    // Deletes the row whose id equals the entity's id, in its own transaction. The count from
    // handle is discarded, so the void result does not show whether a row existed.
    @Override
    public void deleteReport(final ReportEntity report) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the entity through the deletion adapter's bind and executes the DELETE.
            __deletionAdapterOfReportEntity.handle(report);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Sets test_report_id and has_upload on every row whose create_time equals the argument. For
    // example, updateReport("r1", 1, 500) rewrites all rows with create_time 500 to test_report_id
    // "r1" and has_upload 1. A null test_report_id clears that column instead. Passing 2 as
    // has_upload hides those rows from the *Show queries, just as the ForDelete methods do.
    @Override
    public void updateReport(final String test_report_id, final int has_upload,
            final long create_time) {
        __db.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement, or a fresh one if another caller holds
        // it. It must be matched by the release in the finally block.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReport.acquire();
        // Placeholders are numbered from 1 in the order they appear in the UPDATE: test_report_id,
        // has_upload, then create_time.
        int _argIndex = 1;
        if (test_report_id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, test_report_id);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, has_upload);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, create_time);
        // Arguments are bound before the transaction starts; only execution runs inside it.
        __db.beginTransaction();
        try {
            // The number of changed rows is returned but ignored here, so matching zero rows is
            // not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Release follows endTransaction, so the statement goes back to the shared slot even
            // when execution threw.
            __preparedStmtOfUpdateReport.release(_stmt);
        }
    }

    // Marks every row with the given test_report_id by setting has_upload to 2. The rows are kept
    // but hidden from getByUserIdShow and getByUserTimeShow. Several rows sharing the same
    // test_report_id are all marked; a null argument marks none.
    @Override
    public void updateReportForDelete(final String test_report_id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReportForDelete.acquire();
        int _argIndex = 1;
        // Null is bound explicitly because the statement's bindString does not accept null.
        if (test_report_id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, test_report_id);
        }
        __db.beginTransaction();
        try {
            // Executes the UPDATE inside the transaction; if no row matched, the table is
            // unchanged and nothing is reported.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Returns the statement to the shared slot once the transaction has ended, whether it
            // succeeded or not.
            __preparedStmtOfUpdateReportForDelete.release(_stmt);
        }
    }

    // Same marking as updateReportForDelete, but for the one row picked by primary key. An id with
    // no row is silently ignored.
    @Override
    public void updateReportForIdDelete(final long id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReportForIdDelete.acquire();
        int _argIndex = 1;
        // id is a primitive long, so unlike the string-keyed variants no null branch is needed.
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateReportForIdDelete.release(_stmt);
        }
    }

    // Permanently deletes the row with the given id, unlike updateReportForIdDelete, which only
    // marks it. It uses the same acquire, bind, transaction and release sequence as the update
    // methods.
    @Override
    public void deleteById(final long id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            // A missing id changes zero rows and still commits without error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The shared statement is released last, after the transaction is closed.
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }

    // Returns the row whose id matches, or null when none does. The id arrives as a String and is
    // bound as text. A null id binds NULL, which matches no row, so the result is null.
    @Override
    public ReportEntity getById(final String id) {
        final String _sql = "SELECT * FROM report WHERE id = ?";
        // Takes a query object sized for one argument from Room's shared pool. The release() in
        // the finally block returns it, so it must not be used after this method.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        // Checked after binding but before the query runs, so a call from inside a suspending
        // transaction fails before touching the database.
        __db.assertNotSuspendingTransaction();
        // Runs the SELECT directly. The false argument skips DBUtil's optional in-memory copy of
        // the cursor, and null means no cancellation signal, so the cursor stays open until the
        // finally block closes it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are resolved by name once, before any row is read.
            // getColumnIndexOrThrow throws if a column is absent from the result, so a mismatch
            // between the table and this mapping surfaces here rather than as wrong values.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfReportName = CursorUtil.getColumnIndexOrThrow(_cursor, "report_name");
            final int _cursorIndexOfVisibleVehicleInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "visible_vehicle_info");
            final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
            final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
            final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            final int _cursorIndexOfMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "mileage");
            final int _cursorIndexOfUserVin = CursorUtil.getColumnIndexOrThrow(_cursor, "user_vin");
            final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_name");
            final int _cursorIndexOfCustomerCall = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_call");
            final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "store_name");
            final int _cursorIndexOfStoreAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "store_address");
            final int _cursorIndexOfStorePhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "store_phone_number");
            final int _cursorIndexOfBatterySoh = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_soh");
            final int _cursorIndexOfBatterySoc = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_soc");
            final int _cursorIndexOfBatteryCca = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_cca");
            final int _cursorIndexOfBatteryVol = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_vol");
            final int _cursorIndexOfBatteryResistance = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_resistance");
            final int _cursorIndexOfBatteryType = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_type");
            final int _cursorIndexOfBatteryStandard = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_standard");
            final int _cursorIndexOfBatteryCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_capacity");
            final int _cursorIndexOfBatteryRatings = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_ratings");
            final int _cursorIndexOfBatteryTestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_test_status");
            final int _cursorIndexOfCrankingVol = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_vol");
            final int _cursorIndexOfCrankingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_time");
            final int _cursorIndexOfCrankingMinVol = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_min_vol");
            final int _cursorIndexOfCrankingTestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_test_status");
            final int _cursorIndexOfChargingLoadedVol = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_loaded_vol");
            final int _cursorIndexOfChargingNoLoadVol = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_noLoad_vol");
            final int _cursorIndexOfChargingRipple = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_ripple");
            final int _cursorIndexOfChargingTestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_test_status");
            final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
            final int _cursorIndexOfTestReportId = CursorUtil.getColumnIndexOrThrow(_cursor, "test_report_id");
            final int _cursorIndexOfHasUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "has_upload");
            final int _cursorIndexOfReportUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "report_url");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final ReportEntity _result;
            // Only the first row is read; if several rows matched, the rest are ignored.
            if (_cursor.moveToFirst()) {
                // Each column is copied into its setter. String columns keep NULL as null via
                // isNull, while numeric columns are read directly without a null check.
                _result = new ReportEntity();
                _result.setId(_cursor.getLong(_cursorIndexOfId));
                _result.setUser_id(_cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId));
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                _result.setReport_name(_cursor.isNull(_cursorIndexOfReportName) ? null : _cursor.getString(_cursorIndexOfReportName));
                _result.setVisible_vehicle_info(_cursor.getInt(_cursorIndexOfVisibleVehicleInfo));
                _result.setBrand(_cursor.isNull(_cursorIndexOfBrand) ? null : _cursor.getString(_cursorIndexOfBrand));
                _result.setModel(_cursor.isNull(_cursorIndexOfModel) ? null : _cursor.getString(_cursorIndexOfModel));
                _result.setYear(_cursor.isNull(_cursorIndexOfYear) ? null : _cursor.getString(_cursorIndexOfYear));
                _result.setMileage(_cursor.isNull(_cursorIndexOfMileage) ? null : _cursor.getString(_cursorIndexOfMileage));
                _result.setUser_vin(_cursor.isNull(_cursorIndexOfUserVin) ? null : _cursor.getString(_cursorIndexOfUserVin));
                _result.setCustomer_name(_cursor.isNull(_cursorIndexOfCustomerName) ? null : _cursor.getString(_cursorIndexOfCustomerName));
                _result.setCustomer_call(_cursor.isNull(_cursorIndexOfCustomerCall) ? null : _cursor.getString(_cursorIndexOfCustomerCall));
                _result.setStore_name(_cursor.isNull(_cursorIndexOfStoreName) ? null : _cursor.getString(_cursorIndexOfStoreName));
                _result.setStore_address(_cursor.isNull(_cursorIndexOfStoreAddress) ? null : _cursor.getString(_cursorIndexOfStoreAddress));
                _result.setStore_phone_number(_cursor.isNull(_cursorIndexOfStorePhoneNumber) ? null : _cursor.getString(_cursorIndexOfStorePhoneNumber));
                _result.setBattery_soh(_cursor.getInt(_cursorIndexOfBatterySoh));
                _result.setBattery_soc(_cursor.getInt(_cursorIndexOfBatterySoc));
                _result.setBattery_cca(_cursor.getInt(_cursorIndexOfBatteryCca));
                // getFloat narrows the double stored by the insert binder to float precision.
                _result.setBattery_vol(_cursor.getFloat(_cursorIndexOfBatteryVol));
                _result.setBattery_resistance(_cursor.getFloat(_cursorIndexOfBatteryResistance));
                _result.setBattery_type(_cursor.getInt(_cursorIndexOfBatteryType));
                _result.setBattery_standard(_cursor.isNull(_cursorIndexOfBatteryStandard) ? null : _cursor.getString(_cursorIndexOfBatteryStandard));
                _result.setBattery_capacity(_cursor.isNull(_cursorIndexOfBatteryCapacity) ? null : _cursor.getString(_cursorIndexOfBatteryCapacity));
                _result.setBattery_ratings(_cursor.isNull(_cursorIndexOfBatteryRatings) ? null : _cursor.getString(_cursorIndexOfBatteryRatings));
                _result.setBattery_test_status(_cursor.getInt(_cursorIndexOfBatteryTestStatus));
                _result.setCranking_vol(_cursor.getFloat(_cursorIndexOfCrankingVol));
                // Read with getInt even though the insert binds it as a long.
                _result.setCranking_time(_cursor.getInt(_cursorIndexOfCrankingTime));
                _result.setCranking_min_vol(_cursor.getFloat(_cursorIndexOfCrankingMinVol));
                _result.setCranking_test_status(_cursor.getInt(_cursorIndexOfCrankingTestStatus));
                _result.setCharging_loaded_vol(_cursor.getFloat(_cursorIndexOfChargingLoadedVol));
                _result.setCharging_noLoad_vol(_cursor.getFloat(_cursorIndexOfChargingNoLoadVol));
                _result.setCharging_ripple(_cursor.getFloat(_cursorIndexOfChargingRipple));
                _result.setCharging_test_status(_cursor.getInt(_cursorIndexOfChargingTestStatus));
                _result.setDevice_type(_cursor.getInt(_cursorIndexOfDeviceType));
                _result.setSn(_cursor.isNull(_cursorIndexOfSn) ? null : _cursor.getString(_cursorIndexOfSn));
                _result.setTest_report_id(_cursor.isNull(_cursorIndexOfTestReportId) ? null : _cursor.getString(_cursorIndexOfTestReportId));
                // has_upload is copied as-is, so the caller can tell visible rows (below 2) from
                // marked ones.
                _result.setHas_upload(_cursor.getInt(_cursorIndexOfHasUpload));
                _result.setReport_url(_cursor.isNull(_cursorIndexOfReportUrl) ? null : _cursor.getString(_cursorIndexOfReportUrl));
                // Read as a full long, so this value can be passed unchanged to updateReport or
                // getByUserTimeShow.
                _result.setCreate_time(_cursor.getLong(_cursorIndexOfCreateTime));
            } else {
                // No match yields null rather than an empty entity, so callers must check for it.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor and the pooled query are both released even if mapping throws; the query
            // goes back to the pool only after the cursor is closed.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns every report of the user, highest id first, including rows hidden with has_upload 2.
    // An unknown or null user_id gives an empty list, never null.
    @Override
    public List<ReportEntity> getByUserId(final String user_id) {
        // ORDER BY id desc puts the highest id first; for example, rows with ids 3, 8 and 5 come
        // back as 8, 5, 3.
        final String _sql = "SELECT * FROM report WHERE user_id = ? ORDER BY id desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Binding NULL here makes `user_id = ?` never true, so reports whose user_id is NULL
        // cannot be fetched through this method.
        if (user_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, user_id);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // This column lookup and the mapping below repeat getById's; a column added to the
            // table has to be added to every copy as well as to the insert binder.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfReportName = CursorUtil.getColumnIndexOrThrow(_cursor, "report_name");
            final int _cursorIndexOfVisibleVehicleInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "visible_vehicle_info");
            final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
            final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
            final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            final int _cursorIndexOfMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "mileage");
            final int _cursorIndexOfUserVin = CursorUtil.getColumnIndexOrThrow(_cursor, "user_vin");
            final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_name");
            final int _cursorIndexOfCustomerCall = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_call");
            final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "store_name");
            final int _cursorIndexOfStoreAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "store_address");
            final int _cursorIndexOfStorePhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "store_phone_number");
            final int _cursorIndexOfBatterySoh = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_soh");
            final int _cursorIndexOfBatterySoc = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_soc");
            final int _cursorIndexOfBatteryCca = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_cca");
            final int _cursorIndexOfBatteryVol = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_vol");
            final int _cursorIndexOfBatteryResistance = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_resistance");
            final int _cursorIndexOfBatteryType = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_type");
            final int _cursorIndexOfBatteryStandard = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_standard");
            final int _cursorIndexOfBatteryCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_capacity");
            final int _cursorIndexOfBatteryRatings = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_ratings");
            final int _cursorIndexOfBatteryTestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_test_status");
            final int _cursorIndexOfCrankingVol = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_vol");
            final int _cursorIndexOfCrankingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_time");
            final int _cursorIndexOfCrankingMinVol = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_min_vol");
            final int _cursorIndexOfCrankingTestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_test_status");
            final int _cursorIndexOfChargingLoadedVol = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_loaded_vol");
            final int _cursorIndexOfChargingNoLoadVol = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_noLoad_vol");
            final int _cursorIndexOfChargingRipple = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_ripple");
            final int _cursorIndexOfChargingTestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_test_status");
            final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
            final int _cursorIndexOfTestReportId = CursorUtil.getColumnIndexOrThrow(_cursor, "test_report_id");
            final int _cursorIndexOfHasUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "has_upload");
            final int _cursorIndexOfReportUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "report_url");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            // The list is pre-sized to the row count. The cursor starts before the first row, so
            // moveToNext visits each row exactly once, and an empty result leaves the list empty.
            final List<ReportEntity> _result = new ArrayList<ReportEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ReportEntity _item;
                // A new entity is built per row, so no two list elements share an object.
                _item = new ReportEntity();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setUser_id(_cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                _item.setReport_name(_cursor.isNull(_cursorIndexOfReportName) ? null : _cursor.getString(_cursorIndexOfReportName));
                _item.setVisible_vehicle_info(_cursor.getInt(_cursorIndexOfVisibleVehicleInfo));
                _item.setBrand(_cursor.isNull(_cursorIndexOfBrand) ? null : _cursor.getString(_cursorIndexOfBrand));
                _item.setModel(_cursor.isNull(_cursorIndexOfModel) ? null : _cursor.getString(_cursorIndexOfModel));
                _item.setYear(_cursor.isNull(_cursorIndexOfYear) ? null : _cursor.getString(_cursorIndexOfYear));
                _item.setMileage(_cursor.isNull(_cursorIndexOfMileage) ? null : _cursor.getString(_cursorIndexOfMileage));
                _item.setUser_vin(_cursor.isNull(_cursorIndexOfUserVin) ? null : _cursor.getString(_cursorIndexOfUserVin));
                _item.setCustomer_name(_cursor.isNull(_cursorIndexOfCustomerName) ? null : _cursor.getString(_cursorIndexOfCustomerName));
                _item.setCustomer_call(_cursor.isNull(_cursorIndexOfCustomerCall) ? null : _cursor.getString(_cursorIndexOfCustomerCall));
                _item.setStore_name(_cursor.isNull(_cursorIndexOfStoreName) ? null : _cursor.getString(_cursorIndexOfStoreName));
                _item.setStore_address(_cursor.isNull(_cursorIndexOfStoreAddress) ? null : _cursor.getString(_cursorIndexOfStoreAddress));
                _item.setStore_phone_number(_cursor.isNull(_cursorIndexOfStorePhoneNumber) ? null : _cursor.getString(_cursorIndexOfStorePhoneNumber));
                _item.setBattery_soh(_cursor.getInt(_cursorIndexOfBatterySoh));
                _item.setBattery_soc(_cursor.getInt(_cursorIndexOfBatterySoc));
                _item.setBattery_cca(_cursor.getInt(_cursorIndexOfBatteryCca));
                _item.setBattery_vol(_cursor.getFloat(_cursorIndexOfBatteryVol));
                _item.setBattery_resistance(_cursor.getFloat(_cursorIndexOfBatteryResistance));
                _item.setBattery_type(_cursor.getInt(_cursorIndexOfBatteryType));
                _item.setBattery_standard(_cursor.isNull(_cursorIndexOfBatteryStandard) ? null : _cursor.getString(_cursorIndexOfBatteryStandard));
                _item.setBattery_capacity(_cursor.isNull(_cursorIndexOfBatteryCapacity) ? null : _cursor.getString(_cursorIndexOfBatteryCapacity));
                _item.setBattery_ratings(_cursor.isNull(_cursorIndexOfBatteryRatings) ? null : _cursor.getString(_cursorIndexOfBatteryRatings));
                _item.setBattery_test_status(_cursor.getInt(_cursorIndexOfBatteryTestStatus));
                _item.setCranking_vol(_cursor.getFloat(_cursorIndexOfCrankingVol));
                _item.setCranking_time(_cursor.getInt(_cursorIndexOfCrankingTime));
                _item.setCranking_min_vol(_cursor.getFloat(_cursorIndexOfCrankingMinVol));
                _item.setCranking_test_status(_cursor.getInt(_cursorIndexOfCrankingTestStatus));
                _item.setCharging_loaded_vol(_cursor.getFloat(_cursorIndexOfChargingLoadedVol));
                _item.setCharging_noLoad_vol(_cursor.getFloat(_cursorIndexOfChargingNoLoadVol));
                _item.setCharging_ripple(_cursor.getFloat(_cursorIndexOfChargingRipple));
                _item.setCharging_test_status(_cursor.getInt(_cursorIndexOfChargingTestStatus));
                _item.setDevice_type(_cursor.getInt(_cursorIndexOfDeviceType));
                _item.setSn(_cursor.isNull(_cursorIndexOfSn) ? null : _cursor.getString(_cursorIndexOfSn));
                _item.setTest_report_id(_cursor.isNull(_cursorIndexOfTestReportId) ? null : _cursor.getString(_cursorIndexOfTestReportId));
                _item.setHas_upload(_cursor.getInt(_cursorIndexOfHasUpload));
                _item.setReport_url(_cursor.isNull(_cursorIndexOfReportUrl) ? null : _cursor.getString(_cursorIndexOfReportUrl));
                _item.setCreate_time(_cursor.getLong(_cursorIndexOfCreateTime));
                _result.add(_item);
            }
            // The list is a fresh ArrayList created by this call, so the caller may modify it
            // without affecting later queries.
            return _result;
        } finally {
            // Closing the cursor before releasing the query returns the pooled statement only
            // after its result has been freed.
            _cursor.close();
            _statement.release();
        }
    }

    // Same as getByUserId, but keeps only rows with has_upload below 2, dropping those marked by
    // updateReportForDelete or updateReportForIdDelete. For example, a user's rows with has_upload
    // 0, 1 and 2 yield only the first two, still ordered by id descending.
    @Override
    public List<ReportEntity> getByUserIdShow(final String user_id) {
        // `< 2` excludes every has_upload value of 2 or more, not only the marker value 2 written
        // by the ForDelete statements.
        final String _sql = "SELECT * FROM report WHERE user_id = ? AND has_upload < 2 ORDER BY id desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null user_id again matches no row, giving an empty list.
        if (user_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, user_id);
        }
        // The same suspending-transaction check as the other reads, made just before the query
        // runs.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfReportName = CursorUtil.getColumnIndexOrThrow(_cursor, "report_name");
            final int _cursorIndexOfVisibleVehicleInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "visible_vehicle_info");
            final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
            final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
            final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            final int _cursorIndexOfMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "mileage");
            final int _cursorIndexOfUserVin = CursorUtil.getColumnIndexOrThrow(_cursor, "user_vin");
            final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_name");
            final int _cursorIndexOfCustomerCall = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_call");
            final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "store_name");
            final int _cursorIndexOfStoreAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "store_address");
            final int _cursorIndexOfStorePhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "store_phone_number");
            final int _cursorIndexOfBatterySoh = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_soh");
            final int _cursorIndexOfBatterySoc = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_soc");
            final int _cursorIndexOfBatteryCca = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_cca");
            final int _cursorIndexOfBatteryVol = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_vol");
            final int _cursorIndexOfBatteryResistance = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_resistance");
            final int _cursorIndexOfBatteryType = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_type");
            final int _cursorIndexOfBatteryStandard = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_standard");
            final int _cursorIndexOfBatteryCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_capacity");
            final int _cursorIndexOfBatteryRatings = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_ratings");
            final int _cursorIndexOfBatteryTestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_test_status");
            final int _cursorIndexOfCrankingVol = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_vol");
            final int _cursorIndexOfCrankingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_time");
            final int _cursorIndexOfCrankingMinVol = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_min_vol");
            final int _cursorIndexOfCrankingTestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_test_status");
            final int _cursorIndexOfChargingLoadedVol = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_loaded_vol");
            final int _cursorIndexOfChargingNoLoadVol = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_noLoad_vol");
            final int _cursorIndexOfChargingRipple = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_ripple");
            final int _cursorIndexOfChargingTestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_test_status");
            final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
            final int _cursorIndexOfTestReportId = CursorUtil.getColumnIndexOrThrow(_cursor, "test_report_id");
            final int _cursorIndexOfHasUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "has_upload");
            final int _cursorIndexOfReportUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "report_url");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            // An empty list, never null, is returned when the user has no visible rows.
            final List<ReportEntity> _result = new ArrayList<ReportEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ReportEntity _item;
                _item = new ReportEntity();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setUser_id(_cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                _item.setReport_name(_cursor.isNull(_cursorIndexOfReportName) ? null : _cursor.getString(_cursorIndexOfReportName));
                _item.setVisible_vehicle_info(_cursor.getInt(_cursorIndexOfVisibleVehicleInfo));
                _item.setBrand(_cursor.isNull(_cursorIndexOfBrand) ? null : _cursor.getString(_cursorIndexOfBrand));
                _item.setModel(_cursor.isNull(_cursorIndexOfModel) ? null : _cursor.getString(_cursorIndexOfModel));
                _item.setYear(_cursor.isNull(_cursorIndexOfYear) ? null : _cursor.getString(_cursorIndexOfYear));
                _item.setMileage(_cursor.isNull(_cursorIndexOfMileage) ? null : _cursor.getString(_cursorIndexOfMileage));
                _item.setUser_vin(_cursor.isNull(_cursorIndexOfUserVin) ? null : _cursor.getString(_cursorIndexOfUserVin));
                _item.setCustomer_name(_cursor.isNull(_cursorIndexOfCustomerName) ? null : _cursor.getString(_cursorIndexOfCustomerName));
                _item.setCustomer_call(_cursor.isNull(_cursorIndexOfCustomerCall) ? null : _cursor.getString(_cursorIndexOfCustomerCall));
                _item.setStore_name(_cursor.isNull(_cursorIndexOfStoreName) ? null : _cursor.getString(_cursorIndexOfStoreName));
                _item.setStore_address(_cursor.isNull(_cursorIndexOfStoreAddress) ? null : _cursor.getString(_cursorIndexOfStoreAddress));
                _item.setStore_phone_number(_cursor.isNull(_cursorIndexOfStorePhoneNumber) ? null : _cursor.getString(_cursorIndexOfStorePhoneNumber));
                _item.setBattery_soh(_cursor.getInt(_cursorIndexOfBatterySoh));
                _item.setBattery_soc(_cursor.getInt(_cursorIndexOfBatterySoc));
                _item.setBattery_cca(_cursor.getInt(_cursorIndexOfBatteryCca));
                _item.setBattery_vol(_cursor.getFloat(_cursorIndexOfBatteryVol));
                _item.setBattery_resistance(_cursor.getFloat(_cursorIndexOfBatteryResistance));
                _item.setBattery_type(_cursor.getInt(_cursorIndexOfBatteryType));
                _item.setBattery_standard(_cursor.isNull(_cursorIndexOfBatteryStandard) ? null : _cursor.getString(_cursorIndexOfBatteryStandard));
                _item.setBattery_capacity(_cursor.isNull(_cursorIndexOfBatteryCapacity) ? null : _cursor.getString(_cursorIndexOfBatteryCapacity));
                _item.setBattery_ratings(_cursor.isNull(_cursorIndexOfBatteryRatings) ? null : _cursor.getString(_cursorIndexOfBatteryRatings));
                _item.setBattery_test_status(_cursor.getInt(_cursorIndexOfBatteryTestStatus));
                _item.setCranking_vol(_cursor.getFloat(_cursorIndexOfCrankingVol));
                _item.setCranking_time(_cursor.getInt(_cursorIndexOfCrankingTime));
                _item.setCranking_min_vol(_cursor.getFloat(_cursorIndexOfCrankingMinVol));
                _item.setCranking_test_status(_cursor.getInt(_cursorIndexOfCrankingTestStatus));
                _item.setCharging_loaded_vol(_cursor.getFloat(_cursorIndexOfChargingLoadedVol));
                _item.setCharging_noLoad_vol(_cursor.getFloat(_cursorIndexOfChargingNoLoadVol));
                // The charging ripple is restored at float precision like the other measurements.
                _item.setCharging_ripple(_cursor.getFloat(_cursorIndexOfChargingRipple));
                _item.setCharging_test_status(_cursor.getInt(_cursorIndexOfChargingTestStatus));
                _item.setDevice_type(_cursor.getInt(_cursorIndexOfDeviceType));
                _item.setSn(_cursor.isNull(_cursorIndexOfSn) ? null : _cursor.getString(_cursorIndexOfSn));
                _item.setTest_report_id(_cursor.isNull(_cursorIndexOfTestReportId) ? null : _cursor.getString(_cursorIndexOfTestReportId));
                _item.setHas_upload(_cursor.getInt(_cursorIndexOfHasUpload));
                _item.setReport_url(_cursor.isNull(_cursorIndexOfReportUrl) ? null : _cursor.getString(_cursorIndexOfReportUrl));
                _item.setCreate_time(_cursor.getLong(_cursorIndexOfCreateTime));
                _result.add(_item);
            }
            // The order comes from the SQL, so the list needs no sorting here.
            return _result;
        } finally {
            // The cursor is closed and the pooled query released on every exit path, including a
            // missing-column exception.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns reports of one user with one exact create_time, excluding rows with has_upload 2 or
    // more, highest id first. It pairs with updateReport, which also matches on create_time. For
    // example, after updateReport("r1", 2, 500), getByUserTimeShow("u", 500) returns none of user
    // u's rows with create_time 500.
    @Override
    public List<ReportEntity> getByUserTimeShow(final String user_id, final long create_time) {
        final String _sql = "SELECT * FROM report WHERE user_id = ? AND create_time = ? AND has_upload < 2 ORDER BY id desc";
        // The pool entry is sized for two arguments, matching the two placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (user_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, user_id);
        }
        // The second placeholder is create_time; binding order must follow the order in the SQL
        // text.
        _argIndex = 2;
        _statement.bindLong(_argIndex, create_time);
        __db.assertNotSuspendingTransaction();
        // Both arguments are bound before this call, because the query executes immediately.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfReportName = CursorUtil.getColumnIndexOrThrow(_cursor, "report_name");
            final int _cursorIndexOfVisibleVehicleInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "visible_vehicle_info");
            final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
            final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
            final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            final int _cursorIndexOfMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "mileage");
            final int _cursorIndexOfUserVin = CursorUtil.getColumnIndexOrThrow(_cursor, "user_vin");
            final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_name");
            final int _cursorIndexOfCustomerCall = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_call");
            final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "store_name");
            final int _cursorIndexOfStoreAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "store_address");
            final int _cursorIndexOfStorePhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "store_phone_number");
            final int _cursorIndexOfBatterySoh = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_soh");
            final int _cursorIndexOfBatterySoc = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_soc");
            final int _cursorIndexOfBatteryCca = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_cca");
            final int _cursorIndexOfBatteryVol = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_vol");
            final int _cursorIndexOfBatteryResistance = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_resistance");
            final int _cursorIndexOfBatteryType = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_type");
            final int _cursorIndexOfBatteryStandard = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_standard");
            final int _cursorIndexOfBatteryCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_capacity");
            final int _cursorIndexOfBatteryRatings = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_ratings");
            final int _cursorIndexOfBatteryTestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_test_status");
            final int _cursorIndexOfCrankingVol = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_vol");
            final int _cursorIndexOfCrankingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_time");
            final int _cursorIndexOfCrankingMinVol = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_min_vol");
            final int _cursorIndexOfCrankingTestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_test_status");
            final int _cursorIndexOfChargingLoadedVol = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_loaded_vol");
            final int _cursorIndexOfChargingNoLoadVol = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_noLoad_vol");
            final int _cursorIndexOfChargingRipple = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_ripple");
            final int _cursorIndexOfChargingTestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_test_status");
            final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
            final int _cursorIndexOfTestReportId = CursorUtil.getColumnIndexOrThrow(_cursor, "test_report_id");
            final int _cursorIndexOfHasUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "has_upload");
            final int _cursorIndexOfReportUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "report_url");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            // Usually holds few rows, since both user_id and an exact create_time must match.
            final List<ReportEntity> _result = new ArrayList<ReportEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ReportEntity _item;
                _item = new ReportEntity();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setUser_id(_cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                _item.setReport_name(_cursor.isNull(_cursorIndexOfReportName) ? null : _cursor.getString(_cursorIndexOfReportName));
                _item.setVisible_vehicle_info(_cursor.getInt(_cursorIndexOfVisibleVehicleInfo));
                _item.setBrand(_cursor.isNull(_cursorIndexOfBrand) ? null : _cursor.getString(_cursorIndexOfBrand));
                _item.setModel(_cursor.isNull(_cursorIndexOfModel) ? null : _cursor.getString(_cursorIndexOfModel));
                _item.setYear(_cursor.isNull(_cursorIndexOfYear) ? null : _cursor.getString(_cursorIndexOfYear));
                _item.setMileage(_cursor.isNull(_cursorIndexOfMileage) ? null : _cursor.getString(_cursorIndexOfMileage));
                _item.setUser_vin(_cursor.isNull(_cursorIndexOfUserVin) ? null : _cursor.getString(_cursorIndexOfUserVin));
                _item.setCustomer_name(_cursor.isNull(_cursorIndexOfCustomerName) ? null : _cursor.getString(_cursorIndexOfCustomerName));
                _item.setCustomer_call(_cursor.isNull(_cursorIndexOfCustomerCall) ? null : _cursor.getString(_cursorIndexOfCustomerCall));
                _item.setStore_name(_cursor.isNull(_cursorIndexOfStoreName) ? null : _cursor.getString(_cursorIndexOfStoreName));
                _item.setStore_address(_cursor.isNull(_cursorIndexOfStoreAddress) ? null : _cursor.getString(_cursorIndexOfStoreAddress));
                _item.setStore_phone_number(_cursor.isNull(_cursorIndexOfStorePhoneNumber) ? null : _cursor.getString(_cursorIndexOfStorePhoneNumber));
                _item.setBattery_soh(_cursor.getInt(_cursorIndexOfBatterySoh));
                _item.setBattery_soc(_cursor.getInt(_cursorIndexOfBatterySoc));
                _item.setBattery_cca(_cursor.getInt(_cursorIndexOfBatteryCca));
                _item.setBattery_vol(_cursor.getFloat(_cursorIndexOfBatteryVol));
                _item.setBattery_resistance(_cursor.getFloat(_cursorIndexOfBatteryResistance));
                _item.setBattery_type(_cursor.getInt(_cursorIndexOfBatteryType));
                _item.setBattery_standard(_cursor.isNull(_cursorIndexOfBatteryStandard) ? null : _cursor.getString(_cursorIndexOfBatteryStandard));
                _item.setBattery_capacity(_cursor.isNull(_cursorIndexOfBatteryCapacity) ? null : _cursor.getString(_cursorIndexOfBatteryCapacity));
                _item.setBattery_ratings(_cursor.isNull(_cursorIndexOfBatteryRatings) ? null : _cursor.getString(_cursorIndexOfBatteryRatings));
                _item.setBattery_test_status(_cursor.getInt(_cursorIndexOfBatteryTestStatus));
                _item.setCranking_vol(_cursor.getFloat(_cursorIndexOfCrankingVol));
                _item.setCranking_time(_cursor.getInt(_cursorIndexOfCrankingTime));
                _item.setCranking_min_vol(_cursor.getFloat(_cursorIndexOfCrankingMinVol));
                _item.setCranking_test_status(_cursor.getInt(_cursorIndexOfCrankingTestStatus));
                _item.setCharging_loaded_vol(_cursor.getFloat(_cursorIndexOfChargingLoadedVol));
                _item.setCharging_noLoad_vol(_cursor.getFloat(_cursorIndexOfChargingNoLoadVol));
                _item.setCharging_ripple(_cursor.getFloat(_cursorIndexOfChargingRipple));
                _item.setCharging_test_status(_cursor.getInt(_cursorIndexOfChargingTestStatus));
                _item.setDevice_type(_cursor.getInt(_cursorIndexOfDeviceType));
                _item.setSn(_cursor.isNull(_cursorIndexOfSn) ? null : _cursor.getString(_cursorIndexOfSn));
                _item.setTest_report_id(_cursor.isNull(_cursorIndexOfTestReportId) ? null : _cursor.getString(_cursorIndexOfTestReportId));
                _item.setHas_upload(_cursor.getInt(_cursorIndexOfHasUpload));
                _item.setReport_url(_cursor.isNull(_cursorIndexOfReportUrl) ? null : _cursor.getString(_cursorIndexOfReportUrl));
                // create_time in every returned item equals the argument, because the WHERE clause
                // required it.
                _item.setCreate_time(_cursor.getLong(_cursorIndexOfCreateTime));
                _result.add(_item);
            }
            // An empty list is returned when no visible row has that user and time.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns rows of one user with an exact has_upload value, in no specified order because the
    // SQL has no ORDER BY. Unlike the *Show queries, it can return marked rows: has_upload 2 lists
    // every row hidden by the ForDelete methods.
    @Override
    public List<ReportEntity> queryByHasUpload(final String user_id, final int has_upload) {
        // Exact equality on has_upload, so asking for 0 does not include rows with 1, and vice
        // versa.
        final String _sql = "SELECT * FROM report WHERE user_id = ? AND has_upload = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (user_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, user_id);
        }
        _argIndex = 2;
        // has_upload is bound as an integer and compared with `=`, so values above 2 are found
        // only by asking for them exactly.
        _statement.bindLong(_argIndex, has_upload);
        __db.assertNotSuspendingTransaction();
        // Executed outside any transaction, like the other reads; each call sees the table as of
        // the moment it runs.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfReportName = CursorUtil.getColumnIndexOrThrow(_cursor, "report_name");
            final int _cursorIndexOfVisibleVehicleInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "visible_vehicle_info");
            final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
            final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
            final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            final int _cursorIndexOfMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "mileage");
            final int _cursorIndexOfUserVin = CursorUtil.getColumnIndexOrThrow(_cursor, "user_vin");
            final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_name");
            final int _cursorIndexOfCustomerCall = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_call");
            final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "store_name");
            final int _cursorIndexOfStoreAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "store_address");
            final int _cursorIndexOfStorePhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "store_phone_number");
            final int _cursorIndexOfBatterySoh = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_soh");
            final int _cursorIndexOfBatterySoc = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_soc");
            final int _cursorIndexOfBatteryCca = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_cca");
            final int _cursorIndexOfBatteryVol = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_vol");
            final int _cursorIndexOfBatteryResistance = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_resistance");
            final int _cursorIndexOfBatteryType = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_type");
            final int _cursorIndexOfBatteryStandard = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_standard");
            final int _cursorIndexOfBatteryCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_capacity");
            final int _cursorIndexOfBatteryRatings = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_ratings");
            final int _cursorIndexOfBatteryTestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_test_status");
            final int _cursorIndexOfCrankingVol = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_vol");
            final int _cursorIndexOfCrankingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_time");
            final int _cursorIndexOfCrankingMinVol = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_min_vol");
            final int _cursorIndexOfCrankingTestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_test_status");
            final int _cursorIndexOfChargingLoadedVol = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_loaded_vol");
            final int _cursorIndexOfChargingNoLoadVol = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_noLoad_vol");
            final int _cursorIndexOfChargingRipple = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_ripple");
            final int _cursorIndexOfChargingTestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_test_status");
            final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
            final int _cursorIndexOfTestReportId = CursorUtil.getColumnIndexOrThrow(_cursor, "test_report_id");
            final int _cursorIndexOfHasUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "has_upload");
            final int _cursorIndexOfReportUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "report_url");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            // The list capacity comes from the cursor's row count before any row is read.
            final List<ReportEntity> _result = new ArrayList<ReportEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ReportEntity _item;
                _item = new ReportEntity();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setUser_id(_cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                _item.setReport_name(_cursor.isNull(_cursorIndexOfReportName) ? null : _cursor.getString(_cursorIndexOfReportName));
                _item.setVisible_vehicle_info(_cursor.getInt(_cursorIndexOfVisibleVehicleInfo));
                _item.setBrand(_cursor.isNull(_cursorIndexOfBrand) ? null : _cursor.getString(_cursorIndexOfBrand));
                _item.setModel(_cursor.isNull(_cursorIndexOfModel) ? null : _cursor.getString(_cursorIndexOfModel));
                _item.setYear(_cursor.isNull(_cursorIndexOfYear) ? null : _cursor.getString(_cursorIndexOfYear));
                _item.setMileage(_cursor.isNull(_cursorIndexOfMileage) ? null : _cursor.getString(_cursorIndexOfMileage));
                _item.setUser_vin(_cursor.isNull(_cursorIndexOfUserVin) ? null : _cursor.getString(_cursorIndexOfUserVin));
                _item.setCustomer_name(_cursor.isNull(_cursorIndexOfCustomerName) ? null : _cursor.getString(_cursorIndexOfCustomerName));
                _item.setCustomer_call(_cursor.isNull(_cursorIndexOfCustomerCall) ? null : _cursor.getString(_cursorIndexOfCustomerCall));
                _item.setStore_name(_cursor.isNull(_cursorIndexOfStoreName) ? null : _cursor.getString(_cursorIndexOfStoreName));
                _item.setStore_address(_cursor.isNull(_cursorIndexOfStoreAddress) ? null : _cursor.getString(_cursorIndexOfStoreAddress));
                _item.setStore_phone_number(_cursor.isNull(_cursorIndexOfStorePhoneNumber) ? null : _cursor.getString(_cursorIndexOfStorePhoneNumber));
                _item.setBattery_soh(_cursor.getInt(_cursorIndexOfBatterySoh));
                _item.setBattery_soc(_cursor.getInt(_cursorIndexOfBatterySoc));
                _item.setBattery_cca(_cursor.getInt(_cursorIndexOfBatteryCca));
                _item.setBattery_vol(_cursor.getFloat(_cursorIndexOfBatteryVol));
                _item.setBattery_resistance(_cursor.getFloat(_cursorIndexOfBatteryResistance));
                _item.setBattery_type(_cursor.getInt(_cursorIndexOfBatteryType));
                _item.setBattery_standard(_cursor.isNull(_cursorIndexOfBatteryStandard) ? null : _cursor.getString(_cursorIndexOfBatteryStandard));
                _item.setBattery_capacity(_cursor.isNull(_cursorIndexOfBatteryCapacity) ? null : _cursor.getString(_cursorIndexOfBatteryCapacity));
                _item.setBattery_ratings(_cursor.isNull(_cursorIndexOfBatteryRatings) ? null : _cursor.getString(_cursorIndexOfBatteryRatings));
                _item.setBattery_test_status(_cursor.getInt(_cursorIndexOfBatteryTestStatus));
                _item.setCranking_vol(_cursor.getFloat(_cursorIndexOfCrankingVol));
                _item.setCranking_time(_cursor.getInt(_cursorIndexOfCrankingTime));
                _item.setCranking_min_vol(_cursor.getFloat(_cursorIndexOfCrankingMinVol));
                _item.setCranking_test_status(_cursor.getInt(_cursorIndexOfCrankingTestStatus));
                _item.setCharging_loaded_vol(_cursor.getFloat(_cursorIndexOfChargingLoadedVol));
                _item.setCharging_noLoad_vol(_cursor.getFloat(_cursorIndexOfChargingNoLoadVol));
                _item.setCharging_ripple(_cursor.getFloat(_cursorIndexOfChargingRipple));
                _item.setCharging_test_status(_cursor.getInt(_cursorIndexOfChargingTestStatus));
                _item.setDevice_type(_cursor.getInt(_cursorIndexOfDeviceType));
                _item.setSn(_cursor.isNull(_cursorIndexOfSn) ? null : _cursor.getString(_cursorIndexOfSn));
                _item.setTest_report_id(_cursor.isNull(_cursorIndexOfTestReportId) ? null : _cursor.getString(_cursorIndexOfTestReportId));
                // Every item's has_upload equals the requested value, because the WHERE clause
                // required it.
                _item.setHas_upload(_cursor.getInt(_cursorIndexOfHasUpload));
                _item.setReport_url(_cursor.isNull(_cursorIndexOfReportUrl) ? null : _cursor.getString(_cursorIndexOfReportUrl));
                _item.setCreate_time(_cursor.getLong(_cursorIndexOfCreateTime));
                _result.add(_item);
            }
            // The caller receives the rows in whatever order SQLite produced them.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Reports the type converters this DAO needs. The list is empty because every column maps to a
    // String, integer or floating-point field read directly from the cursor.
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // An immutable empty list is returned, so callers cannot add converters through it.
        return Collections.emptyList();
    }
}
