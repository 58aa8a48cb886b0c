package com.dorritro.btmobile.lib.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dorritro.btmobile.lib.db.entity.ReportEntity

@Dao
interface ReportDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: ReportEntity): Long

    @Delete
    fun deleteReport(reportEntity: ReportEntity)

    @Query("delete from report where user_id = :userId")
    fun deleteById(userId: Long)

    @Query("DELETE FROM report where id = :id ")
    fun updateReportForIdDelete(id: Long)

    @Query("UPDATE report SET show = 0 where user_id = :userId ")
    fun updateReportForDelete(userId: String)

    @Query("SELECT * FROM report WHERE show = 1 and user_id = :userId ORDER BY id DESC")
    fun getByUserId(userId: String): List<ReportEntity>?

    @Query("SELECT * FROM report WHERE show = 1 and user_id = :userId and created_time < :time ORDER BY id DESC LIMIT 10")
    fun getByUserTimeShow(userId: String, time: Long): List<ReportEntity>

    @Query("SELECT * FROM report WHERE id = :id ORDER BY id DESC")
    fun getById(id: String): ReportEntity?

    @Query("SELECT * FROM report WHERE show = 1 and user_id = :userId ORDER BY created_time DESC")
    fun getByUserIdShow(userId: String): List<ReportEntity>?

    @Query("SELECT * FROM report WHERE has_upload = :hasUpload and user_id = :userId ORDER BY id DESC LIMIT 1")
    fun queryByHasUpload(userId: String, hasUpload: Int): List<ReportEntity>

    @Query("UPDATE report SET has_upload = :hasUpload, type_mode = :typeModeId where id = :id ")
    fun updateReport(id: String, hasUpload: Int, typeModeId: Long)

}
