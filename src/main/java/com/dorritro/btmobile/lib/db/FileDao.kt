/*
 * Room contract for file_data: an insert that replaces on conflict and returns the row id, a
 * newest-first lookup by exact url, and deletion by primary key.
 */
package com.dorritro.btmobile.lib.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dorritro.btmobile.lib.db.entity.FileEntity

@Dao
interface FileDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: FileEntity): Long

    @Query("SELECT * FROM file_data WHERE url = :url ORDER BY id DESC")
    fun queryByUrl(url: String): List<FileEntity>

    @Query("DELETE FROM file_data WHERE id = :id")
    fun deleteById(id: Long)
}
