/*
 * Room database holding the bt_core_data, file_data and report tables at schema version 10. It is
 * exposed as a lazily built, process-wide singleton through getInstance. Callers reach each table
 * through the abstract DAO accessors, whose bodies Room generates. The only registered upgrade
 * step takes an existing version 9 database to version 10 by adding columns to the report table.
 */
package com.dorritro.btmobile.lib.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.dorritro.btmobile.lib.db.entity.BTCoreEntity
import com.dorritro.btmobile.lib.db.entity.FileEntity
import com.dorritro.btmobile.lib.db.entity.ReportEntity

@Database(
    entities = [BTCoreEntity::class, FileEntity::class, ReportEntity::class],
    version = 10,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun fileDao(): FileDao
    abstract fun btCoreDao(): BtCoreDao
    abstract fun reportData(): ReportDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Builds from the application context so the singleton never keeps an Activity alive. The
         * file name fixes where the data is stored, so changing it opens an empty database.
         */
        private fun buildDatabase(context: Context): AppDatabase {
            return Room.databaseBuilder(
                context.applicationContext,
                AppDatabase::class.java,
                //数据库文件名称
                "BTMobilePros.db"
            ).addMigrations(MIGRATION_9_10).build()
        }

        /**
         * Double-checked locking: the volatile field lets later calls skip the lock, and the
         * second null check inside synchronized stops two racing threads from each building a
         * database.
         */
        fun getInstance(context: Context): AppDatabase {
            if (this.instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = buildDatabase(context)
                    }
                }
            }
            return instance!!
        }

        /**
         * Each added column is NOT NULL with a default, so rows already stored at version 9
         * receive empty strings or 0 instead of violating the constraint.
         */
        private val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE report ADD COLUMN report_name TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE report ADD COLUMN visible_vehicle_info INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE report ADD COLUMN brand TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE report ADD COLUMN model TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE report ADD COLUMN year TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE report ADD COLUMN mileage TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE report ADD COLUMN user_vin TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE report ADD COLUMN customer_name TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE report ADD COLUMN customer_call TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE report ADD COLUMN store_name TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE report ADD COLUMN store_address TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE report ADD COLUMN store_phone_number TEXT NOT NULL DEFAULT ''")
            }
        }
    }

}
