/*
 * Room contract for bt_core_data. insert replaces any row with the same id and returns its row id,
 * and the lookup by file id lists the newest rows first.
 */
package com.dorritro.btmobile.lib.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dorritro.btmobile.lib.db.entity.BTCoreEntity

@Dao
interface BtCoreDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: BTCoreEntity): Long

    @Query("SELECT * FROM bt_core_data WHERE file_id = :fileId ORDER BY id DESC")
    fun queryByFileId(fileId: String): List<BTCoreEntity>
}
